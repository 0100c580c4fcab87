/*
 * Closes the bracket order panel on click: AppUtils.slideView animates orderDialogParentLayout
 * using the panel's current height, BracketDialogDismissRunnable is queued with this listener, and
 * the place-order button is shown again.
 */
package calvano.tradingo.view.place_order

import android.os.Handler
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import calvano.tradingo.R
import calvano.tradingo.utils.AppUtils

internal class PlaceBracketDismissClickListener(
    val activity: PlaceOrderActivityTwoNew,
    private val orderDialogParentLayout: RelativeLayout
) : View.OnClickListener {

        override fun onClick(view: View) {
            AppUtils.slideView(orderDialogParentLayout, orderDialogParentLayout.height, 5)
        // BracketDialogDismissRunnable runs 500 ms after the slide starts, so the slide animation plays before
        // it.
        Handler().postDelayed(BracketDialogDismissRunnable(this), 500)
            // The button becomes visible at once, without waiting for the delayed runnable.
            val orderButtonChangeHandler = activity.findViewById<TextView>(R.id.placeOrderButtonNew)
            orderButtonChangeHandler.visibility = View.VISIBLE
        }
}
