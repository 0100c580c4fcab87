/*
 * Calls smoothScrollTo on the order screen's scroll view with x 0 and the view's own current
 * scrollY as the target, read at the moment it runs.
 */
package calvano.tradingo.view.place_order

import android.widget.ScrollView
import calvano.tradingo.R

class ScrollFocusRunnableB(private val listener: ScrollFocusListenerB) : Runnable {
    override fun run() {
        listener.activity.findViewById<ScrollView>(R.id.scrollViewPlaceOrder).smoothScrollTo(
            0,
            listener.activity.findViewById<ScrollView>(R.id.scrollViewPlaceOrder).scrollY
        )
    }
}
