/*
 * Dialog button handler that dismisses the clicked dialog and nothing else.
 */
package calvano.tradingo.view.place_order

import android.content.DialogInterface

internal object DismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
