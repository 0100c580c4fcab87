/*
 * Reads the words that PlaceOrderActivityTwoNew shows: the labels and hints of a plain buy, the
 * labels when opened from a holding, and the title, button and message of the market-closed
 * notice. open waits for the available-balance text so the screen is filled before any words are
 * read. words maps view ids to their current texts, in the order given.
 */
package calvano.tradingo.order

import android.widget.EditText
import android.widget.TextView
import calvano.tradingo.R
import calvano.tradingo.Session
import calvano.tradingo.Session.waitFor
import calvano.tradingo.order.OrderTestSupport.orderIntent
import calvano.tradingo.order.OrderTestSupport.signIn
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.place_order.PlaceOrderActivityTwoNew
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer

/** The order screen and its market-closed notice read by their words. */
@RunWith(RobolectricTestRunner::class)
class OrderScreenWordsTest {

    @Before
    fun setUp() = signIn()

    private fun open(side: String = "B"): PlaceOrderActivityTwoNew {
        val activity = Robolectric.buildActivity(PlaceOrderActivityTwoNew::class.java, orderIntent("2885", side)).setup().get()
        waitFor("the margin box") { activity.findViewById<TextView>(R.id.availableBalanceTxt).text.isNotEmpty() }
        return activity
    }

    private fun PlaceOrderActivityTwoNew.words(vararg ids: Int) = ids.map { findViewById<TextView>(it).text.toString() }

    /** Opened from a quote, and from a holding: its choices, fields and place button say what they are. */
    @Test
    fun orderScreenShowsItsControlsByTheirWords() {
        val a = open()
        assertEquals(listOf("Place Order", "Buy", "Sell", "Intraday", "Delivery", "Regular", "SL", "Quantity", "Place Order"),
            a.words(R.id.placeOrderTitle, R.id.buyButton, R.id.sellButton, R.id.intradayNew, R.id.deliveryNew, R.id.regularNew, R.id.slNew, R.id.quantityTitleNew, R.id.placeOrderButtonNew))
        assertEquals(listOf("Enter quantity", "Enter price"), listOf(R.id.edt_QtyNew, R.id.ed_PriceEditTextNew).map { a.findViewById<EditText>(it).hint.toString() })
        // Session.texts covers the whole screen, so these two labels only have to appear
        // somewhere, in any order.
        assertTrue(Session.texts(a).containsAll(listOf("Margin required", "Available funds")))

        // The HOLDING type and a prefilled 5 are set before the second open. That sell screen then
        // labels delivery "C/F" and shows quantity 5.
        AppUtils.extraCallType = "HOLDING"
        AppUtils.preFilledQty = "5"
        val holding = open("S")
        assertEquals(listOf("Place Order", "C/F", "5"), holding.words(R.id.placeOrderTitle, R.id.deliveryNew, R.id.edt_QtyNew))
    }

    /** With the normal market closed, the notice names itself and says why. */
    @Test
    fun closedMarketNoticeSaysTheMarketIsClosed() {
        // marketOpen is set false before setup, so the notice comes up as the screen opens.
        StubServer.state().marketOpen = false
        Robolectric.buildActivity(PlaceOrderActivityTwoNew::class.java, orderIntent("2885")).setup()
        // Polls until the latest dialog holds messageTV, the view the asserts below read.
        waitFor("the after-market notice") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.messageTV) != null }
        val notice = ShadowDialog.getLatestDialog()
        assertEquals(listOf("Market closed", "Close"), listOf(R.id.titleTV, R.id.closeButtonAmo).map { notice.findViewById<TextView>(it).text.toString() })
        // Checks with contains, so the message may say more around "market is closed".
        assertTrue(notice.findViewById<TextView>(R.id.messageTV).text.contains("market is closed"))
    }
}
