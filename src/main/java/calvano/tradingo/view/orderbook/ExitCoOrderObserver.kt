package calvano.tradingo.view.orderbook

import androidx.lifecycle.Observer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.utils.AppUtils

internal class ExitCoOrderObserver<T>(private val owner: orderbook) : Observer<AuthResponse> {
    override fun onChanged(responseData: AuthResponse?) {
        try {
            // Any non-null status other than the exact strings "Not_Ok" and "NOT OK" counts as success;
            // a null response or status does not.
            if (responseData?.status != null && !responseData.status.equals("Not_Ok") && !responseData.status.equals("NOT OK")) {
                AppUtils.showSuccessDialog(owner, "Order exit successfully")
                val behavior = owner.bottomSheetBehavior
                behavior?.state = BottomSheetBehavior.STATE_HIDDEN
                // Reloads all orders on the main thread once the sheet is hidden.
                GlobalScope.launch(Dispatchers.Main) { owner.getOrdersList("All") }
            }
        } catch (ignored: Exception) {
        }
    }
}
