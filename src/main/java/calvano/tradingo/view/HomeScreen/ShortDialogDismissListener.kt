/*
 * Click handler that dismisses the dialog given to it when tapped.
 */
package calvano.tradingo.view.HomeScreen

import android.app.Dialog
import android.view.View

class ShortDialogDismissListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
