/*
 * Handles a tap on a position row. When the shared net quantity is negative, it builds a
 * square-off dialog from portfolio.positionValList[position] and limits its lots or quantity field
 * to the open amount. Both branches fill a JSON request, set global order fields in AppUtils, hide
 * the bottom sheet's POSITION_changes view and pass that view to
 * portfolio.getQuotesDetailFromPositon. The negative branch can instead stop with an error dialog
 * for certain product types. The Ref holders are read only when the click happens, so values the
 * caller changes after creating the listener are the ones used.
 */
package calvano.tradingo.view.HomeScreen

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
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import calvano.tradingo.R
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.custom_view.FiraSans_TextView

/**
 * Every Ref field is dereferenced inside onClick, not in the constructor; position indexes
 * portfolio.positionValList and must still be valid at click time.
 */
internal class PortfolioItemClickListener(
    private val portfolio: Portfolio,
    private val netQty: Ref.FloatRef,
    private val position: Int,
    private val exchangeForQuotes: Ref.ObjectRef<String>,
    private val tokenForQuotes: Ref.ObjectRef<String>,
    private val exchangeSegment: Ref.ObjectRef<String>,
    private val symbol: Ref.ObjectRef<String>,
    private val userid: Ref.ObjectRef<String>,
    private val prvCloseTxt: Ref.ObjectRef<TextView>
) : View.OnClickListener {

    override fun onClick(view: View) {
        Log.e("NetQty", netQty.element.toString())

        // Only a net quantity below zero takes the square-off path; zero or positive goes straight
        // to the quote request further down.
        if (netQty.element < 0) {
            // The !! throws NullPointerException if portfolio.activity is null when the row is
            // tapped.
            val dialog = Dialog(portfolio.activity!!)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            dialog.setCancelable(true)
            // The content view must be set before the findViewById calls below, which would
            // otherwise return null and fail on first use.
            dialog.setContentView(R.layout.confirm_position_convert)

            val qtyHeading = dialog.findViewById<TextView>(R.id.enterLotsQtyHeading)
            val lotsHeading = dialog.findViewById<TextView>(R.id.qtyLotsHeading)
            val orderTitle = dialog.findViewById<TextView>(R.id.orderTitle)
            val symbolDialog = dialog.findViewById<TextView>(R.id.positonConvertSymbolDialog)
            val exchangeDialog = dialog.findViewById<TextView>(R.id.positonConvertExchange)
            val subSymbolDialog = dialog.findViewById<TextView>(R.id.positonConvertSubSymbolDialog)
            val exchangeSegDialog = dialog.findViewById<TextView>(R.id.exchangeSegmentConvertDialog)
            val symbolConvertDialog = dialog.findViewById<TextView>(R.id.symbolConvertDialog)
            val productTypeConvertDialog =
                dialog.findViewById<TextView>(R.id.productTypeConvertDialog)

            val convertToConvertDialog = dialog.findViewById<TextView>(R.id.convertToConvertDialog)
            val qtyConvertDialog = dialog.findViewById<TextView>(R.id.qtyConvertDialog)
            val cancelDialog = dialog.findViewById<ImageView>(R.id.closeDialogIcon)
            val edtLots = dialog.findViewById<EditText>(R.id.edt_lots)

            val exchangeSegmentLayout = dialog.findViewById<LinearLayout>(R.id.dialog_ExchangeSeg)
            val symbolLayout = dialog.findViewById<LinearLayout>(R.id.dialog_Symbol)
            val productTypeLayout = dialog.findViewById<LinearLayout>(R.id.dialog_ProductType)
            val convertToLayout = dialog.findViewById<LinearLayout>(R.id.dialog_ConvertTo)
            val lotsLayout = dialog.findViewById<LinearLayout>(R.id.dialog_Lots)
            val qtyLayout = dialog.findViewById<LinearLayout>(R.id.dialog_QTY)
            val okDialog = dialog.findViewById<TextView>(R.id.okDialogBtn)
            // Product type and convert-to rows are hidden, so the dialog shows only the exchange,
            // symbol and quantity rows.
            productTypeLayout.visibility = View.GONE
            convertToLayout.visibility = View.GONE

            // stringSet is the ceiling the text watcher clamps entries to, and qtyAvailable is the
            // total shown in qtyConvertDialog.
            var stringSet = 0
            var qtyAvailable = 0

            // For equity exchanges the entry is a plain quantity; for example, netqty "-25" gives
            // qtyAvailable -25 and stringSet 25, with the field prefilled as 1.
            if (portfolio.positionValList[position].exchange == "NSE" || portfolio.positionValList[position].exchange == "BSE") {
                edtLots.setText("1")
                edtLots.hint = "Enter Quantity"
                lotsHeading.text = "Total Quantity"
                qtyHeading.text = "Quantity"
                qtyConvertDialog.text = portfolio.positionValList[position].netqty
                // String.toInt throws NumberFormatException if netqty carries a decimal part such
                // as "25.0".
                qtyAvailable = portfolio.positionValList[position].netqty.toInt()
                stringSet = Math.abs(qtyAvailable)
            } else {
                // Other exchanges are entered in lots, so the lots row is shown and the headings
                // change.
                lotsLayout.visibility = View.VISIBLE
                lotsHeading.text = "Total Lots"
                qtyHeading.text = "Lots"

                if (portfolio.positionValList[position].exchange == "CDS" || portfolio.positionValList[position].exchange == "BCD") {
                    // Currency lots are counted in units of 1000
                    qtyAvailable = portfolio.positionValList[position].netqty.replace(
                        "-",
                        ""
                    ).toInt() * 1000
                    // Example: netqty "-3" loses its minus, becomes 3 × 1000 = 3000 in the
                    // display, and both stringSet and the field become 3.
                    qtyConvertDialog.text = "$qtyAvailable"
                    stringSet = qtyAvailable / 1000
                    edtLots.setText("$stringSet")
                } else {
                    // The minus is stripped, the text is parsed as a double, and the part before
                    // the decimal point is kept, so "-150.0" becomes 150.
                    qtyAvailable =
                        portfolio.positionValList[position].netqty.replace("-", "").toDouble().toString()
                            .split(
                                "."
                            )[0].toInt()

                    qtyConvertDialog.text = Integer.toString(qtyAvailable)
                    // Lots are found by integer division, for example 150 / BLQty 50 = 3; a BLQty
                    // of 0 throws ArithmeticException.
                    edtLots.setText("${qtyAvailable / portfolio.positionValList[position].BLQty.toInt()}")
                    Log.e("Lots value", portfolio.positionValList[position].BLQty.toString())
                    stringSet = qtyAvailable / portfolio.positionValList[position].BLQty.toInt()
                }
            }
            // The total is display-only; edtLots is the only editable input.
            qtyConvertDialog.isEnabled = false

            symbolDialog.text = portfolio.positionValList[position].symbol
            exchangeDialog.text = portfolio.positionValList[position].exchange
            subSymbolDialog.text = portfolio.positionValList[position].tsym
            exchangeSegDialog.text = portfolio.positionValList[position].exchangeseg
            symbolConvertDialog.text = portfolio.positionValList[position].symbol
            productTypeConvertDialog.text = portfolio.positionValList[position].pcode
            orderTitle.text = "SQUARE OFF"

            // The default convert-to target is MIS for NRML or CARRYFORWARD, and NRML for anything
            // else.
            if ((portfolio.positionValList[position].pcode.toString() == "NRML") || (portfolio.positionValList[position].pcode.toString() == "CARRYFORWARD")) {
                convertToConvertDialog.text = "MIS"
            } else {
                convertToConvertDialog.text = "NRML"
            }

            convertToConvertDialog.setOnClickListener {
                val listItems = arrayOf("MIS", "NRML")
                val builder = AlertDialog.Builder(portfolio.activity!!)
                builder.setTitle("Select Product Type")
                // -1 preselects nothing; choosing an item writes it into convertToConvertDialog
                // and closes the picker.
                builder.setSingleChoiceItems(listItems, -1) { dialogInterface, i ->
                    convertToConvertDialog.text = listItems[i]
                    dialogInterface.dismiss()
                }
                builder.setNeutralButton("Cancel") { dialogInterface, _ ->
                    dialogInterface.cancel()
                }
                // This local dialog shadows the outer Dialog only inside this lambda.
                val dialog = builder.create()
                dialog.show()
            }

            // The watcher keeps the entry within stringSet and recomputes the total from it.
            // Calling setText inside afterTextChanged runs the watcher again, but the value then
            // equals stringSet and takes the in-range branch, so the loop ends.
            edtLots?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(editable: Editable?) {
                    // Empty or non-numeric text parses as 0 and never exceeds the ceiling; parsing
                    // as Long avoids a failure on digit strings too long for Int. Example: with
                    // stringSet 3, typing 5 resets the field to 3.
                    if ((edtLots.text.toString().toLongOrNull() ?: 0L) > stringSet) {
                        edtLots.setText("$stringSet")
                        // Replacing the text moves the cursor, so it is put back at the end.
                        edtLots.setSelection(edtLots.length())
                        if (portfolio.positionValList[position].exchange != "NSE" && portfolio.positionValList[position].exchange != "BSE") {
                            if (portfolio.positionValList[position].exchange == "CDS" || portfolio.positionValList[position].exchange == "BCD") {
                                // A clamped currency entry of 3 lots shows 3 × 1000 = 3000.
                                qtyConvertDialog.text = "${stringSet * 1000}"
                            } else {
                                qtyConvertDialog.text =
                                    "${portfolio.positionValList[position].BLQty.toInt() * edtLots.text.toString().toInt()}"
                            }
                        }
                    } else if (!edtLots.text.toString().isNullOrBlank()) {
                        if (portfolio.positionValList[position].exchange != "NSE" && portfolio.positionValList[position].exchange != "BSE") {
                            if (portfolio.positionValList[position].exchange == "CDS" || portfolio.positionValList[position].exchange == "BCD") {
                                // For entries within range, both non-equity branches multiply lots
                                // by BLQty; for example, 2 lots × 50 = 100.
                                qtyConvertDialog.text =
                                    "${edtLots.text.toString().toInt() * portfolio.positionValList[position].BLQty.toInt()}"
                            } else {
                                qtyConvertDialog.text =
                                    "${portfolio.positionValList[position].BLQty.toInt() * edtLots.text.toString().toInt()}"
                            }
                        } else {
                            // For NSE and BSE the total simply mirrors the typed quantity.
                            qtyConvertDialog.text = "${edtLots.text.toString().toInt()}"
                        }
                    }
                }
            })
            okDialog.text = "Square Off"
            cancelDialog.setOnClickListener {
                dialog.dismiss()
            }

            // OK only dismisses the dialog when the field is non-empty; otherwise it shows an
            // error dialog and leaves the dialog open.
            okDialog.setOnClickListener {
                if (edtLots.text.toString().isNotEmpty()) {
                    dialog.dismiss()
                } else {
                    AppUtils.showErrorDialog(portfolio.activity!!, "value can't be empty")
                }
            }

            // The request is built from the Ref values as they stand at this click.
            val json = JSONObject()
            json.put("Exchange", exchangeForQuotes.element)
            json.put("Symbol", tokenForQuotes.element)
            json.put("ExchangeSeg", exchangeSegment.element)
            json.put("Token", symbol.element)
            json.put("tradSymbol", portfolio.positionValList[position].tsym)
            json.put("uid", userid.element)
            // The AppUtils globals are set before the quote call: price "0", call type SQUARE OFF,
            // read-only, and this position record.
            AppUtils.isPrefilledPriceMarketDepth = false
            AppUtils.preFilledPrice = "0"
            AppUtils.extraCallType = "SQUARE OFF"
            AppUtils.isPlaceOrderReadOnly = true
            AppUtils.positionValList = portfolio.positionValList[position]
            // For NFO and BFO the quantity is converted to lots, for example netqty "-150" / BLQty
            // "50" = -3; every other exchange keeps the raw netqty.
            AppUtils.preFilledQty =
                when (portfolio.positionValList[position].exchange) {
                    "NSE" -> {
                        portfolio.positionValList[position].netqty
                    }
                    "BSE" -> {
                        portfolio.positionValList[position].netqty
                    }
                    "NFO" -> {
                        /*Display netQty divide with BLQTY*/
                        "${portfolio.positionValList[position].netqty.toInt() / portfolio.positionValList[position].BLQty.toInt()}"
                    }
                    "BFO" -> {
                        "${portfolio.positionValList[position].netqty.toInt() / portfolio.positionValList[position].BLQty.toInt()}"
                    }
                    "CDS" -> {
                        "${portfolio.positionValList[position].netqty.toInt()}"
                    }
                    "BCD" -> {
                        "${portfolio.positionValList[position].netqty.toInt()}"
                    }
                    else -> {
                        "${portfolio.positionValList[position].netqty.toInt()}"
                    }
                }
            // The sign is dropped, so "-3" becomes "3".
            if (AppUtils.preFilledQty.toInt() < 0) {
                AppUtils.preFilledQty = "${AppUtils.preFilledQty.toInt() * (-1)}"
            }

            // Negative NSE or BSE positions with CNC, DELIVERY or CARRYFORWARD product codes stop
            // here with a message. Bracket orders (BO) stop in the next branch, and only the
            // remaining cases fetch quotes.
            if (portfolio.positionValList[position].netqty.toInt() < 0 && (portfolio.positionValList[position].pcode == "CNC" || portfolio.positionValList[position].pcode == "DELIVERY" || portfolio.positionValList[position].pcode == "CARRYFORWARD") && (portfolio.positionValList[position].exchange == "NSE" || portfolio.positionValList[position].exchange == "BSE")) {
                AppUtils.showErrorDialog(
                    portfolio.activity!!,
                    "Please convert this scrip to Intraday first"
                )
            } else if (portfolio.positionValList[position].pcode == "BO") {
                AppUtils.showErrorDialog(
                    portfolio.activity!!,
                    "Please square-off Bracket Orders from Today's Orders section"
                )
            } else {
                // The same POSITION_changes view is hidden here and then looked up again to pass
                // into getQuotesDetailFromPositon.
                portfolio.activity!!.findViewById<View>(R.id.bottomSheetPositionHomeScreen)
                    .findViewById<FiraSans_TextView>(R.id.POSITION_changes).visibility = View.GONE
                portfolio.getQuotesDetailFromPositon(
                    portfolio.activity!!, json, "B",
                    prvCloseTxt.element, portfolio.activity!!.findViewById<View>(R.id.bottomSheetPositionHomeScreen)
                        .findViewById<FiraSans_TextView>(R.id.POSITION_changes)
                )
            }
        } else {
            // This branch reads exchange, token, segment and symbol straight from the list entry
            // instead of from the Ref holders.
            val exchange = portfolio.positionValList[position].exchange
            val token = portfolio.positionValList[position].token
            val exchangeseg = portfolio.positionValList[position].exchangeseg
            val symbol = portfolio.positionValList[position].symbol

            val json = JSONObject()
            json.put("Exchange", exchange)
            json.put("Symbol", token)
            json.put("ExchangeSeg", exchangeseg)
            json.put("Token", symbol)
            json.put("tradSymbol", portfolio.positionValList[position].tsym)
            json.put("uid", userid.element)
            AppUtils.isPrefilledPriceMarketDepth = false
            AppUtils.preFilledPrice = "0"
            // The call type is cleared and editing is allowed, so no square-off state carries over
            // from an earlier tap.
            AppUtils.extraCallType = ""
            AppUtils.isPlaceOrderReadOnly = false
            portfolio.activity!!.findViewById<View>(R.id.bottomSheetPositionHomeScreen)
                .findViewById<FiraSans_TextView>(R.id.POSITION_changes).visibility = View.GONE
            portfolio.getQuotesDetailFromPositon(
                portfolio.activity!!, json, "B", prvCloseTxt.element,
                portfolio.activity!!.findViewById<View>(R.id.bottomSheetPositionHomeScreen)
                    .findViewById<FiraSans_TextView>(R.id.POSITION_changes)
            )
        }
    }
}
