/*
 * Dialog click listener that ignores every click; one shared instance serves all uses.
 */
package calvano.tradingo.view.watchlist

import android.content.DialogInterface

internal object WatchListDialogNoOpListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}
