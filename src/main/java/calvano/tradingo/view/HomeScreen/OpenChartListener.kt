/*
 * Opens the chart screen for one watchlist row after hiding the home activity's bottom sheet, if
 * one is set.
 */
package calvano.tradingo.view.HomeScreen

import android.content.Intent
import android.view.View
import com.priverel.android.Chart
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlin.jvm.internal.Ref
import calvano.tradingo.view.market.HomeActivity

/**
 * pos is a shared reference read at click time, so it picks up index changes made after this
 * listener is built.
 */
class OpenChartListener(private val fragment: Dashboard_Fragment, private val pos: Ref.IntRef) : View.OnClickListener {
    override fun onClick(v: View) {
        HomeActivity.bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_HIDDEN)
        // All four extras come from the same row of watchListDataList.
        var i = Intent(fragment.activity!!, Chart::class.java)
        i.putExtra("exchange", fragment.watchListDataList[pos.element].exchange.toString())
        i.putExtra("scripToken", fragment.watchListDataList[pos.element].token.toString())
        i.putExtra("scripSymbol", fragment.watchListDataList[pos.element].symbolname.toString())
        i.putExtra("companyname", fragment.watchListDataList[pos.element].companyname.toString())
        fragment.startActivity(i)
    }
}
