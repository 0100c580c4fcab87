/*
 * Retrofit callback for an AuthResponse. On HTTP 200 with status "OK" it decrypts the response
 * data with the configured key and only logs the result.
 */
package calvano.tradingo.view.HomeScreen

import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import calvano.tradingo.model.AuthResponse
import calvano.tradingo.utils.Log

class WatchListUserDetailCallback : Callback<AuthResponse> {
    override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
        // A 200 reply with a null body throws at the !! here.
        if (response.code() == 200 && response.body()!!.status.equals("OK")) {
            val authResponse = response.body()!!
            Log.e(
                "Response",
                AesKotlin.decrypt(authResponse.data.toString(), AppConfig.ENCRYPTION_KEY)
            )


        }
    }

    /**
     * Network and conversion failures are dropped without any action.
     */
    override fun onFailure(call: Call<AuthResponse>, t: Throwable) {

    }

}
