/*
 * Shows the order dialog content again by playing a 10 ms fade-in on it and making it visible, the
 * reverse of the fade-out and hide in PlaceOrderCallDismissListener.
 */
package calvano.tradingo.view.place_order

import android.view.View
import android.widget.LinearLayout

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo

class PlaceOrderCallFadeInRunnable(private val orderDialogContentLayout: LinearLayout) : Runnable {

    override fun run() {
        YoYo.with(Techniques.FadeIn).duration(10).repeat(0).playOn(orderDialogContentLayout)
        orderDialogContentLayout.visibility = View.VISIBLE
    }

}
