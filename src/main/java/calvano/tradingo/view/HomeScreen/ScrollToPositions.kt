/*
 * Scrolls the dashboard's nested scroll view to holdingBox2's bottom minus 150 px. This is the box
 * ShowPositionsCase highlights; a bottom of 1500 gives y = 1350.
 */
package calvano.tradingo.view.HomeScreen

import android.view.View

import androidx.core.widget.NestedScrollView

import calvano.tradingo.R

class ScrollToPositions (private val fragment: Dashboard_Fragment): Runnable {
    override fun run() {
        // Scroll

        val view = fragment.requireView().findViewById<NestedScrollView>(R.id.nestedScrollView)
        val holding = fragment.requireView().findViewById<View>(R.id.holdingBox2)
        view!!.scrollTo(0, holding!!.bottom - 150)
    }
}
