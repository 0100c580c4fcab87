/*
 * On the dialog's confirm button, closes the dialog, then calls toggleNavigation and logout on the
 * LogoutClickListener's activity.
 */
package calvano.tradingo.view.base_activity

import android.content.DialogInterface

internal class LogoutConfirmListener (private val listener: LogoutClickListener) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        listener.activity.toggleNavigation()
        listener.activity.logout()
    }
}
