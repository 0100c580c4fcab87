/*
 * Handles the search-history response. A "NOT OK" status runs the session logout check and shows
 * the error message. Any other status decrypts the data into a JSON array, refills six parallel
 * history lists on the sidebar, and posts HistoryEmptyStateRunnable to run 200 ms later.
 */
package calvano.tradingo.view.search_for_sidebar

import android.os.Handler
import android.util.Log
import androidx.lifecycle.Observer
import com.calvano.trading.Utils.AppConfig
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.utils.AppUtils

class SearchHistoryObserver(val sidebar: SearchActivityForSidebar) : Observer<AuthResponse> {

    override fun onChanged(response: AuthResponse?) {
        // A null response gives a null status, which does not equal "NOT OK". It therefore falls
        // to the else branch, where data is read as the text "null".
        if (response?.status.equals("NOT OK")) {
            AppConfig.checkSessionForLogout(sidebar)
            Log.e("SearchHistoryResponse", response?.errorMessage.toString())
            AppUtils.showErrorDialog(sidebar, response?.errorMessage.toString())
        } else {
            Log.e("SearchHistoryResponse", AppConfig.getJSONArray_FromEncryptedString(response?.data.toString()).toString())
            val jsonArray = AppConfig.getJSONArray_FromEncryptedString(response?.data.toString())
            // Clearing first makes the result replace the earlier history rather than add to it.
            // Index i in every list then comes from the same JSON object.
            sidebar. instrumentNameListHistoryResult.clear()
            sidebar.scripSymbolListHistoryResult.clear()
            sidebar.scripTokenListHistoryResult.clear()
            sidebar.scripNameListHistoryResult.clear()
            sidebar.exchNameListHistoryResult.clear()
            sidebar.scripOptionListHistoryResult.clear()
            // getString throws if a key is absent, which leaves the lists filled only up to that
            // entry.
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(i)
                sidebar. instrumentNameListHistoryResult.add(jsonObject.getString("InstrumentName"))
                sidebar. scripSymbolListHistoryResult.add(jsonObject.getString("ScripSymbol"))
                sidebar.scripNameListHistoryResult.add(jsonObject.getString("CompanyName"))
                sidebar.exchNameListHistoryResult.add(jsonObject.getString("ExchangeName"))
                sidebar. scripTokenListHistoryResult.add(jsonObject.getString("ScripToken"))
                sidebar.scripOptionListHistoryResult.add(jsonObject.getString("ScripOption"))
            }
            Handler().postDelayed(
                HistoryEmptyStateRunnable(this),
                200
            )

        }
    }
}
