/*
 * Validates the lot count typed into edtLots after each edit, setting the field's error text and
 * the OK button's enabled state. Only afterTextChanged does any work. For exchanges exactly "NSE"
 * or "BSE", the upper limit is the absolute net quantity of the position. For every other exchange
 * the limit is numberOfLots, and a valid entry also writes the converted quantity into
 * qtyConvertDialog. A NumberFormatException raised inside either try block is only logged.
 */
package calvano.tradingo.view.HomeScreen

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.EditText
import android.widget.TextView
import kotlin.jvm.internal.Ref

/**
 * The Ref parameters are shared boxes, so the watcher sees the current numberOfLots and view
 * objects at each edit rather than copies taken at construction.
 */
class LotsTextWatcher(private val itemClicked: PortfolioItemClicked11,
                      private val edtLots: Ref.ObjectRef<EditText>,
                      private val numberOfLots: Ref.IntRef,
                      private val okDialogBtn: Ref.ObjectRef<TextView>,
                      private val qtyConvertDialog: Ref.ObjectRef<TextView>) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(editable: Editable) {
        Log.e("StopLossChangedValue", editable.toString())
        // Only the exact strings "NSE" and "BSE" take the net-quantity branch; CDS, BCD, MCX and
        // any other exchange use numberOfLots instead.
        if (itemClicked.portfolio!!.positionValList[itemClicked.position].exchange == "NSE" || itemClicked.portfolio!!.positionValList[itemClicked.position].exchange == "BSE") {
            Log.e("StopLossChangedValue", editable.toString())
            // Checking the length first sends an empty field to the else branch, so it never
            // reaches toInt.
            if (editable.toString().length != 0) {
                // A "0" entry shows the range error, disables the OK button and returns early.
                if (editable.toString().trim() == "0") {
                    edtLots.element.error = "Value should be less than or equal to " + itemClicked.portfolio!!.positionValList[itemClicked.position].netqty
                    okDialogBtn.element.isEnabled = false
                    return
                }
                try {
                    Log.e("Num1", numberOfLots.element.toString())
                    Log.e("Num2", edtLots.element.text.toString())
                    // Accepts 1 up to |netqty| inclusive. netqty is parsed as well, so a non-integer
                    // netqty also ends in the catch.
                    if (Math.abs(itemClicked.portfolio!!.positionValList[itemClicked.position].netqty.toInt()) >= edtLots.element.text.toString().toInt() && edtLots.element.text.toString().toInt() > 0) {
                        edtLots.element.error = null
                        // After both writes qtyConvertDialog ends disabled, and this branch leaves
                        // its text unchanged.
                        qtyConvertDialog.element.isEnabled = true
                        okDialogBtn.element.isEnabled = true
                        qtyConvertDialog.element.isEnabled = false
                    } else {
                        edtLots.element.error = "Value should be less than or equal to " + itemClicked.portfolio!!.positionValList[itemClicked.position].netqty
                        okDialogBtn.element.isEnabled = false
                    }
                } catch (ex: NumberFormatException) {
                    Log.e("Number Format Exception", ex.message)
                }

            } else {
                // An empty field shows the error and disables the OK button.
                edtLots.element.error = "Value should be less than or equal to " + itemClicked.portfolio!!.positionValList[itemClicked.position].netqty
                okDialogBtn.element.isEnabled = false
            }
        } else {
            if (editable.toString().length != 0) {
                if (editable.toString().trim() == "0") {
                    edtLots.element.error = "Value should be less than or equal to $numberOfLots"
                    okDialogBtn.element.isEnabled = false
                    return
                }
                try {
                    Log.e("Num1", numberOfLots.element.toString())
                    Log.e("Num2", edtLots.element.text.toString())
                    // Worked example: with numberOfLots 4, entries 1 to 4 are accepted. Typing 3
                    // with blQty "25" shows 75 in qtyConvertDialog, or 3000 for CDS and BCD.
                    if (numberOfLots.element >= edtLots.element.text.toString().toInt() && edtLots.element.text.toString().toInt() > 0) {
                        edtLots.element.error = null
                        qtyConvertDialog.element.isEnabled = true
                        if (itemClicked.portfolio!!.positionValList[itemClicked.position].exchange != "CDS"
                                && itemClicked.portfolio!!.positionValList[itemClicked.position].exchange != "BCD") {
                            // blQty goes through toInt here, so a non-integer blQty throws into
                            // the catch after the error has already been cleared and
                            // qtyConvertDialog enabled.
                            qtyConvertDialog.element.text = "" + editable.toString().toInt() * itemClicked.portfolio!!.positionValList[itemClicked.position].blQty.toInt()
                        } else {
                            // CDS and BCD lots are 1000 units each
                            qtyConvertDialog.element.text = "" + editable.toString().toInt() * 1000
                        }
                        // OK is enabled only after the quantity text has been written, and
                        // qtyConvertDialog is then disabled while keeping that text.
                        okDialogBtn.element.isEnabled = true
                        qtyConvertDialog.element.isEnabled = false
                    } else {
                        // Rejects both values above numberOfLots and negative entries, with the
                        // same message used for the "0" case above.
                        edtLots.element.error = "Value should be less than or equal to " + numberOfLots
                        okDialogBtn.element.isEnabled = false
                    }
                } catch (ex: NumberFormatException) {
                    Log.e("Number Format Exception", ex.message)
                }

            } else {
                // An empty field gets the same treatment as on the NSE/BSE path, except that the
                // message cites numberOfLots instead of netqty.
                edtLots.element.error = "Value should be less than or equal to $numberOfLots"
                okDialogBtn.element.isEnabled = false
            }
        }
    }
}
