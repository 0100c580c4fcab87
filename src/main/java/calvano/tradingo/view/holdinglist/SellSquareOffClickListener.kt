/*
 * Handles a click on a position row for selling or squaring off. When the referenced net quantity
 * is positive, it fills a square-off dialog from the row at position in activity.positionValList.
 * It derives total quantity or lots by exchange and wires a text watcher that recomputes the shown
 * quantity as lots are typed. It then writes shared AppUtils order fields and requests quotes
 * through the activity with side "S". Otherwise it builds the same request from the row's own
 * fields and marks the order form editable.
 */
package calvano.tradingo.view.holdinglist

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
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
 * Holds mutable Ref boxes rather than plain values, so each click reads whatever element they
 * contain at that moment. position indexes activity.positionValList and must stay within its
 * bounds, or every lookup below throws.
 */
internal class SellSquareOffClickListener(
        val activity: holdinglistactivity,
        private val netQty: Ref.FloatRef,
        val position: Int,
        private val exchangeForQuotes: Ref.ObjectRef<String>,
        private val tokenForQuotes: Ref.ObjectRef<String>,
        private val exchangeSegment: Ref.ObjectRef<String>,
        private val symbol: Ref.ObjectRef<String>,
        private val userid: Ref.ObjectRef<String>,
        private val prvCloseTxt: Ref.ObjectRef<TextView>
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // A positive net quantity selects the square-off path; zero or a negative value goes to
        // the plain quote path in the else branch.
        if (netQty.element > 0) {
            val dialog = Dialog(this.activity)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.setCancelable(true)
            dialog.setContentView(R.layout.confirm_position_convert)
            // The as casts throw if the dialog layout has no view with that id, so every id looked
            // up here must exist in confirm_position_convert.
            val enterlotqty=dialog.findViewById(R.id.enterLotsQtyHeading) as TextView
            val qtylotsheading=dialog.findViewById(R.id.qtyLotsHeading) as TextView
            val orderTitle=dialog.findViewById(R.id.orderTitle) as TextView
            val title1=dialog.findViewById<TextView>(R.id.positonConvertSymbolDialog)
            val title2=dialog.findViewById<TextView>(R.id.positonConvertExchange)
            val title3=dialog.findViewById<TextView>(R.id.positonConvertSubSymbolDialog)
            val symbolconvertdialog=dialog.findViewById(R.id.exchangeSegmentConvertDialog) as TextView
            val symbolconvertdialog1=dialog.findViewById(R.id.symbolConvertDialog) as TextView
            val converttypedialog=dialog.findViewById(R.id.productTypeConvertDialog) as TextView
            val converttodialog=dialog.findViewById(R.id.convertToConvertDialog) as TextView
            val qtyconvertdialog=dialog.findViewById(R.id.qtyConvertDialog) as TextView
            val cancelpositiondialog=dialog.findViewById(R.id.closeDialogIcon) as ImageView
            val cancelpositiondialog1=dialog.findViewById(R.id.edt_lots) as EditText
            val svExchangeSeg=dialog.findViewById(R.id.dialog_ExchangeSeg) as LinearLayout
            val svSymbol=dialog.findViewById(R.id.dialog_Symbol) as LinearLayout
            val svProductType=dialog.findViewById(R.id.dialog_ProductType) as LinearLayout
            val svConvertTo=dialog.findViewById(R.id.dialog_ConvertTo) as LinearLayout
            val svLotsQty=dialog.findViewById(R.id.dialog_Lots) as LinearLayout
            val svQty=dialog.findViewById(R.id.dialog_QTY) as LinearLayout
            val  okdialogBtn=dialog.findViewById(R.id.okDialogBtn) as TextView


            ////////visiblity gone
            svProductType.setVisibility(View.GONE)
            svConvertTo.setVisibility(View.GONE)
            // tlQty holds the total quantity and lotSize the number of lots. lotSize stays 0 for
            // NSE and BSE, which is harmless because the watcher and the prefilled quantity take
            // their own branches for those exchanges.
            var tlQty = 0
            var lotSize = 0

            // Equity exchanges count in shares: the field starts at 1, and the total is netqty
            // parsed as an integer with its sign kept, so a decimal value like "10.0" throws
            // NumberFormatException here.
            if (activity.positionValList[position].exchange.equals("NSE") ||
                    activity.positionValList[position].exchange.equals("BSE")
            ) {
                cancelpositiondialog1.setText("1")
                cancelpositiondialog1.setHint("Enter Quantity")
                qtyconvertdialog.setText(activity.positionValList[position]!!.netqty)
                tlQty= Integer.parseInt((activity.positionValList[position]!!.netqty))
                qtylotsheading.setText("Total Quantity")
                enterlotqty.setText("Quantity")

            } else {
                enterlotqty.setText("Lots")
                qtylotsheading.setText("Total Lots")
                svLotsQty.setVisibility(View.VISIBLE)
                // For CDS and BCD the total is the lot count times 1000: netqty "-5" loses its
                // minus sign, giving i = 5, tlQty = 5000 and lotSize = 5000 / 1000 = 5.
                if (activity.positionValList[position].exchange.equals("CDS") || activity.positionValList[position].exchange.equals(
                        "BCD"
                    )
                ) {
                    val i =
                        Integer.parseInt((activity.positionValList[position]!!.netqty).replace("-", ""))
                    tlQty = i * 1000
                    qtyconvertdialog.setText(tlQty.toString() + "")
                    lotSize = tlQty / 1000
                    cancelpositiondialog1.setText(lotSize.toString())
                } else {
                    // Other exchanges may carry netqty as a decimal: "-150.0" becomes 150.0, its
                    // text is cut at the dot to 150, and with bLQty 50 lotSize is 150 / 50 = 3.
                    // Integer division drops any remainder, and a bLQty of 0 throws
                    // ArithmeticException.
                    val tlQty1: Double = (activity.positionValList[position]!!.netqty).replace("-", "").toDouble()
                    tlQty = (tlQty1.toString()).split(".").get(0).toInt()
                    qtyconvertdialog.setText(tlQty.toString())
                    lotSize = tlQty/ (activity.positionValList.get(position)!!.bLQty).toInt()
                    cancelpositiondialog1.setText((lotSize.toString()))
                    Log.e("Lots value",(activity.positionValList.get(position)!!.bLQty).toString())
                }
            }
            title1.setText(activity.positionValList.get(position)!!.symbol)
            title2.setText(activity.positionValList.get(position)!!.exchange)
            title3.setText(activity.positionValList.get(position)!!.tsym)
            symbolconvertdialog.setText(
                    activity.positionValList.get(position)!!.exchangeseg
            )
            symbolconvertdialog1.setText(activity.positionValList.get(position)!!.symbol)
            converttypedialog.setText(activity.positionValList.get(position)!!.pcode)
            orderTitle.setText("SQUARE OFF")

            // Convert To starts as MIS for NRML or CARRYFORWARD rows and as NRML for every other
            // product code.
            if ((activity.positionValList.get(position)!!.pcode).toString()
                    .equals("NRML") || (activity.positionValList.get(position)!!.pcode).toString()
                    .equals("CARRYFORWARD")
            ) {

                converttodialog.setText("MIS")
            } else {

                converttodialog.setText("NRML")
            }



            ///////////////// All clicks here
            converttodialog.setOnClickListener((View.OnClickListener setOnClickListener@{
                val listItems = arrayOf<CharSequence>("MIS", "NRML")
                val builder = AlertDialog.Builder(this.activity)
                builder.setTitle("Select Convert To")
                builder.setSingleChoiceItems(listItems, -1, DialogInterface.OnClickListener setSingleChoiceItems@{ dialog, i ->
                    converttodialog.text = listItems[i]
                    dialog.dismiss()

                })
                val dialog = builder.create()
                dialog.show()
            }))

            // The watcher is attached after the prefilled setText calls, so those initial values
            // do not trigger it. Each later edit recomputes the displayed total and enables the OK
            // button only for a nonzero whole number.
            cancelpositiondialog1?.addTextChangedListener(
                    object : TextWatcher {
                        override fun afterTextChanged(s: android.text.Editable) {
                            okdialogBtn!!.isEnabled = s.length != 0
                            if (s.length == 0) {
                                qtyconvertdialog.text = "0"
                                okdialogBtn!!.isEnabled = false
                                okdialogBtn!!.setBackgroundResource(R.drawable.rounded_bg_button_grey)
                            } else {
                                if (s.isNotEmpty()) {
                                    try {
                                        // Text that is not an integer, such as a lone minus sign
                                        // or a value beyond Int range, ends up in the
                                        // NumberFormatException handler below.
                                        val valueText = s.toString().toInt()
                                        if (valueText == 0) {
                                            qtyconvertdialog.text = "0"
                                            okdialogBtn!!.isEnabled = false
                                            okdialogBtn!!.setBackgroundResource(R.drawable.rounded_bg_button_grey)
                                        } else {
                                            // NSE and BSE show the typed quantity as it is, with
                                            // no lot multiplier or cap.
                                            if ((activity.positionValList[position]!!.exchange).equals("NSE") ||
                                                    (activity.positionValList[position]!!.exchange).equals("BSE")
                                            ) {

                                                qtyconvertdialog.setText(cancelpositiondialog1.text)
                                            } else {
                                                val mulFact: String
                                                if ((activity.positionValList[position]!!.exchange).equals("CDS") || (activity.positionValList[position]!!.exchange).equals(
                                                        "BCD"
                                                    )
                                                ) {
                                                    mulFact = "1000"
                                                    // Example: with lotSize 5, typing 3 shows 3000,
                                                    // while typing 8 is capped to 5 * 1000 = 5000.
                                                    val tmQty = 1000 * Integer.parseInt(cancelpositiondialog1.text.toString())
                                                    // More lots than are open: show the whole open quantity
                                                    if (lotSize < Integer.parseInt(cancelpositiondialog1.text.toString())) {
                                                        qtyconvertdialog.clearComposingText()
                                                        qtyconvertdialog.setText((lotSize * 1000).toString())
                                                    } else {
                                                        qtyconvertdialog.setText(tmQty.toString())
                                                    }
                                                } else {
                                                    // Other exchanges multiply by the row's bLQty: with
                                                    // bLQty 50 and lotSize 3, typing 2 shows 100, and
                                                    // typing 4 is capped to 3 * 50 = 150.
                                                    mulFact =  (activity.positionValList[position]!!.bLQty).toString()
                                                    if (lotSize < Integer.parseInt(cancelpositiondialog1.text.toString())) {
                                                        qtyconvertdialog.clearComposingText()
                                                        qtyconvertdialog.setText((lotSize * mulFact.toInt()).toString())
                                                    } else {
                                                        qtyconvertdialog.setText(
                                                                (mulFact.toInt() * Integer.parseInt(
                                                                        cancelpositiondialog1.text.toString()
                                                                )).toString()
                                                        )
                                                    }
                                                }
                                                Log.e(
                                                        "BFODIFF",
                                                        "mulFact: " + mulFact
                                                )
                                            }
                                            okdialogBtn!!.isEnabled = true
                                            okdialogBtn!!.setBackgroundResource(R.drawable.rounded_bg_button_sell)
                                        }
                                    } catch (nfe: NumberFormatException) {
                                        okdialogBtn!!.isEnabled = false
                                        okdialogBtn!!.setBackgroundResource(R.drawable.rounded_bg_button_grey)
                                        qtyconvertdialog.text = "0"
                                    }
                                } else {
                                    okdialogBtn!!.isEnabled = false
                                    okdialogBtn!!.setBackgroundResource(R.drawable.rounded_bg_button_grey)
                                    qtyconvertdialog.text = "0"
                                }
                            }
                        }

                        override fun beforeTextChanged(
                                charSequence: CharSequence,
                                i: Int,
                                i1: Int,
                                i2: Int
                        ) {
                        }

                        override fun onTextChanged(
                                charSequence: CharSequence,
                                i: Int,
                                i1: Int,
                                i2: Int
                        ) {
                        }
                    }
            )




            // The close icon and the OK button both only dismiss the dialog; the quote request
            // below runs in this same onClick and depends on neither.
            cancelpositiondialog!!.setOnClickListener{
                dialog.dismiss()
            }
            // Sets the sell style unconditionally, so the grey style appears only after the
            // watcher reacts to an edit.
            okdialogBtn!!.setBackgroundResource(R.drawable.rounded_bg_button_sell)
            okdialogBtn.text = "Square Off"
            okdialogBtn.setOnClickListener ( {
                dialog.dismiss()
            })


            // This is the request body for the quote lookup. The Symbol key carries the token box
            // and the Token key carries the symbol box, the same key mapping the else branch uses.
            val jsonObject = JSONObject()
            jsonObject.put("Exchange", exchangeForQuotes.element)
            jsonObject.put("Symbol",tokenForQuotes.element )
            jsonObject.put("ExchangeSeg", exchangeSegment.element)
            jsonObject.put("Token", symbol.element)
            jsonObject.put("tradSymbol",(activity.positionValList[position]!!.tsym))
            jsonObject.put("uid", userid.element)

            // Global AppUtils fields carry the square-off context: no prefilled price, the SQUARE
            // OFF call type, a read-only order form and the selected row. All of them are set
            // before the quote call.
            AppUtils.isPrefilledPriceMarketDepth = false
            AppUtils.preFilledPrice = "0"
            AppUtils.extraCallType = "SQUARE OFF"
            AppUtils.isPlaceOrderReadOnly = true
            AppUtils.positionValList = (activity.positionValList[position]!!)

            // The prefilled quantity depends on the exchange. NSE and BSE pass netqty as text, NFO
            // and BFO pass the lot count computed above, and all others pass netqty reparsed as an
            // integer, which throws if it holds a decimal.
            if ((activity.positionValList[position]!!.exchange).equals("NSE") || (activity.positionValList[position]!!.exchange).equals("BSE")) {
                AppUtils.preFilledQty = (activity.positionValList[position]!!.netqty)
            } else {
                if ((activity.positionValList[position]!!.exchange).equals("NFO") || (activity.positionValList[position]!!.exchange).equals("BFO")) {
                    AppUtils.preFilledQty = lotSize.toString()
                } else {
                    if ((activity.positionValList[position]!!.exchange).equals("CDS") || (activity.positionValList[position]!!.exchange).equals("BCD")) {
                        AppUtils.preFilledQty = (Integer.parseInt((activity.positionValList[position]!!.netqty))).toString()
                    } else {
                        AppUtils.preFilledQty = ((Integer.parseInt((activity.positionValList[position]!!.netqty)))).toString()
                    }
                }
            }

            // Bracket-order rows stop at an error dialog and skip the quote request, although the
            // AppUtils fields above have already been written.
            if ((activity.positionValList[position]!!.pcode.equals("BO"))) {
                AppUtils.showErrorDialog(activity, "Please square-off Bracket Orders from Today's Orders section")
            } else {
                // The POSITION_changes view is hidden before the request and is also passed to
                // getQuotesDetailFromPositon along with the previous-close TextView from the Ref
                // box.
                activity.findViewById<View>(R.id.bottomSheetPosition)
                    .findViewById<FiraSans_TextView>(R.id.POSITION_changes).visibility = View.GONE
                activity.getQuotesDetailFromPositon(
                    activity,
                    jsonObject,
                    "S", prvCloseTxt.element, activity.findViewById<View>(R.id.bottomSheetPosition)
                        .findViewById<FiraSans_TextView>(R.id.POSITION_changes)
                )
            }

        } else {
            // On the non-positive path, exchange, token, segment and symbol come straight from the
            // row instead of the Ref boxes, and they use the same JSON key mapping.
            val exchange = (activity.positionValList[position]!!.exchange)
            val token = (activity.positionValList[position]!!.token)
            val exchangeseg = (activity.positionValList[position]!!.exchangeseg)
            val symbol = (activity.positionValList[position]!!.symbol)

            val jsonObject = JSONObject()
            jsonObject.put("Exchange", exchange)
            jsonObject.put("Symbol", token)
            jsonObject.put("ExchangeSeg", exchangeseg)
            jsonObject.put("Token", symbol)
            jsonObject.put("tradSymbol",(activity.positionValList[position]!!.tsym))
            jsonObject.put("uid", userid.element)

            AppUtils.isPrefilledPriceMarketDepth = false
            AppUtils.preFilledPrice = "0"
            // Clears the square-off markers so the order form opens editable with no call type.
            // preFilledQty and AppUtils.positionValList are not touched on this path.
            AppUtils.extraCallType = ""
            AppUtils.isPlaceOrderReadOnly = false

            activity.findViewById<View>(R.id.bottomSheetPosition)
                .findViewById<FiraSans_TextView>(R.id.POSITION_changes).visibility = View.GONE
            activity.getQuotesDetailFromPositon(
                activity,
                jsonObject,
                "S", prvCloseTxt.element, activity.findViewById<View>(R.id.bottomSheetPosition)
                    .findViewById<FiraSans_TextView>(R.id.POSITION_changes)
            )


        }
    }

}
