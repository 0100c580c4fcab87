/*
 * Smoothly scrolls the order screen's scroll view down to the quantity field's bottom edge, which
 * is measured in the field's parent coordinates, with x fixed at 0.
 */
package calvano.tradingo.view.place_order

import android.widget.EditText
import android.widget.ScrollView
import calvano.tradingo.R

class QtyScrollRunnable(private val listener: QtyFocusListener) : Runnable {
    override fun run() {
        listener.activity.findViewById<ScrollView>(R.id.scrollViewPlaceOrder).smoothScrollTo(
            0,
            (listener.activity.findViewById<EditText>(R.id.edt_QtyNew).bottom)
        )
    }
}
