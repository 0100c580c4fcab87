/*
 * Handles the tap that closes the order confirmation content and hands off to the progress
 * animation. onClick shows the place-order button again and fades out and hides the dialog
 * content. It then slides the parent layout from its current height down to the 15sdp dimension.
 * After 500 ms it runs PlaceOrderProgressStarter with this listener, which carries the order
 * fields and the progress counter.
 */
package calvano.tradingo.view.place_order

import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo


import calvano.tradingo.R
import calvano.tradingo.utils.AppUtils

class PlaceOrderCallDismissListener(
    activity: PlaceOrderActivityTwoNew,
    orderDialogContentLayout: LinearLayout,
    orderDialogParentLayout: RelativeLayout,
    progressBarSection: LinearLayout?,
    progressStatus: Int,
    prcType: String,
    priceValue: String,
    tTransType: String,
    qty: String,
    pCode: String,
    naicCode: String
) :
    View.OnClickListener {
    val activity: PlaceOrderActivityTwoNew = activity
    val orderDialogContentLayout: LinearLayout = orderDialogContentLayout
    val orderDialogParentLayout: RelativeLayout = orderDialogParentLayout
    val progressBarSection: LinearLayout? = progressBarSection
    /**
     * This is the only mutable field, and it travels with this listener to
     * PlaceOrderProgressStarter.
     */
    var progressStatus: Int = progressStatus
    val prcType: String = prcType
    val priceValue: String = priceValue
    val tTransType: String = tTransType
    val qty: String = qty
    val pCode: String = pCode
    val naicCode: String = naicCode
    override fun onClick(view: View) {

        val placeOrdeButton = activity.findViewById<TextView>(R.id.placeOrderButtonNew)
        placeOrdeButton.visibility = View.VISIBLE
        YoYo.with(Techniques.FadeOut).duration(50).repeat(0).playOn(orderDialogContentLayout)
        orderDialogContentLayout.visibility = View.INVISIBLE
        AppUtils.slideView(orderDialogParentLayout,orderDialogParentLayout.height, activity.resources.getDimension(R.dimen._15sdp).toInt())
        // Handler() binds to the calling thread's looper, and the 500 ms delay outlasts the 50 ms
        // fade-out.
        Handler().postDelayed(PlaceOrderProgressStarter(this), 500)
    }
}
