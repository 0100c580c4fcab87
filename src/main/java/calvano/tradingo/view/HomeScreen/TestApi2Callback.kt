/*
 * Retrofit callback that logs an AuthResponse. On HTTP 200 with status "OK", it decrypts the data
 * field with AesKotlin and the app key and logs the plain text. Otherwise it logs the error
 * message or the HTTP message.
 */
package calvano.tradingo.view.HomeScreen

import android.util.Log
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import calvano.tradingo.model.AuthResponse
import java.util.Locale

internal class TestApi2Callback : Callback<AuthResponse> {
    override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
        // Status is upper-cased before comparing, so "ok" or "Ok" also count as success.
        if (response.code() == 200 && response.body()!!.status.toString().uppercase(Locale.getDefault()) == "OK") {
            Log.e("ResponseOrderHistory", AesKotlin.decrypt(
                response.body()!!.data.toString(), AppConfig.ENCRYPTION_KEY
            ))
        } else {
            calvano.tradingo.utils.Log.e("ResponseOrderHistory", response.body()?.errorMessage ?: response.message())
        }
    }

    /**
     * Network failures are dropped without any logging.
     */
    override fun onFailure(call: Call<AuthResponse>, t: Throwable) {}
}
