/*
 * Retrofit callback for an AuthResponse request. When HTTP 200 arrives with status "OK", it
 * converts the body to JSON and back into an AuthResponse, and it logs any transport failure.
 */
package calvano.tradingo.view.validatequestion

import android.util.Log
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import calvano.tradingo.model.AuthResponse

class TopKeysCallback(private val  gson: Gson) : Callback<AuthResponse> {
    override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
        if (response.code() == 200 && response.body()!!.status.equals("OK")) {
            gson.fromJson(gson.toJson(response.body()!!), AuthResponse::class.java)
        }
    }

    override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
        // Network or conversion failures are only logged under the "API" tag; nothing is reported
        // to the user.
        Log.e("API", "Error", t)
    }
}
