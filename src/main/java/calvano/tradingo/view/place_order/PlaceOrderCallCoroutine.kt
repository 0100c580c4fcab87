package calvano.tradingo.view.place_order

import android.os.Handler
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer

import com.google.android.material.snackbar.Snackbar
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import calvano.tradingo.R
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.Log

/**
 * Places a new bracket order, or modifies the order in AppUtils.modifyOrderObject when the call
 * type is "MODIFY ORDER". Results arrive through LiveData observers bound to the activity.
 */
internal class PlaceOrderCallCoroutine(private val outer: PlaceOrderCallStep2) {

    suspend fun placeOrder() {
        // For NFO the quantity comes from the lots TextView; every other exchange uses the
        // editable quantity field.
        val qty = when {
            outer.outer.outer.outer.exchange == "NFO" -> outer.outer.outer.outer.findViewById<TextView>(
                R.id.lots_QtyNew
            ).text.toString()
            else -> outer.outer.outer.outer.findViewById<EditText>(R.id.edt_QtyNew).text.toString()
        }
        val isModifyOrderFromAdapter = AppUtils.extraCallType == "MODIFY ORDER"
        if (!isModifyOrderFromAdapter) {
            val algoId = AppUtils.getAlgoIdByExchangeName(outer.outer.outer.outer.exchange)
            // An empty algo id blocks the order only on these six exchanges. On any other exchange
            // the request goes out with an empty id. Returning here sends nothing.
            if (algoId == "" && (
                        outer.outer.outer.outer.exchange == 'B'.toString() + "SE" ||
                                outer.outer.outer.outer.exchange == 'N'.toString() + "SE" ||
                                outer.outer.outer.outer.exchange == 'N'.toString() + "FO" ||
                                outer.outer.outer.outer.exchange == 'B'.toString() + "FO" ||
                                outer.outer.outer.outer.exchange == "CDS" || outer.outer.outer.outer.exchange == "BCD"
                        )
            ) {
                AppUtils.showErrorDialog(
                    outer.outer.outer.outer,
                    algoId + " - This algo id is not valid"
                )
                return
            }
            val placeBracketOrderData = outer.outer.outer.outer.placeOrderViewModel.PlaceBracketOrder(
                outer.outer.outer.outer,
                "" + outer.outer.outer.outer.exchange,
                "" + outer.outer.outer.outer.token,
                "" + outer.outer.outer.tTransType,
                "" + qty,
                "" + MyPref.getValueFromSharedPrefrence(
                    outer.outer.outer.outer,
                    "sAccountId"
                ),
                "" + MyPref.getValueFromSharedPrefrence(
                    outer.outer.outer.outer,
                    "sAccountId"
                ),
                "" + MyPref.getValueFromSharedPrefrence(
                    outer.outer.outer.outer,
                    "s_prdt_ali"
                ),
                "" + outer.outer.outer.outer.retentionType,
                "" + if (outer.outer.outer.outer.findViewById<EditText>(R.id.edt_DisclosedQuantityNew).text.toString().isNotEmpty()) {
                    outer.outer.outer.outer.findViewById<EditText>(
                        R.id.edt_DisclosedQuantityNew
                    ).text.toString()
                } else "0",
                "" + outer.outer.outer.priceValue,
                "LTP",
                "Absolute",
                "" + outer.outer.outer.outer.findViewById<EditText>(
                    R.id.edt_TargetNew
                ).text.toString(),
                "Absolute",
                "" + outer.outer.outer.outer.findViewById<EditText>(
                    R.id.edt_stoplossNew
                ).text.toString(),
                outer.outer.outer.isTraillingTicks,
                outer.outer.outer.ticksValue,
                "" + outer.outer.outer.naicCode,
                "MOB",
                "MOB",
                "" + AppUtils.getAlgoIdByExchangeName(outer.outer.outer.outer.exchange),
                "1",
                "",
                outer.outer.outer.prcType,
                outer.outer.outer.outer.getTriggerPrice(outer.outer.outer.pCode)
            )
            // The observer is bound to the activity's lifecycle, so responses arriving after it is
            // destroyed are not delivered.
            placeBracketOrderData.observe(outer.outer.outer.outer, Observer { response ->
                var errorMessage = "" + response?.errorMessage
                // On "NOT OK" the session is checked for logout and any open order dialog is
                // dismissed before the snackbar shows the error.
                if (response?.status.equals("NOT OK")) {
                    AppConfig.checkSessionForLogout(outer.outer.outer.outer)
                    if (outer.outer.outer.outer.orderDialogNormal != null) {
                        outer.outer.outer.outer.orderDialogNormal!!.dismiss()
                    }
                    if (outer.outer.outer.outer.orderDialoBO != null) {
                        outer.outer.outer.outer.orderDialoBO!!.dismiss()
                    }
                    val snackBar = Snackbar.make(
                        outer.outer.outer.outer.findViewById<CoordinatorLayout>(R.id.placeOrderTopLayout),
                        "" + response?.errorMessage,
                        Snackbar.LENGTH_SHORT
                    )
                    snackBar.show()
                    Log.e("PlaceBracketRes>>>>",errorMessage)
                } else {
                    // The data field is encrypted and must be decoded before stat and
                    // nestOrderNumber can be read.
                    val obj = AppConfig.getJSON_FromEncryptedString(response?.data.toString())
                    if (obj.getString("stat") == "Ok") {
                        val orderNumber = obj.getString("nestOrderNumber")
                        // The order detail lookup starts 150 ms after a successful placement and
                        // runs on the main dispatcher.
                        Handler().postDelayed({
                            GlobalScope.launch(Dispatchers.Main) {
                                outer.outer.outer.outer.getOrderDetailByNumber(orderNumber)
                            }
                        }, 150)
                    }
                    Log.e("PlaceOrderResponse>>>>", AesKotlin.decrypt(response?.data.toString(), AppConfig.ENCRYPTION_KEY))
                }
            })

        } else {
            val modifyObject = AppUtils.modifyOrderObject
            val sAccountId =
                MyPref.getValueFromSharedPrefrence(outer.outer.outer.outer, "sAccountId")
            val sPrdtAli =
                MyPref.getValueFromSharedPrefrence(outer.outer.outer.outer, "s_prdt_ali")
            val sRefNo =
                MyPref.getValueFromSharedPrefrence(outer.outer.outer.outer, "sAccountId")
            val trgPrice: String
            // With SL selected the trigger price is read from the field. Otherwise the order's
            // existing Trgprc is sent back unchanged.
            if (outer.outer.outer.outer.isSLSelected) {
                Log.e("JSON", "SL SELECTED")
                trgPrice =
                    outer.outer.outer.outer.findViewById<EditText>(R.id.edt_TriggerPriceNew).text.toString()
            } else {
                Log.e("JSON", "SL NOT SELECTED")
                trgPrice = modifyObject.getString("Trgprc")
            }
            // Exchange, symbol, order number, side, validity, status, fill count, product and
            // Mktpro are taken from the existing order. Price type, price, quantity, disclosed
            // quantity and trigger price come from the form.
            val modifyOrderData = outer.outer.outer.outer.orderBookViewModel.ModifyOrder(
                outer.outer.outer.outer,
                "" + sAccountId,
                "" + sRefNo,
                modifyObject.getString("Exchange"),
                modifyObject.getString("Trsym"),
                modifyObject.getString("Nstordno"),
                modifyObject.getString("Trantype"),
                "" + outer.outer.outer.prcType,
                "" + outer.outer.outer.priceValue,
                "" + qty,
                "" + if (outer.outer.outer.outer.findViewById<EditText>(R.id.edt_DisclosedQuantityNew).text.toString()
                        .length > 0
                ) {
                    outer.outer.outer.outer.findViewById<EditText>(
                        R.id.edt_DisclosedQuantityNew
                    ).text.toString()
                } else "0",
                "" + trgPrice,
                modifyObject.getString("Validity"),
                modifyObject.getString("Status"),
                modifyObject.getString("Fillshares"),
                modifyObject.getString("Pcode"),
                modifyObject.getString("Mktpro"),
                "NA",
                sPrdtAli,
                "Na",
                "MOB"
            )
            modifyOrderData.observe(outer.outer.outer.outer,
                Observer { response ->
                    if (response?.status.equals("NOT OK")) {
                        AppConfig.checkSessionForLogout(outer.outer.outer.outer)
                        AppUtils.showErrorDialog(
                            outer.outer.outer.outer,
                            response?.errorMessage.toString()
                        )
                    } else {
                        Log.e(
                            "ModifyOrder",
                            AppConfig.getJSON_FromEncryptedString(response?.data.toString()).toString()
                        )
                        val json = AppConfig.getJSON_FromEncryptedString(response?.data.toString())
                        // A response that passes the status check can still carry a stat other
                        // than "Ok". In that case the Emsg text is shown in a toast and the
                        // order-status screen is not opened.
                        if (json.getString("stat") == "Ok") {
                            outer.outer.outer.outer.showDialogAndMoveToOrderStatus(
                                "sucess",
                                "", modifyObject.getString("Nstordno")
                            )
                        } else {
                            Toast.makeText(
                                outer.outer.outer.outer,
                                json.getString("Emsg"),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                })
        }
    }
}
