/*
 * Scrolls the report's NestedScrollView to its bottom and, 200 ms later, shows a single showcase
 * step pointing at the historical button. The scroll is tried several ways in a row, and the last
 * attempt is posted so it runs after messages already queued.
 */
package calvano.tradingo.view.HomeScreen

import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import calvano.tradingo.R
import calvano.tradingo.utils.ShowcaseManagerCustom

class ReportScrollRunnable(private val fragment: ReportsFragment) : Runnable {
    override fun run() {
        // fragment.view!! throws if this runs after the fragment's view is gone, unlike the null
        // checks in the delayed block.
        fragment.view!!.findViewById<NestedScrollView>(R.id.reportScrollView).fullScroll(View.FOCUS_DOWN)
        fragment.view!!.findViewById<NestedScrollView>(R.id.reportScrollView).scrollTo(0, fragment.view!!.findViewById<NestedScrollView>(R.id.reportScrollView).getBottom())
        // Child 0's height is the content height; NestedScrollView clamps scrollTo to its scroll
        // range, so this lands at the bottom.
        fragment.view!!.findViewById<NestedScrollView>(R.id.reportScrollView).scrollTo(0, fragment.view!!.findViewById<NestedScrollView>(R.id.reportScrollView).getChildAt(0).height)
        // Posting defers this fullScroll until work already on the view's queue, such as a pending
        // layout, has run.
        fragment.view!!.findViewById<NestedScrollView>(R.id.reportScrollView).post { fragment.view!!.findViewById<NestedScrollView>(R.id.reportScrollView).fullScroll(View.FOCUS_DOWN) }

        // The showcase is built 200 ms later on the main thread; it is skipped if the activity
        // or the fragment view is gone by then.
        val handler = android.os.Handler(Looper.getMainLooper())

        handler.postDelayed({ val activity = fragment.activity ?: return@postDelayed
            val rootView = fragment.view ?: return@postDelayed
            val showcaseCustomManager: ShowcaseManagerCustom = ShowcaseManagerCustom.Builder()
            .context(activity)
            .key("KEY")
            .developerMode(true)
            .view(rootView.findViewById<LinearLayout>(R.id.historicalButton)!!)
            .descriptionTitle("Your trading history")
            .descriptionText("All your trading history in the backoffice tool")
            .buttonText("Finish")
            .buttonVisibility(true)
            .cancelButtonVisibility(false)
            .roundedRectangle()
            .moveButtonsVisibility(false)
            .add()
            .build()
            showcaseCustomManager.show()
        }, 200)
    }
}
