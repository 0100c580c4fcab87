/*
 * Dialog click listener that removes the adapter from the edit watch list's RecyclerView, so it
 * shows no rows until another adapter is set.
 */
package calvano.tradingo.view.watchlist

import android.content.DialogInterface
import androidx.recyclerview.widget.RecyclerView
import calvano.tradingo.R

internal class WatchListDialogListener(
    private val callback: GetWatchListCallback
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        callback.watchList.findViewById<RecyclerView>(R.id.watchRecycleViewEdit).adapter = null
    }
}
