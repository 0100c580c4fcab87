/*
 * Dismisses the dialog given at construction on any click, whichever view was clicked.
 */
package calvano.tradingo.view.HomeScreen

import android.app.Dialog
import android.view.View

internal class ShortDialogHoldingDismissListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
