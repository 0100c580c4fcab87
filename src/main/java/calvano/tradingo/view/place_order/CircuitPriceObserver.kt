package calvano.tradingo.view.place_order

import android.util.Log
import androidx.lifecycle.Observer
import calvano.tradingo.model.AuthResponse

/**
 * Single shared instance. It only logs the response data, or "null" when the response is absent.
 */
object CircuitPriceObserver : Observer<AuthResponse>{
    override fun onChanged(response: AuthResponse?) {
      Log.e("checkCircuitPrice",response?.data.toString())
    }
}
