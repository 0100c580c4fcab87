/*
 * When the attached view gains focus, posts a ScrollFocusRunnableA to the order screen's scroll
 * view, so it runs on a later pass of the UI queue; losing focus does nothing.
 */
package calvano.tradingo.view.place_order

import android.view.View
import android.widget.ScrollView
import calvano.tradingo.R

class ScrollFocusListenerA(val activity: PlaceOrderActivityTwoNew) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            (activity.findViewById<ScrollView>(R.id.scrollViewPlaceOrder)).post(ScrollFocusRunnableA(this))
        }
    }
}
