/*
 * Runnable that scrolls the home NestedScrollView down to 100 pixels above the limit box's bottom
 * edge.
 */
package calvano.tradingo.view.HomeScreen

import android.view.View
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import calvano.tradingo.R

internal class ScrollToLimitBox(private val dashboard: Dashboard_Fragment) : Runnable {
    /**
     * This must run after layout, because bottom is 0 before measuring. For example, a bottom of
     * 900 scrolls to y 800.
     */
    override fun run() {
        (dashboard.view!!.findViewById<View>(R.id.nestedScrollView) as NestedScrollView).scrollTo(
            0,
            (dashboard.view!!.findViewById<View>(R.id.dashboardLimitBox) as LinearLayout).bottom - 100
        )
    }
}
