/*
 * Switches the home screen to its first page when the Home entry of the bottom menu is tapped.
 * onClick first disables four menu layouts, then sets the title bar text and the pager page, then
 * draws only the home icon and label as selected while resetting the other four entries, and
 * finally posts a task that turns the four layouts back on. The listener keeps the BaseActivity it
 * was built with and looks up every view by id on each click, so all these ids must exist in that
 * activity's current layout.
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

class HomeMenuClickListener(private val activity: BaseActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        // The layouts are disabled before anything changes so that further taps on them cannot
        // start another switch while this one is running.
        activity.findViewById<LinearLayout>(R.id.menuHomeLL).isEnabled = false
        activity.findViewById<LinearLayout>(R.id.menuWatchlistLL).isEnabled = false
        activity.findViewById<LinearLayout>(R.id.menuMarketLL).isEnabled = false
        activity.findViewById<LinearLayout>(R.id.menuReportsLL).isEnabled = false
        activity.findViewById<Montserrat_TextView>(R.id.homeTitlebar).text = "Home"
        // Page 0 of vpHomeScreen; the Watchlist and Portfolio listeners select pages 1 and 2 of
        // the same pager.
        activity.findViewById<SwipeLockableViewPager>(R.id.vpHomeScreen).currentItem = 0
        // All five entries are rewritten on every tap: the chosen one gets its selected drawable
        // and bottomMenuSelectedColor, and each other one gets its plain drawable and
        // bottomMenuTextColor.
        activity.findViewById<ImageView>(R.id.homeMenu).setImageResource(R.drawable.bottom_home_selected)
        activity.findViewById<FiraSans_TextView>(R.id.homeMenuText).setTextColor(activity.resources.getColor(R.color.bottomMenuSelectedColor))
        activity.findViewById<ImageView>(R.id.watchListMenu).setImageResource(R.drawable.bottom_watchlist)
        activity.findViewById<FiraSans_TextView>(R.id.watchListMenuText).setTextColor(activity.resources.getColor(R.color.bottomMenuTextColor))
        activity.findViewById<ImageView>(R.id.askMenu).setImageResource(R.drawable.bottom_ask)
        activity.findViewById<FiraSans_TextView>(R.id.askMenuText).setTextColor(activity.resources.getColor(R.color.bottomMenuTextColor))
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
