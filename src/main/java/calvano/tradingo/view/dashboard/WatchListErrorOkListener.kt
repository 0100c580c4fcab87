package calvano.tradingo.view.dashboard

import android.content.DialogInterface

/**
 * Stateless, so a single object instance serves every watch-list error dialog.
 */
object WatchListErrorOkListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Nothing to do; the dialog closes itself when the button is pressed
    }

}
