/*
 * Does nothing on press; the alert dialog dismisses itself anyway.
 */
package calvano.tradingo.view.recommendation

import android.content.DialogInterface

object ErrorDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {

    }
}
