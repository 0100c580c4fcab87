/*
 * Dialog button listener that does nothing, used for the date-of-birth alert's OK button.
 */
package calvano.tradingo.view.place_order

import android.content.DialogInterface

internal object PlaceOrderActivityTwoNewEmptyClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, id: Int) {}
}
