/*
 * Retrofit callback that, on an HTTP 200 response whose body status is "OK", decrypts the body's
 * data with AppConfig.ENCRYPTION_KEY and logs the result; any other response logs its error
 * message. Failures passed to onFailure are ignored.
 */
package calvano.tradingo.view.watchlist

import android.util.Log
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import calvano.tradingo.model.AuthResponse

class GetUserDetailCallback: Callback<AuthResponse?> {
    override fun onFailure(call: Call<AuthResponse?>, t: Throwable) {
    }

    override fun onResponse(call: Call<AuthResponse?>, response: Response<AuthResponse?>) {
        if (response.code() == 200 && response.body()!!.status
                .equals("OK")
        ) {
            var decryptedResponsePositionData = AesKotlin.decrypt(
                response.body()!!.data.toString(),
                AppConfig.ENCRYPTION_KEY
            )
            Log.e("Response", decryptedResponsePositionData)

        } else {
            // Falls back to the HTTP status code when there is no body or no errorMessage.
            Log.e("Error IN API", response.body()?.errorMessage ?: response.code().toString())
        }
    }
}
