package calvano.tradingo.view.holdinglist

import android.app.Dialog
import android.view.View

/**
 * Closes the given dialog on any click and holds no other state.
 */
class DismissClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }

}
