/*
 * Confirms adding the current selection to an existing watch list. selectedPosition is the
 * one-based position from WatchListDialogClickListener. It is converted back to an index into
 * namesArr, stored as selectedMWname, and passed with the activity's uid, symbol and exchange to
 * addItemToWatchList.
 */
package calvano.tradingo.view.search

import android.content.DialogInterface
import android.widget.Toast

internal class WatchListItemClickListener(
    private val watchListListener: WatchListDialogClickListener,
    private val selectedPosition: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (selectedPosition == watchListListener.namesArr.size) {
            Toast.makeText(watchListListener.activity, "Create new list", Toast.LENGTH_LONG).show()
        } else {
            // Subtracting 1 undoes the one-based shift, so position 2 selects namesArr[1].
            watchListListener.activity.selectedMWname = watchListListener.namesArr[selectedPosition - 1]
            watchListListener.activity.addItemToWatchList(
                watchListListener.activity.selectedMWname!!.toString(),
                watchListListener.activity.selectedUid!!.toString(),
                watchListListener.activity.selectedSymbol!!.toString(),
                watchListListener.activity.selectedExchange!!.toString()
            )
        }
    }
}
