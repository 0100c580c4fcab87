/*
 * Exercises the dashboard home screen against StubServer state that each test edits before the
 * screen opens. The tests cover today's order counts from a seeded rejected order, whether the F&O
 * box shows depending on contract expiry, position MTM and booked P&L, the side drawer,
 * pull-to-refresh, and the gainers sheet's buy, watchlist and chart actions. Five tests call
 * Session.start first; the last two sign in through the login screens via signedInHome. Every
 * result that arrives asynchronously is awaited with Session.waitFor.
 */
package calvano.tradingo.research

import calvano.tradingo.Session
import android.graphics.PixelFormat
import android.view.View
import android.widget.TextView
import calvano.tradingo.R
import calvano.tradingo.view.dashboard.dashboard
import calvano.tradingo.view.dashboard.fragment.holding_positon_boxFragment
import calvano.tradingo.view.notification.notification_activity
import calvano.tradingo.view.orderbook.orderbook
import calvano.tradingo.view.place_order.PlaceOrderActivityTwoNew
import calvano.tradingo.login.Screens
import calvano.tradingo.login.SignIn
import calvano.tradingo.view.market.select_index_value
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.calvano.trading.Utils.MyPref
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import android.content.DialogInterface
import com.priverel.android.Chart
import stubs.server.State
import stubs.server.StubServer

/** The older dashboard: its watch list's F&O contracts, today's order counts, and its buttons to the order book and notifications. */
@RunWith(RobolectricTestRunner::class)
class DashboardTest {
    @Test
    fun showsTodaysOrdersAndOpensItsScreens() {
        Session.start()
        // A rejected sell stamped with the current time counts as today's order, so both the total
        // and the rejected count are expected to read 1.
        StubServer.state().orders.add(State.Order().apply {
            no = "N2"; uid = "TEST01"; seg = "nse_cm"; token = "3045"; side = "S"; prctyp = "L"; pcode = "CNC"
            status = "rejected"; qty = 1; price = 600.0; time = State.now()
        })
        // Every scrip that has an expiry is moved to a far-off date, so none of them expires
        // within the week. The wait below then expects the F&O box to be hidden.
        StubServer.state().scrips.values.filter { it.expiry.isNotEmpty() }.forEach { it.expiry = "30JAN2099" }
        val home = Robolectric.buildActivity(dashboard::class.java).setup().get()
        Session.waitFor("the F&O box hidden: the watch list's contracts all expire more than a week out") {
            home.findViewById<View>(R.id.fnoContracts).visibility == View.GONE
        }
        Session.waitFor("today's orders") { home.findViewById<TextView>(R.id.totalOrderNumber_tv).text.toString() == "1" }
        assertEquals("1", home.findViewById<TextView>(R.id.totalRejectedOrderNumber_tv).text.toString())

        // nextStartedActivity returns the intent started by the click just made, so each assert
        // checks only its own button.
        home.findViewById<View>(R.id.goToOrderBook).performClick()
        assertEquals(orderbook::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
        home.findViewById<View>(R.id.notificationBtnDashboard).performClick()
        assertEquals(notification_activity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
    }

    /** A contract expiring within the week keeps the F&O box, though a later contract follows it in the list. */
    @Test
    fun aContractExpiringThisWeekKeepsTheFnoBoxBesideALaterOne() {
        Session.start()
        // This is the date three days from now. In ENGLISH, MMM gives a mixed-case month, so
        // uppercase matches the all-capitals expiry form the scrips carry.
        val soon = java.text.SimpleDateFormat("ddMMMyyyy", java.util.Locale.ENGLISH).format(java.util.Date(System.currentTimeMillis() + 3 * 24 * 60 * 60 * 1000L)).uppercase()
        // Both expiries change inside one lock on the state object, so any code synchronizing on
        // it sees both changes or neither.
        synchronized(StubServer.state()) {
            StubServer.state().scrips["nse_fo|35001"]!!.expiry = soon
            StubServer.state().scrips["mcx_fo|220822"]!!.expiry = "30JAN2099"
        }
        val home = Robolectric.buildActivity(dashboard::class.java).setup().get()
        // Waiting for the watch list data ensures the expiry check has had its input before the
        // box's visibility is read.
        Session.waitFor("the contract expiring this week") { home.watchListDataList.isNotEmpty() }
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.fnoContracts).visibility)
    }

