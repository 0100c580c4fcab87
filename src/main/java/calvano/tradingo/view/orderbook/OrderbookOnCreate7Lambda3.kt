package calvano.tradingo.view.orderbook

class OrderbookOnCreate7Lambda3(private val orderbook: orderbook) {
    /**
     * Reloads orders in "Filter" mode. Must be called from a coroutine.
     */
    suspend fun invoke() {
        orderbook.getOrdersList("Filter")
    }
}
