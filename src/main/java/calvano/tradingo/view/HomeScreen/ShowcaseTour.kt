/*
 * Runs, as a Runnable, a guided tour built with ShowcaseManagerCustom's builder. Each add() closes
 * one step that targets a view in the activity, and build().show() displays the steps in the order
 * they were added.
 */
package calvano.tradingo.view.HomeScreen

import com.google.android.material.tabs.TabLayout

import calvano.tradingo.R
import calvano.tradingo.utils.ShowcaseManagerCustom
import calvano.tradingo.view.custom_view.FontAwesoneLEft_TextView

internal class ShowcaseTour(private val fragment: Dashboard_Fragment) : Runnable {
    // Two-step guided tour: chart button, then the bottom sheet tabs
    override fun run() {
        // Both steps use key "KEY" with developerMode(true). Target views are looked up in the
        // activity when run() executes, so they must already be in its layout by then.
        ShowcaseManagerCustom.Builder()
            .context(fragment.activity!!)
            .key("KEY")
            .developerMode(true)
            .view(fragment.activity!!.findViewById<FontAwesoneLEft_TextView>(R.id.showChartHomeScreen))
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
            .view(fragment.activity!!.findViewById<TabLayout>(R.id.tab_layoutBottomSheetHomeScreen))
            .descriptionTitle("Swipe right and left")
            .descriptionText("Switch between these menus for more information")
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
