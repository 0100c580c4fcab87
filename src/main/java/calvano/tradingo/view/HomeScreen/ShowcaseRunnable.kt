/*
 * Runs a two-step guided tour on the dashboard. The builder chain adds the chart icon step and
 * then the bottom-sheet tab layout step, so build() keeps that order when show() starts the tour.
 */
package calvano.tradingo.view.HomeScreen

import android.view.View

import com.google.android.material.tabs.TabLayout

import calvano.tradingo.R
import calvano.tradingo.utils.ShowcaseManagerCustom
import calvano.tradingo.view.custom_view.FontAwesoneLEft_TextView

internal class ShowcaseRunnable(private val fragment: Dashboard_Fragment) : Runnable {
    override fun run() {
        // Both views are looked up and cast when run() executes, so the activity and both views
        // must already exist. A missing view or a view of another type throws here.
        val showcaseManager = ShowcaseManagerCustom.Builder()
            .context(fragment.activity!!)
            .key("KEY")
            .developerMode(true)
            .view(fragment.activity!!.findViewById<View>(R.id.showChartHomeScreen) as FontAwesoneLEft_TextView)
            .descriptionTitle("Charts")
            .descriptionText("Intraday or historical chart for technical analysis")
            .buttonText("Next")
            .buttonVisibility(true)
            .cancelButtonVisibility(false)
            .roundedRectangle()
            .moveButtonsVisibility(false)
            .add()

            .key("KEY")
            .developerMode(true)
            .view(fragment.activity!!.findViewById<View>(R.id.tab_layoutBottomSheetHomeScreen) as TabLayout)
            .descriptionTitle("Swipe right and left")
            .descriptionText("Switch between these menus for more information")
            .buttonText("Finish")
            .buttonVisibility(true)
            .cancelButtonVisibility(false)
            .roundedRectangle()
            .moveButtonsVisibility(false)
            .add()

            .build()
        showcaseManager.show()
    }
}
