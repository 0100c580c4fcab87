/*
 * Drives the screens one after another under Robolectric. Each click's started intent is checked
 * for its target class and then used to build the next activity, so the watch list and the
 * assistant are each built from the intent the screen before produced. The steps depend on one
 * another and must keep this order.
 */
package calvano.tradingo.research

import calvano.tradingo.Session
import android.view.View
import android.view.ViewGroup
import calvano.tradingo.R
import calvano.tradingo.stock_assistant.StockAssistantActivity
import calvano.tradingo.view.dashboard.dashboard
import calvano.tradingo.view.watchlist.WatchList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The stock assistant, opened from the watch list screen (dashboard → watch list). */
@RunWith(RobolectricTestRunner::class)
class StockAssistantTest {
    @Test
    fun opensFromTheWatchlist() {
        Session.start()
        val home = Robolectric.buildActivity(dashboard::class.java).setup().get()
        home.findViewById<View>(R.id.menuWatchlistLL).performClick()
        val watchlistIntent = Session.started(home)
        assertEquals(WatchList::class.java.name, watchlistIntent.component?.className)
        val watchlist = Robolectric.buildActivity(WatchList::class.java, watchlistIntent).setup().get()
        watchlist.findViewById<View>(R.id.askChhotu).performClick()
        val open = Session.started(watchlist)
        assertEquals(StockAssistantActivity::class.java.name, open.component?.className)
        val assistant = Robolectric.buildActivity(StockAssistantActivity::class.java, open).setup().get()
        // The assistant counts as opened once its content root holds at least one child view,
        // which happens when its onCreate during setup() sets a layout.
        assertTrue(assistant.findViewById<ViewGroup>(android.R.id.content).childCount > 0)
    }
}
