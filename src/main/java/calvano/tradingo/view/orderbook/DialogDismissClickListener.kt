/*
 * A click handler whose only effect is dismissing the dialog it was built with.
 */
package calvano.tradingo.view.orderbook

import android.app.Dialog
import android.view.View

internal class DialogDismissClickListener(private val dialog: Dialog) :
    View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
