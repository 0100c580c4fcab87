/*
 * Forwards a suspending call to the fragment's getFnODataFromWatchlist, passing the fragment's own
 * item.
 */
package calvano.tradingo.view.HomeScreen

class GetWatchListInner(private val dashboardFragment: Dashboard_Fragment) {

    suspend fun fetchOData() {
        dashboardFragment.getFnODataFromWatchlist(dashboardFragment.item)
    }

}
