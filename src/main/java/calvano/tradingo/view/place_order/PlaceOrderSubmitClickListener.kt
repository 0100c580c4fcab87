/*
 * Click handler for submitting the order dialog. It fades out and hides the content, slides the
 * parent layout down, shows the place-order button and resets the progress bar. After 500 ms it
 * starts a thread that steps the bar to 48, then launches PlaceOrderCallCoroutine on the main
 * thread with this listener. The constructor fields hold the order details passed along with the
 * listener.
 */
package calvano.tradingo.view.place_order

import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import calvano.tradingo.R
import calvano.tradingo.utils.AppUtils

class PlaceOrderSubmitClickListener(
    val activity: PlaceOrderActivityTwoNew,
    val orderDialogContentLayout: LinearLayout,
    val orderDialogParentLayout: RelativeLayout,
    val progressBarSection: LinearLayout,
    val prcType: String,
    val priceValue: String,
    val tTransType: String,
    val isTraillingTicks: String,
    val ticksValue: String,
    val naicCode: String,
    val pCode: String
) : View.OnClickListener {

    override fun onClick(view: View) {
        YoYo.with(Techniques.FadeOut).duration(50).repeat(0).playOn(orderDialogContentLayout)
        orderDialogContentLayout.visibility = View.INVISIBLE
        AppUtils.slideView(
            orderDialogParentLayout, orderDialogParentLayout.height,
            activity.resources.getDimension(R.dimen._15sdp).toInt()
        )
        val placeOrderButtonNew = activity.findViewById<TextView>(R.id.placeOrderButtonNew)
        placeOrderButtonNew.visibility = View.VISIBLE

        // This one-element array serves as a mutable counter that the thread lambda captures. It
        // starts at 0 on every click.
        val progressStatus = intArrayOf(0)
        activity.progressBar!!.progress = 0
        val handler = Handler()
        handler.postDelayed({
            progressBarSection.visibility = View.VISIBLE
            // Step the progress bar up to 48, then run the order call on the main thread
            val t = Thread {
                while (progressStatus[0] < 48) {
                    progressStatus[0] += 1
                    activity.progressBar!!.progress = progressStatus[0]
                    // The counter reaches 48 after 48 steps of 12 ms, about 576 ms after the
                    // thread starts, so the order call is launched once per click.
                    if (progressStatus[0] == 48) {
                        GlobalScope.launch(
                            Dispatchers.Main,
                            CoroutineStart.DEFAULT
                        ) { PlaceOrderCallCoroutine(this@PlaceOrderSubmitClickListener).placeOrder() }
                    }
                    try {
                        Thread.sleep(12)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }

                }
            }
            t.start()
        }, 500)
    }
}
