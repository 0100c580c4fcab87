/*
 * Closes the given dialog whenever the view it is attached to is clicked.
 */
package calvano.tradingo.view.orderbook

import android.app.Dialog
import android.view.View

class DialogDismissListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
