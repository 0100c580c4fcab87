/*
 * Stateless dialog button handler that only dismisses the dialog, leaving the delivery selection
 * unchanged.
 */
package calvano.tradingo.view.place_order

import android.content.DialogInterface

internal object DeliveryCancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
