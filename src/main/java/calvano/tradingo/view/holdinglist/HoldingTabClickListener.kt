/*
 * Switches the screen to the holdings tab when its button is clicked. It swaps the positions list
 * and footer for the holdings ones, resets the header labels and summary totals, and records the
 * tab in menuPosition and menuSelectedPosition. It then starts a holdings reload. Both tab buttons
 * are disabled for one second and re-enabled by HoldingTabReenabler.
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

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import me.grantland.widget.AutofitTextView

import calvano.tradingo.R

/**
 * activity is not private because HoldingTabReenabler reads it through the listener.
 */
internal class HoldingTabClickListener(
    val activity: holdinglistactivity
) : View.OnClickListener {
    override fun onClick(view: View) {
            activity.findViewById<TextView>(R.id.positionsButton).isEnabled = false
            activity.findViewById<TextView>(R.id.holdingButton).isEnabled = false
            // Both buttons stay disabled until the posted Runnable runs, so taps on either tab
            // during the 1000 ms delay are ignored.
            Handler(Looper.getMainLooper()).postDelayed(HoldingTabReenabler(this), 1000)
            activity.findViewById<LinearLayout>(R.id.holdingDashBoardData).visibility = View.GONE
            activity.findViewById<RelativeLayout>(R.id.emptyViewHolding).visibility = View.GONE
            activity.findViewById<RecyclerView>(R.id.holdingListView2).visibility = View.GONE
            activity.findViewById<RecyclerView>(R.id.holdingListView).visibility = View.VISIBLE
            activity.findViewById<View>(R.id.holdingBottom).visibility = View.VISIBLE
            activity.findViewById<View>(R.id.positionsBottom).visibility = View.GONE
            activity.findViewById<LinearLayout>(R.id.dayNetLayout).visibility = View.GONE
            activity.findViewById<ImageView>(R.id.rightImage).setImageResource(R.drawable.ic_sort_black_24dp)
            activity.findViewById<TextView>(R.id.holdingPnLText).text = "PnL"
            activity.findViewById<TextView>(R.id.holdingPriceText).text = "Total Holdings"
            activity.menuSelectedPosition = 0
            // The swipe-refresh listener reads this "1" to decide to reload holdings.
            activity.menuPosition = "1"
            activity.findViewById<LinearLayout>(R.id.positionDialog).visibility = View.GONE
            activity.findViewById<AutofitTextView>(R.id.totalHoldings).text = ""
            activity.findViewById<AutofitTextView>(R.id.topBookedPNL).text = ""
            // The coroutine runs getholding after onClick returns, so the percentage view below is
            // made visible first.
            GlobalScope.launch(Dispatchers.Main) {
                activity.getholding()
            }
            activity.findViewById<AutofitTextView>(R.id.topBookedPNLPercentage).visibility = View.VISIBLE
    }
}
