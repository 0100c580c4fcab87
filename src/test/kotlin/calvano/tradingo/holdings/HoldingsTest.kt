/*
 * Tests holdinglistactivity opened as the holdings list, with StubServer as the data source and
 * Session.start before each test. The first test totals the holdings from server state, opens a
 * row's bottom sheet and follows Sell through PlaceOrderActivityTwoNew until the order reaches the
 * server. Others apply sorts from the sort dialog and check the list order, the saved sort and a
 * holding that has no BSE symbol. The last one checks the rows and the Holdings and Positions tabs
 * fit a small screen. RecyclerView rows are laid out by hand or by idling before view holders are
 * looked up.
 */
package calvano.tradingo.holdings

import calvano.tradingo.Session
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import calvano.tradingo.R
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.holdinglist.holdinglistactivity
import calvano.tradingo.view.market.HomeActivity
import com.calvano.trading.Utils.MyPref
import org.robolectric.RuntimeEnvironment
import calvano.tradingo.view.place_order.PlaceOrderActivityTwoNew
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.State
import stubs.server.StubServer

/** Holdings (the drawer's "Holdings": menuPos "1"): the list with its totals, and a holding's sheet to the order screen. */
@RunWith(RobolectricTestRunner::class)
class HoldingsTest {
    @Test
    fun holdingsListAndSheetSellOpensTheOrderScreenInHoldingMode() {
        Session.start()
        val st = StubServer.state()
        Robolectric.buildActivity(HomeActivity::class.java).setup()          // the home's dashboard notes the holdings the order screen checks a sell against
        // The holdings screen opens only after the home has written TotalHolding, so the sell that
        // follows has holdings to be checked against.
        Session.waitFor("the holdings noted") { MyPref.getValueFromSharedPrefrence(RuntimeEnvironment.getApplication(), "TotalHolding").isNotEmpty() }
        val a = Robolectric.buildActivity(holdinglistactivity::class.java,
            Intent().putExtra("menuPos", "1").putExtra("positionPos", "1")).setup().visible().get()
        val list = a.findViewById<RecyclerView>(R.id.holdingListView)
        // The server's starting state gives TEST01 three holdings.
        Session.waitFor("the holdings list") { (list.adapter?.itemCount ?: 0) == 3 }
        // The expected total prices each holding at the NSE scrip with the same ISIN: 10 shares of
        // a BSE token whose ISIN has an NSE price of 100.0 add 1000.0; first throws if no NSE
        // scrip shares the ISIN.
        val value = st.users["TEST01"]!!.holdings.sumOf { h ->                      // valued at the NSE price
            val isin = st.scrips[h.seg + "|" + h.token]!!.isin
            h.qty * st.scrips.values.first { it.seg == "nse_cm" && it.isin == isin }.ltp
        }
        assertEquals(value, a.findViewById<TextView>(R.id.totalHoldings).text.toString().replace(",", "").toDouble(), 0.01)

        // Measure and layout are forced so the RecyclerView creates view holders; without them
        // findViewHolderForAdapterPosition returns null and the !! throws.
        list.measure(0, 0); list.layout(0, 0, 1000, 3000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val sheet = a.findViewById<View>(R.id.bottomSheetHolding)
        Session.waitFor("the holding's quote in the sheet") { a.findViewById<TextView>(R.id.changes).text.isNotEmpty() }
        // A tap leaves the sheet collapsed, so Sell on it is reached without expanding it.
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.from(sheet).state)

        a.findViewById<View>(R.id.sellHolding).performClick()
        val started = shadowOf(a).nextStartedActivity
        assertEquals(PlaceOrderActivityTwoNew::class.java.name, started.component!!.className)
        assertEquals("S", started.getStringExtra("OrderType"))
        // The call type and quantity travel in AppUtils' static fields, not in the intent, so they
        // are read there.
        assertEquals("HOLDING", AppUtils.extraCallType)
        assertTrue(AppUtils.preFilledQty.toInt() > 0)

        val order = Robolectric.buildActivity(PlaceOrderActivityTwoNew::class.java, started).setup().get()   // the sell goes out as the holding's delivery
        Session.waitFor("the margin box") { order.findViewById<TextView>(R.id.availableBalanceTxt).text.isNotEmpty() }
        order.findViewById<TextView>(R.id.placeOrderButtonNew).performClick()
        Session.waitFor("the order dialog") { order.orderDialogNormal?.isShowing == true }
        order.orderDialogNormal!!.findViewById<TextView>(R.id.okDialogBtn).performClick()
        Session.waitFor("the sell at the server") { st.orders.any { it.uid == "TEST01" } }
        // single also fails if the user has more than one order, so exactly one sell was sent.
        val sell = st.orders.single { it.uid == "TEST01" }
        // An empty rejReason means the server did not reject the sell.
        assertEquals(listOf("S", "CNC", ""), listOf(sell.side, sell.pcode, sell.rejReason))
    }

