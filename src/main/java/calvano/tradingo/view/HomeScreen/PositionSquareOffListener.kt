/*
 * Responds to a click by offering to square off one entry of portfolio.positionValList. If the net
 * quantity is positive, it builds a confirmation dialog from confirm_position_convert and fills it
 * from that entry. It works out quantity or lots per exchange and wires product-type,
 * lots-watcher, close and confirm listeners, each of which gets this instance. It then sets the
 * shared AppUtils order-prefill fields and, unless the product code is BO, hides POSITION_changes
 * and requests quotes through portfolio.getQuotesDetailFromPositon. If the net quantity is zero or
 * negative, it skips the dialog and requests quotes in editable, non-square-off mode.
 */
package calvano.tradingo.view.HomeScreen

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import kotlin.jvm.internal.Ref
import calvano.tradingo.R
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.custom_view.FiraSans_TextView

/**
 * The Ref holders are mutable cells shared with the creator, so each click reads their current
 * element values rather than values frozen at construction.
 */
internal class PositionSquareOffListener(private val portfolio: Portfolio, private val netQty: Ref.FloatRef, private val position: Int, private val exchangeForQuotes: Ref.ObjectRef<String>, private val tokenForQuotes: Ref.ObjectRef<String>, private val exchangeSegment: Ref.ObjectRef<String>, private val symbol: Ref.ObjectRef<String>, private val userid: Ref.ObjectRef<String>, private val prvCloseTxt: Ref.ObjectRef<*>) : View.OnClickListener{


