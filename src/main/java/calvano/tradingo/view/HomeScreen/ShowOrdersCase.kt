/*
 * Builds and shows one ShowcaseManagerCustom step that highlights dashboardOrderBox, the view
 * ScrollToOrders targets, titled "Today's orders". It uses a rounded rectangle and a single "Next"
 * button, with the cancel and move buttons hidden.
 */
package calvano.tradingo.view.HomeScreen

import android.view.View

import calvano.tradingo.R
import calvano.tradingo.utils.ShowcaseManagerCustom

class ShowOrdersCase (private val fragment: Dashboard_Fragment): Runnable {
    override fun run() {

        // Uses the same "KEY" key and developerMode(true) as the sibling runnables. `!!` throws if
        // there is no activity or no dashboardOrderBox.
        ShowcaseManagerCustom.Builder()
            .context(fragment.activity!!)
            .key("KEY")
            .developerMode(true)
            .view(fragment.requireView().findViewById<View>(R.id.dashboardOrderBox)!!)
            .descriptionTitle("Today's orders")
            .descriptionText("Status of all the orders that you placed today")
            .buttonText("Next")
            .buttonVisibility(true)
            .cancelButtonVisibility(false)
            .roundedRectangle()
            .moveButtonsVisibility(false)
            .add()
            .build()
            .show()
    }
}
