package calvano.tradingo.orderbook

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import calvano.tradingo.R
import calvano.tradingo.adapter.OrderBookAdapter
import calvano.tradingo.order.OrderTestSupport.placeAtServer
import calvano.tradingo.order.OrderTestSupport.signIn
import calvano.tradingo.Session
import calvano.tradingo.Session.waitFor
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.orderbook.orderbook
import calvano.tradingo.view.place_order.PlaceOrderActivityTwoNew
import calvano.tradingo.view.watchlist.fragment.TradeBookFrag
import com.google.android.material.tabs.TabLayout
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

@RunWith(RobolectricTestRunner::class)
class OrderBookTest {
    private lateinit var done: String
    private lateinit var open: String
    private lateinit var coLeg: String

    /** Today's orders at the server: a market buy (traded), a limit buy below the market (open), a cover order (traded, its stop-loss leg waiting). */
    @Before
    fun setUp() {
        signIn()
        val tcs = StubServer.state().scrips["nse_cm|11536"]!!
        val sbi = StubServer.state().scrips["nse_cm|3045"]!!
        done = placeAtServer("Tsym" to "2885", "Ttranstype" to "B", "qty" to 1)
        open = placeAtServer("Tsym" to "11536", "Ttranstype" to "B", "qty" to 2, "prctyp" to "L", "Price" to tcs.roundTick(tcs.ltp * 0.9))
        placeAtServer("Tsym" to "3045", "Ttranstype" to "B", "qty" to 1, "Pcode" to "CO", "TrigPrice" to sbi.roundTick(sbi.ltp * 0.95))
        coLeg = StubServer.state().orders.single { it.parent.isNotEmpty() }.no
    }

    private fun openBook(): orderbook {
        val book = Robolectric.buildActivity(orderbook::class.java).setup().get()
        waitFor("the orders") { book.findViewById<ListView>(R.id.orderListView).adapter?.count == 4 }
        return book
    }

    private fun rows(book: orderbook) = (book.findViewById<ListView>(R.id.orderListView).adapter as OrderBookAdapter).mainArray

    private fun tap(book: orderbook, no: String) {
        val list = book.findViewById<ListView>(R.id.orderListView)
        val i = book.orderBookModelList.indexOfFirst { it.orderNumber == no }
        list.performItemClick(list.adapter.getView(i, null, list), i, i.toLong())
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun sheet(book: orderbook, id: Int) = book.findViewById<View>(R.id.orderBottomSheet).findViewById<TextView>(id)

    /** On a 360×640 dp screen a placed order's row stands in the window with a height (the list was 0 px tall). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun aPlacedOrderShowsItsRow() {
        val book = openBook()
        val list = book.findViewById<ListView>(R.id.orderListView)
        waitFor("a row in the list") { list.childCount > 0 }
        val row = list.getChildAt(0)
        val seen = android.graphics.Rect()
        assertTrue(row.isShown && row.height > 0 && row.getGlobalVisibleRect(seen) && seen.height() > 0)
        assertTrue(seen.bottom <= list.rootView.height && rows(book)[0].sym in Session.texts(row))
    }

    /** The list, the symbol search, the filter dialog and the status filter. */
    @Test
    fun ordersAreListedSearchedAndFiltered() {
        val book = openBook()
        book.findViewById<EditText>(R.id.searchOrder).setText("tcs")
        assertEquals(listOf(open), rows(book).map { it.orderNumber })
        book.findViewById<EditText>(R.id.searchOrder).setText("")

        book.findViewById<View>(R.id.filterOrder).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.orderTypeLimit).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.applyPassbook).performClick()
        waitFor("the limit orders") { book.findViewById<ListView>(R.id.orderListView).adapter?.count == 1 }
        assertEquals(open, book.orderBookModelList[0].orderNumber)

