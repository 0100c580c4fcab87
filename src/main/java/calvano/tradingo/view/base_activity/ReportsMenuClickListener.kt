/*
 * Switches the home screen to the Reports page. It disables the four bottom-menu containers, sets
 * the title and moves vpHomeScreen to page 4. It then repaints the five bottom items so that only
 * Reports uses its selected drawable and bottomMenuSelectedColor. Finally it posts
 * ReportsMenuEnableRunnable, which re-enables the same four containers. The zero delay still
 * defers that step until this handler returns, so the containers stay disabled for the rest of the
 * click.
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

internal class ReportsMenuClickListener(val activity: BaseActivity) : View.OnClickListener {

    override fun onClick(view: View) {

        //disable all bottom menu buttons
        activity.findViewById<LinearLayout>(R.id.menuHomeLL).isEnabled = false
        activity.findViewById<LinearLayout>(R.id.menuWatchlistLL).isEnabled = false
        activity.findViewById<LinearLayout>(R.id.menuMarketLL).isEnabled = false
        activity.findViewById<LinearLayout>(R.id.menuReportsLL).isEnabled = false

        activity.findViewById<Montserrat_TextView>(R.id.homeTitlebar).text = "Reports"
        // Page 4 comes right after the Markets page at 3, so both listeners must follow the
        // pager's page order.
        activity.findViewById<SwipeLockableViewPager>(R.id.vpHomeScreen).currentItem = 4

        activity.findViewById<ImageView>(R.id.homeMenu).setImageResource(R.drawable.bottom_home)
        activity.findViewById<FiraSans_TextView>(R.id.homeMenuText).setTextColor(activity.resources.getColor(R.color.bottomMenuTextColor))

        activity.findViewById<ImageView>(R.id.watchListMenu).setImageResource(R.drawable.bottom_watchlist)
        activity.findViewById<FiraSans_TextView>(R.id.watchListMenuText).setTextColor(activity.resources.getColor(R.color.bottomMenuTextColor))

        // The ask item gets its icon and label reset here, but it has no container among the four
        // disabled above.
        activity.findViewById<ImageView>(R.id.askMenu).setImageResource(R.drawable.bottom_ask)
        activity.findViewById<FiraSans_TextView>(R.id.askMenuText).setTextColor(activity.resources.getColor(R.color.bottomMenuTextColor))

        activity.findViewById<ImageView>(R.id.marketMenu).setImageResource(R.drawable.bottom_market)
        activity.findViewById<FiraSans_TextView>(R.id.marketMenuText).setTextColor(activity.resources.getColor(R.color.bottomMenuTextColor))

        activity.findViewById<ImageView>(R.id.reportsMenu).setImageResource(R.drawable.bottom_report_selected)
        activity.findViewById<FiraSans_TextView>(R.id.reportsMenuText).setTextColor(activity.resources.getColor(R.color.bottomMenuSelectedColor))

        //re-enable the menu items on the next pass of the message loop
        Handler().postDelayed(ReportsMenuEnableRunnable(this), 0)
    }
}
