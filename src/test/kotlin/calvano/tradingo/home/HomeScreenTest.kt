/*
 * Tests HomeActivity with TEST01 signed in through the login screens and StubServer in-process.
 * signIn clears the session with Session.fresh, marks both walkthroughs seen and sets the
 * controller; the home getter always reads that controller's current activity, so tests that build
 * a new one or recreate it stay in step. click finds a view inside a container and idles, since
 * page layouts repeat some ids. The tests cover the bottom bar and back, the header index slots
 * fed from server prices, theme switching, drawer items and logout, dashboard and reports figures,
 * the tour, swiping and a recommendation card.
 */
package calvano.tradingo.home

import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.calvano.trading.Utils.MyPref
import calvano.tradingo.R
import calvano.tradingo.Session
import calvano.tradingo.view.HomeScreen.Dashboard_Fragment
import calvano.tradingo.login.Screens
import calvano.tradingo.login.SignIn
import calvano.tradingo.view.forgot_client_code.webViewActivity
import calvano.tradingo.view.holdinglist.holdinglistactivity
import calvano.tradingo.view.login.LoginActivityNew
import calvano.tradingo.view.market.HomeActivity
import calvano.tradingo.view.notification.notification_activity
import calvano.tradingo.view.orderbook.orderbook
import calvano.tradingo.view.search.SearchActivity
import calvano.tradingo.view.search_for_sidebar.SearchActivityForSidebar
import calvano.tradingo.utils.SwipeLockableViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog
import stubs.server.State
import stubs.server.StubServer

