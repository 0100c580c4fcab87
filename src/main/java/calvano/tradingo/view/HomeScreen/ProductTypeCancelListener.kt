/*
 * Stateless singleton that cancels the dialog whose button was clicked.
 */
package calvano.tradingo.view.HomeScreen

import android.content.DialogInterface

internal object ProductTypeCancelListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.cancel()
    }

}
