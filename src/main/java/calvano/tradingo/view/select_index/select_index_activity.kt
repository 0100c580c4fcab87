/*
 * Shows equity and commodity index lists in two swipeable tabs, with a side drawer and a bottom
 * menu that start other screens. onCreate adds the tabs, hands their count to a fragment pager
 * adapter, links tabs and pager, then wires the drawer rows through menuSetting, which in turn
 * calls setUpMenu for the bottom bar. A broadcast receiver is registered on every onResume and
 * unregistered in onDestroy, and it closes the screen when it gets a matching "return.exitme"
 * broadcast. Drawer menu items are handled in onNavigationItemSelected, which closes the drawer
 * after each pick.
 */
package calvano.tradingo.view.select_index

import android.app.UiModeManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.calvano.trading.Utils.MyPref

import kotlinx.android.synthetic.main.activity_select_index.*

import calvano.tradingo.R
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.dashboard.dashboard
import calvano.tradingo.view.fund_transfer.fund_transfer
import calvano.tradingo.view.holdinglist.holdinglistactivity
import calvano.tradingo.view.login.LoginActivityNew
import calvano.tradingo.view.market.market_price
import calvano.tradingo.view.select_index.fragment.commodity_index
import calvano.tradingo.view.select_index.fragment.equity_index
import calvano.tradingo.view.watchlist.WatchList

