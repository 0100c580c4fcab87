/*
 * Logs the equity limit response under "LimitDetail": the error message on a "NOT OK" status,
 * otherwise the JSON decrypted from its data.
 */
package calvano.tradingo.view.dashboard

import android.util.Log
import androidx.lifecycle.Observer
import com.calvano.trading.Utils.AppConfig
import calvano.tradingo.model.AuthResponse

object EquityLimitsLogObserver : Observer<AuthResponse> {
    override fun onChanged(t: AuthResponse?) {
        // A null response or null status is not equal to "NOT OK", so it takes the decrypt branch.
        if (t?.status.equals("NOT OK")) {
            Log.e("LimitDetail", t?.errorMessage.toString())
        } else {
            Log.e("LimitDetail", AppConfig.getJSON_FromEncryptedString(t?.data.toString()).toString())
            val jsonObj = AppConfig.getJSON_FromEncryptedString(t?.data.toString())
        }

    }

}
