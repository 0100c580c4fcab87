/*
 * Receiver for a row dismissed at an index or moved between two indices.
 */
package calvano.tradingo.Interface

interface IItemTouchHelperAdapter {
    fun onItemDismiss(position: Int)
    fun onItemMove(fromPosition: Int, toPosition: Int)
}
