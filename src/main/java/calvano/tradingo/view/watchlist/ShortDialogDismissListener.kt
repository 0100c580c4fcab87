/*
 * Dismisses the held dialog whenever its view is clicked.
 */
package calvano.tradingo.view.watchlist

import android.app.Dialog
import android.view.View

class ShortDialogDismissListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
