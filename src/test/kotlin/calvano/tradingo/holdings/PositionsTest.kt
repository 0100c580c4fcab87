/*
 * Tests holdinglistactivity opened as the positions book, with positions written straight into
 * StubServer.state() before the screen opens. open waits until the DAY list shows the expected
 * number of rows, and tapRow lays the list out, taps the first row and waits for the quote in its
 * sheet. The tests then use the DAY/NET and open/closed filters, square off, buy more and sell,
 * and conversion to delivery. Each checks the started intent and AppUtils fields, or the position
 * quantities in server state.
 */
package calvano.tradingo.holdings

import calvano.tradingo.Session
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import calvano.tradingo.R
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.holdinglist.holdinglistactivity
import calvano.tradingo.view.place_order.PlaceOrderActivityTwoNew
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer

/** Positions (the drawer's "Positions": menuPos "2"): DAY and NET books, square off to the order screen, convert. */
@RunWith(RobolectricTestRunner::class)
class PositionsTest {
    /**
     * rows must match the DAY book's count exactly; a test adding two positions passes 2,
     * otherwise one row is expected.
     */
    private fun open(rows: Int = 1): holdinglistactivity {
        val a = Robolectric.buildActivity(holdinglistactivity::class.java,
            Intent().putExtra("menuPos", "2").putExtra("positionPos", "1")).setup().visible().get()
        val list = a.findViewById<RecyclerView>(R.id.holdingListView2)
        Session.waitFor("the DAY book") { (list.adapter?.itemCount ?: 0) == rows }
        return a
    }

