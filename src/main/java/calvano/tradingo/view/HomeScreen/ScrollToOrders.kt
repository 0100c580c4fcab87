/*
 * Scrolls the dashboard's nested scroll view to dashboardOrderBox's bottom minus 60 px; a bottom
 * of 900 gives y = 840.
 */
package calvano.tradingo.view.HomeScreen

import android.view.View

import androidx.core.widget.NestedScrollView

import calvano.tradingo.R

class ScrollToOrders (private val fragment: Dashboard_Fragment): Runnable {
    override fun run() {
        // Scroll

        val view = fragment.requireView().findViewById<NestedScrollView>(R.id.nestedScrollView)
        val orderBox = fragment.requireView().findViewById<View>(R.id.dashboardOrderBox)
        view!!.scrollTo(0, orderBox!!.bottom - 60)
    }
}
