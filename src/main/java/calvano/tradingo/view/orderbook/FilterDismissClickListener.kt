/*
 * Closes the given dialog when its view is clicked and changes nothing else.
 */
package calvano.tradingo.view.orderbook

import android.app.Dialog
import android.view.View

class FilterDismissClickListener (private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        return dialog.dismiss()
    }
}
