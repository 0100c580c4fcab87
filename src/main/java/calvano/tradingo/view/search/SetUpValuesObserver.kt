/*
 * Handles search responses for the search screen. A "NOT OK" status runs the session logout check.
 * Otherwise the payload becomes a JSON array whose rows refill the activity's seven parallel
 * lists, and the activity's segmentName picks what happens next. CASH also subscribes the rows
 * over the websocket and binds SearchAdapterCash to the cash list, FUTURES binds the same adapter
 * to the futures list, and OPTIONS only refills the lists. Adapters are detached before the lists
 * are cleared, the bound list then gets a SearchItemClickListener, and selectedUid is set from
 * stored preferences for the watch-list listeners.
 */
package calvano.tradingo.view.search

import android.util.Log
import android.view.View
import android.widget.ListView

import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Observer

import com.google.gson.Gson
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import calvano.tradingo.R
import calvano.tradingo.adapter.SearchAdapterCash
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.utils.WebsocketClient
import calvano.tradingo.view.search.fragment.cash_fragment_sidebar

internal class SetUpValuesObserver(val activity: SearchActivity) : Observer<AuthResponse> {
    /**
     * Clears the adapters of both result lists. The safe calls and safe casts make this do nothing
     * for a fragment that has no view yet, or whose view is not a ListView, so it does not throw.
     */
    private fun detachAdapters() {
        (activity.cashFrag.view?.findViewById<View?>(R.id.listViewCashScrip) as? ListView)?.adapter = null
        (activity.futureFrag.view?.findViewById<View?>(R.id.listviewFuture) as? ListView)?.adapter = null
    }

