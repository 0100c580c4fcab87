/*
 * Asks the server to make a watch list the default and reports the result through the repository's
 * LiveData. The request is encrypted, logged and posted with the stored access token, and the
 * LiveData is returned before the callback sets it. The error replies pass on more detail than a
 * generic message. A 2xx reply with a status other than OK passes the server's own message
 * through. A non-2xx reply that is not a session expiry has a null body(), so it ends in the catch
 * and posts an empty message.
 */
package calvano.tradingo.data.repository

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import calvano.tradingo.data.api_end_points.ApiInterface
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.utils.RetrofitConfig

/** get data from the server and return as livedata **/
suspend fun WatchListRepository.setDefaultWatchListRequest(
    context: Context,
    rootObject: JSONObject?
): MutableLiveData<AuthResponse> {

    val gson = Gson()
    val accessToken = MyPref.getValueFromSharedPrefrence(context, "access_token")
    val apiClient: ApiInterface = RetrofitConfig.getRetrofitWithAccessToken(accessToken, context)
        .create(ApiInterface::class.java)
    // A null rootObject throws here, before any request is built.
    val json: String = rootObject!!.toString()
    val body: String = AesKotlin.encrypt(json, AppConfig.ENCRYPTION_KEY)
    val clean = body.replace("[\n]", "")
    Log.e("App1>>>>", clean)
    val call = apiClient.setDefaultMarketWatch(body.replace("[\n]", ""))
    call.enqueue(object : Callback<AuthResponse> {
        override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {

            if (response.code() == 200 && response.body()!!.status.equals("OK")) {

                // The Gson round trip gives observers a new AuthResponse built from the reply.
                val userPasswordResponse = response.body()!!
                getValidateUserPasswordResponse().value =
                    gson.fromJson(gson.toJson(userPasswordResponse), AuthResponse::class.java)


            } else {
                // For non-2xx codes Retrofit leaves body() null, so the session check reads the
                // error body; otherwise the !! below throws and the catch branch runs instead.
                try {
                    // A null errorMessage makes this comparison false, so that reply is treated
                    // like any other error.
                    if ((response.body() ?: gson.fromJson(response.errorBody()!!.string(), AuthResponse::class.java))?.errorMessage.equals("Session Expired")) {
                        AppConfig.directLogout(context)
                    } else {
                        // The session check runs before the error reply is posted, for every error
                        // that is not a session expiry.
                        AppConfig.checkSessionForLogout(context)
                        // The server's message is spliced in with a trailing space, so "Invalid"
                        // becomes "Invalid ". It is quoted, so a quote inside it keeps the JSON
                        // valid.
                        val errorJson =
                            "{\"Status\": \"NOT OK\", \"ErrorMessage\": " + JSONObject.quote("" + response.body()!!.errorMessage + " ") + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"

                        val authResponse: AuthResponse =
                            gson.fromJson(errorJson, AuthResponse::class.java)
                        getValidateUserPasswordResponse().value = authResponse
                    }
                } catch (e: Exception) {
                    AppConfig.checkSessionForLogout(context)
                    // The concatenation adds nothing between the quotes, so this path posts an
                    // empty ErrorMessage rather than "Something went wrong".
                    val errorJson =
                        "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"" + "" + "\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"

                    val authResponse: AuthResponse =
                        gson.fromJson(errorJson, AuthResponse::class.java)
                    getValidateUserPasswordResponse().value = authResponse
                }
            }
        }

        // Network failures and replies that cannot be converted land here. Unlike the catch above,
        // they post the generic "Something went wrong" message.
        override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
            Log.e("setDefaultWatchList", "Error")
            AppConfig.checkSessionForLogout(context)
            val errorJson =
                "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"Something went wrong\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"
            val authResponse: AuthResponse = gson.fromJson(errorJson, AuthResponse::class.java)
            getValidateUserPasswordResponse().value = authResponse
        }
    })
    // The LiveData is returned while the request is still pending; its value is assigned only when
    // the callback runs.
    return getValidateUserPasswordResponse()
}
