/*
 * Two hooks a ViewHolder implements for when it becomes selected and cleared.
 */
package calvano.tradingo.adapter

interface IItemTouchHelperViewHolder {
    fun onItemSelected()
    fun onItemClear()
}