    @Test
    fun sortIsAppliedAndSaved() {
        Session.start()
        val a = Robolectric.buildActivity(holdinglistactivity::class.java,
            Intent().putExtra("menuPos", "1").putExtra("positionPos", "1")).setup().visible().get()
        Session.waitFor("the holdings list") { (a.findViewById<RecyclerView>(R.id.holdingListView).adapter?.itemCount ?: 0) == 3 }
        a.findViewById<View>(R.id.rightImage).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.menu3Text).performClick()                  // price, high to low
        dialog.findViewById<CheckBox>(R.id.sortDialogCheckBox).isChecked = true     // save it
        dialog.findViewById<View>(R.id.apply).performClick()
        // After apply, the activity's own list is read, its ltp values parsed to Double for a
        // numeric order check.
        val prices = a.getHoldingValList().map { it.ltp.toDouble() }
        assertEquals(prices.sortedDescending(), prices)
        // Waits until the server has recorded the saved sort for this list.
        Session.waitFor("the saved sort") { StubServer.state().users["TEST01"]!!.sorts["3"] == 3L }
        Session.waitFor("the saved message") { ShadowToast.getTextOfLatestToast() == "Sort order saved successfully" }
    }

    /** A holding listed on NSE alone (its BSE symbol empty): Name A-Z sorts the list by name (the empty name threw in the sort). */
    @Test
    fun nameSortWithAnNseOnlyHolding() {
        Session.start()
        // Adds the holding while holding the state's monitor, so it cannot interleave with other
        // code locking the same object.
        synchronized(StubServer.state()) {
            StubServer.state().users["TEST01"]!!.holdings.add(State.Holding().apply { seg = "nse_cm"; token = "3787"; qty = 20; price = 430.0 })   // WIPRO
        }
        val a = Robolectric.buildActivity(holdinglistactivity::class.java,
            Intent().putExtra("menuPos", "1").putExtra("positionPos", "1")).setup().visible().get()
        Session.waitFor("the holdings list") { (a.findViewById<RecyclerView>(R.id.holdingListView).adapter?.itemCount ?: 0) == 4 }
        a.findViewById<View>(R.id.rightImage).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.menu1Text).performClick()                  // Name A-Z
        dialog.findViewById<View>(R.id.apply).performClick()
        val names = a.getHoldingValList().map { it.bsetsym }
        // With an empty name in the list, sorted puts it first; the assertion needs the shown
        // order to match that.
        assertEquals(names.sorted(), names)
        assertEquals(4, a.findViewById<RecyclerView>(R.id.holdingListView).adapter!!.itemCount)
    }

    /** On a 360×640 dp screen every holding's row and the Holdings / Positions tabs stand whole inside the window (the list was 200 dp, the tabs below it). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun theRowsAndTabsStandInsideTheWindow() {
        Session.start()
        val a = Robolectric.buildActivity(holdinglistactivity::class.java,
            Intent().putExtra("menuPos", "1").putExtra("positionPos", "1")).setup().visible().get()
        val list = a.findViewById<RecyclerView>(R.id.holdingListView)
        Session.waitFor("the holdings list") { (list.adapter?.itemCount ?: 0) == 3 }
        // An extra idle lets the pending layout pass run so all three rows have view holders.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val rows = (0 until 3).map { list.findViewHolderForAdapterPosition(it)?.itemView }
        for (v in rows + a.findViewById<View>(R.id.holdingButton) + a.findViewById<View>(R.id.positionsButton)) {
            val seen = android.graphics.Rect()
            // The visible rectangle having the view's full height means nothing is clipped, and
            // its bottom within the root view means the view lies inside the window.
            assertTrue(v != null && v.isShown && v.height > 0 && v.getGlobalVisibleRect(seen) && seen.height() == v.height && seen.bottom <= v.rootView.height)
        }
    }
}
