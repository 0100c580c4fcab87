package calvano.tradingo.view.HomeScreen

import android.view.View

import calvano.tradingo.R
import calvano.tradingo.utils.ShowcaseManagerCustom

class ShowPositionsCase (private val fragment: Dashboard_Fragment): Runnable {
    override fun run() {

        // Anchors on holdingBox2, which is the box ScrollToPositions scrolls to. The !! throws if
        // that view or the activity is absent.
        ShowcaseManagerCustom.Builder()
            .context(fragment.activity!!)
            .key("KEY")
            .developerMode(true)
            .view(fragment.requireView().findViewById<View>(R.id.holdingBox2)!!)
            .descriptionTitle("Positions")
            .descriptionText("Profit/Loss (MTM) of your today's open trades\nAlso see the booked profit/loss of today's closed trades")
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
