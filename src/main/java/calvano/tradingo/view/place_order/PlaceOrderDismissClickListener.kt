/*
 * Click handler that closes the order dialog. It slides the parent layout from its current height
 * down to the _15sdp dimension, dismisses the activity's orderDialogNormal 500 ms later, and shows
 * the place-order button again straight away.
 */
package calvano.tradingo.view.place_order

import android.os.Handler
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import calvano.tradingo.R
import calvano.tradingo.utils.AppUtils

class PlaceOrderDismissClickListener(
    private val activity: PlaceOrderActivityTwoNew,
    private val orderDialogParentLayout: RelativeLayout
) : View.OnClickListener {

    override fun onClick(view: View) {
        AppUtils.slideView(
            orderDialogParentLayout, orderDialogParentLayout.height,
            activity.resources.getDimension(R.dimen._15sdp).toInt()
        )
        // The !! throws if orderDialogNormal is null when the 500 ms delay ends.
        Handler().postDelayed(
            { activity.orderDialogNormal!!.dismiss() },
            500
        )

        val placeOrderButtonNew = activity.findViewById<TextView>(R.id.placeOrderButtonNew)
        placeOrderButtonNew.visibility = View.VISIBLE
    }
}
