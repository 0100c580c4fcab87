/*
 * Runnable that fades the order dialog content in over 100 ms, played once, and makes it visible.
 */
package calvano.tradingo.view.place_order

import android.view.View
import android.widget.LinearLayout

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo

class PlaceOrderFadeInRunnable(
    private val orderDialogContentLayout: LinearLayout
) : Runnable {
    override fun run() {
        YoYo.with(Techniques.FadeIn).duration(100).repeat(0).playOn(orderDialogContentLayout)
        this.orderDialogContentLayout.visibility = View.VISIBLE
    }
}
