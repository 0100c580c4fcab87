package calvano.tradingo.view.base_activity

import android.widget.LinearLayout

import calvano.tradingo.R

/**
 * Turns all four bottom menu layouts back on; relies on MarketMenuClickListener exposing its
 * activity.
 */
internal class MenuEnableRunnable(private val owner: MarketMenuClickListener) : Runnable {
    override fun run() {
        owner.activity.findViewById<LinearLayout>(R.id.menuHomeLL).isEnabled = true
        owner.activity.findViewById<LinearLayout>(R.id.menuWatchlistLL).isEnabled = true
        owner.activity.findViewById<LinearLayout>(R.id.menuMarketLL).isEnabled = true
        owner.activity.findViewById<LinearLayout>(R.id.menuReportsLL).isEnabled = true
    }

}
