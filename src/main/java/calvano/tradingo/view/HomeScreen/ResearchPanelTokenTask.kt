/*
 * Runnable that asks the dashboard fragment to fetch recommendation offers.
 */
package calvano.tradingo.view.HomeScreen

class ResearchPanelTokenTask(private val fragment: Dashboard_Fragment): Runnable {
    override fun run() {
        fragment.getRecommendationsOffers()
    }

}
