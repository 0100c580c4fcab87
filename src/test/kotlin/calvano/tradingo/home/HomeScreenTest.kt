package calvano.tradingo.home

import android.content.Intent
import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.calvano.trading.Utils.MyPref
import calvano.tradingo.R
import calvano.tradingo.view.forgot_client_code.webViewActivity
import calvano.tradingo.view.holdinglist.holdinglistactivity
import calvano.tradingo.view.login.LoginActivityNew
import calvano.tradingo.view.market.HomeActivity
import calvano.tradingo.view.orderbook.orderbook
import calvano.tradingo.view.search_for_sidebar.SearchActivityForSidebar
import calvano.tradingo.utils.SwipeLockableViewPager
import calvano.tradingo.utils.WebsocketClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog
import stubs.server.StubServer

/** The home screen's five jobs, through HomeActivity with the stand-in server in-process. */
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {

    private lateinit var controller: ActivityController<HomeActivity>
    private val home get() = controller.get()

    /** A signed-in TEST01 session, with the preferences the sign-in leaves behind (default indices). */
    @Before
    fun signIn() {
        StubServer.start()
        StubServer.reset()
        StubServer.state().pricesMove = false
        // A new process has no feed subscription yet; this JVM keeps the previous test's.
        WebsocketClient.lastSubscribedPipeSymbol = ""
        val ctx = RuntimeEnvironment.getApplication()
        val prefs = mapOf(
            "userid" to "TEST01", "sAccountId" to "TEST01", "userSessionId" to StubServer.login("TEST01"),
            "access_token" to "token", "s_prdt_ali" to "CNC:CNC||MIS:MIS||NRML:NRML", "UUID" to "device-1",
            "exchEnabled" to StubServer.state().users["TEST01"]!!.exchEnabled,
            "GetAccountInfo" to "{\"accountName\":\"TEST USER ONE\",\"accountId\":\"TEST01\"}",
            "FirstIndex" to "Nifty 50", "FirstIndexExchange" to "nse_cm", "FirstIndexType" to "INDEX", "FirstIndexTK" to "Nifty 50",
            "SecondIndex" to "SENSEX", "SecondIndexExchange" to "bse_cm", "SecondIndexType" to "INDEX", "SecondIndexTK" to "SENSEX",
            "DashboardShowCaseOpened" to "TRUE", "ReportsShowCaseOpened" to "TRUE", "watchlistSortId" to "0"
        )
        prefs.forEach { (k, v) -> MyPref.setValueToSharedPrefrence(ctx, k, v) }
        controller = Robolectric.buildActivity(HomeActivity::class.java, Intent().putExtra("pos", "0")).setup()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until the condition holds (replies arrive on OkHttp threads), at most 10 s. */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            if (condition()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun text(id: Int) = home.findViewById<TextView>(id).text.toString()
    private fun click(id: Int, within: Int = android.R.id.content) { home.findViewById<android.view.View>(within).findViewById<android.view.View>(id).performClick(); idle() }
    private fun page() = home.findViewById<SwipeLockableViewPager>(R.id.vpHomeScreen).currentItem
    private fun nextStarted() = shadowOf(home).nextStartedActivity

    @Test
    fun bottomBarAndBackMoveBetweenThePages() {
        assertEquals(0, page()); assertEquals("Home", text(R.id.homeTitlebar))
        click(R.id.menuWatchlistLL)
        assertEquals(1, page()); assertEquals("Watchlist", text(R.id.homeTitlebar))
        click(R.id.menuAskLL)
        assertEquals(2, page()); assertEquals("Portfolio", text(R.id.homeTitlebar))
        click(R.id.menuReportsLL)
        assertEquals(4, page()); assertEquals("Reports", text(R.id.homeTitlebar))
        home.onBackPressed(); idle()
        assertEquals(0, page()); assertEquals("Home", text(R.id.homeTitlebar))
        home.onBackPressed(); idle()
        assertEquals("Want to exit the app?", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
    }

    @Test
    fun headerSlotsShowLiveIndexValuesAndOpenTheIndexPicker() {
        waitFor("index slots") { text(R.id.titleIndex1_dash).isNotEmpty() }
        assertEquals("Nifty 50", text(R.id.titleIndex1_dash)); assertEquals("SENSEX", text(R.id.titleIndex2_dash))
        waitFor("live Nifty 50 value") { text(R.id.headerNiftyValueTV_dash) !in listOf("", "N/A") }
        val nifty = StubServer.state().indices.first { it.name == "Nifty 50" }
        assertEquals(nifty.ltp, text(R.id.headerNiftyValueTV_dash).replace(",", "").toDouble(), 0.01)
        click(R.id.editIndexTop2_dash)
        val pick = nextStarted()
        assertEquals(SearchActivityForSidebar::class.java.name, pick.component!!.className)
        assertEquals("1", pick.getStringExtra("replaceIndexPosition"))
    }

    @Test
    fun drawerItemsOpenTheirScreensAndLogoutSignsOut() {
        click(R.id.left_todaysorder, R.id.nav_view)
        assertEquals(orderbook::class.java.name, nextStarted().component!!.className)
        click(R.id.left_positons, R.id.nav_view)
        val positions = nextStarted()
        assertEquals(holdinglistactivity::class.java.name, positions.component!!.className)
        assertEquals("2", positions.getStringExtra("menuPos"))
        click(R.id.left_logout, R.id.nav_view)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("logout reply") { shadowOf(home).peekNextStartedActivity() != null }
        assertEquals(LoginActivityNew::class.java.name, nextStarted().component!!.className)
        assertEquals("", MyPref.getValueFromSharedPrefrence(home, "userid"))
        assertEquals(null, StubServer.state().users["TEST01"]!!.session)
    }

    @Test
    fun dashboardShowsLimitsMoversAndOrdersFromTheServer() {
        waitFor("gainers") { home.findViewById<RecyclerView>(R.id.rvGainerLoosers).adapter?.itemCount ?: 0 > 0 }
        waitFor("equity limit") { text(R.id.tradingLimitEquiry).isNotEmpty() }
        assertNotEquals("0.0", text(R.id.tradingLimitEquiry))
        assertEquals("0", text(R.id.totalOrderNumber_tv))
        click(R.id.holdingBox)
        assertEquals(holdinglistactivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun reportsPageShowsLimitsAndOpensBackOfficeWithTheSessionToken() {
        click(R.id.menuReportsLL)
        waitFor("equity trading limit") { text(R.id.tradingLimitEquityReport) != "0.0" }
        click(R.id.historicalButton)
        waitFor("back-office page") { shadowOf(home).peekNextStartedActivity() != null }
        val backOffice = nextStarted()
        assertEquals(webViewActivity::class.java.name, backOffice.component!!.className)
        assertTrue(backOffice.getStringExtra("url")!!.contains("SessionNo=" + StubServer.state().users["TEST01"]!!.session))
    }
}
