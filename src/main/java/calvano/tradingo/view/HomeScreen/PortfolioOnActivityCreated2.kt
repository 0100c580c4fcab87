/*
 * Switches the Portfolio page from the holdings tab to the positions tab when clicked. It hides
 * the holdings-only widgets and shows the second list, the positions footer and the day/net
 * layout. It also relabels the header columns, clears both totals and asks portfolio to load
 * positions with the filter "All". Both tab buttons are disabled for the switch, and a runnable
 * holding this listener is posted to run later. The else branch of PortfolioOnActivityCreated9
 * rebuilds the same positions layout on refresh.
 */
package calvano.tradingo.view.HomeScreen

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import me.grantland.widget.AutofitTextView

import calvano.tradingo.R

internal class PortfolioOnActivityCreated2(val portfolio: Portfolio) : View.OnClickListener {
    override fun onClick(v: View) {
        // Each requireView() call throws if the fragment has no view, so this click must only
        // arrive while the fragment's view exists.
        val positionButton = portfolio.requireView().findViewById<TextView>(R.id.positionsButton)
        // Both tab buttons are disabled before the switch. ReEnableTabsRunnable is posted
        // 1000 ms later on the main looper.
        positionButton.isEnabled = false
        val holdingButton = portfolio.requireView().findViewById<TextView>(R.id.holdingButton)
        holdingButton.isEnabled = false
        // The handler is bound to the main looper, so the delayed runnable runs on the UI thread
        // whatever thread posts it.
        val handler = Handler(Looper.getMainLooper())

        //Delay of 1 second(1000ms) to execute the runnable
        handler.postDelayed(ReEnableTabsRunnable(this), 1000)
        val pledgeBtnPortfolio = portfolio.requireView().findViewById<LinearLayout>(R.id.pledgeBtnPortfolio)
        pledgeBtnPortfolio.visibility = View.GONE

        val holdingDashBoardData = portfolio.requireView().findViewById<LinearLayout>(R.id.holdingDashBoardData)
        holdingDashBoardData.visibility = View.GONE
        val emptyView = portfolio.requireView().findViewById<RelativeLayout>(R.id.emptyViewHolding)
        emptyView.visibility = View.GONE
        // holdingListView2 is the list shown for positions, and holdingListView is the one shown
        // for holdings; exactly one of them is left visible.
        val holdingListView2 = portfolio.requireView().findViewById<RecyclerView>(R.id.holdingListView2)
        holdingListView2.visibility = View.VISIBLE

        val holdingListView = portfolio.requireView().findViewById<RecyclerView>(R.id.holdingListView)
        holdingListView.visibility = View.GONE

        val holdingBottom = portfolio.requireView().findViewById<View>(R.id.holdingBottom)
        holdingBottom.visibility = View.GONE
        val positionBottom = portfolio.requireView().findViewById<View>(R.id.positionsBottom)
        positionBottom.visibility = View.VISIBLE
        val net_day_layout = portfolio.requireView().findViewById<LinearLayout>(R.id.dayNetLayout)
        net_day_layout.visibility = View.VISIBLE

        val image = portfolio.requireView().findViewById<ImageView>(R.id.rightImage)
        image.setImageResource(R.drawable.three_dots)

        val pnl_text = portfolio.requireView().findViewById<TextView>(R.id.holdingPnLText)
        pnl_text.text = "Booked PnL"

        val price_text = portfolio.requireView().findViewById<TextView>(R.id.holdingPriceText)
        price_text.text = "MTM"
        // PortfolioOnActivityCreated9 treats any menuPosition other than "1" as the positions tab.
        // After this click, a swipe refresh therefore reloads positions rather than holdings.
        portfolio.menuSelectedPosition = 1
        portfolio.menuPosition = "2"
        // Clearing the module-level flag keeps Portfolio.isPositionFilterDialogVisible() in step
        // with positionDialog, which is hidden on the next lines.
        setPositionFilterDialogOpened(false)
        val popup_dialog = portfolio.requireView().findViewById<LinearLayout>(R.id.positionDialog)
        popup_dialog.visibility = View.GONE
        val totalHoldings =
            portfolio.requireView().findViewById<AutofitTextView>(R.id.totalHoldings)
        // Both totals are blanked so the previous tab's figures are not shown while positions
        // load.
        totalHoldings.text = ""
        val topBookedPNL = portfolio.requireView().findViewById<AutofitTextView>(R.id.topBookedPNL)
        topBookedPNL.text = ""
        // Unlike the holdings reload on refresh, this call runs directly in the click handler
        // rather than in a launched coroutine.
        portfolio.getPosition("All")
        //Holding Icon hide
        val holdingExpandMoreIcon =
            portfolio.requireView().findViewById<AutofitTextView>(R.id.topBookedPNLPercentage)
        holdingExpandMoreIcon.visibility = View.GONE
    }
}
