package calvano.tradingo.view.place_order

import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo

import kotlin.jvm.internal.Ref

import calvano.tradingo.R
import calvano.tradingo.utils.AppUtils

class PlaceOrderCallDismissListener(
    activity: PlaceOrderActivityTwoNew,
    orderDialogContentLayout: LinearLayout,
    orderDialogParentLayout: RelativeLayout,
    progressBarSection: Ref.ObjectRef<LinearLayout>,
    progressStatus: Ref.IntRef,
    prcType: Ref.ObjectRef<String>,
    priceValue: Ref.ObjectRef<String>,
    tTransType: Ref.ObjectRef<String>,
    qty: Ref.ObjectRef<String>,
    pCode: Ref.ObjectRef<String>,
    naicCode: Ref.ObjectRef<String>
) :
    View.OnClickListener {
    val activity: PlaceOrderActivityTwoNew = activity
    val orderDialogContentLayout: LinearLayout = orderDialogContentLayout
    val orderDialogParentLayout: RelativeLayout = orderDialogParentLayout
    val progressBarSection: Ref.ObjectRef<LinearLayout> = progressBarSection
    val progressStatus: Ref.IntRef = progressStatus
    val prcType: Ref.ObjectRef<String> = prcType
    val priceValue: Ref.ObjectRef<String> = priceValue
    val tTransType: Ref.ObjectRef<String> = tTransType
    val qty: Ref.ObjectRef<String> = qty
    val pCode: Ref.ObjectRef<String> = pCode
    val naicCode: Ref.ObjectRef<String> = naicCode
    override fun onClick(view: View) {

        val placeOrdeButton = activity.findViewById<TextView>(R.id.placeOrderButtonNew)
        placeOrdeButton.visibility = View.VISIBLE
        YoYo.with(Techniques.FadeOut).duration(50).repeat(0).playOn(orderDialogContentLayout)
        orderDialogContentLayout.visibility = View.INVISIBLE
        AppUtils.slideView(orderDialogParentLayout,orderDialogParentLayout.height, activity.resources.getDimension(R.dimen._15sdp).toInt())
        Handler().postDelayed(PlaceOrderCallDelayedRunnable(this), 500)
    }
}
