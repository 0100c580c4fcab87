/*
 * Shows a single-choice dialog offering MIS or NRML and writes the picked label into a shared
 * TextView reference. Cancel closes the dialog without changing it.
 */
package calvano.tradingo.view.holdinglist

import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import kotlin.jvm.internal.Ref

internal class ProductTypeClickListener(private val owner: ConvertPositionClickListener,
                                        private val convertToConvertDialog: Ref.ObjectRef<TextView>) :
    View.OnClickListener{
    override fun onClick(view: View?) {
        val listItems = arrayOf<CharSequence>("MIS", "NRML")
        val builder = AlertDialog.Builder(owner.activity)
        builder.setTitle("Select Product Type")
        // With -1 nothing is pre-checked, and picking an item sets the text and dismisses at once.
        builder.setSingleChoiceItems(listItems, -1) { dialog, item ->
            convertToConvertDialog.element.text = listItems[item]
            dialog.dismiss()
        }
        builder.setNeutralButton(
            "Cancel"
        ) { dialog, id ->
            dialog.cancel()
        }

        val mDialog = builder.create()
        mDialog.show()
    }
}
