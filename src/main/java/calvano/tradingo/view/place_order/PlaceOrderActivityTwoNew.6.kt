package calvano.tradingo.view.place_order

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.calvano.trading.Utils.MyPref
import calvano.tradingo.R
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.Log
import calvano.tradingo.view.custom_view.FiraSans_TextView

/**
 * Validates the order form and opens a confirmation dialog. Bracket orders get their own dialog;
 * every other product uses the normal dialog.
 */
class PlaceOrderActivityTwoNew : AppCompatActivity() {
    private var exchange: String = ""
    private var token: String = ""
    private var company_sub_name: String = ""
    private var last_trade_price: String = ""
    private var trade_symbol: String = ""

    private var topRowSelected: String = "Intraday"
    private var retentionType: String = "DAY"
    private var isBuy: Boolean = false
    private var isMarketSelected: Boolean = false
    private var isSLSelected: Boolean = false
    private var isDeliverySelected: Boolean = false

    private var orderDialoBO: Dialog? = null
    private var orderDialogNormal: Dialog? = null
    var progressBar: ProgressBar? = null

    /**
     * Checks run in a fixed order, and each one assigns isValidate and msg directly. A later check
     * can therefore replace an earlier result, and only the last message set is shown.
     */
    private fun placeOrderCall() {
        var isValidate = false
        var pcode = ""
        var msg = ""
        // Quantity is checked only while its box is visible; a hidden box counts as valid. Only
        // the literal text "0" is rejected as zero.
        if (findViewById<LinearLayout>(R.id.quantityBox2New).visibility == View.VISIBLE) {
            isValidate = if (findViewById<EditText>(R.id.edt_QtyNew).text.toString().isNotEmpty() && findViewById<EditText>(R.id.edt_QtyNew).text.toString() != "0") {
                true
            } else {
                msg = "Enter Quantity First"
                false
            }
        } else {
            isValidate = true
        }

        // An empty price always fails. A price of zero or less fails only for non-market orders.
        // Otherwise the result of the quantity check is kept.
        if (findViewById<EditText>(R.id.ed_PriceEditTextNew).visibility == View.VISIBLE) {
            isValidate = if (findViewById<EditText>(R.id.ed_PriceEditTextNew).text.toString().isEmpty()) {
                msg = "Enter Price "
                false
            } else if (findViewById<EditText>(R.id.ed_PriceEditTextNew).text.toString().toFloat() <= 0 && !isMarketSelected) {
                msg = "Enter Price "
                false
            } else {
                isValidate
            }
        }

        // Delivery sells on NSE or BSE must be covered by holdings or positions, unless the call
        // type is square-off. The check starts from false, so a token that matches nothing fails.
        if (AppUtils.extraCallType != "SQUARE OFF" && (exchange == "NSE" || exchange == "BSE") && !isBuy && isDeliverySelected) {
            try {
                isValidate = false
                msg = "This scrip is not in your holding"
                // Holdings are read from indexed preference keys: a TotalHolding count, then
                // HoldingToken1, HoldingToken2 and HoldingQty with the index appended. A token can
                // match either token key.
                for (i in 0 until MyPref.getValueFromSharedPrefrence(this, "TotalHolding").toInt()) {
                    Log.e("HOLDING-TOKEN", token.toString())
                    Log.e("HOLDING-TOKEN", MyPref.getValueFromSharedPrefrence(this, "HoldingToken1" + i).toString())
                    Log.e("HOLDING-TOKEN", MyPref.getValueFromSharedPrefrence(this, "HoldingToken2" + i).toString())
                    if (token == MyPref.getValueFromSharedPrefrence(this, "HoldingToken1" + i) || token == MyPref.getValueFromSharedPrefrence(this, "HoldingToken2" + i)) {
                        val enteredQuantity = findViewById<EditText>(R.id.edt_QtyNew).text.toString().toInt()
                        val existingQuantity = MyPref.getValueFromSharedPrefrence(this, "HoldingQty" + i).toInt()
                        Log.e("EnteredQty", enteredQuantity.toString())
                        Log.e("EnteredQty", existingQuantity.toString())
                        // Entering 50 against a holding of 40 fails with "Insufficient holding
                        // quantity". Entering 40 passes. The first matching holding decides, and
                        // the loop stops there.
                        if (enteredQuantity <= existingQuantity) {
                            isValidate = true
                            msg = ""
                        } else {
                            msg = "Insufficient holding quantity"
                            isValidate = false
                        }
                        break
                    }
                }
                // Not covered by holdings: fall back to open positions
                if (!isValidate) {
                    // This message is set before the loop, so it stands when no position token
                    // matches.
                    msg = "This scrip is not in your holding and position"
                    // Positions use the TotalPosition, PositionToken and PositionQty keys. This
                    // loop has no break, so the last matching index decides.
                    for (i in 0 until MyPref.getValueFromSharedPrefrence(this, "TotalPosition").toInt()) {
                        if (token == MyPref.getValueFromSharedPrefrence(this, "PositionToken" + i)) {
                            val enteredQuantity = findViewById<EditText>(R.id.edt_QtyNew).text.toString().toInt()
                            val existingQuantity = MyPref.getValueFromSharedPrefrence(this, "PositionQty" + i).toInt()
                            Log.e("EnteredQty", enteredQuantity.toString())
                            Log.e("EnteredQty", existingQuantity.toString())
                            if (enteredQuantity <= existingQuantity) {
                                isValidate = true
                                msg = ""
                            } else {
                                isValidate = false
                                msg = "Insufficient position quantity"
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // A non-numeric count, entered quantity or stored quantity fails the whole check.
                // msg keeps whatever it held when the exception was thrown.
                Log.e("EnteredQty", e.message)
                isValidate = false
            }
        }

        // With SL selected and the stop-loss box visible, stop-loss and target must come as a
        // pair. A positive stop-loss needs a target, and a positive target needs a stop-loss.
        // Without SL, only a positive target without a stop-loss is checked.
        if (isSLSelected) {
            if (findViewById<LinearLayout>(R.id.stopLossParentBox2New).visibility == View.VISIBLE) {
                if (findViewById<EditText>(R.id.edt_stoplossNew).text.toString().isNotEmpty()) {
                    if (findViewById<EditText>(R.id.edt_stoplossNew).text.toString().toFloat() > 0 && findViewById<EditText>(R.id.edt_TargetNew).text.toString().trim() == "") {
                        isValidate = false
                        msg = "Enter Target"
                    }
                } else if (findViewById<EditText>(R.id.edt_TargetNew).text.toString().isNotEmpty() && findViewById<EditText>(R.id.edt_TargetNew).text.toString().toFloat() > 0) {
                    if (findViewById<EditText>(R.id.edt_stoplossNew).text.toString().isEmpty()) {
                        isValidate = false
                        msg = "Enter Stoploss"
                    }
                }
            }
        } else if (findViewById<EditText>(R.id.edt_TargetNew).text.toString().isNotEmpty() && findViewById<EditText>(R.id.edt_TargetNew).text.toString().toFloat() > 0) {
            if (findViewById<EditText>(R.id.edt_stoplossNew).text.toString().isEmpty()) {
                isValidate = false
                msg = "Enter Stoploss"
            }
        }

        // Trigger rules depend on the side. For an SL-M buy, the trigger must not be below LTP:
        // with LTP 100, a trigger of 99.5 is rejected. For an SL buy, the trigger must not exceed
        // the price: price 100 with trigger 101 is rejected. Sells mirror both rules: SL-M needs
        // trigger ≤ LTP, and SL needs trigger ≥ price.
        if (isSLSelected) {

            if (isBuy) {
                if (isMarketSelected) {
                    if (findViewById<EditText>(R.id.edt_TriggerPriceNew).text.toString().toFloat() < last_trade_price.toFloat()) {
                        isValidate = false
                        msg = "Trigger should be more than the LTP"
                    }
                } else if (findViewById<EditText>(R.id.edt_TriggerPriceNew).text.toString().isEmpty()) {
                    isValidate = false
                    msg = "Trigger price cannot be blank"
                } else if (findViewById<EditText>(R.id.ed_PriceEditTextNew).text.toString().isEmpty()) {
                    isValidate = false
                    msg = "Price cannot be blank"
                } else if (findViewById<EditText>(R.id.edt_TriggerPriceNew).text.toString().toFloat() > findViewById<EditText>(R.id.ed_PriceEditTextNew).text.toString().toFloat()) {
                    isValidate = false
                    msg = "Trigger should be less than SL Price"
                }
            } else {
                if (isMarketSelected) {
                    if (findViewById<EditText>(R.id.edt_TriggerPriceNew).text.toString().toFloat() > last_trade_price.toFloat()) {
                        isValidate = false
                        msg = "Trigger price should be less than the LTP"
                    }
                } else if (findViewById<EditText>(R.id.edt_TriggerPriceNew).text.toString().toFloat() < findViewById<EditText>(R.id.ed_PriceEditTextNew).text.toString().toFloat()) {
                    msg = "Trigger should be more than the SL Price"
                    isValidate = false
                }
            }
        }

        // This is the single exit for failed validation; the toast shows the last message set.
        if (!isValidate) {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
            return
        }
        val acccount_id = MyPref.getValueFromSharedPrefrence(this, "sAccountId")
        val userPrivileges = MyPref.getValueFromSharedPrefrence(this, "userPrivileges")
        val brnchid = MyPref.getValueFromSharedPrefrence(this, "brnchid")
        val email = MyPref.getValueFromSharedPrefrence(this, "email")
        val accountName = MyPref.getValueFromSharedPrefrence(this, "accountName")
        val dmw = MyPref.getValueFromSharedPrefrence(this, "dmw")
        val s_prdt_ali = MyPref.getValueFromSharedPrefrence(this, "s_prdt_ali")
        val sBrkName = MyPref.getValueFromSharedPrefrence(this, "brkname")

        // The side is sent as "B" or "S" and is also used to choose the dialog headings.
        var buyORSell: String = ""
        if (isBuy) {
            buyORSell = "B"
        } else {
            buyORSell = "S"
        }

        // The product is inferred from stop-loss and target. Both positive gives "BO"; only a
        // positive stop-loss gives "CO"; otherwise topRowSelected is left as it was. Because this
        // writes the field, the value persists into later calls.
        if (findViewById<EditText>(R.id.edt_stoplossNew).text.toString().isNotEmpty() && findViewById<EditText>(R.id.edt_TargetNew).text.toString().isNotEmpty() && findViewById<EditText>(R.id.edt_stoplossNew).text.toString().toFloat() > 0 && findViewById<EditText>(R.id.edt_TargetNew).text.toString().toFloat() > 0) {
            topRowSelected = "BO"
        } else if (findViewById<EditText>(R.id.edt_stoplossNew).text.toString().isNotEmpty() && findViewById<EditText>(R.id.edt_stoplossNew).text.toString().toFloat() > 0) {
            topRowSelected = "CO"
        }


        // The amo code depends on the exchange and on whether the product is BO. For example, BSE
        // non-BO gives "88", NSE BO gives "000", and an exchange not listed gives "00".
        var amo = "000"
        if (exchange == "NSE" || exchange == "NFO") {
            if (topRowSelected == "BO") {
                amo = "000"
            } else {
                amo = "100"
            }
        } else if (exchange == "BSE" || exchange == "BFO" || exchange == "BCD") {
            if (topRowSelected == "BO") {
                amo = "100"
            } else {
                amo = "88"
            }
        } else if (exchange == "NCDEX") {
            amo = "003"
        } else {
            amo = "00"
        }


        // The order type comes from the SL and market flags: SL+market gives "SL-M", SL alone
        // gives "SL", market alone gives "MKT", and neither gives "L".
        var ordert: String = ""
        if (isSLSelected) {
            if (isMarketSelected) {
                ordert = "SL-M"
            } else {
                ordert = "SL"
            }
        } else {
            if (isMarketSelected) {
                ordert = "MKT"
            } else {
                ordert = "L"
            }
        }
        Log.e("PCODE>>>", topRowSelected + exchange)
        // pcode comes from the product chosen above and the exchange. Comparing it with "BO"
        // selects which dialog is built.
        pcode = AppUtils.getPcode(topRowSelected, exchange)

        if (findViewById<EditText>(R.id.edt_QtyNew).text.toString() == "") {
            Toast.makeText(this, "Please enter quantity first", Toast.LENGTH_LONG).show();
        }

        var price: String = ""
        // Market orders send price "0". The price check above allows zero only when market is
        // selected.
        if (isMarketSelected) {
            price = "0"
        } else {
            price = findViewById<EditText>(R.id.ed_PriceEditTextNew).text.toString()
        }
        Log.e("IsAMOOrder", isAMOOrder().toString())

        // For BO, market types are mapped back to limit types: "SL-M" becomes "SL" and "MKT"
        // becomes "L". The price still stays "0" from above.
        if (pcode == "BO") {
            if (isMarketSelected) {
                if (isSLSelected) {
                    ordert = "SL"
                } else {
                    ordert = "L"
                }
            }


            var isTrailing: String = ""
            var value: String = ""
            // Trailing is "Y" with the entered value only when the field is non-empty and not
            // exactly "0". Otherwise it is "N" with an empty value.
            if (findViewById<EditText>(R.id.edt_traillingstoplossNew).text.toString().isNotEmpty() && findViewById<EditText>(R.id.edt_traillingstoplossNew).text.toString() != "0") {
                isTrailing = "Y"
                value = findViewById<EditText>(R.id.edt_traillingstoplossNew).text.toString()
            } else {
                isTrailing = "N"
            }

            orderDialoBO = Dialog(this)
            orderDialoBO!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // Because the dialog is not cancelable, back presses and outside touches do not
            // dismiss it. Only the close icon and confirm listeners act on it.
            orderDialoBO!!.setCancelable(false)
            orderDialoBO!!.setContentView(R.layout.order_dialog)
            val window = orderDialoBO!!.window
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            //Dialog view
            val orderTitle = orderDialoBO!!.findViewById<TextView>(R.id.orderTitle)
            val dialogProgressBarSection = orderDialoBO!!.findViewById<LinearLayout>(R.id.progressBarSection)


            // Only the progress bar matching the side stays visible. It is stored in the field so
            // later code can reach it.
            if (isBuy) {
                progressBar = orderDialoBO!!.findViewById(R.id.progressBarBuy)
                val progressBarSell = orderDialoBO!!.findViewById<ProgressBar>(R.id.progressBarSell)
                progressBarSell.visibility = View.GONE
            } else {
                progressBar = orderDialoBO!!.findViewById(R.id.progressBarSell)
                val progressBarBuy = orderDialoBO!!.findViewById<ProgressBar>(R.id.progressBarBuy)
                progressBarBuy.visibility = View.GONE
            }

            val amoDescText = orderDialoBO!!.findViewById<TextView>(R.id.amoDescText)
            val t5: RelativeLayout = orderDialoBO!!.findViewById<View>(R.id.orderDialogParentLayout) as RelativeLayout
            val contentLayout: LinearLayout = orderDialoBO!!.findViewById(R.id.orderDialogContentLayout)
            val scripSymbolDialog = orderDialoBO!!.findViewById<TextView>(R.id.scripSymbolDialog)
            val scripSubSymbolDialog = orderDialoBO!!.findViewById<TextView>(R.id.scripSubSymbolDialog)
            val scripQtyDialog = orderDialoBO!!.findViewById<TextView>(R.id.scripQtyDialog)
            val orderTypeDialog = orderDialoBO!!.findViewById<TextView>(calvano.tradingo.justrade.R.id.orderTypeDialog)
            val orderCategoryDialog = orderDialoBO!!.findViewById<TextView>(R.id.orderCategoryDialog)

            val orderCategoryDialog2 = orderDialoBO!!.findViewById<TextView>(R.id.orderCategoryDialog2)
            val orderExchangeDialog = orderDialoBO!!.findViewById<TextView>(R.id.orderExchangeDialog)
            val okDialogBtn = orderDialoBO!!.findViewById<TextView>(R.id.okDialogBtn)
            val closeDialogIcon = orderDialoBO!!.findViewById<ImageView>(R.id.closeDialogIcon)
            val triggerPriceDialog = orderDialoBO!!.findViewById<TextView>(R.id.triggerPriceDialog)
            val triggerPriceBoxOrderDialog = orderDialoBO!!.findViewById<LinearLayout>(R.id.triggerPriceBoxOrderDialog)
            val triggerPriceHeading = orderDialoBO!!.findViewById<TextView>(R.id.heading8)

            val avaMarginDialogValue = orderDialoBO!!.findViewById<TextView>(R.id.repees2NewDialog)
            val riskMarginDialogValue = orderDialoBO!!.findViewById<TextView>(R.id.upAndDown2NewDialog)
            val reqMarginDialogValue = orderDialoBO!!.findViewById<TextView>(R.id.repees2NewRequiredAmount)
            val dQtyDialogvalue = orderDialoBO!!.findViewById<TextView>(R.id.discloseQuantitityDialogvalue)
            val orderPriceDialog = orderDialoBO!!.findViewById<TextView>(R.id.orderPriceDialog)
            val heading5 = orderDialoBO!!.findViewById<TextView>(calvano.tradingo.justrade.R.id.heading5)
            val buyPriceRsSymbol = orderDialoBO!!.findViewById<TextView>(R.id.buyPriceRsSymbol)
            val orderValidityDialog = orderDialoBO!!.findViewById<TextView>(R.id.orderValidityDialog)
            val stoplossDialogLayout = orderDialoBO!!.findViewById<LinearLayout>(R.id.stoplossDialogLayout)
            val targetDialogLayout = orderDialoBO!!.findViewById<LinearLayout>(R.id.targetDialogLayout)
            val stoplossDialogvalue = orderDialoBO!!.findViewById<TextView>(R.id.stoplossDialogvalue)
            val targetDialogvalue = orderDialoBO!!.findViewById<TextView>(R.id.targetDialogvalue)

            // The bracket dialog always shows both the stop-loss and target rows. Their values are
            // copied from the txt_stopLoss and txt_TargetNew labels, not from the edit fields.
            stoplossDialogLayout.visibility = View.VISIBLE
            targetDialogLayout.visibility = View.VISIBLE
            stoplossDialogvalue.text = findViewById<FiraSans_TextView>(R.id.txt_stopLoss).text.toString()
            targetDialogvalue.text = findViewById<FiraSans_TextView>(R.id.txt_TargetNew).text.toString()

            if (retentionType == "IOC") {
                orderValidityDialog.text = "IOC"
            } else {
                orderValidityDialog.text = "DAY"
            }

            if (isBuy) {
                okDialogBtn.text = "BUY"
                okDialogBtn.setBackgroundResource(R.drawable.rounded_bg_button_buy)
                orderTitle.setTextColor(resources.getColor(R.color.lightColor))

            } else {
                okDialogBtn.text = "SELL"
                okDialogBtn.setBackgroundResource(R.drawable.rounded_bg_button_sell)
                orderTitle.setTextColor(resources.getColor(R.color.sell_color))

            }

            avaMarginDialogValue.text = findViewById<FiraSans_TextView>(R.id.repees2New).text.toString()
            // The risk value is coloured red when its text contains a minus sign and green
            // otherwise.
            if (findViewById<FiraSans_TextView>(R.id.upAndDown2New).text.contains("-")) {
                riskMarginDialogValue.setTextColor(Color.parseColor("#EF534E"))
            } else {
                riskMarginDialogValue.setTextColor(Color.parseColor("#21CE99"))
            }
            riskMarginDialogValue.text = findViewById<FiraSans_TextView>(R.id.upAndDown2New).text.toString()
            reqMarginDialogValue.text = findViewById<FiraSans_TextView>(R.id.marginUsedNew).text.toString()

            // A blank disclosed quantity is shown as "0".
            val disQty = if (findViewById<EditText>(R.id.edt_DisclosedQuantityNew).text.toString().isNotEmpty()) findViewById<EditText>(R.id.edt_DisclosedQuantityNew).text.toString() else "0"
            dQtyDialogvalue.text = disQty
            if (isMarketSelected) {
                orderPriceDialog.text = "Market Price"
                buyPriceRsSymbol.visibility = View.GONE
            } else {
                orderPriceDialog.text = findViewById<EditText>(R.id.ed_PriceEditTextNew).text.toString()
            }

            triggerPriceDialog.text = getTriggerPrice(pcode)
            // The trigger row is hidden unless SL is selected, although its text is filled either
            // way.
            if (isSLSelected == false) {
                triggerPriceBoxOrderDialog.visibility = View.GONE
            }

            scripSymbolDialog.text = trade_symbol
            scripQtyDialog.text = findViewById<EditText>(R.id.edt_QtyNew).text.toString()
            // Type and price headings follow getPrctType(). A value outside these four cases
            // leaves the layout's default texts.
            if (getPrctType() == "MKT") {
                orderTypeDialog.text = "Regular"
                if (buyORSell == "B") {
                    heading5.text = "Buy Price"
                } else {
                    heading5.text = "Sell Price"
                }
            } else if (getPrctType() == "L") {
                orderTypeDialog.text = "Regular"

                if (buyORSell == "B") {
                    heading5.text = "Buy Price"
                } else {
                    heading5.text = "Sell Price"
                }
            } else if (getPrctType() == "SL") {
                orderTypeDialog.text = "SL"
                triggerPriceHeading.text = "Order Trigger Price"
                if (buyORSell == "B") {
                    heading5.text = "SL Buy Price"
                } else {
                    heading5.text = "SL Sell Price"
                }
            } else if (getPrctType() == "SL-M") {
                triggerPriceHeading.text = "Order Trigger Price"
                orderTypeDialog.text = "SL Market"
                if (buyORSell == "B") {
                    heading5.text = "SL Buy Price"
                } else {
                    heading5.text = "SL Sell Price"
                }
            }
            orderCategoryDialog2.visibility = View.GONE
            // This is recomputed from the same topRowSelected and exchange used at the earlier
            // call, so the value is the same.
            pcode = AppUtils.getPcode(topRowSelected, exchange)
            if (pcode == "MIS") {
                orderCategoryDialog.text = "Intraday"
            } else if (pcode == "BO") {
                orderCategoryDialog.text = "Intraday"
                orderCategoryDialog2.visibility = View.VISIBLE
                orderCategoryDialog2.text = "(Bracket order)"
            } else if (pcode == "CO") {
                orderCategoryDialog.text = "Intraday"
                orderCategoryDialog2.visibility = View.VISIBLE
                orderCategoryDialog2.text = "(Cover order)"
            } else if (pcode == "NRML") {
                orderCategoryDialog.text = "Carry Forward"
            } else if (pcode == "CNC") {
                orderCategoryDialog.text = "Delivery"
            }

            scripSubSymbolDialog.text = company_sub_name
            orderExchangeDialog.text = exchange
            amoDescText.visibility = View.GONE

            if (isAMOOrder()) {
                orderTitle.text = "Confirm after-market order"
            } else {
                orderTitle.text = "Confirm order"
            }

            closeDialogIcon.setOnClickListener(PlaceOrderCallCloseListener(this, t5))

            // Everything the confirm step needs is computed here and passed in. The listener does
            // not re-read the form for these values.
            okDialogBtn.setOnClickListener(PlaceOrderCallConfirmListener(
                    this,
                    contentLayout,
                    t5,
                    dialogProgressBarSection,
                    ordert,
                    price,
                    buyORSell,
                    isTrailing,
                    value,
                    amo,
                    pcode
            ))

            val btnPlaceOrder = findViewById<TextView>(R.id.placeOrderButtonNew)
            // The place button is hidden while the dialog is up, so a second dialog cannot be
            // started from it.
            btnPlaceOrder.visibility = View.GONE

            // The dialog is shown first so its views exist. t5 then slides from its current height
            // to 350sdp, and the content is handled 500 ms later by the delayed task.
            orderDialoBO!!.show()
            AppUtils.slideView(t5, t5.height, resources.getDimension(R.dimen._350sdp).toInt())
            Handler().postDelayed(PlaceOrderCallDelayedTask(contentLayout), 500L)

        } else {
            val qty = findViewById<EditText>(R.id.edt_QtyNew).text.toString()
            Log.e("QTY1>>>", qty)
            val lots = findViewById<TextView>(R.id.lots_QtyNew).text.toString()
            Log.e("QTY2>>>", lots)

            // NFO and NCDEX send the lot field as the quantity; every other exchange sends the
            // entered quantity.
            val lastQty: String = if (exchange == "NFO" || exchange == "NCDEX") {
                findViewById<TextView>(R.id.lots_QtyNew).text.toString()
            } else {
                findViewById<EditText>(R.id.edt_QtyNew).text.toString()
            }

            // normal or co order dialog
            orderDialogNormal = Dialog(this)
            orderDialogNormal!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            orderDialogNormal!!.setCancelable(false)
            orderDialogNormal!!.setContentView(R.layout.order_dialog)
            val window = orderDialogNormal!!.window
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            //Dialog view
            val orderTitle = orderDialogNormal!!.findViewById<TextView>(R.id.orderTitle)
            val dialogProgressBarSection = orderDialogNormal!!.findViewById<LinearLayout>(R.id.progressBarSection)

            if (isBuy) {
                progressBar = orderDialogNormal!!.findViewById(R.id.progressBarBuy)
                val progressBarSell = orderDialogNormal!!.findViewById<ProgressBar>(R.id.progressBarSell)
                progressBarSell.visibility = View.GONE
            } else {
                progressBar = orderDialogNormal!!.findViewById(R.id.progressBarSell)
                val progressBarBuy = orderDialogNormal!!.findViewById<ProgressBar>(R.id.progressBarBuy)
                progressBarBuy.visibility = View.GONE
            }

            val amoDescText = orderDialogNormal!!.findViewById<TextView>(R.id.amoDescText)
            val t5: RelativeLayout = orderDialogNormal!!.findViewById<View>(R.id.orderDialogParentLayout) as RelativeLayout
            val contentLayout: LinearLayout = orderDialogNormal!!.findViewById(R.id.orderDialogContentLayout)
            val scripSymbolDialog = orderDialogNormal!!.findViewById<TextView>(R.id.scripSymbolDialog)
            val scripSubSymbolDialog = orderDialogNormal!!.findViewById<TextView>(R.id.scripSubSymbolDialog)
            val scripQtyDialog = orderDialogNormal!!.findViewById<TextView>(R.id.scripQtyDialog)
            val orderTypeDialog = orderDialogNormal!!.findViewById<TextView>(calvano.tradingo.justrade.R.id.orderTypeDialog)
            val orderCategoryDialog = orderDialogNormal!!.findViewById<TextView>(R.id.orderCategoryDialog)
            val orderCategoryDialog2 = orderDialogNormal!!.findViewById<TextView>(R.id.orderCategoryDialog2)
            val orderExchangeDialog = orderDialogNormal!!.findViewById<TextView>(R.id.orderExchangeDialog)
            val okDialogBtn = orderDialogNormal!!.findViewById<TextView>(R.id.okDialogBtn)
            val closeDialogIcon = orderDialogNormal!!.findViewById<ImageView>(R.id.closeDialogIcon)
            val triggerPriceDialog = orderDialogNormal!!.findViewById<TextView>(R.id.triggerPriceDialog)
            val triggerPriceBoxOrderDialog = orderDialogNormal!!.findViewById<LinearLayout>(R.id.triggerPriceBoxOrderDialog)
            val avaMarginDialogValue = orderDialogNormal!!.findViewById<TextView>(R.id.repees2NewDialog)
            val riskMarginDialogValue = orderDialogNormal!!.findViewById<TextView>(R.id.upAndDown2NewDialog)
            val reqMarginDialogValue = orderDialogNormal!!.findViewById<TextView>(R.id.repees2NewRequiredAmount)
            val dQtyDialogvalue = orderDialogNormal!!.findViewById<TextView>(R.id.discloseQuantitityDialogvalue)
            val orderPriceDialog = orderDialogNormal!!.findViewById<TextView>(R.id.orderPriceDialog)
            val heading5 = orderDialogNormal!!.findViewById<TextView>(calvano.tradingo.justrade.R.id.heading5)
            val buyPriceRsSymbol = orderDialogNormal!!.findViewById<TextView>(R.id.buyPriceRsSymbol)
            val orderValidityDialog = orderDialogNormal!!.findViewById<TextView>(R.id.orderValidityDialog)

            val stoplossDialogLayout = orderDialogNormal!!.findViewById<LinearLayout>(R.id.stoplossDialogLayout)
            val targetDialogLayout = orderDialogNormal!!.findViewById<LinearLayout>(R.id.targetDialogLayout)
            val stoplossDialogvalue = orderDialogNormal!!.findViewById<TextView>(R.id.stoplossDialogvalue)
            val targetDialogvalue = orderDialogNormal!!.findViewById<TextView>(R.id.targetDialogvalue)
            // The normal dialog starts with both the stop-loss and target rows hidden. Cover
            // orders show only the stop-loss row, taken from the txt_stopLoss label.
            stoplossDialogLayout.visibility = View.GONE
            targetDialogLayout.visibility = View.GONE

            if (pcode == "CO") {
                stoplossDialogvalue.text = findViewById<FiraSans_TextView>(R.id.txt_stopLoss).text.toString()
                stoplossDialogLayout.visibility = View.VISIBLE
            }

            if (retentionType == "IOC") {
                orderValidityDialog.text = "IOC"
            } else {
                orderValidityDialog.text = "DAY"
            }

            if (isBuy) {
                okDialogBtn.text = "BUY"
                okDialogBtn.setBackgroundResource(R.drawable.rounded_bg_button_buy)
                orderTitle.setTextColor(resources.getColor(R.color.lightColor))

            } else {
                okDialogBtn.text = "SELL"
                okDialogBtn.setBackgroundResource(R.drawable.rounded_bg_button_sell)
                orderTitle.setTextColor(resources.getColor(R.color.sell_color))
            }

            avaMarginDialogValue.text = findViewById<FiraSans_TextView>(R.id.repees2New).text.toString()
            if (findViewById<FiraSans_TextView>(R.id.upAndDown2New).text.contains("-")) {
                riskMarginDialogValue.setTextColor(Color.parseColor("#EF534E"))
            } else {
                riskMarginDialogValue.setTextColor(Color.parseColor("#21CE99"))
            }
            riskMarginDialogValue.text = findViewById<FiraSans_TextView>(R.id.upAndDown2New).text.toString()
            reqMarginDialogValue.text = findViewById<FiraSans_TextView>(R.id.marginUsedNew).text.toString()
            val disQty = if (findViewById<EditText>(R.id.edt_DisclosedQuantityNew).text.toString().isNotEmpty()) findViewById<EditText>(R.id.edt_DisclosedQuantityNew).text.toString() else "0"
            dQtyDialogvalue.text = disQty

            if (isMarketSelected) {
                orderPriceDialog.text = "Market Price"
                buyPriceRsSymbol.visibility = View.GONE
            } else {
                orderPriceDialog.text = findViewById<EditText>(R.id.ed_PriceEditTextNew).text.toString()
            }
            triggerPriceDialog.text = getTriggerPrice(pcode)
            if (isSLSelected == false) {
                triggerPriceBoxOrderDialog.visibility = View.GONE
            }
            scripSymbolDialog.text = trade_symbol
            // The dialog shows the same quantity that is sent, so NFO and NCDEX display the lot
            // field.
            scripQtyDialog.text = lastQty
            if (getPrctType() == "MKT") {
                orderTypeDialog.text = "Regular"
                if (buyORSell == "B") {
                    heading5.text = "Buy Price"
                } else {
                    heading5.text = "Sell Price"
                }
            } else if (getPrctType() == "L") {
                orderTypeDialog.text = "Regular"
                if (buyORSell == "B") {
                    heading5.text = "Buy Price"
                } else {
                    heading5.text = "Sell Price"
                }
            } else if (getPrctType() == "SL") {
                orderTypeDialog.text = "SL"
                if (buyORSell == "B") {
                    heading5.text = "SL Buy Price"
                } else {
                    heading5.text = "SL Sell Price"
                }
            } else if (getPrctType() == "SL-M") {
                orderTypeDialog.text = "SL Market"
                if (buyORSell == "B") {
                    heading5.text = "SL Buy Price"
                } else {
                    heading5.text = "SL Sell Price"
                }
            }
            orderCategoryDialog2.visibility = View.GONE
            // This uses the same inputs as the earlier call and gives the same pcode, which is the
            // value passed to the confirm listener.
            pcode = AppUtils.getPcode(topRowSelected, exchange)
            if (pcode == "MIS") {
                orderCategoryDialog.text = "Intraday"
            } else if (pcode == "BO") {
                orderCategoryDialog.text = "Intraday"
                orderCategoryDialog2.visibility = View.VISIBLE
                orderCategoryDialog2.text = "(Bracket order)"
            } else if (pcode == "CO") {
                orderCategoryDialog.text = "Intraday"
                orderCategoryDialog2.visibility = View.VISIBLE
                orderCategoryDialog2.text = "(Cover order)"
            } else if (pcode == "NRML") {
                orderCategoryDialog.text = "Carry Forward"
            } else if (pcode == "CNC") {
                orderCategoryDialog.text = "Delivery"
            }

            scripSubSymbolDialog.text = company_sub_name
            orderExchangeDialog.text = exchange
            amoDescText.visibility = View.GONE

            if (isAMOOrder()) {
                orderTitle.text = "Confirm after-market order"
            } else {
                orderTitle.text = "Confirm order"
            }

            // This is always 0; the quantity travels to the listener as lastQty.
            val lotQty = 0
            closeDialogIcon.setOnClickListener(PlaceOrderCallNormalCloseListener(this, t5))
            okDialogBtn.setOnClickListener(PlaceOrderCallNormalConfirmListener(
                    this,
                    contentLayout,
                    t5,
                    dialogProgressBarSection,
                    lotQty,
                    ordert,
                    price,
                    buyORSell,
                    lastQty,
                    pcode,
                    amo
            ))

            val btnPlaceOrder = findViewById<TextView>(R.id.placeOrderButtonNew)
            btnPlaceOrder.visibility = View.GONE
            // Same order as the bracket path: show first, then slide to 350sdp, then the delayed
            // content task after 500 ms.
            orderDialogNormal!!.show()
            AppUtils.slideView(t5, t5.height, resources.getDimension(R.dimen._350sdp).toInt())
            Handler().postDelayed(PlaceOrderCallNormalDelayedTask(contentLayout), 500L)
        }

    }


}
