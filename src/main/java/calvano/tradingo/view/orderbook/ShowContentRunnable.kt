/*
 * Reveals the order dialog content by playing one 100 ms fade-in on the layout and marking it
 * visible.
 */
package calvano.tradingo.view.orderbook

import android.view.View
import android.widget.LinearLayout
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo

internal class ShowContentRunnable(private val orderDialogContentLayout: LinearLayout) :
    Runnable {
    override fun run() {
        YoYo.with(Techniques.FadeIn)
            .duration(100)
            .repeat(0).playOn(orderDialogContentLayout)
        orderDialogContentLayout.visibility = View.VISIBLE
    }
}
