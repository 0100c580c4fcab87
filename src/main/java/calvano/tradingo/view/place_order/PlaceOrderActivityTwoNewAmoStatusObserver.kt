/*
 * Observes the AMO status response. On "NOT OK" it checks the session for logout, logs the error
 * and shows the error dialog, in that order; otherwise it decrypts the data.
 */
package calvano.tradingo.view.place_order

import androidx.lifecycle.Observer

import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig

import calvano.tradingo.model.AuthResponse
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.Log

internal class PlaceOrderActivityTwoNewAmoStatusObserver(private val activity: PlaceOrderActivityTwoNew) : Observer<AuthResponse> {
    override fun onChanged(authResponse: AuthResponse?) {
        if (authResponse?.status == "NOT OK") {
            AppConfig.checkSessionForLogout(activity)
            Log.e("AMOStatus", authResponse?.errorMessage.toString())
            AppUtils.showErrorDialog(activity, authResponse?.errorMessage.toString())
        } else {
            // On success nothing is stored or shown; the text decrypted with
            // AppConfig.ENCRYPTION_KEY only goes to standard output.
            println("AMOStatus" + AesKotlin.decrypt(authResponse?.data.toString(), AppConfig.ENCRYPTION_KEY))
        }
    }
}
