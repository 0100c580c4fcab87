/*
 * Reacts to each finished edit of the entered amount by checking it against a limit, then setting
 * edtLots' error text and okDialogBtn's enabled state. For exchanges other than NSE and BSE, the
 * limit is numberOfLots, and a valid entry also writes lots times a multiplier into
 * qtyConvertDialog. For NSE and BSE, the limit is the absolute netqty of the selected position,
 * and qtyConvertDialog's text is not changed. All widgets are reached through shared Ref holders,
 * so the widgets must be assigned before the first edit arrives.
 */
package calvano.tradingo.view.HomeScreen

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.EditText
import android.widget.TextView
import kotlin.jvm.internal.Ref
import calvano.tradingo.model.PositionVal

// Validates the entered amount: lots for derivative exchanges, plain quantity for NSE/BSE
internal class ItemClicked7LotsWatcher(
        private val outer7: ItemClicked7,
        private val edtLots: Ref.ObjectRef<Any?>,
        private val numberOfLots: Ref.IntRef,
        private val okDialogBtn: Ref.ObjectRef<Any?>,
        private val qtyConvertDialog: Ref.ObjectRef<Any?>
) : TextWatcher {
    /**
     * Only afterTextChanged acts; this callback and onTextChanged are left empty.
     */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        
    }

    override fun afterTextChanged(s: Editable) {
        // The exchange must equal "NSE" or "BSE" exactly to take the quantity branch; any other
        // value, including different casing, takes the lots branch.
        if (!((outer7.positionValList6.positionValList.get(outer7.position) as PositionVal).exchange.equals("NSE")) && !(outer7.positionValList6.positionValList.get(outer7.position) as PositionVal).exchange.equals("BSE")) {
            Log.e("StopLossChangedValue", s.toString())
            // An empty entry and a zero entry both get the same error message and a disabled OK
            // button.
            if (s.length != 0) {
                // The zero test trims first, so " 0 " counts as zero. "00" instead reaches the
                // parse and then fails the greater-than-zero check.
                if (!s.trim().toString().equals("0")) {
                    try {
                        Log.e("Num1", numberOfLots.element.toString())
                        Log.e("Num2", (edtLots.element as EditText).text.toString())
                        // The entry is parsed from edtLots' text, not from s, and must fall in
                        // 1..numberOfLots inclusive. With numberOfLots 4, "4" passes and "5"
                        // errors. After a valid entry, qtyConvertDialog ends up disabled.
                        if (numberOfLots.element >= (edtLots.element as EditText).text.toString().toInt() && (edtLots.element as EditText).text.toString().toInt() > 0) {
                            (edtLots.element as EditText).error = null
                            (qtyConvertDialog.element as TextView).isEnabled = true
                            // Only CDS uses the fixed multiplier of 1000, so 3 lots writes "3000".
                            // Other exchanges multiply by blQty, so 2 lots with blQty "25" writes
                            // "50". A non-numeric blQty throws here and is caught below.
                            if ((outer7.positionValList6.positionValList.get(outer7.position) as PositionVal).exchange.equals("CDS") || (outer7.positionValList6.positionValList.get(outer7.position) as PositionVal).exchange.equals("CDS")) {
                                (qtyConvertDialog.element as TextView).text = "" + s.toString().toInt() * 1000
                            } else {
                                (qtyConvertDialog.element as TextView).text = "" + s.toString().toInt() * (outer7.positionValList6.positionValList.get(outer7.position) as PositionVal).blQty.toInt()
                            }
                            (okDialogBtn.element as TextView).isEnabled = true
                            (qtyConvertDialog.element as TextView).isEnabled = false
                        } else {
                            (edtLots.element as EditText).error = "Value should be less than or equal to " + numberOfLots.element
                            (okDialogBtn.element as TextView).isEnabled = false
                        }
                    } catch (e: NumberFormatException) {
                        // Unparsable input is logged and the OK button is disabled; the error text
                        // keeps whatever state the last edit left.
                        Log.e("Number Format Exception", e.message)
                        (okDialogBtn.element as TextView).isEnabled = false
                    }

                } else {
                    (edtLots.element as EditText).error = "Value should be less than or equal to " + numberOfLots.element
                    (okDialogBtn.element as TextView).isEnabled = false
                }
            } else {
                (edtLots.element as EditText).error = "Value should be less than or equal to " + numberOfLots.element
                (okDialogBtn.element as TextView).isEnabled = false
            }
        } else {
            // This branch compares the entry directly to the position size; no lot multiplication
            // happens.
            Log.e("StopLossChangedValue", s.toString())
            if (s.length != 0) {
                if (!s.trim().toString().equals("0")) {
                    try {
                        Log.e("Num1", numberOfLots.element.toString())
                        Log.e("Num2", (edtLots.element as EditText).text.toString())
                        Log.e("Num3", (outer7.positionValList6.positionValList.get(outer7.position) as PositionVal).netqty.toString())
                        val qty: Int
                        // The sign is dropped before comparison, so a netqty of "-120" gives 120.
                        // Then "120" passes and "121" errors.
                        qty = if ((outer7.positionValList6.positionValList.get(outer7.position) as PositionVal).netqty.toInt() < 0) {
                            (outer7.positionValList6.positionValList.get(outer7.position) as PositionVal).netqty.replace("-", "").toInt()
                        } else {
                            (outer7.positionValList6.positionValList.get(outer7.position) as PositionVal).netqty.toInt()
                        }
                        // Unlike the lots branch, nothing is written to qtyConvertDialog here, so
                        // its text keeps whatever it held before.
                        if (qty >= (edtLots.element as EditText).text.toString().toInt() && (edtLots.element as EditText).text.toString().toInt() > 0) {
                            (edtLots.element as EditText).error = null
                            (qtyConvertDialog.element as TextView).isEnabled = true
                            (okDialogBtn.element as TextView).isEnabled = true
                            (qtyConvertDialog.element as TextView).isEnabled = false
                        } else {
                            (edtLots.element as EditText).error = "Value should be less than or equal to $qty"
                            (okDialogBtn.element as TextView).isEnabled = false
                        }
                    } catch (e: NumberFormatException) {
                        // Reached when either netqty or the entry fails to parse; the error text
                        // keeps whatever the last edit left.
                        Log.e("Number Format Exception", e.message)
                        (okDialogBtn.element as TextView).isEnabled = false
                    }

                } else {
                    // Zero input shows the limit and disables the OK button. netqty must parse as
                    // an Int, since no catch covers this block.
                    val qty: Int
                    qty = if ((outer7.positionValList6.positionValList.get(outer7.position) as PositionVal).netqty.toInt() < 0) {
                        (outer7.positionValList6.positionValList.get(outer7.position) as PositionVal).netqty.replace("-", "").toInt()
                    } else {
                        (outer7.positionValList6.positionValList.get(outer7.position) as PositionVal).netqty.toInt()
                    }
                    (edtLots.element as EditText).error = "Value should be less than or equal to $qty"
                    (okDialogBtn.element as TextView).isEnabled = false
                }
            } else {
                // Empty input gets the same limit message and disables the OK button.
                val qty: Int
                qty = if ((outer7.positionValList6.positionValList.get(outer7.position) as PositionVal).netqty.toInt() < 0) {
                    (outer7.positionValList6.positionValList.get(outer7.position) as PositionVal).netqty.replace("-", "").toInt()
                } else {
                    (outer7.positionValList6.positionValList.get(outer7.position) as PositionVal).netqty.toInt()
                }
                (edtLots.element as EditText).error = "Value should be less than or equal to $qty"
                (okDialogBtn.element as TextView).isEnabled = false
            }
        }
    }
}
