/*
 * Makes one suspending getOrdersList("Filter") call on the orderbook screen; call it from a
 * coroutine.
 */
package calvano.tradingo.view.orderbook

class RejectedOrdersReloadBlock(private val orderbook: orderbook) {
    suspend fun invoke() {
        orderbook.getOrdersList("Filter")
    }
}
