package calvano.tradingo.view.HomeScreen

internal class OrdersLimitsHoldingsLoader(private val dashboardFragment: Dashboard_Fragment) {

     // Loads orders, limits and holdings one after another.
     suspend fun loadAll()   {

         // If one call throws, the calls after it never run.
         dashboardFragment.getOrdersList("All")
        dashboardFragment.getEquityLimits()
        dashboardFragment.getCommmodityLimits()
        dashboardFragment.getholding()
    }
}
