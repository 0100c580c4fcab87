/*
 * Single callback handed the RecyclerView ViewHolder whose drag should begin.
 */
package calvano.tradingo.Interface

import androidx.recyclerview.widget.RecyclerView

interface OnStartDragListener {
    fun onStartDrag(viewHolder: RecyclerView.ViewHolder)
}
