/*
 * Runnable that shows the progress section and then, on a background thread, steps the shared
 * progressStatus of PlaceOrderCallDismissListener up to 48. When the count reaches 48, it sends
 * the order call to the main thread. Outside modify mode it calls the activity's placeOrder with
 * the listener's qty, price, pCode and naicCode. In modify mode it builds a ModifyOrder request
 * from on-screen fields, shared preferences and AppUtils.modifyOrderObject, then observes the
 * result to show an error dialog, a toast or the order-status screen. All state is read from the
 * listener and its activity, so both must be filled in before run is called.
 */
package calvano.tradingo.view.place_order

import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer

import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.Log

class PlaceOrderProgressStarter(
    private val listener: PlaceOrderCallDismissListener
) : Runnable {
    override fun run() {
        listener.progressBarSection!!.visibility = View.VISIBLE
        // Step the progress bar up to 48, then place or modify the order on the main thread
        Thread {
            // Starting from 0, the loop takes 48 steps of about 12 ms each, roughly 576 ms in all.
            // If progressStatus is already 48 or more, the body never runs and no order is sent.
            while (listener.progressStatus < 48) {
                listener.progressStatus++
                listener.activity.progressBar!!.progress = listener.progressStatus
                // Only the last pass of the loop makes this true, so the order call is launched
                // once per run.
                if (listener.progressStatus == 48) {

                    GlobalScope.launch(Dispatchers.Main) {
                        // Any value of AppUtils.extraCallType other than "MODIFY ORDER" takes the
                        // new-order path; that exact text takes the modify path.
                        if (!AppUtils.extraCallType.equals("MODIFY ORDER")) {
                            Log.e("topRowSelected",
                                listener.activity.topRowSelected.toString()
                            )
                            Log.e("tTransType",
                                listener.tTransType.toString()
                            )

                            if (listener.activity.topRowSelected == "Delivery" && listener.tTransType == "S") {
                                if (listener.activity.isPOA()) {
                                    listener.activity.placeOrder(
                                        listener.qty, listener.priceValue,
                                        listener.pCode,
                                        listener.naicCode
                                    )

                                } else {

                                    listener.activity.placeOrder(
                                        listener.qty, listener.priceValue,
                                        listener.pCode,
                                        listener.naicCode
                                    )

                                }
                            } else {
                                listener.activity.placeOrder(
                                    listener.qty, listener.priceValue,
                                    listener.pCode,
                                    listener.naicCode
                                )
                            }

                        } else {
                            val qty: String
                            // NFO orders take the quantity from the lots text view. Other
                            // exchanges take it from the quantity edit field.
                            if (listener.activity.exchange.equals("NFO")) {
                                qty = listener.activity.findViewById<TextView>(R.id.lots_QtyNew).text.toString()
                            } else {
                                qty  = listener.activity.findViewById<EditText>(R.id.edt_QtyNew).text.toString()
                            }

                            // Throws if no modify object has been stored, and each
                            // getString below throws JSONException when its key is missing.
                            val objOrdinfo = AppUtils.modifyOrderObject
                            // Both clientId and ac_id are read from the sAccountId preference, and
                            // prd_ali is read from s_prdt_ali.
                            val clientId = MyPref.getValueFromSharedPrefrence(listener.activity, "sAccountId")

                            val prd_ali = MyPref.getValueFromSharedPrefrence(listener.activity, "s_prdt_ali")
                            val ac_id = MyPref.getValueFromSharedPrefrence(listener.activity, "sAccountId")
                            val trgprc: String
                            // When stop-loss is selected, the trigger price comes from the trigger
                            // field. Otherwise the stored order's Trgprc is sent unchanged.
                            if (listener.activity.isSLSelected) {
                                Log.e("JSON","SL SELECTED")
                                trgprc = listener.activity.findViewById<EditText>(R.id.edt_TriggerPriceNew).text.toString()
                            }else
                            {
                                Log.e("JSON","SL NOT SELECTED")
                                trgprc = objOrdinfo.getString("Trgprc")
                            }

                            // Each argument is prefixed with "" so it is passed as a string.
                            // Exchange, symbol, order number, transaction type, validity, status,
                            // filled shares, product code and market protection come from the
                            // stored order, while price type and price come from the listener.
                            // Disclosed quantity is the field's text, or "0" when the field is
                            // empty: an empty field sends "0", and "25" sends "25".
                            listener.activity.orderBookViewModel.ModifyOrder(listener.activity, "" + clientId, ""
                                + ac_id, "" + objOrdinfo.getString("Exchange"), "" + objOrdinfo.getString("Trsym"), ""
                                + objOrdinfo.getString("Nstordno"), "" + objOrdinfo.getString("Trantype"), ""
                                + listener.prcType, "" + listener.priceValue, "" + qty, "" + ""
                                + if (listener.activity.findViewById<EditText>(R.id.edt_DisclosedQuantityNew).getText().toString().length > 0) listener.activity.findViewById<EditText>(
                                    R.id.edt_DisclosedQuantityNew
                                ).getText().toString() else "0", "" + trgprc,  ""
                                + objOrdinfo.getString("Validity"), "" + objOrdinfo.getString("Status"),
                                ""
                                    + objOrdinfo.getString("Fillshares"), "" +
                                    objOrdinfo.getString("Pcode"), "" + objOrdinfo.getString("Mktpro"), "NA",
                                prd_ali, "Na", "MOB")
                                .observe(listener.activity, Observer<AuthResponse> {
                                            // A NOT OK status first runs the session check, then
                                            // shows the server's error message in a dialog.
                                            if (it?.getStatus().equals("NOT OK")) {
                                                AppConfig.checkSessionForLogout(listener.activity)
                                                AppUtils.showErrorDialog(
                                                    listener.activity,
                                                    it?.getErrorMessage().toString()
                                                )
                                            } else {
                                                Log.e("ModifyOrder",
                                                    AppConfig.getJSON_FromEncryptedString(
                                                        it?.getData().toString()
                                                    ).toString()
                                                )
                                                // On any other status, the data payload is turned
                                                // into a JSON object, and its stat field decides the
                                                // outcome.
                                                val objData =
                                                    AppConfig.getJSON_FromEncryptedString(it?.getData().toString())

                                                // A stat of Ok moves to the order-status screen with
                                                // the stored Nstordno. Any other value shows Emsg in
                                                // a short toast, and getString throws if Emsg is
                                                // absent.
                                                if (objData.getString("stat") == "Ok") {

                                                    listener.activity.showDialogAndMoveToOrderStatus(
                                                        "sucess",
                                                        "",
                                                        objOrdinfo.getString("Nstordno")
                                                    )

                                                } else {
                                                    Toast.makeText(listener.activity, objData.getString("Emsg"), Toast.LENGTH_SHORT).show()
                                                }
                                            }
                                    })

                        }
                    }

                }
                // The 12 ms sleep on each step paces the bar. An interrupt is only printed, and
                // the loop carries on.
                try {
                    Thread.sleep(12)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

            }
        }.start()
    }
}