/** The home screen's five jobs, through HomeActivity with the stand-in server in-process. */
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {

    /**
     * Some tests replace this controller with a fresh HomeActivity; home then follows the new one.
     */
    private lateinit var screen: ActivityController<HomeActivity>
    private val home get() = screen.get()

    /** TEST01 signed in through the login screens onto the home screen, its walkthroughs seen. */
    @Before
    fun signIn() {
        Session.fresh()
        mapOf("UUID" to "device-1", "DashboardShowCaseOpened" to "TRUE", "ReportsShowCaseOpened" to "TRUE", "watchlistSortId" to "0")
            .forEach { (k, v) -> MyPref.setValueToSharedPrefrence(RuntimeEnvironment.getApplication(), k, v) }
        // Screens.controllerOf wraps the activity SignIn.home() reaches, so every test starts on
        // the signed-in home.
        screen = Screens.controllerOf(SignIn.home())
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun text(id: Int) = home.findViewById<TextView>(id).text.toString()
    /** Clicks the view as the user sees it: the pages' layouts repeat some of the home's ids. */
    private fun click(id: Int, within: Int = android.R.id.content) { home.findViewById<View>(within).findViewById<View>(id).performClick(); idle() }
    private fun page() = home.findViewById<SwipeLockableViewPager>(R.id.vpHomeScreen).currentItem
    private fun started() = Session.started(home).component!!.className

    @Test
    fun bottomBarAndBackMoveBetweenThePages() {
        // The bar leads to pages 0, 1, 2 and 4; this test never visits page 3.
        assertEquals(0, page()); assertEquals("Home", text(R.id.homeTitlebar))
        click(R.id.menuWatchlistLL)
        assertEquals(1, page()); assertEquals("Watchlist", text(R.id.homeTitlebar))
        assertEquals(home.getColor(R.color.bottomMenuSelectedColor), home.findViewById<TextView>(R.id.watchListMenuText).currentTextColor)
        click(R.id.menuAskLL)
        assertEquals(2, page()); assertEquals("Portfolio", text(R.id.homeTitlebar))
        click(R.id.menuReportsLL)
        assertEquals(4, page()); assertEquals("Reports", text(R.id.homeTitlebar))
        // From Reports, back returns to the Home page; a second back on Home asks to exit.
        home.onBackPressed(); idle()
        assertEquals(0, page()); assertEquals("Home", text(R.id.homeTitlebar))
        home.onBackPressed(); idle()
        assertEquals("Want to exit the app?", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
    }

    @Test
    fun headerSlotsShowLiveIndexValuesAndOpenTheIndexPicker() {
        Session.waitFor("index slots") { text(R.id.titleIndex1_dash).isNotEmpty() }
        assertEquals("Nifty 50", text(R.id.titleIndex1_dash)); assertEquals("SENSEX", text(R.id.titleIndex2_dash))
        Session.waitFor("live Nifty 50 value") { text(R.id.headerNiftyValueTV_dash) !in listOf("", "N/A") }
        val nifty = StubServer.state().indices.first { it.name == "Nifty 50" }
        // The shown value, commas removed, must match the server's Nifty 50 price to within 0.01.
        assertEquals(nifty.ltp, text(R.id.headerNiftyValueTV_dash).replace(",", "").toDouble(), 0.01)
        click(R.id.editIndexTop2_dash)
        val pick = Session.started(home)
        assertEquals(SearchActivityForSidebar::class.java.name, pick.component!!.className)
        // The second slot sends "1" as its position.
        assertEquals("1", pick.getStringExtra("replaceIndexPosition"))
        // The user picks TCS in the picker; back on the home, the second slot shows it.
        val picker = Robolectric.buildActivity(SearchActivityForSidebar::class.java, pick).setup().get()
        picker.findViewById<EditText>(R.id.searchTextBox).setText("TCS")
        val results = picker.findViewById<ListView>(R.id.listViewCashScrip)
        Session.waitFor("results for TCS") { (results.adapter?.count ?: 0) > 0 }
        // getView builds a fresh row for result 0 and its plus button is clicked directly,
        // choosing TCS without laying out the list.
        results.adapter.getView(0, null, results).findViewById<View>(R.id.addToWatchListPlus).performClick()
        Session.waitFor("the picker to close") { picker.isFinishing }
        // Pausing and resuming makes the home read its slots again once the picker has finished.
        screen.pause().resume(); idle()
        assertEquals("TCS", text(R.id.titleIndex2_dash))
        // Back on the home, the first slot goes on following the feed.
        synchronized(StubServer.state()) { nifty.ltp += 12.5 }
        Session.waitFor("the feed's new Nifty 50 value") { text(R.id.headerNiftyValueTV_dash).replace(",", "").toDoubleOrNull()?.minus(nifty.ltp)?.let { Math.abs(it) < 0.01 } == true }
    }

    @Test
    fun headerSlotsShowAFallWithOneMinus() {
        StubServer.state().indices.filter { it.name in listOf("Nifty 50", "SENSEX") }.forEach { it.ltp = it.close - 14.6 }
        Session.waitFor("both slots falling") { listOf(R.id.headerNiftyValueTVChange_dash, R.id.headerSensexValueTVChange_dash).all { text(it).startsWith("-") } }
        listOf(R.id.headerNiftyValueTVChange_dash, R.id.headerSensexValueTVChange_dash).forEach { assertEquals(-14.6, text(it).substringBefore(" (").toDouble(), 0.02) }
    }

    @Test
    fun headerChangeFollowsTheFeedOnACommaDecimalPhone() {
        val nifty = StubServer.state().indices.first { it.name == "Nifty 50" }
        val locale = java.util.Locale.getDefault()
        // The default locale is restored in finally, as it is global to the JVM.
        java.util.Locale.setDefault(java.util.Locale.GERMANY)   // a phone set to German writes decimals as "12,50"
        try {
            synchronized(StubServer.state()) { nifty.ltp = nifty.close + 12.5 }
            // The change before " (" must parse as 12.5 even under a locale whose number
            // formatting uses a comma for decimals.
            Session.waitFor("the Nifty 50 slot's change up 12.5") { text(R.id.headerNiftyValueTVChange_dash).substringBefore(" (").toDoubleOrNull()?.let { Math.abs(it - 12.5) < 0.02 } == true }
        } finally { java.util.Locale.setDefault(locale) }
    }

    @Test
    fun drawerThemeSwitchAppliesNightModeAndTheHomeComesBack() {
        val before = home
        Session.waitFor("the market page's indices") { (home.findViewById<RecyclerView>(R.id.indicesRecycleView).adapter?.itemCount ?: 0) > 0 }
        Session.feedHeld { home.findViewById<com.suke.widget.SwitchButton>(R.id.left_theme_toggle).isChecked = true }
        // Switching night mode recreates the activity, so the wait needs a new instance that has
        // filled its first slot again.
        Session.waitFor("the home recreated and settled") { home !== before && text(R.id.titleIndex1_dash) == "Nifty 50" }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))      // the old pages' delayed work and the next feed ticks
        assertEquals("YES", MyPref.getValueFromSharedPrefrence(home, "NIGHT-MODE"))
        assertEquals(android.app.UiModeManager.MODE_NIGHT_YES, (home.getSystemService(android.content.Context.UI_MODE_SERVICE) as android.app.UiModeManager).nightMode)
        assertEquals("Home", text(R.id.homeTitlebar))
    }

    @Test
    fun drawerItemsOpenTheirScreensAndLogoutSignsOut() {
        // The drawer's items are searched within nav_view so a same-id view on a page is not
        // clicked.
        click(R.id.left_todaysorder, R.id.nav_view)
        assertEquals(orderbook::class.java.name, started())
        click(R.id.left_positons, R.id.nav_view)
        val positions = Session.started(home)
        assertEquals(holdinglistactivity::class.java.name, positions.component!!.className)
        assertEquals("2", positions.getStringExtra("menuPos"))
        click(R.id.left_logout, R.id.nav_view)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(LoginActivityNew::class.java.name, started())
        assertEquals("", MyPref.getValueFromSharedPrefrence(home, "userid"))
        // Logout clears the session on the server as well as the local userid.
        assertEquals(null, StubServer.state().users["TEST01"]!!.session)
    }

    @Test
    fun dashboardShowsLimitsMoversAndOrdersFromTheServer() {
        // Elvis binds tighter than the comparison, so this reads as (itemCount ?: 0) > 0.
        Session.waitFor("gainers") { home.findViewById<RecyclerView>(R.id.rvGainerLoosers).adapter?.itemCount ?: 0 > 0 }
        Session.waitFor("equity limit") { text(R.id.tradingLimitEquiry).isNotEmpty() }
        assertNotEquals("0.0", text(R.id.tradingLimitEquiry))
        // TEST01 starts the day with no orders, so the count is "0".
        assertEquals("0", text(R.id.totalOrderNumber_tv))
        click(R.id.holdingBox)
        assertEquals(holdinglistactivity::class.java.name, started())
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun dashboardSearchAndAlertsButtonsShowAndOpenTheirScreens() {
        mapOf(R.id.searchBtnDashboardHome to SearchActivity::class.java, R.id.notificationBtnDashboard to notification_activity::class.java).forEach { (id, opens) ->
            val button = home.findViewById<ImageView>(id)
            assertTrue(button.isShown && button.width > 0 && button.height > 0 && button.drawable != null)
            click(id)
            assertEquals(opens.name, started())
        }
    }

    @Test
    fun dashboardLosersTabListsTheLosers() {
        val eq = StubServer.state().scrips.values.filter { it.seg == "nse_cm" && it.inst == "EQ" }
        // The first equity is pushed 5% up and the last 5% down, each rounded by roundTick, before
        // the dashboard loads its movers.
        synchronized(StubServer.state()) { eq.first().ltp = eq.first().roundTick(eq.first().close * 1.05); eq.last().ltp = eq.last().roundTick(eq.last().close * 0.95) }
        screen = Robolectric.buildActivity(HomeActivity::class.java, Intent().putExtra("pos", "0")).setup()
        val rv = home.findViewById<RecyclerView>(R.id.rvGainerLoosers)
        val dashboard = home.supportFragmentManager.fragments.filterIsInstance<Dashboard_Fragment>().first()
        Session.waitFor("gainers and losers") { rv.childCount > 0 && dashboard.loosersList.isNotEmpty() }
        click(R.id.looserButton)
        Session.waitFor("losers") { rv.childCount > 0 }
        // The last scrip, 5% down, must head the losers list.
        assertEquals(eq.last().sym, rv.getChildAt(0).findViewById<TextView>(calvano.tradingo.justrade.R.id.companyNameHeading).text.toString())
    }

    @Test
    fun reportsPageShowsLimitsOrdersAndProfitAndOpensBackOfficeWithTheSessionToken() {
        // Today a rejected order and a bought position 5 under the price; the user opens the app again on the reports page.
        val st = StubServer.state()
        val scrip = st.scrips.values.first { it.seg == "nse_cm" && it.inst == "EQ" }
        st.orders.add(State.Order().apply { no = "1"; uid = "TEST01"; seg = scrip.seg; token = scrip.token; side = "B"; prctyp = "L"; pcode = "MIS"; status = "rejected"; time = State.now(); qty = 10 })
        // Bought 10 at 5 under the current price, so the day P&L is 10 × 5 = 50.00.
        st.positions.add(State.Position().apply { uid = "TEST01"; seg = scrip.seg; token = scrip.token; pcode = "MIS"; buyQty = 10; buyAmt = 10 * (scrip.ltp - 5) })
        screen = Robolectric.buildActivity(HomeActivity::class.java, Intent().putExtra("pos", "4")).setup()
        Session.waitFor("equity trading limit") { text(R.id.tradingLimitEquityReport) != "0.0" }
        Session.waitFor("day P&L") { text(R.id.reportsPositionsValueDay) == "50.00" }
        assertEquals("1", text(R.id.totalRejectedOrderNumber_tv))
        click(R.id.historicalButton)
        val backOffice = Session.started(home)
        assertEquals(webViewActivity::class.java.name, backOffice.component!!.className)
        // The back-office URL must carry the server's current session for TEST01.
        assertTrue(backOffice.getStringExtra("url")!!.contains("SessionNo=" + StubServer.state().users["TEST01"]!!.session))
    }

    /** The texts of the walkthrough card over the page, and its buttons. */
    private fun card() = Session.texts(home.window.decorView)
    /**
     * Searches the decor view's tree depth first for a shown Button with exactly that text; the !!
     * throws when none is found.
     */
    private fun cardButton(word: String): Button {
        fun find(v: View): Button? = when {
            v is Button && v.text.toString() == word && v.isShown -> v
            v is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        return find(home.window.decorView)!!
    }

    @Test
    fun aNewUsersTourGoesOnFromItsFirstCardToTheNext() {
        // Clearing the flag and building a new HomeActivity makes the tour start from its first
        // card.
        MyPref.setValueToSharedPrefrence(home, "DashboardShowCaseOpened", "")
        screen = Robolectric.buildActivity(HomeActivity::class.java, Intent().putExtra("pos", "0")).setup()
        Session.waitFor("the tour's first card") { "Buy, Sell and Add Funds" in card() }
        cardButton("Next").performClick()
        Session.waitFor("the tour's second card") { "Total funds available to trade" in card() }
        assertTrue("Buy, Sell and Add Funds" !in card())
    }

    @Test
    fun thePagesSwipeBothWays() {
        val pager = home.findViewById<SwipeLockableViewPager>(R.id.vpHomeScreen)
        /** A finger drawn across the page, low on it (the dashboard's header slider, a pager of its own, is at its top). */
        fun swipe(from: Float, to: Float) {
            // Ten moves spaced 10 ms apart between the down and up events make a drag the pager
            // reads as a fling.
            val t = android.os.SystemClock.uptimeMillis(); val y = pager.height - 10f
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0))
            for (i in 1..10) pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0))
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, to, y, 0))
            idle()
        }
        /** The title and the bar's highlighted word follow the page the swipe lands on. */
        fun shows(title: String, word: Int) {
            assertEquals(title, text(R.id.homeTitlebar))
            assertEquals(home.getColor(R.color.bottomMenuSelectedColor), home.findViewById<TextView>(word).currentTextColor)
        }
        // Right to left moves to the next page, Watchlist; the reverse swipe brings Home back.
        swipe(pager.width * 0.9f, pager.width * 0.1f)
        assertEquals(1, page()); assertTrue(HomeActivity.isWatchlistVisible); shows("Watchlist", R.id.watchListMenuText)
        swipe(pager.width * 0.1f, pager.width * 0.9f)
        assertEquals(0, page()); assertTrue(HomeActivity.isDashboardVisible); shows("Home", R.id.homeMenuText)
    }

    @Test
    fun aRecommendationCardShowsItsSymbolAndTarget() {
        val cards = home.findViewById<androidx.viewpager.widget.ViewPager>(R.id.recommendationViewPager)
        Session.waitFor("the first recommendation's card") { cards.findViewById<TextView>(R.id.scripSymbolText).text.toString() == "RELIANCE" }
        val target = cards.findViewById<TextView>(R.id.targetValue)
        assertEquals("2600", target.text.toString())
        // The target lies within the card as the pager shows it.
        val (top, cardTop) = listOf(target, cards).map { v -> IntArray(2).also { v.getLocationInWindow(it) }[1] }
        assertTrue(target.height > 0 && top + target.height <= cardTop + cards.height)
    }
}
