/*
 * Handles the reply to a watchlist-names request made from SearchActivity. A "NOT OK" status runs
 * the session logout check and shows the error in a non-cancelable alert, replacing one known
 * server error text with a fixed empty-watchlist message. Otherwise the decrypted "values" array
 * supplies the watchlist names: items is refilled with them, a loading dialog opens, and
 * activity.isWatchlistContainsScrip is called once per name with the shared checkWatchlistContains
 * list. A counter bumped by each lookup's callback closes the loading dialog and opens the
 * multichoice dialog once the last lookup has answered.
 */
package calvano.tradingo.view.search

import android.content.Context
import android.content.DialogInterface
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.google.gson.Gson
import com.calvano.trading.Utils.AppConfig
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.utils.AppConfigJava

class WatchListCallback(
    private val activity: SearchActivity,
    private val gson: Gson,
    private val con: Context,
    private val items: ArrayList<String>,
    private val userId: String,
    private val symbolNameFromQuotes: String,
    private val exchangeFromQuotes: String
) : Callback<AuthResponse> {

    override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
        // Only a 200 reply with a body is handled; a "NOT OK" status shows its error
        // message.
        if (response.code() == 200) {
            if (response.body() != null) {
                val modelResponse = gson.fromJson(gson.toJson(response.body()), AuthResponse::class.java)
                if (modelResponse?.status == "NOT OK") {
                    AppConfig.checkSessionForLogout(activity)
                    // Exact string match, including the trailing space; any change in the server's
                    // wording falls through to the else branch, which shows the raw message
                    // instead.
                    if (modelResponse?.errorMessage == "Error converting value No Market Watch to type 'Calvano.Trading.Service.Entities.External.ThomsonReuters.MarketWatchValues'. Path 'values[0]', line 1, position 28. ") {
                        Log.e("UnblockUser", modelResponse?.errorMessage.toString())
                        val builder = AlertDialog.Builder(con)
                        builder.setMessage("Your watchlist is empty please add scrip on it.")
                            .setCancelable(false)
                            .setPositiveButton("OK", DialogInterface.OnClickListener { dialog, id -> })
                        val alert = builder.create()
                        alert.show()

                    } else {
                        Log.e("UnblockUser", modelResponse?.errorMessage.toString())
                        val builder = AlertDialog.Builder(con)
                        builder.setMessage(modelResponse?.errorMessage)
                            .setCancelable(false)
                            .setPositiveButton("OK", DialogInterface.OnClickListener { dialog, id -> })
                        val alert = builder.create()
                        alert.show()
                    }
                } else {
                    Log.e("WatchListResponse", AppConfig.getJSON_FromEncryptedString(modelResponse?.data.toString()).toString())
                    val gson = Gson()

                    val obj = JSONObject(AppConfig.getJSON_FromEncryptedString(modelResponse?.data.toString()).toString())
                    // The "values" entry is re-parsed from its string form into a JSONArray, and
                    // each element's toString() is used as a watchlist name.
                    val replyArray = JSONArray(obj.get("values").toString())

                    // An empty array only shows a toast: items keeps its previous contents and no
                    // dialog opens.
                    if (replyArray.length() <= 0)
                        Toast.makeText(con, "Not Watch List Found", Toast.LENGTH_LONG).show()
                    else {
                        items.clear()
                        // The loading dialog opens before any lookup is sent and stays up until
                        // the last lookup answers.
                        AppConfigJava.showLoadingDialog(con)

                        // Same length and order as replyArray, so index i here matches index i in
                        // items after the clear above.
                        val watchListNamesArray = arrayOfNulls<String>(replyArray.length())


                        val checkWatchlistContains = ArrayList<String>()
                        // Each lookup's callback increments this, and the dialog opens only when
                        // it equals replyArray.length(), e.g. on the third callback of three, so
                        // each lookup must call back exactly once.
                        var answered = 0

                        for (i in 0 until replyArray.length()) {
                            items.add(replyArray.get(i).toString())
                            watchListNamesArray[i] = replyArray.get(i).toString()
                            activity.isWatchlistContainsScrip(con,
                                userId,
                                replyArray.get(i).toString(),
                                symbolNameFromQuotes,
                                exchangeFromQuotes,
                                checkWatchlistContains) {
                                // The dialog reads checkWatchlistContains once every lookup above
                                // has answered, in whatever order they arrive.
                                if (++answered == replyArray.length()) {
                                    AppConfigJava.dismissLoadingDialog()
                                    Log.e("BooleanArray---", checkWatchlistContains.toString())
                                    AppConfigJava.showMultichoiceWatchlist(con, watchListNamesArray, checkWatchlistContains)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Logs and tells the user; the loading dialog has not been opened on this path, so there
     * is nothing to dismiss.
     */
    override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
        Log.e("getMarketWatchList", "Error")
        Toast.makeText(con, "Unable to load watch list, please try again.", Toast.LENGTH_LONG).show()
    }
}
