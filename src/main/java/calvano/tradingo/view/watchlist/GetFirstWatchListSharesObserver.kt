/*
 * Turns each watch list AuthResponse into the contents of the edit screen's RecyclerView. A failed
 * response hides the list and calls clearArrayList on watchList. A successful one is decrypted,
 * and each entry of its "values" array is appended to two parallel sets of lists on watchList
 * (plain and NonSwipable), added as a WatchListData and registered for feed filtering. All
 * ExchSeg|token pairs are then joined and passed to WebsocketClient.connect_to_server. Finally a
 * WatchListAdapterForEdit is installed over the plain lists, and the ItemTouchHelper is replaced.
 */
package calvano.tradingo.view.watchlist

import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.calvano.trading.Adapter.WatchListAdapterForEdit
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import org.json.JSONArray
import org.json.JSONObject
import calvano.tradingo.R
import calvano.tradingo.adapter.DragManageAdapter
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.WatchListData
import calvano.tradingo.utils.WebsocketClient

/**
 * watchList serves both as the owner of the views and lists being updated and as the Context for
 * layout managers, the toast, MyPref and the socket connection.
 */
internal class GetFirstWatchListSharesObserver(
    private val watchList: EditWatchList
) : Observer<AuthResponse?> {
    override fun onChanged(authResponse: AuthResponse?) {
        // Only this exact error text matches; any other wording falls through to the status check.
        // Neither failure branch touches scripsNotFoundEdit, so it keeps whatever visibility it
        // had.
        if (authResponse?.errorMessage
                .equals("Error converting value No Market Watch to type 'Calvano.Trading.Service.Entities.External.ThomsonReuters.MarketWatchValues'. Path 'values[0]', line 1, position 28. ")
        ) {
            watchList.findViewById<RecyclerView>(R.id.watchRecycleViewEdit).visibility =
                View.GONE
            Log.e("EEEEE", authResponse?.errorMessage.toString())
            watchList.clearArrayList()
        } else if (authResponse?.status.equals("NOT OK")) {
            watchList.findViewById<RecyclerView>(R.id.watchRecycleViewEdit).visibility =
                View.GONE
            Log.e("EEEEE", authResponse?.errorMessage.toString())
            watchList.clearArrayList()
        } else {
            watchList.findViewById<RecyclerView>(R.id.watchRecycleViewEdit).visibility =
                View.VISIBLE
            watchList.findViewById<LinearLayout>(R.id.scripsNotFoundEdit).visibility =
                View.GONE
            Log.e(
                "MarketWatchList",
                AppConfig.getJSON_FromEncryptedString(authResponse?.data.toString()).toString()
            )
            val gson = Gson()
            val jsonResponse =
                AppConfig.getJSON_FromEncryptedString(authResponse?.data.toString()).toString()
            // This decryption is used only to count the "values" entries; the rows themselves are
            // read from a second decryption further down.
            val json_object = JSONObject(jsonResponse)
            // getString then JSONArray means a missing "values" key or a value that is not array
            // text throws JSONException before anything is cleared.
            val values = json_object.getString("values")
            val valuesArray = JSONArray(values)
            // Only a non-empty "values" array rebuilds the rows. An empty one clears the existing
            // lists, hides the list and shows the toast.
            if (valuesArray.length() > 0) {
                // The !! operators throw if data is null or the decryption yields null.
                val decryptedResponse = AesKotlin.decrypt(
                    authResponse?.data!!.toString(),
                    AppConfig.ENCRYPTION_KEY
                )!!
                // Log the decrypted response in pieces of 1000 characters
                val chunkSize = 1000
                var chunkStart = 0
                // For a 2500-character response, arrayLength is 2, so i runs 0..2 and logs
                // characters 0–1000, 1000–2000 and 2000–2500; the chunkEnd clamp keeps the last
                // substring within the string.
                val arrayLength = decryptedResponse.length / chunkSize
                if (arrayLength >= 0) for (i in 0..arrayLength) {
                    val chunkEnd =
                        if ((chunkStart + chunkSize) > decryptedResponse.length) decryptedResponse.length
                        else chunkStart + chunkSize
                    Log.v("<>>>>>>" + i, decryptedResponse.toString().substring(chunkStart, chunkEnd))
                    chunkStart += chunkSize
                }
                var ScripData = ""
                // Runs before any append in the loop, so whatever clearArrayList resets is reset
                // before this response's rows are added.
                watchList.clearArrayList()
                val decryptedResponse1 =
                    AesKotlin.decrypt(authResponse?.data!!.toString(), AppConfig.ENCRYPTION_KEY)
                val jsonObject = JSONObject(decryptedResponse1)
                val jsonArray = jsonObject.getJSONArray("values")

                // Every field is read with getString, so an entry missing any of these keys throws
                // JSONException; entries before it have already been appended by then.
                for (i in 0 until jsonArray.length()) {
                    val jsonObject1 = jsonArray.getJSONObject(i)
                    Log.e(
                        "CompAtWatchList at " + i,
                        jsonObject1.getString("symbolname") + "::" + jsonObject1.getString("companyname") + "::" + jsonObject1.getString(
                            "ltp"
                        )
                                + "::" + jsonObject1.getString("close") + "::" + jsonObject1.getString(
                            "Exchange"
                        )
                                + "::" + jsonObject1.getString("TradeVolume") + "::" + jsonObject1.getString(
                            "TradSym"
                        )
                                + "::" + jsonObject1.getString("PerChange") + "::" + jsonObject1.getString(
                            "Change"
                        )
                                + "::" + jsonObject1.getString("token") +
                                "::" + jsonObject1.getString("ExchSeg")
                    )
                    // Each entry appends exactly once to every list, so the same index refers to
                    // the same entry in all of them.
                    watchList.symbolname.add(jsonObject1.getString("symbolname"))
                    watchList.companyname.add(jsonObject1.getString("companyname"))
                    // ltp is stored in high and close in low; the adapter receives them under
                    // those names.
                    watchList.high.add(jsonObject1.getString("ltp"))
                    watchList.low.add(jsonObject1.getString("close"))
                    watchList.exchange.add(jsonObject1.getString("Exchange"))
                    watchList.maxQty.add(jsonObject1.getString("TradeVolume"))
                    watchList.tradSym.add(jsonObject1.getString("TradSym"))
                    watchList.perChange.add(jsonObject1.getString("PerChange"))
                    watchList.change.add(jsonObject1.getString("Change"))
                    watchList.token.add(jsonObject1.getString("token"))
                    watchList.exchSeg.add(jsonObject1.getString("ExchSeg"))
                    // The NonSwipable lists receive the same eleven values, but only the plain
                    // lists are handed to the adapter below.
                    watchList.symbolnameNonSwipable.add(jsonObject1.getString("symbolname"))
                    watchList.companynameNonSwipable.add(jsonObject1.getString("companyname"))
                    watchList.highNonSwipable.add(jsonObject1.getString("ltp"))
                    watchList.lowNonSwipable.add(jsonObject1.getString("close"))
                    watchList.exchangeNonSwipable.add(jsonObject1.getString("Exchange"))
                    watchList.maxQtyNonSwipable.add(jsonObject1.getString("TradeVolume"))
                    watchList.tradSymNonSwipable.add(jsonObject1.getString("TradSym"))
                    watchList.perChangeNonSwipable.add(jsonObject1.getString("PerChange"))
                    watchList.changeNonSwipable.add(jsonObject1.getString("Change"))
                    watchList.tokenNonSwipable.add(jsonObject1.getString("token"))
                    watchList.exchSegNonSwipable.add(jsonObject1.getString("ExchSeg"))

                    // The arguments false and "" are the same for every entry. open and Instrument
                    // are read only here and are not kept in the parallel lists.
                    val watchListData = WatchListData(
                        jsonObject1.getString("symbolname"),
                        jsonObject1.getString("companyname"),
                        jsonObject1.getString("ltp"),
                        jsonObject1.getString("close"),
                        jsonObject1.getString("Exchange"),
                        jsonObject1.getString("TradeVolume"),
                        jsonObject1.getString("TradSym"),
                        jsonObject1.getString("PerChange"),
                        jsonObject1.getString("Change"),
                        jsonObject1.getString("token"),
                        jsonObject1.getString("ExchSeg"),
                        false,
                        "",
                        jsonObject1.getString("open"),
                        jsonObject1.getString("Instrument")
                    );

                    watchList.watchListDataList.add(watchListData)

                    // The first pair is stored bare and later pairs are prefixed with "&". For
                    // example, entries (X, 11) and (Y, 22) give "X|11&Y|22".
                    if (ScripData.isNotEmpty()) {
                        ScripData =
                            ScripData + "&" + jsonObject1.getString("ExchSeg") + "|" + jsonObject1.getString(
                                "token"
                            )
                    } else {
                        ScripData = jsonObject1.getString("ExchSeg") + "|" + jsonObject1.getString(
                            "token"
                        )
                    }
                    // The call runs once per entry, passing the token at index i of
                    // tokenNonSwipable.
                    watchList.setScripTokenForFeedFileter(
                        watchList.tokenNonSwipable[i].toString()
                    )
                }
                Log.e("ScripData", ScripData)
                // Connects once per successful response with every token in one string. MyPref
                // supplies the stored session id and user id.
                WebsocketClient.connect_to_server(
                    watchList,
                    ScripData,
                    MyPref.getValueFromSharedPrefrence(watchList, "userSessionId"),
                    MyPref.getValueFromSharedPrefrence(watchList, "userid")
                )
                watchList.findViewById<RecyclerView>(R.id.watchRecycleViewEdit).layoutManager =
                    LinearLayoutManager(watchList)
                val mLayoutManager = LinearLayoutManager(
                    watchList
                )
                watchList.findViewById<RecyclerView>(R.id.watchRecycleViewEdit).layoutManager =
                    mLayoutManager
                // The adapter gets the plain lists, not the NonSwipable copies, and watchList as
                // both of its last two arguments.
                val adapter = WatchListAdapterForEdit(
                    watchList.symbolname, watchList.companyname, watchList.high, watchList.low,
                    watchList.exchange,
                    watchList.maxQty, watchList.tradSym, watchList.perChange,
                    watchList.change, watchList.token,
                    watchList.exchSeg,
                    watchList,
                    watchList
                )
                val callback =
                    DragManageAdapter(adapter, watchList, ItemTouchHelper.DOWN, ItemTouchHelper.UP or ItemTouchHelper.DOWN)
                watchList.findViewById<RecyclerView>(R.id.watchRecycleViewEdit).adapter = adapter
                // Detaching the previous helper before creating a new one keeps repeated responses
                // from leaving several touch helpers attached to the same RecyclerView.
                watchList.helper?.attachToRecyclerView(null)
                // The new helper is built around the adapter just installed, so touch handling
                // works on the current rows.
                watchList.helper = ItemTouchHelper(SimpleItemTouchCallback(adapter, ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0))
                watchList.helper!!.attachToRecyclerView(watchList.findViewById(
                    R.id.watchRecycleViewEdit))
            } else {
                // Reached when "values" is an empty array. scripsNotFoundEdit stays hidden because
                // the outer branch already set it GONE.
                watchList.findViewById<RecyclerView>(R.id.watchRecycleViewEdit).visibility =
                    View.GONE
                watchList.clearArrayList()
                Toast.makeText(watchList, "Not Watch List Found", Toast.LENGTH_LONG).show()
            }
        }
    }
}
