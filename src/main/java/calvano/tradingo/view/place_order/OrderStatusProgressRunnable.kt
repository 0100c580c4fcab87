/*
 * Animates a progress bar up to 100 and then opens the order status screen. run() raises the
 * shared counter by one every 12 ms and writes each value to the activity's progress bar. On
 * reaching 100 it switches to the main dispatcher, dismisses whichever order dialog is open, and
 * starts order_status with the order's status, reason, id, transaction type and trading symbol.
 */
package calvano.tradingo.view.place_order

import android.content.Intent

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import calvano.tradingo.view.order_status.order_status

class OrderStatusProgressRunnable(
    activity: PlaceOrderActivityTwoNew, progressStatus: Ref.IntRef,
    status: String, reason: String,orderid : String
) : Runnable {
    private val activity: PlaceOrderActivityTwoNew = activity
    private val progressStatus: Ref.IntRef = progressStatus
    private val status: String = status
    private val reason: String = reason
    private val orderid: String = orderid

    override fun run() {
        // The counter is shared through Ref.IntRef. Starting from 0 this takes 100 steps, about
        // 1.2 s of sleeps, and a value already at 100 skips the loop and the screen change.
        while (progressStatus.element < 100) {
            progressStatus.element += 1
            // Update the progress bar
            activity.progressBar!!.progress = progressStatus.element
            if (progressStatus.element == 100) {

                GlobalScope.launch(Dispatchers.Main) {
                    activity.orderDialogNormal?.dismiss()
                    activity.orderDialoBO?.dismiss()
                    val i = Intent(activity, order_status::class.java)
                    i.putExtra("status", status)
                    i.putExtra("reason", reason)
                    i.putExtra("orderid", orderid)
                    i.putExtra("orderType", activity.tTransType)
                    i.putExtra("tradingSymbol", activity.trade_symbol_placeorder)
                    activity.startActivity(i)
                }



            }
            try {
                // Sleep for 12 milliseconds.
                Thread.sleep(12)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
    }
}
