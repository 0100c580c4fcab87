package calvano.tradingo.view.holdinglist

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.EditText
import android.widget.TextView
import kotlin.jvm.internal.Ref

/**
 * The Ref holders let this watcher read and update values shared with the code that builds the
 * dialog.
 */
class LotsTextWatcher internal constructor(
    private val outer: HoldingListItemClick,
    private val edtLots: Ref.ObjectRef<EditText?>,
    private val numberOfLots: Ref.IntRef,
    private val okDialogBtn: Ref.ObjectRef<TextView>,
    private val qtyConvertDialog: Ref.ObjectRef<TextView>
) : TextWatcher {
    override fun afterTextChanged(s: Editable) {
        Log.e("StopLossChangedValue", s.toString())
        // NSE and BSE check the entry against the position's netqty, while other exchanges check
        // it against numberOfLots.
        if (outer.activity.positionValList!![outer.position].exchange == "NSE"
            || outer.activity.positionValList!![outer.position].exchange == "BSE"
        ) {
            Log.e("StopLossChangedValue", s.toString())
            // Empty input or a bare "0" only shows the limit message and leaves both buttons as
            // they were.
            if (s.toString().length != 0 && s.toString().trim() != "0") {
                try {
                    Log.e("Num1", numberOfLots.element.toString() + "")
                    Log.e("Num2", edtLots.element!!.text.toString() + "")
                    // Accepts 1..netqty. If netqty or the text does not parse, the catch below
                    // logs it and leaves the state unchanged.
                    if (outer.activity.positionValList!![outer.position].netqty.toInt() >= edtLots.element!!
                            .text.toString().toInt() && edtLots.element!!.text.toString().toInt() > 0
                    ) {
                        edtLots.element!!.error = null
                        qtyConvertDialog.element.isEnabled = true
                        okDialogBtn.element.isEnabled = true
                        qtyConvertDialog.element.isEnabled = false
                    } else {
                        edtLots.element!!.error =
                            """Value should be less than or equal to ${outer.activity.positionValList!![outer.position].netqty}"""
                        okDialogBtn.element.isEnabled = false
                    }
                } catch (e: NumberFormatException) {
                    Log.e("Number Format Exception", e.message)
                }
            } else {
                edtLots.element!!.error =
                    """Value should be less than or equal to ${outer.activity.positionValList!![outer.position].netqty}"""
            }
        } else {
            if (s.toString().length != 0 && s.toString().trim() != "0") {
                try {
                    Log.e("Num1", numberOfLots.element.toString() + "")
                    Log.e("Num2", edtLots.element!!.text.toString() + "")
                    // Accepts 1..numberOfLots.
                    if (numberOfLots.element >= edtLots.element!!.text.toString()
                            .toInt() && edtLots.element!!.text.toString().toInt() > 0
                    ) {
                        edtLots.element!!.error = null
                        qtyConvertDialog.element.isEnabled = true
                        // Quantity is lots times BLQty, so 3 lots with a BLQty of 50 gives 150.
                        // CDS and BCD use a fixed 1000 per lot, so 3 lots gives 3000.
                        if (outer.activity.positionValList!![outer.position].exchange != "CDS"
                            && outer.activity.positionValList!![outer.position].exchange != "BCD"
                        ) qtyConvertDialog.element.text =
                            """${(s.toString().toInt() * outer.activity.positionValList!![outer.position].BLQty.toInt())}""" else qtyConvertDialog.element.text =
                            """${(s.toString().toInt() * 1000)}"""
                        okDialogBtn.element.isEnabled = true
                        qtyConvertDialog.element.isEnabled = false
                    } else {
                        edtLots.element!!.error =
                            "Value should be less than or equal to " + numberOfLots.element
                        okDialogBtn.element.isEnabled = false
                    }
                } catch (e: NumberFormatException) {
                    Log.e("Number Format Exception", e.message)
                }
            } else {
                edtLots.element!!.error = "Value should be less than or equal to " + numberOfLots.element
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
}
