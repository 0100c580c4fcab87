package calvano.tradingo.adapter

import android.content.Context
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.calvano.trading.Adapter.WatchListAdapterForEdit

/**
 * Drag-to-reorder callback for the edit list of a watch list: a row dragged over another takes its
 * place (WatchListAdapterForEdit.swapItems). Swiping does nothing.
 */
class DragManageAdapter(
    private val adapter: WatchListAdapterForEdit,
    private val context: Context,
    dragDirs: Int,
    swipeDirs: Int
) : ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        adapter.swapItems(viewHolder.adapterPosition, target.adapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }
}
