/*
 * Switches the portfolio screen to its holdings tab: positions widgets are hidden, the holdings
 * list and footer are shown, menu and filter state are reset, old totals are cleared and a fresh
 * load is started through portfolio.getholding. Both tab buttons are disabled for one second, so
 * taps during that second do nothing.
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import me.grantland.widget.AutofitTextView
import calvano.tradingo.R

internal class PortfolioTabClickListener(private val portfolio: Portfolio) : View.OnClickListener {
	override fun onClick(v: View?) {
		portfolio.requireView().findViewById<TextView>(R.id.positionsButton).isEnabled=false
		portfolio.requireView().findViewById<TextView>(R.id.holdingButton).isEnabled=false
		// The delayed re-enable uses view? rather than requireView, so if the view is gone a
		// second later it does nothing instead of throwing.
		Handler(Looper.getMainLooper()).postDelayed({
			portfolio.view?.findViewById<TextView>(R.id.positionsButton)?.isEnabled=true
			portfolio.view?.findViewById<TextView>(R.id.holdingButton)?.isEnabled=true
		}, 1000)
		portfolio.requireView().findViewById<LinearLayout>(R.id.holdingDashBoardData).visibility=View.GONE
		portfolio.requireView().findViewById<RelativeLayout>(R.id.emptyViewHolding).visibility=View.GONE
		portfolio.requireView().findViewById<RecyclerView>(R.id.holdingListView2).visibility=View.GONE
		portfolio.requireView().findViewById<RecyclerView>(R.id.holdingListView).visibility=View.VISIBLE
		portfolio.requireView().findViewById<View>(R.id.holdingBottom).visibility=View.VISIBLE
		portfolio.requireView().findViewById<View>(R.id.positionsBottom).visibility=View.GONE
		portfolio.requireView().findViewById<LinearLayout>(R.id.dayNetLayout).visibility=View.GONE
		portfolio.requireView().findViewById<ImageView>(R.id.rightImage).setImageResource(R.drawable.ic_sort_black_24dp)
		portfolio.requireView().findViewById<TextView>(R.id.holdingPnLText).text="PnL"
		portfolio.requireView().findViewById<TextView>(R.id.holdingPriceText).text="Total Holdings"
		// Resets the menu selection and the filter flag, so positionFilterDialogOpened matches the
		// filter panel hidden just below.
		portfolio.menuSelectedPosition=0
		portfolio.menuPosition="1"
		positionFilterDialogOpened=false
		portfolio.requireView().findViewById<LinearLayout>(R.id.positionDialog).visibility=View.GONE
		portfolio.requireView().findViewById<AutofitTextView>(R.id.totalHoldings).text=""
		portfolio.requireView().findViewById<AutofitTextView>(R.id.topBookedPNL).text=""
		// Dispatchers.Main posts the coroutine rather than running it inline, so getholding starts
		// after this onClick returns, once the percentage view below has already been made
		// visible.
		GlobalScope.launch(Dispatchers.Main) {
			portfolio.getholding()
		}
		portfolio.requireView().findViewById<AutofitTextView>(R.id.topBookedPNLPercentage).visibility=View.VISIBLE
	}
}
