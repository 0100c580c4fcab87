/*
 * Click listener that dismisses the dialog it was built with, whichever view is clicked.
 */
package calvano.tradingo.view.fund_transfer.fund_transfer_fragment

import android.app.Dialog
import android.view.View

internal class PassbookDialogDismissListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
