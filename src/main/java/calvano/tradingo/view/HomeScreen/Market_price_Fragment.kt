/*
 * Shows a two-page market screen, Indices and Market Movers, in a tabbed ViewPager inside this
 * fragment's own layout, hides its title bar and opens the drawer from the menu icon. While the
 * fragment is resumed, a broadcast receiver listens on the "update.menu_selection" action.
 * Registering in onResume and unregistering in onPause must stay paired. If they do not, the
 * receiver leaks or unregistering throws. When the market screen is visible, selection "3" arrives
 * and the first page is showing, the receiver sends "3.1" on that same action.
 */
package calvano.tradingo.view.HomeScreen

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import calvano.tradingo.R
import calvano.tradingo.view.market.HomeActivity
import calvano.tradingo.view.market.fragment.indices
import calvano.tradingo.view.market.fragment.market

class Market_price_Fragment : Fragment() {
    fun newInstance(): Market_price_Fragment {
        return Market_price_Fragment()
    }


    override fun onResume() {
        super.onResume()
        val intentFilter = IntentFilter();
        intentFilter.addAction("update.menu_selection");
        activity!!.registerReceiver(getLiveFeedService, intentFilter);

    }

    /**
     * Placed before super.onPause so that each onResume registration is undone exactly once.
     */
    override fun onPause() {
        activity!!.unregisterReceiver(getLiveFeedService)
        super.onPause()
    }

    // Re-broadcasts menu selection "3" as "3.1" while the first page is shown
    private val getLiveFeedService = object : BroadcastReceiver() {
        // Example: data "3" with method "menu_selection" while page 0 is showing sends "3.1". This
        // receiver also receives that broadcast, but "3.1" fails the data check, so nothing is
        // sent again.
        override fun onReceive(context: Context, intent: Intent) {
            val data = intent.getStringExtra("data")
            val method = intent.getStringExtra("method")
            Log.e("BroadCastMarket", data)
            Log.e("BroadCastMarket", method)
            if (HomeActivity.isMarketVisible()) {
                if (method == "menu_selection") {
                    if (data == "3") {
                        // currentItem is compared as text, so only index 0 (Indices) triggers the
                        // re-broadcast. Any other page, or a missing pager, does nothing.
                        if (requireView().findViewById<ViewPager>(R.id.vpPagerMarkets) != null) {
                            val tableLayout = requireView().findViewById<ViewPager>(R.id.vpPagerMarkets)
                            if (tableLayout.currentItem.toString() == "0") {
                                val it = Intent("update.menu_selection")
                                it.putExtra("data", "3.1")
                                it.putExtra("method", "menu_selection")
                                activity!!.sendBroadcast(it)
                            }
                        }


                    }
                }
            }

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.activity_market_price, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (isAdded) {
            updateUI()
        } else {
            Log.e("market fragment", " already added")
        }
    }

    fun updateUI() {
        requireView().findViewById<RelativeLayout>(R.id.titleBar_market).visibility =
            View.GONE
        // Both tabs are added first so that tabCount reads 2 when the adapter is built.
        // setupWithViewPager then rebuilds the tabs from the adapter's page titles.
        requireView().findViewById<TabLayout>(R.id.tab_layoutMarketsActivity)
            .addTab(
                requireView().findViewById<TabLayout>(R.id.tab_layoutMarketsActivity).newTab()
                    .setText("Indices"))
        requireView().findViewById<TabLayout>(R.id.tab_layoutMarketsActivity)
            .addTab(
                requireView().findViewById<TabLayout>(R.id.tab_layoutMarketsActivity).newTab()
                    .setText("Market Movers"))
        requireView().findViewById<TabLayout>(R.id.tab_layoutMarketsActivity).tabGravity =
            TabLayout.GRAVITY_FILL
        val adapter = FundTransferViewPagerAdapter(
            childFragmentManager,
            requireView().findViewById<TabLayout>(R.id.tab_layoutMarketsActivity).tabCount
        )
        requireView().findViewById<ViewPager>(R.id.vpPagerMarkets).adapter = adapter
        requireView().findViewById<TabLayout>(R.id.tab_layoutMarketsActivity).setupWithViewPager(
            requireView().findViewById<ViewPager>(R.id.vpPagerMarkets)
        )


        requireView().findViewById<ImageView>(R.id.menuButtonMarkets).setOnClickListener {
            // The drawer is looked up in this fragment's own view, so drawer_layout must be part
            // of activity_market_price, or the !! throws when the icon is tapped.
            requireView().findViewById<DrawerLayout>(R.id.drawer_layout)!!.openDrawer(Gravity.LEFT)
        }

    }


    /**
     * The page count is fixed when the adapter is built. Pages are created on demand through
     * getItem and may be destroyed and recreated as the user swipes.
     */
    class FundTransferViewPagerAdapter(fm: FragmentManager, internal var mNumOfTabs: Int) :
        FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            var fragment: Fragment? = null
            // Any position above 1 falls back to a new indices page, so a count above 2 would
            // repeat Indices.
            when (position) {
                0 -> fragment =
                    indices()
                1 -> fragment = market()
                else -> fragment =
                    indices()
            }
            return fragment
        }

        override fun getCount(): Int {
            return mNumOfTabs
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Titles must follow the same order as getItem, because setupWithViewPager labels the
            // tabs from here. Positions past 1 get no title.
            when (position) {
                0 -> return "Indices"
                1 -> return "Market Movers"
            }
            return null
        }
    }
}
