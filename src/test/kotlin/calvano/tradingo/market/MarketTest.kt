/*
 * Exercises the market screens against StubServer's in-process state. Every test signs in first,
 * opens an activity through Robolectric or the login screens, and then polls with waitFor until
 * asynchronous replies have filled a RecyclerView. Expected values are computed from
 * StubServer.state() (its indices, scrips, users and seed messages) rather than written in, so the
 * checks follow the data the server holds. Some tests change that state under its lock before the
 * screen reads it, to force a case such as a cheap index or a loser with the most volume. Layout
 * checks compare a row's visible rectangle with the window or the bottom bar.
 */
package calvano.tradingo.market

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import calvano.tradingo.R
import calvano.tradingo.Session
import calvano.tradingo.Session.waitFor
import calvano.tradingo.login.Screens
import calvano.tradingo.login.SignIn
import calvano.tradingo.view.ExchangeMessages.exchangemessages
import calvano.tradingo.view.chart_views.chart_activity
import calvano.tradingo.view.market.HomeActivity
import calvano.tradingo.view.market.limitsDetails
import calvano.tradingo.view.market.market_price
import calvano.tradingo.view.market.select_index_value
import calvano.tradingo.view.market_status.market_status
import calvano.tradingo.view.swastikaupdate.swastikaupdate
import com.priverel.android.Chart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer

