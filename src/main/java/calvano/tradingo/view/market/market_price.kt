/*
 * Market screen that shows two tabbed pages (indices and market movers) in a swipeable pager, with
 * a left navigation drawer and a bottom menu bar. onCreate builds the tabs first, then sizes the
 * pager adapter from the tab count, links the tabs to the pager, and wires the header buttons. It
 * then calls menuSetting, which wires the drawer items and hands off to setUpMenu for the bottom
 * bar. A broadcast receiver is registered in onResume and unregistered in onDestroy, and it
 * finishes the screen when a matching exit message arrives.
 */
package calvano.tradingo.view.market

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.calvano.trading.Utils.MyPref

import calvano.tradingo.R
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.dashboard.dashboard
import calvano.tradingo.view.fund_transfer.fund_transfer
import calvano.tradingo.view.holdinglist.holdinglistactivity
import calvano.tradingo.view.login.LoginActivityNew
import calvano.tradingo.view.market.fragment.indices
import calvano.tradingo.view.market.fragment.market
import calvano.tradingo.view.notification.notification_activity
import calvano.tradingo.view.search.SearchActivity
import calvano.tradingo.view.watchlist.WatchList

/**
 * Every view is looked up with findViewById at the point of use, so all ids must exist in
 * activity_market or the lookup fails at that call.
 */
