/*
 * Handles a tap on a position at index position in activity.positionValList, refreshing that row's
 * net quantity and branching on its sign. For a short row (net quantity below zero) it builds a
 * square-off dialog that converts the entered lot count into a quantity and passes it to
 * activity.squareOffPositon. It then fills AppUtils order fields and either shows a blocking error
 * or requests quotes through getQuotesDetailFromPositon. For a flat or long row it only fills the
 * quote request and AppUtils flags and requests quotes.
 */
package calvano.tradingo.view.holdinglist

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import kotlin.jvm.internal.Ref

import org.json.JSONObject

import calvano.tradingo.R
import calvano.tradingo.model.PositionVal
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.custom_view.FiraSans_TextView

/**
 * The Ref parameters are mutable boxes shared with whoever built this listener, so writing
 * netQty.element changes the value they see; userid is cast to String and prvCloseTxt to TextView
 * on use.
 */
internal class SquareOffClickListener(private val activity: holdinglistactivity, private val netQty: Ref.FloatRef, private val position: Int, private val exchangeForQuotes: Ref.ObjectRef<*>, private val tokenForQuotes: Ref.ObjectRef<*>, private val exchangeSegment: Ref.ObjectRef<*>, private val symbol: Ref.ObjectRef<*>, private val userid: Ref.ObjectRef<*>, private val prvCloseTxt: Ref.ObjectRef<*>) : View.OnClickListener {

