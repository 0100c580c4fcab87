/*
 * Switches the screen to the positions tab when its button is clicked. It shows the positions list
 * and footer, the "Booked PnL" and "MTM" captions, and the three-dots icon. It records the tab as
 * menuPosition "2" and menuSelectedPosition 1, clears the summary totals and loads positions with
 * the filter "All". Both tab buttons are disabled and re-enabled one second later by an inline
 * Runnable.
 */
package calvano.tradingo.view.holdinglist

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

internal class PositionsTabClickListener(
    private val activity: holdinglistactivity
) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.findViewById<TextView>(R.id.holdingButton).isEnabled = false
        activity.findViewById<TextView>(R.id.positionsButton).isEnabled = false
            // Taps on either tab are ignored until this 1000 ms delay has passed.
            Handler(Looper.getMainLooper()).postDelayed({
                activity.findViewById<TextView>(R.id.holdingButton).isEnabled = true
                activity.findViewById<TextView>(R.id.positionsButton).isEnabled = true
            }, 1000)
            // The pledge button is hidden here, a step the holdings tab listener doesn't take.
            activity.findViewById<LinearLayout>(R.id.pledgeBtn).visibility = View.GONE
            activity.findViewById<LinearLayout>(R.id.holdingDashBoardData).visibility = View.GONE
            activity.findViewById<RelativeLayout>(R.id.emptyViewHolding).visibility = View.GONE
            activity.findViewById<RecyclerView>(R.id.holdingListView2).visibility = View.VISIBLE
            activity. findViewById<RecyclerView>(R.id.holdingListView).visibility = View.GONE
            activity.findViewById<View>(R.id.holdingBottom).visibility = View.GONE
            activity.findViewById<View>(R.id.positionsBottom).visibility = View.VISIBLE
            activity.findViewById<LinearLayout>(R.id.dayNetLayout).visibility = View.VISIBLE
            activity.findViewById<ImageView>(R.id.rightImage).setImageResource(R.drawable.three_dots)
            activity.findViewById<TextView>(R.id.holdingPnLText).text = "Booked PnL"
            activity.findViewById<TextView>(R.id.holdingPriceText).text = "MTM"
            activity.menuSelectedPosition = 1
            // Any value other than "1" makes the swipe-refresh listener reload positions, so "2"
            // keeps refreshes on this tab.
            activity.menuPosition = "2"
            activity.findViewById<LinearLayout>(R.id.positionDialog).visibility = View.GONE
            activity.findViewById<AutofitTextView>(R.id.totalHoldings).text = ""
            activity.findViewById<AutofitTextView>(R.id.topBookedPNL).text = ""
            // The load is called directly, not in a coroutine, before the percentage view is
            // hidden.
            activity.getPosition("All")
            activity.findViewById<AutofitTextView>(R.id.topBookedPNLPercentage).visibility = View.GONE
    }
}
