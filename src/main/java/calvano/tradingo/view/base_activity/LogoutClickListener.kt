package calvano.tradingo.view.base_activity

import android.view.View
import androidx.appcompat.app.AlertDialog

/**
 * Asks for confirmation before logging out. It takes BaseActivity2, while the bottom-menu
 * listeners take BaseActivity.
 */
internal class LogoutClickListener(val activity: BaseActivity2) : View.OnClickListener {

    override fun onClick(view: View) {
        // The dialog is not cancelable, so only No or Yes closes it. Passing this lets the confirm
        // handler reach the activity.
        val alertDialogBuilder = AlertDialog.Builder(activity)
            // set message
            alertDialogBuilder.setMessage("Want to logout from app?")
            // set cancelable to false
            alertDialogBuilder.setCancelable(false)
            // set negative button as no
            alertDialogBuilder.setNegativeButton("No", LogoutCancelListener)
            //set positive button as yes
            alertDialogBuilder.setPositiveButton("Yes", LogoutConfirmListener(this))
            //create the alert dialog
            val alertDialog = alertDialogBuilder.create()
            //show the alert dialog box
            alertDialog.show()
    }
}
