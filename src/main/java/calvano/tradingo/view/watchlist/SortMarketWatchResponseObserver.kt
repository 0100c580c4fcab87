/*
 * Logs the reply to a sort request: a status of exactly "NOT OK" logs errorMessage, and any other
 * status logs data after AppConfig.getJSON_FromEncryptedString; nothing else is updated.
 */
package calvano.tradingo.view.watchlist

import android.util.Log
import androidx.lifecycle.Observer
import com.calvano.trading.Utils.AppConfig
import calvano.tradingo.model.AuthResponse

object SortMarketWatchResponseObserver : Observer<AuthResponse> {
    override fun onChanged(response: AuthResponse?) {
        if (response?.status.equals("NOT OK")) {
            Log.e("UnblockUser", response?.errorMessage.toString())
        } else {
            Log.e("SortMarketWatchRes", AppConfig.getJSON_FromEncryptedString(response?.data.toString()).toString())
        }
    }
}
