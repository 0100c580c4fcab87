/*
 * When run, scrolls the activity's place-order ScrollView all the way down with fullScroll and
 * FOCUS_DOWN, reaching the activity through the parent.
 */
package calvano.tradingo.view.place_order

import android.view.View
import android.widget.ScrollView

import calvano.tradingo.R

internal class PlaceOrderActivityTwoNewOnCreate401(private val parent: PlaceOrderActivityTwoNewOnCreate40) :
    Runnable {
    override fun run() {
        (parent.poatn.findViewById<View>(R.id.scrollViewPlaceOrder) as ScrollView).fullScroll(ScrollView.FOCUS_DOWN)
    }
}