/** The market jobs (indices, movers, status, exchange messages, updates, chart, index picker) and the sort dialog's price choices, with the stand-in server in-process. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MarketTest {

    /**
     * Runs before each test, and every screen below relies on the session it leaves.
     */
    @Before
    fun signIn() = Session.start()

    /**
     * setup takes the activity through create, start, resume and visible with the given intent.
     * The default empty intent carries no extras.
     */
    private fun <T : Activity> launch(cls: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    /**
     * Reads only the rows currently laid out, not every adapter item. Rows scrolled off or not yet
     * bound are missing, so an empty result means nothing is bound yet.
     */
    private fun rows(rv: RecyclerView): List<String> = (0 until rv.childCount).map {
        rv.getChildAt(it).findViewById<TextView>(calvano.tradingo.justrade.R.id.companyNameHeading).text.toString()
    }

    /**
     * Gives 0 when the view or its adapter is absent, so a waitFor poll can start before the
     * adapter is set.
     */
    private fun count(a: Activity, id: Int) = a.findViewById<RecyclerView>(id)?.adapter?.itemCount ?: 0

    /**
     * Index names for one segment, in the server's list order. The tests use "nse_cm" and
     * "bse_cm".
     */
    private fun indexNames(seg: String) = StubServer.state().indices.filter { it.seg == seg }.map { it.name }

    /** The prices the list's rows show, top to bottom. */
    private fun prices(rv: RecyclerView) = (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.repees).text.toString().toDouble() }

    /** Signed in through the login screens, the home's Markets page: both exchanges' indices, the rows shown with their live values. */
    private fun indicesPage(): Pair<HomeActivity, RecyclerView> {
        // SignIn.home goes through the login screens, so the page reached is the one seen after a
        // real sign-in.
        val home = SignIn.home()
        home.findViewById<View>(R.id.menuMarketLL).performClick()
        val pages = home.findViewById<ViewPager>(R.id.vpHomeScreen)       // the bar slides the page in as frames are drawn; Robolectric draws none itself
        // A bitmap the pager's size gives decorView.draw a canvas, and each draw in the poll below
        // advances the slide by one frame.
        val frame = android.graphics.Canvas(android.graphics.Bitmap.createBitmap(pages.width, pages.height, android.graphics.Bitmap.Config.ARGB_8888))
        // The slide is done when scrollX equals currentItem times the page width. For example,
        // item 2 with pages 720 px wide ends at scrollX 1440.
        waitFor("the Markets page slid in") { home.window.decorView.draw(frame); pages.scrollX == pages.currentItem * pages.width }
        val rv = home.findViewById<View>(R.id.vpPagerMarkets).findViewById<RecyclerView>(R.id.indicesRecycleView)
        // Three conditions must hold at once: the count equals both segments' totals, some rows
        // are bound, and no bound row reads 0.0. A row reading 0.0 has no value yet.
        waitFor("both exchanges' indices, valued") { rv.adapter?.itemCount == indexNames("nse_cm").size + indexNames("bse_cm").size && rows(rv).isNotEmpty() && 0.0 !in prices(rv) }
        return home to rv
    }

    /** Taps the sort dialog's choice that reads [label], then APPLY. */
    private fun sortBy(label: String) {
        // The latest dialog is taken to be the sort dialog, so sortBy must be called right after
        // the tap that opens it.
        val dialog = ShadowDialog.getLatestDialog()
        // Only the four menu text views are searched, and the label must match exactly. first
        // throws NoSuchElementException if none matches.
        listOf(R.id.menu1Text, R.id.menu2Text, R.id.menu3Text, R.id.menu4Text).map { dialog.findViewById<TextView>(it) }.first { it.text.toString() == label }.performClick()
        dialog.findViewById<View>(R.id.apply).performClick()
    }

    @Test
    fun indicesListNseAndBseIndicesWithLiveValues() {
        val a = launch(market_price::class.java)
        val rv = a.findViewById<RecyclerView>(R.id.indicesRecycleView)
        // The list must first hold both segments together, so market_price opens with NSE and BSE
        // indices in one list.
        val all = indexNames("nse_cm") + indexNames("bse_cm")
        waitFor("both exchanges' indices") { rv.adapter?.itemCount == all.size }
        val nifty = StubServer.state().indices.first { it.name == "Nifty 50" }
        // An index of -1 means the Nifty 50 row is not laid out yet. Its text must equal the
        // server's ltp to two places, so 22123.4 shows as "22123.40".
        waitFor("live Nifty 50 value") { rows(rv).indexOf("Nifty 50").let { it >= 0 &&
            rv.getChildAt(it).findViewById<TextView>(R.id.repees).text.toString() == "%.2f".format(nifty.ltp) } }
        a.findViewById<TextView>(R.id.bseButton).performClick()
        // After the BSE tap, the count must drop to BSE's total.
        waitFor("BSE indices only") { rv.adapter?.itemCount == indexNames("bse_cm").size }
        // Every bound name must be a BSE index, so the NSE rows are gone and not just pushed below
        // the visible rows.
        assertTrue(rows(rv).isNotEmpty() && indexNames("bse_cm").containsAll(rows(rv)))
    }

    /** Issue 34 item 2: the indices list takes the height the page leaves it, so its last row shows above the bottom bar. */
    @Test
    fun theIndicesLastRowScrollsIntoTheWindowAboveTheBottomBar() {
        val (home, rv) = indicesPage()
        val last = rv.adapter!!.itemCount - 1
        // scrollToPosition lays the row out later, so the view holder is polled for instead of
        // read at once.
        rv.scrollToPosition(last)
        waitFor("the last row") { rv.findViewHolderForAdapterPosition(last) != null }
        val row = rv.findViewHolderForAdapterPosition(last)!!.itemView
        val seen = android.graphics.Rect()
        // getLocationInWindow writes x and then y, so bar[1] is the bar's top edge in window
        // coordinates.
        val bar = IntArray(2).also { home.findViewById<View>(R.id.bottomMenuBar).getLocationInWindow(it) }
        // The row must be fully visible (its seen height equals its own height) and end at or
        // above the bar's top. A row partly behind the bar fails.
        assertTrue("last row ${row.height} px, seen $seen, bottom bar at ${bar[1]}", row.getGlobalVisibleRect(seen) && seen.height() == row.height && seen.bottom <= bar[1])
    }

    /** Issue 35 item 3: the indices' price sort orders by the value as a number ("9.50" below "74010.55"). */
    @Test
    fun theIndicesPriceSortOrdersByTheValue() {
        // Set before the page loads, so the INDIA VIX row starts with the lowest value. Under a
        // text sort it would rank above the larger values.
        synchronized(StubServer.state()) { StubServer.state().indices.first { it.name == "INDIA VIX" }.ltp = 9.5 }
        val (home, rv) = indicesPage()
        home.findViewById<View>(R.id.vpPagerMarkets).findViewById<View>(R.id.sortValuesIndices).performClick()
        sortBy("Price high-low")
        waitFor("the sorted rows") { rows(rv).isNotEmpty() }
        // prices covers only bound rows, top to bottom. The list passes only if it equals its own
        // descending copy, so any row out of order fails.
        assertEquals(prices(rv).sortedDescending(), prices(rv))
    }

    /** Issue 35 item 3: the watch list's price sort orders by the price, not by the day's change. */
    @Test
    fun theWatchListPriceSortOrdersByThePrice() {
        synchronized(StubServer.state()) {                      // the dearest scrip now down 100, a cheaper one up 150
            // Keys take the form segment|token, and !! throws if the seed lacks either scrip.
            StubServer.state().scrips["mcx_fo|220822"]!!.apply { ltp = close - 100 }
            StubServer.state().scrips["nse_cm|1594"]!!.apply { ltp = close + 150 }
        }
        val home = SignIn.home()
        home.findViewById<View>(R.id.menuWatchlistLL).performClick()
        val rv = home.findViewById<RecyclerView>(R.id.watchRecycleView)
        // At least two rows are needed for the order check to test anything.
        waitFor("the scrips") { rows(rv).size > 1 }
        home.findViewById<View>(R.id.sortWatchList).performClick()
        sortBy("Price high-low")
        waitFor("the sorted rows") { rows(rv).size > 1 }
        assertEquals(prices(rv).sortedDescending(), prices(rv))
    }

    /** Issue 35 item 6: BSE tapped while the list still moves (a fling's frames lay it out before and after the reload clears its rows). */
    @Test
    fun reloadingAnExchangeWhileTheListMovesEndsNothing() {
        val (home, rv) = indicesPage()
        synchronized(StubServer.state()) {                                      // BSE's reply not in yet
            home.findViewById<View>(R.id.vpPagerMarkets).findViewById<View>(R.id.bseButton).performClick()
            rv.scrollBy(0, 1)                                                   // a frame: the list laid out as it was
            // runOneTask runs queued main-looper tasks one at a time and stops as soon as the
            // adapter is empty. The next scroll then meets laid-out rows that no longer exist in
            // the adapter.
            while (rv.adapter!!.itemCount > 0) shadowOf(Looper.getMainLooper()).runOneTask()     // the reload clears the rows
            rv.scrollBy(0, rv.height)                                           // the next frame
        }
        // Reaching this point means neither scroll crashed. Once the lock is released, the reply
        // fills the list with BSE's indices only.
        waitFor("BSE indices only") { rv.adapter?.itemCount == indexNames("bse_cm").size }
    }

    @Test
    fun marketMoversShowTopGainers() {
        val a = launch(market_price::class.java)
        // Page 1 of the markets pager holds the movers list.
        a.findViewById<ViewPager>(R.id.vpPagerMarkets).currentItem = 1
        val rv = a.findViewById<RecyclerView>(R.id.rvGainerLoosers)
        waitFor("top gainers") { rows(rv).isNotEmpty() }          // the rows, not the skeleton's placeholders
        // The top row must be the NSE equity with the largest perChange, so the list is ordered by
        // the day's percent change with the best first. The !! fails if no NSE equity exists.
        val best = StubServer.state().scrips.values.filter { it.seg == "nse_cm" && it.inst == "EQ" }.maxByOrNull { it.perChange() }!!
        assertEquals(best.sym, rv.getChildAt(0).findViewById<TextView>(calvano.tradingo.justrade.R.id.companyNameHeading).text.toString())
    }

    @Test
    fun marketMoversRowsAreOnTheScreen() {
        val home = launch(HomeActivity::class.java, Intent().putExtra("pos", "3"))      // the bottom bar's Markets, its movers tab
        // With smoothScroll false the pager jumps straight to the movers page, so no slide needs
        // stepping as in indicesPage.
        home.findViewById<ViewPager>(R.id.vpPagerMarkets).setCurrentItem(1, false)
        val rv = home.findViewById<RecyclerView>(R.id.rvGainerLoosers)
        waitFor("top gainers") { rows(rv).isNotEmpty() }
        val row = rv.getChildAt(0)
        val seen = android.graphics.Rect()
        // The first row needs a nonzero height, full visibility and a bottom inside the decor
        // view. A list laid out at zero height, or below the window, fails.
        assertTrue("first row ${row.height} px, seen $seen", row.height > 0 && row.getGlobalVisibleRect(seen) && seen.height() == row.height && seen.bottom <= home.window.decorView.height)
    }

    @Test
    fun tappingAMarketMoverOnTheHomeMarketsPageOpensItsQuoteSheet() {
        val home = launch(HomeActivity::class.java, Intent().putExtra("pos", "3"))      // the bottom bar's Markets
        home.findViewById<ViewPager>(R.id.vpPagerMarkets).currentItem = 1
        val rv = home.findViewById<RecyclerView>(R.id.rvGainerLoosers)
        waitFor("top gainers") { rows(rv).isNotEmpty() }
        val row = Session.texts(rv.getChildAt(0))
        rv.getChildAt(0).performClick()       // the sheet is read as the tap leaves it
        // The sheet's first four texts must be the row's name, "NSE", and then the row's second
        // and third texts, in that order.
        assertEquals(listOf(row[0], "NSE", row[1], row[2]), Session.texts(home.findViewById<View>(R.id.bottomSheetDialogHomeScreen)).take(4))
    }

    @Test
    fun tappingAnIndexOnTheHomeMarketsPageOpensItsQuoteSheet() {
        val home = launch(HomeActivity::class.java, Intent().putExtra("pos", "3"))      // the bottom bar's Markets, its Indices tab
        val rv = home.findViewById<RecyclerView>(R.id.indicesRecycleView)
        // Seeing Nifty 50 shows the Indices tab opened on NSE.
        waitFor("the NSE indices") { rows(rv).contains("Nifty 50") }
        // rows and getChildAt walk the same children, so the index of the name is also the index
        // of the child to tap.
        rv.getChildAt(rows(rv).indexOf("Nifty 50")).performClick()
        val sheet = home.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
        assertEquals(View.VISIBLE, sheet.visibility)
        assertEquals(listOf("Nifty 50", "NSE"), listOf(R.id.companyNameHeading, R.id.companyNameHeadingExchange).map { sheet.findViewById<TextView>(it).text.toString() })
        assertEquals("QUOTES", home.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tab_layoutBottomSheetHomeScreen).getTabAt(0)!!.text)
    }

    @Test
    fun volumeGainersListTheMostTradedScrips() {
        val a = launch(market_price::class.java)
        a.findViewById<ViewPager>(R.id.vpPagerMarkets).currentItem = 1
        val rv = a.findViewById<RecyclerView>(R.id.rvGainerLoosers)
        waitFor("top gainers") { rows(rv).isNotEmpty() }
        val equities = StubServer.state().scrips.values.filter { it.seg == "nse_cm" && it.inst == "EQ" }
        // The day's worst scrip gets a volume one above the current maximum. It leads only under a
        // volume sort, because under the gainers sort it comes last.
        val busiest = equities.minByOrNull { it.perChange() }!!.apply { vol = equities.maxOf { it.vol } + 1 }     // the day's worst, most traded
        a.findViewById<TextView>(R.id.gainersDialogText).performClick()
        val options = a.findViewById<android.widget.ListView>(R.id.gainersItem)
        // performItemClick needs the option's position, found by matching adapter items against
        // the label. first throws if the label is missing.
        options.performItemClick(null, (0 until options.adapter.count).first { options.adapter.getItem(it) == "Volume gainers" }, 0)
        waitFor("the busiest scrip on top") { rows(rv).firstOrNull() == busiest.sym }
        // The price column heading must switch to VOLUME along with the list.
        assertEquals("VOLUME", a.findViewById<TextView>(R.id.priceHeading).text.toString())
    }

    @Test
    fun marketStatusListsEachExchange() {
        val a = launch(market_status::class.java)
        // Polls until the status list holds exactly six rows.
        waitFor("six exchanges") { count(a, R.id.marketstatusRV) == 6 }
    }

    @Test
    fun marketStatusMenuOpensTheWordedDrawerAndLimits() {
        val home = SignIn.home()
        home.findViewById<View>(R.id.nav_view).findViewById<View>(R.id.left_market).performClick()
        // Screens.follow gives the activity that the drawer tap started.
        val a = Screens.follow(home, market_status::class.java)
        a.findViewById<View>(R.id.menuButtonMarketStatus).performClick()
        val drawer = a.findViewById<DrawerLayout>(R.id.drawer_layout)
        // Robolectric draws no frames: the drawer's slide is stepped as each frame's draw steps it.
        waitFor("the drawer open") { drawer.computeScroll(); drawer.isDrawerOpen(GravityCompat.START) }
        val nav = a.findViewById<View>(R.id.nav_view)
        // Returns the view only if it is shown, fully visible in height, and ends within the
        // window's width, and otherwise null. The asserts below then fail when an item is clipped
        // or off screen.
        fun shown(id: Int) = nav.findViewById<TextView>(id)?.takeIf { v -> val r = Rect(); v.isShown && v.getGlobalVisibleRect(r) && r.height() == v.height && r.right <= a.window.decorView.width }
        // The drawer must name the client as TEST01's server record does.
        assertEquals(StubServer.state().users["TEST01"]!!.name, shown(R.id.leftClientName)?.text?.toString())
        assertEquals("Limits", shown(R.id.left_limit_text)?.text?.toString())
        nav.findViewById<View>(R.id.left_limit).performClick()
        val limits = Screens.follow(a, limitsDetails::class.java)
        // A non-empty equity total shows that limitsDetails got its reply.
        waitFor("the equity limits") { limits.findViewById<TextView>(R.id.totalAvailableAmountEquity).text.isNotEmpty() }
    }

    @Test
    fun exchangeMessagesShowTheServersMessages() {
        val a = launch(exchangemessages::class.java)
        // Counts the NSE messages in the server's seed. The list shows at most 10, so 14 seeded
        // messages give 10 rows and 3 give 3.
        val nse = StubServer.state().seed.getAsJsonArray("exchangeMessages").count { it.asJsonObject["exch"].asString == "NSE" }
        waitFor("exchange messages") { count(a, R.id.swastikaupdateRV) == minOf(nse, 10) }
        val link = a.findViewById<TextView>(R.id.calvanoUpdateNotFoundTxt)
        (link.text as android.text.Spanned).getSpans(0, link.length(), android.text.style.ClickableSpan::class.java)[0].onClick(link)
        // The first clickable span in the not-found text must start notification_activity.
        // nextStartedActivity takes that intent off Robolectric's queue.
        assertEquals(calvano.tradingo.view.notification.notification_activity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun anExchangeTabShowsThatExchangesMessages() {
        val a = launch(exchangemessages::class.java)
        waitFor("NSE's messages") { count(a, R.id.swastikaupdateRV) > 0 }
        val tabs = a.findViewById<RecyclerView>(R.id.mexchangeMessageMenu)
        // postTitle holds the tab titles, so BSE's index in it is the adapter position to scroll
        // to.
        val bse = (tabs.adapter as com.calvano.trading.Adapter.ExchangeMessageAdapter).postTitle.indexOf("BSE")
        tabs.scrollToPosition(bse)
        waitFor("the BSE tab") { tabs.findViewHolderForAdapterPosition(bse) != null }
        // The tap goes on the title view inside the tab, not on the tab's row.
        tabs.findViewHolderForAdapterPosition(bse)!!.itemView.findViewById<View>(calvano.tradingo.justrade.R.id.calvanoUpdateTitle1).performClick()
        val messages = StubServer.state().seed.getAsJsonArray("exchangeMessages").map { it.asJsonObject }.filter { it["exch"].asString == "BSE" }.map { it["text"].asString }
        val list = a.findViewById<RecyclerView>(R.id.swastikaupdateRV)
        // Both the adapter count and the laid-out children must equal BSE's total, so the
        // comparison below sees every message.
        waitFor("BSE's messages") { count(a, R.id.swastikaupdateRV) == messages.size && list.childCount == messages.size }
        // The titles must match the seed's BSE messages in seed order.
        assertEquals(messages, (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(calvano.tradingo.justrade.R.id.calvanoUpdateTitle1).text.toString() })
    }

    @Test
    fun updatesShowTheResearchPosts() {
        val a = launch(swastikaupdate::class.java)
        // Exactly one update row is expected.
        waitFor("updates") { count(a, R.id.swastikaupdateRV) == 1 }
        val row = a.findViewById<RecyclerView>(R.id.swastikaupdateRV).getChildAt(0)
        assertEquals("Market outlook", row.findViewById<TextView>(R.id.calvanoUpdateHeading).text.toString())
    }

    @Test
    fun chartOpensTheScripsPageOnThisMachine() {
        val a = launch(Chart::class.java, Intent().putExtra("exchange", "NSE").putExtra("scripToken", "3045").putExtra("scripSymbol", "SBIN"))
        // Chart's WebView has no layout id and is the first child of the content view, so it is
        // found by position.
        val web = a.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        // The URL carries exch=N for NSE, the token as sc, the symbol as ss and thm=light. The
        // host is this machine on port 8089.
        assertEquals("http://127.0.0.1:8089/default.aspx?exch=N&sc=3045&ss=SBIN&thm=light", shadowOf(web).lastLoadedUrl)
        // The URL is fetched over the network, and the page returned must name the scrip as
        // StubServer holds it, together with NSE.
        val html = java.net.URL(shadowOf(web).lastLoadedUrl).readText()             // what the WebView is given: a page naming the scrip
        assertTrue(html.contains(StubServer.state().scrips["nse_cm|3045"]!!.name) && html.contains("NSE"))
        val page = launch(chart_activity::class.java)
        assertEquals("file:///android_asset/chart.html", shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        // chart_activity loads chart.html from assets, and that asset must exist and be non-empty.
        assertTrue(page.assets.open("chart.html").bufferedReader().readText().isNotEmpty())
    }

    @Test
    fun chartOfAFutureAsksForItsTradingSymbol() {
        // as the watch list's sheet opens it: the trading symbol in "companyname"
        val a = launch(Chart::class.java, Intent().putExtra("exchange", "NFO").putExtra("scripToken", "35001")
            .putExtra("scripSymbol", "NIFTY").putExtra("companyname", "NIFTY27JANFUT"))
        val web = a.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        // With companyname given, ss carries NIFTY27JANFUT instead of scripSymbol, while exch is
        // still N for NFO.
        assertEquals("http://127.0.0.1:8089/default.aspx?exch=N&sc=35001&ss=NIFTY27JANFUT&thm=light", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun indexPickerReturnsTheTappedIndex() {
        val controller = Robolectric.buildActivity(select_index_value::class.java).setup()
        val a = controller.get()
        val rv = a.findViewById<RecyclerView>(R.id.selectIndexRV)
        // The picker lists BSE before NSE, the reverse of market_price's order.
        waitFor("BSE then NSE indices") { rv.adapter?.itemCount == indexNames("bse_cm").size + indexNames("nse_cm").size }
        assertEquals(indexNames("bse_cm").first(), rows(rv)[0])
        rv.getChildAt(0).performClick()
        // idle runs the work posted by the tap, so the result is set before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        assertEquals(indexNames("bse_cm").first(), shadowOf(a).resultIntent.getStringExtra("SelectedScrip"))
        // The result carries the index name as SelectedScrip and the exchange as SelectedExchange.
        assertEquals("BSE", shadowOf(a).resultIntent.getStringExtra("SelectedExchange"))
    }
}