    override fun onClick(view: View?) {

        // Only a strictly positive netQty takes the square-off path; zero and negative values fall
        // through to the plain quote request in the else branch.
        if(netQty.element > 0) {

            val squareDialog = Dialog(portfolio.activity!!)
            squareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            squareDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            squareDialog.setCancelable(true)
            squareDialog.setContentView(R.layout.confirm_position_convert)

            val lotsHeading=squareDialog.findViewById<TextView>(R.id.enterLotsQtyHeading)
            val totalLotsHeading=squareDialog.findViewById<TextView>(R.id.qtyLotsHeading)
            val orderTitle=squareDialog.findViewById<TextView>(R.id.orderTitle)
            val symbolConvertDialog=squareDialog.findViewById<TextView>(R.id.positonConvertSymbolDialog)
            val exchangeConvertDialog=squareDialog.findViewById<TextView>(R.id.positonConvertExchange)
            val subSymbolConvertDialog=squareDialog.findViewById<TextView>(R.id.positonConvertSubSymbolDialog)
            val exchangeSegmentConvertDialog=squareDialog.findViewById<TextView>(R.id.exchangeSegmentConvertDialog)
            val underlyingConvertDialog=squareDialog.findViewById<TextView>(R.id.symbolConvertDialog)
            val productTypeConvertDialog=squareDialog.findViewById<TextView>(R.id.productTypeConvertDialog)
            val convertToConvertDialog=squareDialog.findViewById<TextView>(R.id.convertToConvertDialog)
            val qtyConvertDialog=squareDialog.findViewById<TextView>(R.id.qtyConvertDialog)
            val closePositionIcon=squareDialog.findViewById<ImageView>(R.id.closeDialogIcon)
            val edtLots=squareDialog.findViewById<EditText>(R.id.edt_lots)
            val dialogExchangSegParent =squareDialog.findViewById<LinearLayout>(R.id.dialog_ExchangeSeg)
            val dialogSymbolParent =squareDialog.findViewById<LinearLayout>(R.id.dialog_Symbol)
            val dialogProductTypeParent =squareDialog.findViewById<LinearLayout>(R.id.dialog_ProductType)
            val dialogConvertToParent =squareDialog.findViewById<LinearLayout>(R.id.dialog_ConvertTo)
            val dialogLotsParent =squareDialog.findViewById<LinearLayout>(R.id.dialog_Lots)
            val dialogQtyParent =squareDialog.findViewById<LinearLayout>(R.id.dialog_QTY)
            val convertPositionBtn=squareDialog.findViewById<TextView>(R.id.okDialogBtn)

            // These rows are hidden, but convertToConvertDialog still gets its text and click
            // listener below, so the chosen product type is tracked even though it is not shown.
            dialogProductTypeParent.visibility=View.GONE
            dialogConvertToParent.visibility=View.GONE

            var convertedNetQty=0
            var convertedLots=0

            // Equity exchanges work in quantity, the others in lots
            if(portfolio.positionValList.get(position).exchange.equals("NSE") || portfolio.positionValList.get(position).exchange.equals("BSE"))
            {
                // For NSE and BSE the field holds a quantity, not lots, and starts at 1;
                // convertedLots stays 0 here.
                edtLots.setText("1")
                edtLots.hint="Enter Quantity"
                totalLotsHeading.text="Total Quantity"
                lotsHeading.text="Quantity"
                qtyConvertDialog.text = portfolio.positionValList.get(position).netqty.toString()

                // netqty goes straight through toInt, so a negative value keeps its sign in
                // convertedNetQty on this path.
                convertedNetQty=portfolio.positionValList.get(position).netqty.toInt()
            }
            else{

                totalLotsHeading.text="Total Lots"
                lotsHeading.text="Lots"
                dialogLotsParent.visibility=View.VISIBLE

                // Handle currency conatract of sqaure off
                if(portfolio.positionValList.get(position).exchange.equals("CDS") || portfolio.positionValList.get(position).exchange.equals("BCD"))
                {
                    // The sign is stripped before parsing; for example, netqty "-5" gives 5 * 1000
                    // = 5000, and convertedLots = 5000 / 1000 = 5.
                    convertedNetQty = (portfolio.positionValList.get(position).netqty.replace("-","")).toInt()*1000
                    qtyConvertDialog.text = convertedNetQty.toString()

                    convertedLots= convertedNetQty/1000

                    edtLots.setText(convertedLots.toString())
                }
                else
                {
                    // Remove the "-" sign and take the raw value of net quantity
                    var netQtyString = portfolio.positionValList.get(position).netqty.replace("-", "")
                    // The round trip through Double drops any fraction; for example, "-75.0"
                    // becomes "75.0", then 75.0, then "75.0", then "75", then 75.
                    convertedNetQty = netQtyString.toDouble().toString().split(".")[0]
                        .toInt()
                    qtyConvertDialog.text = convertedNetQty.toString()

                    // Derive value of lots for display
                    edtLots.setText((convertedNetQty / portfolio.positionValList.get(position).bLQty.toInt()).toString())

                    Log.e("Lots value", portfolio.positionValList.get(position).bLQty.toString())
                    // Number of lots in the net quantity
                    convertedLots= convertedNetQty / portfolio.positionValList.get(position).bLQty.toInt()
                }
            }

            symbolConvertDialog.text=portfolio.positionValList.get(position).symbol
            exchangeConvertDialog.text=portfolio.positionValList.get(position).exchange
            subSymbolConvertDialog.text=portfolio.positionValList.get(position).tsym
            exchangeSegmentConvertDialog.text=portfolio.positionValList.get(position).exchangeseg
            underlyingConvertDialog.text=portfolio.positionValList.get(position).symbol
            productTypeConvertDialog.text=portfolio.positionValList.get(position).pcode
            orderTitle.text="SQUARE OFF"

            // NRML or CARRYFORWARD proposes MIS as the target, and any other code, including an
            // empty one, proposes NRML.
            if (portfolio.positionValList.get(position)!!.pcode.toString().equals("NRML") || portfolio.positionValList.get(
                    position
                )!!.pcode.toString().equals("CARRYFORWARD")
            ) {
                convertToConvertDialog.text="MIS"
            } else{
                convertToConvertDialog.text="NRML"
            }

            convertToConvertDialog.setOnClickListener(SquareOffProductTypeListener(this, convertToConvertDialog))

            // The watcher receives convertedLots as an Int captured now, so later edits to the
            // local variable do not reach it.
            edtLots.addTextChangedListener(SquareOffLotsWatcher(this, edtLots, convertedLots, convertPositionBtn, qtyConvertDialog))

            closePositionIcon.setOnClickListener(DialogCloseListener(squareDialog))

            convertPositionBtn.setBackgroundResource(R.drawable.rounded_bg_button_sell)
            convertPositionBtn.text = "Square Off"

            // The confirm listener gets the absolute convertedNetQty worked out above, except on
            // NSE and BSE, where the signed value is passed.
            convertPositionBtn.setOnClickListener(SquareOffConfirmListener(this, convertedNetQty, qtyConvertDialog, squareDialog, edtLots))

            // The keys match the quote request built in the else branch, but here the values come
            // from the Ref holders instead of the list entry.
            var quoteDetails = org.json.JSONObject()
            quoteDetails.put("Exchange", exchangeForQuotes.element)
            quoteDetails.put("Symbol", tokenForQuotes.element)
            quoteDetails.put("ExchangeSeg", exchangeSegment.element)
            quoteDetails.put("Token", symbol.element)
            quoteDetails.put("tradSymbol", portfolio.positionValList.get(position).tsym)
            quoteDetails.put("uid", userid.element)

            // AppUtils fields are shared static state and are set before the quote request; the
            // else branch resets extraCallType and isPlaceOrderReadOnly to their non-square-off
            // values.
            AppUtils.isPrefilledPriceMarketDepth = false
            AppUtils.preFilledPrice = "0"
            AppUtils.extraCallType = "SQUARE OFF"
            AppUtils.isPlaceOrderReadOnly = true
            AppUtils.positionValList=portfolio.positionValList.get(position)

            // set quantity according to option / cash / currency segments
            if(portfolio.positionValList.get(position).exchange.equals("NSE") || portfolio.positionValList.get(position).exchange.equals("BSE"))
                // Cash segments pass the raw netqty string unchanged, sign and any decimals
                // included.
                AppUtils.preFilledQty =portfolio.positionValList.get(position).netqty
            else if(portfolio.positionValList.get(position).exchange.equals("NFO") || portfolio.positionValList.get(position).exchange.equals("BFO")){
                // The sign is kept here, unlike in the dialog fields; for example, -50 with bLQty
                // 25 gives -2, and netqty must be an integer string or toInt throws.
                val qty = portfolio.positionValList.get(position).netqty.toInt() / portfolio.positionValList.get(position).bLQty.toInt()
                AppUtils.preFilledQty = qty.toString()

            }

            else if(portfolio.positionValList.get(position).exchange.equals("CDS") || portfolio.positionValList.get(position).exchange.equals("BCD")){
                // Currency segments prefill the signed netqty, with none of the scaling used in
                // the dialog.
                val qty = portfolio.positionValList.get(position).netqty.toInt()
                AppUtils.preFilledQty = qty.toString()

            }
            else
                AppUtils.preFilledQty = portfolio.positionValList.get(position).netqty.toInt().toString()

            // For BO positions an error dialog is shown and no quote request is made, although the
            // AppUtils fields above have already been changed.
            if (portfolio.positionValList.get(position).pcode.equals("BO"))
            {
                AppUtils.showErrorDialog(
                    portfolio.activity!!,
                    "Please square-off Bracket Orders from Today's Orders section"
                )
            }
            else{
                // The view is hidden before the call, and the same view is also passed to
                // getQuotesDetailFromPositon as its last argument.
                portfolio.activity!!.findViewById<View>(R.id.bottomSheetPositionHomeScreen)
                    .findViewById<FiraSans_TextView>(R.id.POSITION_changes)
                    .visibility = View.GONE
                // prvCloseTxt.element must be a TextView, or the cast throws ClassCastException.
                portfolio.getQuotesDetailFromPositon(portfolio.activity!!, quoteDetails,"S", prvCloseTxt!!.element as TextView, portfolio.activity!!.findViewById<View>(R.id.bottomSheetPositionHomeScreen).findViewById<FiraSans_TextView>(R.id.POSITION_changes))
            }
        }
        else
        {
            // Every value here is read directly from positionValList[position]; only uid comes
            // from a Ref holder.
            var exchangeFoQuotes = portfolio.positionValList.get(position).exchange
            var tokenForQuotes = portfolio.positionValList.get(position).token
            var exchangeSegments = portfolio.positionValList.get(position).exchangeseg
            var symbol = portfolio.positionValList.get(position).symbol
            var quotesDetails = org.json.JSONObject()
            quotesDetails.put("Exchange", exchangeFoQuotes)
            quotesDetails.put("Symbol", tokenForQuotes)
            quotesDetails.put("ExchangeSeg", exchangeSegments)
            quotesDetails.put("Token", symbol)
            quotesDetails.put("tradSymbol", portfolio.positionValList.get(position).tsym)
            quotesDetails.put("uid", userid.element)

            AppUtils.isPrefilledPriceMarketDepth = false
            AppUtils.preFilledPrice = "0"
            AppUtils.extraCallType = ""
            // A false read-only flag with an empty call type leaves the prefilled order editable,
            // unlike the square-off path.
            AppUtils.isPlaceOrderReadOnly = false

            portfolio.activity!!.findViewById<View>(R.id.bottomSheetPositionHomeScreen)
                .findViewById<FiraSans_TextView>(R.id.POSITION_changes)
                .visibility = View.GONE
            portfolio.getQuotesDetailFromPositon(portfolio.activity!!, quotesDetails,"S", prvCloseTxt!!.element as TextView, portfolio.activity!!.findViewById<View>(R.id.bottomSheetPositionHomeScreen).findViewById<FiraSans_TextView>(R.id.POSITION_changes))
        }


    }
}
