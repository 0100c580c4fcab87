package calvano.tradingo.watchlist

import calvano.tradingo.Session
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import calvano.tradingo.R
import calvano.tradingo.view.watchlist.EditWatchList
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.StubServer

/** The watch list edit screen against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class EditWatchListTest {

    private val user get() = StubServer.state().users["TEST01"]!!

    @Before
    fun setUp() = Session.start()

    @Test
    fun editRemovesAScripAndMakesTheListDefault() {
        val name = user.watchlists.last().name
        val before = user.watchlist(name).scrips.size
        val edit = Robolectric.buildActivity(
            EditWatchList::class.java,
            Intent(RuntimeEnvironment.getApplication(), EditWatchList::class.java).putExtra("Mwname", name)
        ).setup().get()
        val list = edit.findViewById<RecyclerView>(R.id.watchRecycleViewEdit)
        Session.waitFor("the list's scrips") { (list.adapter?.itemCount ?: 0) == before && list.childCount > 0 }
        val removed = user.watchlist(name).scrips[0]

        list.getChildAt(0).findViewById<TextView>(R.id.deleteIcon).performClick()
        Session.waitFor("the scrip to leave the list") { !user.watchlist(name).scrips.contains(removed) }
        Session.waitFor("the list read again") { list.adapter?.itemCount == before - 1 }

        edit.findViewById<View>(R.id.setDefaultWatchlist).performClick()
        Session.waitFor("the new default") { user.defaultWatchlist == name }
    }
}
