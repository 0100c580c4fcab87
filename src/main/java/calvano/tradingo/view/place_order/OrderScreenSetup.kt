/*
 * Sets up the order-entry screen of PlaceOrderActivityTwoNew when it opens, in one of five modes
 * picked by the shared string AppUtils.extraCallType. The data comes from shared values in
 * AppUtils: the order object, the pre-filled price and quantity, and the position's product code.
 * These are copied into the activity's selection flags and its input fields. Most modes then lock
 * some controls and, once flags and fields are set, call updateBottomUI, updateButtonSelection and
 * checkMargins in that order. Every path ends by starting OrderLaunchBlock in a coroutine on the
 * main dispatcher. The code sets views directly, so it must run on the UI thread.
 */
package calvano.tradingo.view.place_order

import android.graphics.Color
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView

import com.lijiankun24.shadowlayout.ShadowLayout
import com.calvano.trading.Utils.MyPref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import calvano.tradingo.R
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.Log
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.custom_view.Montserrat_TextView

/**
 * A Runnable that holds no state of its own. It keeps only the activity reference and writes
 * straight into the activity's public flags and views, so it can be posted or run directly.
 */
internal class OrderScreenSetup(private val activity: PlaceOrderActivityTwoNew) : Runnable {

    /**
     * Picks a branch by exact string match on AppUtils.extraCallType. Any value that matches none
     * of the four modes, null included, goes to the plain new-order setup at the end.
     */
    override fun run() {
        if (AppUtils.extraCallType == "MODIFY ORDER") {
            activity.hideRequiredAmount()
            val modifyOrderObject = AppUtils.modifyOrderObject

            // The product codes BO, CO, MIS and INTRADAY map to Intraday. Any other code, unknown
            // ones included, maps to Delivery. The three product flags are always set together so
            // they never disagree.
            if (modifyOrderObject.getString("Pcode") == "BO" ||

                modifyOrderObject.getString("Pcode") == "CO"||
                modifyOrderObject.getString("Pcode") == "MIS"||
                modifyOrderObject.getString("Pcode") == "INTRADAY"
             ){
                activity. topRowSelected = "Intraday"
                activity.intradayButtonSelected = true
                activity. deliverySelected = false
            } else  {
                activity.topRowSelected = "Delivery"
                activity.intradayButtonSelected =  false

                activity.deliverySelected = true
            }

            // Only MKT and SL-M count as market price types. The flag and the checkbox are set in
            // step so the screen and the state match.
            if (modifyOrderObject.getString("Prctype") == "MKT" ||

                    modifyOrderObject.getString("Prctype") == "SL-M"
            ){

                activity.marketSelected = true
                activity.findViewById<CheckBox>(R.id.marketCheckBox).isChecked = true
            } else {

                activity.marketSelected = false
                activity.findViewById<CheckBox>(R.id.marketCheckBox).isChecked = false
            }

            // This is a text comparison, not a numeric one. An empty trigger, or exactly "00.00"
            // or "00.0000", gives a regular order. Any other text, for example "0.00" or "0",
            // selects stop-loss.
            if (modifyOrderObject.getString("Trgprc").toString().length>0){
                if (modifyOrderObject.getString("Trgprc") == "00.00" ||

                        modifyOrderObject.getString("Trgprc") == "00.0000"){
                    activity.regularSelected = true
                    activity.SLSelected = false

                }else{
                    activity.SLSelected = true
                    activity.regularSelected = false
                }
            }else{
                activity.regularSelected = true
                activity.SLSelected = false
            }


            // Price and quantity are taken from AppUtils.preFilledPrice and preFilledQty, not from
            // the order object. Only the disclosed quantity and trigger come from the object.
            activity.findViewById<EditText>(R.id.ed_PriceEditTextNew).setText(AppUtils.preFilledPrice.toString())
            activity.findViewById<EditText>(R.id.edt_QtyNew).setText(AppUtils.preFilledQty.toString())
            activity.findViewById<EditText>(R.id.edt_DisclosedQuantityNew).setText(modifyOrderObject.getString("Dscqty").toString())
            // If the trigger is one of the zero strings, the field gets the last traded price
            // instead. If the trigger is empty, the field is left as it was.
            if (modifyOrderObject.getString("Trgprc").toString().length>0){
                if (modifyOrderObject.getString("Trgprc") == "00.00" ||

                        modifyOrderObject.getString("Trgprc") == "00.0000"){
                    activity.findViewById<EditText>(R.id.edt_TriggerPriceNew).setText(activity.last_trade_price)

                }else{
                    activity.findViewById<EditText>(R.id.edt_TriggerPriceNew).setText(modifyOrderObject.getString("Trgprc").toString())
                }
            }


            // Only "DAY" gives DAY validity; every other value gives IOC. The chosen button gets
            // the buy or sell highlight and white text. The other button goes back to the plain
            // rounded background with the hint colour.
            if (modifyOrderObject.getString("Validity") == "DAY"){
                activity.retentionType = "DAY"

                if (activity.isBuy())
                    activity.findViewById<FiraSans_TextView>(R.id.dayButtonValidity).setBackgroundResource(R.drawable.rounded_select)
                else
                    activity.findViewById<FiraSans_TextView>(R.id.dayButtonValidity).setBackgroundResource(R.drawable.rounded_select_sell)
                activity.findViewById<FiraSans_TextView>(R.id.dayButtonValidity).setTextColor(Color.parseColor("#ffffff"))
                activity.findViewById<FiraSans_TextView>(R.id.iocButtonValidity).setTextColor(activity.resources.getColor(R.color.hintColor))
                activity.findViewById<FiraSans_TextView>(R.id.iocButtonValidity).setBackgroundResource(R.drawable.rounded_corner)


            }else{
                activity.retentionType  = "IOC"

                if (activity.isBuy())
                    activity.findViewById<FiraSans_TextView>(R.id.iocButtonValidity).setBackgroundResource(R.drawable.rounded_select)
                else
                    activity.findViewById<FiraSans_TextView>(R.id.iocButtonValidity).setBackgroundResource(R.drawable.rounded_select_sell)

                activity.findViewById<FiraSans_TextView>(R.id.iocButtonValidity).setTextColor(Color.parseColor("#ffffff"))
                activity.findViewById<FiraSans_TextView>(R.id.dayButtonValidity).setTextColor(activity.resources.getColor(R.color.hintColor))
                activity.findViewById<FiraSans_TextView>(R.id.dayButtonValidity).setBackgroundResource(R.drawable.rounded_corner)

            }

            // The three refresh calls come only after every flag and field above has been set.
            activity.findViewById<Montserrat_TextView>(R.id.placeOrderTitle).text = "Modify Order"
            activity.updateBottomUI()
            activity. updateButtonSelection()
            activity.checkMargins()
            // For a BO order, validity, market, buy and sell are always locked. Product, order
            // type, disclosed quantity and quantity are locked only while Status is exactly "open"
            // or "trigger pending".
            if (modifyOrderObject.getString("Pcode") == "BO"){
                activity.findViewById<FiraSans_TextView>(R.id.dayButtonValidity).isEnabled = false
                activity.findViewById<FiraSans_TextView>(R.id.iocButtonValidity).isEnabled = false
                activity.findViewById<CheckBox>(R.id.marketCheckBox).isEnabled = false
                activity.findViewById<FiraSans_TextView>(R.id.buyButton).isEnabled = false
                activity.findViewById<FiraSans_TextView>(R.id.sellButton).isEnabled = false
                if (modifyOrderObject.getString("Status").toString() == "open" || modifyOrderObject.getString("Status").toString() == "trigger pending") {
                    activity.findViewById<FiraSans_TextView>(R.id.intradayNew).isEnabled = false
                    activity.findViewById<FiraSans_TextView>(R.id.deliveryNew).isEnabled = false
                    activity.findViewById<FiraSans_TextView>(R.id.regularNew).isEnabled = false
                    activity.findViewById<FiraSans_TextView>(R.id.slNew).isEnabled = false
                    activity.findViewById<EditText>(R.id.edt_DisclosedQuantityNew).isEnabled = false


                    // Here only "00.00" counts as no trigger. So a trigger of "00.0000" locks the
                    // price here, while the checks above treat it as zero.
                    if (modifyOrderObject.getString("Trgprc").toString().length>0 &&
                        modifyOrderObject.getString("Trgprc").toString() != "00.00"

                    )
                    {
                        activity.findViewById<EditText>(R.id.ed_PriceEditTextNew).isEnabled = false
                    }
                    activity.findViewById<EditText>(R.id.edt_QtyNew).isEnabled = false

                }
            }else{
                // For every product other than BO, the side, validity, product and order-type
                // buttons are locked. The market checkbox and the price and quantity fields stay
                // editable.
                activity.findViewById<FiraSans_TextView>(R.id.buyButton).isEnabled = false
                activity.findViewById<FiraSans_TextView>(R.id.sellButton).isEnabled = false
                activity.findViewById<FiraSans_TextView>(R.id.dayButtonValidity).isEnabled = false
                activity.findViewById<FiraSans_TextView>(R.id.iocButtonValidity).isEnabled = false
                activity.findViewById<FiraSans_TextView>(R.id.intradayNew).isEnabled = false
                activity.findViewById<FiraSans_TextView>(R.id.deliveryNew).isEnabled = false
                activity.findViewById<FiraSans_TextView>(R.id.regularNew).isEnabled = false
                activity.findViewById<FiraSans_TextView>(R.id.slNew).isEnabled = false
            }

            activity.findViewById<RelativeLayout>(R.id.stopLossParentBoxHeadingNew).visibility = View.GONE

        } else if (AppUtils.extraCallType == "HOLDING") {
            activity.hideRequiredAmount()
            activity.topRowSelected = "Delivery"
            activity.intradayButtonSelected = false
            activity.deliverySelected = true
            activity.findViewById<FiraSans_TextView>(R.id.buyButton).isEnabled = false
            activity.findViewById<FiraSans_TextView>(R.id.sellButton).isEnabled = false

            activity.findViewById<RelativeLayout>(R.id.stopLossParentBoxHeadingNew).visibility = View.GONE

            activity.findViewById<FiraSans_TextView>(R.id.intradayNew).visibility = View.GONE
            activity.findViewById<LinearLayout>(R.id.productTypeLL).background = null
            activity.findViewById<ShadowLayout>(R.id.productTypeShadowLayout).setShadowColor(
                Color.parseColor(
                    "#00000000"
                )
            )
            activity.findViewById<EditText>(R.id.edt_QtyNew).setText(AppUtils.preFilledQty.toString())
            activity.updateBottomUI()
            activity. updateButtonSelection()
            activity.checkMargins()
        } else if (AppUtils.extraCallType == "SQUARE OFF") {
            activity.hideRequiredAmount()
            activity.findViewById<FiraSans_TextView>(R.id.sellButton).isEnabled = false
            activity.findViewById<FiraSans_TextView>(R.id.buyButton).isEnabled = false
            activity.findViewById<Montserrat_TextView>(R.id.placeOrderTitle).text = "Square off"
            activity.findViewById<CheckBox>(R.id.marketCheckBox).isChecked = true
            activity.marketSelected = true
            activity.SLSelected = false
            activity.regularSelected = true

            // This uses the same four intraday codes as the modify branch, but reads them from
            // AppUtils.positionValList.pcode. Whichever product does not apply has its button
            // hidden, and the product box gets the same flat look as for holdings.
            if (AppUtils.positionValList.pcode == "MIS" || AppUtils.positionValList.pcode == "INTRADAY"
                || AppUtils.positionValList.pcode == "BO"||
                AppUtils.positionValList.pcode == "CO"

            ) {

                activity.topRowSelected = "Intraday"
                activity.intradayButtonSelected = true
                activity.deliverySelected = false
                activity.findViewById<FiraSans_TextView>(R.id.deliveryNew).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.productTypeLL).background = null
                activity.findViewById<ShadowLayout>(R.id.productTypeShadowLayout).setShadowColor(
                    Color.parseColor(
                        "#00000000"
                    )
                )
                activity.findViewById<RelativeLayout>(R.id.stopLossParentBoxHeadingNew).visibility = View.GONE
            } else {
                activity.topRowSelected = "Delivery"
                activity.intradayButtonSelected = false
                activity.deliverySelected = true
                activity.findViewById<FiraSans_TextView>(R.id.intradayNew).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.productTypeLL).background = null
                activity.findViewById<ShadowLayout>(R.id.productTypeShadowLayout).setShadowColor(
                    Color.parseColor(
                        "#00000000"
                    )
                )
                activity.findViewById<RelativeLayout>(R.id.stopLossParentBoxHeadingNew).visibility = View.GONE
            }
            // Logs the quantity used for the square-off.
            Log.e("NetqtyPO", AppUtils.preFilledQty.toString())
            activity.findViewById<EditText>(R.id.edt_QtyNew).setText(AppUtils.preFilledQty.toString())
            activity.updateBottomUI()
            activity. updateButtonSelection()
            activity.checkMargins()
        } else if (AppUtils.extraCallType == "RESEARCH ORDER") {
            val modifyOrderObject = AppUtils.modifyOrderObject

            // Only the exact text "Intraday" selects intraday; anything else falls back to
            // Delivery.
            if (modifyOrderObject.getString("intradaybtstDelivery") == "Intraday") {
                activity.topRowSelected = "Intraday"
                activity.intradayButtonSelected = true
                activity.deliverySelected = false
            } else {
                activity.topRowSelected = "Delivery"
                activity.intradayButtonSelected = false
                activity.deliverySelected = true
            }
            // The stop-loss box is opened and the derived values are filled in only for intraday
            // research orders. The arrow is hidden and then set to the up icon. The scroll view is
            // pushed to the bottom, and PlaceOrderRunnable is queued on it, so it runs later on
            // the UI queue rather than here.
            if (modifyOrderObject.getString("intradaybtstDelivery") == "Intraday") {
                activity.findViewById<ImageView>(R.id.stopLossArrowImage).visibility = View.GONE
                activity.findViewById<ScrollView>(R.id.scrollViewPlaceOrder).fullScroll(View.FOCUS_DOWN)
                activity.findViewById<ScrollView>(R.id.scrollViewPlaceOrder).scrollTo(0, activity.findViewById<ScrollView>(R.id.scrollViewPlaceOrder).getBottom())
                activity.findViewById<ScrollView>(R.id.scrollViewPlaceOrder).post(PlaceOrderRunnable(activity))

              activity.  findViewById<LinearLayout>(R.id.stopLossParentBox2New).visibility = View.VISIBLE
               activity. findViewById<ImageView>(R.id.stopLossArrowImage).setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp)
                activity.priceRangeFrom = modifyOrderObject.getString("priceRangeFrom")
                // Stop-loss and target are filled in as distances from the entry price, sign removed
                if (activity.isBuy()) {
                    // On a buy above the market, a stop-loss order triggered at the entry price is
                    // made. Example: LTP 100, entry 105, stopLoss 101, target 112 gives trigger
                    // 105, stop-loss 4, target 7.
                    if (modifyOrderObject.getString("priceRangeFrom").toDouble() > activity.last_trade_price.toDouble()) {
                        activity.marketSelected = true
                        activity.findViewById<CheckBox>(R.id.marketCheckBox).isChecked = true
                        activity.SLSelected = true
                        activity.regularSelected = false
                        activity.findViewById<EditText>(R.id.edt_TriggerPriceNew).setText(modifyOrderObject.getString("priceRangeFrom"))
                        // The stop-loss and target are computed from the text just written into
                        // the trigger field. They are not computed from the raw order value.
                        activity.findViewById<EditText>(R.id.edt_stoplossNew).setText((activity.findViewById<EditText>(R.id.edt_TriggerPriceNew).text.toString().toBigDecimal() - modifyOrderObject.getString("stopLoss").toBigDecimal()).toPlainString().replace("-", ""))
                        activity.findViewById<EditText>(R.id.edt_TargetNew).setText((modifyOrderObject.getString("target").toBigDecimal() - activity.findViewById<EditText>(R.id.edt_TriggerPriceNew).text.toString().toBigDecimal()).toPlainString().replace("-", ""))
                    } else {
                        // The entry is at or below the market, so this becomes a regular limit
                        // order at the entry price. Example: LTP 100, entry 98, stopLoss 96,
                        // target 104 gives price 98, stop-loss 2 and target 6.
                        activity.marketSelected = false
                        activity.SLSelected = false
                        activity.regularSelected = true
                        activity.findViewById<EditText>(R.id.ed_PriceEditTextNew).setText(modifyOrderObject.getString("priceRangeFrom"))
                        activity.findViewById<EditText>(R.id.edt_stoplossNew).setText((activity.findViewById<EditText>(R.id.ed_PriceEditTextNew).text.toString().toBigDecimal() - modifyOrderObject.getString("stopLoss").toBigDecimal()).toPlainString().replace("-", ""))
                        activity.findViewById<EditText>(R.id.edt_TargetNew).setText((modifyOrderObject.getString("target").toBigDecimal() - activity.findViewById<EditText>(R.id.ed_PriceEditTextNew).text.toString().toBigDecimal()).toPlainString().replace("-", ""))
                    }
                } else {
                    // On a sell below the market, a stop-loss order is made. The market flag is
                    // not touched on this side. Example: LTP 100, entry 95, stopLoss 98, target 90
                    // gives stop-loss 3 and target 5.
                    if (modifyOrderObject.getString("priceRangeFrom").toDouble() < activity.last_trade_price.toDouble()) {
                        activity.SLSelected = true
                        activity.regularSelected = false
                        activity.findViewById<EditText>(R.id.edt_TriggerPriceNew).setText(modifyOrderObject.getString("priceRangeFrom"))
                        activity.findViewById<EditText>(R.id.edt_stoplossNew).setText((modifyOrderObject.getString("stopLoss").toBigDecimal() - activity.findViewById<EditText>(R.id.edt_TriggerPriceNew).text.toString().toBigDecimal()).toPlainString().replace("-", ""))
                        activity.findViewById<EditText>(R.id.edt_TargetNew).setText((activity.findViewById<EditText>(R.id.edt_TriggerPriceNew).text.toString().toBigDecimal() - modifyOrderObject.getString("target").toBigDecimal()).toPlainString().replace("-", ""))
                    } else {
                        // The entry is at or above the market, so this becomes a regular order.
                        // Example: LTP 100, entry 102, stopLoss 105, target 96 gives price 102,
                        // stop-loss 3 and target 6. The market flag keeps whatever value it had.
                        activity.SLSelected = false
                        activity.regularSelected = true
                        activity.findViewById<EditText>(R.id.ed_PriceEditTextNew).setText(modifyOrderObject.getString("priceRangeFrom"))
                        activity.findViewById<EditText>(R.id.edt_stoplossNew).setText((modifyOrderObject.getString("stopLoss").toBigDecimal() - activity.findViewById<EditText>(R.id.ed_PriceEditTextNew).text.toString().toBigDecimal()).toPlainString().replace("-", ""))
                        activity.findViewById<EditText>(R.id.edt_TargetNew).setText((activity.findViewById<EditText>(R.id.ed_PriceEditTextNew).text.toString().toBigDecimal() - modifyOrderObject.getString("target").toBigDecimal()).toPlainString().replace("-", ""))
                    }
                }
            }else{

                // Delivery research orders get only the entry price. The flags and the stop-loss
                // and target fields are left as they were.
                activity.findViewById<EditText>(R.id.ed_PriceEditTextNew).setText(modifyOrderObject.getString("priceRangeFrom"))
            }

            activity.updateBottomUI()
            activity. updateButtonSelection()
            activity.checkMargins()

        } else {
            // A plain new order loads the stored data for the account id kept under "sAccountId"
            // and then checks margins. This branch skips the two UI refresh calls the other modes
            // make.
            activity.getPrefrencesData(MyPref.getValueFromSharedPrefrence(activity, "sAccountId"))
            activity.checkMargins()
        }


        // Runs for every mode. GlobalScope ties the coroutine to no lifecycle, so it is not
        // cancelled when the activity finishes. The Main dispatcher puts the block on the main
        // thread; it is not run inline here.
        GlobalScope.launch(Dispatchers.Main) {
            OrderLaunchBlock(activity)
        }
    }
}
