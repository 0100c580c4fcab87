/*
 * Dismisses the dialog given at construction when the attached view is clicked.
 */
package calvano.tradingo.view.holdinglist

import android.app.Dialog
import android.view.View

internal class HoldingDialogDismissListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
