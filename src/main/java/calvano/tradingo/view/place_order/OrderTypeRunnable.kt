/*
 * Sets the activity's buy/sell state from its order type: exactly "S" makes it a sell, and any
 * other value makes it a buy. Each branch sets isBuy before calling defaultUI, then sets
 * tTransType to "B" or "S" to match isBuy, then refreshes the LTP cover percentage.
 */
package calvano.tradingo.view.place_order

import android.os.Handler

class OrderTypeRunnable(val activity: PlaceOrderActivityTwoNew) : Runnable {
    override fun run() {
        if (activity.orderType.equals("S")) {
            activity.isBuy = false
            activity.defaultUI()
            if (activity.isBuy) {
                activity.tTransType = "B"
            } else {
                activity.tTransType = "S"
            }
            activity.LTPCoverPercentage()
        } else {
            activity.isBuy = true
            activity.defaultUI()
            if (activity.isBuy) {
                activity.tTransType = "B"
            } else {
                activity.tTransType = "S"
            }
            activity.LTPCoverPercentage()
            // Only the buy path checks margins. It also schedules the circuit margin check 600 ms
            // later; the no-argument Handler binds to the calling thread's looper, so run must
            // execute on a looper thread.
            activity.checkMargins()
            Handler().postDelayed(CheckMarginRunnable(this), 600)
        }
    }

}
