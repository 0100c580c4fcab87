/*
 * Checks the lots field of the dialog on every edit and enables or disables its OK button to
 * match. For positions on exchanges other than NSE and BSE, the limit is numberOfLots, and the lot
 * count is turned into a quantity shown in qtyConvertDialog. For NSE and BSE positions, the limit
 * is the absolute net quantity, and qtyConvertDialog's text is not set. Views and limits arrive
 * through Ref holders, so each edit reads whatever the dialog code has stored in them at that
 * moment.
 */
package calvano.tradingo.view.HomeScreen

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.EditText
import android.widget.TextView

import kotlin.jvm.internal.Ref

/**
 * edtLots, okDialogBtn and qtyConvertDialog must hold an EditText and two TextViews, or the casts
 * below throw ClassCastException.
 */
class LotsTextWatcher(itemClicked11: Portfolio.itemClicked10, private val edtLots:Ref.ObjectRef<*>, private val numberOfLots:Ref.IntRef, private val okDialogBtn:Ref.ObjectRef<*>, private val qtyConvertDialog:Ref.ObjectRef<*>):TextWatcher {
    private val itemClicked = itemClicked11
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(value: Editable) {
        Log.e("StopLossChangedValue", value.toString())
        if (!itemClicked.portfolio.positionValList?.get(itemClicked.position)!!.exchange.equals("NSE")
            && !itemClicked.portfolio.positionValList?.get(itemClicked.position)!!.exchange.equals("BSE")) {
            // Only blank text or exactly "0" lands here. "00" reaches the parse below and fails
            // the > 0 test instead. This branch disables okDialogBtn.
            if (value.toString().isNullOrEmpty() || value.toString().trim().toString().equals("0")) {
                (edtLots.element as EditText).setError("" +
                        "Value should be less than or equal to " + numberOfLots.element)
                (okDialogBtn.element as TextView)
                    .setEnabled(false)
            } else {
                // Letters or a number outside the Int range make parseInt throw. The catch only
                // logs, so the error, the button states and the quantity stay as the previous edit
                // left them.
                try {
                    Log.e("Num1", "" + numberOfLots.element)
                    Log.e("Num2", "" + (edtLots.element as EditText).text.toString())
                    // Accepts 1 through numberOfLots. Example: with numberOfLots 10, typing 12
                    // fails the first test and disables OK, while typing 3 passes.
                    if (numberOfLots.element >= Integer.parseInt((edtLots.element as EditText).text.toString()) && Integer.parseInt((edtLots.element as EditText).text.toString()) > 0) {
                        (edtLots.element as EditText).setError(null)
                        (qtyConvertDialog.element as TextView)
                            .setEnabled(true)
                        // CDS and BCD use a fixed multiplier of 1000, so 3 lots shows 3000. Other
                        // exchanges multiply by bLQty, for example 3 × 25 = 75. A non-numeric
                        // bLQty throws into the catch after the error is cleared but before OK is
                        // enabled.
                        if(itemClicked.portfolio.positionValList?.get(itemClicked.position)!!.exchange.equals("CDS")||(itemClicked.portfolio.positionValList?.get(itemClicked.position)!!.exchange.equals("BCD"))) {
                            (qtyConvertDialog.element as TextView)
                                .setText("" + Integer.parseInt(
                                    value.toString()
                                ) * 1000)
                        }else{
                            (qtyConvertDialog.element as TextView)
                                .setText("" + Integer.parseInt(
                                    value.toString()
                                ) * Integer.parseInt(itemClicked.portfolio.positionValList?.get(itemClicked.position)!!.bLQty))
                        }
                        (okDialogBtn.element as TextView)
                            .setEnabled(true)
                        (qtyConvertDialog.element as TextView)
                            .setEnabled(false)
                    } else
                        {
                        (edtLots.element as EditText).setError(
                            "Value should be less than or equal to " +
                                    numberOfLots.element)
                        (okDialogBtn.element as TextView)
                            .setEnabled(false)
                    }
                } catch (e: NumberFormatException) {
                    Log.e("Number Format Exception", "" + e.message)

                }

            }
        } else

        {
            Log.e("StopLossChangedValue", value.toString())
            // netqty is parsed here outside the try, so a NumberFormatException from it on blank
            // or "0" input is not caught by this method.
            if (value.toString().isNullOrEmpty() || value.toString().trim().toString().equals("0")) {
                (edtLots.element as EditText).setError("" +
                        "Value should be less than or equal to " + (Math.abs(Integer.parseInt(
                    itemClicked.portfolio.positionValList?.get(itemClicked.position)!!.netqty))))
                (okDialogBtn.element as TextView)
                    .setEnabled(false)
            } else {
                try {
                    Log.e("Num1", "" + numberOfLots.element)
                    Log.e("Num2", "" + (edtLots.element as EditText).text.toString())
                    // The limit is the absolute net quantity, so a netqty of -50 allows 1 to 50,
                    // just as 50 would. numberOfLots is only logged in this branch.
                    if (((Math.abs(Integer.parseInt(
                            itemClicked.portfolio.positionValList?.get(itemClicked.position)!!.netqty)))) >= Integer.parseInt(
                            (edtLots.element as EditText).text.toString()) && Integer.parseInt((edtLots.element as EditText).text.toString()) > 0) {
                        (edtLots.element as EditText).setError(null)
                        (qtyConvertDialog.element as TextView)
                            .setEnabled(true)
                        (okDialogBtn.element as TextView)
                            .setEnabled(true)
                        (qtyConvertDialog.element as TextView)
                            .setEnabled(false)
                    } else {
                        (edtLots.element as EditText).setError(
                            "Value should be less than or equal to " +
                                    (Math.abs(Integer.parseInt(
                                        itemClicked.portfolio.positionValList?.get(itemClicked.position)!!.netqty))))
                        (okDialogBtn.element as TextView)
                            .setEnabled(false)
                    }
                } catch (e: NumberFormatException) {
                    Log.e("Number Format Exception", "" + e.message)

                }

            }
        }
    }
    }
