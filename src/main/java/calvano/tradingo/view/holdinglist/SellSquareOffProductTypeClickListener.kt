/*
 * Opens a "Select Product Type" single-choice list offering MIS and NRML, built on the outer
 * listener's activity. Choosing an item writes it into the Ref-held TextView and dismisses the
 * list, while the neutral Cancel button uses the shared cancel listener.
 */
package calvano.tradingo.view.holdinglist

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref

internal class SellSquareOffProductTypeClickListener(
        private val outer: SellSquareOffClickListener,
        private val convertToConvertDialog: Ref.ObjectRef<TextView>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val listItems = arrayOf<CharSequence>("MIS", "NRML")
        val builder = AlertDialog.Builder(outer.activity)
        builder.setTitle("Select Product Type")
        builder.setSingleChoiceItems(listItems, -1, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, i: Int) {
                // element is read when the item is picked, not when this listener is built, so the
                // Ref may be filled after construction.
                convertToConvertDialog.element.text = listItems[i]
                dialog.dismiss()
            }
        })
        builder.setNeutralButton("Cancel", SellSquareOffProductTypeCancelListener)
        val dialog = builder.create()
        dialog.show()
    }
}
