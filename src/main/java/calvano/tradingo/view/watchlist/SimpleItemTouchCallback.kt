package calvano.tradingo.view.watchlist

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import calvano.tradingo.Interface.IItemTouchHelperAdapter
import calvano.tradingo.adapter.IItemTouchHelperViewHolder

/**
 * Touch callback of the watch list's edit list: a drag moves the row (onItemMove), a swipe
 * dismisses it (onItemDismiss); the row being dragged is told when it is picked up and let go.
 */
class SimpleItemTouchCallback(
    private val adapter: IItemTouchHelperAdapter,
    dragDirs: Int,
    swipeDirs: Int
) : ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        adapter.onItemMove(viewHolder.adapterPosition, target.adapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        adapter.onItemDismiss(viewHolder.adapterPosition)
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder is IItemTouchHelperViewHolder) {
            viewHolder.onItemSelected()
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        if (viewHolder is IItemTouchHelperViewHolder) {
            viewHolder.onItemClear()
        }
    }
}
