/*
 * Logs the reply to a set-default request: a status of exactly "NOT OK" logs errorMessage, and any
 * other status passes data through AppConfig.getJSON_FromEncryptedString and logs the result.
 */
package calvano.tradingo.view.watchlist

import android.util.Log
import androidx.lifecycle.Observer
import com.calvano.trading.Utils.AppConfig
import calvano.tradingo.model.AuthResponse

object SetDefaultResponseObserver : Observer<AuthResponse> {
    override fun onChanged(response: AuthResponse?) {
        if (response?.status.equals("NOT OK")) {
            Log.e("SetDefaultResponse",response?.errorMessage.toString())
        } else {
            Log.e("SetDefaultResponse>>>","" + AppConfig.getJSON_FromEncryptedString(response?.data!!.toString()))
        }
    }
}
