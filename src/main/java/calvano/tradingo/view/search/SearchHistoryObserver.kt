/*
 * Observes search-history replies for SearchActivity. On a "NOT OK" status it runs the session
 * logout check and logs the error message. Otherwise it decrypts the data into a JSON array and
 * refills six parallel lists on the activity, one entry per record in each. It then schedules
 * SearchHistoryVisibilityTask to run 200 ms later.
 */
package calvano.tradingo.view.search

import android.os.Handler
import android.util.Log
import androidx.lifecycle.Observer
import com.calvano.trading.Utils.AppConfig
import calvano.tradingo.model.AuthResponse

internal class SearchHistoryObserver(val activity: SearchActivity) : Observer<AuthResponse> {

    override fun onChanged(response: AuthResponse?) {
        if (response?.status == "NOT OK") {
            AppConfig.checkSessionForLogout(activity)
            Log.e("SearchHistoryResponse", response?.errorMessage.toString())

        } else {
            Log.e("SearchHistoryResponse", AppConfig.getJSONArray_FromEncryptedString(response?.data.toString()).toString())


            val replyArray = AppConfig.getJSONArray_FromEncryptedString(response?.data.toString())


            // All six lists are cleared and filled together so that index i names the same record
            // in each; a record missing any of the six keys makes getString throw JSONException.
            activity.instrumentNameListHistoryResult.clear()
            activity.scripSymbolListHistoryResult.clear()
            activity.scripTokenListHistoryResult.clear()
            activity.scripNameListHistoryResult.clear()
            activity.exchNameListHistoryResult.clear()
            activity.scripOptionListHistoryResult.clear()

            for (i in 0 until replyArray.length()) {
                val `object` = replyArray.getJSONObject(i)
                activity.instrumentNameListHistoryResult.add(`object`.getString("InstrumentName"))
                activity.scripSymbolListHistoryResult.add(`object`.getString("ScripSymbol"))
                activity.scripNameListHistoryResult.add(`object`.getString("CompanyName"))
                activity.exchNameListHistoryResult.add(`object`.getString("ExchangeName"))
                activity.scripTokenListHistoryResult.add(`object`.getString("ScripToken"))
                activity.scripOptionListHistoryResult.add(`object`.getString("ScripOption"))
            }



            // Handler() binds to the Looper of the thread running onChanged; the task receives
            // this observer and runs after a 200 ms delay.
            Handler().postDelayed(SearchHistoryVisibilityTask(this), 200)
        }
    }
}
