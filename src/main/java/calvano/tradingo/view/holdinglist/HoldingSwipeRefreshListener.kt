/*
 * Reloads the current tab when the user pulls to refresh, choosing the tab by the activity's
 * menuPosition, which this listener only reads. Each branch resets the shared header and list
 * views to that tab's layout, clears the summary totals, sets menuSelectedPosition and asks the
 * activity for fresh data. After that the refresh spinner is stopped.
 */
package calvano.tradingo.view.holdinglist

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

internal class HoldingSwipeRefreshListener(
    private val activity: holdinglistactivity
) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        activity.findViewById<LinearLayout>(R.id.holdingDashBoardData).visibility = View.GONE
            // Only the string "1" selects the holdings layout. Any other value, such as the "2"
            // set by the positions tab, falls through to the positions branch.
            if (activity.menuPosition == "1") {
                activity.findViewById<RecyclerView>(R.id.holdingListView2).visibility = View.GONE
                activity. findViewById<RecyclerView>(R.id.holdingListView).visibility = View.VISIBLE
                activity.findViewById<View>(R.id.holdingBottom).visibility = View.VISIBLE
                activity.findViewById<View>(R.id.positionsBottom).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.dayNetLayout).visibility = View.GONE
                activity.findViewById<ImageView>(R.id.rightImage).setImageResource(R.drawable.ic_sort_black_24dp)
                activity.findViewById<TextView>(R.id.holdingPnLText).text = "PnL"
                activity.findViewById<TextView>(R.id.holdingPriceText).text = "Total Holdings"
                activity.menuSelectedPosition = 0
                activity.findViewById<LinearLayout>(R.id.positionDialog).visibility = View.GONE
                // Both totals are blanked so that figures from the previous load don't show while
                // new data is fetched.
                activity.findViewById<AutofitTextView>(R.id.totalHoldings).text = ""
                activity.findViewById<AutofitTextView>(R.id.topBookedPNL).text = ""
                // Launching on the main dispatcher only queues getholding. Its body starts after
                // onRefresh returns, by which time the spinner has already been turned off.
                GlobalScope.launch(Dispatchers.Main) {
                    activity.getholding()
                }
                activity.findViewById<AutofitTextView>(R.id.topBookedPNLPercentage).visibility = View.VISIBLE
            } else {
                activity.findViewById<RecyclerView>(R.id.holdingListView2).visibility = View.VISIBLE
                activity.findViewById<RecyclerView>(R.id.holdingListView).visibility = View.GONE
                activity.findViewById<View>(R.id.holdingBottom).visibility = View.GONE
                activity.findViewById<View>(R.id.positionsBottom).visibility = View.VISIBLE
                activity.findViewById<LinearLayout>(R.id.dayNetLayout).visibility = View.VISIBLE
                activity.findViewById<ImageView>(R.id.rightImage).setImageResource(R.drawable.three_dots)
                activity.findViewById<TextView>(R.id.holdingPnLText).text = "Booked PnL"
                activity.findViewById<TextView>(R.id.holdingPriceText).text = "MTM"
                activity.menuSelectedPosition = 1
                activity.findViewById<LinearLayout>(R.id.positionDialog).visibility = View.GONE
                activity.findViewById<AutofitTextView>(R.id.totalHoldings).text = ""
                activity.findViewById<AutofitTextView>(R.id.topBookedPNL).text = ""
                // Unlike the holdings branch, the positions load is called directly, with the
                // filter "All", before the spinner is stopped.
                activity.getPosition("All")
                activity.findViewById<AutofitTextView>(R.id.topBookedPNLPercentage).visibility = View.GONE
            }
            // The spinner is cleared as soon as the loads are started, not when their data
            // arrives.
            activity.findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayoutHolding).isRefreshing = false
    }
}
