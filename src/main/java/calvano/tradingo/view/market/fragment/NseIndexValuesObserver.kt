/*
 * Receives the response to an index list request, decrypts its data into a JSON array and appends
 * each BSE row to the fragment's parallel lists, with empty values and "00.00" placeholders. It
 * builds a subscription string from those rows and connects the websocket client with the session
 * id and user id stored in preferences. It then shows a skeleton over the recycler view. After 100
 * ms it observes the websocket index feed and writes each tick into the matching model. A "NOT OK"
 * status instead runs the session check and shows an error dialog.
 */
package calvano.tradingo.view.market.fragment

import android.os.Handler
import android.util.Log
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.faltenreich.skeletonlayout.SkeletonLayout
import com.faltenreich.skeletonlayout.applySkeleton
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import kotlin.coroutines.Continuation
import org.json.JSONArray
import org.json.JSONObject
import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.IndexDataModel
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.WebsocketClient

/**
 * Handles the index list response: fills the fragment's index lists with the BSE entries,
 * subscribes them on the websocket feed and shows the loading skeleton.
 */
internal class NseIndexValuesObserver<T>(
    val fragment: indices,
    private val continuation: Continuation<*>,
    exchange: kotlin.String
) : androidx.lifecycle.Observer<AuthResponse?> {
    /**
     * Used only to pick the segment prefix for the subscription string; the row filter below
     * checks for "BSE" on its own.
     */
    private val exchange: String? = exchange

    public override fun onChanged(it: AuthResponse?) {
        // When the response is null, it?.status is null and Kotlin's nullable equals returns
        // false, so a null response goes to the parsing branch.
        if (it?.status.equals("NOT OK")) {
            AppConfig.checkSessionForLogout(fragment.activity!!)
            Log.e("IndexDetails", it?.errorMessage.toString())
            AppUtils.showErrorDialog(fragment.activity!!, it?.errorMessage)
        } else {
            try {
                Log.e("IndexDetails", AppConfig.getJSONArray_FromEncryptedString(it?.data.toString()).toString())
                // The data is decrypted again here; the log line above does its own separate
                // decryption.
                val response: JSONArray = AppConfig.getJSONArray_FromEncryptedString(
                    it?.data.toString()
                )
                // This starts empty so that the first BSE row is written without a leading "&".
                // Each later row is appended after one.
                var arrValue: String? = ""
                for (i: Int in 0..response.length() - 1) {
                    val data: JSONObject = response.getJSONObject(i)
                    // Only rows whose ExchangeSegment is exactly "BSE" are kept. Every other row
                    // is neither listed nor subscribed.
                    if (data.getString("ExchangeSegment").equals("BSE")) {
                        // Quotes are stripped from IndexName. The feed observer compares this
                        // stripped name to each tick's name field, so the two must match exactly.
                        fragment.IndexName.add(data.getString("IndexName").replace("\"", ""))
                        fragment.IndexValue.add("")
                        fragment.IndexChange.add("")
                        fragment.IndexExchange.add(data.getString("ExchangeSegment"))
                        // The fourth argument is the raw segment string. The last two arguments
                        // are placeholders until ticks arrive.
                        fragment.indexDataModel.add(
                            IndexDataModel(
                                data.getString("IndexName").replace("\"", ""),
                                "",
                                "",
                                data.getString("ExchangeSegment"),
                                "00.00",
                                "00.00"
                            )
                        )
                        // Subscription list in the form "segment|name&segment|name..."
                        if (arrValue?.length!! > 0) arrValue =
                            arrValue + "&" + AppUtils.getExchangeSegmenteByExchangeName(exchange) + "|" + data.getString(
                                "IndexName"
                            ).replace("\"", "") else arrValue =
                            AppUtils.getExchangeSegmenteByExchangeName(exchange) + "|" + data.getString(
                                "IndexName"
                            ).replace("\"", "")
                    }
                }
                Log.e("SubscribeFeed", arrValue.toString())
                // If no row was BSE, arrValue is still empty at this point.
                WebsocketClient.connect_to_server(
                    fragment.activity!!,
                    arrValue,
                    MyPref.getValueFromSharedPrefrence(fragment.activity!!, "userSessionId"),
                    MyPref.getValueFromSharedPrefrence(fragment.activity!!, "userid")
                )
                fragment.skeleton = fragment.activity!!.findViewById<SkeletonLayout>(
                    R.id.skeletonLayoutIndices
                )
                // applySkeleton wraps the recycler view and returns a skeleton layout, which
                // replaces the one assigned just above.
                fragment.skeleton = fragment
                    .view!!
                    .findViewById<RecyclerView>(R.id.indicesRecycleView)
                    .applySkeleton(R.layout.watchlist_skelton_row)
                fragment.skeleton.maskCornerRadius = 8f
                fragment.skeleton.showSkeleton()
                // The feed observer is attached after 100 ms on this thread's looper. The view
                // check ends the callback if the view was destroyed meanwhile, because
                // viewLifecycleOwner cannot be read without a view.
                Handler().postDelayed(Runnable {
                    if (fragment.view == null) return@Runnable
                    // Removing the earlier observers first means that repeated responses do not
                    // stack several observers on this view's feed.
                    WebsocketClient.getIndexData.removeObservers(fragment.viewLifecycleOwner)
                    WebsocketClient.getIndexData.observe(
                        fragment.viewLifecycleOwner, Observer {
                            // Each tick scans every model and updates the ones whose symbolName
                            // and exchangeInstrumentId match the tick's name and exchange. setData
                            // on the static indices.adapter runs once for each match.
                            fragment.indexDataModel.forEach { data: IndexDataModel ->
                                if (data.symbolName.equals(it.getString("name")) && data.exchangeInstrumentId.equals(
                                        it.getString("exchange")
                                    )
                                ) {
                                    data.symbolValue = it.getString("ltp")
                                    data.symbolChange = it.getString("chng")
                                    indices.adapter!!.setData(
                                        fragment.indexDataModel
                                    )
                                }
                            }
                        })
                }, 100)
            } catch (e: Exception) {
                // A decryption, JSON or view failure is logged, and the dialog appears only while
                // an activity is still attached.
                Log.e("IndexDetails", e.toString())
                fragment.activity?.let { activity -> AppUtils.showErrorDialog(activity, e.message) }
            }
        }
    }
}