    override fun onChanged(response: AuthResponse?) {
        // The nullable String equals is null-safe, so a null response or null status compares
        // false and falls through to parsing. The match is case-sensitive, so only the exact text
        // "NOT OK" takes the logout path.
        if (response?.status.equals("NOT OK", ignoreCase = false)) {
            AppConfig.checkSessionForLogout(activity)
            Log.e("LoginError", response?.errorMessage.toString())
        } else {
            try {
                val gson = Gson()
                var list: ListView? = null

                Log.e("SearchResponse", response?.data.toString())

                // Each branch below turns this value back into text and reparses it as a
                // JSONArray. If the data is not a JSON array, that constructor throws
                // JSONException, which lands in the catch at the bottom before any list is
                // cleared.
                val jsonData = AppConfig.getJSONArray_FromEncryptedString(response?.data.toString())
                
                Log.e("SearchResult", jsonData.toString())
                Log.e("InstrumentType", activity.instrumentType)
                
                // Holds the websocket subscription string; only the CASH branch fills and sends
                // it.
                var messageData = ""
                if (activity.segmentName == "CASH") {
                    val jData = jsonData.toString()
                    val jArray = JSONArray(jData)
                    
                    // Adapters are detached before their backing lists are cleared, so neither
                    // ListView stays bound while the lists are emptied and refilled. Any exception
                    // here is swallowed, including a NullPointerException from view!! when a
                    // fragment has no view, so the search still proceeds.
                    try {
                        if (activity.cashFrag.view!!.findViewById<View?>(R.id.listViewCashScrip) != null) {
                            val list1 = activity.cashFrag.view!!.findViewById<View>(R.id.listViewCashScrip) as ListView
                            list1.adapter = null
                        }
                        if (activity.futureFrag.view!!.findViewById<View?>(R.id.listviewFuture) != null) {
                            val list1 = activity.futureFrag.view!!.findViewById<View>(R.id.listviewFuture) as ListView
                            list1.adapter = null
                        }
                    } catch (e: Exception) {
                    }
                    // The seven lists are parallel: each row appends one value to every list in
                    // the same order, so the same index in each list describes the same row.
                    activity.exchNameList.clear()
                    activity.scripSymbolList.clear()
                    activity.scripTokenList.clear()
                    activity.scripNameList.clear()
                    activity.instrumentNameList.clear()
                    activity.rowIdList.clear()
                    activity.scripOption.clear()
                    
                    // getString throws JSONException when a key is missing. The catches at the end
                    // cover IllegalStateException and JSONException.
                    for (i in 0 until jArray.length()) {
                        Log.e("CashObject---$i", jArray.getJSONObject(i).toString())
                        val jObject = jArray.getJSONObject(i)
                        activity.exchNameList.add(jObject.getString("ExchangeName"))
                        activity.scripSymbolList.add(jObject.getString("ScripSymbol"))
                        activity.scripTokenList.add(jObject.getString("ScripToken"))
                        activity.scripNameList.add(jObject.getString("CompanyName"))
                        activity.instrumentNameList.add(jObject.getString("InstrumentName"))
                        activity.rowIdList.add(jObject.getString("RowId"))
                        activity.scripOption.add(jObject.getString("ScripOption"))
                        
                        // Exchange|symbol pairs joined with '&' for the websocket subscription
                        if (messageData.length > 0) {
                            // For rows (E1, S1) and (E2, S2), the loop yields "E1|S1" and then
                            // "E1|S1&E2|S2". The first row takes the else branch, so no leading
                            // '&' appears.
                            messageData = "$messageData&${jObject.getString("ExchangeName")}|${jObject.getString("ScripSymbol")}"
                        } else {
                            messageData = "${jObject.getString("ExchangeName")}|${jObject.getString("ScripSymbol")}"
                        }
                    }
                    Log.e("SearchLogData", messageData)
                    // Runs on every CASH search, even when the array held no rows. It passes the
                    // joined pairs together with the session id and user id read from shared
                    // preferences.
                    WebsocketClient.connect_to_server(activity, messageData,
                        MyPref.getValueFromSharedPrefrence(activity, "userSessionId"),
                        MyPref.getValueFromSharedPrefrence(activity, "userid"))
                    
                    // selectedUid comes from stored preferences, not from the response. The
                    // watch-list listeners later dereference it with !!, so a search has to have
                    // set it before an item can be added.
                    activity.selectedUid = MyPref.getValueFromSharedPrefrence(activity, "userid")
                    
                    val cashFrag = cash_fragment_sidebar()
                    val jsonSend = JSONObject()
                    val tvSearch = activity.findViewById<AppCompatEditText>(R.id.searchTextBox)
                    jsonSend.put("ScripName", tvSearch.text.toString())
                    jsonSend.put("InstrumentType", activity.instrumentType)
                    jsonSend.put("SegmentName", activity.segmentName)
                    
                    if (activity.segmentName == "CASH") {
                        Log.e("SettingCashAdapter", "")
                        // list keeps the ListView that received an adapter, so the item-click
                        // listener can be attached after the branches.
                        list = activity.cashFrag.view!!.findViewById<View>(R.id.listViewCashScrip) as ListView
                        // A fresh BooleanArray sized to the row count replaces the shared static
                        // one, so every row starts unchecked after each search; for example, 12
                        // rows give 12 false flags.
                        SearchActivity.checkStatusBoolean = BooleanArray(activity.scripSymbolList.size)

                        val cashAdapter = activity.cashFrag.view!!.findViewById<View>(R.id.listViewCashScrip) as ListView
                        cashAdapter.adapter = SearchAdapterCash(activity, activity.instrumentNameList,
                            activity.scripSymbolList, activity.scripNameList, activity.exchNameList,
                            activity, activity.activityAction, activity.scripOption)
                    } else if (activity.segmentName == "FUTURES") {
                        Log.e("SettingFutureAdapter", "")
                        list = activity.futureFrag.view!!.findViewById<View>(R.id.listviewFuture) as ListView
                        SearchActivity.checkStatusBoolean = BooleanArray(activity.scripSymbolList.size)
                        
                        val futureAdapter = activity.futureFrag.view!!.findViewById<View>(R.id.listviewFuture) as ListView
                        futureAdapter.adapter = SearchAdapterCash(activity, activity.instrumentNameList,
                            activity.scripSymbolList, activity.scripNameList, activity.exchNameList,
                            activity, activity.activityAction, activity.scripOption)
                    } else if (activity.segmentName == "OPTIONS") {
                        Log.e("SettingOptionAdapter", "")
                    }
                } else if (activity.segmentName == "FUTURES") {
                    Log.e("SettingFutureAdapter", "")
                    // FUTURES uses the null-safe detach, then refills the same seven lists as
                    // CASH. It opens no websocket subscription and binds SearchAdapterCash to the
                    // futures ListView instead.
                    detachAdapters()
                    val jData = jsonData.toString()
                    val jArray = JSONArray(jData)
                    activity.exchNameList.clear()
                    activity.scripSymbolList.clear()
                    activity.scripTokenList.clear()
                    activity.scripNameList.clear()
                    activity.instrumentNameList.clear()
                    activity.rowIdList.clear()
                    activity.scripOption.clear()
                    
                    for (i in 0 until jArray.length()) {
                        val jObject = jArray.getJSONObject(i)
                        activity.exchNameList.add(jObject.getString("ExchangeName"))
                        activity.scripSymbolList.add(jObject.getString("ScripSymbol"))
                        activity.scripTokenList.add(jObject.getString("ScripToken"))
                        activity.scripNameList.add(jObject.getString("CompanyName"))
                        activity.instrumentNameList.add(jObject.getString("InstrumentName"))
                        activity.rowIdList.add(jObject.getString("RowId"))
                        activity.scripOption.add(jObject.getString("ScripOption"))
                    }
                    activity.selectedUid = MyPref.getValueFromSharedPrefrence(activity, "userid")
                    list = activity.futureFrag.view!!.findViewById<View>(R.id.listviewFuture) as ListView
                    // Same per-search reset of the checked flags as in the CASH branch, here sized
                    // to the futures rows.
                    SearchActivity.checkStatusBoolean = BooleanArray(activity.scripSymbolList.size)
                    
                    val futureAdapter = activity.futureFrag.view!!.findViewById<View>(R.id.listviewFuture) as ListView
                    futureAdapter.adapter = SearchAdapterCash(activity, activity.instrumentNameList,
                        activity.scripSymbolList, activity.scripNameList, activity.exchNameList,
                        activity, activity.activityAction, activity.scripOption)
                } else if (activity.segmentName == "OPTIONS") {
                    Log.e("InstumentIs", "EqualOptions")
                    // OPTIONS refills the lists and selectedUid but binds no adapter, so list
                    // stays null and no click listener is attached.
                    detachAdapters()
                    val jData = jsonData.toString()
                    val jArray = JSONArray(jData)
                    activity.exchNameList.clear()
                    activity.scripSymbolList.clear()
                    activity.scripTokenList.clear()
                    activity.scripNameList.clear()
                    activity.instrumentNameList.clear()
                    activity.rowIdList.clear()
                    activity.scripOption.clear()
                    
                    for (i in 0 until jArray.length()) {
                        val jObject = jArray.getJSONObject(i)
                        activity.exchNameList.add(jObject.getString("ExchangeName"))
                        activity.scripSymbolList.add(jObject.getString("ScripSymbol"))
                        activity.scripTokenList.add(jObject.getString("ScripToken"))
                        activity.scripNameList.add(jObject.getString("CompanyName"))
                        activity.instrumentNameList.add(jObject.getString("InstrumentName"))
                        activity.rowIdList.add(jObject.getString("RowId"))
                        activity.scripOption.add(jObject.getString("ScripOption"))
                    }
                    activity.selectedUid = MyPref.getValueFromSharedPrefrence(activity, "userid")
                    val strike_arr = arrayOf("0", "0", "0", "0", "0", "0", "0", "0", "0", "0")
                }
                
                // Only CASH and FUTURES can reach this point with list set. The null check also
                // covers a segmentName that matched none of the branches.
                if (activity.segmentName != "OPTIONS") {
                    if (list != null) {
                        // The listener receives this observer, whose public activity property
                        // exposes the search activity together with its lists and selection
                        // fields.
                        list.onItemClickListener = SearchItemClickListener(this)
                    }
                }
            } catch (e: IllegalStateException) {
                Log.e("IllegalStateException", e.message.toString())
            } catch (e: JSONException) {
                Log.e("JSONException", e.message.toString())
            }
        }
    }
}
