/*
 * Turns a market-watch response into the watch-list screen of the owning fragment. On success the
 * payload is decrypted and parsed. Each row is copied into the owner's parallel string lists, a
 * second set of NonSwipable lists and a list of WatchListData objects. A websocket subscription
 * string is built from the rows plus two index entries kept in shared preferences. The websocket
 * is then connected, the subscription is sent after a delay, and either a read-only adapter or an
 * editable one with long-press drag reordering is installed.
 */
package calvano.tradingo.view.HomeScreen

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton
import com.google.gson.Gson
import com.calvano.trading.Adapter.NormalWatchListAdapter
import com.calvano.trading.Adapter.WatchListAdapterForEdit
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref

import org.json.JSONArray
import org.json.JSONObject
import java.util.Collections

import calvano.tradingo.R
import calvano.tradingo.adapter.DragManageAdapter
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.WatchListData
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.Log
import calvano.tradingo.utils.WebsocketClient

/**
 * Keeps no state of its own: every emission writes into the owner fragment's lists, views and
 * adapter fields. The owner's view must exist when onChanged runs, or requireView throws and the
 * outer catch only clears the lists.
 */
internal class FirstWatchListSharesObserver(private val owner: WatchList_Fragment):
    Observer<AuthResponse> {override fun onChanged(response: AuthResponse?) {
        try {

            // An exact match on this server error text hides the list and returns early, without
            // clearing the lists or showing the not-found layout. A null response gives a null
            // receiver here, which Kotlin's String?.equals compares as false, so it falls through.
            if (response?.errorMessage.equals("Error converting value No Market Watch to type 'Calvano.Trading.Service.Entities.External.ThomsonReuters.MarketWatchValues'. Path 'values[0]', line 1, position 28. ")) {
                val view = owner.requireView().findViewById<RecyclerView>(R.id.watchRecycleView)
                view.visibility = View.GONE
                return
            }
            // A "NOT OK" status only hides the list and leaves the lists and the not-found layout
            // as they were. A null status goes to the else branch, where the payload text becomes
            // "null".
            if (response?.status.equals("NOT OK")) {
                val view = owner.requireView().findViewById<RecyclerView>(R.id.watchRecycleView)
                view.visibility = View.GONE
            } else {
                val view = owner.requireView().findViewById<RecyclerView>(R.id.watchRecycleView)
                view.visibility = View.VISIBLE
                val view1 = owner.requireView().findViewById<LinearLayout>(R.id.scripsNotFound)
                view1.visibility = View.GONE
                Log.e("GetMarketWatch",AppConfig.getJSON_FromEncryptedString(response?.data.toString()).toString())
                val gson = Gson()
                val JSONString =
                    AppConfig.getJSON_FromEncryptedString(response?.data.toString()).toString()
                // This AppConfig decryption is used only for logging and the empty check. The rows
                // themselves are read from a second decryption with AesKotlin below.
                val jObj = JSONObject(JSONString)
                // "values" is read as a string and then parsed as an array. An empty array shows
                // a toast, clears the owner's lists and shows the not-found layout.
                val obj = jObj.getString("values")

                val jsonarray = JSONArray(obj)

                if (jsonarray.length() <= 0) {
                    Toast.makeText(owner.requireActivity(), "Not Watch List Found", Toast.LENGTH_LONG).show()
                    owner.clearArrayList()
                    view.visibility = View.GONE
                    view1.visibility = View.VISIBLE
                } else {
                    // This decryption feeds only the chunked log. The !! throws when data is null,
                    // and the outer catch then clears the lists.
                    var object_string = AesKotlin.decrypt(response?.data!!.toString(), AppConfig.ENCRYPTION_KEY)

                    // Log the decrypted payload in chunks of 1000 characters
                    val length = object_string!!.length / 1000
                    var start = 0
                    var end = 1000

                    // Always true, since length is a non-negative quotient. For example, 2500
                    // characters give length 2, so the loop logs [0,1000), [1000,2000) and
                    // [2000,2500) and stops when i equals 2. Exactly 2000 characters also give 2,
                    // and the last pass logs an empty substring from 2000 to 2000.
                    if (length >= 0) {
                        var i = 0
                        while (true) {
                            start = i * 1000
                            end = (i + 1) * 1000
                            if (end > object_string!!.length) {
                                end = object_string!!.length
                            }
                            Log.v("<>>>>>>$i", object_string!!.substring(start, end))
                            if (i == length) {
                                break
                            }
                            ++i
                        }
                    }

                    // Cleared before refilling, so rows from a previous emission do not stay in
                    // front of the new ones.
                    owner.clearArrayList()

                    object_string = AesKotlin.decrypt(response?.data!!.toString(), AppConfig.ENCRYPTION_KEY)

                    val jObjs = JSONObject(object_string)
                    val obj2 = jObjs.getJSONArray("values")

                    // Reset so each emission builds its subscription from scratch. Rows are joined
                    // as segment|token with "&" between them, so rows (X,11) and (Y,22) give
                    // "X|11&Y|22".
                    webSocketScripData = ""
                    for (i in 0 until obj2.length()) {
                        val jO = obj2.getJSONObject(i)
                        Log.e("WatchListObject", jO.toString())
                        Log.e("Change>>>", jO.getString("Change") + ":::" + jO.getString("symbolname"))
                        Log.e("CompAtWatchList at " + i, jO.getString("symbolname") + "::" + jO.getString("companyname") + "::" + jO.getString("ltp") + "::" + jO.getString("close") + "::" + jO.getString("Exchange") + "::" + jO.getString("TradeVolume") + "::" + jO.getString("TradSym") + "::" + jO.getString("PerChange") + "::" + jO.getString("Change") + "::" + jO.getString("token") + "::" + jO.getString("ExchSeg"))

                        // Each row adds exactly one entry to every list here, which keeps the
                        // parallel lists index-aligned. A missing key throws, and the outer catch
                        // clears the partly filled lists.
                        owner.symbolname.add(jO.getString("symbolname"))
                        owner.companyname.add(jO.getString("companyname"))
                        owner.high.add(jO.getString("ltp"))
                        owner.low.add(jO.getString("close"))
                        owner.exchange.add(jO.getString("Exchange"))
                        owner.maxQty.add(jO.getString("TradeVolume"))
                        owner.tradSym.add(jO.getString("TradSym"))
                        owner.perChange.add(jO.getString("PerChange"))
                        owner.change.add(jO.getString("Change"))
                        owner.token.add(jO.getString("token"))
                        owner.exchSeg.add(jO.getString("ExchSeg"))

                        // The NonSwipable lists get the same eleven fields plus "open", twelve
                        // entries per row. The drag handler below does not reorder them.
                        owner.symbolnameNonSwipable.add(jO.getString("symbolname"))
                        owner.companynameNonSwipable.add(jO.getString("companyname"))
                        owner.highNonSwipable.add(jO.getString("ltp"))
                        owner.lowNonSwipable.add(jO.getString("close"))
                        owner.exchangeNonSwipable.add(jO.getString("Exchange"))
                        owner.maxQtyNonSwipable.add(jO.getString("TradeVolume"))
                        owner.tradSymNonSwipable.add(jO.getString("TradSym"))
                        owner.perChangeNonSwipable.add(jO.getString("PerChange"))
                        owner.changeNonSwipable.add(jO.getString("Change"))
                        owner.tokenNonSwipable.add(jO.getString("token"))
                        owner.exchSegNonSwipable.add(jO.getString("ExchSeg"))
                        owner.openNonSwipable.add(jO.getString("open"))

                        // "Instrument" is read only here, so a row without it throws after all its
                        // string lists already got their entries. The outer catch then clears
                        // them.
                        var watchListData: WatchListData = WatchListData(
                            jO.getString("symbolname"),
                            jO.getString("companyname"),
                            jO.getString("ltp"),
                            jO.getString("close"),
                            jO.getString("Exchange"),
                            jO.getString("TradeVolume"),
                            jO.getString("TradSym"),
                            jO.getString("PerChange"),
                            jO.getString("Change"),
                            jO.getString("token"),
                            jO.getString("ExchSeg"),
                            false,
                            "",
                            jO.getString("open"),
                            jO.getString("Instrument")
                        )
                        // The normal adapter shows watchListDataList, while the edit adapter works
                        // on the parallel lists instead.
                        owner.watchListDataList.add(watchListData)

                        if (webSocketScripData.length > 0) {
                            webSocketScripData = "$webSocketScripData&${jO.getString("ExchSeg")}|${jO.getString("token")}"
                        } else {
                            webSocketScripData = "${jO.getString("ExchSeg")}|${jO.getString("token")}"
                        }
                    }

                    Log.e("ScripData", webSocketScripData)

                    // Adds the two index entries from shared preferences, each as segment|token,
                    // with exchange names converted to segments by AppUtils. With the rows above
                    // and indexes (S1,10) and (S2,20), the result is "X|11&Y|22&S1|10&S2|20".
                    val matSym =
                        AppUtils.getExchangeSegmenteByExchangeName(MyPref.getValueFromSharedPrefrence(owner.requireActivity(), "FirstIndexExchange")) + "|" + MyPref.getValueFromSharedPrefrence(owner.requireActivity(), "FirstIndexTK") + "&" + AppUtils.getExchangeSegmenteByExchangeName(
                            MyPref.getValueFromSharedPrefrence(owner.requireActivity(), "SecondIndexExchange")
                        ) + "|" + MyPref.getValueFromSharedPrefrence(owner.requireActivity(), "SecondIndexTK")
                    webSocketScripData = "$webSocketScripData&$matSym"
                    Log.e("WebSocketData>>>", webSocketScripData)
                    // Connects with the session id and user id stored in shared preferences. The
                    // task below separately sends the subscription string once the socket is open.
                    WebsocketClient.connect_to_server(
                        owner.requireActivity(),
                        webSocketScripData,
                        MyPref.getValueFromSharedPrefrence(owner.requireActivity(), "userSessionId"),
                        MyPref.getValueFromSharedPrefrence(owner.requireActivity(), "userid")
                    )
                    // After 500 ms the subscription is sent only if the connection is open by
                    // then, and this path does not retry. The variable is read when the task runs,
                    // so a newer emission within those 500 ms sends its own string.
                    Handler(Looper.getMainLooper()).postDelayed(
                        Runnable {
                            if (webSocketScripData.length > 0) {
                                if (WebsocketClient.mWebSocketClient.connection.isOpen) {
                                    WebsocketClient.mWebSocketClient.send(webSocketScripData)
                                }
                            }
                        },
                        500
                    )
                    // Only the activity check can realistically skip this block. requireView
                    // throws rather than returning null when the view is gone, and the outer catch
                    // handles that.
                    if (
                        owner.requireView().findViewById<RecyclerView>(R.id.watchRecycleView) !== null &&
                        owner.activity != null
                    ) {
                        // Failures while building the skeleton or adapters are only logged here.
                        // Unlike the outer catch, this does not clear the lists.
                        try {
                            // The cast throws if the view is missing or is not a Skeleton, which
                            // skips all adapter setup below. On success the value is at once
                            // replaced by the skeleton built on the RecyclerView.
                            owner.skeleton = owner.requireActivity().findViewById<View>(R.id.skeletonLayoutWatchlist) as Skeleton
                            owner.skeleton = owner.requireView().findViewById<RecyclerView>(R.id.watchRecycleView).applySkeleton(
                                R.layout.watchlist_skelton_row
                            )

                            owner.skeleton.maskCornerRadius = 8f
                            owner.skeleton.showSkeleton()

                            // Any typeOfList other than "normal" takes the edit branch with drag
                            // reordering.
                            if (owner.typeOfList == "normal") {
                                owner.requireView().findViewById<RecyclerView>(R.id.watchRecycleView).setLayoutManager(LinearLayoutManager(owner.requireActivity()))
                                owner.adapterNormal = NormalWatchListAdapter(owner.watchListDataList, owner)
                                owner.requireView().findViewById<RecyclerView>(R.id.watchRecycleView).adapter = owner.adapterNormal
                                // The sort runs after the adapter is attached, and the adapter is
                                // told to refresh 200 ms later.
                                owner.sortWatchListByPositon()
                                Handler().postDelayed(
                                    {
                                        owner.adapterNormal!!.notifyDataSetChanged()
                                    },
                                    200
                                )
                            } else {
                                owner.requireView().findViewById<RecyclerView>(R.id.watchRecycleView).setLayoutManager(LinearLayoutManager(owner.requireActivity()))

                                val layoutManager = LinearLayoutManager(owner.requireActivity())
                                owner.requireView().findViewById<RecyclerView>(R.id.watchRecycleView).setLayoutManager(layoutManager)

                                // The edit adapter is given the eleven parallel lists, which are
                                // the same lists onMove reorders, and the owner twice.
                                val adapter: WatchListAdapterForEdit = WatchListAdapterForEdit(
                                    owner.symbolname,
                                    owner.companyname,
                                    owner.high,
                                    owner.low,
                                    owner.exchange,
                                    owner.maxQty,
                                    owner.tradSym,
                                    owner.perChange,
                                    owner.change,
                                    owner.token,
                                    owner.exchSeg,
                                    owner,
                                    owner
                                )
                                DragManageAdapter(
                                    adapter,
                                    owner.requireActivity(),
                                    2, 3
                                )

                                owner.requireView().findViewById<RecyclerView>(R.id.watchRecycleView).setAdapter(adapter)

                                // Calling ItemTouchHelper Constructor
                                val callback: ItemTouchHelper.Callback =
                                    object :
                                        ItemTouchHelper.SimpleCallback(
                                            3, 0
                                        ) {
                                        // Drag flags 3 are ItemTouchHelper.UP (1) | DOWN (2), and
                                        // swipe flags 0 disable swiping. The backing lists are
                                        // reordered here before the move is notified.
                                        override fun onMove(
                                            recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder
                                        ): Boolean {
                                            // ItemTouchHelper calls onMove for each step a dragged
                                            // row passes, so swapping adjacent positions acts as a
                                            // move. Dragging row 0 to 2 in A, B, C arrives as 0→1
                                            // then 1→2, giving B, C, A. All eleven lists are
                                            // swapped together to stay index-aligned, while
                                            // watchListDataList and the NonSwipable lists keep
                                            // their old order.
                                            val from = viewHolder.adapterPosition
                                            val to = target.adapterPosition
                                            listOf(
                                                owner.symbolname, owner.companyname, owner.high, owner.low,
                                                owner.exchange, owner.maxQty, owner.tradSym, owner.perChange,
                                                owner.change, owner.token, owner.exchSeg
                                            ).forEach { Collections.swap(it, from, to) }
                                            adapter.notifyItemMoved(from, to)
                                            return true
                                        }

                                        // No swipe directions are enabled
                                        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                                        }

                                        // A drag starts on a long press of any row.
                                        override fun isLongPressDragEnabled(): Boolean {
                                            return true
                                        }
                                    }
                                // Kept on the owner. A new helper is created and attached on every
                                // emission that takes this branch.
                                owner.helper = ItemTouchHelper(callback)
                                owner.helper!!.attachToRecyclerView(owner.requireView().findViewById<RecyclerView>(
                                    R.id.watchRecycleView
                                ))
                            }
                        } catch (e: java.lang.Exception) {
                            Log.e("WatchListSetup", e.toString())
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Catches JSON errors, missing keys and null payloads from anywhere above. The lists
            // are cleared, but the views keep whatever visibility was last set.
            Log.e("GetMarketWatch", e.toString())
            owner.clearArrayList()
        }
    }
}