    @Test
    fun withoutOrdersCountsNoneAndShowsThePositionsMtm() {
        Session.start()
        val scrip = StubServer.state().scrips.values.first { it.seg == "nse_cm" && it.inst == "EQ" }
        // Bought 10 at 5 below the last price and not sold. MTM is 10 × (ltp − (ltp − 5)) = 50,
        // shown in the holdings box as 50.0.
        StubServer.state().positions.add(State.Position().apply { uid = "TEST01"; seg = scrip.seg; token = scrip.token; pcode = "MIS"; buyQty = 10; buyAmt = 10 * (scrip.ltp - 5) })
        val home = Robolectric.buildActivity(dashboard::class.java).setup().get()
        Session.waitFor("the position's MTM in the holdings box") { home.findViewById<TextView>(R.id.totalHoldings).text.toString() == "50.0" }
        // No view change marks "no orders", so the test waits a fixed 1.5 s for the order book
        // reply before asserting that the count is still 0.
        val end = System.currentTimeMillis() + 1500
        Session.waitFor("the order book's reply to settle") { System.currentTimeMillis() > end }
        assertEquals("0", home.findViewById<TextView>(R.id.totalOrderNumber_tv).text.toString())
    }

    @Test
    fun aBookedLossShowsWithItsMinusInTheTotalsAndThePositionsPage() {
        Session.start()
        val scrip = StubServer.state().scrips.values.first { it.seg == "nse_cm" && it.inst == "EQ" }
        // Bought 10 at 5 over the price and sold the 10 at the price: a booked loss of 50.
        StubServer.state().positions.add(State.Position().apply { uid = "TEST01"; seg = scrip.seg; token = scrip.token; pcode = "MIS"; buyQty = 10; buyAmt = 10 * (scrip.ltp + 5); sellQty = 10; sellAmt = 10 * scrip.ltp })
        val home = Robolectric.buildActivity(dashboard::class.java).setup().get()
        // Waiting for any non-zero value and then asserting the exact one means a wrong sign fails
        // with the shown value instead of a timeout.
        Session.waitFor("the position's MTM in the holdings box") { home.findViewById<TextView>(R.id.totalHoldings).text.toString() != "0.0" }
        assertEquals("-50.0", home.findViewById<TextView>(R.id.totalHoldings).text.toString())
        // The top booked P&L is shown with two decimals, while the holdings box above uses one:
        // -50.00 against -50.0.
        assertEquals("-50.00", home.findViewById<TextView>(R.id.topBookedPNL).text.toString())
        // index 1 selects the positions page among the holding_positon_boxFragment instances.
        // first throws if no such page exists, and requireView throws if the page has no view yet.
        fun booked() = home.supportFragmentManager.fragments.filterIsInstance<holding_positon_boxFragment>().first { it.index == 1 }
            .requireView().findViewById<TextView>(R.id.holdingBoxSecondValue).text.toString()
        Session.waitFor("the positions page's booked P&L") { booked() != "0.0" }
        assertEquals("-50.00", booked())
    }

    @Test
    fun itsMenuOpensADrawerThatCoversThePage() {
        Session.start()
        val picker = Screens.open(select_index_value::class.java)   // the index picker's bottom-bar Home opens the old dashboard
        Screens.click(picker, R.id.menuHomeLL)
        val home = Screens.follow(picker, dashboard::class.java)
        Screens.click(home, R.id.menuButtonDashboard)
        // The panel is the parent of left_fundtransfer; it is the view the DrawerLayout slides in
        // and reports as open.
        val panel = home.findViewById<View>(R.id.left_fundtransfer).parent as View
        val drawer = home.findViewById<DrawerLayout>(R.id.drawer_layout)
        Session.waitFor("the drawer open") { drawer.computeScroll(); drawer.isDrawerOpen(panel) }   // the frames that slide it in
        // getOpacity returns OPAQUE only for a background without transparency. A missing
        // background yields null and fails the comparison.
        assertEquals("the drawer's panel opaque over the page", PixelFormat.OPAQUE, panel.background?.opacity)
    }

