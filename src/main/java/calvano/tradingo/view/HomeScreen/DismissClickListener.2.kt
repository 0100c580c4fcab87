package calvano.tradingo.view.HomeScreen

import android.app.Dialog
import android.view.View

/**
 * Click handler that only closes the given dialog and keeps no state.
 */
internal class DismissClickListener(private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
