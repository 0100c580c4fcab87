/*
 * Robolectric tests of the home screen's watch list page, its quote sheet and the screens it
 * opens, on a fixed 360dp by 640dp xhdpi screen and starting from Session.fresh. Most tests sign
 * in through the login screens with openWatchlistPage and wait for the rows to match TEST01's
 * lists in StubServer. They then act on rows, dropdowns, dialogs and the bottom sheet. Expected
 * prices are formatted to two decimals from the server's scrip data and searched for among the
 * page's texts. Some tests hold the StubServer state's monitor in a synchronized block, either to
 * change a price under the lock or to make their taps before replies come.
 */
package calvano.tradingo.watchlist

import calvano.tradingo.Session
import android.content.Intent
import android.os.Looper
import android.content.DialogInterface
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import calvano.tradingo.R
import calvano.tradingo.login.Screens
import calvano.tradingo.login.SignIn
import calvano.tradingo.view.AppFront.App_Front
import calvano.tradingo.view.HomeScreen.WatchList_Fragment
import calvano.tradingo.view.watchlist.EditWatchList
import calvano.tradingo.view.watchlist.fragment.FirstFragment
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.market.HomeActivity
import calvano.tradingo.view.place_order.PlaceOrderActivityTwoNew
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import calvano.tradingo.view.search.SearchActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.priverel.android.Chart
import stubs.server.State
import stubs.server.StubServer
import java.time.Duration

