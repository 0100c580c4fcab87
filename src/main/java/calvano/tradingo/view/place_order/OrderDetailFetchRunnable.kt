/*
 * When run, launches a coroutine in GlobalScope on the main dispatcher that fetches details for
 * the given order number through the observer's activity; the coroutine is not tied to any
 * lifecycle.
 */
package calvano.tradingo.view.place_order

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class OrderDetailFetchRunnable(
    private val parent: PlaceOrderResultObserver<*>,
    private val orderNumber: String
) : Runnable {
    override fun run() {
        GlobalScope.launch(Dispatchers.Main) {
            parent.poatn.getOrderDetailByNumber(orderNumber)
        }
    }
}
