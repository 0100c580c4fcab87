/*
 * A single shared instance that cancels the dialog whose button was pressed.
 */
package calvano.tradingo.view.HomeScreen

import android.content.DialogInterface

internal object CancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.cancel()
    }
}
