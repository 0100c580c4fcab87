/*
 * Shows account limits as one or two pages, equity and commodity, in a tab bar over a view pager,
 * with the pages chosen from the enabled-exchange codes in shared preferences and the
 * "defaultPosition" intent extra. onCreate stores that extra, then calls updateUI, which picks one
 * of the two nested pager adapters, registers the connectivity receiver and wires the drawer,
 * search and notification buttons. onResume registers this activity as the connectivity listener
 * and registers the exit broadcast receiver. onDestroy unregisters both receivers, and the exit
 * receiver closes the activity on a matching broadcast.
 */
package calvano.tradingo.view.market

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.calvano.trading.Utils.MyPref

import kotlinx.android.synthetic.main.activity_limits.*

import calvano.tradingo.R
import calvano.tradingo.utils.AppUtilsJava
import calvano.tradingo.utils.ConnectivityReceiver
import calvano.tradingo.view.base_activity.BaseActivity2
import calvano.tradingo.view.market.fragment.commodityLimits
import calvano.tradingo.view.market.fragment.equityLimits
import calvano.tradingo.view.notification.notification_activity
import calvano.tradingo.view.search.SearchActivity

class limitsDetails : BaseActivity2(), ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * Set to true in updateUI when the enabled-exchange string holds any equity code. It is never
     * reset within this class.
     */
    var equityButtonEnable = false
    /**
     * Set to true in updateUI when the enabled-exchange string holds "mcx_fo" or "ncx_fo".
     */
    var commodityEnable = false
    /**
     * Label for the lone tab when only one page is shown. It is passed to
     * FundTransferViewPagerAdapterOnetab, which returns it as page 0's title.
     */
    var tabMenuString: String = ""
    var limitOptions = 2
    /**
     * "1" favours equity and "2" favours commodity. An empty value means no preference, and
     * updateUI then decides from the exchange flags alone.
     */
    var defaultPosition: String = ""
    private val connectivityReceiver = ConnectivityReceiver()

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_limits
    }

    override fun getExtendedClassName(): String {
        return localClassName
    }

    override fun getSelectedFragmentPosition(): String {
        return ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResourceId())

        // The caller must pass a "defaultPosition" extra, because a missing one makes !! throw
        // here.
        defaultPosition = intent.getStringExtra("defaultPosition")!!



        // Runs after defaultPosition is assigned, since every branch in updateUI reads it.
        updateUI()

    }

    /**
     * Finishes the activity only when a "return.exitme" broadcast carries method "FinishActivity"
     * and data "true".
     */
    private val exitMeBroadCast: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val re = intent.getStringExtra("data")
            val method = intent.getStringExtra("method")
            Log.e("ExitApp", re.toString())
            Log.e("ExitApp", method.toString())

            // equals on a nullable String returns false for null, so a broadcast without these
            // extras is ignored.
            if (method.equals("FinishActivity") && re.equals("true")) {
                Log.e("ExitApp", "Final")
                finish()
            }
        }
    }

    fun updateUI() {
        // Each operand reads the preference again and matches a substring. For example,
        // "nse_cm,mcx_fo" sets both flags, and "mcx_fo" alone sets only commodityEnable.
        if (MyPref.getValueFromSharedPrefrence(this, "exchEnabled").contains("nse_fo") ||
            MyPref.getValueFromSharedPrefrence(this, "exchEnabled").contains("bse_fo") ||
            MyPref.getValueFromSharedPrefrence(this, "exchEnabled").contains("nse_cm") ||
            MyPref.getValueFromSharedPrefrence(this, "exchEnabled").contains("bse_cm") ||
            MyPref.getValueFromSharedPrefrence(this, "exchEnabled").contains("cde_fo") ||
            MyPref.getValueFromSharedPrefrence(this, "exchEnabled").contains("bcs_fo")
        ) {
            equityButtonEnable = true
        }
        if (MyPref.getValueFromSharedPrefrence(this, "exchEnabled").contains("mcx_fo") ||
            MyPref.getValueFromSharedPrefrence(
                this,
                "exchEnabled"
            ).contains("ncx_fo")
        ) {
            commodityEnable = true
        }

        // defaultPosition is already a non-null String, so toString does not change it.
        if (defaultPosition.toString().isNotEmpty()) {

            if (equityButtonEnable && commodityEnable) {


                tab_layoutMarketsActivity.addTab(tab_layoutMarketsActivity.newTab().setText("EQUITY"))
                tab_layoutMarketsActivity.addTab(tab_layoutMarketsActivity.newTab().setText("COMMODITY"))
                tab_layoutMarketsActivity.tabGravity = TabLayout.GRAVITY_FILL

                val adapter = FundTransferViewPagerAdapter(
                    supportFragmentManager,
                    tab_layoutMarketsActivity.tabCount
                )
                vpPagerMarkets.adapter = adapter

                // "1" opens on page 0 (equity). Any other value, for example "2", opens on page 1
                // (commodity).
                if (defaultPosition == "1") {
                    vpPagerMarkets.currentItem = 0
                } else {
                    vpPagerMarkets.currentItem = 1
                }
            } else {

                // With only one group enabled, the page shown follows defaultPosition, not the
                // flags. A value other than "1" or "2" leaves the pager without an adapter.
                if (defaultPosition == "1") {
                    tab_layoutMarketsActivity.addTab(
                        tab_layoutMarketsActivity.newTab().setText("EQUITY")
                    )
                    tabMenuString = "EQUITY"
                    // Arguments are a page count of 1 and tabpos 0, which makes the only page
                    // equityLimits.
                    val adapter = FundTransferViewPagerAdapterOnetab(
                        supportFragmentManager,
                        1,
                        0,
                        tabMenuString
                    )
                    vpPagerMarkets.adapter = adapter
                } else if (defaultPosition == "2") {
                    tab_layoutMarketsActivity.addTab(
                        tab_layoutMarketsActivity.newTab().setText("COMMODITY")
                    )
                    tabMenuString = "COMMODITY"
                    val adapter = FundTransferViewPagerAdapterOnetab(
                        supportFragmentManager, 1, 1,
                        tabMenuString
                    )
                    vpPagerMarkets.adapter = adapter
                }

                tab_layoutMarketsActivity.tabGravity = TabLayout.GRAVITY_FILL
            }

        } else {
            // With no default position, a two-page pager opens on page 0, equity.
            if (equityButtonEnable && commodityEnable) {
                tab_layoutMarketsActivity.addTab(tab_layoutMarketsActivity.newTab().setText("EQUITY"))
                tab_layoutMarketsActivity.addTab(tab_layoutMarketsActivity.newTab().setText("COMMODITY"))
                tab_layoutMarketsActivity.tabGravity = TabLayout.GRAVITY_FILL

                val adapter = FundTransferViewPagerAdapter(
                    supportFragmentManager, tab_layoutMarketsActivity.tabCount
                )
                vpPagerMarkets.adapter = adapter


            } else {
                tab_layoutMarketsActivity.addTab(
                    tab_layoutMarketsActivity.newTab().setText("EQUITY")
                )
                // If neither flag is set, this falls to the else branch, so the commodity page is
                // shown.
                if (equityButtonEnable) {
                    tabMenuString = "EQUITY"
                    val adapter = FundTransferViewPagerAdapterOnetab(
                        supportFragmentManager, 1, 0,
                        tabMenuString
                    )
                    vpPagerMarkets.adapter = adapter
                } else {
                    tabMenuString = "COMMODITY"
                    val adapter = FundTransferViewPagerAdapterOnetab(
                        supportFragmentManager, 1, 1,
                        tabMenuString
                    )
                    vpPagerMarkets.adapter = adapter
                }

                tab_layoutMarketsActivity.tabGravity = TabLayout.GRAVITY_FILL

            }
        }
        // Registered here rather than in onResume. onDestroy unregisters it unconditionally, which
        // relies on updateUI having run from onCreate.
        registerReceiver(connectivityReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        initSlideMenu()
        setUpMenu()

        val actionBar = supportActionBar
        actionBar?.hide()
        // setupWithViewPager rebuilds the tabs from the adapter's getCount and getPageTitle. The
        // tab labels added above are replaced, so the visible text comes from the adapters and
        // tabMenuString.
        tab_layoutMarketsActivity.setupWithViewPager(vpPagerMarkets)

        findViewById<ImageView>(R.id.menuButtonLimits).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Opens the navigation drawer from the left edge of drawer_layout.
                findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.LEFT)

            }
        })

        findViewById<ImageView>(R.id.searchBtnLimit).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {

                // Opens SearchActivity with an empty watch list, a null item list and the action
                // "search".
                var intent: Intent = Intent(this@limitsDetails, SearchActivity::class.java)
                intent.putExtra("WatchList", "")
                intent.putStringArrayListExtra("item", null)
                intent.putExtra("action", "search")
                startActivity(intent)
            }

        })
        findViewById<ImageView>(R.id.notificationBtnLimit).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {

                // Opens notification_activity with an empty position and openPlaceOrderDirect set
                // to false.
                var intent: Intent = Intent(this@limitsDetails, notification_activity::class.java)
                intent.putExtra("pos", "")
                intent.putExtra("openPlaceOrderDirect", false)
                startActivity(intent)
            }

        })


    }

    /**
     * The connectivity receiver is released first. The exit receiver is guarded: only an
     * IllegalArgumentException whose message says "Receiver not registered" is logged and
     * swallowed, and any other one is rethrown.
     */
    override fun onDestroy() {
        unregisterReceiver(connectivityReceiver)
        try {
            Log.e("ExitApp", "OnDestroyCalled")
            unregisterReceiver(exitMeBroadCast)
        } catch (e: IllegalArgumentException) {
            if (e.message!!.contains("Receiver not registered")) {
                Log.i("TAG", "Tried to unregister the receiver when it's not registered")
            } else {
                throw e;
            }
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // Makes this activity the target of onNetworkConnectionChanged callbacks.
        ConnectivityReceiver.setConnectivityReceiverListener(this)

        val filter = IntentFilter()
        filter.addAction("return.exitme")
        // The exit receiver is registered here on resume and unregistered in onDestroy.
        registerReceiver(exitMeBroadCast, filter)
    }

    /**
     * Shows the no-internet dialog on loss of connection and dismisses it when the connection
     * returns.
     */
    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        if (!isConnected) {
            AppUtilsJava.showDialogInternetNotAvailable(this)
        } else {
            AppUtilsJava.dismissDialogInternetNotAvailable()
        }
    }



    /**
     * Two-page adapter: position 0 is equityLimits and any other position is commodityLimits. The
     * page count comes from the tab count, which is 2 at the call sites.
     */
    class FundTransferViewPagerAdapter(fm: FragmentManager,
                                       internal var mNumOfTabs: Int) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> equityLimits()
                1 -> commodityLimits()
                else -> commodityLimits()

            }
        }

        override fun getCount(): Int {
            return mNumOfTabs
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return when (position) {
                0 -> "EQUITY"
                1 -> "COMMODITY"
                else -> null
            }
        }
    }

    /**
     * Single-page adapter: tabpos 0 puts equityLimits at position 0, and any other tabpos puts
     * commodityLimits there. Page 0's title is tabmenuString.
     */
    class FundTransferViewPagerAdapterOnetab(fm: FragmentManager, internal var mNumOfTabs: Int,
                                             internal var tabpos: Int, internal var tabmenuString: String) :
            FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> if (tabpos == 0) {
                    equityLimits()
                } else {
                    commodityLimits()
                }
                else -> commodityLimits()

            }
        }

        override fun getCount(): Int {
            return mNumOfTabs
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return when (position) {
                0 -> tabmenuString
                1 -> "COMMODITY"
                else -> null
            }
        }
    }

    /**
     * Ties the drawer to the toolbar through an ActionBarDrawerToggle. syncState aligns the toggle
     * icon with the drawer's current open or closed state.
     */
    private fun initSlideMenu() {
        supportActionBar?.hide()
        val drawer = findViewById<View>(R.id.drawer_layout) as DrawerLayout
        val navigationView = findViewById<View>(R.id.nav_view) as NavigationView

        val toggle = ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawer.addDrawerListener(toggle)
        toggle.syncState()


    }
}
