/*
 * Runnable that re-enables the positions and holdings tab buttons; requireView throws if the
 * portfolio's view no longer exists when it runs.
 */
package calvano.tradingo.view.HomeScreen

import android.widget.TextView
import calvano.tradingo.R

internal class ReEnableTabsRunnable(private val outer: PortfolioOnActivityCreated2) : Runnable {
    override fun run() {
        outer.portfolio.requireView().findViewById<TextView>(R.id.positionsButton).isEnabled = true
        outer.portfolio.requireView().findViewById<TextView>(R.id.holdingButton).isEnabled = true
    }
}
