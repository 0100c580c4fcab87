/*
 * When run, calls checkCircuitMargin on the activity held by the given OrderTypeRunnable, which
 * posts this runnable after a 600 ms delay.
 */
package calvano.tradingo.view.place_order

class CheckMarginRunnable(private val listener: OrderTypeRunnable) : Runnable {
    override fun run() {
        listener.activity.checkCircuitMargin()
    }
}
