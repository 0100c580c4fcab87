/*
 * Dialog button listener that cancels whichever dialog it is clicked in.
 */
package calvano.tradingo.view.search

import android.content.DialogInterface

internal object CancelDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }
}
