package calvano.tradingo.viewmodel

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import org.json.JSONObject

import calvano.tradingo.data.repository.sendEncrypted
import calvano.tradingo.model.AuthResponse

/**
 * The order screen's trading settings (api/Preferences/GetTradingSettings): the decrypted Data
 * holds Grid {IsDefault, ProductType}, Slab and Slices.
 */
class TradingSettingViewModel : ViewModel() {
    fun GetTradingSettings(con: Context, uid: String): LiveData<AuthResponse> {
        return sendEncrypted(con, JSONObject().put("uid", uid), MutableLiveData()) { api, body ->
            api.GetTradingSettings(body)
        }
    }
}
