/*
 * Retrofit callback that only logs: on HTTP 200 with status "OK" it logs the decrypted data,
 * otherwise the error message.
 */
package calvano.tradingo.view.watchlist

import android.util.Log
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import calvano.tradingo.model.AuthResponse

class UserDetailCallback : Callback<AuthResponse> {

    override fun onResponse(call: Call<AuthResponse>,response: Response<AuthResponse>) {
        // On a 200 response the !! throws if the body is null.
        if (response.code()==200 && response.body()!!.status.equals("OK")) {
            Log.e("Response",AesKotlin.decrypt(response.body()!!.data.toString(),AppConfig.ENCRYPTION_KEY))
        }
        else{
            Log.e("Error IN API",response.body()?.errorMessage.toString())
        }
    }

    /**
     * Network failures are not logged or handled.
     */
    override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
    }
}
