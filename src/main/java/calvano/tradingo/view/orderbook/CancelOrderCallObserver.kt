/*
 * Handles the result of a cancel-order request. A status of exactly "NOT OK" shows the error
 * message in a dialog. Any other result hides the owner's bottom sheet, logs the decoded payload
 * and reloads the full order list on the main thread. Any exception is caught and dropped.
 */
package calvano.tradingo.view.orderbook

import androidx.lifecycle.Observer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.calvano.trading.Utils.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.Log

internal class CancelOrderCallObserver<T>(private val owner: orderbook) : Observer<AuthResponse> {
    override fun onChanged(responseData: AuthResponse?) {
        try {
            // The match is case-sensitive. A null response or status fails it and takes the
            // success branch.
            if (responseData?.status.equals("NOT OK")) {
                AppUtils.showErrorDialog(owner, responseData?.errorMessage.toString())
            } else {
                val behavior = owner.bottomSheetBehavior
                behavior?.state = BottomSheetBehavior.STATE_HIDDEN
                Log.e("CancelOrder", AppConfig.getJSON_FromEncryptedString(responseData?.data.toString()).toString())

                GlobalScope.launch(Dispatchers.Main) { owner.getOrdersList("All") }
            }
        } catch (ignored: Exception) {
        }
    }
}
