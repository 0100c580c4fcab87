/*
 * Closes whichever dialog it is attached to by cancelling it, ignoring the button index.
 */
package calvano.tradingo.view.holdinglist

import android.content.DialogInterface

internal object CancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.cancel()
    }
}
