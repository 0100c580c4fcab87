/*
 * Observes the order-book response and looks for the entry whose "Nstordno" equals the orderNumber
 * given at construction. It passes that entry's Status, RejReason and number to
 * activity.showDialogAndMoveToOrderStatus. On "NOT OK" it logs, shows the error dialog and only
 * then checks the session for logout.
 */
package calvano.tradingo.view.place_order

import androidx.lifecycle.Observer

import com.calvano.trading.Utils.AppConfig

import calvano.tradingo.model.AuthResponse
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.Log

internal class PlaceOrderActivityTwoNewOrderDetailObserver(private val activity: PlaceOrderActivityTwoNew, private val orderNumber: String) : Observer<AuthResponse> {
    override fun onChanged(authResponse: AuthResponse?) {
        if (authResponse?.status == "NOT OK") {
            Log.e("GetOrderBook", authResponse?.errorMessage.toString())
            AppUtils.showErrorDialog(activity, authResponse?.errorMessage.toString())
            AppConfig.checkSessionForLogout(activity)
        } else {
            val orderBooksJSONArray = AppConfig.getJSONArray_FromEncryptedString(authResponse?.data.toString())
            for (i in 0 until orderBooksJSONArray.length()) {
                val decrypt = orderBooksJSONArray.getJSONObject(i)
                // Matching uses exact string equality. Every matching entry triggers the call, and
                // when nothing matches the screen is left as it is.
                if (decrypt.getString("Nstordno") == orderNumber) {
                    activity.showDialogAndMoveToOrderStatus(decrypt.getString("Status"), decrypt.getString("RejReason"), decrypt.getString("Nstordno"))
                }
            }
        }
    }
}
