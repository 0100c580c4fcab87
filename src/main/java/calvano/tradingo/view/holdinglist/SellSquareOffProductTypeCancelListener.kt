/*
 * Dialog button handler, shared as a singleton, that only cancels the dialog it is attached to.
 */
package calvano.tradingo.view.holdinglist

import android.content.DialogInterface

internal object SellSquareOffProductTypeCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }
}