class market_price : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_market)
        initSlideMenu()
        supportActionBar?.hide()

        // The two tabs are added so that tabCount reads 2 when the adapter is built below, and
        // that count is read only once.
        findViewById<TabLayout>(R.id.tab_layoutMarketsActivity)
            .addTab(findViewById<TabLayout>(R.id.tab_layoutMarketsActivity).newTab().setText("Indices"))
        findViewById<TabLayout>(R.id.tab_layoutMarketsActivity)
            .addTab(findViewById<TabLayout>(R.id.tab_layoutMarketsActivity).newTab().setText("Market Movers"))
        // GRAVITY_FILL spreads the tabs evenly across the full width of the bar.
        findViewById<TabLayout>(R.id.tab_layoutMarketsActivity).setTabGravity(TabLayout.GRAVITY_FILL)

        val vpPagerMarkets: ViewPager = findViewById(R.id.vpPagerMarkets)
        // The page count is fixed when the adapter is constructed: 2 here, taken from the tabs
        // just added.
        val adapter = FundTransferViewPagerAdapter(
            supportFragmentManager,
            findViewById<TabLayout>(R.id.tab_layoutMarketsActivity).tabCount
        )

        vpPagerMarkets.adapter = adapter

        // setupWithViewPager rebuilds the tab list from the adapter's page titles, so the labels
        // shown come from getPageTitle; the adapter must already be set on the pager.
        findViewById<TabLayout>(R.id.tab_layoutMarketsActivity)
            .setupWithViewPager(findViewById<ViewPager>(R.id.vpPagerMarkets))

        // Opens the navigation drawer from the left edge.
        findViewById<ImageView>(R.id.menuButtonMarkets).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.LEFT)
        }

        // Opens search in "search" mode with an empty WatchList extra and a null item list.
        findViewById<ImageView>(R.id.searchBtnMarketPrice).setOnClickListener {
            startActivity(
                Intent(this, SearchActivity::class.java)
                    .putExtra("WatchList", "")
                    .putStringArrayListExtra("item", null)
                    .putExtra("action", "search")
            )
        }

        // Opens notifications with an empty pos and openPlaceOrderDirect set to false.
        findViewById<ImageView>(R.id.notificationBtnMarketPrice).setOnClickListener {
            startActivity(
                Intent(this, notification_activity::class.java)
                    .putExtra("pos", "")
                    .putExtra("openPlaceOrderDirect", false)
            )
        }
        // Runs last, once the layout is inflated and the pager is set up; it also calls setUpMenu.
        menuSetting()
    }

    private fun initSlideMenu() {
        supportActionBar?.hide()
        val drawer: DrawerLayout = findViewById(R.id.drawer_layout)
        val navigationView: NavigationView = findViewById(R.id.nav_view)
        // The toggle links the drawer to the toolbar's navigation icon; syncState makes the icon
        // match the drawer's current open or closed state.
        val toggle = ActionBarDrawerToggle(
            this, drawer, findViewById<Toolbar>(R.id.toolbar),
            R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        drawer.addDrawerListener(toggle)
        toggle.syncState()
    }


    /**
     * Closes the drawer only if it is open at the START edge, and does nothing otherwise.
     */
    fun toggleNavigation() {
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(Gravity.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.START)
        }
    }

    /**
     * Each drawer item closes the drawer first, then starts its target screen.
     */
    fun menuSetting() {
        findViewById<LinearLayout>(R.id.left_fundtransfer).setOnClickListener {
            toggleNavigation()
            val i = Intent(this, fund_transfer::class.java)
            i.putExtra("pos", "0")
            // The "Add" and "Get" preferences are both reset to "0" before fund transfer opens
            // with pos "0"; the passbook item does the same with pos "2".
            MyPref.setValueToSharedPrefrence(this, "Add", "0")
            MyPref.setValueToSharedPrefrence(this, "Get", "0")
            startActivity(i)

        }

        findViewById<LinearLayout>(R.id.left_holdings).setOnClickListener {
            toggleNavigation()
            val i = Intent(this, holdinglistactivity::class.java)
            // Holdings and positions open the same screen and differ only in menuPos, "1" or "2";
            // positionPos is "1" for both.
            i.putExtra("menuPos", "1")
            i.putExtra("positionPos", "1")
            startActivity(i)
        }

        findViewById<LinearLayout>(R.id.left_positons).setOnClickListener {
            toggleNavigation()
            val i = Intent(this, holdinglistactivity::class.java)
            i.putExtra("menuPos", "2")
            i.putExtra("positionPos", "1")
            startActivity(i)
        }

        findViewById<LinearLayout>(R.id.left_passbook).setOnClickListener {
            toggleNavigation()
            val i = Intent(this, fund_transfer::class.java)
            MyPref.setValueToSharedPrefrence(this, "Add", "0")
            MyPref.setValueToSharedPrefrence(this, "Get", "0")
            i.putExtra("pos", "2")
            startActivity(i)
        }

        findViewById<LinearLayout>(R.id.left_logout).setOnClickListener {
            // Signs out with false, opens login and finishes this screen so it is dropped from the
            // back stack, then plays a slide animation.
            dashboard.signOut(false)
            startActivity(Intent(this, LoginActivityNew::class.java))
            finish()
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
        }

        setUpMenu()

    }

    /**
     * Highlights the market entry with its selected icon and color, and sets the other four
     * entries to the default look.
     */
    fun setUpMenu(){
        findViewById<ImageView>(R.id.homeMenu).setImageResource(R.drawable.bottom_home)
        findViewById<FiraSans_TextView>(R.id.homeMenuText).setTextColor(resources.getColor(R.color.bottomMenuTextColor))

        findViewById<ImageView>(R.id.watchListMenu).setImageResource(R.drawable.bottom_watchlist)
        findViewById<FiraSans_TextView>(R.id.watchListMenuText).setTextColor(resources.getColor(R.color.bottomMenuTextColor))

        findViewById<ImageView>(R.id.askMenu).setImageResource(R.drawable.bottom_ask)
        findViewById<FiraSans_TextView>(R.id.askMenuText).setTextColor(resources.getColor(R.color.bottomMenuTextColor))

        findViewById<ImageView>(R.id.marketMenu).setImageResource(R.drawable.bottom_market_selected)
        findViewById<FiraSans_TextView>(R.id.marketMenuText).setTextColor(resources.getColor(R.color.bottomMenuSelectedColor))

        findViewById<ImageView>(R.id.reportsMenu).setImageResource(R.drawable.bottom_reports)
        findViewById<FiraSans_TextView>(R.id.reportsMenuText).setTextColor(resources.getColor(R.color.bottomMenuTextColor))


        findViewById<LinearLayout>(R.id.menuHomeLL).setOnClickListener {
            startActivity(
                Intent(this, dashboard::class.java)
            )
        }

        findViewById<LinearLayout>(R.id.menuWatchlistLL).setOnClickListener {
            startActivity(
                Intent(this, WatchList::class.java)
            )
        }

        findViewById<LinearLayout>(R.id.menuAskLL).setOnClickListener {

        }

        // Tapping market starts a new instance of this same screen.
        findViewById<LinearLayout>(R.id.menuMarketLL).setOnClickListener {
            startActivity(
                Intent(this, market_price::class.java)
            )
        }

        findViewById<LinearLayout>(R.id.menuReportsLL).setOnClickListener {
        }
    }


    /**
     * Creates a fresh fragment for each position and reports as many pages as the number it was
     * given.
     */
    class FundTransferViewPagerAdapter(
        fm: FragmentManager,
        internal var mNumOfTabs: Int) : FragmentStatePagerAdapter(fm) {
        /**
         * Position 0 yields indices; position 1 and any other position yield market.
         */
        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> return indices()
                1 -> return market()
                else -> return market()

            }
        }

        /**
         * Returns the value passed in at construction, which is 2 here.
         */
        override fun getCount(): Int {
            return mNumOfTabs
        }

        /**
         * Titles for positions 0 and 1; any other position has no title.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            when (position) {
                0 -> return "Indices"
                1 -> return "Market Movers"
                else -> return null
            }
        }
    }


    // Finishes this screen when an exit broadcast asks activities to close
    private val exitMeBroadCast: BroadcastReceiver = object : BroadcastReceiver() {
        // Both extras must match before the screen finishes. For example, method "FinishActivity"
        // with data "true" finishes it. A missing extra arrives as null, and Kotlin's equals on a
        // null String returns false, so nothing happens.
        override fun onReceive(context: Context, intent: Intent) {
            val data = intent.getStringExtra("data")
            val method = intent.getStringExtra("method")
            Log.e("ExitApp", "$data")
            Log.e("ExitApp", "$method")
            if (method.equals("FinishActivity") && data.equals("true")) {
                Log.e("ExitApp", "Final")
                finish()
            }
        }
    }

    /**
     * An IllegalArgumentException whose message contains "Receiver not registered" is logged and
     * swallowed; any other one is rethrown. super.onDestroy runs only after the receiver is
     * handled.
     */
    override fun onDestroy() {
        try {
            Log.e("ExitApp", "OnDestroyCalled")
            unregisterReceiver(exitMeBroadCast)
        } catch (e: IllegalArgumentException) {
            if (e.message!!.contains("Receiver not registered")) {
                Log.i("TAG", "Tried to unregister the receiver when it's not registered")
            } else throw e
        }
        super.onDestroy()
    }

    /**
     * Registers the exit receiver for the "return.exitme" action every time the screen comes back
     * to the foreground.
     */
    override fun onResume() {
        super.onResume()
        val intentFilter = IntentFilter()
        intentFilter.addAction("return.exitme")
        registerReceiver(exitMeBroadCast, intentFilter)
    }

}
