/*
 * Dialog click listener that cancels its dialog, whichever button index was clicked.
 */
package calvano.tradingo.view.recommendation

import android.content.DialogInterface

    internal object CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            di.cancel()
        }
    }
