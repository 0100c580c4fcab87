/*
 * Restores the listener's set-reminder button to enabled and visible, and does nothing when
 * findViewById returns null.
 */
package calvano.tradingo.view.reminder

import android.view.View
import android.widget.Button
import calvano.tradingo.R

class StockRelatedRunnable(private val listener: StockRelatedClickListener):Runnable {
    override fun run() {
        if (listener.activity.findViewById<Button?>(R.id.setReminderStockRelated) != null) {
            val setReminderBtn = listener.activity.findViewById<Button>(R.id.setReminderStockRelated)
            setReminderBtn.isEnabled = true
            setReminderBtn.visibility = View.VISIBLE
        }
    }
}
