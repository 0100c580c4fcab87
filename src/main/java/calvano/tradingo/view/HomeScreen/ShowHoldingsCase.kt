/*
 * Builds and shows one ShowcaseManagerCustom step that highlights holdingBox, the same view
 * ScrollToHoldings targets, titled "Holdings". It uses a rounded rectangle and a single "Next"
 * button, with the cancel and move buttons hidden.
 */
package calvano.tradingo.view.HomeScreen

import android.view.View

import calvano.tradingo.R
import calvano.tradingo.utils.ShowcaseManagerCustom

class ShowHoldingsCase (private val fragment: Dashboard_Fragment): Runnable {
    override fun run() {

        // Uses the same "KEY" key and developerMode(true) as the other showcase runnables. `!!`
        // throws if there is no activity or no holdingBox.
        ShowcaseManagerCustom.Builder()
            .context(fragment.activity!!)
            .key("KEY")
            .developerMode(true)
            .view(fragment.requireView().findViewById<View>(R.id.holdingBox)!!)
            .descriptionTitle("Holdings")
            .descriptionText("Total worth of your stocks that you hold in your demat account")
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
