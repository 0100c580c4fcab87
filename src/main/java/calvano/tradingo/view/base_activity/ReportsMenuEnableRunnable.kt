/*
 * Re-enables the four bottom-menu containers that ReportsMenuClickListener disabled, finding each
 * one through that listener's activity when the posted runnable runs on the click thread's looper.
 */
package calvano.tradingo.view.base_activity

import android.widget.LinearLayout
import calvano.tradingo.R

internal class ReportsMenuEnableRunnable(private val listener: ReportsMenuClickListener) : Runnable {

    override fun run() {
        listener.activity.findViewById<LinearLayout>(R.id.menuHomeLL).isEnabled = true
        listener.activity.findViewById<LinearLayout>(R.id.menuWatchlistLL).isEnabled = true
        listener.activity.findViewById<LinearLayout>(R.id.menuMarketLL).isEnabled = true
        listener.activity.findViewById<LinearLayout>(R.id.menuReportsLL).isEnabled = true
    }
}
