/*
 * Scrolls the dashboard's nested scroll view to the recommendation ViewPager's bottom coordinate,
 * with no offset, unlike the other scroll runnables.
 */
package calvano.tradingo.view.HomeScreen

import androidx.core.widget.NestedScrollView
import androidx.viewpager.widget.ViewPager

import calvano.tradingo.R

class ScrollToRecommendations (private val fragment: Dashboard_Fragment): Runnable {
    override fun run() {
        val view = fragment.requireView().findViewById<NestedScrollView>(R.id.nestedScrollView)
        val recommendations = fragment.requireView().findViewById<ViewPager>(R.id.recommendationViewPager)
        view!!.scrollTo(0, recommendations!!.bottom)
    }
}
