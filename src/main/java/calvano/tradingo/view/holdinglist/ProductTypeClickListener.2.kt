package calvano.tradingo.view.holdinglist

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import kotlin.jvm.internal.Ref

/**
 * Lets the user pick MIS or NRML and writes the choice into the TextView held by
 * convertToConvertDialog.
 */
internal class ProductTypeClickListener(private val parent: PositionConvertListener, private val convertToConvertDialog: Ref.ObjectRef<*>):View.OnClickListener{

    override fun onClick(v: View) {

        val listItems = arrayOf("MIS", "NRML")
        val mBuilder = AlertDialog.Builder(parent.activity as Context)
        mBuilder.setTitle("Select Product Type")
        // -1 preselects nothing; a pick applies at once and closes the list.
        mBuilder.setSingleChoiceItems(listItems, -1) { dialog, i ->

            (convertToConvertDialog.element as TextView?)!!.text = listItems[i]

            dialog.dismiss()
        }
        mBuilder.setNeutralButton("Cancel", CancelClickListener)

        val mDialog = mBuilder.create()
        mDialog.show()
    }
}
