/*
 * Handles an index-list response for one exchange segment and then starts the next index load. A
 * NOT OK status triggers a session check and an error dialog. Otherwise, each entry whose
 * ExchangeSegment equals exchange is appended to the sidebar's four parallel index lists. After a
 * short delay, sidebar.getIndexValuesNSE is called with NSE and the same userid.
 */
package calvano.tradingo.view.search_for_sidebar

import android.os.Handler
import android.util.Log
import androidx.lifecycle.Observer
import com.calvano.trading.Utils.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.utils.AppUtils

class IndexValuesBseObserver(private val sidebar: SearchActivityForSidebar,
                             private val exchange: String,
                             private val userid: String) : Observer<AuthResponse?> {

    override fun onChanged(it: AuthResponse?) {
        // The String?.equals extension returns false for a null status, so a null response falls
        // through to the parsing branch.
        if (it?.status.equals("NOT OK")) {
            AppConfig.checkSessionForLogout(sidebar)
            Log.e("IndexDetails", it?.errorMessage.toString())
            AppUtils.showErrorDialog(sidebar, (it?.errorMessage
                ?: null).toString())

        } else {

            Log.e("IndexDetails", AppConfig.getJSONArray_FromEncryptedString(it?.data.toString()).toString())
            var indexDetailArray = AppConfig.getJSONArray_FromEncryptedString((it?.data
                ?: null).toString())
            for (i in 0..indexDetailArray.length() - 1) {
                var jsonObject = indexDetailArray.getJSONObject(i)

                // All four lists get exactly one entry per match, so one index lines up across
                // name, value, change and exchange. Value and change start empty, and quote
                // characters are removed from the name.
                if (jsonObject.getString("ExchangeSegment") == exchange) {
                    sidebar.indexName.add(jsonObject.getString("IndexName").replace("\"", ""))
                    sidebar.indexValue.add("")
                    sidebar.indexChange.add("")
                    sidebar.indexExchange.add(jsonObject.getString("ExchangeSegment"))
                }
            }
            // After the BSE indices are added, load the NSE index values
            Handler().postDelayed(Runnable {
                Log.e("Size", sidebar.indexName.size.toString())
                GlobalScope.launch(Dispatchers.Main) {
                    sidebar.getIndexValuesNSE(
                        "NSE",
                        userid
                    )
                }
            }, 2 * 50.toLong())
        }
    }

}
