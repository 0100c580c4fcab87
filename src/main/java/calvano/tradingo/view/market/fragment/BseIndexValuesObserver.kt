/*
 * Handles the index-list response for one page. A "NOT OK" status runs the session logout check
 * and logs the error. Otherwise the encrypted payload is decoded into a JSON array, and each row
 * whose ExchangeSegment is "NSE" is added to the fragment's index lists and to a websocket
 * subscription string. 100 ms after connecting, a follow-up request goes through getIndexValuesNSE
 * with "BSE". fragment.activity must be non-null, since every use goes through !!.
 */
package calvano.tradingo.view.market.fragment

import android.os.Handler
import android.util.Log

import androidx.lifecycle.Observer

import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONObject

import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.IndexDataModel
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.WebsocketClient

class BseIndexValuesObserver<T>(
    private val fragment: indices,
    private val exchange: String,
    private val userid: String
) :
    Observer<AuthResponse> {
    override fun onChanged(response: AuthResponse?) {
        if (response?.status == "NOT OK") {
            AppConfig.checkSessionForLogout(fragment.activity!!)
            Log.e("IndexDetails", response?.errorMessage.toString())


        } else {
            Log.e(
                "IndexDetails",
                AppConfig.getJSONArray_FromEncryptedString(response?.data.toString()).toString()
            )
            // A row lacking IndexName or ExchangeSegment makes getString throw JSONException, and
            // nothing in this method catches it.
            val rst = AppConfig.getJSONArray_FromEncryptedString(response?.data.toString())
            var exchangeRst: JSONObject
            var SubscribeMessage = ""
            for (i in 0 until rst.length()) {
                exchangeRst = rst.getJSONObject(i)

                if (exchangeRst.getString("ExchangeSegment") == "NSE") {


                    // The name, value, change and exchange lists each gain one entry per kept row,
                    // so an index means the same row in all of them. They are only appended to
                    // here, so later responses add to earlier entries.
                    fragment.IndexName.add(exchangeRst.getString("IndexName").replace("\"", ""))
                    fragment.IndexValue.add("")
                    fragment.IndexChange.add("")
                    fragment.IndexExchange.add(exchangeRst.getString("ExchangeSegment"))

                    fragment.indexDataModel.add(
                        IndexDataModel(
                            exchangeRst.getString("IndexName").replace("\"", ""),
                            "",
                            "",
                            exchangeRst.getString("ExchangeSegment"), "00.00", "00.00"
                        )
                    )

                    // Entries are joined as segment|name with & between them, and the segment
                    // comes from the exchange argument, not from the row. Rows A and B with
                    // segment S give S|A&S|B.
                    if (SubscribeMessage.length > 0) SubscribeMessage += "&" + AppUtils.getExchangeSegmenteByExchangeName(
                        exchange
                    ) + "|" + exchangeRst.getString("IndexName").replace("\"", "")
                    else SubscribeMessage = AppUtils.getExchangeSegmenteByExchangeName(exchange)
                        .toString() + "|" + exchangeRst.getString("IndexName")
                        .replace("\"", "")

                }

            }
            Log.e("SubscribeFeed", SubscribeMessage.toString())

            // Session id and user id for the socket come from shared preferences, while the userid
            // field is used only for the follow-up request.
            WebsocketClient.connect_to_server(
                fragment.activity!!, SubscribeMessage,
                MyPref.getValueFromSharedPrefrence(fragment.activity!!, "userSessionId"),
                MyPref.getValueFromSharedPrefrence(fragment.activity!!, "userid")
            )


            val handler = Handler() // fetch the BSE indices after a short delay
            handler.postDelayed({
                Log.e("Size", fragment.IndexName.size.toString())
                // The follow-up request is skipped if the fragment was detached during the 100 ms
                // wait.
                if (fragment.isAdded) {

                    GlobalScope.launch(
                            Dispatchers.Main
                    ) {
                        fragment.getIndexValuesNSE("BSE", userid)


                    }


                }
            }, 100)

        }
    }
}
