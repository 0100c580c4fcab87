/*
 * Drives one limit buy through PlaceOrderActivityTwoNew under Robolectric. It opens the screen for
 * scrip 2885 with orderIntent, enters quantity and price, and confirms the order dialog. It then
 * checks two things: the order the StubServer recorded, and the order_status screen started
 * afterwards. The margin, the dialog and the server reply all arrive asynchronously, so each step
 * is awaited with Session.waitFor.
 */
package calvano.tradingo.order

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import calvano.tradingo.R
import calvano.tradingo.order.OrderTestSupport.orderIntent
import calvano.tradingo.order.OrderTestSupport.signIn
import calvano.tradingo.Session.waitFor
import calvano.tradingo.view.order_status.order_status
import calvano.tradingo.view.place_order.PlaceOrderActivityTwoNew
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class PlaceOrderTest {

    /**
     * signIn runs before each test, so the preferences and AppUtils flags start from the same
     * defaults every time.
     */
    @Before
    fun setUp() = signIn()

    /** A limit buy from a quote, confirmed in the order dialog, lands in the order book and opens its status. */
    @Test
    fun limitBuyFromQuoteIsPlacedAndItsStatusShown() {
        val activity = Robolectric.buildActivity(PlaceOrderActivityTwoNew::class.java, orderIntent("2885")).setup().get()
        // Waiting for the balance text lets the screen finish loading before its fields are
        // edited.
        waitFor("the margin box") { activity.findViewById<TextView>(R.id.availableBalanceTxt).text.isNotEmpty() }

        activity.findViewById<EditText>(R.id.edt_QtyNew).setText("3")
        activity.findViewById<EditText>(R.id.ed_PriceEditTextNew).setText("2450.00")
        waitFor("the margin for 3") { activity.findViewById<TextView>(R.id.marginUsedNew).text.isNotEmpty() }
        activity.findViewById<TextView>(R.id.placeOrderButtonNew).performClick()
        waitFor("the order dialog") { activity.orderDialogNormal?.isShowing == true }
        activity.orderDialogNormal!!.findViewById<TextView>(R.id.okDialogBtn).performClick()

        // single throws if more than one TEST01 order exists, so this also checks that the click
        // placed exactly one order.
        waitFor("the order at the server") { StubServer.state().orders.any { it.uid == "TEST01" } }
        val order = StubServer.state().orders.single { it.uid == "TEST01" }
        // The expected values trace the inputs. The 3 and 2450.0 are the typed quantity and price,
        // and B is orderIntent's default side. L follows the Limit default price type and MIS the
        // Intraday default product that signIn wrote.
        assertEquals(listOf("2885", "B", 3, 2450.0, "L", "MIS"), listOf(order.token, order.side, order.qty, order.price, order.prctyp, order.pcode))

        var next: Intent? = null
        // nextStartedActivity removes the intent it returns, so the first non-null one is kept in
        // next for the checks below.
        waitFor("the order status screen") { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        assertEquals(order_status::class.java.name, next!!.component!!.className)
        assertEquals(order.no, next!!.getStringExtra("orderid"))
        assertEquals(order.status, next!!.getStringExtra("status"))
    }
}
