package calvano.tradingo.watchlist

import calvano.tradingo.Session
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import calvano.tradingo.R
import calvano.tradingo.view.HomeScreen.WatchList_Fragment
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.market.HomeActivity
import calvano.tradingo.view.place_order.PlaceOrderActivityTwoNew
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

/** The watch list page of the home screen, the edit screen and the quote sheet, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class WatchlistTest {

    private val user get() = StubServer.state().users["TEST01"]!!

    @Before
    fun setUp() = Session.start()

    private fun openWatchlistPage(): HomeActivity {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.menuWatchlistLL).performClick()
        return home
    }

    private fun rows(home: android.app.Activity) = home.findViewById<RecyclerView>(R.id.watchRecycleView).adapter?.itemCount ?: 0

    @Test
    fun showsTheDefaultWatchlistAndSwitchesToAnother() {
        val home = openWatchlistPage()
        val first = user.defaultWatchlist
        Session.waitFor("the default list's scrips") { rows(home) == user.watchlist(first).scrips.size }
        assertEquals(first, home.findViewById<FiraSans_TextView>(R.id.nameOfWatchlist).text.toString())

        home.findViewById<View>(R.id.nameOfWatchlist).performClick()
        val names = home.findViewById<ListView>(R.id.watchListItems)
        val other = names.adapter.getItem(0).toString()
        names.performItemClick(null, 0, 0)
        Session.waitFor("the other list's scrips") {
            home.findViewById<FiraSans_TextView>(R.id.nameOfWatchlist).text.toString() == other &&
                rows(home) == user.watchlist(other).scrips.size
        }
    }

    @Test
    fun aTappedScripOpensTheQuoteSheetAndBuyOpensTheOrderScreen() {
        val home = openWatchlistPage()
        val list = home.findViewById<RecyclerView>(R.id.watchRecycleView)
        Session.waitFor("the scrips") { list.childCount > 0 }
        list.getChildAt(0).performClick()
        val tabs = home.findViewById<ViewPager>(R.id.vpPagerHomeScreen).adapter!!
        assertEquals(listOf("QUOTES", "MARKET DEPTH", "ANALYSIS"), (0 until tabs.count).map { tabs.getPageTitle(it).toString() })
        val page = home.supportFragmentManager.fragments.filterIsInstance<WatchList_Fragment>().first()
        Session.waitFor("the quote") { page.quotesAPIResponse != null }

        home.findViewById<Button>(R.id.buyButtonHomeScreen).performClick()
        Session.waitFor("the order screen") {
            shadowOf(home).peekNextStartedActivity()?.component?.className == PlaceOrderActivityTwoNew::class.java.name
        }
        val order = shadowOf(home).nextStartedActivity
        assertEquals("B", order.getStringExtra("OrderType"))
        assertFalse(order.getStringExtra("token").isNullOrEmpty())
    }
}
