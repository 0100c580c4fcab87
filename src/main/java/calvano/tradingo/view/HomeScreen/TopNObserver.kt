/*
 * Turns a top-scrip result into the dashboard's gainer list and a web socket subscription string,
 * then hands that string back to the fragment on the main thread. The observer writes straight
 * into lists owned by the fragment and into a string reference shared with its creator. It
 * decrypts the payload to JSON, reads the "TopScrip" array, builds one TopBotScrip for each
 * element, and then calls getTopnAndSetToUI.
 */
package calvano.tradingo.view.HomeScreen

import android.util.Log
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.calvano.trading.Utils.AppConfig
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.TopBotScrip

/**
 * webSocketScripData is an ObjectRef, so appends made here can be seen by whoever holds the same
 * reference.
 */
class TopNObserver(val fragment: Dashboard_Fragment, val webSocketScripData: Ref.ObjectRef<String>) : Observer<AuthResponse?> {
    override fun onChanged(response: AuthResponse?) {
        // Only "NOT OK" is treated as a failure, and a null response throws at the non-null
        // assertion.
        if (response!!.status.equals("NOT OK")) {
            Log.e("TopN res", response.errorMessage.toString())
        } else {
            var gson = Gson()
            // All four lists are cleared before they are rebuilt, so a repeated emission replaces
            // the previous contents instead of adding duplicates to them.
            fragment.gainersList.clear()
            fragment.loosersList.clear()
            fragment.gainersTokenList.clear()
            fragment.loosersTokenList.clear()
            val encryptedString: JSONObject = AppConfig.getJSON_FromEncryptedString(response.data.toString())
            try {
                val ScripToArray = encryptedString.getJSONArray("TopScrip")
                Log.e("TOP ARRAY", ScripToArray.toString())
                // An empty array leaves the lists empty and the subscription string unchanged.
                for (i in 0 until ScripToArray.length()) {
                    val scripJsonObject = ScripToArray.getJSONObject(i)
                    Log.e("Top OBJ $i", scripJsonObject.toString())
                    // optString returns an empty string for a missing key, so every field is a
                    // non-null String. Building the object therefore never fails on an absent key.
                    val topScrip = TopBotScrip(
                        "" + scripJsonObject.optString("TradSym"),
                        "" + scripJsonObject.optString("TradPrice"),
                        "" + scripJsonObject.optString("Change"),
                        "" + scripJsonObject.optString("PerChange"),
                        "" + scripJsonObject.optString("Exch"),
                        "" + scripJsonObject.optString("ExchSeg"),
                        "" + scripJsonObject.optString("Token"),
                        "" + scripJsonObject.optString("BodLot"),
                        "" + scripJsonObject.optString("MKTpro"),
                        "" + scripJsonObject.optString("TickSize"),
                        "" + scripJsonObject.optString("Multiplier"),
                        "" + scripJsonObject.optString("Dec_Precision"),
                        "" + scripJsonObject.optString("expdate"),
                        "" + scripJsonObject.optString("BestBuyPrice"),
                        "" + scripJsonObject.optString("BestBuySize"),
                        "" + scripJsonObject.optString("BestSellPrice"),
                        "" + scripJsonObject.optString("BestSellSize"),
                        "" + scripJsonObject.optString("Instrument"),
                        "" + scripJsonObject.optString("defmktproval"),
                        "" + scripJsonObject.optString("noMktPro"),
                        "" + scripJsonObject.optString("52_week_high"),
                        "" + scripJsonObject.optString("52_week_low"),
                        "" + scripJsonObject.optString("ClosePrice"),
                        "" + scripJsonObject.optString("optionType"),
                        "" + scripJsonObject.optString("strikePrice"),
                        "" + scripJsonObject.optString("companyname"),
                        "" + scripJsonObject.optString("volume"),
                        "" + scripJsonObject.optString("Series"),
                        "" + scripJsonObject.optString("symbolname"),
                        "" + scripJsonObject.optString("Expiry")
                    )
                    // This is a substring test, so any exchange value that contains "NSE"
                    // qualifies.
                    if (topScrip.exch.contains("NSE")) {
                        fragment.gainersList.add(topScrip)
                        // Unlike the optString calls above, getString throws when "Token" is
                        // missing, and control then jumps to the catch block.
                        fragment.gainersTokenList.add(scripJsonObject.getString("Token"))
                    }
                    // Web socket subscription string: "ExchSeg|Token" entries joined by '&'
                    if (webSocketScripData.element.length > 0) {
                        webSocketScripData.element += "&" + scripJsonObject.getString("ExchSeg") + "|" + scripJsonObject.getString("Token")
                    } else {
                        webSocketScripData.element = scripJsonObject.getString("ExchSeg") + "|" + scripJsonObject.getString("Token")
                    }
                }
            } catch (e: Exception) {
                val layout = fragment.view!!.findViewById<LinearLayout>(R.id.ganerlooser)
                layout?.visibility = android.view.View.GONE
            }
            // This call runs even after the catch block, and it receives whatever subscription
            // string has been built by then.
            GlobalScope.launch(Dispatchers.Main, CoroutineStart.DEFAULT, {
                fragment.getTopnAndSetToUI(webSocketScripData.element)
            })
        }
    }
}
