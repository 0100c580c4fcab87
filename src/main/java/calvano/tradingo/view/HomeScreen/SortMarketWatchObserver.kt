/*
 * Observer for the sort-market-watch response that logs the error message on NOT OK and otherwise
 * logs the decrypted data.
 */
package calvano.tradingo.view.HomeScreen

import androidx.lifecycle.Observer
import com.calvano.trading.Utils.AppConfig
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.utils.Log

object SortMarketWatchObserver : Observer<AuthResponse> {
    override fun onChanged(response: AuthResponse?) {
        // No try block here, so an exception from decryption leaves onChanged.
        if (response?.status.equals("NOT OK")) {
            Log.e("UnblockUser", response?.errorMessage.toString())
        } else {

            Log.e(
                "SortMarketWatchRes",
                AppConfig.getJSON_FromEncryptedString(response?.data.toString())
                    .toString()
            )

        }
    }
}
