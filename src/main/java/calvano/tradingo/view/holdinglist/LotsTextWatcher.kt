/*
 * Validates the lot or quantity entry of a sell or square-off dialog each time its text changes,
 * using the position at owner.position in owner.activity.positionValList. The dialog's views and
 * the lot limit arrive as Ref holders, so the watcher reads whatever they hold at the time of each
 * edit rather than at construction. NSE and BSE positions are checked against the absolute net
 * quantity, other exchanges against numberOfLots, and only the second path writes a converted
 * quantity into qtyConvertDialog. The outcome shows as a set or cleared error on the field and an
 * enabled or disabled okDialogBtn.
 */
package calvano.tradingo.view.holdinglist

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.EditText
import android.widget.TextView
import kotlin.math.abs
import kotlin.jvm.internal.Ref

/**
 * Each Ref element is cast to EditText or TextView where it is used, so each must hold a view of
 * that kind before the first edit arrives.
 */
internal class LotsTextWatcher(
        private val owner: SellSquareOffClickListener,
        private val edtLots: Ref.ObjectRef<*>,
        private val numberOfLots: Ref.IntRef,
        private val okDialogBtn: Ref.ObjectRef<*>,
        private val qtyConvertDialog: Ref.ObjectRef<*>
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        /**
         * Only this callback acts. The empty and zero check uses s, while the range test parses
         * the current text of edtLots.
         */
        override fun afterTextChanged(s: Editable) {
            Log.e("StopLossChangedValue", s.toString())
            // Exchange names are matched exactly, so any value other than NSE or BSE, including a
            // lowercase one, takes the lot branch below.
            if (owner.activity.positionValList[owner.position].exchange == "NSE" || owner.activity.positionValList[owner.position].exchange == "BSE") {
                // equity: the limit is the absolute net quantity of the position
                Log.e("StopLossChangedValue", s.toString())
                // Empty or zero input shows the limit as an error and disables OK. The trim applies to this
                // check alone. toInt below does not trim, so padded input ends in the catch.
                if (s.toString().length != 0 && s.toString().trim() != "0") {
                    try {
                        Log.e("Num1", numberOfLots.element.toString())
                        Log.e("Num2", (edtLots.element as EditText).text.toString())
                        // Accepts 1 to |netqty|. For a netqty of -40 the limit is 40, so 40 passes
                        // and 45 gets the error. On success qtyConvertDialog ends disabled, since
                        // it is enabled and then disabled again.
                        if (abs(owner.activity.positionValList[owner.position].netqty.toInt()) >= (edtLots.element as EditText).text.toString()
                                .toInt() && (edtLots.element as EditText).text.toString().toInt() > 0
                        ) {
                            (edtLots.element as EditText).error = null
                            (qtyConvertDialog.element as TextView).isEnabled = true
                            (okDialogBtn.element as TextView).isEnabled = true
                            (qtyConvertDialog.element as TextView).isEnabled = false
                        } else {
                            (edtLots.element as EditText).error = "Value should be less than or equal to " + abs(owner.activity.positionValList[owner.position].netqty.toInt())
                            (okDialogBtn.element as TextView).isEnabled = false
                        }
                    } catch (e: NumberFormatException) {
                        // Unparsable input, including values beyond Int range, keeps the error from
                        // the previous edit and disables the OK button.
                        Log.e("Number Format Exception", e.message!!)
                        (okDialogBtn.element as TextView).isEnabled = false
                    }
                } else {
                    (edtLots.element as EditText).error = "Value should be less than or equal to " + abs(owner.activity.positionValList[owner.position].netqty.toInt())
                    (okDialogBtn.element as TextView).isEnabled = false
                }
            } else {
                // derivatives: the limit is the number of lots, the quantity is lots times lot size
                if (s.toString().length != 0 && s.toString().trim() != "0") {
                    try {
                        Log.e("Num1", numberOfLots.element.toString())
                        Log.e("Num2", (edtLots.element as EditText).text.toString())
                        // Accepts 1 to numberOfLots. With 5 lots, an entry of 6 shows the error
                        // and disables OK.
                        if (numberOfLots.element >= (edtLots.element as EditText).text.toString()
                                .toInt() && (edtLots.element as EditText).text.toString().toInt() > 0
                        ) {
                            (edtLots.element as EditText).error = null
                            (qtyConvertDialog.element as TextView).isEnabled = true
                            // CDS and BCD use a fixed multiplier of 1000, so 3 lots show 3000.
                            // Other exchanges multiply by the position's bLQty, so 3 lots of 50
                            // show 150.
                            if (owner.activity.positionValList[owner.position].exchange == "CDS" || owner.activity.positionValList[owner.position].exchange == "BCD") {
                                (qtyConvertDialog.element as TextView).text = "" + s.toString().toInt() * 1000
                            } else {
                                (qtyConvertDialog.element as TextView).text =
                                    "" + s.toString().toInt() * owner.activity.positionValList[owner.position].bLQty.toInt()
                            }
                            (okDialogBtn.element as TextView).isEnabled = true
                            (qtyConvertDialog.element as TextView).isEnabled = false
                        } else {
                            (edtLots.element as EditText).error = "Value should be less than or equal to ${numberOfLots.element}"
                            (okDialogBtn.element as TextView).isEnabled = false
                        }
                    } catch (e: NumberFormatException) {
                        // As in the equity branch, failed parses disable the OK button.
                        Log.e("Number Format Exception", e.message!!)
                        (okDialogBtn.element as TextView).isEnabled = false
                    }
                } else {
                    (edtLots.element as EditText).error = "Value should be less than or equal to ${numberOfLots.element}"
                    (okDialogBtn.element as TextView).isEnabled = false
                }
            }
        }

    }
