/*
 * Observer for the set-default response that logs the error message or the decrypted data and
 * discards any exception.
 */
package calvano.tradingo.view.HomeScreen

import androidx.lifecycle.Observer
import com.calvano.trading.Utils.AppConfig
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.utils.Log

object SetDefaultObserver : Observer<AuthResponse> {
    override fun onChanged(response: AuthResponse?) {
        try {
            if (response?.status.equals("NOT OK")) {
                Log.e("SetDefaultResponse", response?.errorMessage.toString())
            } else {

                // data!! throws when data is null, and the empty catch below drops that without a
                // log.
                Log.e(
                    "SetDefaultResponse>>>",
                    "" + AppConfig.getJSON_FromEncryptedString(response?.data!!.toString())
                )
            }

        } catch (ex: Exception) {

        }
    }
}