class select_index_activity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * The page count is fixed at construction, so the number of tabs added before this adapter is
     * built decides how many pages exist. With a count of 2, positions 0 and 1 are the only ones
     * requested.
     */
    internal class FundTransferViewPagerAdapter(
        fm: FragmentManager,
        internal var mNumOfTabs: Int
    ) : FragmentStatePagerAdapter(fm) {

        override fun getCount(): Int {
            return mNumOfTabs
        }

        /**
         * A new fragment is created on each call; the state pager adapter calls this only when it
         * needs to build a page. Position 0 gives the equity list, and 1 or any other position
         * gives the commodity list.
         */
        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> return equity_index()
                1 -> return commodity_index()
            }
            return commodity_index()
        }

        /**
         * Once the tab layout is linked to the pager, tab labels are taken from these titles. Any
         * position past 1 has no title.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            when (position) {
                0 -> return "Equity Based"
                1 -> return "Commodity Based"
            }
            return null
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_index)

        supportActionBar?.hide()

        // Exactly two tabs are added here, so tabCount is 2 when the adapter is built below, which
        // gives the pager two pages.
        tab_layoutMarketsActivity.addTab(tab_layoutMarketsActivity.newTab().setText("Equity Based"))
        tab_layoutMarketsActivity.addTab(
            tab_layoutMarketsActivity.newTab().setText("Commodity Based")
        )
        tab_layoutMarketsActivity.tabGravity = TabLayout.GRAVITY_FILL

        val adapter = FundTransferViewPagerAdapter(
            supportFragmentManager,
            tab_layoutMarketsActivity.tabCount
        )

        vpPagerMarkets.adapter = adapter
        // Linking rebuilds the tabs from the adapter's page titles, so the labels set above are
        // replaced by those returned by getPageTitle.
        tab_layoutMarketsActivity!!.setupWithViewPager(vpPagerMarkets)

        // Finishing drops back to whatever screen lies beneath in the back stack.
        menuButtonMarkets.setOnClickListener {

            // finish
            finish()


        }

        // Must run after setContentView, because it looks up the drawer and bottom menu views by
        // id.
        menuSetting()


    }

    /**
     * Every branch falls through to close the drawer and return true, marking the item as handled.
     * Home also finishes this screen, while market indices starts another copy of this same screen
     * on top of the current one.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        when (item.itemId) {

            R.id.nav_home -> {
                startActivity(Intent(this, WatchList::class.java))
                this.finish()
            }
            R.id.nav_market_indices -> {
                startActivity(Intent(this, select_index_activity::class.java))
            }
            // Before opening the fund screen, the "Add" and "Get" preferences are reset to "0" and
            // page "0" is passed as an extra. The fund transfer row in menuSetting does the same.
            R.id.nav_funding -> {
                val intent = Intent(this, fund_transfer::class.java)
                intent.putExtra("pos", "0")
                MyPref.setValueToSharedPrefrence(this, "Add", "0")
                MyPref.setValueToSharedPrefrence(this, "Get", "0")
                startActivity(intent)

            }
            R.id.nav_holding -> {
                var intent = Intent(this, holdinglistactivity::class.java)
                intent.putExtra("menuPos", "1")
                intent.putExtra("positionPos", "1")
                startActivity(intent)

            }

            // A stored value of "NO" switches to night mode; any other value takes the else branch
            // and switches to day mode. In both cases the new value is saved, then this screen
            // finishes and the watch list opens with a slide animation.
            R.id.nav_theme -> {
                if (MyPref.getValueFromSharedPrefrence(this, "NIGHT-MODE").equals("NO")) {
                    val mUiModeManager = getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
                    mUiModeManager.nightMode = UiModeManager.MODE_NIGHT_YES;
                    MyPref.setValueToSharedPrefrence(this, "NIGHT-MODE", "YES")

                    val intent = Intent(
                        this,
                        WatchList::class.java
                    )
                    finish()
                    startActivity(intent)
                    overridePendingTransition(
                        R.anim.slide_from_right,
                        R.anim.slide_to_left
                    )


                } else {
                    val mUiModeManager = getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
                    mUiModeManager.nightMode = UiModeManager.MODE_NIGHT_NO;
                    MyPref.setValueToSharedPrefrence(this, "NIGHT-MODE", "NO")

                    val intent = Intent(
                        this,
                        WatchList::class.java
                    )
                    finish()
                    startActivity(intent)
                    overridePendingTransition(
                        R.anim.slide_from_right,
                        R.anim.slide_to_left
                    )

                }
            }
        }

        var drawer: DrawerLayout = findViewById(R.id.drawer_layout)
        drawer.closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * unregisterReceiver throws IllegalArgumentException when the receiver is not registered. Only
     * that case, found by its message text, is logged and ignored; any other
     * IllegalArgumentException is thrown again, and then super.onDestroy is not reached.
     */
    override fun onDestroy() {
        try {
            Log.e("ExitApp", "OnDestroyCalled")
            unregisterReceiver(exitMeBroadCast);
        } catch (e: IllegalArgumentException) {
            if (e.message!!.contains("Receiver not registered")) {
                // Ignore this exception. This is exactly what is desired
                Log.i("TAG", "Tried to unregister the receiver when it's not registered");
            } else {
                // unexpected, re-throw
                throw e;
            }
        }
        super.onDestroy()

    }

    /**
     * Registration happens on each resume, so the receiver listens for the exit action whenever
     * this screen has come to the foreground.
     */
    override fun onResume() {
        super.onResume()
        val filter = IntentFilter();
        filter.addAction("return.exitme");
        registerReceiver(exitMeBroadCast, filter)
    }

    /**
     * Both extras are logged, then the screen finishes only when method is "FinishActivity" and
     * data is "true". For example, method "FinishActivity" with data "false" leaves the screen
     * open.
     */
    private val exitMeBroadCast = object : BroadcastReceiver() {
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
     * Only closes the drawer when it is open on the start side; if it is already closed, nothing
     * happens.
     */
    fun toggleNavigation() {
        var drawer: DrawerLayout = findViewById(R.id.drawer_layout)

        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Each drawer row closes the drawer and then starts its screen. Holdings and positions open
     * the same holding list and differ only in menuPos, "1" versus "2". Fund transfer and passbook
     * open the same fund screen with pos "0" and "2", and both reset "Add" and "Get" to "0" first.
     */
    fun menuSetting() {

        findViewById<LinearLayout>(R.id.left_fundtransfer).setOnClickListener {

            toggleNavigation()

            val intent = Intent(this, fund_transfer::class.java)
            intent.putExtra("pos", "0")
            MyPref.setValueToSharedPrefrence(this, "Add", "0")
            MyPref.setValueToSharedPrefrence(this, "Get", "0")
            startActivity(intent)


        }

        findViewById<LinearLayout>(R.id.left_holdings).setOnClickListener {

            toggleNavigation()

            var intent = Intent(this, holdinglistactivity::class.java)
            intent.putExtra("menuPos", "1")
            intent.putExtra("positionPos", "1")
            startActivity(intent)
        }

        findViewById<LinearLayout>(R.id.left_positons).setOnClickListener {

            toggleNavigation()

            var intent = Intent(this, holdinglistactivity::class.java)
            intent.putExtra("menuPos", "2")
            intent.putExtra("positionPos", "1")
            startActivity(intent)

        }

        findViewById<LinearLayout>(R.id.left_passbook).setOnClickListener {

            toggleNavigation()

            var intent = Intent(this, fund_transfer::class.java)
            intent.putExtra("pos", "2")
            MyPref.setValueToSharedPrefrence(this, "Add", "0")
            MyPref.setValueToSharedPrefrence(this, "Get", "0")
            startActivity(intent)

        }

        // Calls dashboard.signOut(false), then opens the login screen and finishes this one with
        // the slide animation.
        findViewById<LinearLayout>(R.id.left_logout).setOnClickListener {

            dashboard.signOut(false)

            startActivity(Intent(this, LoginActivityNew::class.java))
            finish()
            overridePendingTransition(
                R.anim.slide_from_right,
                R.anim.slide_to_left
            )


        }

        // The bottom bar is set up only after the drawer rows are wired.
        setUpMenu()


    }

    /**
     * Marks the market entry as the current one: its icon and text use the selected drawable and
     * colour, while home, watch list, ask and reports use the normal ones. It then attaches click
     * handlers to each bottom menu entry.
     */
    fun setUpMenu() {

        findViewById<ImageView>(R.id.homeMenu).setImageResource(
            R.drawable.bottom_home
        )

        findViewById<FiraSans_TextView>(R.id.homeMenuText).setTextColor(
            resources.getColor(R.color.bottomMenuTextColor)
        )

        findViewById<ImageView>(R.id.watchListMenu).setImageResource(
            R.drawable.bottom_watchlist
        )


        findViewById<FiraSans_TextView>(R.id.watchListMenuText).setTextColor(
            resources.getColor(R.color.bottomMenuTextColor)
        )

        findViewById<ImageView>(R.id.askMenu).setImageResource(
            R.drawable.bottom_ask
        )


        findViewById<FiraSans_TextView>(R.id.askMenuText).setTextColor(
            resources.getColor(R.color.bottomMenuTextColor)
        )


        findViewById<ImageView>(R.id.marketMenu).setImageResource(
            R.drawable.bottom_market_selected
        )

        findViewById<FiraSans_TextView>(R.id.marketMenuText).setTextColor(
            resources.getColor(R.color.bottomMenuSelectedColor)
        )


        findViewById<ImageView>(R.id.reportsMenu).setImageResource(
            R.drawable.bottom_reports
        )

        findViewById<FiraSans_TextView>(R.id.reportsMenuText).setTextColor(
            resources.getColor(R.color.bottomMenuTextColor)
        )

        findViewById<LinearLayout>(R.id.menuHomeLL).setOnClickListener {

            var intent = Intent(this, dashboard::class.java)
            startActivity(intent)

        }

        findViewById<LinearLayout>(R.id.menuWatchlistLL).setOnClickListener {

            var intent = Intent(this, WatchList::class.java)
            startActivity(intent)
        }

        findViewById<LinearLayout>(R.id.menuAskLL).setOnClickListener {
        }

        // The market entry starts the market price screen, not this index screen.
        findViewById<LinearLayout>(R.id.menuMarketLL).setOnClickListener {

            var intent = Intent(this, market_price::class.java)
            startActivity(intent)

        }

        findViewById<LinearLayout>(R.id.menuReportsLL).setOnClickListener {
        }

    }

}
