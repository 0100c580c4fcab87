/*
 * Reacts to an AuthResponse by decrypting its payload, parsing the "BotScrip" array into
 * TopBotScrip records, and keeping the NSE ones in the dashboard fragment's loosersList and
 * loosersTokenList. Every parsed scrip, NSE or not, also adds an "ExchSeg|Token" pair to a shared
 * subscription string. Two index scrips read from shared preferences are appended to that string
 * before the websocket client connects with the stored session and user ids. Finally the
 * rvGainerLoosers list is given a fresh adapter, and the ganerlooser container is shown or hidden
 * depending on whether either list has entries.
 */
package calvano.tradingo.view.HomeScreen

import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.calvano.trading.Adapter.GainnersLooserslistAdapter
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject
import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.TopBotScrip
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.WebsocketClient

/**
 * webSocketScripData is a mutable reference owned by the caller; it is never reset here, so any
 * text already in it is kept and new pairs are joined after it with '&'.
 */
class TopNBotObserver<T> (
    val webSocketScripData: Ref.ObjectRef<String>,
    private val dashboardFragment: Dashboard_Fragment,
    val data: String,
    val continuation: Continuation<*>
) : Observer<AuthResponse?> {

    override fun onChanged(it: AuthResponse?) {

        // A null emission throws NullPointerException at this check; a "NOT OK" status only logs
        // the error message and leaves the lists and views as they were.
        if (it!!.status.equals("NOT OK")) {
            Log.e("TopNres", "" + it.errorMessage.toString())
        } else {

            val gson = Gson()
            // Only loosersList is emptied before the rebuild; loosersTokenList and
            // webSocketScripData are not, so their contents build up across successful emissions.
            dashboardFragment.loosersList.clear()
            // The decrypted payload is held in a reference so the block below can read it.
            val objValue = Ref.ObjectRef<JSONObject>()
            // The payload goes through string interpolation, so a null data field is decrypted as
            // the text "null".
            objValue.element = AppConfig.getJSON_FromEncryptedString("${it.data}")
            // Decrypts the payload a second time only to log it.
            Log.e(
                "TopNres",
                AppConfig.getJSON_FromEncryptedString("" + it.data).toString()
            )
            // Any exception in this block lands in the catch below and hides the container.
            // Examples are a missing key in getString, which throws JSONException, or a detached
            // fragment hitting activity!!. Entries added to loosersList before the failure stay in
            // it.
            try {
                run {
                    // If the key is absent or not an array, no subscription or connection happens,
                    // but the list visibility check after this block still runs.
                    if (objValue.element.has("BotScrip")) {
                        val j = objValue.element.get("BotScrip")
                        if (j is JSONArray) {
                            val topGainersArray = objValue.element.getJSONArray("BotScrip")

                            Log.e("TOPGAINERARRAY", topGainersArray.toString())
                            for (i in 0 until topGainersArray.length()) {
                                val topGainerObject = topGainersArray.getJSONObject(i)
                                Log.e("Top OBJ " + i, topGainerObject.toString())

                                // Each field is read with getString and concatenated onto "" so it
                                // is always passed on as a String.
                                var gainerList = TopBotScrip(

                                    "" + topGainerObject.getString("TradSym"),
                                    "" + topGainerObject.getString("TradPrice"),
                                    "" + topGainerObject.getString("Change"),
                                    "" + topGainerObject.getString("PerChange"),
                                    "" + topGainerObject.getString("Exch"),
                                    "" + topGainerObject.getString("ExchSeg"),
                                    "" + topGainerObject.getString("Token"),
                                    "" + topGainerObject.getString("BodLot"),
                                    "" + topGainerObject.getString("MKTpro"),
                                    "" + topGainerObject.getString("TickSize"),
                                    "" + topGainerObject.getString("Multiplier"),
                                    "" + topGainerObject.getString("Dec_Precision"),
                                    "" + topGainerObject.getString("expdate"),
                                    "" + topGainerObject.getString("BestBuyPrice"),
                                    "" + topGainerObject.getString("BestBuySize"),
                                    "" + topGainerObject.getString("BestSellPrice"),
                                    "" + topGainerObject.getString("BestSellSize"),
                                    "" + topGainerObject.getString("Instrument"),
                                    "" + topGainerObject.getString("defmktproval"),
                                    "" + topGainerObject.getString("noMktPro"),
                                    "" + topGainerObject.getString("52_week_high"),
                                    ""  + topGainerObject.getString("52_week_low"),
                                    "" + topGainerObject.getString("ClosePrice"),
                                    "" + topGainerObject.getString("optionType"),
                                    ""  + topGainerObject.getString("strikePrice"),
                                    ""  + topGainerObject.getString("companyname"),
                                    ""  + topGainerObject.getString("volume"),
                                    ""  + topGainerObject.getString("Series") ,
                                    ""  + topGainerObject.getString("symbolname") ,
                                    ""  + topGainerObject.getString("Expiry")
                                )
                                // Only entries whose exch contains "NSE" go into the fragment's
                                // lists, but the subscription string below is extended for every
                                // entry.
                                if (gainerList.exch.contains("NSE")) {
                                    dashboardFragment.loosersList.add(gainerList)
                                    dashboardFragment.loosersTokenList.add(
                                        topGainerObject.getString(
                                            "Token"
                                        )
                                    )
                                }

                                // Pairs are joined with '&': starting empty, scrips with segments
                                // A and B and tokens 1 and 2 give "A|1", then "A|1&B|2".
                                if (webSocketScripData.element!!.length > 0) {
                                    webSocketScripData.element = webSocketScripData.element + '&' + topGainerObject.getString(
                                        "ExchSeg"
                                    ) + '|' + topGainerObject.getString(
                                        "Token"
                                    )
                                } else {
                                    webSocketScripData.element =
                                        topGainerObject.getString(
                                            "ExchSeg"
                                        ) + '|' + topGainerObject.getString(
                                            "Token"
                                        )
                                }
                            }
                            // the two index scrips are always subscribed as well
                            var ltpData =
                                AppUtils.getExchangeSegmenteByExchangeName(MyPref.getValueFromSharedPrefrence(dashboardFragment.activity!!, "FirstIndexExchange")) + '|' +
                                        MyPref.getValueFromSharedPrefrence(
                                            dashboardFragment.activity!!,
                                            "FirstIndexTK"
                                        ) + '&' +
                                        AppUtils.getExchangeSegmenteByExchangeName(MyPref.getValueFromSharedPrefrence(dashboardFragment.activity!!, "SecondIndexExchange")) + '|' +
                                        MyPref.getValueFromSharedPrefrence(
                                            dashboardFragment.activity!!,
                                            "SecondIndexTK"
                                        )
                            // The index pairs always come last: with "A|1" already present the
                            // result is "A|1&X|10&Y|20"; with nothing present it is just
                            // "X|10&Y|20".
                            webSocketScripData.element = if (webSocketScripData.element!!.length > 0) webSocketScripData.element + '&' + ltpData else ltpData


                            Log.e("WebSocketData>>>", webSocketScripData.element)
                            // Connects once per successful emission that holds a BotScrip array,
                            // using the full accumulated string plus the session id and user id
                            // from preferences.
                            WebsocketClient.connect_to_server(
                                dashboardFragment.activity!!,
                                webSocketScripData.element,
                                MyPref.getValueFromSharedPrefrence(dashboardFragment.activity!!, "userSessionId"),
                                MyPref.getValueFromSharedPrefrence(dashboardFragment.activity!!, "userid")
                            )
                        }
                    }
                }

                // The container is shown when either list has entries. The adapter built below is
                // always given gainersList under the "DASHBOARD GAINERS" label.
                if (dashboardFragment.gainersList.size > 0 || dashboardFragment.loosersList.size > 0) {
                    dashboardFragment.requireView().findViewById<RecyclerView>(R.id.rvGainerLoosers).adapter =
                        null // this will clear cache of adapter

                    // A new adapter instance is created and stored on the fragment on every
                    // qualifying emission.
                    dashboardFragment.gainnersLooserslistAdapter = GainnersLooserslistAdapter(
                        dashboardFragment.gainersList,
                        dashboardFragment,
                        "DASHBOARD GAINERS"
                    )
                    dashboardFragment.requireView().findViewById<RecyclerView>(R.id.rvGainerLoosers).adapter =
                        dashboardFragment.gainnersLooserslistAdapter

                    // The null check keeps a layout without this view from throwing here.
                    if (dashboardFragment.requireView().findViewById<LinearLayout>(R.id.ganerlooser) != null) {
                        dashboardFragment.requireView().findViewById<LinearLayout>(R.id.ganerlooser).visibility =
                            View.VISIBLE
                    }
                } else {
                    if (dashboardFragment.requireView().findViewById<LinearLayout>(R.id.ganerlooser) != null) {
                        dashboardFragment.requireView().findViewById<LinearLayout>(R.id.ganerlooser).visibility =
                            View.GONE
                    }
                }
            } catch (ex: Exception) {
                // On any failure the container is hidden, but the adapter stays as it was.
                if (dashboardFragment.requireView().findViewById<LinearLayout>(R.id.ganerlooser) != null) {
                    dashboardFragment.requireView().findViewById<LinearLayout>(R.id.ganerlooser).visibility =
                        View.GONE
                }
            }

        }
    }
}
