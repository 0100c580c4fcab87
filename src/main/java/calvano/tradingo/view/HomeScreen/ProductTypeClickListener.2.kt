/*
 * Opens a single-choice MIS or NRML picker and writes the chosen item into the TextView held by
 * convertToConvertDialog; Cancel uses the shared CancelClickListener.
 */
package calvano.tradingo.view.HomeScreen

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref

internal class ProductTypeClickListener(private val portfolioItemClicked11: PortfolioItemClicked11, private val convertToConvertDialog: Ref.ObjectRef<TextView>) :
    View.OnClickListener {
    override fun onClick(view: View) {
        val listItems = arrayOf("MIS", "NRML")
        val builder = AlertDialog.Builder(portfolioItemClicked11.portfolio.activity!!)
        builder.setTitle("Select Product Type")
        // -1 preselects nothing, and the Ref is read when an item is chosen, so the text goes to
        // whichever view it holds at that moment.
        builder.setSingleChoiceItems(listItems, -1) { dialogInterface, i ->
            convertToConvertDialog.element.text = listItems[i]
            dialogInterface.dismiss()
        }
        builder.setNeutralButton("Cancel", CancelClickListener)
        val dialog = builder.create()
        dialog.show()
    }
}
