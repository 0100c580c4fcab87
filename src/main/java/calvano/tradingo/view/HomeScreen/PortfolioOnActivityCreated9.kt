/*
 * Rebuilds the current Portfolio tab when the user swipes to refresh. The value of
 * portfolio.menuPosition picks the layout. With "1" it restores the holdings layout and reloads
 * holdings in a main-thread coroutine. With any other value it restores the positions layout and
 * reloads positions with the filter "All", matching the layout that PortfolioOnActivityCreated2
 * sets up. Both branches also close the position filter dialog and clear the totals, and the
 * spinner is stopped at the end.
 */
package calvano.tradingo.view.HomeScreen

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import me.grantland.widget.AutofitTextView

import calvano.tradingo.R

internal class PortfolioOnActivityCreated9(private val portfolio: Portfolio) :
    SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        val holdingDashBoardData = portfolio.requireView().findViewById<LinearLayout>(R.id.holdingDashBoardData)
        // The dashboard is hidden before branching, so neither tab shows it right after a refresh.
        holdingDashBoardData.visibility = View.GONE
        // Only the exact string "1" selects holdings, so a null, "2" or any other value falls to
        // the positions branch; menuPosition is only read here, never changed.
        if (portfolio.menuPosition == "1") {
            val holdingListView2 = portfolio.requireView().findViewById<RecyclerView>(R.id.holdingListView2)
            holdingListView2.visibility = View.GONE
            val holdingListView = portfolio.requireView().findViewById<RecyclerView>(R.id.holdingListView)
            holdingListView.visibility = View.VISIBLE

            val holdingBottom = portfolio.requireView().findViewById<View>(R.id.holdingBottom)
            holdingBottom.visibility = View.VISIBLE
            val positionBottom = portfolio.requireView().findViewById<View>(R.id.positionsBottom)
            positionBottom.visibility = View.GONE
            val net_day_layout =
                portfolio.requireView().findViewById<LinearLayout>(R.id.dayNetLayout)
            net_day_layout.visibility = View.GONE
            val image = portfolio.requireView().findViewById<ImageView>(R.id.rightImage)
            image.setImageResource(R.drawable.ic_sort_black_24dp)
            val pnl_text = portfolio.requireView().findViewById<TextView>(R.id.holdingPnLText)
            pnl_text.text = "PnL"
            val price_text = portfolio.requireView().findViewById<TextView>(R.id.holdingPriceText)
            price_text.text = "Total Holdings"
            // menuSelectedPosition becomes 0 here and 1 in the positions branch, matching the
            // value PortfolioOnActivityCreated2 sets for positions.
            portfolio.menuSelectedPosition = 0
            setPositionFilterDialogOpened(false)
            val popup_dialog = portfolio.requireView().findViewById<LinearLayout>(R.id.positionDialog)
            popup_dialog.visibility = View.GONE
            val totalHoldings =
                portfolio.requireView().findViewById<AutofitTextView>(R.id.totalHoldings)
            totalHoldings.text = ""
            val topBookedPNL = portfolio.requireView().findViewById<AutofitTextView>(R.id.topBookedPNL)
            topBookedPNL.text = ""
            // Dispatchers.Main dispatches the coroutine rather than running it inline. onRefresh
            // therefore returns, and the spinner is stopped below, possibly before getholding
            // finishes.
            GlobalScope.launch(Dispatchers.Main) {
                portfolio.getholding()
            }

            val holdingExpandMoreIcon =
                portfolio.requireView().findViewById<AutofitTextView>(R.id.topBookedPNLPercentage)
            // The percentage view is shown only for holdings and is hidden in the positions
            // branch.
            holdingExpandMoreIcon.visibility = View.VISIBLE
        } else {
            val holdingListView2 = portfolio.requireView().findViewById<RecyclerView>(R.id.holdingListView2)
            holdingListView2.visibility = View.VISIBLE
            val holdingListView = portfolio.requireView().findViewById<RecyclerView>(R.id.holdingListView)
            holdingListView.visibility = View.GONE

            val holdingBottom = portfolio.requireView().findViewById<View>(R.id.holdingBottom)
            holdingBottom.visibility = View.GONE
            val positionBottom = portfolio.requireView().findViewById<View>(R.id.positionsBottom)
            positionBottom.visibility = View.VISIBLE
            val net_day_layout =
                portfolio.requireView().findViewById<LinearLayout>(R.id.dayNetLayout)
            net_day_layout.visibility = View.VISIBLE
            val image = portfolio.requireView().findViewById<ImageView>(R.id.rightImage)
            image.setImageResource(R.drawable.three_dots)
            val pnl_text = portfolio.requireView().findViewById<TextView>(R.id.holdingPnLText)
            pnl_text.text = "Booked PnL"
            val price_text = portfolio.requireView().findViewById<TextView>(R.id.holdingPriceText)
            price_text.text = "MTM"
            portfolio.menuSelectedPosition = 1
            setPositionFilterDialogOpened(false)
            val popup_dialog = portfolio.requireView().findViewById<LinearLayout>(R.id.positionDialog)
            popup_dialog.visibility = View.GONE
            val totalHoldings =
                portfolio.requireView().findViewById<AutofitTextView>(R.id.totalHoldings)
            totalHoldings.text = ""
            val topBookedPNL = portfolio.requireView().findViewById<AutofitTextView>(R.id.topBookedPNL)
            topBookedPNL.text = ""
            // Positions are always reloaded with "All", so a filter chosen earlier in the position
            // filter dialog is not kept across a refresh.
            portfolio.getPosition("All")

            //Holding Icon hide
            val holdingExpandMoreIcon =
                portfolio.requireView().findViewById<AutofitTextView>(R.id.topBookedPNLPercentage)
            holdingExpandMoreIcon.visibility = View.GONE
        }

        // The spinner is cleared unconditionally after either branch rather than when the reload
        // completes.
        portfolio.requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayoutHolding).isRefreshing =
            false
    }
}
