/*
 * Scrolls the dashboard's nested scroll view to holdingBox's bottom minus 400 px; a bottom of 1200
 * gives y = 800.
 */
package calvano.tradingo.view.HomeScreen

import android.view.View

import androidx.core.widget.NestedScrollView

import calvano.tradingo.R

class ScrollToHoldings (private val fragment: Dashboard_Fragment): Runnable {
    override fun run() {
        // Scroll

        val view = fragment.requireView().findViewById<NestedScrollView>(R.id.nestedScrollView)
        val holding = fragment.requireView().findViewById<View>(R.id.holdingBox)
        view!!.scrollTo(0, holding!!.bottom-400)
    }
}