    /** Signed in through the login screens onto the home's dashboard, its tour already seen. */
    private fun signedInHome() = run {
        // Session.fresh and the tour flag are both set before SignIn.home runs, so the dashboard
        // finds its tour already marked as seen when it opens.
        Session.fresh()
        MyPref.setValueToSharedPrefrence(RuntimeEnvironment.getApplication(), "DashboardShowCaseOpened", "TRUE")
        SignIn.home()
    }

    @Test
    fun pullingTheDashboardDownRefreshesWithoutEndingTheApp() {
        val home = signedInHome()
        val cards = home.findViewById<ViewPager>(R.id.recommendationViewPager)
        Session.waitFor("the recommendation cards") { cards.findViewById<TextView>(R.id.scripSymbolText).text.toString() == "RELIANCE" }
        val refresh = home.findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayoutDashboard)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        Thread.sleep(2500)   // a busy phone: the new list and two of the feed's ticks come in before the main thread gets to them
        // The cards must show RELIANCE again after the refresh, so the screen has to survive the
        // reload and rebuild its pager.
        Session.waitFor("the cards again") { cards.findViewById<TextView>(R.id.scripSymbolText).text.toString() == "RELIANCE" }
    }

    /** A mover row's sheet names its scrip; its BUY opens a buy order for it, "+ Watchlist" adds it to the picked list and Chart charts it. */
    @Test
    fun aMoverRowsSheetActsOnItsScrip() {
        val home = signedInHome()
        val rv = home.findViewById<RecyclerView>(R.id.rvGainerLoosers)
        Session.waitFor("the gainers") { rv.childCount > 0 }
        val symbol = rv.getChildAt(0).findViewById<TextView>(calvano.tradingo.justrade.R.id.companyNameHeading).text.toString()
        // The matching nse_cm scrip supplies the key and token that the watchlist and chart checks
        // below compare against.
        val scrip = StubServer.state().scrips.values.first { it.seg == "nse_cm" && it.sym == symbol }
        val user = StubServer.state().users["TEST01"]!!
        // Picks a TEST01 watchlist that does not yet hold the scrip, so adding it is an observable
        // change. first throws if every list already holds it.
        val name = user.watchlists.first { scrip.key() !in it.scrips }.name
        rv.getChildAt(0).performClick()
        val sheet = home.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
        assertEquals(listOf(symbol, "NSE"), listOf(R.id.companyNameHeading, R.id.companyNameHeadingExchange).map { sheet.findViewById<TextView>(it).text.toString() })
        sheet.findViewById<View>(R.id.buyButtonHomeScreen).performClick()
        val order = Session.started(home)
        assertEquals(PlaceOrderActivityTwoNew::class.java.name, order.component?.className)
        assertEquals("B" to symbol, order.getStringExtra("OrderType") to order.getStringExtra("trade_symbol"))
        home.findViewById<View>(R.id.addToWatchlistHomeScreen).performClick()
        val pick = ShadowAlertDialog.getLatestAlertDialog() as android.app.AlertDialog
        // The dialog row is found by matching its item text to the list's name. It is then clicked
        // and confirmed with the positive button.
        val at = (0 until pick.listView.count).first { pick.listView.adapter.getItem(it).toString() == name }
        pick.listView.performItemClick(null, at, at.toLong())
        pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waiting on the server's user record confirms that the add reached the server, not only
        // the dialog.
        Session.waitFor("${scrip.key()} in $name") { scrip.key() in user.watchlist(name).scrips }
        home.findViewById<View>(R.id.showChartHomeScreen).performClick()
        assertEquals(scrip.token, Session.started(home) { it.component?.className == Chart::class.java.name }.getStringExtra("scripToken"))
    }
}
