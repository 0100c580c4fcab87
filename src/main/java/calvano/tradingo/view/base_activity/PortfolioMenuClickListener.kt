/*
 * Switches the home screen to its third page when its bottom menu entry is tapped. onClick first
 * disables four menu layouts, then sets the title bar to "Portfolio" and the pager to page 2, then
 * draws the askMenu entry as selected while resetting the other four entries, and finally posts a
 * task that turns the layouts back on. Every view is looked up by id on each click on the
 * BaseActivity passed in, so these ids must exist in its current layout.
 */
package calvano.tradingo.view.base_activity

import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import calvano.tradingo.R
import calvano.tradingo.utils.SwipeLockableViewPager
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.custom_view.Montserrat_TextView

class PortfolioMenuClickListener(private val activity: BaseActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        // The layouts are disabled first so that further taps on them cannot start another switch
        // while this one is running.
        activity.findViewById<LinearLayout>(R.id.menuHomeLL).isEnabled = false
        activity.findViewById<LinearLayout>(R.id.menuWatchlistLL).isEnabled = false
        activity.findViewById<LinearLayout>(R.id.menuMarketLL).isEnabled = false
        activity.findViewById<LinearLayout>(R.id.menuReportsLL).isEnabled = false
        activity.findViewById<Montserrat_TextView>(R.id.homeTitlebar).text = "Portfolio"
        // Page index 2 of vpHomeScreen; Home uses 0 and Watchlist uses 1.
        activity.findViewById<SwipeLockableViewPager>(R.id.vpHomeScreen).currentItem = 2
        activity.findViewById<ImageView>(R.id.homeMenu).setImageResource(R.drawable.bottom_home)
        activity.findViewById<FiraSans_TextView>(R.id.homeMenuText).setTextColor(activity.resources.getColor(R.color.bottomMenuTextColor))
        activity.findViewById<ImageView>(R.id.watchListMenu).setImageResource(R.drawable.bottom_watchlist)
        activity.findViewById<FiraSans_TextView>(R.id.watchListMenuText).setTextColor(activity.resources.getColor(R.color.bottomMenuTextColor))
        // The entry drawn as selected for this page is askMenu with askMenuText; the other four
        // entries get their plain drawables and bottomMenuTextColor.
        activity.findViewById<ImageView>(R.id.askMenu).setImageResource(R.drawable.bottom_ask_selected)
        activity.findViewById<FiraSans_TextView>(R.id.askMenuText).setTextColor(activity.resources.getColor(R.color.bottomMenuSelectedColor))
        activity.findViewById<ImageView>(R.id.marketMenu).setImageResource(R.drawable.bottom_market)
        activity.findViewById<FiraSans_TextView>(R.id.marketMenuText).setTextColor(activity.resources.getColor(R.color.bottomMenuTextColor))
        activity.findViewById<ImageView>(R.id.reportsMenu).setImageResource(R.drawable.bottom_reports)
        activity.findViewById<FiraSans_TextView>(R.id.reportsMenuText).setTextColor(activity.resources.getColor(R.color.bottomMenuTextColor))
        // Re-enable the bottom menu once the tab switch has been handled
        Handler().postDelayed({
            // Even with a delay of 0, this block runs later from the Handler's message queue,
            // after onClick has returned, not inline.
            activity.findViewById<LinearLayout>(R.id.menuHomeLL).isEnabled = true
            activity.findViewById<LinearLayout>(R.id.menuWatchlistLL).isEnabled = true
            activity.findViewById<LinearLayout>(R.id.menuMarketLL).isEnabled = true
            activity.findViewById<LinearLayout>(R.id.menuReportsLL).isEnabled = true
        }, 0L)
    }

}
