/*
 * Turns an encrypted holdings response into the total holdings value shown in the reports
 * fragment. A response whose status is "NOT OK" is only logged. Otherwise the data is decrypted
 * with AppConfig.ENCRYPTION_KEY and parsed as JSON, and each entry of the HoldingVal array adds
 * its net quantity times its last traded price to a running total. Along the way one
 * exchange|token pair per entry is joined into stringFinal. The finished total is written to
 * reportsHoldingsValue through the fragment's view.
 */
package calvano.tradingo.view.HomeScreen

import android.util.Log

import androidx.lifecycle.Observer

import com.google.gson.Gson
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig

import me.grantland.widget.AutofitTextView

import org.json.JSONArray
import org.json.JSONObject

import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.HoldingVal
import calvano.tradingo.utils.AppUtils

class HoldingResponseObserver(private val fragment: ReportsFragment) : Observer<AuthResponse?> {
    override fun onChanged(response: AuthResponse?) {
        // A null response also takes the else branch, because a null status never equals "NOT OK"
        // under Kotlin's nullable equals.
        if (response?.status.equals("NOT OK")) {
            Log.e("AuthResponseHolding", response?.errorMessage.toString())

        } else {
            Log.e("AuthResponseHolding", response?.status.toString())
            val jObject = JSONObject(AesKotlin.decrypt(response?.data.toString(), AppConfig.ENCRYPTION_KEY))
            jObject.getJSONObject("Totalval")

            val result1: JSONArray = jObject.getJSONArray("HoldingVal")
            var total = 0.0
            var stringFinal = ""
            if (result1.length() > 0) {
                for (loopvar in 0..result1.length() - 1) {
                    val Jobject: JSONObject = result1.getJSONObject(loopvar)
                    val holdingVal: HoldingVal = Gson().fromJson(Jobject.toString(), HoldingVal::class.java)

                    // Net quantity = holding + BTST - used
                    var open = Integer.parseInt(Jobject.getString("Holdqty").replace(",", "")).toInt()
                    // Quantities arrive as text that may hold thousands separators, so commas are
                    // stripped before parsing. Example: Holdqty "1,000", Btst "50" and Usedqty
                    // "200" give 850, and with Ltp "12.5" the row adds 10625.0 to total.
                    open += Integer.parseInt(Jobject.getString("Btst").replace(",", "")).toInt()
                    open -= Integer.parseInt(Jobject.getString("Usedqty").replace(",", "")).toInt()
                    total += Jobject.getString("Ltp").replace(",", "").toDouble() * open
                    val ea = Jobject.getString("Ltp").replace(",", "").toDouble()
                    val sa = Jobject.getString("Price").replace(",", "").toDouble()
                    val ne = Jobject.getString("Ltp").replace(",", "").toFloat()
                    val st = Jobject.getString("Price").replace(",", "").toFloat()

                    val equ = open.toFloat()
                    val equ_1 = Jobject.getString("Price").replace(",", "").toFloat() * equ
                    Log.e("Equ" + loopvar, Jobject.getString("Price") + "*" + equ)
                    Log.e("Equ" + loopvar, equ_1.toString())
                    // Pick the exchange with the higher holding value
                    val betterRGroupOpt = if (Jobject.getString("NSEHOldingValue").toDouble() > Jobject.getString("BSEHOldingValue").toDouble()) {
                        // The first chosen pair is stored alone and each later one is appended
                        // after "&", so two rows give "E1|T1&E2|T2".
                        if (stringFinal.length > 0) "${stringFinal}&${Jobject.getString("Exch1")}|${Jobject.getString("Token1")}"
                        else "${Jobject.getString("Exch1")}|${Jobject.getString("Token1")}"
                    } else {
                        if (stringFinal.length > 0) "${stringFinal}&${Jobject.getString("Exch2")}|${Jobject.getString("Token2")}"
                        else "${Jobject.getString("Exch2")}|${Jobject.getString("Token2")}"
                    }
                    stringFinal = betterRGroupOpt
                }
                // Double.toString of zero is "0.0", so a zero total shows the literal "0.0". Any
                // other total, negative ones included, goes through AppUtils.myFormatter.
                if (total.toString() != "" && total.toString().length != 0 && total.toString() != "0.0" && total.toString() != "0.00") {
                    // fragment.view!! throws when the fragment no longer has a view; the safe call
                    // only skips a missing text view.
                    fragment.view!!.findViewById<AutofitTextView>(R.id.reportsHoldingsValue)?.text = AppUtils.myFormatter.format(total)
                } else {
                    fragment.view!!.findViewById<AutofitTextView>(R.id.reportsHoldingsValue)?.text = "0.0"
                }
            } else {
                fragment.view!!.findViewById<AutofitTextView>(R.id.reportsHoldingsValue)?.text = "0.0"
            }
        }
    }
}
