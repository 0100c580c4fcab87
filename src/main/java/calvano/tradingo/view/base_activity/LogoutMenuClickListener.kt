/*
 * Asks for confirmation in an AlertDialog before logging out; only the Yes button goes on to call
 * the activity's toggleNavigation and logout.
 */
package calvano.tradingo.view.base_activity

import android.content.DialogInterface
import android.view.View

import androidx.appcompat.app.AlertDialog

class LogoutMenuClickListener(private val activity: BaseActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val builder = AlertDialog.Builder(activity)
        builder.setMessage("Want to logout from app?")
            .setCancelable(false)
            .setNegativeButton("No", LogoutCancelListener)
            .setPositiveButton(
                "Yes",
                DialogInterface.OnClickListener { dialog, id ->
                    dialog.dismiss()
                    activity.toggleNavigation()
                    activity.logout()
                })
        val alert = builder.create()
        alert.show()
    }

}
