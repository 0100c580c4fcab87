/*
 * Handles the index-list response for the exchange passed in and rebuilds the indices list from
 * it. An error status runs the session logout check and shows the message in a dialog. On success,
 * matching rows are appended to the fragment's lists, and one subscription string is sent to the
 * websocket client. The RecyclerView then gets a skeleton overlay and a MarketListAdapter over
 * indexDataModel. The NSE and BSE buttons are enabled, and a stored sort position is reapplied.
 */
package calvano.tradingo.view.market.fragment

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton
import com.calvano.trading.Adapter.MarketListAdapter
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref

import org.json.JSONObject

import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.IndexDataModel
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.WebsocketClient

class IndexValueSingalObserver<T>(
    private val fragment: indices,
    private val exchange: String
) :
    Observer<AuthResponse> {
    override fun onChanged(response: AuthResponse?) {
        if (response?.status == "NOT OK") {
            AppConfig.checkSessionForLogout(fragment.activity!!)
            Log.e("IndexDetails", response?.errorMessage.toString())

            AppUtils.showErrorDialog(fragment.activity!!, response?.errorMessage)
        } else {
            try {
                Log.e(
                    "IndexDetails",
                    AppConfig.getJSONArray_FromEncryptedString(response?.data.toString()).toString()
                )
                val rst = AppConfig.getJSONArray_FromEncryptedString(response?.data.toString())
                var exchangeRst: JSONObject
                var SubscribeMessage = ""
                // Only rows whose ExchangeSegment equals exchange exactly are kept. With no match
                // the lists are unchanged, and an empty subscription string is passed to the
                // socket.
                for (i in 0 until rst.length()) {
                    exchangeRst = rst.getJSONObject(i)

                    if (exchangeRst.getString("ExchangeSegment") == exchange) {
                        fragment.IndexName.add(exchangeRst.getString("IndexName").replace("\"", ""))
                        fragment.IndexValue.add("")
                        fragment.IndexChange.add("")
                        fragment.IndexExchange.add(exchangeRst.getString("ExchangeSegment"))

                        // Entries are joined as segment|name with &, and the segment is looked up
                        // from exchange. Names A and B with segment S give S|A&S|B, with quotes
                        // removed from each name.
                        if (SubscribeMessage.length > 0) SubscribeMessage += "&" + AppUtils.getExchangeSegmenteByExchangeName(
                            exchange
                        ) + "|" + exchangeRst.getString("IndexName").replace("\"", "")
                        else SubscribeMessage = AppUtils.getExchangeSegmenteByExchangeName(exchange)
                            .toString() + "|" + exchangeRst.getString("IndexName")
                            .replace("\"", "")

                            // Each kept row also gets a model with empty value and change and
                            // "00.00" in both last fields, so indexDataModel grows in step with
                            // IndexName.
                            fragment.indexDataModel.add(
                                IndexDataModel(
                                    exchangeRst.getString("IndexName").replace("\"", ""),
                                    "",
                                    "",
                                    exchangeRst.getString("ExchangeSegment"), "00.00", "00.00"
                                )
                            )



                    }
                }
                Log.e("SubscribeFeed", SubscribeMessage.toString())

                WebsocketClient.connect_to_server(
                    fragment.activity!!, SubscribeMessage,
                    MyPref.getValueFromSharedPrefrence(fragment.activity!!, "userSessionId"),
                    MyPref.getValueFromSharedPrefrence(fragment.activity!!, "userid")
                )

                fragment.requireView().findViewById<RecyclerView>(R.id.indicesRecycleView).adapter = null
                fragment.skeleton =
                    fragment.activity!!.findViewById<View>(R.id.skeletonLayoutIndices) as Skeleton
                // applySkeleton builds a placeholder overlay for the RecyclerView from the
                // watchlist skeleton row layout, and the fragment keeps it in its skeleton field.
                fragment.skeleton = fragment.requireView().findViewById<RecyclerView>(R.id.indicesRecycleView).applySkeleton(R.layout.watchlist_skelton_row)



                fragment.skeleton.maskCornerRadius = 8f


                fragment.skeleton.showSkeleton()

                // The adapter wraps the fragment's own indexDataModel list, so it shows every
                // entry appended so far, including those from earlier responses.
                fragment.marketListAdapter =  MarketListAdapter(fragment.indexDataModel, fragment)
                Log.e("FinalSize", fragment.IndexName.size.toString() + "")

                fragment.requireView().findViewById<RecyclerView>(R.id.indicesRecycleView).adapter = fragment.marketListAdapter
                // The NSE and BSE buttons are enabled one second later on the main looper. Each
                // one is null-checked first, and none is found once the page's view is gone (the
                // home recreated by a theme switch meanwhile).
                Handler(Looper.getMainLooper()).postDelayed({
                    if(fragment.view?.findViewById<TextView>(R.id.nseButton)!=null) fragment.requireView().findViewById<TextView>(R.id.nseButton).isEnabled = true
                    if(fragment.view?.findViewById<TextView>(R.id.bseButton)!=null) fragment.requireView().findViewById<TextView>(R.id.bseButton).isEnabled = true
                }, 1000)
                // An empty indexSortId means no sort is applied. A stored value that is not a
                // number makes toInt throw, which lands in the catch below.
                val positionAsString = MyPref.getValueFromSharedPrefrence(fragment.activity!!, "indexSortId")
                if (positionAsString != "") {
                    fragment.selectedPosition = positionAsString.toInt()
                    fragment.sortIndicesByPositon()
                }
            } catch (e: Exception) {
                Log.e("IndexDetails", e.toString())
                fragment.view?.findViewById<TextView>(R.id.nseButton)?.isEnabled = true
                fragment.view?.findViewById<TextView>(R.id.bseButton)?.isEnabled = true

            }
        }
    }
}
