/*
 * Handles the market-status reply. A 200 response with status "OK" has its data decrypted and
 * parsed into the "Marketstaus" array, and only NORMAL MARKET entries are checked against the
 * OPEN, POSTCLOSE and PREOPEN tests. The shared isAMOOrder flag is set from those tests, and the
 * AMO dialog is shown on the same path that sets it to true. A network failure only writes a log,
 * so isAMOOrder keeps whatever value it had before.
 */
package calvano.tradingo.view.place_order

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig

import java.util.Locale

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse

/**
 * Sets isAMOOrder to true, and shows a blocking dialog, when the "NORMAL MARKET" entry's status
 * contains none of OPEN, POSTCLOSE or PREOPEN.
 */
class PlaceOrderActivityTwoNewMarketStatusCallback(private val activity: PlaceOrderActivityTwoNew) : Callback<AuthResponse> {
    /**
     * A failed call only logs under the "forgotPassword" tag; no dialog is shown and isAMOOrder is
     * not touched.
     */
    override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
        Log.e("forgotPassword", "Error")
    }
    override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {

        // A non-200 code or a status other than "OK" leaves isAMOOrder unchanged.
        if (response?.code() == 200 && response?.body()?.status == "OK") {
            // The !! relies on the status check above, which can only pass when the body is
            // non-null.
            val data = AesKotlin.decrypt(response.body()!!.data.toString(), AppConfig.ENCRYPTION_KEY)
            Log.e("MarketSSS", data)
            val marketstaus = JSONObject(data).getJSONArray("Marketstaus")
            // Entries are handled in array order, and each NORMAL MARKET entry overwrites
            // isAMOOrder, so the last such entry decides the final value. If there is no such
            // entry, the flag stays unchanged.
            for (i in 0 until marketstaus.length()) {
                val decrypt = marketstaus.getJSONObject(i)
                // Both values are upper-cased with the default locale before comparing, so "Normal
                // Market" or "closed" still meet the upper-case literals.
                val mktmde = decrypt.getString("MarketMode").uppercase(Locale.getDefault())
                // Entries with any other market mode are skipped and do not touch isAMOOrder.
                if (mktmde == "NORMAL MARKET") {
                    val mktstts = decrypt.getString("MktStatus").uppercase(Locale.getDefault())
                    // "PREOPEN" also contains "OPEN", so any pre-open status already sets isAMOOrder
                    // to false in this branch.
                    if (!mktstts.contains("OPEN")) {
                        val mktstts = decrypt.getString("MktStatus").uppercase(Locale.getDefault())
                        // A status reaching this check has no "OPEN" in it; a value such as
                        // "POSTCLOSE" sets isAMOOrder to false without showing a dialog.
                        if (!mktstts.contains("POSTCLOSE")) {
                            val mktstts = decrypt.getString("MktStatus").uppercase(Locale.getDefault())
                            if (!mktstts.contains("PREOPEN")) {
                                // A status such as "CLOSED" fails all three checks and lands here,
                                // so a new dialog is created for every NORMAL MARKET entry that
                                // gets this far.
                                val amodialog = Dialog(activity)
                                amodialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                                // Because of setCancelable(false), back presses and outside
                                // touches do not close the dialog, and the two close controls
                                // wired below, which finish the activity, are the only exits.
                                amodialog.setCancelable(false)
                                amodialog.setContentView(R.layout.amo_order_error)
                                amodialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                                amodialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
                                val closebtn = amodialog.findViewById<TextView>(R.id.closeButtonAmo)
                                val closeicon = amodialog.findViewById<ImageView>(R.id.closeDialogBoxAMO)
                                closeicon.setOnClickListener { activity.finish() }
                                closebtn.setOnClickListener { activity.finish() }
                                amodialog.show()
                                isAMOOrder = true
                            } else {
                                isAMOOrder = false
                            }
                        } else {
                            isAMOOrder = false
                        }
                    } else {
                        isAMOOrder = false
                    }
                }
            }
        } else {
            response.body()?.errorMessage
        }
    }
}
