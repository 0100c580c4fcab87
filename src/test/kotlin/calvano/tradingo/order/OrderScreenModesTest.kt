/*
 * Checks PlaceOrderActivityTwoNew in the modes chosen through AppUtils' shared fields and
 * StubServer's state before it opens: square off, research order, reopening, a closed market, and
 * short funds. Each test signs in, sets those values, and opens the screen for token 2885.
 * Outcomes are read on the screen and in the server's orders and positions.
 */
package calvano.tradingo.order

import android.view.View
import android.widget.EditText
import android.widget.TextView
import calvano.tradingo.R
import calvano.tradingo.model.PositionVal
import calvano.tradingo.order.OrderTestSupport.orderIntent
import calvano.tradingo.order.OrderTestSupport.placeAtServer
import calvano.tradingo.order.OrderTestSupport.signIn
import calvano.tradingo.Session.waitFor
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.neft_rtgs.neft_rtgs_bank_detail
import calvano.tradingo.view.place_order.PlaceOrderActivityTwoNew
import calvano.tradingo.view.place_order.isAMOOrder
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class OrderScreenModesTest {

    @Before
    fun setUp() = signIn()

    /**
     * The side defaults to B. Waiting for the available-balance text means the margin reply has
     * arrived before any test reads the screen.
     */
    private fun open(side: String = "B"): PlaceOrderActivityTwoNew {
        val activity = Robolectric.buildActivity(PlaceOrderActivityTwoNew::class.java, orderIntent("2885", side)).setup().get()
        waitFor("the margin box") { activity.findViewById<TextView>(R.id.availableBalanceTxt).text.isNotEmpty() }
        return activity
    }

    /** Square off an intraday position from positions: sell at market, quantity prefilled, side locked; the position closes. */
    @Test
    fun squareOffSellsThePosition() {
        // A buy of 5 is placed first, so the server holds one order and a position of 5 for the
        // square off to close.
        placeAtServer("Tsym" to "2885", "Ttranstype" to "B", "qty" to 5)
        // These fields are set before open, so the screen finds them when it is built.
        // positionValList describes an MIS position with net quantity 5.
        AppUtils.extraCallType = "SQUARE OFF"
        AppUtils.isPlaceOrderReadOnly = true
        AppUtils.preFilledQty = "5"
        AppUtils.positionValList = Gson().fromJson("""{"Exchange":"NSE","Pcode":"MIS","Netqty":"5","Tsym":"RELIANCE-EQ"}""", PositionVal::class.java)
        val activity = open("S")
        assertEquals("Square off", activity.findViewById<TextView>(R.id.placeOrderTitle).text.toString())
        assertEquals("5", activity.findViewById<EditText>(R.id.edt_QtyNew).text.toString())
        assertFalse(activity.findViewById<View>(R.id.buyButton).isEnabled)

        activity.findViewById<TextView>(R.id.placeOrderButtonNew).performClick()
        waitFor("the order dialog") { activity.orderDialogNormal?.isShowing == true }
        activity.orderDialogNormal!!.findViewById<TextView>(R.id.okDialogBtn).performClick()
        // Two orders are expected, the earlier buy and this sell. The count is read while holding
        // the server state's lock.
        waitFor("the sell at the server") { synchronized(StubServer.state()) { StubServer.state().orders.size == 2 } }
        val sell = StubServer.state().orders[1]
        // The sell must be at market, MIS, for all 5 shares, and complete.
        assertEquals(listOf("S", "MKT", "MIS", 5, "complete"), listOf(sell.side, sell.prctyp, sell.pcode, sell.qty, sell.status))
        // A net of 0 shows that the buy and the sell of 5 cancel.
        assertEquals(0, StubServer.state().positions.single { it.token == "2885" }.net())
    }

    /** A research intraday buy at or below the market fills the stop-loss and target as exact distances from its entry. */
    @Test
    fun researchOrderFillsExactStopLossAndTarget() {
        AppUtils.extraCallType = "RESEARCH ORDER"
        // The entry is 2400.55. A stop-loss of 2340.10 is 60.45 below it and a target of 2560.35
        // is 159.80 above it, so the fields must hold these distances, not the raw prices.
        AppUtils.modifyOrderObject = JSONObject(mapOf("intradaybtstDelivery" to "Intraday", "priceRangeFrom" to "2400.55", "stopLoss" to "2340.10", "target" to "2560.35"))
        val activity = open()
        waitFor("the stop-loss") { activity.findViewById<EditText>(R.id.edt_stoplossNew).text.isNotEmpty() }
        assertEquals(listOf("60.45", "159.80"), listOf(R.id.edt_stoplossNew, R.id.edt_TargetNew).map { activity.findViewById<EditText>(it).text.toString() })
    }

    /** The order screen opened again for the same scrip asks for its margin again. */
    @Test
    fun reopenedScreenShowsItsMarginAgain() {
        open()
        // The second open passes only if the margin box fills again, because open's waitFor fails
        // otherwise.
        open()
    }

    /** With the normal market closed the screen marks the order after-market and says so; closing the notice leaves. */
    @Test
    fun closedMarketMarksAnAfterMarketOrder() {
        // Set before the screen is built, so the screen sees a closed market as it opens.
        StubServer.state().marketOpen = false
        val activity = Robolectric.buildActivity(PlaceOrderActivityTwoNew::class.java, orderIntent("2885")).setup().get()
        waitFor("the after-market notice") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.closeButtonAmo) != null }
        assertTrue(isAMOOrder)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.closeButtonAmo).performClick()
        assertTrue(activity.isFinishing)
    }

    /** An order beyond the funds is flagged, and the add-funds sheet offers the shortfall (rounded up) and the NEFT details. */
    @Test
    fun shortFundsOpenTheAddFundsSheet() {
        val activity = open()
        val qty = activity.findViewById<EditText>(R.id.edt_QtyNew)
        activity.findViewById<EditText>(R.id.ed_PriceEditTextNew).setText("2450.00")
        // At 2450.00 the margin is 490 per share, a fifth of the price. For example, 1 share shows
        // 490.00.
        waitFor("the margin at the price") { activity.findViewById<TextView>(R.id.marginUsedNew).text.toString() == "%.2f".format(qty.text.toString().toInt() * 490.0) }
        qty.setText("2000")
        // 2000 shares need 980000.00, so a shortfall of 480000.00 means 500000.00 is available.
        waitFor("the shortfall") { activity.findViewById<TextView>(R.id.marginNeedToAdd).text.toString() == "480000.00" }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.addFundBoxNew).visibility)

        activity.findViewById<View>(R.id.addFundBoxNew).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, activity.bottomSheetBehavior!!.state)
        // The amount field shows 480500.0 for the 480000 shortfall.
        assertEquals("480500.0", activity.findViewById<EditText>(R.id.upiAmountEdt).text.toString())
        activity.findViewById<View>(R.id.radia_id2).performClick()
        activity.findViewById<View>(R.id.payButton).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(neft_rtgs_bank_detail::class.java.name, next.component!!.className)
        // Pay with radia_id2 chosen must start neft_rtgs_bank_detail, with the signed-in client
        // code as ClientCode.
        assertEquals("TEST01", next.getStringExtra("ClientCode"))
    }
}
