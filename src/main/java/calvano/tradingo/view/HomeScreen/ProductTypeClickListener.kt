/*
 * On click, opens a single-choice dialog offering "MIS" and "NRML". Picking one writes it into the
 * TextView held by the shared reference and dismisses the dialog, while Cancel uses
 * CancelDialogListener.
 */
package calvano.tradingo.view.HomeScreen

import android.content.DialogInterface
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import kotlin.jvm.internal.Ref

class ProductTypeClickListener(private val outer: PortfolioItemClicked10, private val convertToConvertDialog: Ref.ObjectRef<Any?>) : View.OnClickListener {
    override fun onClick(view: View?) {
        var listItems = arrayOf("MIS", "NRML")

        val mBuilder = AlertDialog.Builder(outer.portfolio.activity!!)
        mBuilder.setTitle("Select Product Type")
        // -1 leaves no item preselected; the reference's element must be a TextView when an item
        // is tapped, or the cast throws.
        mBuilder.setSingleChoiceItems(listItems, -1,
            DialogInterface.OnClickListener { dialog, which ->
                (convertToConvertDialog.element as TextView).setText(listItems[which])
                dialog.dismiss()
            })
        mBuilder.setNeutralButton("Cancel", CancelDialogListener)

        val mDialog = mBuilder.create()
        mDialog.show()
    }
}
