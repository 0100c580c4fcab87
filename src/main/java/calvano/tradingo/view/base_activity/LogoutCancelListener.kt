/*
 * Closes the dialog it is attached to; a single shared object serves as the logout dialog's No
 * button.
 */
package calvano.tradingo.view.base_activity

import android.content.DialogInterface

internal object LogoutCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

}
