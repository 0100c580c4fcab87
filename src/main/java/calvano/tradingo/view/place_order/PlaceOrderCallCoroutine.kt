/*
 * Sends either a new bracket order or a change to an existing order, chosen by the shared
 * AppUtils.extraCallType value. The inputs come from the activity's views, the outer listener's
 * fields and shared preferences. For a new order, placeOrder first checks an algo id for a fixed
 * set of exchanges and then calls placeOrderViewModel.PlaceBracketOrder. For a change, it reads
 * the stored AppUtils.modifyOrderObject and calls orderBookViewModel.ModifyOrder. Each result is
 * observed with the activity as lifecycle owner: a failure runs a session check and shows a
 * message, while success either fetches order details after a delay or opens the order status
 * dialog.
 */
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
 * Keeps no state of its own, so the outer listener's price, type and code fields must be set
 * before placeOrder runs.
 */
internal class PlaceOrderCallCoroutine(private val outer: PlaceOrderSubmitClickListener) {

    /**
     * The outcome arrives later through the observers registered below, so returning from this
     * method does not mean the order was accepted.
     */
    suspend fun placeOrder() {
        // For NFO and NCDEX the quantity comes from the lots TextView, as in the regular order
        // and the margin check; every other exchange uses the editable quantity field.
        val qty = when {
            outer.activity.exchange == "NFO" || outer.activity.exchange == "NCDEX" -> outer.activity.findViewById<TextView>(
                R.id.lots_QtyNew
            ).text.toString()
            else -> outer.activity.findViewById<EditText>(R.id.edt_QtyNew).text.toString()
        }
        // Only the exact text "MODIFY ORDER" selects the change path; any other value places a new
        // bracket order.
        val isModifyOrderFromAdapter = AppUtils.extraCallType == "MODIFY ORDER"
        if (!isModifyOrderFromAdapter) {
            // An empty algo id stops the order only for the exchanges listed below; other
            // exchanges go ahead and send whatever the same lookup returns again further down.
            val algoId = AppUtils.getAlgoIdByExchangeName(outer.activity.exchange)
            if (algoId == "" && (
                        outer.activity.exchange == 'B'.toString() + "SE" ||
                                outer.activity.exchange == 'N'.toString() + "SE" ||
                                outer.activity.exchange == 'N'.toString() + "FO" ||
                                outer.activity.exchange == 'B'.toString() + "FO" ||
                                outer.activity.exchange == "CDS" || outer.activity.exchange == "BCD"
                        )
            ) {
                // Returns right after the dialog, so no request is made and no observer is
                // registered.
                AppUtils.showErrorDialog(
                    outer.activity,
                    algoId + " - This algo id is not valid"
                )
                return
            }
            // Arguments are positional and must match PlaceBracketOrder's parameters. The "" +
            // prefix turns a null into the text "null", and the account id value is passed twice.
            // The disclosed quantity falls back to "0" when the field is blank, while a field
            // holding "25" sends "25".
            val placeBracketOrderData = outer.activity.placeOrderViewModel.PlaceBracketOrder(
                outer.activity,
                "" + outer.activity.exchange,
                "" + outer.activity.token,
                "" + outer.tTransType,
                "" + qty,
                "" + MyPref.getValueFromSharedPrefrence(
                    outer.activity,
                    "sAccountId"
                ),
                "" + MyPref.getValueFromSharedPrefrence(
                    outer.activity,
                    "sAccountId"
                ),
                "" + MyPref.getValueFromSharedPrefrence(
                    outer.activity,
                    "s_prdt_ali"
                ),
                "" + outer.activity.retentionType,
                "" + if (outer.activity.findViewById<EditText>(R.id.edt_DisclosedQuantityNew).text.toString().isNotEmpty()) {
                    outer.activity.findViewById<EditText>(
                        R.id.edt_DisclosedQuantityNew
                    ).text.toString()
                } else "0",
                "" + outer.priceValue,
                "LTP",
                "Absolute",
                "" + outer.activity.findViewById<EditText>(
                    R.id.edt_TargetNew
                ).text.toString(),
                "Absolute",
                "" + outer.activity.findViewById<EditText>(
                    R.id.edt_stoplossNew
                ).text.toString(),
                outer.isTraillingTicks,
                outer.ticksValue,
                "" + outer.naicCode,
                "MOB",
                "MOB",
                "" + AppUtils.getAlgoIdByExchangeName(outer.activity.exchange),
                "1",
                "",
                outer.prcType,
                outer.activity.getTriggerPrice(outer.pCode)
            )
            // The observer is bound to the activity's lifecycle, so it stops receiving results
            // once the activity is destroyed.
            placeBracketOrderData.observe(outer.activity, Observer { response ->
                var errorMessage = "" + response?.errorMessage
                // A null response or null status is not equal to "NOT OK", so it takes the else
                // branch.
                if (response?.status.equals("NOT OK")) {
                    AppConfig.checkSessionForLogout(outer.activity)
                    // Both order dialogs are checked separately because either one, or both, may
                    // be open.
                    if (outer.activity.orderDialogNormal != null) {
                        outer.activity.orderDialogNormal!!.dismiss()
                    }
                    if (outer.activity.orderDialoBO != null) {
                        outer.activity.orderDialoBO!!.dismiss()
                    }
                    val snackBar = Snackbar.make(
                        outer.activity.findViewById<CoordinatorLayout>(R.id.placeOrderTopLayout),
                        "" + response?.errorMessage,
                        Snackbar.LENGTH_SHORT
                    )
                    snackBar.show()
                    Log.e("PlaceBracketRes>>>>",errorMessage)
                } else {
                    // The response data is converted to an object read by key. The stat value must
                    // be exactly "Ok" for details to be fetched; otherwise only the log line below
                    // runs.
                    val obj = AppConfig.getJSON_FromEncryptedString(response?.data.toString())
                    if (obj.getString("stat") == "Ok") {
                        val orderNumber = obj.getString("nestOrderNumber")
                        // Handler() uses the current thread's looper, which is the main thread
                        // inside a LiveData observer. After 150 ms, the order details are
                        // requested with nestOrderNumber taken from the response.
                        Handler().postDelayed({
                            GlobalScope.launch(Dispatchers.Main) {
                                outer.activity.getOrderDetailByNumber(orderNumber)
                            }
                        }, 150)
                    }
                    Log.e("PlaceOrderResponse>>>>", response?.status.toString())
                }
            })

        } else {
            // The order identity, status and product fields come from this stored object, while
            // price, price type, quantity and disclosed quantity come from the current form.
            val modifyObject = AppUtils.modifyOrderObject
            val sAccountId =
                MyPref.getValueFromSharedPrefrence(outer.activity, "sAccountId")
            val sPrdtAli =
                MyPref.getValueFromSharedPrefrence(outer.activity, "s_prdt_ali")
            val sRefNo =
                MyPref.getValueFromSharedPrefrence(outer.activity, "sAccountId")
            val trgPrice: String
            // With SL selected, the trigger price is sent as typed in its field. Otherwise the
            // stored Trgprc is reused, so a stored "101.5" is sent unchanged.
            if (outer.activity.isSLSelected) {
                Log.e("JSON", "SL SELECTED")
                trgPrice =
                    outer.activity.findViewById<EditText>(R.id.edt_TriggerPriceNew).text.toString()
            } else {
                Log.e("JSON", "SL NOT SELECTED")
                trgPrice = modifyObject.getString("Trgprc")
            }
            // Arguments are positional and must match ModifyOrder's parameters. The disclosed
            // quantity uses the same blank-to-"0" rule as a new order.
            val modifyOrderData = outer.activity.orderBookViewModel.ModifyOrder(
                outer.activity,
                "" + sAccountId,
                "" + sRefNo,
                modifyObject.getString("Exchange"),
                modifyObject.getString("Trsym"),
                modifyObject.getString("Nstordno"),
                modifyObject.getString("Trantype"),
                "" + outer.prcType,
                "" + outer.priceValue,
                "" + qty,
                "" + if (outer.activity.findViewById<EditText>(R.id.edt_DisclosedQuantityNew).text.toString()
                        .length > 0
                ) {
                    outer.activity.findViewById<EditText>(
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
            modifyOrderData.observe(outer.activity,
                Observer { response ->
                    if (response?.status.equals("NOT OK")) {
                        AppConfig.checkSessionForLogout(outer.activity)
                        AppUtils.showErrorDialog(
                            outer.activity,
                            response?.errorMessage.toString()
                        )
                    } else {
                        // The response data is converted twice, once for this log line and once
                        // for the check below.
                        Log.e(
                            "ModifyOrder",
                            AppConfig.getJSON_FromEncryptedString(response?.data.toString()).toString()
                        )
                        val json = AppConfig.getJSON_FromEncryptedString(response?.data.toString())
                        // On "Ok", the original Nstordno from the stored object is passed on, not
                        // a number from the response. Otherwise the response's Emsg text is shown
                        // in a short toast.
                        if (json.getString("stat") == "Ok") {
                            outer.activity.showDialogAndMoveToOrderStatus(
                                "sucess",
                                "", modifyObject.getString("Nstordno")
                            )
                        } else {
                            Toast.makeText(
                                outer.activity,
                                json.getString("Emsg"),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                })
        }
    }
}
