/*
 * Drives the notification screen through Robolectric against StubServer's state. One test seeds a
 * completed order and expects it among nine entries of the combined list, then switches to the
 * research tab and follows a BUY recommendation's button to the order screen. The other places an
 * order at the server and checks that the orders tab dates both of its changes today. Both tests
 * read the same ListView, whose adapter count changes with the chosen tab, so every count is
 * awaited before rows are inflated with getView.
 */
package calvano.tradingo.research

import calvano.tradingo.Session
import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import calvano.tradingo.R
import calvano.tradingo.view.notification.notification_activity
import calvano.tradingo.view.place_order.PlaceOrderActivityTwoNew
import calvano.tradingo.order.OrderTestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import java.text.SimpleDateFormat
import java.util.Date
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.State
import stubs.server.StubServer

/** The notification tabs (order pushes from the server's orders, research notes) and Buy from a research note. */
@RunWith(RobolectricTestRunner::class)
class NotificationTest {
    @Test
    fun listsOrdersAndResearchAndBuysFromANote() {
        Session.start()
        // A complete, fully filled buy of token 3045; the row text expected below names SBIN-EQ
        // for this token.
        StubServer.state().orders.add(State.Order().apply {
            no = "N1"; uid = "TEST01"; seg = "nse_cm"; token = "3045"; side = "B"; prctyp = "L"; pcode = "CNC"
            status = "complete"; qty = 1; filled = 1; price = 600.0; avg = 600.0; time = State.now()
        })
        // The pos extra is sent empty, and setup runs the activity through create, start and
        // resume before the list is looked up.
        val screen = Robolectric.buildActivity(notification_activity::class.java,
            Intent(RuntimeEnvironment.getApplication(), notification_activity::class.java).putExtra("pos", "")).setup().get()
        val list = screen.findViewById<ListView>(R.id.listViewNotifiction)
        // 3 recommendations, 2 follow-ups, 1 general note, 2 offers, and the order
        Session.waitFor("every notification") { list.adapter?.count == 9 }
        // Index 8 is the last of nine rows, so the order comes after the eight research and offer
        // entries.
        val order = list.adapter.getView(8, null, list)
        assertEquals("Order complete! Your order to Buy shares of SBIN-EQ is complete", order.findViewById<TextView>(R.id.notificationDesc).text.toString())

        screen.findViewById<View>(R.id.menuResearchIdea).performClick()
        // The research tab keeps five of the nine: the three recommendations and the two
        // follow-ups.
        Session.waitFor("the research ideas and follow-ups") { list.adapter?.count == 5 }
        // Rows are inflated here rather than read from the screen, and the first BUY
        // recommendation is picked, so the order of rows within the tab does not matter.
        val idea = (0 until 5).map { list.adapter.getView(it, null, list) }
            .first { it.findViewById<TextView>(R.id.notificationDesc).text.toString() == "Recommendation Alert" && it.findViewById<TextView>(R.id.textBox1).text.startsWith("BUY") }
        idea.findViewById<View>(R.id.notificationButton1).performClick()
        // Only the class of the screen that was started is checked, not its extras.
        assertEquals(PlaceOrderActivityTwoNew::class.java.name, Session.started(screen).component?.className)
    }

    @Test
    fun theOrdersTabDatesAnOrdersChanges() {
        Session.start()
        OrderTestSupport.placeAtServer("Tsym" to "3045", "Ttranstype" to "B", "qty" to 1)    // opened, then traded at the market
        val screen = Robolectric.buildActivity(notification_activity::class.java,
            Intent(RuntimeEnvironment.getApplication(), notification_activity::class.java).putExtra("pos", "")).setup().get()
        val list = screen.findViewById<ListView>(R.id.listViewNotifiction)
        // Ten entries: the eight research and offer notes plus this order's two changes, where the
        // first test had nine with a single order.
        Session.waitFor("every notification") { list.adapter?.count == 10 }    // as a user, the tab is tapped once the list shows: a late reply for All would fill it again
        screen.findViewById<View>(R.id.menuOrderReleted).performClick()
        Session.waitFor("the order's two changes") { list.adapter?.count == 2 }
        // Each row's date must begin with today's date in dd/MM/yyyy form; anything after that
        // prefix is ignored.
        val today = SimpleDateFormat("dd/MM/yyyy").format(Date())
        (0 until 2).forEach { assertTrue(list.adapter.getView(it, null, list).findViewById<TextView>(R.id.notificationDate).text.startsWith(today)) }
    }
}
