/*
 * Builds and shows a dialog for converting the product type of one entry in the activity's
 * positionValList, chosen by index. onClick fills the dialog from that entry and prefills a share
 * count for NSE/BSE or a lot count elsewhere. It then picks the target product and the OK label
 * from pcode and exchange. A TextWatcher checks each edit against the position size, updates the
 * displayed quantity and enables or disables OK. The locals totalQty and numberOfLots are shared
 * by the watcher and the OK handler. On a valid OK the dialog closes and
 * partialPositionConversation is called with the chosen product, quantity, side and type code.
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
import android.widget.Toast

import com.calvano.trading.Utils.MyPref

import kotlin.jvm.internal.Ref

import calvano.tradingo.R

/**
 * userid is a Ref holder whose element is read only when OK is pressed, so the call uses the value
 * held at that moment, not at construction.
 */
internal class ConvertPositionClickListener(
    val activity: holdinglistactivity,
    private val position: Int,
    private val userid: Ref.ObjectRef<String>
) : View.OnClickListener {
    override fun onClick(v: View) {
        var dialog: Dialog? = null

        dialog = Dialog(activity)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog!!.window
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog!!.setCancelable(true)
        dialog!!.setContentView(R.layout.confirm_position_convert)

        val enterLotsQtyHeading = dialog!!.findViewById(R.id.enterLotsQtyHeading) as TextView


        val qtyLotsHeading = dialog!!.findViewById(R.id.qtyLotsHeading) as TextView
        val orderTitle = dialog!!.findViewById(R.id.orderTitle) as TextView
        val symbolDialog = dialog!!.findViewById<TextView>(R.id.positonConvertSymbolDialog)
        val exchangeDialog = dialog!!.findViewById<TextView>(R.id.positonConvertExchange)
        val subSymbolDialog = dialog!!.findViewById<TextView>(R.id.positonConvertSubSymbolDialog)
        val exchangeSegmentDialog =
            dialog!!.findViewById(R.id.exchangeSegmentConvertDialog) as TextView
        val symbolConvertDialog = dialog!!.findViewById(R.id.symbolConvertDialog) as TextView
        val productTypeConvertDialog =
            dialog!!.findViewById(R.id.productTypeConvertDialog) as TextView
        var convertToConvertDialog = dialog!!.findViewById(R.id.convertToConvertDialog) as TextView
        var qtyConvertDialog = dialog!!.findViewById(R.id.qtyConvertDialog) as TextView
        val closeDialogIcon = dialog!!.findViewById(R.id.closeDialogIcon) as ImageView

        var edt_lots = dialog!!.findViewById(R.id.edt_lots) as EditText

        val dialog_ExchangeSeg = dialog!!.findViewById(R.id.dialog_ExchangeSeg) as LinearLayout
        val dialog_Symbol = dialog!!.findViewById(R.id.dialog_Symbol) as LinearLayout
        val dialog_ProductType = dialog!!.findViewById(R.id.dialog_ProductType) as LinearLayout
        val dialog_ConvertTo = dialog!!.findViewById(R.id.dialog_ConvertTo) as LinearLayout
        val dialog_Lots = dialog!!.findViewById(R.id.dialog_Lots) as LinearLayout
        val dialog_QTY = dialog!!.findViewById(R.id.dialog_QTY) as LinearLayout

        val okDialogBtn = dialog!!.findViewById(R.id.okDialogBtn) as TextView
        // These rows are hidden, but their text views are still filled below, and the convert-to
        // text is what OK sends as the target product.
        dialog_ProductType.setVisibility(View.GONE)
        dialog_ConvertTo.setVisibility(View.GONE)
        // Both are captured by the listeners below. numberOfLots stays 0 for NSE/BSE, because that
        // branch of the watcher bounds the entry by netqty instead.
        var totalQty = 0
        var numberOfLots = 0
        // For NSE/BSE the entry is a share count. The edit box gets the unsigned netqty, but the
        // quantity view and totalQty keep the sign; for example, "-50" gives the edit box "50",
        // the quantity view "-50" and totalQty -50. The OK handler strips the sign later.
        if(activity.positionValList[position].exchange.equals("NSE") || activity.positionValList[position].exchange.equals("BSE")) {
            edt_lots.setText(activity.positionValList[position].netqty.replace("-",""))
            edt_lots.setHint("Enter Quantity")
            qtyLotsHeading.setText("Total Quantity")
            enterLotsQtyHeading.setText("Quantity")
            qtyConvertDialog.setText(activity.positionValList[position].netqty)
            totalQty = activity.positionValList[position].netqty.toInt()
        }else {
            edt_lots.setHint("Enter Lots")
            enterLotsQtyHeading.setText("Lots")
            qtyLotsHeading.setText("Total Lots")
            if (activity.positionValList[position].exchange == "CDS" || activity.positionValList[position].exchange == "BCD") {
                // The count is multiplied by 1000 and then divided by 1000, so numberOfLots ends
                // up equal to the unsigned netqty; for example, "-3" gives totalQty 3000 and 3
                // lots.
                totalQty = (activity.positionValList[position].netqty.replace("-","")).toInt() * 1000
                qtyConvertDialog.setText("" + totalQty)
                numberOfLots = totalQty / 1000
                edt_lots.setText("" + numberOfLots)
            } else {
                // netqty is parsed as a double without its sign, and the integer part is taken
                // from its text form. Lots use integer division by bLQty, which drops any
                // remainder; for example, "-80" gives 80.0, then "80.0", then 80, and with bLQty
                // 25 that is 3 lots.
                val netQtyIntStr = activity.positionValList[position].netqty.replace("-","").toDouble()
                totalQty = netQtyIntStr.toString().split(".")[0].toInt()
                qtyConvertDialog.setText("" + totalQty)
                edt_lots.setText("" + (totalQty / (activity.positionValList[position].bLQty).toInt()))
                Log.e("Lots value", activity.positionValList[position].bLQty.toString())
                numberOfLots = (totalQty / (activity.positionValList[position].bLQty).toInt())
            }
        }
        // The quantity view is display-only. The watcher enables it around each setText and then
        // disables it again.
        qtyConvertDialog.isEnabled = false
        symbolDialog.setText(activity.positionValList[position].symbol)
        exchangeDialog.setText(activity.positionValList[position].exchange)
        subSymbolDialog.setText(activity.positionValList[position].tsym)
        exchangeSegmentDialog.setText(activity.positionValList[position].exchangeseg)
        symbolConvertDialog.setText(activity.positionValList[position].symbol)
        productTypeConvertDialog.setText(activity.positionValList[position].pcode)
        orderTitle.setText("CONVERT")
        Log.e("PositionPcode", activity.positionValList[position].pcode.toString())
        // Intraday codes get "Convert to Delivery" on NSE/BSE and "Convert to Carry Forward" on
        // other exchanges, and NRML/CNC/DELIVERY get "Convert to Intraday". Any other pcode, such
        // as CARRYFORWARD, keeps the label from the layout.
        if((activity.positionValList[position].pcode .equals("MIS")
                    || activity.positionValList[position].pcode .equals("INTRADAY"))
            && (activity.positionValList[position].exchange.equals("NSE")
                    || activity.positionValList[position].exchange.equals("BSE"))) {
            okDialogBtn.setText("Convert to Delivery")
        }else if ((activity.positionValList[position].pcode.equals("MIS")
                    || activity.positionValList[position].pcode.equals("INTRADAY"))
            && (activity.positionValList[position].exchange != "NSE"
                    && activity.positionValList[position].exchange != "BSE")){
            okDialogBtn.setText("Convert to Carry Forward")
        } else if ((activity.positionValList[position].pcode.equals("NRML")
                    || activity.positionValList[position].pcode.equals("CNC")
                    || activity.positionValList[position].pcode.equals("DELIVERY"))) {
            okDialogBtn.setText("Convert to Intraday")
        }
        // Any carry or delivery code targets MIS. Otherwise the target is CNC on NSE/BSE and NRML
        // elsewhere. This chain also covers CARRYFORWARD, which the label chain above does not.
        if(activity.positionValList[position].pcode.toString() == "NRML"
            || activity.positionValList[position].pcode.toString() == "CARRYFORWARD"
            || activity.positionValList[position].pcode.toString() == "CNC"
            || activity.positionValList[position].pcode.toString() == "DELIVERY") {
            convertToConvertDialog.setText("MIS")
        } else if(activity.positionValList[position].exchange == "NSE" || activity.positionValList[position].exchange == "BSE") {
            convertToConvertDialog.setText("CNC")
        }else {
            convertToConvertDialog.setText("NRML")
        }
        // Each tap moves MIS to NRML, NRML to CNC and CNC back to NRML, and any other text becomes
        // MIS. Once the target leaves MIS, taps alternate between NRML and CNC.
        convertToConvertDialog.setOnClickListener(View.OnClickListener {
            convertToConvertDialog.setText(
                if ((convertToConvertDialog.text).equals("MIS")) {
                    "NRML"
                }
                else if ((convertToConvertDialog.text).equals("NRML")) {
                    "CNC"
                }
                else if ((convertToConvertDialog.text).equals("CNC")) {
                    "NRML"
                }
                else {
                    "MIS"
                }
            )
        })

        // The watcher is added after the prefill setText calls, so that prefill does not run
        // validation. The OK button starts in whatever state the layout gives it.
        edt_lots.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

                if(activity.positionValList[position].exchange.equals("NSE") || activity.positionValList[position].exchange.equals("BSE")){
                    Log.e("StopLossChangedValue", s.toString())
                    // Empty or zero input sets the error and disables the OK button.
                    if ((s.toString().isEmpty()) || (s.toString().trim() == "0")) {
                        // The bound is the unsigned netqty; for example, "-40" gives 40. The
                        // message shows this bound even though the actual problem is an empty or
                        // zero entry.
                        val maxLimit = if ((activity.positionValList[position].netqty.toInt()) < 0) {
                            (activity.positionValList[position].netqty.replace("-","")).toInt()
                        } else {
                            activity.positionValList[position].netqty.toInt()
                        }
                        edt_lots.setError("Value should be less than or equal to " + maxLimit)
                        okDialogBtn.isEnabled = false
                    } else {
                        // A non-numeric or too-large entry, or a netqty that is not an integer,
                        // throws NumberFormatException. The catch only disables OK and does not
                        // set an error.
                        try {
                            var maxLimit = 0
                            Log.e("Num1",numberOfLots.toString())
                            Log.e("Num2",edt_lots.text.toString())
                            Log.e("Num3",activity.positionValList[position].netqty.toString())
                            maxLimit = if ((activity.positionValList[position].netqty.toInt()) < 0) {
                                (activity.positionValList[position].netqty.replace("-","")).toInt()
                            } else {
                                activity.positionValList[position].netqty.toInt()
                            }
                            // Accepted range is 1..|netqty|. The entry is a share count, so it is
                            // copied unchanged to the displayed quantity.
                            if ((maxLimit >= edt_lots.text.toString().toInt()) && (edt_lots.text.toString().toInt() > 0)) {
                                edt_lots.setError(null)
                                qtyConvertDialog.isEnabled = true
                                qtyConvertDialog.setText(edt_lots.text.toString())
                                okDialogBtn.isEnabled = true
                                qtyConvertDialog.isEnabled = false
                            }else{
                                edt_lots.setError("Value should be less than or equal to " + maxLimit)
                                okDialogBtn.isEnabled = false
                            }
                        }catch (e:NumberFormatException){
                            Log.e("Number Format Exception", e.message)
                            okDialogBtn.isEnabled = false
                        }
                    }

                } else {
                    Log.e("StopLossChangedValue", s.toString())
                    // Outside NSE/BSE the entry is a lot count, bounded by numberOfLots from the
                    // prefill rather than by netqty.
                    if ((s.toString().isEmpty()) || (s.toString().trim() == "0")) {
                        edt_lots.setError("Value should be less than or equal to " + numberOfLots)
                        okDialogBtn.isEnabled = false
                    } else {
                        try {
                            Log.e("Num1",numberOfLots.toString())
                            Log.e("Num2",edt_lots.text.toString())
                            // The accepted range is 1..numberOfLots. Lots are turned back into a
                            // quantity: times 1000 for CDS/BCD, otherwise times bLQty. For
                            // example, 2 lots with bLQty 25 show 50.
                            if ((numberOfLots >= edt_lots.text.toString().toInt()) && (edt_lots.text.toString().toInt() > 0)) {
                                edt_lots.setError(null)
                                qtyConvertDialog.isEnabled = true
                                if ((activity.positionValList[position].exchange == "CDS") || (activity.positionValList[position].exchange == "BCD")) {
                                    qtyConvertDialog.setText("" + (edt_lots.text.toString().toInt() * 1000))
                                } else {
                                    qtyConvertDialog.setText("" + edt_lots.text.toString().toInt() * (activity.positionValList[position].bLQty).toInt())
                                }
                                okDialogBtn.isEnabled = true
                                qtyConvertDialog.isEnabled = false
                            } else {
                                edt_lots.setError("Value should be less than or equal to " + numberOfLots)
                                okDialogBtn.isEnabled = false
                            }
                        }catch (e:NumberFormatException){
                            Log.e("Number Format Exception", e.message)
                            okDialogBtn.isEnabled = false
                        }
                    }

                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        // Closing this way dismisses the dialog without calling any conversion.
        closeDialogIcon.setOnClickListener(View.OnClickListener { dialog!!.dismiss() })

        okDialogBtn.setOnClickListener(View.OnClickListener {
            // totalQty may still be negative from the NSE/BSE prefill, so its sign is removed
            // first. The request is refused only when the unsigned displayed quantity is larger
            // than totalQty; for example, totalQty 75 with 100 displayed shows the toast.
            totalQty = totalQty.toString().replace("-","").toInt()
            val maxVal = if ((qtyConvertDialog.text.toString().toInt()) < 0)
                qtyConvertDialog.text.toString().replace("-", "").toInt()
            else
                qtyConvertDialog.text.toString().toInt()
            if (totalQty < maxVal) {
                Toast.makeText(activity, "Enter correct quantity", Toast.LENGTH_SHORT).show()
            } else {
                dialog!!.dismiss()
                // A negative netqty marks a short position, so it is sent as side "S"; zero or
                // positive is sent as "B".
                val side = if ((activity.positionValList[position].netqty).toInt() < 0) {
                    "S"
                } else {
                    "B"
                }
                // The type code is "D" when the activity's position book type is "DAY", and "C"
                // for any other value.
                val typeCode = if (activity.typeForPositionBook == "DAY") {
                    "D"
                } else {
                    "C"
                }
                // Every argument is turned into a String by concatenating it with "". The
                // position's token is passed in two argument positions.
                activity.partialPositionConversation(
                    activity,
                    "" + userid.element,
                    "" + activity.positionValList[position].actid,
                    "" + activity.positionValList[position].token,
                    "" + MyPref.getValueFromSharedPrefrence(activity, "brkname"),
                    "" + activity.s_prdt_ali,
                    "" + activity.positionValList[position].pcode,
                    "" + convertToConvertDialog.text.toString(),
                    "" + activity.positionValList[position].exchange,
                    "" + qtyConvertDialog.text.toString(),
                    "" + activity.positionValList[position].tsym,
                    "" + side,
                    "" + activity.positionValList[position].token,
                    "" + typeCode
                )
            }
        })
        // The dialog is shown only after every listener is attached, so no user input can arrive
        // before the handlers exist.
        dialog!!.show()
    }
}
