package calvano.tradingo.research

import calvano.tradingo.Session
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import calvano.tradingo.R
import calvano.tradingo.view.reminder.reminder_detail
import calvano.tradingo.view.reminder.reminder_list
import calvano.tradingo.view.search.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

/** Job 3: a stock price alert set through the reminder screens, listed, then cancelled from the list. */
@RunWith(RobolectricTestRunner::class)
class ReminderTest {
    @Test
    fun setsListsAndCancelsAStockAlert() {
        Session.start()
        val alerts = StubServer.state().users["TEST01"]!!.alerts
        val listScreen = Robolectric.buildActivity(reminder_list::class.java).setup()
        listScreen.get().findViewById<View>(R.id.menuItem1).performClick()
        val open = Session.started(listScreen.get())
        assertEquals(reminder_detail::class.java.name, open.component?.className)

        val detail = Robolectric.buildActivity(reminder_detail::class.java, open).setup().get()
        detail.findViewById<View>(R.id.stockRelatedSearch).performClick()
        val search = shadowOf(detail).nextStartedActivityForResult
        assertEquals(SearchActivity::class.java.name, search.intent.component?.className)
        assertEquals("selectForBack", search.intent.getStringExtra("action"))
        shadowOf(detail).receiveResult(search.intent, Activity.RESULT_OK,
            Intent().putExtra("SelectedExchange", "NSE").putExtra("SelectedScrip", "SBIN").putExtra("SelectedToken", "3045"))
        detail.findViewById<View>(R.id.greaterThanButton).performClick()
        detail.findViewById<EditText>(R.id.priceValueStockRelated).setText("700")
        detail.findViewById<View>(R.id.setReminderStockRelated).performClick()
        Session.waitFor("the alert kept by the server") { alerts.size == 1 && detail.isFinishing }
        assertEquals("gt=", alerts[0].direction)
        assertEquals(700.0, alerts[0].target, 0.0)

        listScreen.pause().resume()
        val rows = listScreen.get().findViewById<RecyclerView>(R.id.alertRV)
        Session.waitFor("the alert listed") { rows.adapter?.itemCount == 1 && rows.childCount == 1 }
        rows.getChildAt(0).findViewById<View>(R.id.deleteReminder).performClick()
        Session.waitFor("the alert cancelled") { alerts[0].status == "Cancelled" }
    }
}
