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
import calvano.tradingo.view.place_order.PlaceOrderActivityTwoNew
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer

/** Holdings (the drawer's "Holdings": menuPos "1"): the list with its totals, and a holding's sheet to the order screen. */
@RunWith(RobolectricTestRunner::class)
class HoldingsTest {
    @Test
    fun holdingsListAndSheetSellOpensTheOrderScreenInHoldingMode() {
        Session.start()
        val st = StubServer.state()
        val a = Robolectric.buildActivity(holdinglistactivity::class.java,
            Intent().putExtra("menuPos", "1").putExtra("positionPos", "1")).setup().visible().get()
        val list = a.findViewById<RecyclerView>(R.id.holdingListView)
        Session.waitFor("the holdings list") { (list.adapter?.itemCount ?: 0) == 3 }
        val value = st.users["TEST01"]!!.holdings.sumOf { h ->                      // valued at the NSE price
            val isin = st.scrips[h.seg + "|" + h.token]!!.isin
            h.qty * st.scrips.values.first { it.seg == "nse_cm" && it.isin == isin }.ltp
        }
        assertEquals(value, a.findViewById<TextView>(R.id.totalHoldings).text.toString().replace(",", "").toDouble(), 0.01)

        list.measure(0, 0); list.layout(0, 0, 1000, 3000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val sheet = a.findViewById<View>(R.id.bottomSheetHolding)
        Session.waitFor("the holding's quote in the sheet") { a.findViewById<TextView>(R.id.changes).text.isNotEmpty() }
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.from(sheet).state)

        a.findViewById<View>(R.id.sellHolding).performClick()
        val started = shadowOf(a).nextStartedActivity
        assertEquals(PlaceOrderActivityTwoNew::class.java.name, started.component!!.className)
        assertEquals("S", started.getStringExtra("OrderType"))
        assertEquals("HOLDING", AppUtils.extraCallType)
        assertTrue(AppUtils.preFilledQty.toInt() > 0)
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
        val prices = a.getHoldingValList().map { it.ltp.toDouble() }
        assertEquals(prices.sortedDescending(), prices)
        Session.waitFor("the saved sort") { StubServer.state().users["TEST01"]!!.sorts["3"] == 3L }
    }
}
