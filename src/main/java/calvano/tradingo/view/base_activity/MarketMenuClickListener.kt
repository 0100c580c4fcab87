/*
 * Switches the home screen to the Markets page when its bottom-bar item is tapped. The handler
 * first disables the four menu containers, then sets the title and moves vpHomeScreen to page 3.
 * Next it repaints all five icon and label pairs so that only Markets appears selected. Last, it
 * posts MenuEnableRunnable with a zero delay, so the containers stay disabled until this click has
 * finished. A disabled view does not respond to clicks, so a second tap cannot start another
 * switch in between.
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

/**
 * Bottom-bar handler for the Markets tab. The activity stays public so MenuEnableRunnable
 * can reach the menu layouts after the switch.
 */
internal class MarketMenuClickListener(val activity: BaseActivity) : View.OnClickListener {

    override fun onClick(view: View) {

        //disable all bottom menu buttons
        activity.findViewById<LinearLayout>(R.id.menuHomeLL).isEnabled = false
        activity.findViewById<LinearLayout>(R.id.menuWatchlistLL).isEnabled = false
        activity.findViewById<LinearLayout>(R.id.menuMarketLL).isEnabled = false
        activity.findViewById<LinearLayout>(R.id.menuReportsLL).isEnabled = false

        activity.findViewById<Montserrat_TextView>(R.id.homeTitlebar).text = "Markets"
        // Page 3 is the Markets page and ReportsMenuClickListener uses 4, so reordering the
        // pager's pages means changing both listeners.
        activity.findViewById<SwipeLockableViewPager>(R.id.vpHomeScreen).currentItem = 3

        activity.findViewById<ImageView>(R.id.homeMenu).setImageResource(R.drawable.bottom_home)
        activity.findViewById<FiraSans_TextView>(R.id.homeMenuText).setTextColor(activity.resources.getColor(R.color.bottomMenuTextColor))

        activity.findViewById<ImageView>(R.id.watchListMenu).setImageResource(R.drawable.bottom_watchlist)
        activity.findViewById<FiraSans_TextView>(R.id.watchListMenuText).setTextColor(activity.resources.getColor(R.color.bottomMenuTextColor))

        activity.findViewById<ImageView>(R.id.askMenu).setImageResource(R.drawable.bottom_ask)
        activity.findViewById<FiraSans_TextView>(R.id.askMenuText).setTextColor(activity.resources.getColor(R.color.bottomMenuTextColor))

        // Markets is the only item given its selected drawable and bottomMenuSelectedColor. Every
        // other item is reset, so an earlier selection does not stay highlighted.
        activity.findViewById<ImageView>(R.id.marketMenu).setImageResource(R.drawable.bottom_market_selected)
        activity.findViewById<FiraSans_TextView>(R.id.marketMenuText).setTextColor(activity.resources.getColor(R.color.bottomMenuSelectedColor))

        activity.findViewById<ImageView>(R.id.reportsMenu).setImageResource(R.drawable.bottom_reports)
        activity.findViewById<FiraSans_TextView>(R.id.reportsMenuText).setTextColor(activity.resources.getColor(R.color.bottomMenuTextColor))

        //re-enable the menu items on the next pass of the message loop
        Handler().postDelayed(MenuEnableRunnable(this), 0)
    }
}
