/*
 * Button listener that cancels the dialog it belongs to, for any button index.
 */
package calvano.tradingo.view.search

import android.content.DialogInterface

internal object ItemClickOnSearchListCancel8 : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }
}