/** The watch list page of the home screen (lists, a new list, sorting) and its quote sheet, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class WatchlistTest {

    /**
     * A getter, so each use reads the current StubServer state.
     */
    private val user get() = StubServer.state().users["TEST01"]!!

    @Before
    fun setUp() = Session.fresh()

    /** Signed in through the login screens, the home's watch list page. */
    private fun openWatchlistPage(): HomeActivity {
        // SignIn.home returns the home after a full sign-in, and the menu tap switches it to the
        // watch list page.
        val home = SignIn.home()
        home.findViewById<View>(R.id.menuWatchlistLL).performClick()
        return home
    }

    /**
     * Returns zero while no adapter is set, so count comparisons keep failing until the adapter
     * exists.
     */
    private fun rows(home: android.app.Activity) = home.findViewById<RecyclerView>(R.id.watchRecycleView).adapter?.itemCount ?: 0

    @Test
    fun showsTheDefaultWatchlistAndSwitchesToAnother() {
        val home = openWatchlistPage()
        val first = user.defaultWatchlist
        // The row count must equal the default list's scrip count on the server before anything
        // else is read.
        Session.waitFor("the default list's scrips") { rows(home) == user.watchlist(first).scrips.size }
        assertEquals(first, home.findViewById<FiraSans_TextView>(R.id.nameOfWatchlist).text.toString())
        val scrip = StubServer.state().scrips[user.watchlist(first).scrips[0]]!!
        Session.waitFor("its price on its row") { String.format("%.2f", scrip.ltp) in Session.texts(home.findViewById<View>(R.id.watchRecycleView)) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))          // a second on the list: the page's delayed steps run
        // The price moves three ticks under the state's lock and is rounded to the tick, e.g. ltp
        // 100.00 with tick 0.05 becomes 100.15. The next wait needs that new price to reach the
        // row.
        synchronized(StubServer.state()) { scrip.ltp = scrip.roundTick(scrip.ltp + 3 * scrip.tick) }
        Session.waitFor("the feed's new price on its row") { String.format("%.2f", scrip.ltp) in Session.texts(home.findViewById<View>(R.id.watchRecycleView)) }

        home.findViewById<View>(R.id.nameOfWatchlist).performClick()
        val names = home.findViewById<ListView>(R.id.watchListItems)
        // The short dropdown's first entry is taken as the other list. performItemClick with a
        // null view still calls its listener.
        val other = names.adapter.getItem(0).toString()
        names.performItemClick(null, 0, 0)
        Session.waitFor("the other list's scrips") {
            home.findViewById<FiraSans_TextView>(R.id.nameOfWatchlist).text.toString() == other &&
                rows(home) == user.watchlist(other).scrips.size
        }
    }

    /** With more than six lists, a pick from the long dropdown refills that dropdown with the lists not shown and leaves the short one empty. */
    @Test
    fun aPickFromTheLongListRefillsTheLongListOnly() {
        // Five more lists make seven in all, and the wait below expects six names in the long
        // dropdown.
        synchronized(StubServer.state()) { (3..7).forEach { n -> user.watchlists.add(State.Watchlist().apply { name = "WL$n" }) } }
        val home = openWatchlistPage()
        val full = home.findViewById<ListView>(R.id.watchListItemsFull)
        Session.waitFor("the long dropdown") { full.adapter?.count == 6 }
        home.findViewById<View>(R.id.nameOfWatchlist).performClick()
        full.performItemClick(null, 0, 0)
        Session.waitFor("WL2 shown") { home.findViewById<FiraSans_TextView>(R.id.nameOfWatchlist).text.toString() == "WL2" }
        // After WL2 is picked the long dropdown lists every other list in order, with WL1 taking
        // WL2's place at the front.
        assertEquals(listOf("WL1", "WL3", "WL4", "WL5", "WL6", "WL7"), (0 until full.adapter.count).map { full.adapter.getItem(it).toString() })
        assertEquals(0, home.findViewById<ListView>(R.id.watchListItems).adapter?.count ?: 0)
    }

    /** Each row shows the one trading status badge its scrip's data gives: green when trading, else red. */
    @Test
    fun eachRowShowsTheTradingBadgeOfItsScrip() {
        val list = openWatchlistPage().findViewById<RecyclerView>(R.id.watchRecycleView)
        Session.waitFor("the scrips") { list.childCount > 1 }
        // finalData is indexed by adapter position, found per child with getChildAdapterPosition,
        // so the check holds for whichever rows are laid out.
        val data = (list.adapter as com.calvano.trading.Adapter.NormalWatchListAdapter).finalData
        for (i in 0 until list.childCount) {
            val row = list.getChildAt(i)
            val trading = data[list.getChildAdapterPosition(row)].trandingStatus
            // Exactly one badge may be visible: red when the scrip is not trading, green when it
            // is.
            assertEquals(listOf(!trading, trading), listOf(R.id.companyTradingStatusRed, R.id.companyTradingStatusGreen).map { row.findViewById<View>(it).visibility == View.VISIBLE })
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
        // The first WatchList_Fragment among the home's fragments is the page that holds the quote
        // response.
        val page = home.supportFragmentManager.fragments.filterIsInstance<WatchList_Fragment>().first()
        Session.waitFor("the quote") { page.quotesAPIResponse != null }
        val scrip = StubServer.state().scrips[user.watchlist(user.defaultWatchlist).scrips[0]]!!
        val sheet = home.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
        fun shown(vararg prices: Double) = Session.texts(sheet).containsAll(prices.map { String.format("%.2f", it) })
        // ucl() and lcl() are computed on the scrip object, and the sheet must show each of them,
        // with the 52-week high, to two decimals.
        Session.waitFor("the quote's 52-week high and circuit limits") { shown(scrip.yh, scrip.ucl(), scrip.lcl()) }
        home.findViewById<ViewPager>(R.id.vpPagerHomeScreen).currentItem = 1
        // On the depth page the bids sit one to five ticks below ltp and the offers one to five
        // above, e.g. ltp 100.00 and tick 0.05 give bids 99.95 down to 99.75 and offers 100.05 up
        // to 100.25.
        Session.waitFor("five bids and offers") { shown(*(1..5).flatMap { listOf(scrip.ltp - it * scrip.tick, scrip.ltp + it * scrip.tick) }.toDoubleArray()) }

        home.findViewById<Button>(R.id.buyButtonHomeScreen).performClick()
        // Session.started returns the started intent that matches the predicate. Buy must pass
        // OrderType B and a non-empty token.
        val order = Session.started(home) { it.component?.className == PlaceOrderActivityTwoNew::class.java.name }
        assertEquals("B", order.getStringExtra("OrderType"))
        assertFalse(order.getStringExtra("token").isNullOrEmpty())
        home.findViewById<View>(R.id.showChartHomeScreen).performClick()
        assertEquals(scrip.token, Session.started(home) { it.component?.className == Chart::class.java.name }.getStringExtra("scripToken"))
    }

    /** Issue 30 item 1: the sheet closed and another scrip opened before the first quote arrived; the first sheet's pages, their views gone, do nothing. */
    @Test
    fun anotherScripOpenedBeforeTheQuoteArrivesEndsNothing() {
        val home = openWatchlistPage()
        val list = home.findViewById<RecyclerView>(R.id.watchRecycleView)
        Session.waitFor("the scrips") { list.childCount > 1 }
        // Inside the lock the first row is opened, the looper is idled, the same row is tapped to
        // close the sheet and the second row is opened, all before any quote is answered.
        synchronized(StubServer.state()) {                                          // the server answers nothing yet
            list.getChildAt(0).performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))        // its pages wait for the quote
            list.getChildAt(0).performClick()
            Session.waitFor("the sheet closed") { HomeActivity.bottomSheetBehavior?.state == BottomSheetBehavior.STATE_HIDDEN }
            list.getChildAt(1).performClick()
        }
        // Once the lock is released the second scrip's replies arrive, and both static fields of
        // FirstFragment must be filled. The idle afterwards lets the first sheet's delayed work
        // run, and the test must get through it without failing.
        Session.waitFor("the other scrip's quote") { FirstFragment.quotesResponseFirstFrag != "" && FirstFragment.showMarketPictureResponseFirstFrag != "" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    }

    /** A depth row tapped, then another scrip opened before the quote for the order screen arrived: the first depth page, its view gone, does nothing. */
    @Test
    fun aDepthRowTappedAndAnotherScripOpenedBeforeItsQuoteEndsNothing() {
        val home = openWatchlistPage()
        val list = home.findViewById<RecyclerView>(R.id.watchRecycleView)
        Session.waitFor("the scrips") { list.childCount > 1 }
        list.getChildAt(0).performClick()
        val pages = home.findViewById<ViewPager>(R.id.vpPagerHomeScreen)
        pages.currentItem = 1
        val scrip = StubServer.state().scrips[user.watchlist(user.defaultWatchlist).scrips[0]]!!
        // The best bid shown is one tick below ltp.
        Session.waitFor("the best bid") { String.format("%.2f", scrip.ltp - scrip.tick) in Session.texts(pages) }
        synchronized(StubServer.state()) {                                          // the server answers nothing yet
            // The depth row tap leads toward the order screen and its quote. The sheet is then
            // closed and another scrip opened while replies are still held.
            pages.findViewById<View>(R.id.buyRow1).performClick()
            list.getChildAt(0).performClick()
            Session.waitFor("the sheet closed") { HomeActivity.bottomSheetBehavior?.state == BottomSheetBehavior.STATE_HIDDEN }
            list.getChildAt(1).performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        Session.waitFor("the other scrip's quote") { FirstFragment.quotesResponseFirstFrag != "" && FirstFragment.showMarketPictureResponseFirstFrag != "" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    }

    @Test
    fun aNewListIsNamedAndFilledFromSearchAndASortIsSaved() {
        val home = openWatchlistPage()
        Session.waitFor("the scrips") { rows(home) > 0 }
        home.findViewById<View>(R.id.nameOfWatchlist).performClick()
        home.findViewById<View>(R.id.plusNewWatchList).performClick()
        // getLatestDialog returns the name prompt the plus opened.
        val nameDialog = ShadowDialog.getLatestDialog()
        nameDialog.findViewById<EditText>(R.id.inputValue).setText("LONG TERM")
        nameDialog.findViewById<View>(R.id.saveButton).performClick()
        // Saving the name starts SearchActivity. It is built from the started intent so it fills
        // the new list.
        val search = Robolectric.buildActivity(SearchActivity::class.java, Session.started(home)).setup().get()
        search.findViewById<EditText>(R.id.searchTextBox).setText("SBIN")
        val results = search.findViewById<ListView>(R.id.listViewCashScrip)
        Session.waitFor("search results") { (results.adapter?.count ?: 0) > 0 }
        results.adapter.getView(0, null, results).findViewById<View>(R.id.addToWatchListPlus).performClick()
        // The first SBIN result must become the new list's only scrip, keyed nse_cm|3045.
        Session.waitFor("the new list on the server") { user.watchlist("LONG TERM")?.scrips == listOf("nse_cm|3045") }

        home.findViewById<View>(R.id.sortWatchList).performClick()
        val sortDialog = ShadowDialog.getLatestDialog()
        // The second menu entry must read Name Z-A. With set-default ticked, the server's sorts
        // map must hold 2 under key 1.
        assertEquals("Name Z-A", sortDialog.findViewById<android.widget.TextView>(R.id.menu2Text).text.toString())
        sortDialog.findViewById<View>(R.id.menu2Text).performClick()
        sortDialog.findViewById<CheckBox>(R.id.setDefaultCheckBoxSort).isChecked = true
        sortDialog.findViewById<View>(R.id.apply).performClick()
        val page = home.supportFragmentManager.fragments.filterIsInstance<WatchList_Fragment>().first()
        val names = page.watchListDataList.map { it.tradSym }
        // The page's data must be in descending symbol order right after apply.
        assertEquals(names.sortedDescending(), names)
        Session.waitFor("the saved sort") { user.sorts["1"] == 2L }
    }

    /** A cash-only account sorts its list by name; Buy on INFY checks INFY's segment, not the one its row held before the sort. */
    @Test
    fun afterASortBuyChecksTheTappedScripsOwnSegment() {
        // Only the two cash segments are enabled, so Buy checks the tapped scrip's segment against
        // them.
        synchronized(StubServer.state()) { user.exchEnabled = "nse_cm|bse_cm" }
        val home = openWatchlistPage()
        Session.waitFor("the scrips") { rows(home) == user.watchlist(user.defaultWatchlist).scrips.size }
        home.findViewById<View>(R.id.sortWatchList).performClick()
        val sortDialog = ShadowDialog.getLatestDialog()
        sortDialog.findViewById<View>(R.id.menu2Text).performClick()
        sortDialog.findViewById<View>(R.id.apply).performClick()
        val page = home.supportFragmentManager.fragments.filterIsInstance<WatchList_Fragment>().first()
        val list = home.findViewById<RecyclerView>(R.id.watchRecycleView)
        val at = page.watchListDataList.indexOfFirst { it.tradSym == "INFY-EQ" }
        // Scrolling first binds the row, so its view holder exists before the tap.
        list.scrollToPosition(at)
        Session.waitFor("row $at") { list.findViewHolderForAdapterPosition(at) != null }
        list.findViewHolderForAdapterPosition(at)!!.itemView.performClick()
        Session.waitFor("the quote") { page.quotesAPIResponse != null }
        home.findViewById<Button>(R.id.buyButtonHomeScreen).performClick()
        val order = Session.started(home) { it.component?.className == PlaceOrderActivityTwoNew::class.java.name }
        // The order must carry INFY's own token, 1594, not the token the row's position held
        // before the sort.
        assertEquals("1594", order.getStringExtra("token"))
    }

    @Test
    fun addingAScripTheListHoldsSaysSoInWords() {
        Session.start()                 // the search opened straight away needs what a sign-in stores (exchEnabled)
        val list = user.defaultWatchlist
        // The search starts directly for the default list with action search, without going
        // through the home.
        val search = Robolectric.buildActivity(SearchActivity::class.java, Intent().putExtra("WatchList", list).putExtra("action", "search")).setup().get()
        search.findViewById<EditText>(R.id.searchTextBox).setText("RELIANCE")
        val results = search.findViewById<ListView>(R.id.listViewCashScrip)
        Session.waitFor("search results") { (results.adapter?.count ?: 0) > 0 }
        results.adapter.getView(0, null, results).findViewById<View>(R.id.addToWatchListPlus).performClick()
        Session.waitFor("the reply") { Screens.dialogText().isNotEmpty() }
        // The first RELIANCE result is already in the default list, so the reply must be a dialog
        // that names the list.
        assertEquals("Scrip already exists in $list", Screens.dialogText())
    }

    @Test
    fun theQuoteSheetsPlusAddsABseAndAnFnoScripToAnotherList() {
        Session.start()
        // a device has an id, which the start sends to the server with the preferences
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "device01")
        // App_Front is started with callAPI 1, and the home is built from the intent App_Front
        // starts.
        val front = Robolectric.buildActivity(App_Front::class.java,
            Intent(RuntimeEnvironment.getApplication(), App_Front::class.java).putExtra("callAPI", "1")).setup().get()
        val home = Robolectric.buildActivity(HomeActivity::class.java,
            Session.started(front) { it.component?.className == HomeActivity::class.java.name }).setup().get()
        home.findViewById<View>(R.id.menuWatchlistLL).performClick()
        Session.waitFor("the scrips") { rows(home) == user.watchlist(user.defaultWatchlist).scrips.size }
        val page = home.supportFragmentManager.fragments.filterIsInstance<WatchList_Fragment>().first()
        val list = home.findViewById<RecyclerView>(R.id.watchRecycleView)
        for (key in listOf("bse_cm|500112", "nse_fo|35001")) {
            // Rows are found by exchSeg and token joined with a bar, the form in which StubServer
            // keys its scrips.
            val at = page.watchListDataList.indexOfFirst { it.exchSeg + "|" + it.token == key }
            list.scrollToPosition(at)
            Session.waitFor("row $at") { list.findViewHolderForAdapterPosition(at) != null }
            val row = list.findViewHolderForAdapterPosition(at)!!.itemView
            if (HomeActivity.bottomSheetBehavior?.state != BottomSheetBehavior.STATE_HIDDEN) row.performClick()   // closes the open sheet
            Session.waitFor("the sheet closed") { HomeActivity.bottomSheetBehavior?.state == BottomSheetBehavior.STATE_HIDDEN }
            // With the sheet hidden, this tap opens it for this row.
            row.performClick()
            val scrip = StubServer.state().scrips[key]!!
            Session.waitFor("its best bid") { String.format("%.2f", scrip.ltp - scrip.tick) in Session.texts(home.findViewById<View>(R.id.bottomSheetDialogHomeScreen)) }
            val plus = home.findViewById<View>(R.id.addToWatchlistHomeScreen)
            val seen = android.graphics.Rect()                                      // the "+" stands in the window with a word over it
            // The plus must be fully visible: the height of its global visible rect equals its own
            // height.
            assertTrue(plus.isShown && plus.width > 0 && plus.getGlobalVisibleRect(seen) && seen.height() == plus.height)
            val bar = plus.parent as android.view.ViewGroup
            fun box(v: View) = android.graphics.Rect().also { v.getHitRect(it) }
            // Some visible TextView with non-blank text in the same bar must overlap the plus's
            // hit rect.
            assertTrue((0 until bar.childCount).map { bar.getChildAt(it) }.any {
                it is android.widget.TextView && it.isShown && it.text.isNotBlank() && android.graphics.Rect.intersects(box(it), box(plus)) })
            plus.performClick()
            val pick = ShadowAlertDialog.getLatestAlertDialog() as android.app.AlertDialog
            // Item 1 of the picker is chosen and confirmed with the positive button, and each key
            // must then appear in WL2.
            pick.listView.performItemClick(null, 1, 1)
            pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            Session.waitFor("$key in WL2") { user.watchlist("WL2").scrips.contains(key) }
        }
    }

    @Test
    fun afterItsListIsDeletedInTheEditScreenThePageShowsAListThatExists() {
        Session.start()
        // The controller is kept so the home can be paused, stopped, restarted and resumed around
        // the edit screen.
        val page = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = page.get()
        home.findViewById<View>(R.id.menuWatchlistLL).performClick()
        val gone = user.defaultWatchlist
        Session.waitFor("the scrips") { rows(home) == user.watchlist(gone).scrips.size }
        home.findViewById<View>(R.id.editWatchList).performClick()
        val edit = Robolectric.buildActivity(EditWatchList::class.java,
            Session.started(home) { it.component?.className == EditWatchList::class.java.name }).setup().get()
        // The home is stopped before the delete, so it meets the deletion only when it restarts.
        page.pause().stop()
        edit.findViewById<View>(R.id.deleteWatchlist).performClick()
        Session.waitFor("the list deleted") { user.watchlist(gone) == null && edit.isFinishing }
        page.restart().resume()
        // The first list left on the server must be shown on the page, with all of its scrips.
        val left = user.watchlists.first().name
        Session.waitFor("the page on $left") {
            home.findViewById<FiraSans_TextView>(R.id.nameOfWatchlist).text.toString() == left &&
                rows(home) == user.watchlist(left).scrips.size
        }
    }
}
