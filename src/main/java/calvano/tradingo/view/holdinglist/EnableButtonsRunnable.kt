/*
 * Re-enables the activity's positions and holding buttons each time it runs; since it changes
 * views, it must run on the UI thread.
 */
package calvano.tradingo.view.holdinglist

import android.widget.TextView

import calvano.tradingo.R

internal class EnableButtonsRunnable(private val activity: holdinglistactivity) : Runnable {
    override fun run() {
        val positions = activity.findViewById(R.id.positionsButton) as TextView
        positions.isEnabled = true

        val holdings = activity.findViewById(R.id.holdingButton) as TextView
        holdings.isEnabled = true
    }
}
