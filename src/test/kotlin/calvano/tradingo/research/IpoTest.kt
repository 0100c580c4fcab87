/*
 * Follows an IPO application from login to bid. Opening the dashboard obtains an IPO token, saved
 * under the ipo_token preference, which must be one the StubServer issued. The IPO list then loads
 * three rows, and its third row opens ipo_detail_activity with the intent the click started.
 * Applying there adds one bid to the server's ipoBids.
 */
package calvano.tradingo.research

import calvano.tradingo.Session
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import calvano.tradingo.R
import calvano.tradingo.view.dashboard.dashboard
import calvano.tradingo.view.ipo.ipo_detail_activity
import calvano.tradingo.view.ipo.ipo_list_activity
import com.calvano.trading.Utils.MyPref
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer

/** The IPO login (from the dashboard), the IPO list from the IPO host, an IPO's detail and its application. */
@RunWith(RobolectricTestRunner::class)
class IpoTest {
    @Test
    fun logsInListsAndApplies() {
        Session.start()
        val home = Robolectric.buildActivity(dashboard::class.java).setup().get()
        // The token arrives asynchronously after the dashboard opens, so the test waits until the
        // preference is non-empty.
        Session.waitFor("the IPO token") { MyPref.getValueFromSharedPrefrence(home, "ipo_token").isNotEmpty() }
        assertEquals(true, StubServer.state().ipoTokens.containsKey(MyPref.getValueFromSharedPrefrence(home, "ipo_token")))

        val list = Robolectric.buildActivity(ipo_list_activity::class.java).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.ipoListRV)
        Session.waitFor("the three IPOs") { rows.adapter?.itemCount == 3 }
        // RecyclerView only binds rows that are laid out. Scrolling to position 2 and waiting for
        // its holder makes the third row's view exist before it is read.
        rows.scrollToPosition(2)
        Session.waitFor("the third row") { rows.findViewHolderForAdapterPosition(2) != null }
        val row = rows.findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals("AAATECH", row.findViewById<TextView>(R.id.scripNameIPO_DETAIL).text.toString())
        row.performClick()
        val open = Session.started(list)
        assertEquals(ipo_detail_activity::class.java.name, open.component?.className)

        // The detail screen is built from the exact intent the row click started, so it receives
        // whatever extras the list passed.
        val detail = Robolectric.buildActivity(ipo_detail_activity::class.java, open).setup().get()
        assertEquals("AAATECH's IPO", detail.findViewById<TextView>(R.id.ipoDetailTitle).text.toString())
        // Bids are counted across every IPO's list, so the check expects one more in total
        // wherever the new bid is filed.
        val before = StubServer.state().ipoBids.values.sumOf { it.size }
        detail.findViewById<View>(R.id.applyIPO).performClick()
        Session.waitFor("the application kept by the IPO host") { StubServer.state().ipoBids.values.sumOf { it.size } == before + 1 }
    }
}
