/*
 * Retrofit callback that only logs an AuthResponse outcome: the status on success, and otherwise
 * the error message or the HTTP message.
 */
package calvano.tradingo.view.HomeScreen

import android.util.Log
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import calvano.tradingo.model.AuthResponse

internal class TestApiCallback : Callback<AuthResponse> {
    override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
        // Status is compared exactly here, so a lower-case "ok" goes to the error branch.
        if (response.code() == 200 && response.body()!!.status == "OK") {
            Log.e("RespnseTokenCheck", response.body()!!.status.toString())
        } else {
            calvano.tradingo.utils.Log.e("Error IN API", response.body()?.errorMessage ?: response.message())
        }
    }

    override fun onFailure(call: Call<AuthResponse>, t: Throwable) {}
}
