package calvano.tradingo.view.place_order

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class PlaceOrderActivityTwoNewPlaceOrder11(
    private val parent: PlaceOrderActivityTwoNewPlaceOrder1<*>,
    private val orderNumber: String
) : Runnable {
    override fun run() {
        // Dispatchers.Main runs the fetch on the UI thread. GlobalScope ties the job to no
        // lifecycle.
        GlobalScope.launch(Dispatchers.Main) {
            parent.poatn.getOrderDetailByNumber(orderNumber)
        }
    }
}
