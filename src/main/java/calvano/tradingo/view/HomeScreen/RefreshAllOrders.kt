/*
 * Suspending entry point that calls fragment.getOrdersList with "All"; needs a coroutine.
 */
package calvano.tradingo.view.HomeScreen

suspend fun refreshAllOrders(fragment: ReportsFragment) {
    fragment.getOrdersList("All")
}
