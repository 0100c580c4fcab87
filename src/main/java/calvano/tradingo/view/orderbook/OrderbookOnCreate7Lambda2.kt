package calvano.tradingo.view.orderbook

class OrderbookOnCreate7Lambda2(private val orderbook: orderbook) {
    /**
     * Reloads orders in "Filter" mode. Suspends until getOrdersList returns.
     */
    suspend fun invoke() {
        orderbook.getOrdersList("Filter")
    }
}
