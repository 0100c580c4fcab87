/*
 * Dismisses the dialog passed in whenever the view it is attached to is clicked.
 */
package calvano.tradingo.view.HomeScreen

import android.app.Dialog
import android.view.View

internal class ItemClicked7CancelListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
