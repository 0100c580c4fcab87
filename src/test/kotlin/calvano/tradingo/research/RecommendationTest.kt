/*
 * Exercises the recommendations screen against StubServer. It covers listing three recommendations
 * with the open row's follow-ups, filtering to F&O and buying, adding a row to a watchlist through
 * a dialog, and toggling the quote bottom sheet. On a phone-sized configuration it also checks
 * that rows and the sheet's heading and buttons fit the window. Each test builds the activity with
 * setup and waits for laid-out children before calling getChildAt, since RecyclerView children
 * exist only after layout.
 */
package calvano.tradingo.research

import calvano.tradingo.Session
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import calvano.tradingo.R
import calvano.tradingo.view.place_order.PlaceOrderActivityTwoNew
import calvano.tradingo.view.recommendation.recmmendatin_activity
import org.junit.Assert.assertEquals
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer
import org.robolectric.RuntimeEnvironment
import com.calvano.trading.Utils.MyPref
import org.junit.Assert.assertTrue
import org.robolectric.annotation.Config

/** The research recommendations list, its filters, the follow-ups of the open row and Buy to the order screen. */
@RunWith(RobolectricTestRunner::class)
class RecommendationTest {
    @Test
    fun listsFiltersExpandsAndBuys() {
        Session.start()
        // Stored before the activity is built, as sign-in would have left it; the other tests
        // leave this preference unset.
        MyPref.setValueToSharedPrefrence(RuntimeEnvironment.getApplication(), "DefaultSegmentRecommendations", "Equity")   // as sign-in stores it
        val screen = Robolectric.buildActivity(recmmendatin_activity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.listviewRecommendations)
        // itemCount alone is not enough: childCount > 0 makes sure a row is laid out, so
        // getChildAt(0) returns a view.
        Session.waitFor("the three recommendations") { list.adapter?.itemCount == 3 && list.childCount > 0 }
        val row = list.getChildAt(0)
        assertEquals("RELIANCE", row.findViewById<TextView>(R.id.scripSymbolText).text.toString())
        // The follow-up list sits inside the first row and fills separately, hence its own wait.
        Session.waitFor("the open row's follow-ups") { row.findViewById<ListView>(R.id.orderFollowList).adapter?.count == 1 }

        screen.findViewById<View>(R.id.fno_recom_filter5).performClick()
        // Both counts must drop to one, so the child views of the three-row list are gone before
        // child 0 is read again.
        Session.waitFor("only the F&O row") { list.adapter?.itemCount == 1 && list.childCount == 1 }
        assertEquals("NIFTY", list.getChildAt(0).findViewById<TextView>(R.id.scripSymbolText).text.toString())

        list.getChildAt(0).findViewById<Button>(R.id.actionButtonText).performClick()
        val order = Session.started(screen)
        assertEquals(PlaceOrderActivityTwoNew::class.java.name, order.component?.className)
    }

    @Test
    fun addToWatchlistOffersTheListsAndAdds() {
        Session.start()
        val screen = Robolectric.buildActivity(recmmendatin_activity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.listviewRecommendations)
        Session.waitFor("the recommendations") { list.adapter?.itemCount == 3 && list.childCount > 0 }
        // Child 0 is RELIANCE, the first row as the first test shows.
        list.getChildAt(0).findViewById<Button>(R.id.addToWatchFromRecommendation).performClick()   // RELIANCE
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val lists = dialog.listView
        // The dialog lists the user's two watchlists in order, so WL2 is at index 1.
        assertEquals(listOf("WL1", "WL2"), (0 until lists.adapter.count).map { lists.adapter.getItem(it).toString() })
        // The item click selects WL2 before the positive button confirms it.
        lists.performItemClick(lists.adapter.getView(1, null, lists), 1, 1L)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The server keeps watchlist scrips as segment|token strings, so the wait looks for
        // RELIANCE's entry in that form.
        Session.waitFor("RELIANCE in WL2") { "nse_cm|2885" in StubServer.state().users["TEST01"]!!.watchlist("WL2").scrips }
    }

    @Test
    fun quotesOpensTheQuoteSheetAndASecondTapHidesIt() {
        Session.start()
        val screen = Robolectric.buildActivity(recmmendatin_activity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.listviewRecommendations)
        Session.waitFor("the recommendations") { list.childCount > 0 }
        // The behavior is looked up once; its state reflects every later tap.
        val sheet = BottomSheetBehavior.from(screen.findViewById<View>(R.id.bottomSheetDialogRecommendation))
        list.getChildAt(0).findViewById<View>(R.id.quotesFromRecommendation).performClick()
        // The first tap brings the sheet to collapsed and the second tap hides it.
        Session.waitFor("the sheet open") { sheet.state == BottomSheetBehavior.STATE_COLLAPSED }
        list.getChildAt(0).findViewById<View>(R.id.quotesFromRecommendation).performClick()
        Session.waitFor("the sheet hidden") { sheet.state == BottomSheetBehavior.STATE_HIDDEN }
    }

    /**
     * The qualifiers give a 360 by 640 dp screen at xhdpi, so the bounds checks below use phone
     * dimensions.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun onAPhoneTheListShowsMoreThanOneRowAndTheSheetOpensWithItsNameAndActions() {
        Session.start()
        val screen = Robolectric.buildActivity(recmmendatin_activity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.listviewRecommendations)
        Session.waitFor("the recommendations") { list.childCount > 0 }
        assertTrue("a second row shows", list.childCount > 1)
        // The decor view height is the window's bottom edge in pixels, used as the limit for every
        // view below.
        val window = screen.window.decorView.height
        list.getChildAt(0).findViewById<View>(R.id.quotesFromRecommendation).performClick()
        val sheet = screen.findViewById<View>(R.id.bottomSheetDialogRecommendation)
        Session.waitFor("the sheet open with RELIANCE") { sheet.findViewById<TextView>(R.id.companyNameHeading).text.toString() == "RELIANCE" }
        for (id in listOf(R.id.companyNameHeading, R.id.buyButton, R.id.sellButton)) {
            val v = sheet.findViewById<View>(id)
            // getLocationInWindow fills x and then y, so index 1 is the view's top.
            val top = IntArray(2).also { v.getLocationInWindow(it) }[1]
            // Each view needs a height and must end at or above the window bottom: a top of 1100
            // plus a height of 100 fits a 1280 pixel window, while a height of 200 would not.
            assertTrue("${v.resources.getResourceEntryName(id)} inside the window ($top + ${v.height} of $window)", v.height > 0 && top + v.height <= window)
        }
    }
}
