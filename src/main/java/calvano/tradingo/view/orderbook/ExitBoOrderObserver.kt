/*
 * Handles the response to an exit-order request. On success it shows a confirmation dialog, hides
 * the owner's bottom sheet and reloads the full order list on the main thread. A failure or a null
 * response does nothing. Exceptions inside the handler are swallowed.
 */
package calvano.tradingo.view.orderbook

import androidx.lifecycle.Observer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.utils.AppUtils

internal class ExitBoOrderObserver<T>(private val owner: orderbook) : Observer<AuthResponse> {
    override fun onChanged(responseData: AuthResponse?) {
        try {
            // Any non-null status other than "Not_Ok" and "NOT OK" (ignoring case) counts as success;
            // a null response or status does not.
            val status = responseData?.status
            if (status != null && !status.equals("Not_Ok", ignoreCase = true) && !status.equals("NOT OK", ignoreCase = true)) {
                AppUtils.showSuccessDialog(owner, "Order exit successfully")
                val behavior = owner.bottomSheetBehavior
                // If the behavior is null, hiding is skipped but the reload still runs.
                behavior?.state = BottomSheetBehavior.STATE_HIDDEN
                GlobalScope.launch(Dispatchers.Main) { owner.getOrdersList("All") }
            }
        } catch (ignored: Exception) {
        }
    }
}
