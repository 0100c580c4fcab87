/*
 * Handles the reply to a market-picture request, writing the outcome into the given
 * WatchListRepository's response LiveData. As a named Callback holding the repository, context and
 * Gson, it can be passed straight to enqueue. A success is copied through Gson. A session expiry
 * triggers the direct logout. A reply that has a body but is not OK posts the server's message,
 * and other errors post an empty or generic message.
 */
package calvano.tradingo.data.repository

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.calvano.trading.Utils.AppConfig
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import calvano.tradingo.model.AuthResponse
import org.json.JSONObject

class ShowMarketPictureCallback(
    private val repository: WatchListRepository,
    private val context: Context,
    private val gson: Gson
) : Callback<AuthResponse> {

    override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {

        if (response.code() == 200 && response.body()!!.status.equals("OK")) {

            val userPasswordResponse = response.body()!!
            repository.getValidateUserPasswordResponse().value =
                gson.fromJson(gson.toJson(userPasswordResponse), AuthResponse::class.java)


        } else {

            // For non-2xx codes Retrofit leaves body() null, so the session check reads the error
            // body; otherwise the !! below throws and the catch runs.
            try {
                // The typed body is used when present; otherwise the parsed error body supplies
                // errorMessage. A null message compares unequal and falls through to the else
                // branch.
                if ((response.body() ?: gson.fromJson(response.errorBody()!!.string(), AuthResponse::class.java))?.errorMessage.equals("Session Expired")) {
                    AppConfig.directLogout(context)
                } else {
                    AppConfig.checkSessionForLogout(context)
                    // If errorMessage is null, the concatenation yields "null ", so observers see
                    // that text rather than an empty message.
                    val errorJson =
                        "{\"Status\": \"NOT OK\", \"ErrorMessage\": " + JSONObject.quote("" + response.body()!!.errorMessage + " ") + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"

                    val authResponse: AuthResponse =
                        gson.fromJson(errorJson, AuthResponse::class.java)
                    repository.getValidateUserPasswordResponse().value = authResponse
                }
            } catch (e: Exception) {
                // Reached when a non-2xx reply is not a session expiry, or when the error body is
                // missing or unreadable. It posts an empty ErrorMessage.
                AppConfig.checkSessionForLogout(context)
                val errorJson =
                    "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"" + "" + "\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"

                val authResponse: AuthResponse =
                    gson.fromJson(errorJson, AuthResponse::class.java)
                repository.getValidateUserPasswordResponse().value = authResponse
            }
        }
    }

    /**
     * Reached on network or conversion errors. It posts the generic message rather than the empty
     * one from the catch.
     */
    override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
        Log.e("showMarketPicture", "Error")
        AppConfig.checkSessionForLogout(context)
        val errorJson =
            "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"Something went wrong\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"
        val authResponse: AuthResponse = gson.fromJson(errorJson, AuthResponse::class.java)
        repository.getValidateUserPasswordResponse().value = authResponse
    }
}
