package calvano.tradingo.view.base_activity

import android.content.DialogInterface

/**
 * This listener keeps no state, so one shared object serves every logout dialog.
 */
internal object LogoutCancelListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
