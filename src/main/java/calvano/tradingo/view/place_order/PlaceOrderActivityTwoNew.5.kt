package calvano.tradingo.view.place_order

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import org.json.JSONObject

import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.Log
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.viewmodel.PlaceOrderViewModel

class PlaceOrderActivityTwoNew : AppCompatActivity() {

    private var isBuy: Boolean = false
    lateinit var placeOrderViewModel: PlaceOrderViewModel
    private var exchange = ""
    private var uid = ""
    private var token = ""
    private var exchSeg = ""
    private var topRowSelected: String = "Intraday"

    companion object {
        var placeOrderActivity: Activity? = null
    }

    // Requests the margin for the current order fields and shows the returned
    // margin figures and funds status on the screen.
    fun checkMargins() {

        var qtyFinal: String
        Log.e("QTY1>>>", findViewById<EditText>(R.id.edt_QtyNew).text.toString())
        Log.e("QTY2>>>", findViewById<TextView>(R.id.lots_QtyNew).text.toString())
        // For NFO and NCDEX the quantity sent is the lots field's text, not the typed quantity.
        if (exchange == "NFO" || exchange == "NCDEX") {
            qtyFinal = findViewById<TextView>(R.id.lots_QtyNew).text.toString()
        } else {
            qtyFinal = findViewById<EditText>(R.id.edt_QtyNew).text.toString()
        }

        var ButtVal = AppUtils.getPcode(topRowSelected, exchange)


        var buySellValue: String = AppUtils.getTransactionType(isBuy)

        // An MIS order with stop-loss and target both above zero is sent as BO. With only a
        // stop-loss above zero it is sent as CO, and the trailing stop-loss row is hidden. When
        // either field is empty, the product code stays MIS.
        if (ButtVal == "MIS") {
            if (findViewById<EditText>(R.id.edt_stoplossNew).text.toString().length > 0 && findViewById<EditText>(R.id.edt_TargetNew).text.toString().length > 0) {
                if (findViewById<EditText>(R.id.edt_stoplossNew).text.toString().toDouble() > 0 && findViewById<EditText>(R.id.edt_TargetNew).text.toString().toDouble() > 0) {
                    ButtVal = "BO"
                } else if (findViewById<EditText>(R.id.edt_stoplossNew).text.toString().toDouble() > 0) {
                    findViewById<LinearLayout>(R.id.trailingStopLossView).visibility = View.GONE
                    ButtVal = "CO"
                } else {
                    findViewById<LinearLayout>(R.id.trailingStopLossView).visibility = View.GONE
                }
            }
        }


        // Nothing is requested until all four instrument identifiers are set. The product-code
        // change and the row hiding above still run before this return.
        if (uid.equals("", ignoreCase = true) || exchange.equals("", ignoreCase = true) || exchSeg.equals("", ignoreCase = true) || token.equals("", ignoreCase = true)) {
            return
        }

        val requestedObj = JSONObject()
        requestedObj.put("actid", MyPref.getValueFromSharedPrefrence(this@PlaceOrderActivityTwoNew, "sAccountId"))
        requestedObj.put("uid", uid)
        requestedObj.put("brokname", MyPref.getValueFromSharedPrefrence(this@PlaceOrderActivityTwoNew, "brkname"))
        requestedObj.put("exch", exchange)
        requestedObj.put("segment", "" + exchSeg)
        requestedObj.put("TokenNo", token)
        requestedObj.put("Pcode", ButtVal)
        requestedObj.put("branchid", MyPref.getValueFromSharedPrefrence(this@PlaceOrderActivityTwoNew, "brnchid"))

        requestedObj.put("qty", qtyFinal)
        requestedObj.put("Transtype", buySellValue)
        requestedObj.put("prcType", prctType)
        requestedObj.put("TrigPrice", "0")

        // Skip the request when nothing changed since the last one
        if (checkMarginRequest == requestedObj.toString()) {
            return
        }


        // The key is stored before any response arrives. An identical call made while this request
        // is pending is therefore skipped too.
        checkMarginRequest = requestedObj.toString()

        // Each call attaches a new observer to the returned LiveData, bound to this activity's
        // lifecycle.
        placeOrderViewModel.CheckMargin(
                this@PlaceOrderActivityTwoNew,
                "" + MyPref.getValueFromSharedPrefrence(this@PlaceOrderActivityTwoNew, "sAccountId"),
                "" + uid,
                "" + MyPref.getValueFromSharedPrefrence(this@PlaceOrderActivityTwoNew, "brkname"),
                "" + exchange,
                "" + exchSeg,
                "" + token,
                "" + ButtVal,
                "" + MyPref.getValueFromSharedPrefrence(this@PlaceOrderActivityTwoNew, "brnchid"),
                "" + findViewById<EditText>(R.id.ed_PriceEditTextNew).text.toString(),
                "" + qtyFinal,
                "" + buySellValue,
                "" + prctType,
                "0",
                "",
                "",
                "",
                "",
                "",
                ""
        ).observe(this@PlaceOrderActivityTwoNew, Observer<AuthResponse> { response ->


            if (response?.status.equals("NOT OK")) {
                Log.e("CheckMargin>>>>", "" + response?.errorMessage)
                // A failed response re-enables the place-order button and leaves the margin
                // figures as they were.
                enablePlaceOrderButton()
                AppConfig.checkSessionForLogout(this@PlaceOrderActivityTwoNew)
            } else {
                Log.e("CheckMargin>>>>", AesKotlin.decrypt("" + response?.data, AppConfig.ENCRYPTION_KEY))

                val decryptedObj =
                        JSONObject(AesKotlin.decrypt("" + response?.data, AppConfig.ENCRYPTION_KEY))


                // Both this label and the next show the Order Margin value.
                findViewById<FiraSans_TextView>(R.id.marginUsedNew).text = String.format("%.2f", decryptedObj.getString("Order Margin").toDouble())
                findViewById<FiraSans_TextView>(R.id.availableBalanceTxt).text = String.format("%.2f", decryptedObj.getString("Order Margin").toDouble())

                val availableCash = decryptedObj.getString("Available Cash").toDouble()
                val marginUsed = decryptedObj.getString("Margin Used").toDouble()
                val orderMargin = decryptedObj.getString("Order Margin").toDouble()

                // This is the funds this order can use, since its own margin is added back. For
                // example, available 10000 - used 4000 + order margin 2500 = 8500.
                val tempPrice = ((availableCash - marginUsed) + orderMargin)
                findViewById<FiraSans_TextView>(R.id.priceRequiredForOrderNew).text = String.format("%.2f", tempPrice)

                if (findViewById<FiraSans_TextView>(R.id.priceRequiredForOrderNew).text.toString() == "0.0") {
                }


                findViewById<FiraSans_TextView>(R.id.yourBalanceTxt).text = String.format("%.2f", tempPrice)
                // The shortfall to add. For example, order margin 9000 against 8500 usable gives
                // 500. When funds cover the order it stays 0.
                var finalMarginMsg = 0.0
                if (orderMargin > tempPrice) {
                    finalMarginMsg = orderMargin - tempPrice
                }

                if (finalMarginMsg < 0) {
                    findViewById<FiraSans_TextView>(R.id.marginNeedToAdd).text = String.format("%.2f", 0.00)
                } else {
                    findViewById<FiraSans_TextView>(R.id.marginNeedToAdd).text = String.format("%.2f", finalMarginMsg)
                }


                // A present, non-empty "Insufficient Fund" value other than "null" marks the funds
                // as short. An absent key counts as sufficient funds.
                if (decryptedObj.has("Insufficient Fund")) {
                    if (decryptedObj.getString("Insufficient Fund").length > 0 && decryptedObj.getString("Insufficient Fund") != "null") {
                        // When strickyAnimationEnable is false, insufficientFunds and the button
                        // are left as they were.
                        if (strickyAnimationEnable) {
                            insufficientFunds = true
                            YoYo.with(Techniques.Shake)
                                    .duration(700)
                                    .repeat(1)
                                    .playOn(findViewById<FiraSans_TextView>(R.id.addFundBoxNew))
                            findViewById<FiraSans_TextView>(R.id.addFundBoxNew).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.placeOrderButtonNew).setBackgroundColor(resources.getColor(R.color.hintColor))
                            findViewById<TextView>(R.id.placeOrderButtonNew).isEnabled = false

                        }
                    } else {
                        insufficientFunds = false
                        findViewById<FiraSans_TextView>(R.id.addFundBoxNew).visibility = View.GONE
                        findViewById<TextView>(R.id.placeOrderButtonNew).isEnabled = true

                        // The re-enabled button takes the buy colour or the sell colour depending
                        // on the side.
                        if(isBuy()){
                            findViewById<TextView>(R.id.placeOrderButtonNew).setBackgroundColor(resources.getColor(R.color.lightColor))
                        }else{
                            findViewById<TextView>(R.id.placeOrderButtonNew).setBackgroundColor(resources.getColor(R.color.sell_color))
                        }
                    }
                } else {
                    insufficientFunds = false
                    findViewById<FiraSans_TextView>(R.id.addFundBoxNew).visibility = View.GONE
                    findViewById<TextView>(R.id.placeOrderButtonNew).isEnabled = true

                    if(isBuy()){
                        findViewById<TextView>(R.id.placeOrderButtonNew).setBackgroundColor(resources.getColor(R.color.lightColor))
                    }else{
                        findViewById<TextView>(R.id.placeOrderButtonNew).setBackgroundColor(resources.getColor(R.color.sell_color))
                    }

                }

                Log.e("Value1>>>>", "" + orderMargin)
                Log.e("Value2>>>>", "" + tempPrice)


                // This numeric check runs after the server flag, so it decides the final button
                // state. If the flag said funds were short but the order margin does not exceed
                // the usable funds, the button is enabled again.
                if (orderMargin > tempPrice) {

                    if (strickyAnimationEnable) {
                        insufficientFunds = true
                        YoYo.with(Techniques.Shake)
                                .duration(700)
                                .repeat(1)
                                .playOn(findViewById<FiraSans_TextView>(R.id.addFundBoxNew))
                        findViewById<FiraSans_TextView>(R.id.addFundBoxNew).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.placeOrderButtonNew).setBackgroundColor(resources.getColor(R.color.hintColor))
                        findViewById<TextView>(R.id.placeOrderButtonNew).isEnabled = false

                    }
                } else {
                    insufficientFunds = false
                    findViewById<FiraSans_TextView>(R.id.addFundBoxNew).visibility = View.GONE
                    findViewById<TextView>(R.id.placeOrderButtonNew).isEnabled = true

                    if(isBuy()){
                        findViewById<TextView>(R.id.placeOrderButtonNew).setBackgroundColor(resources.getColor(R.color.lightColor))
                    }else{
                        findViewById<TextView>(R.id.placeOrderButtonNew).setBackgroundColor(resources.getColor(R.color.sell_color))
                    }
                }

                val availableCashM = decryptedObj.getString("Available Cash")
                // Available Cash is passed on as the raw string, not the parsed number.
                setTotalAvailableCash(availableCashM)

            }
        })

    }
}
