/*
 * Shared dialog button handler that cancels whichever dialog it is attached to.
 */
package calvano.tradingo.view.HomeScreen

import android.content.DialogInterface

object CancelDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }

}
