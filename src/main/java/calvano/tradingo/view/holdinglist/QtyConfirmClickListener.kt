/*
 * On confirm, checks that the quantity shown in qtyConvertDialog is positive and no larger than
 * totalQty, then closes the dialog and reads the chosen position's details. Otherwise it shows a
 * toast and leaves the dialog open. totalQty is a shared Ref, so the lot count stored after a
 * passing check is visible to every other holder of that Ref.
 */
package calvano.tradingo.view.holdinglist

import android.app.Dialog
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.calvano.trading.Utils.MyPref
import kotlin.jvm.internal.Ref
import calvano.tradingo.utils.AppUtils

class QtyConfirmClickListener internal constructor(
    private val outer: SellSquareOffClickListener,
    private val totalQty: Ref.IntRef,
    private val qtyConvertDialog: Ref.ObjectRef<TextView>,
    private val dialog: Dialog,
    private val edtLots: Ref.ObjectRef<EditText?>
) : View.OnClickListener {
    override fun onClick(view: View) {
        // The shown text is parsed without a guard, so an empty or non-numeric value throws
        // NumberFormatException out of onClick.
        if (totalQty.element >= qtyConvertDialog.element.text.toString()
                .toInt() && qtyConvertDialog.element.text.toString().toInt() > 0
        ) {
            dialog.dismiss()
            // Both branches below store the same value, the parsed lot field or 0 when it is
            // empty, replacing the limit used by the check above.
            if (outer.activity.positionValList!![outer.position].exchange != "CDS" && outer.activity.positionValList!![outer.position].exchange != "BCD" && outer.activity.positionValList!![outer.position].exchange != "MCX" && outer.activity.positionValList!![outer.position].exchange != "NCDEX"
            ) {
                if (edtLots.element!!.text.toString().isNotEmpty()) totalQty.element =
                    edtLots.element!!.text.toString().toInt() else totalQty.element =
                    "0".toInt()
            } else {
                totalQty.element =
                    if (edtLots.element!!.text.toString().isNotEmpty()) edtLots.element!!.text.toString().toInt() else 0
            }
            Log.e(
                "Exchange_seg",
                AppUtils.getExchangeSegmenteByExchangeName(outer.activity.positionValList!![outer.position].exchange)
            )
            val aAccountId: String? = MyPref.getValueFromSharedPrefrence(outer.activity, "sAccountId")
            val share = outer.activity.positionValList!![outer.position].exchange
            val shareToken = outer.activity.positionValList!![outer.position].token
            val exchange_seg = outer.activity.positionValList!![outer.position].exchangeseg
            val symbol = outer.activity.positionValList!![outer.position].symbol
        } else {
            Toast.makeText(outer.activity, "Enter correct quantity", Toast.LENGTH_SHORT).show()
        }
    }
}