        book.orderTypeLimitSelected = false
        book.findViewById<View>(R.id.typeOfOrder).performClick()
        assertEquals(View.VISIBLE, book.findViewById<View>(R.id.orderTypeDialog).visibility)
        val types = book.findViewById<ListView>(R.id.ordersTypeList)
        types.performItemClick(types.adapter.getView(2, null, types), 2, 2)
        waitFor("the executed orders") { book.findViewById<ListView>(R.id.orderListView).adapter?.count == 2 }
        assertEquals(listOf("complete", "complete"), rows(book).map { it.status })
        assertEquals("Executed", book.findViewById<TextView>(R.id.typeOfOrder).text.toString())
    }

    /** A traded order opens the sheet with its detail and its trades, and no Reject reason row (it has none). */
    @Test
    fun anOrderOpensItsDetailAndTrades() {
        val book = openBook()
        tap(book, done)
        val trades = book.findViewById<View>(R.id.orderBottomSheet).findViewById<ListView>(R.id.tradeLVBottomSheet)
        waitFor("the order's trades") { trades.adapter?.count == 1 }
        assertEquals(done, sheet(book, R.id.tradeInfoOrderId).text.toString())
        assertEquals("COMPLETE", sheet(book, R.id.tradeInfoOrderStatus).text.toString())
        assertEquals(View.GONE, book.findViewById<View>(R.id.orderBottomSheet).findViewById<View>(R.id.rejectReasonBox).visibility)
        val tabs = book.findViewById<TabLayout>(R.id.tab_layoutBottomSheetOrderBook)
        assertEquals(listOf("ORDER DETAIL", "TRADE BOOK"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
    }

    /** A traded order's TRADE BOOK page lists its fill. */
    @Test
    fun aTradedOrdersTradeBookPageListsItsFill() {
        val book = openBook()
        tap(book, done)
        val page = book.supportFragmentManager.fragments.filterIsInstance<TradeBookFrag>().single()
        waitFor("the fill on the trade book page") { page.view?.findViewById<ListView>(R.id.tradeBookList)?.adapter?.count == 1 }
        val fill = page.view!!.findViewById<ListView>(R.id.tradeBookList).let { it.adapter.getView(0, null, it) }
        assertTrue(Session.texts(fill).any { it.startsWith("1 Buy @ ") })
    }

    /** Issue 30 item 2: on a day with no trades an order still opens its detail (the empty trade book holds no trade). */
    @Test
    fun anOrderOnADayWithNoTradesOpensItsDetail() {
        signIn()                                                    // reseeded: no orders, no trades
        val tcs = StubServer.state().scrips["nse_cm|11536"]!!
        val no = placeAtServer("Tsym" to "11536", "Ttranstype" to "B", "qty" to 1, "prctyp" to "L", "Price" to tcs.roundTick(tcs.ltp * 0.9))
        val book = Robolectric.buildActivity(orderbook::class.java).setup().get()
        waitFor("the order") { book.findViewById<ListView>(R.id.orderListView).adapter?.count == 1 }
        tap(book, no)
        val replied = System.currentTimeMillis() + 2000
        waitFor("the trade book's reply") { System.currentTimeMillis() > replied }
        assertEquals(no, sheet(book, R.id.tradeInfoOrderId).text.toString())
    }

    /** An order tapped and the screen left before its detail arrived: the detail page, its view gone, does nothing. */
    @Test
    fun anOrderTappedAndTheScreenLeftBeforeItsDetailEndsNothing() {
        val page = Robolectric.buildActivity(orderbook::class.java).setup()
        waitFor("the orders") { page.get().findViewById<ListView>(R.id.orderListView).adapter?.count == 4 }
        synchronized(StubServer.state()) {                                          // the server answers nothing yet
            tap(page.get(), done)
            page.pause().stop().destroy()
        }
        val replied = System.currentTimeMillis() + 2000
        waitFor("the replies") { System.currentTimeMillis() > replied }
    }

    /** a stop-loss-market filter with a segment lists the stop-loss leg, not the limit order (whose "L" lies inside "SL-M"). */
    @Test
    fun theStopLossMarketFilterListsOnlyStopLossMarketOrders() {
        val book = openBook()
        book.findViewById<View>(R.id.filterOrder).performClick()
        for (id in listOf(R.id.segmentEquity, R.id.orderTypeSLMarket, R.id.applyPassbook)) ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        waitFor("the filtered orders") { book.findViewById<ListView>(R.id.orderListView).adapter?.count != 4 }
        assertEquals(listOf(coLeg), book.orderBookModelList.map { it.orderNumber })
    }

    /** a cancelled order shows its trade list when part of it traded, and not when none did. */
    @Test
    fun aCancelledOrderShowsItsTradesOnlyWhenPartTraded() {
        val none = placeAtServer("Tsym" to "11536", "Ttranstype" to "B", "qty" to 1, "prctyp" to "L", "Price" to StubServer.state().orders.first { it.no == open }.price)
        synchronized(StubServer.state()) {
            StubServer.state().orders.first { it.no == open }.apply { filled = 1; cancelled = 1; status = "cancelled" }
            StubServer.state().orders.first { it.no == none }.apply { cancelled = 1; status = "cancelled" }
        }
        val book = Robolectric.buildActivity(orderbook::class.java).setup().get()
        waitFor("the orders") { book.findViewById<ListView>(R.id.orderListView).adapter?.count == 5 }
        val trades = book.findViewById<View>(R.id.orderBottomSheet).findViewById<ListView>(R.id.tradeLVBottomSheet)
        tap(book, open)
        assertEquals(View.VISIBLE, trades.visibility)
        tap(book, open)                                             // a tap on an open sheet closes it
        tap(book, none)
        assertEquals(View.GONE, trades.visibility)
    }

    /** An open order is cancelled from its sheet and the list shows it. */
    @Test
    fun anOpenOrderIsCancelled() {
        val book = openBook()
        tap(book, open)
        sheet(book, R.id.cancelOrder).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.okDialogBtn).performClick()
        waitFor("the cancel at the server") { StubServer.state().orders.first { it.no == open }.status == "cancelled" }
        waitFor("the list shows it") { book.orderBookModelList.any { it.orderNumber == open && it.status == "cancelled" } }
    }

    /** The waiting stop-loss leg of a cover order reads EXIT; exiting trades it at the market. */
    @Test
    fun aCoverOrderIsExited() {
        val book = openBook()
        tap(book, coLeg)
        assertEquals("EXIT", sheet(book, R.id.cancelOrder).text.toString())
        sheet(book, R.id.cancelOrder).performClick()
        waitFor("the exit at the server") { synchronized(StubServer.state()) { StubServer.state().orders.first { it.no == coLeg }.status == "complete" } }
        assertEquals(0, StubServer.state().positions.single { it.token == "3045" }.net())
        waitFor("the list shows it") { book.orderBookModelList.any { it.orderNumber == coLeg && it.status == "complete" } }
    }

    /** after the cover leg's sheet (EXIT), an ordinary open order's sheet reads Cancel again. */
    @Test
    fun anOpenOrderAfterACoverLegReadsCancel() {
        val book = openBook()
        tap(book, coLeg)
        tap(book, coLeg)                                            // a tap on an open sheet closes it
        tap(book, open)
        assertEquals("Cancel", sheet(book, R.id.cancelOrder).text.toString())
    }

    /** Modify opens the order screen in MODIFY ORDER mode; the new price reaches the order. */
    @Test
    fun anOpenOrderIsModifiedOnTheOrderScreen() {
        val book = openBook()
        tap(book, open)
        sheet(book, R.id.modifyOrder).performClick()
        var next: android.content.Intent? = null
        waitFor("the order screen") { shadowOf(book).nextStartedActivity?.also { next = it } != null }
        assertEquals("MODIFY ORDER", AppUtils.extraCallType)

        val screen = Robolectric.buildActivity(PlaceOrderActivityTwoNew::class.java, next).setup().get()
        waitFor("the margin box") { screen.findViewById<TextView>(R.id.availableBalanceTxt).text.isNotEmpty() }
        assertEquals("Modify Order", screen.findViewById<TextView>(R.id.placeOrderTitle).text.toString())
        assertEquals("2", screen.findViewById<EditText>(R.id.edt_QtyNew).text.toString())
        val tcs = StubServer.state().scrips["nse_cm|11536"]!!
        val price = tcs.roundTick(tcs.ltp * 0.85)
        screen.findViewById<EditText>(R.id.ed_PriceEditTextNew).setText("%.2f".format(price))
        screen.findViewById<TextView>(R.id.placeOrderButtonNew).performClick()
        waitFor("the order dialog") { screen.orderDialogNormal?.isShowing == true }
        screen.orderDialogNormal!!.findViewById<TextView>(R.id.okDialogBtn).performClick()
        waitFor("the modify at the server") { StubServer.state().orders.first { it.no == open }.price == price }
    }

    /** The bottom bar: each tab shows its word inside the row the code makes clickable; Reports opens the home on its page. */
    @Test
    fun theBottomBarShowsItsTabs() {
        val book = openBook()
        val bar = listOf(R.id.menuHomeLL to "Home", R.id.menuWatchlistLL to "Watchlist", R.id.menuAskLL to "Ask",
            R.id.menuMarketLL to "Market", R.id.menuReportsLL to "Reports")
        for ((row, word) in bar) {
            val tab = book.findViewById<android.view.ViewGroup>(row)
            assertEquals(listOf(word), (0 until tab.childCount).mapNotNull { (tab.getChildAt(it) as? TextView)?.text?.toString() })
        }
        book.findViewById<View>(R.id.menuReportsLL).performClick()
        assertEquals("4", shadowOf(book).nextStartedActivity.getStringExtra("pos"))
    }
}
