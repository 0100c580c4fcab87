/*
 * Checks one watchlist for a scrip after decrypting the server reply with AesKotlin and
 * AppConfig.ENCRYPTION_KEY. The field compared depends on the exchange: NSE matches against
 * symbolname, while BSE and any other exchange match against TradSym. answered() runs after the
 * status checks and in onFailure, so a caller counting replies is notified for non-200 replies,
 * non-"OK" statuses, JSON errors and failures alike.
 */
package calvano.tradingo.view.search

import android.util.Log
import com.google.gson.Gson
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import java.util.ArrayList
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import calvano.tradingo.model.AuthResponse

/**
 * Scans one watchlist's entries and adds watchlistName to containedList for every entry that
 * matches the scrip, then calls answered, also when the request fails.
 */
class WatchlistContainsCallback(
    private val gson: Gson,
    private val symbolNameFromQuotes: String,
    private val exchangeFromQuotes: String,
    private val containedList: ArrayList<String>,
    private val watchlistName: String,
    private val answered: () -> Unit
) : Callback<AuthResponse> {
    override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
        if (response.code() == 200) {
            if (response.body()!!.status == "OK") {
                val modelResponse = gson.fromJson(gson.toJson(response.body()), AuthResponse::class.java)
                try {
                    val decryptedResponse = AesKotlin.decrypt(modelResponse?.data!!.toString(), AppConfig.ENCRYPTION_KEY)

                    val obj = JSONObject(decryptedResponse)
                    val replyArray = obj.getJSONArray("values")

                    // Every matching entry adds the name again, so a watchlist holding the scrip
                    // twice appears twice in containedList.
                    for (j in 0 until replyArray.length()) {
                        val watchListResult = replyArray.getJSONObject(j)
                        Log.e("checkSymNameFromQuotes", symbolNameFromQuotes)
                        Log.e("checkSymbolName", watchListResult.getString("symbolname"))
                        Log.e("checkTradeSym", watchListResult.getString("TradSym"))
                        Log.e("checkExchange", exchangeFromQuotes)
                        // Example: with exchange "BSE" and symbol X, an entry whose TradSym is X
                        // matches even if its symbolname differs.
                        if (exchangeFromQuotes == "NSE") {
                            if (symbolNameFromQuotes == watchListResult.getString("symbolname")) {
                                containedList.add(watchlistName)
                            }
                        } else if (exchangeFromQuotes == "BSE") {
                            if (symbolNameFromQuotes == watchListResult.getString("TradSym")) {
                                containedList.add(watchlistName)
                            }
                        } else {
                            if (symbolNameFromQuotes == watchListResult.getString("TradSym")) {
                                containedList.add(watchlistName)
                            }
                        }
                    }

                } catch (e: JSONException) {

                }
            }
        }
        answered()
    }

    override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
        answered()
    }
}
