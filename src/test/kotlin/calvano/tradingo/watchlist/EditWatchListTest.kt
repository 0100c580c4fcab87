/*
 * Robolectric tests of EditWatchList, opened for one list by name through the Mwname extra after
 * Session.start. Each test acts on the RecyclerView of scrips, either by tapping a row's delete
 * icon or by dragging its arrange handle with raw touch events. It then reads the list back from
 * TEST01 in StubServer to see the server applied the removal, the new order, the default mark or
 * the deletion.
 */
package calvano.tradingo.watchlist

import calvano.tradingo.Session
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import calvano.tradingo.R
import calvano.tradingo.view.watchlist.EditWatchList
import org.junit.Assert.assertEquals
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

    /**
     * setup() creates, starts and resumes the activity before the test touches it.
     */
    private fun open(name: String) = Robolectric.buildActivity(
        EditWatchList::class.java,
        Intent(RuntimeEnvironment.getApplication(), EditWatchList::class.java).putExtra("Mwname", name)
    ).setup().get()

    @Test
    fun editRemovesAScripAndMakesTheListDefault() {
        val name = user.watchlists.last().name
        val before = user.watchlist(name).scrips.size
        val edit = open(name)
        val list = edit.findViewById<RecyclerView>(R.id.watchRecycleViewEdit)
        // The childCount check means rows are laid out, not only counted by the adapter.
        Session.waitFor("the list's scrips") { (list.adapter?.itemCount ?: 0) == before && list.childCount > 0 }
        val removed = user.watchlist(name).scrips[0]

        list.getChildAt(0).findViewById<TextView>(R.id.deleteIcon).performClick()
        Session.waitFor("the scrip to leave the list") { !user.watchlist(name).scrips.contains(removed) }
        // After the removal the adapter must drop to one fewer, so the screen must read the list
        // again and not keep the deleted row.
        Session.waitFor("the list read again") { list.adapter?.itemCount == before - 1 }

        edit.findViewById<View>(R.id.setDefaultWatchlist).performClick()
        Session.waitFor("the new default") { user.defaultWatchlist == name }
    }

    private fun dragFirstRowBelowSecond(list: RecyclerView) {
        // More than two children are needed: the handle is on row 0, and row 1 gives the row
        // height.
        Session.waitFor("the list's rows") { list.childCount > 2 }
        val handle = list.getChildAt(0).findViewById<View>(R.id.arrangeIcon)
        val at = IntArray(2).also { handle.getLocationInWindow(it) }
        val origin = IntArray(2).also { list.getLocationInWindow(it) }
        // Touch coordinates are relative to the RecyclerView: the handle's window position minus
        // the list's, plus half the handle's size, so the touch lands on the handle's centre.
        val x = at[0] - origin[0] + handle.width / 2f
        val y = at[1] - origin[1] + handle.height / 2f
        val rowHeight = list.getChildAt(1).top - list.getChildAt(0).top
        fun touch(action: Int, atY: Float) = list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, atY, 0))
        touch(MotionEvent.ACTION_DOWN, y)
        // Four moves of 0.4 row each take the finger 1.6 row heights down, and the release is at
        // the same point. The tests expect the first two scrips to end up swapped.
        for (step in 1..4) touch(MotionEvent.ACTION_MOVE, y + rowHeight * 0.4f * step)
        touch(MotionEvent.ACTION_UP, y + rowHeight * 1.6f)
    }

    @Test
    fun afterADragTheTappedRowIsTheOneRemoved() {
        val name = user.watchlists.first().name
        val before = user.watchlist(name).scrips.toList()
        val list = open(name).findViewById<RecyclerView>(R.id.watchRecycleViewEdit)
        dragFirstRowBelowSecond(list)
        Session.waitFor("the rows laid out again") { !list.hasPendingAdapterUpdates() && list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.deleteIcon).performClick()
        Session.waitFor("a scrip removed") { user.watchlist(name).scrips.size == before.size - 1 }
        // before - before[1] drops the scrip that was second. After the swap that scrip sits at
        // position 0, so the tap on position 0 must remove it, not the scrip the row showed before
        // the drag.
        assertEquals(before - before[1], user.watchlist(name).scrips)
    }

    @Test
    fun aDraggedScripsOrderIsSavedAndTheListDeleted() {
        val name = user.watchlists.first().name
        val before = user.watchlist(name).scrips.toList()
        val edit = open(name)
        dragFirstRowBelowSecond(edit.findViewById(R.id.watchRecycleViewEdit))
        edit.findViewById<View>(R.id.saveOrder).performClick()
        Session.waitFor("the new order on the server") { user.watchlist(name).scrips.toList() != before }
        // The saved order is the first two swapped and the rest unchanged, e.g. [A, B, C] becomes
        // [B, A, C].
        assertEquals(listOf(before[1], before[0]) + before.drop(2), user.watchlist(name).scrips)

        edit.findViewById<View>(R.id.deleteWatchlist).performClick()
        // Deleting must both remove the list on the server and finish the screen.
        Session.waitFor("the list deleted") { user.watchlist(name) == null && edit.isFinishing }
    }
}
