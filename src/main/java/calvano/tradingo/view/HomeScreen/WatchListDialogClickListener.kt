/*
 * A single shared dialog click listener that takes no action for any button pressed.
 */
package calvano.tradingo.view.HomeScreen

import android.content.DialogInterface

object WatchListDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // intentionally does nothing
    }
}
