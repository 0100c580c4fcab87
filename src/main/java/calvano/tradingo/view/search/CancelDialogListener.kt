/*
 * Cancels the dialog whenever any of its buttons is clicked, ignoring the button index.
 */
package calvano.tradingo.view.search

import android.content.DialogInterface

internal object CancelDialogListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.cancel()
    }
}
