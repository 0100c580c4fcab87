package calvano.tradingo.research

import calvano.tradingo.Session
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import calvano.tradingo.R
import calvano.tradingo.view.place_order.PlaceOrderActivityTwoNew
import calvano.tradingo.view.recommendation.recmmendatin_activity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.calvano.trading.Utils.MyPref

/** Job 1: the research recommendations list, its filters, the follow-ups of the open row and Buy to the order screen. */
@RunWith(RobolectricTestRunner::class)
class RecommendationTest {
    @Test
    fun listsFiltersExpandsAndBuys() {
        Session.start()
        MyPref.setValueToSharedPrefrence(RuntimeEnvironment.getApplication(), "DefaultSegmentRecommendations", "Equity")   // as sign-in stores it
        val screen = Robolectric.buildActivity(recmmendatin_activity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.listviewRecommendations)
        Session.waitFor("the three recommendations") { list.adapter?.itemCount == 3 && list.childCount > 0 }
        val row = list.getChildAt(0)
        assertEquals("RELIANCE", row.findViewById<TextView>(R.id.scripSymbolText).text.toString())
        Session.waitFor("the open row's follow-ups") { row.findViewById<ListView>(R.id.orderFollowList).adapter?.count == 1 }

        screen.findViewById<View>(R.id.fno_recom_filter5).performClick()
        Session.waitFor("only the F&O row") { list.adapter?.itemCount == 1 && list.childCount == 1 }
        assertEquals("NIFTY", list.getChildAt(0).findViewById<TextView>(R.id.scripSymbolText).text.toString())

        list.getChildAt(0).findViewById<Button>(R.id.actionButtonText).performClick()
        val order = Session.started(screen)
        assertEquals(PlaceOrderActivityTwoNew::class.java.name, order.component?.className)
    }
}
