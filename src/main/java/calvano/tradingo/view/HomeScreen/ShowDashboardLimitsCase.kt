/*
 * Builds and shows one ShowcaseManagerCustom step that highlights dashboardLimitBox in a rounded
 * rectangle, titled "Limits". It shows a single "Finish" button with the cancel and move buttons
 * hidden. The other Show*Case runnables here label their button "Next".
 */
package calvano.tradingo.view.HomeScreen

import android.widget.LinearLayout

import calvano.tradingo.R
import calvano.tradingo.utils.ShowcaseManagerCustom

class ShowDashboardLimitsCase (private val fragment: Dashboard_Fragment): Runnable {
    override fun run() {

        // `activity!!` and the `!!` on the findViewById result throw if the fragment is detached
        // or the box is missing.
        ShowcaseManagerCustom.Builder()
            .context(fragment.activity!!)
            .key("KEY")
            .developerMode(true)
            .view(fragment.requireView().findViewById<LinearLayout>(R.id.dashboardLimitBox)!!)
            .descriptionTitle("Limits")
            .descriptionText("Total funds available to trade")
            .buttonText("Finish")
            .buttonVisibility(true)
            .cancelButtonVisibility(false)
            .roundedRectangle()
            .moveButtonsVisibility(false)
            .add()
            .build()
            .show()
    }
}
