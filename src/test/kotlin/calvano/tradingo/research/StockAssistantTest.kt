package calvano.tradingo.research

import android.view.View
import android.view.ViewGroup
import calvano.tradingo.R
import calvano.tradingo.stock_assistant.StockAssistantActivity
import calvano.tradingo.view.market.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 7: the stock assistant, opened from the watch list page of the home screen. */
@RunWith(RobolectricTestRunner::class)
class StockAssistantTest {
    @Test
    fun opensFromTheWatchlist() {
        Session.start()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.menuWatchlistLL).performClick()
        Session.waitFor("the watch list page") { home.findViewById<View>(R.id.askChhotu) != null }
        home.findViewById<View>(R.id.askChhotu).performClick()
        val open = Session.started(home)
        assertEquals(StockAssistantActivity::class.java.name, open.component?.className)
        val assistant = Robolectric.buildActivity(StockAssistantActivity::class.java, open).setup().get()
        assertTrue(assistant.findViewById<ViewGroup>(android.R.id.content).childCount > 0)
    }
}
