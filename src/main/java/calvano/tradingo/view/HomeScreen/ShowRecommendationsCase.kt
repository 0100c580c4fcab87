/*
 * Builds and shows one ShowcaseManagerCustom step that highlights the recommendation ViewPager,
 * the view ScrollToRecommendations targets, titled "Recommendations". It uses a rounded rectangle
 * and a single "Next" button, with the cancel and move buttons hidden.
 */
package calvano.tradingo.view.HomeScreen

import androidx.viewpager.widget.ViewPager

import calvano.tradingo.R
import calvano.tradingo.utils.ShowcaseManagerCustom

class ShowRecommendationsCase (private val fragment: Dashboard_Fragment): Runnable {
    override fun run() {

        // Same "KEY" key and developerMode(true) as the siblings. roundedRectangle is called
        // before cancelButtonVisibility here, the reverse of the others. `!!` throws if there is
        // no activity or no pager.
        ShowcaseManagerCustom.Builder()
            .context(fragment.activity!!)
            .key("KEY")
            .developerMode(true)
            .view(fragment.requireView().findViewById<ViewPager>(R.id.recommendationViewPager)!!)
            .descriptionTitle("Recommendations")
            .descriptionText("Get expert recommendations for trading and investment")
            .buttonText("Next")
            .buttonVisibility(true)
            .roundedRectangle()
            .cancelButtonVisibility(false)
            .moveButtonsVisibility(false)
            .add()
            .build()
            .show()
    }
}
