/*
 * Closes the dialog passed in whenever the view it listens to is clicked.
 */
package calvano.tradingo.view.holdinglist

import android.app.Dialog
import android.view.View

//dismiss dialog
internal class DismissClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
