package calvano.tradingo.view.place_order

import android.util.Log

import androidx.lifecycle.Observer

import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig

import calvano.tradingo.model.AuthResponse

internal object PlaceBracketResponseObserver : Observer<AuthResponse>{
    override fun onChanged(response: AuthResponse?) {
        // A null response or any other status counts as success, and its status is logged
        // at error level.
        if (response?.status == "NOT OK") {
            Log.e("PlaceBracketRes>>>>", response?.errorMessage.toString())
        }else{
            Log.e("PlaceBracketRes>>>>", response?.status.toString())
        }
    }

}