    override fun onClick(v: View) {

        Log.e("NetQty", netQty.element.toString())
        // The log above prints the previous boxed value; this replaces it with the row's current
        // netqty string parsed as a float.
        netQty.element = activity.positionValList.get(position).netqty.toFloat()
        // Only a negative net quantity takes the square-off path; zero and positive go to the
        // plain quote branch.
        if (netQty.element < 0) {
            val dialog = Dialog(activity)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.setCancelable(true)
            dialog.setContentView(R.layout.confirm_position_convert)
            val enterLotsQtyHeading = dialog.findViewById<View>(R.id.enterLotsQtyHeading) as TextView
            val qtyLotsHeading = dialog.findViewById<View>(R.id.qtyLotsHeading) as TextView
            val orderTitle = dialog.findViewById<View>(R.id.orderTitle) as TextView
            val positonConvertSymbolDialog = dialog.findViewById<View>(R.id.positonConvertSymbolDialog) as TextView
            val positonConvertExchange = dialog.findViewById<View>(R.id.positonConvertExchange) as TextView
            val positonConvertSubSymbolDialog = dialog.findViewById<View>(R.id.positonConvertSubSymbolDialog) as TextView
            val exchangeSegmentConvertDialog = dialog.findViewById<View>(R.id.exchangeSegmentConvertDialog) as TextView
            val symbolConvertDialog = dialog.findViewById<View>(R.id.symbolConvertDialog) as TextView
            val productTypeConvertDialog = dialog.findViewById<View>(R.id.productTypeConvertDialog) as TextView
            val convertToConvertDialog = dialog.findViewById<View>(R.id.convertToConvertDialog) as TextView
            val qtyConvertDialog = dialog.findViewById<View>(R.id.qtyConvertDialog) as TextView
            val dismissClick = dialog.findViewById<View>(R.id.closeDialogIcon) as ImageView
            val et_qty = dialog.findViewById<View>(R.id.edt_lots) as EditText
            val dialog_ExchangeSeg = dialog.findViewById<View>(R.id.dialog_ExchangeSeg) as LinearLayout
            val dialog_Symbol = dialog.findViewById<View>(R.id.dialog_Symbol) as LinearLayout
            val dialog_ProductType = dialog.findViewById<View>(R.id.dialog_ProductType) as LinearLayout
            val dialog_ConvertTo = dialog.findViewById<View>(R.id.dialog_ConvertTo) as LinearLayout
            val dialog_Lots = dialog.findViewById<View>(R.id.dialog_Lots) as LinearLayout
            val dialog_QTY = dialog.findViewById<View>(R.id.dialog_QTY) as LinearLayout
            val okDialogBtn = dialog.findViewById<View>(R.id.okDialogBtn) as TextView
            // With these rows hidden the convert toggle cannot be tapped, so its initial text
            // alone decides the product code sent at 147.
            dialog_ProductType.visibility = View.GONE
            dialog_ConvertTo.visibility = View.GONE

            // lotSize stays 1 for NSE/BSE, so there the entered number is a raw quantity rather
            // than lots.
            var netQty_int = 0
            var netLots = 0
            var lotSize = 1
            // Equity path: netqty "-25" gives netQty_int -25 and netLots 25, with the field
            // prefilled to 1.
            if (activity.positionValList.get(position).exchange.equals("NSE")
                    || activity.positionValList.get(position).exchange.equals("BSE")) {
                et_qty.setText("1")
                et_qty.hint = "Enter Quantity"
                qtyLotsHeading.text = "Total Quantity"
                enterLotsQtyHeading.text = "Quantity"
                qtyConvertDialog.text = activity.positionValList.get(position).netqty
                netQty_int = activity.positionValList.get(position).netqty.toInt()
                netLots = Math.abs(netQty_int)
            } else {
                dialog_Lots.visibility = View.VISIBLE
                qtyLotsHeading.text = "Total Lots"
                enterLotsQtyHeading.text = "Lots"
                if (activity.positionValList.get(position).exchange.equals("CDS")
                        || activity.positionValList.get(position).exchange.equals("BCD")) {
                    // Currency segments: total quantity is the lot count times 1000
                    netQty_int = activity.positionValList.get(position).netqty.replace("-", "").toInt() * 1000
                    qtyConvertDialog.text = netQty_int.toString() + ""
                    // Recovers the lot count, e.g. netqty "-3" gives 3000 above and 3 lots here
                    // with lotSize 1000.
                    netLots = netQty_int / 1000
                    lotSize = 1000
                    et_qty.setText(netLots.toString())
                } else {
                    // Strips the sign and any decimals, e.g. "-150.0" becomes 150.0, then "150.0",
                    // then 150; with blQty "50" that is 3 lots and lotSize 50.
                    netQty_int = activity.positionValList.get(position).netqty.replace("-", "").toDouble().toString().split(".")[0].toInt()
                    qtyConvertDialog.text = netQty_int.toString()
                    et_qty.setText((netQty_int / activity.positionValList.get(position).blQty.toInt()).toString())
                    Log.e("Lots value", activity.positionValList.get(position).blQty)
                    netLots = netQty_int / activity.positionValList.get(position).blQty.toInt()
                    lotSize = activity.positionValList.get(position).blQty.toInt()
                }
            }
            qtyConvertDialog.isEnabled = false
            positonConvertSymbolDialog.text = activity.positionValList.get(position).symbol
            positonConvertExchange.text = activity.positionValList.get(position).exchange
            positonConvertSubSymbolDialog.text = activity.positionValList.get(position).tsym
            exchangeSegmentConvertDialog.text = activity.positionValList.get(position).exchangeseg
            symbolConvertDialog.text = activity.positionValList.get(position).symbol
            productTypeConvertDialog.text = activity.positionValList.get(position).pcode
            orderTitle.text = "SQUARE OFF"
            // The label shows the opposite product: NRML or CARRYFORWARD rows show MIS, every
            // other pcode shows NRML.
            if (activity.positionValList.get(position).pcode.toString() == "NRML" || activity.positionValList.get(position).pcode.toString() == "CARRYFORWARD") {
                convertToConvertDialog.text = "MIS"
            } else {
                convertToConvertDialog.text = "NRML"
            }
            // Flips between the two labels; any text other than NRML becomes NRML.
            convertToConvertDialog.setOnClickListener {
                if (convertToConvertDialog.text.toString() == "NRML") {
                    convertToConvertDialog.text = "MIS"
                } else {
                    convertToConvertDialog.text = "NRML"
                }
            }
            et_qty.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                // Recomputes the shown quantity on each edit: more than netLots or an empty field
                // shows "Invalid lot/qty", otherwise entered value times blQty, e.g. 2 with blQty
                // 50 shows 100.
                override fun afterTextChanged(s: Editable?) {
                    val qty = et_qty.text.toString()
                    if (qty.isNotEmpty()) {
                        if (qty.toInt() > netLots) {
                            qtyConvertDialog.text = "Invalid lot/qty"
                            et_qty.error = "Enter Less Qty"
                        } else {
                            qtyConvertDialog.text = (qty.toInt() * activity.positionValList.get(position).blQty.toInt()).toString() + ""
                        }
                    } else {
                        qtyConvertDialog.text = "Invalid lot/qty"
                    }
                }
            })
            okDialogBtn.text = "Square Off"
            dismissClick.setOnClickListener { dialog.dismiss() }
            okDialogBtn.setOnClickListener {
                val spinnerVal = et_qty.text.toString()
                val enteredLots = spinnerVal.toIntOrNull()
                // Returns without dismissing when the field is empty, not a number, or above the
                // open lots, so the dialog stays open.
                if (enteredLots == null || enteredLots > netLots) return@setOnClickListener
                var pcode = "MIS"
                // The code sent is the inverse of the label, so an NRML or CARRYFORWARD row sends
                // NRML and any other row sends MIS.
                if (convertToConvertDialog.text.toString() == "MIS") {
                    pcode = "NRML"
                }
                dialog.dismiss()
                val row = activity.positionValList.get(position)
                // Quantity is lots times lotSize: 2 on CDS sends "2000", 2 with lotSize 50 sends
                // "100", 10 on NSE sends "10".
                activity.squareOffPositon(activity, userid.element as String, row.actid, activity.s_prdt_ali, row.exchangeseg, pcode, (enteredLots * lotSize).toString(), row.token, row.symbol, "MOB")
            }
            // The Symbol key receives tokenForQuotes and the Token key receives the symbol Ref,
            // mirroring the keys filled at 197-200.
            val mQuotes = JSONObject()
            mQuotes.put("Exchange", exchangeForQuotes.element as String?)
            mQuotes.put("Symbol", tokenForQuotes.element as String?)
            mQuotes.put("ExchangeSeg", exchangeSegment.element as String?)
            mQuotes.put("Token", symbol.element as String?)
            mQuotes.put("tradSymbol", activity.positionValList.get(position).tsym)
            mQuotes.put("uid", userid.element as String?)
            // These process-wide AppUtils values are set before the quote request: price zeroed,
            // call type "SQUARE OFF", read-only on, and the current row stored.
            AppUtils.isPrefilledPriceMarketDepth = false
            AppUtils.preFilledPrice = "0"
            AppUtils.extraCallType = "SQUARE OFF"
            AppUtils.isPlaceOrderReadOnly = true
            AppUtils.positionValList = activity.positionValList.get(position)
            Log.e("Netqty", activity.positionValList.get(position).netqty.toString())
            // NSE/BSE keep the raw netqty string, NFO/BFO convert to lots, and every other
            // exchange uses the integer netqty.
            if (activity.positionValList.get(position).exchange.equals("NSE") || activity.positionValList.get(position).exchange.equals("BSE"))
                AppUtils.preFilledQty = activity.positionValList.get(position).netqty
            else if (activity.positionValList.get(position).exchange.equals("NFO") || activity.positionValList.get(position).exchange.equals("BFO")) {
                // Example: netqty -150 with blQty 50 gives "-3".
                AppUtils.preFilledQty = activity.positionValList.get(position).netqty.toInt().div(activity.positionValList.get(position).blQty.toInt()).toString()
            } else if (activity.positionValList.get(position).exchange.equals("CDS") || activity.positionValList.get(position).exchange.equals("BCD")) {
                AppUtils.preFilledQty = activity.positionValList.get(position).netqty.toInt().toString() + ""
            } else {
                AppUtils.preFilledQty = activity.positionValList.get(position).netqty.toInt().toString() + ""
            }
            // Drops the sign, so "-3" becomes "3" and an NSE "-25" becomes "25".
            if (AppUtils.preFilledQty.toInt() < 0)
                AppUtils.preFilledQty = (AppUtils.preFilledQty.toInt() * -1).toString()
            // Net quantity is already negative in this branch; short CNC, DELIVERY or CARRYFORWARD
            // rows on NSE/BSE and any BO row get an error instead of a quote request.
            if (activity.positionValList.get(position).netqty.toInt() < 0
                    && (activity.positionValList.get(position).pcode == "CNC" || activity.positionValList.get(position).pcode == "DELIVERY" || activity.positionValList.get(position).pcode == "CARRYFORWARD")
                    && (activity.positionValList.get(position).exchange == "NSE" || activity.positionValList.get(position).exchange == "BSE")) {
                AppUtils.showErrorDialog(activity, "Please convert this scrip to Intraday first")
            } else if (activity.positionValList.get(position).pcode == "BO") {
                AppUtils.showErrorDialog(activity, "Please square-off Bracket Orders from Today's Orders section")
            } else {
                // The changes view is hidden before it is handed to the quote request.
                activity.findViewById<View>(R.id.bottomSheetPosition).findViewById<FiraSans_TextView>(R.id.POSITION_changes).visibility = View.GONE
                activity.getQuotesDetailFromPositon(activity, mQuotes, "B", prvCloseTxt.element as TextView, activity.findViewById<View>(R.id.bottomSheetPosition).findViewById<FiraSans_TextView>(R.id.POSITION_changes))
            }
        } else {
            // Flat or long path: the quote fields come from the row itself rather than from the
            // Ref boxes.
            val exchange = activity.positionValList.get(position).exchange
            val token = activity.positionValList.get(position).token
            val exSeg = activity.positionValList.get(position).exchangeseg
            val symbol = activity.positionValList.get(position).symbol


            val mQuotes = JSONObject()
            mQuotes.put("Exchange", exchange)
            mQuotes.put("Symbol", token)
            mQuotes.put("ExchangeSeg", exSeg)
            mQuotes.put("Token", symbol)
            mQuotes.put("tradSymbol", activity.positionValList.get(position).tsym)
            mQuotes.put("uid", userid.element as String?)
            // Clears the square-off flags, but preFilledQty and AppUtils.positionValList are left
            // with whatever values they already held.
            AppUtils.isPrefilledPriceMarketDepth = false
            AppUtils.preFilledPrice = "0"
            AppUtils.extraCallType = ""
            AppUtils.isPlaceOrderReadOnly = false
            activity.findViewById<View>(R.id.bottomSheetPosition).findViewById<FiraSans_TextView>(R.id.POSITION_changes).visibility = View.GONE
            activity.getQuotesDetailFromPositon(activity, mQuotes, "B", prvCloseTxt.element as TextView, activity.findViewById<View>(R.id.bottomSheetPosition).findViewById<FiraSans_TextView>(R.id.POSITION_changes))
        }
    }

}
