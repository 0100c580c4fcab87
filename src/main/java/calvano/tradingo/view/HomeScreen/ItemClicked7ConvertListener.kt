/*
 * Handles the confirm click of a position conversion dialog, reading the selected position from
 * outer7's list at outer7.position. It takes the trade side from the sign of that position's
 * netqty. It compares the quantity typed into qtyConvertDialog against totalQty, with both taken
 * as absolute values. If the typed quantity is within the total, it dismisses the dialog and calls
 * partialPositionConversation with the position's fields, the stored broker name and a day or
 * carry code. Otherwise a toast appears and the dialog stays open.
 */
package calvano.tradingo.view.HomeScreen

import android.app.Dialog
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.calvano.trading.Utils.MyPref
import kotlin.jvm.internal.Ref
import calvano.tradingo.model.PositionVal

internal class ItemClicked7ConvertListener(private val outer7: ItemClicked7, private val totalQty: Ref.IntRef, private val qtyConvertDialog: Ref.ObjectRef<Any?>,
        private val dialog: Dialog, private val convertToConvertDialog: Ref.ObjectRef<Any?>) : View.OnClickListener {
    override fun onClick(view: View) {
        Log.e("Convert>", "" + (outer7.positionValList6.positionValList.get(outer7.position) as PositionVal).netqty.toInt())
        var buyprice: String? = null
        // A negative netqty gives "S" and zero or positive gives "B"; for example "-50" yields
        // "S".
        buyprice = if ((outer7.positionValList6.positionValList.get(outer7.position) as PositionVal).netqty.toInt() < 0) {
            "S"
        } else {
            "B"
        }
        // The shared ref is overwritten in place, so after a click any holder of totalQty sees the
        // absolute value; for example -75 becomes 75.
        if (totalQty!!.element < 0) {
            totalQty!!.element = totalQty.element.toString().replace("-", "").toInt()
        }

        val convertQty: Int
        // The text must parse as an Int. No catch covers this, so non-numeric text throws out of
        // onClick.
        convertQty = if ((qtyConvertDialog.element as TextView).text.toString().toInt() < 0) {
            (qtyConvertDialog.element as TextView).text.toString().replace("-", "").toInt()
        } else {
            (qtyConvertDialog.element as TextView).text.toString().toInt()
        }

        // Equality passes, so converting the whole quantity is allowed: a total of 75 with 75
        // entered proceeds.
        if (totalQty!!.element < convertQty) {
            Toast.makeText(outer7.positionValList6.activity!!, "Enter correct quantity", Toast.LENGTH_SHORT).show()
        } else {
            dialog.dismiss()
            val listType: String
            // Only an exact "DAY" maps to "D"; any other value, including null, maps to "C".
            listType = if (outer7.positionValList6.typeForPositionBook.equals("DAY")) {
                "D"
            } else {
                "C"
            }
            // The quantity argument is the dialog's raw text rather than convertQty, so a leading
            // minus sign is kept. The token is sent in two argument positions.
            outer7.positionValList6.partialPositionConversation(outer7.positionValList6.activity!!, ""+outer7.userid.element, "" + (outer7.positionValList6.positionValList.get(outer7.position) as PositionVal).actid, ""
                    + (outer7.positionValList6.positionValList.get(outer7.position) as PositionVal).token, "" + MyPref.getValueFromSharedPrefrence(outer7.positionValList6.activity!!, "brkname"), ""
                    + outer7.positionValList6.s_prdt_ali, "" + (outer7.positionValList6.positionValList.get(outer7.position) as PositionVal).pcode, "" + (convertToConvertDialog.element as TextView).text.toString(), ""
                    + (outer7.positionValList6.positionValList.get(outer7.position) as PositionVal).exchange, "" + (qtyConvertDialog.element as TextView).text.toString(), ""
                    + (outer7.positionValList6.positionValList.get(outer7.position) as PositionVal).tsym, "" + (buyprice), "" + (outer7.positionValList6.positionValList.get(outer7.position) as PositionVal).token, ""+listType)

        }

    }
}
