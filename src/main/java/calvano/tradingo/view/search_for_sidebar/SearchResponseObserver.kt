/*
 * Handles search results that arrive as AuthResponse updates for SearchActivityForSidebar. A
 * status of "NOT OK" triggers the session check and an error dialog. Any other response has its
 * data decrypted into a JSON array, and the rows are copied into seven parallel lists on the
 * activity, in the branch chosen by segmentName. For CASH the rows are also joined into a
 * subscription string passed to WebsocketClient, and for CASH and FUTURES the lists are bound to a
 * fragment ListView through SearchAdapterCash. The lists on the activity are shared state, so each
 * update replaces the whole previous result set.
 */
package calvano.tradingo.view.search_for_sidebar

import android.util.Log
import android.view.View
import android.widget.ListView
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import org.json.JSONArray
import org.json.JSONObject
import calvano.tradingo.R
import calvano.tradingo.adapter.SearchAdapterCash
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.WebsocketClient
import calvano.tradingo.view.search.fragment.cash_fragment_sidebar

/**
 * Each emission rebuilds the activity's search state, so segmentName, instrumentType and the
 * fragments' views must already be in place when a response arrives.
 */
internal class SearchResponseObserver(private val activity: SearchActivityForSidebar) :
    Observer<AuthResponse> {
    /**
     * Gives code that holds this observer read-only access to the wrapped activity.
     */
    val parent: SearchActivityForSidebar get() = activity

    override fun onChanged(response: AuthResponse?) {
        // Only the exact status "NOT OK" counts as failure. A null response or any other status
        // goes to the parsing branch, where response?.data.toString() yields the text "null".
        if (response?.status == "NOT OK") {
            // The session check runs before the dialog is shown; the server's errorMessage goes
            // only to the log, while the user sees a fixed message.
            AppConfig.checkSessionForLogout(activity)
            Log.e("LoginError", (response?.errorMessage ?: null).toString())
            AppUtils.showErrorDialog(activity, "Something went wrong with api response.")
        } else {
            // Stays null unless a CASH or FUTURES list is bound below, and that decides whether
            // the item click listener is attached at the end.
            var listView:ListView? = null
            val gson = Gson()
            var jsonArray: JSONArray?
            Log.e("SearchResponse", response?.data.toString())
            // Decoded here only for logging; each segment branch decodes response.data again to
            // get the array it iterates.
            var initArray = AppConfig.getJSONArray_FromEncryptedString(response?.data.toString())
            Log.e("SearchResult", initArray.toString())
            Log.e("InstrumentType", activity.instrumentType.toString())

            // segmentName picks one of three branches; any other value leaves the lists untouched
            // and attaches no listener.
            if (activity.segmentName == "CASH") {
                jsonArray = JSONArray(
                    AppConfig.getJSONArray_FromEncryptedString(response?.data.toString()).toString()
                )
                // All seven lists are cleared together and then appended once per row, which keeps
                // index i in every list tied to the same row.
                activity.exchNameList.clear()
                activity.scripSymbolList.clear()
                activity.scripTokenList.clear()
                activity.scripNameList.clear()
                activity.instrumentNameList.clear()
                activity.rowIdList.clear()
                activity.scripOption.clear()
                // Subscription string: "Exchange|Symbol" pairs joined by '&'
                var listLog = ""
                // A row missing any of the seven keys makes getString throw JSONException, which
                // ends the loop with the lists only partly filled.
                for (i in 0 until jsonArray.length()) {
                    Log.e("CashObject---" + i, jsonArray.getJSONObject(i).toString())
                    var jsonObject = jsonArray.getJSONObject(i)
                    activity.exchNameList.add(jsonObject.getString("ExchangeName"))
                    activity.scripSymbolList.add(jsonObject.getString("ScripSymbol"))
                    activity.scripTokenList.add(jsonObject.getString("ScripToken"))
                    activity.scripNameList.add(jsonObject.getString("CompanyName"))
                    activity.instrumentNameList.add(jsonObject.getString("InstrumentName"))
                    activity.rowIdList.add(jsonObject.getString("RowId"))
                    activity.scripOption.add(jsonObject.getString("ScripOption"))
                    // The first pair is written without a separator and later pairs are prefixed
                    // with '&'. For rows A/X and B/Y the result is "A|X&B|Y"; an empty array
                    // leaves an empty string.
                    if (listLog.length > 0) {
                        listLog =
                            listLog + "&" + jsonObject.getString("ExchangeName") + "|" + jsonObject.getString(
                                "ScripSymbol"
                            )
                    } else {
                        listLog =
                            jsonObject.getString("ExchangeName") + "|" + jsonObject.getString("ScripSymbol")
                    }
                }
                Log.e("SearchLogData", listLog)
                // Passes the subscription string along with the session id and user id stored in
                // shared preferences.
                WebsocketClient.connect_to_server(
                    activity,
                    listLog,
                    MyPref.getValueFromSharedPrefrence(activity, "userSessionId"),
                    MyPref.getValueFromSharedPrefrence(activity, "userid")
                )
                // WatchListSelectionListener reads selectedUid with !!, so it has to be set here
                // before a watchlist is chosen.
                activity.selectedUid = MyPref.getValueFromSharedPrefrence(activity, "userid")
                cash_fragment_sidebar()
                var jsonObject = JSONObject()
                val autoCompTextView = activity.findViewById(R.id.searchTextBox) as AppCompatEditText
                jsonObject.put("ScripName", autoCompTextView.text.toString())
                jsonObject.put("InstrumentType", activity.instrumentType)
                jsonObject.put("SegmentName", activity.segmentName)
                // Binds the fragment's ListView to a new SearchAdapterCash built from the freshly
                // filled lists; cashFrag.view!! throws if the fragment's view does not exist yet.
                if (activity.segmentName=="CASH") {
                    Log.e("SettingCashAdapter", "")
                    listView =
                        activity.cashFrag.view!!
                            .findViewById<View>(R.id.listViewCashScrip) as ListView
                    (activity.cashFrag.view!!
                        .findViewById<View>(R.id.listViewCashScrip) as ListView).adapter =
                        SearchAdapterCash(
                            activity,
                            activity.instrumentNameList,
                            activity.scripSymbolList,
                            activity.scripNameList,
                            activity.exchNameList,
                            activity,
                            "search",
                            activity.scripOption
                        )
                } else if (activity.segmentName=="FUTURES"){
                    Log.e("SettingFutureAdapter", "")
                    listView = activity.futureFrag.view!!
                        .findViewById<View>(R.id.listviewFuture) as ListView
                    (activity.futureFrag.view!!
                        .findViewById<View>(R.id.listviewFuture) as ListView).adapter =
                        SearchAdapterCash(
                            activity,
                            activity.instrumentNameList,
                            activity.scripSymbolList,
                            activity.scripNameList,
                            activity.exchNameList,
                            activity,
                            "search",
                            activity.scripOption
                        )
                }else if (activity.segmentName== "OPTIONS"){
                    Log.e("SettingOptionAdapter", "")
                }
            } else if (activity.segmentName== "FUTURES"){
                Log.e("SettingFutureAdapter", "")
                // Repeats the CASH parsing without building a subscription string or calling
                // WebsocketClient, then binds the same adapter type to the futures fragment's
                // list.
                jsonArray = JSONArray(
                    AppConfig.getJSONArray_FromEncryptedString(response?.data.toString()).toString()
                )
                activity.exchNameList.clear()
                activity.scripSymbolList.clear()
                activity.scripTokenList.clear()
                activity.scripNameList.clear()
                activity.instrumentNameList.clear()
                activity.rowIdList.clear()
                activity.scripOption.clear()
                for (i in 0 until jsonArray.length()) {
                    var jsonObject = jsonArray.getJSONObject(i)
                    activity.exchNameList.add(jsonObject.getString("ExchangeName"))
                    activity.scripSymbolList.add(jsonObject.getString("ScripSymbol"))
                    activity.scripTokenList.add(jsonObject.getString("ScripToken"))
                    activity.scripNameList.add(jsonObject.getString("CompanyName"))
                    activity.instrumentNameList.add(jsonObject.getString("InstrumentName"))
                    activity.rowIdList.add(jsonObject.getString("RowId"))
                    activity.scripOption.add(jsonObject.getString("ScripOption"))
                }
                activity.selectedUid = MyPref.getValueFromSharedPrefrence(activity, "userid")

                // futureFrag.view!! requires the futures fragment's view to exist when the
                // response arrives.
                listView = activity.futureFrag.view!!
                    .findViewById<View>(R.id.listviewFuture) as ListView
                (activity.futureFrag.view!!
                    .findViewById<View>(R.id.listviewFuture) as ListView).adapter =
                    SearchAdapterCash(
                        activity,
                        activity.instrumentNameList,
                        activity.scripSymbolList,
                        activity.scripNameList,
                        activity.exchNameList,
                        activity,
                        "search",
                        activity.scripOption
                    )

            }else if (activity.segmentName== "OPTIONS"){
                Log.e("InstumentIs","EqualOptions")
                // Fills the same lists and selectedUid but binds no adapter, so listView stays
                // null and no click listener is attached.
                jsonArray = JSONArray(
                    AppConfig.getJSONArray_FromEncryptedString(response?.data.toString()).toString()
                )
                activity.exchNameList.clear()
                activity.scripSymbolList.clear()
                activity.scripTokenList.clear()
                activity.scripNameList.clear()
                activity.instrumentNameList.clear()
                activity.rowIdList.clear()
                activity.scripOption.clear()
                for (i in 0 until jsonArray.length()) {
                    var jsonObject = jsonArray.getJSONObject(i)
                    activity.exchNameList.add(jsonObject.getString("ExchangeName"))
                    activity.scripSymbolList.add(jsonObject.getString("ScripSymbol"))
                    activity.scripTokenList.add(jsonObject.getString("ScripToken"))
                    activity.scripNameList.add(jsonObject.getString("CompanyName"))
                    activity.instrumentNameList.add(jsonObject.getString("InstrumentName"))
                    activity.rowIdList.add(jsonObject.getString("RowId"))
                    activity.scripOption.add(jsonObject.getString("ScripOption"))
                }

                activity.selectedUid = MyPref.getValueFromSharedPrefrence(activity, "userid")
                val strikePrice = arrayOf("0","0","0","0","0","0","0","0","0","0")

            }

// A list exists only after the CASH or FUTURES binding, so OPTIONS and unknown segments get no
// listener. Each bound list gets a new ItemClickListener that wraps this observer.
if(activity.segmentName!="OPTIONS"&&listView!=null) {
    listView!!.onItemClickListener = ItemClickListener(this)
}

        }
    }
}
