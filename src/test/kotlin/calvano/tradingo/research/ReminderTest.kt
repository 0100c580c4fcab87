/*
 * Covers price alerts end to end against StubServer. The list screen's menu opens the reminder
 * form, and the form gets its scrip from SearchActivity by an activity result. Setting the alert
 * adds an entry to the user's alerts on the server. The list screen is kept as an
 * ActivityController, so it can be paused and resumed after the form or another device changes the
 * alerts. Writes the tests make directly to server state are done while holding the state object's
 * lock.
 */
package calvano.tradingo.research

import calvano.tradingo.Session
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import calvano.tradingo.R
import calvano.tradingo.view.reminder.reminder_detail
import calvano.tradingo.view.reminder.reminder_list
import calvano.tradingo.view.search.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.State
import stubs.server.StubServer

/** A stock price alert set by hand through the reminder form, listed under the stock's name, then cancelled from the list. */
@RunWith(RobolectricTestRunner::class)
class ReminderTest {
    /**
     * Phone dimensions, so each button's on-screen check runs against a 360 by 640 dp window.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun setsListsAndCancelsAStockAlert() {
        Session.start()
        val alerts = StubServer.state().users["TEST01"]!!.alerts
        // The controller, not the activity, is kept so the list can be paused and resumed later.
        val listScreen = Robolectric.buildActivity(reminder_list::class.java).setup()
        listScreen.get().findViewById<View>(R.id.menuItem1).performClick()
        val open = Session.started(listScreen.get())
        assertEquals(reminder_detail::class.java.name, open.component?.className)

        val detail = Robolectric.buildActivity(reminder_detail::class.java, open).setup().get()
        detail.findViewById<View>(R.id.stockRelatedSearch).performClick()
        // The form must start SearchActivity for a result with action selectForBack; the result is
        // then fed back by hand as if a scrip had been picked.
        val search = shadowOf(detail).nextStartedActivityForResult
        assertEquals(SearchActivity::class.java.name, search.intent.component?.className)
        assertEquals("selectForBack", search.intent.getStringExtra("action"))
        // The extras mirror what a pick in SearchActivity returns: exchange, symbol and token.
        shadowOf(detail).receiveResult(search.intent, Activity.RESULT_OK,
            Intent().putExtra("SelectedExchange", "NSE").putExtra("SelectedScrip", "SBIN").putExtra("SelectedToken", "3045"))
        // Greater than, the value and Set: each scrolled to, as a user would, and then whole inside the window
        fun seen(id: Int): View = detail.findViewById<View>(id).also { v ->
            v.requestRectangleOnScreen(Rect(0, 0, v.width, v.height), true)
            // Idling the main looper lets the scroll requested above finish before the bounds are
            // measured.
            shadowOf(Looper.getMainLooper()).idle()
            val r = Rect()
            // The visible rect must cover the view's whole height and end inside the decor view,
            // so a half-hidden button fails.
            assertTrue("${detail.resources.getResourceEntryName(id)} inside the window",
                v.isShown && v.height > 0 && v.getGlobalVisibleRect(r) && r.height() == v.height && r.bottom <= detail.window.decorView.height)
        }
        seen(R.id.greaterThanButton).performClick()
        (seen(R.id.priceValueStockRelated) as EditText).setText("700")
        seen(R.id.setReminderStockRelated).performClick()
        // The wait ends only when the server holds one alert and the form is finishing.
        Session.waitFor("the alert kept by the server") { alerts.size == 1 && detail.isFinishing }
        // Greater than is kept as gt=, and the typed 700 as a 700.0 target compared with no
        // tolerance.
        assertEquals("gt=", alerts[0].direction)
        assertEquals(700.0, alerts[0].target, 0.0)

        // The list is paused and resumed, as when coming back from the form, before its rows are
        // read.
        listScreen.pause().resume()
        val rows = listScreen.get().findViewById<RecyclerView>(R.id.alertRV)
        Session.waitFor("the alert listed") { rows.adapter?.itemCount == 1 && rows.childCount == 1 }
        // The row names the stock SBIN, from the scrip picked in the form.
        assertEquals("SBIN", rows.getChildAt(0).findViewById<TextView>(R.id.stockName).text.toString())
        rows.getChildAt(0).findViewById<View>(R.id.deleteReminder).performClick()
        // Delete marks the server's alert Cancelled instead of removing it, which is why alerts[0]
        // can still be read here.
        Session.waitFor("the alert cancelled") { alerts[0].status == "Cancelled" }
    }

    /**
     * Here greater than is picked before any stock, and the lone decimal point is rejected before
     * a valid price is typed.
     */
    @Test
    fun greaterThanPickedBeforeTheStockSetsAGreaterThanAlertAndALoneDecimalPointIsRefused() {
        Session.start()
        val alerts = StubServer.state().users["TEST01"]!!.alerts
        val listScreen = Robolectric.buildActivity(reminder_list::class.java).setup()
        listScreen.get().findViewById<View>(R.id.menuItem1).performClick()
        val detail = Robolectric.buildActivity(reminder_detail::class.java, Session.started(listScreen.get())).setup().get()
        detail.findViewById<View>(R.id.basedOn1StockRelated).performClick()   // Price
        detail.findViewById<View>(R.id.greaterThanButton).performClick()
        detail.findViewById<View>(R.id.stockRelatedSearch).performClick()
        shadowOf(detail).receiveResult(shadowOf(detail).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("SelectedExchange", "NSE").putExtra("SelectedScrip", "SBIN").putExtra("SelectedToken", "3045"))
        // selectedScripLTP holds the string 0 until the scrip's live price arrives, and the Set
        // check below needs that price.
        Session.waitFor("SBIN's live price") { detail.selectedScripLTP != "0" }
        val price = detail.findViewById<EditText>(R.id.priceValueStockRelated)
        // A lone decimal point puts an error on the field at once, with no tap on Set.
        price.setText(".")
        assertEquals("Please Enter Valid Value", price.error?.toString())
        price.setText("700")
        val set = detail.findViewById<Button>(R.id.setReminderStockRelated)
        // With greater than chosen, 700 must sit above the live price for Set to be enabled.
        assertTrue("Set usable for 700 above the price", set.isEnabled)
        set.performClick()
        Session.waitFor("the alert kept by the server") { alerts.size == 1 }
        assertEquals("gt=", alerts[0].direction)
    }

    @Test
    fun afterItsOnlyAlertIsCancelledElsewhereTheListShowsNoRows() {
        Session.start()
        val u = StubServer.state().users["TEST01"]!!
        val alerts = u.alerts
        // The alert is seeded as a prior session would have left it, with comment joining the
        // user's email and mobile by |::.
        synchronized(StubServer.state()) {   // as set earlier: SBIN above 700, sent by mail and text
            alerts.add(State.Alert().apply { id = "A1"; seg = "nse_cm"; token = "3045"; field = "SLTP"; direction = "gt="; target = 700.0
                comment = u.email + "|::" + u.mobile; created = State.now() })
        }
        val listScreen = Robolectric.buildActivity(reminder_list::class.java).setup()
        val rows = listScreen.get().findViewById<RecyclerView>(R.id.alertRV)
        Session.waitFor("the alert listed") { rows.adapter?.itemCount == 1 }
        // The cancellation is made directly in server state, with no action in the app.
        synchronized(StubServer.state()) { alerts[0].status = "Cancelled" }   // cancelled from another device
        listScreen.pause().resume()
        // A missing adapter counts as zero rows, and no child views may remain either.
        Session.waitFor("no rows left") { (rows.adapter?.itemCount ?: 0) == 0 && rows.childCount == 0 }
    }
}
