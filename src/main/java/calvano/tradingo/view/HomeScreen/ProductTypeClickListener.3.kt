/*
 * Shows a single-choice AlertDialog listing MIS and NRML on click. The picked value is written
 * into the TextView held by convertToConvertDialog, and the dialog closes at once. The Cancel
 * button uses ProductTypeCancelListener. listener.portfolio.activity must be non-null when this
 * runs.
 */
package calvano.tradingo.view.HomeScreen

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref

internal class ProductTypeClickListener(private  val listener: ItemClickedListener, private val convertToConvertDialog: Ref.ObjectRef<TextView>) : View.OnClickListener {

    override fun onClick(view: View?) {
        val listItems = arrayOf("MIS", "NRML")
        val builder = AlertDialog.Builder(listener.portfolio.activity!!)
        builder.setTitle("Select Product Type")

        // A value of -1 starts the list with no item preselected.
        val checkedItem = -1
        builder.setSingleChoiceItems(listItems, checkedItem,
            DialogInterface.OnClickListener { dialog, which ->

            convertToConvertDialog.element.text=listItems[which]

            dialog.dismiss()

        })
        builder.setNeutralButton("Cancel", ProductTypeCancelListener)
        val dialog = builder.create()
        dialog.show()
    }
}
