/*
 * Dialog button handler that ignores presses, for buttons needing only dismissal.
 */
package calvano.tradingo.view.recommendation

import android.content.DialogInterface

object NoOpDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
    }

}
