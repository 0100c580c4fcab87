/*
 * Observer that turns a watch-list AuthResponse into screen state on the target WatchList. A
 * matched error message or a "NOT OK" status hides the list. Otherwise it decrypts the data and
 * reads its "values" array: an empty array shows the not-found view. Each element is added to the
 * target's parallel string lists, their NonSwipable copies and watchListDataList. It then joins
 * every element's ExchSeg|token into one string, opens the websocket with it, and binds a normal
 * or an editable adapter depending on target.typeOfList.
 */
package calvano.tradingo.view.watchlist

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.calvano.trading.Adapter.NormalWatchListAdapter
import com.calvano.trading.Adapter.WatchListAdapterForEdit
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import org.json.JSONArray
import org.json.JSONObject
import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.Interface.OnStartDragListener
import calvano.tradingo.R
import calvano.tradingo.adapter.DragManageAdapter
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.WatchListData
import calvano.tradingo.utils.WebsocketClient

internal class FirstWatchListSharesObserver(private val target: WatchList) : Observer<AuthResponse> {

    override fun onChanged(authResponse: AuthResponse?) {
        // Exact string match on the error message. A null response or message fails the match (the
        // nullable equals gives false) and falls through to the status check.
        if (authResponse?.errorMessage.equals("Error converting value No Market Watch to type 'Calvano.Trading.Service.Entities.External.ThomsonReuters.MarketWatchValues'. Path 'values[0]', line 1, position 28. ")) {
            // Only the list is hidden in both error branches; scripsNotFound keeps whatever
            // visibility it already had.
            target.findViewById<RecyclerView>(R.id.watchRecycleView).visibility = View.GONE
        } else if (authResponse?.status.equals("NOT OK")) {
            target.findViewById<RecyclerView>(R.id.watchRecycleView).visibility = View.GONE
        } else {
            target.findViewById<RecyclerView>(R.id.watchRecycleView).visibility = View.VISIBLE
            target.findViewById<LinearLayout>(R.id.scripsNotFound).visibility = View.GONE
            Log.e("MarketWatchList", AppConfig.getJSON_FromEncryptedString(authResponse?.data.toString()).toString())
            val gson = Gson()
            // AppConfig decrypts the payload into JSON. "values" is read as a string and reparsed
            // as an array here only to test for emptiness; a missing key throws JSONException.
            val json = AppConfig.getJSON_FromEncryptedString(authResponse?.data.toString()).toString()
            var jsonObject: JSONObject = JSONObject(json)
            val values = jsonObject.getString("values")
            val jsonOBJARR = JSONArray(values)
            // An empty array clears the target's lists, so stale rows from an earlier response
            // vanish, and swaps the list for the not-found layout.
            if (jsonOBJARR.length() <= 0) {
                Toast.makeText(target, "Not Watch List Found", Toast.LENGTH_LONG).show()
                target.clearArrayList()
                target.findViewById<RecyclerView>(R.id.watchRecycleView).visibility = View.GONE
                target.findViewById<LinearLayout>(R.id.scripsNotFound).visibility = View.VISIBLE
            } else {
                // The same payload is decrypted again with AesKotlin; the !! throws if decryption
                // returns null.
                var text = AesKotlin.decrypt(authResponse?.data!!.toString(), AppConfig.ENCRYPTION_KEY)!!
                // Log the decrypted payload in chunks of 1000 characters
                val length = text.length / 1000

                // The range is inclusive, so it runs text.length / 1000 + 1 times. With 2500
                // characters: length 2 gives [0,1000), [1000,2000) and [2000,2500). With exactly
                // 2000 the last pass has start = end = 2000 and logs an empty string.
                for (index in 0..length) {
                    val start = index * 1000
                    var end = (index + 1) * 1000
                    end =
                        if (end > text.length) text.length else end

                    Log.v("<>>>>>>" + index, text.substring(start, end))
                }
                // The lists are emptied before appending so that index i means the same row in
                // every list and repeated responses do not stack duplicates.
                target.clearArrayList()
                var decryptedJson = AesKotlin.decrypt(authResponse?.data!!.toString(), AppConfig.ENCRYPTION_KEY)
                var jsonOBJ = JSONObject(decryptedJson)
                val jsonOBJARR = jsonOBJ.getJSONArray("values")
                var scripData = ""
                // Any missing key makes getString throw, which stops the loop; rows added before
                // that stay in the lists.
                for (i in 0 until jsonOBJARR.length()) {
                    val jsonOBJITT = jsonOBJARR.getJSONObject(i)
                    Log.e("WatchListObject", jsonOBJITT.toString())
                    Log.e(
                        "CompAtWatchList at $i",
                        jsonOBJITT.getString("symbolname") + "::" +
                                jsonOBJITT.getString("companyname") + "::" +
                                jsonOBJITT.getString("ltp") + "::" +
                                jsonOBJITT.getString("close") + "::" +
                                jsonOBJITT.getString("Exchange") + "::" +
                                jsonOBJITT.getString("TradeVolume") + "::" +
                                jsonOBJITT.getString("TradSym") + "::" +
                                jsonOBJITT.getString("PerChange") + "::" +
                                jsonOBJITT.getString("Change") + "::" +
                                jsonOBJITT.getString("token") + "::" +
                                jsonOBJITT.getString("ExchSeg")
                    )
                    // These lists are parallel, one entry per element in array order. Note that
                    // "ltp" goes into high and "close" into low.
                    target.symbolname.add(jsonOBJITT.getString("symbolname"))
                    target.companyname.add(jsonOBJITT.getString("companyname"))
                    target.high.add(jsonOBJITT.getString("ltp"))
                    target.low.add(jsonOBJITT.getString("close"))
                    target.exchange.add(jsonOBJITT.getString("Exchange"))
                    target.maxQty.add(jsonOBJITT.getString("TradeVolume"))
                    target.tradSym.add(jsonOBJITT.getString("TradSym"))
                    target.perChange.add(jsonOBJITT.getString("PerChange"))
                    target.change.add(jsonOBJITT.getString("Change"))
                    target.token.add(jsonOBJITT.getString("token"))
                    target.exchSeg.add(jsonOBJITT.getString("ExchSeg"))

                    // The same eleven values are also kept in the NonSwipable lists; the edit
                    // adapter below receives only the first set.
                    target.symbolnameNonSwipable.add(jsonOBJITT.getString("symbolname"))
                    target.companynameNonSwipable.add(jsonOBJITT.getString("companyname"))
                    target.highNonSwipable.add(jsonOBJITT.getString("ltp"))
                    target.lowNonSwipable.add(jsonOBJITT.getString("close"))
                    target.exchangeNonSwipable.add(jsonOBJITT.getString("Exchange"))
                    target.maxQtyNonSwipable.add(jsonOBJITT.getString("TradeVolume"))
                    target.tradSymNonSwipable.add(jsonOBJITT.getString("TradSym"))
                    target.perChangeNonSwipable.add(jsonOBJITT.getString("PerChange"))
                    target.changeNonSwipable.add(jsonOBJITT.getString("Change"))
                    target.tokenNonSwipable.add(jsonOBJITT.getString("token"))
                    target.exchSegNonSwipable.add(jsonOBJITT.getString("ExchSeg"))
                    // The constructor is positional. false and "" are fixed for every row, and
                    // "open" and "Instrument" are read only here, not into the parallel lists.
                    var watchListData = WatchListData(
                        jsonOBJITT.getString("symbolname"),
                        jsonOBJITT.getString("companyname"),
                        jsonOBJITT.getString("ltp"),
                        jsonOBJITT.getString("close"),
                        jsonOBJITT.getString("Exchange"),
                        jsonOBJITT.getString("TradeVolume"),
                        jsonOBJITT.getString("TradSym"),
                        jsonOBJITT.getString("PerChange"),
                        jsonOBJITT.getString("Change"),
                        jsonOBJITT.getString("token"),
                        jsonOBJITT.getString("ExchSeg"),
                        false,
                        "",
                        jsonOBJITT.getString("open"),
                        jsonOBJITT.getString("Instrument")
                    )
                    target.watchListDataList.add(watchListData)
                    // Builds an &-separated list of ExchSeg|token pairs. For two elements (seg1,
                    // tok1) and (seg2, tok2) the result is "seg1|tok1&seg2|tok2". An empty array
                    // never reaches here, so scripData is never empty at the connect call.
                    if (scripData.length > 0) {
                        scripData = scripData + "&" + jsonOBJITT.getString("ExchSeg") + "|" + jsonOBJITT.getString("token")
                    } else {
                        scripData = jsonOBJITT.getString("ExchSeg") + "|" + jsonOBJITT.getString("token")
                    }
                }

                Log.e("ScripData", scripData)
                // The subscription string goes to the websocket together with the session id and
                // user id read from shared preferences under those keys.
                WebsocketClient.connect_to_server(
                    target,
                    scripData,
                    MyPref.getValueFromSharedPrefrence(target, "userSessionId"),
                    MyPref.getValueFromSharedPrefrence(target, "userid")
                )
                // Only the exact value "normal" selects the read-only adapter over
                // watchListDataList; any other value, null included, takes the editable path.
                if (target.typeOfList.equals("normal")) {
                    target.findViewById<RecyclerView>(R.id.watchRecycleView).setLayoutManager(LinearLayoutManager(target))
                    target.adapterNormal = NormalWatchListAdapter(target.watchListDataList, target)
                    target.findViewById<RecyclerView>(R.id.watchRecycleView).setAdapter(target.adapterNormal)
                } else {
                    target.findViewById<RecyclerView>(R.id.watchRecycleView).setLayoutManager(LinearLayoutManager(target))
                    val recyclerView = target.findViewById(R.id.watchRecycleView) as RecyclerView
                    recyclerView.layoutManager = LinearLayoutManager(target)
                    // The editable adapter is built from the swipable parallel lists, and target
                    // is passed for both of the last two parameters.
                    val listAdapter = WatchListAdapterForEdit(
                        target.symbolname,
                        target.companyname,
                        target.high,
                        target.low,
                        target.exchange, target.maxQty, target.tradSym, target.perChange, target.change, target.token, target.exchSeg,
                        target,
                        target
                    )
                    val adapter = DragManageAdapter(listAdapter, target, 2, 3)
                    recyclerView.adapter = listAdapter

                    val callback = SimpleItemTouchCallback(listAdapter, 3, 0)
                    // The helper is stored on target, and the !! relies on that assignment just
                    // before. It is attached to the same RecyclerView the adapter was set on.
                    target.helper = ItemTouchHelper(callback)
                    target.helper!!.attachToRecyclerView(target.findViewById(R.id.watchRecycleView))
                }
            }
        }
    }
}
