/*
 * Observes AuthResponse updates and logs them at error level: the error message when status is
 * "NOT OK", otherwise the data string decoded by AppConfig.getJSON_FromEncryptedString.
 */
package calvano.tradingo.view.place_order

import android.util.Log

import androidx.lifecycle.Observer

import com.calvano.trading.Utils.AppConfig

import org.json.JSONObject

import calvano.tradingo.model.AuthResponse

internal object CheckStrikePriceRangeObserver : Observer<AuthResponse> {
    override fun onChanged(response: AuthResponse?) {
        if (response?.status == "NOT OK") {
            Log.e("CheckStrikePrice>>>>", response?.errorMessage.toString())
        } else {
            // A null response also lands in this branch, so the text "null" is what gets decoded.
            Log.e("CheckStrikePrice>>>>", AppConfig.getJSON_FromEncryptedString(response?.data.toString()).toString())
            // Parses the decrypted payload; the resulting object is not used
            JSONObject(AppConfig.getJSON_FromEncryptedString(response?.data.toString()).toString())
        }
    }

}
