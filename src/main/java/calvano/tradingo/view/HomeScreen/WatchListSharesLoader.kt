/*
 * Decrypts a market-watch response, stores its "values" array, picks out near-expiry derivative
 * contracts and subscribes the whole list to live prices. load() writes into three lists owned by
 * the fragment (watchListDataList, expiryListFno, tokenListFno), which must already exist, and
 * into shared preferences keyed by the watch-list name and position. Every entry adds to a
 * subscription string and a symbol string. Only F&O entries that pass the expiry test reach the
 * fragment lists. The subscription string then goes to WebsocketClient with the stored session id
 * and user id.
 */
package calvano.tradingo.view.HomeScreen

import android.util.Log
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONObject
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.WatchListData
import calvano.tradingo.utils.WebsocketClient

internal class WatchListSharesLoader(
    private val fragment: Dashboard_Fragment,
    private val marketWatchListObject: AuthResponse?,
    private val mwName: String?,
    private val position: Int
) {

    fun load() {
        val sb = AesKotlin.decrypt(
            marketWatchListObject?.data!!.toString(),
            AppConfig.ENCRYPTION_KEY
        )!!
        // logs the decrypted payload in chunks of 1000 characters
        val result = sb.length / 1000
        // Example: a 2500-character payload gives result 2, logging [0,1000), [1000,2000) and
        // [2000,2500); an exact multiple such as 2000 ends with an empty chunk.
        if (result >= 0) {
            for (i in 0..result) {
                Log.v(
                    "<>>>>>>$i",
                    sb.substring(
                        i * 1000,
                        minOf((i + 1) * 1000, sb.length)
                    )
                )
            }
        }
        val response = AesKotlin.decrypt(
            marketWatchListObject?.data!!.toString(),
            AppConfig.ENCRYPTION_KEY
        )
        // Each element of "values" must have every key read below; getString throws JSONException
        // on a missing one, which stops the load part-way.
        val highChartData = JSONObject(response).getJSONArray("values")
        // If the fragment is detached, the method returns here before any list, later preference
        // or socket is touched; the array is saved under the watch-list name plus "Values".
        MyPref.setValueToSharedPrefrence(
            fragment.activity ?: return,
            "" + mwName + "Values",
            highChartData!!.toString()
        )
        var tokensHeader = ""
        var tradingSymbols = ""
        for (i in 0 until highChartData.length()) {
            val watchListObject = highChartData.getJSONObject(i)
            Log.e("WatchListObject", watchListObject.toString())
            Log.e(
                "CompAtWatchList at $i",
                "" + watchListObject.getString("symbolname") + "::" + watchListObject.getString("companyname") + "::" + watchListObject.getString(
                    "ltp"
                ) + "::" +
                        watchListObject.getString("close") + "::" + watchListObject.getString("Exchange") + "::" + watchListObject.getString(
                    "TradeVolume"
                ) + "::" +
                        watchListObject.getString("TradSym") + "::" + watchListObject.getString("PerChange") + "::" + watchListObject.getString(
                    "Change"
                ) + "::" + watchListObject.getString("token") + "::" + watchListObject.getString(
                    "ExchSeg"
                )
            )
            // Cash-segment entries (nse_cm, bse_cm) skip the expiry check entirely, as do entries
            // whose Expiry is "1 Jan, 1980", "31 Dec, 1979" or "null", but all of them still join
            // the subscription below.
            if (watchListObject.getString("ExchSeg") != "nse_cm" && watchListObject.getString("ExchSeg") != "bse_cm" && (watchListObject.getString(
                    "Expiry"
                ) != "1 Jan, 1980" && watchListObject.getString("Expiry") != "31 Dec, 1979") && watchListObject.getString(
                    "Expiry"
                ) != "null"
            ) {
                // Parsing uses English month abbreviations, matching the Expiry values.
                val date = SimpleDateFormat("dd MMM, yyyy", Locale.ENGLISH).parse(watchListObject.getString("Expiry"))
                val curDate = System.currentTimeMillis()
                Log.e(
                    "CurrentMillis>>>",
                    "" + curDate + "=======" + date.time
                )
                // F&O contracts whose expiry is less than seven days away
                if (date.time - System.currentTimeMillis() < 604800000) {
                    Log.e(
                        "FnoObject",
                        "" + (System.currentTimeMillis() - date.time.toDouble())
                    )
                    Log.e("FnoObject", watchListObject.toString())
                    Log.e("FnODate>>>", watchListObject!!.getString("Expiry"))
                    val watchListData = WatchListData(
                        watchListObject!!.getString("symbolname"),
                        watchListObject!!.getString("companyname"),
                        watchListObject!!.getString("ltp"),
                        watchListObject!!.getString("close"),
                        watchListObject!!.getString("Exchange"),
                        watchListObject!!.getString("TradeVolume"),
                        watchListObject!!.getString("TradSym"),
                        watchListObject!!.getString("PerChange"),
                        watchListObject!!.getString("Change"),
                        watchListObject!!.getString("token"),
                        watchListObject!!.getString("ExchSeg"),
                        false,
                        watchListObject!!.getString("ltp"),
                        watchListObject!!.getString("open"),
                        watchListObject!!.getString("Instrument")
                    )
                    // Tokens are deduplicated across repeated loads, and the three lists are
                    // appended together so that index i in each refers to the same contract.
                    if (!fragment.tokenListFno!!.contains(watchListObject!!.getString("token"))) {
                        fragment.watchListDataList!!.add(watchListData)
                        fragment.expiryListFno!!.add(watchListObject!!.getString("Expiry"))
                        fragment.tokenListFno!!.add(watchListObject!!.getString("token"))
                    }
                }
            }
            // Builds segment|token pairs joined by &, e.g. nse_cm|22 and then
            // nse_cm|22&nse_fo|345, for every entry, not only F&O ones.
            tokensHeader = if (tokensHeader!!.length > 0) "$tokensHeader&" + watchListObject!!.getString(
                "ExchSeg"
            ) + "|" + watchListObject!!.getString(
                "token"
            ) else watchListObject!!.getString("ExchSeg") + "|" + watchListObject!!.getString(
                "token"
            )
            // Symbols are joined by |, e.g. ABC and then ABC|XYZ.
            if (tradingSymbols.length > 0) tradingSymbols =
                "$tradingSymbols|" + watchListObject!!.getString("TradSym") else tradingSymbols =
                watchListObject!!.getString("TradSym")
            // The preference is rewritten on every pass, so it ends up holding the full symbol
            // string for this position.
            MyPref.setValueToSharedPrefrence(
                fragment.activity!!,
                "WatchListShare$position",
                tradingSymbols
            )
        }
        Log.e("ScripData", "" + tokensHeader)
        // With an empty values array, the header stays empty and is still passed to the socket
        // client.
        if (fragment.activity != null) {
            WebsocketClient.connect_to_server(
                fragment.activity!!,
                tokensHeader,
                MyPref.getValueFromSharedPrefrence(
                    fragment.activity!!,
                    "userSessionId"
                ),
                MyPref.getValueFromSharedPrefrence(
                    fragment.activity!!,
                    "userid"
                )
            )
        }
        Log.e(
            "watchListDataListSize",
            "" + fragment.watchListDataList!!.size
        )
        Log.e("expiryListFnoSize", "" + fragment.expiryListFno!!.size)
    }
}