    private fun tapRow(a: holdinglistactivity, title: String = "Long Position") {
        val list = a.findViewById<RecyclerView>(R.id.holdingListView2)
        // Laying the list out by hand makes view holders exist, so the first row can be found and
        // tapped.
        list.measure(0, 0); list.layout(0, 0, 1000, 3000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The sheet's title shows whether the tapped position is long or short.
        assertEquals(title, a.findViewById<TextView>(R.id.positionTitle).text.toString())
        Session.waitFor("the quote in the sheet") { a.findViewById<TextView>(R.id.POSITION_changes).text.isNotEmpty() }
    }

    @Test
    fun dayAndNetBooksAndSquareOffOpensTheOrderScreen() {
        Session.start()
        // Bought 10 and never sold: an open position with net quantity 10.
        StubServer.state().position("TEST01", "nse_cm", "2885", "MIS").apply { buyQty = 10; buyAmt = 10 * 2500.0 }
        // Bought 5 and sold 5: net 0, so it appears under closed positions, not open ones.
        StubServer.state().position("TEST01", "nse_cm", "1660", "MIS").apply { buyQty = 5; buyAmt = 5 * 440.0; sellQty = 5; sellAmt = 5 * 445.0 }
        val a = open(2)
        assertEquals("DAY", a.getTypeForPositionBook())
        a.findViewById<View>(R.id.openPositions).performClick()
        Session.waitFor("the open positions") { a.getPositionValList().map { it.netqty } == listOf("10") }
        a.findViewById<View>(R.id.closedPositions).performClick()
        Session.waitFor("the closed positions") { a.getPositionValList().map { it.netqty } == listOf("0") }
        a.findViewById<View>(R.id.netButton).performClick()
        // NET lists both positions, open and closed, for two rows.
        Session.waitFor("the NET book") { a.getTypeForPositionBook() == "NET" && a.getPositionValList().size == 2 }

        tapRow(a)
        a.findViewById<View>(R.id.POSITION_sellHoldingSquareOff).performClick()
        Session.waitFor("the order screen") { shadowOf(a).peekNextStartedActivity() != null }
        val started = shadowOf(a).nextStartedActivity
        assertEquals(PlaceOrderActivityTwoNew::class.java.name, started.component!!.className)
        assertEquals("S", started.getStringExtra("OrderType"))
        assertEquals("SQUARE OFF", AppUtils.extraCallType)
        // The prefilled quantity equals the net quantity 10, so a square off closes the whole
        // position.
        assertEquals("10", AppUtils.preFilledQty)
    }

    @Test
    fun squareOffAShortPositionOpensABuyOrder() {
        Session.start()
        // Sold 10 with no buys makes net -10, a short position, so squaring off must buy.
        StubServer.state().position("TEST01", "nse_cm", "2885", "MIS").apply { sellQty = 10; sellAmt = 10 * 2500.0 }
        val a = open()
        tapRow(a, "Short Position")
        a.findViewById<View>(R.id.POSITION_buyHoldingSquareOff).performClick()
        assertEquals("B", Session.started(a).getStringExtra("OrderType"))
        assertEquals("SQUARE OFF", AppUtils.extraCallType)
        assertEquals("10", AppUtils.preFilledQty)
    }

    @Test
    fun buyMoreAndSellOnAPositionOpenTheOrderScreen() {
        Session.start()
        StubServer.state().position("TEST01", "nse_cm", "2885", "MIS").apply { buyQty = 10; buyAmt = 10 * 2500.0 }
        val a = open()
        tapRow(a)
        // These two ids come from calvano.tradingo.justrade.R, not calvano.tradingo.R.
        for ((button, side) in listOf(calvano.tradingo.justrade.R.id.buyButtonForPositon to "B", calvano.tradingo.justrade.R.id.sellButtonForPositon to "S")) {
            a.findViewById<View>(button).performClick()
            val started = Session.started(a)
            assertEquals(PlaceOrderActivityTwoNew::class.java.name, started.component!!.className)
            assertEquals(side, started.getStringExtra("OrderType"))
            assertEquals("RELIANCE-EQ", started.getStringExtra("trade_symbol"))
            assertEquals("POSITION", AppUtils.extraCallType)
        }
    }

    @Test
    fun convertIntradayToDelivery() {
        Session.start()
        // p is kept to watch the intraday position drop to zero after conversion.
        val p = StubServer.state().position("TEST01", "nse_cm", "2885", "MIS").apply { buyQty = 10; buyAmt = 10 * 2500.0 }
        val a = open()
        tapRow(a)
        a.findViewById<View>(R.id.convertPosition).performClick()
        val dialog = ShadowDialog.getLatestDialog() as Dialog
        val ok = dialog.findViewById<TextView>(R.id.okDialogBtn)
        assertEquals("Convert to Delivery", ok.text.toString())
        ok.performClick()
        // Waits on the server object, since conversion happens there; the delivery position then
        // holds all 10.
        Session.waitFor("the conversion") { p.net() == 0 }
        assertEquals(10, StubServer.state().position("TEST01", "nse_cm", "2885", "CNC").net())
    }

    @Test
    fun convertPartOfAPosition() {
        Session.start()
        // With 3 bought and 2 entered in the dialog, the intraday position keeps 1 and the
        // delivery one gets 2.
        val p = StubServer.state().position("TEST01", "nse_cm", "2885", "MIS").apply { buyQty = 3; buyAmt = 3 * 2500.0 }
        val a = open()
        tapRow(a)
        a.findViewById<View>(R.id.convertPosition).performClick()
        val dialog = ShadowDialog.getLatestDialog() as Dialog
        dialog.findViewById<EditText>(R.id.edt_lots).setText("2")
        dialog.findViewById<TextView>(R.id.okDialogBtn).performClick()
        Session.waitFor("the conversion") { p.net() < 3 }
        assertEquals(1, p.net())
        assertEquals(2, StubServer.state().position("TEST01", "nse_cm", "2885", "CNC").net())
    }

    /** On a 360×640 dp screen two positions' rows stand in the list (each row was the list's height), each figure under its caption. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun twoPositionsStandInTheListUnderTheirCaptions() {
        Session.start()
        StubServer.state().position("TEST01", "nse_cm", "2885", "MIS").apply { buyQty = 3; buyAmt = 3 * 2450.1 }
        StubServer.state().position("TEST01", "nse_cm", "11536", "MIS").apply { sellQty = 2; sellAmt = 2 * 3520.0 }
        val list = open(2).findViewById<RecyclerView>(R.id.holdingListView2)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val rows = (0 until 2).map { list.findViewHolderForAdapterPosition(it)?.itemView }
        // The second row's bottom within the list's height means both rows are visible in the list
        // at once.
        assertTrue(rows[1] != null && rows[1]!!.bottom <= list.height)
        for (row in rows) for ((id, caption) in listOf(R.id.qty to "Qty", R.id.pnl to "LTP", R.id.net to "MTM", R.id.buyprice to "Realised P&L"))
            // Each figure's caption is the first child of the figure's parent group, so the pairs
            // list ties the ids to their captions.
            assertEquals(caption, ((row!!.findViewById<View>(id).parent as android.view.ViewGroup).getChildAt(0) as TextView).text.toString())
    }
}
