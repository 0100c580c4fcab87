/*
 * Click listener that dismisses its dialog; WithdrawContinueClickListener attaches it to the time
 * alert's OK button.
 */
package calvano.tradingo.view.fund_transfer.fund_transfer_fragment

import android.app.Dialog
import android.view.View

class DismissDialogClickListener(private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(p0: View?) {
        dialog.dismiss()
    }
}
