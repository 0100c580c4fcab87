/*
 * Makes the same suspending getOrdersList("Filter") call; it must run inside a coroutine.
 */
package calvano.tradingo.view.orderbook

class ExecutedOrdersReloadBlock(private val orderbook: orderbook) {
    suspend fun invoke() {
        orderbook.getOrdersList("Filter")
    }
}
