/*
 * Tests the header index picker against StubServer's index list. Picking an NSE index from the
 * equity tab must store it in shared preferences as the first header index, with type INDEX. The
 * commodity tab must list exactly the server's mcx_fo indices, in the server's order. The
 * fragments' IndexExchange and IndexName lists run in step with the adapter rows, so a row is
 * found by its exchange and checked by the name at the same position.
 */
package calvano.tradingo.search

import calvano.tradingo.Session
import androidx.recyclerview.widget.RecyclerView
import calvano.tradingo.R
import androidx.viewpager.widget.ViewPager
import calvano.tradingo.view.select_index.fragment.commodity_index
import calvano.tradingo.view.select_index.fragment.equity_index
import calvano.tradingo.view.select_index.select_index_activity
import com.calvano.trading.Utils.MyPref
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer

/** The header index picker (select_index_activity) against the stand-in server's index list. */
@RunWith(RobolectricTestRunner::class)
class SelectIndexTest {

    @Before
    fun setUp() = Session.start()

    @Test
    fun anNseIndexPickedFromTheEquityListBecomesTheFirstHeaderIndex() {
        val screen = Robolectric.buildActivity(select_index_activity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.equityRecycleView)
        Session.waitFor("the BSE and NSE indices") { (list.adapter?.itemCount ?: 0) > 0 && list.childCount > 0 }
        val page = screen.supportFragmentManager.fragments.filterIsInstance<equity_index>().first()
        val row = page.IndexExchange.indexOf("nse_cm")
        // The list scrolls to the row first, since a RecyclerView row off screen has no view
        // holder to click.
        list.scrollToPosition(row)
        Session.waitFor("the NSE row") { list.findViewHolderForAdapterPosition(row) != null }
        list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<android.view.View>(R.id.plusImage).performClick()
        assertEquals(page.IndexName[row], MyPref.getValueFromSharedPrefrence(screen, "FirstIndex"))
        assertEquals("INDEX", MyPref.getValueFromSharedPrefrence(screen, "FirstIndexType"))
    }

    @Test
    fun theCommodityTabListsTheMcxIndices() {
        val screen = Robolectric.buildActivity(select_index_activity::class.java).setup().get()
        // Page 1 of the pager is the commodity tab, and its list fills after the switch.
        screen.findViewById<ViewPager>(R.id.vpPagerMarkets).currentItem = 1
        val list = screen.findViewById<RecyclerView>(R.id.commodityRecycleView)
        Session.waitFor("the commodity indices") { (list.adapter?.itemCount ?: 0) > 0 }
        val page = screen.supportFragmentManager.fragments.filterIsInstance<commodity_index>().first()
        // The names and their order must match the server's mcx_fo indices.
        assertEquals(StubServer.state().indices.filter { it.seg == "mcx_fo" }.map { it.name }, page.IndexName)
    }
}
