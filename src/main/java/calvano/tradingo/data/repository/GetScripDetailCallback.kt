/*
 * Writes the outcome of the scrip-detail request into the repository's response holder. HTTP 200
 * with status exactly "OK" stores the body re-parsed through Gson. An error message of exactly
 * "Session Expired" calls AppConfig.directLogout and posts nothing. Every other error path runs
 * AppConfig.checkSessionForLogout and posts a NOT OK AuthResponse.
 */
package calvano.tradingo.data.repository

import android.util.Log

import com.google.gson.Gson
import com.calvano.trading.Utils.AppConfig

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import calvano.tradingo.model.AuthResponse
import org.json.JSONObject

class GetScripDetailCallback(private val coroutine: GetScripDetailCoroutine, private val gson: Gson) :
    Callback<AuthResponse> {

    override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
        if (response.code() == 200 && response.body()!!.status.equals("OK", ignoreCase = false)) {
            coroutine.repository.getValidateUserPasswordResponse().value =
                gson.fromJson(gson.toJson(response.body()), AuthResponse::class.java)
        } else {
            try {
                // The expiry test runs before the session check, so an expired session goes
                // straight to logout. errorBody()!! or invalid error JSON throws into the catch
                // below.
                if ((response.body() ?: gson.fromJson(response.errorBody()!!.string(), AuthResponse::class.java))?.errorMessage.equals("Session Expired", ignoreCase = false)) {
                    AppConfig.directLogout(coroutine.con)
                } else {
                    AppConfig.checkSessionForLogout(coroutine.con)

                    val json = "{\"Status\": \"NOT OK\", \"ErrorMessage\": " + JSONObject.quote("" + response.body()!!.errorMessage +
                            " ") + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"
                    coroutine.repository.getValidateUserPasswordResponse().value = gson.fromJson(json, AuthResponse::class.java)
                }
            } catch (e: Exception) {
                AppConfig.checkSessionForLogout(coroutine.con)

                // An empty ErrorMessage reaches callers here, for example on any non-2xx reply not
                // marked as expired, since body()!! above throws when body() is null.
                val json = "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"
                coroutine.repository.getValidateUserPasswordResponse().value = gson.fromJson(json, AuthResponse::class.java)
            }

        }
    }

    override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
        Log.e("ScripDetail", "Error")
        AppConfig.checkSessionForLogout(coroutine.con)
        // onFailure covers transport or conversion errors, where there is no HTTP status, and
        // always posts the fixed "Something went wrong" message.
        coroutine.repository.getValidateUserPasswordResponse().value =
            gson.fromJson("{\"Status\": \"NOT OK\", \"ErrorMessage\": \"Something went wrong\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }", AuthResponse::class.java)
    }
}
