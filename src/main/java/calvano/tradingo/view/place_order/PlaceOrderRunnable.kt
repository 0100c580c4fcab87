package calvano.tradingo.view.place_order

import android.view.View
import android.widget.ScrollView
import calvano.tradingo.R

/**
 * Scrolls the order form to its end once the stop-loss box opened for a research order has been
 * laid out.
 */
internal class PlaceOrderRunnable(private val activity: PlaceOrderActivityTwoNew) : Runnable {
    override fun run() {
        activity.findViewById<ScrollView>(R.id.scrollViewPlaceOrder).fullScroll(View.FOCUS_DOWN)
    }
}
