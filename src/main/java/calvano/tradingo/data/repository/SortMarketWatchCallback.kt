/*
 * Turns a sort-market-watch reply into an AuthResponse and posts it to the repository's shared
 * LiveData. A 200 reply with status OK passes through as it is. A session expiry logs the user
 * out. Any other outcome posts a synthetic "NOT OK" response, so observers always get a value.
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

class SortMarketWatchCallback(
    private val repository: WatchListRepository,
    private val con: Context,
    private val gson: Gson
) : Callback<AuthResponse>
{
    override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
        // body() is only dereferenced when the code is 200, which Retrofit treats as success.
        if (response.code() == 200 && response.body()!!.status.equals("OK")) {
            var arrayList = response.body()!!

            // The body is serialized back to JSON and parsed again before it is posted.
            repository.validateUserPasswordResponse.value =
                gson.fromJson(gson.toJson(arrayList),AuthResponse::class.java)
        }
        else {
            // For non-2xx codes Retrofit leaves body() null, so the session check reads the error
            // body; other such responses end up in the catch with an empty message.
            try {
                // "Session Expired" triggers directLogout here; every other failure path calls
                // checkSessionForLogout instead.
                if ((response.body() ?: gson.fromJson(response.errorBody()!!.string(), AuthResponse::class.java))?.errorMessage.equals("Session Expired")) {
                    AppConfig.directLogout(con)
                } else {
                    // This branch is reached with a body only for a 200 reply whose status is not
                    // OK.
                    AppConfig.checkSessionForLogout(con)
                    // errorMessage is quoted, so a double quote in it keeps this JSON valid.
                    val failedObj = "{\"Status\": \"NOT OK\", \"ErrorMessage\": " + JSONObject.quote("" + response.body()!!.errorMessage + " ") + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"
                    repository.validateUserPasswordResponse.value =
                        gson.fromJson(failedObj, AuthResponse::class.java)
                }
            } catch (e: Exception) {
                AppConfig.checkSessionForLogout(con)
                val failedObj =
                    "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"
                repository.validateUserPasswordResponse.value =
                    gson.fromJson(failedObj, AuthResponse::class.java)
            }
        }
    }

    /**
     * onFailure covers network or conversion failures where no HTTP response exists, so a fixed
     * message is posted.
     */
    override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
        Log.e("showTheMarketWatch", "Error");
        AppConfig.checkSessionForLogout(con)
        val failedObj = "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"Something went wrong\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"
        repository.validateUserPasswordResponse.value = gson.fromJson(failedObj, AuthResponse::class.java)
    }

}
