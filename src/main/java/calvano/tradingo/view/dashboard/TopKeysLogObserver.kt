/*
 * Logs the top keys response under "TopKeysData": the error message on a "NOT OK" status,
 * otherwise the JSON decrypted from the data.
 */
package calvano.tradingo.view.dashboard

import android.util.Log
import androidx.lifecycle.Observer
import com.calvano.trading.Utils.AppConfig
import calvano.tradingo.model.AuthResponse

object TopKeysLogObserver : Observer<AuthResponse?>{
    override fun onChanged(t: AuthResponse?) {
        if (t?.status.equals("NOT OK")) {
            Log.e("TopKeysData", t?.errorMessage.toString())
        } else {
            Log.e("TopKeysData", AppConfig.getJSON_FromEncryptedString(t?.data.toString()).toString())
        }
    }

}
