/*
 * Fetches market status and exchange messages through two methods that follow the same pattern.
 * Each encrypts the request JSON with the app key, sends it with the stored access token, and
 * later publishes the reply into one shared LiveData. Because both methods write to the same
 * searchData, an observer sees whichever reply arrived last, whichever call made it. The non-OK
 * and failure paths also drive session handling in AppConfig. An exact "Session Expired" message
 * logs out directly, while other errors run a session check before an error object is published.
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

class MarketStatusRepository {
    /**
     * Returned by both methods. Its value is set only from the Retrofit callbacks, never before a
     * method returns.
     */
    val searchData = MutableLiveData<AuthResponse>()
    /**
     * The method returns right after enqueuing, and the reply reaches searchData later.
     */
    @Throws(Exception::class)
    fun getMarketStatus(
        con: Context,
        rootObject: JSONObject
    ) : MutableLiveData<AuthResponse> {

        var gson = Gson()
        val access = MyPref.getValueFromSharedPrefrence(con, "access_token")
        val apiService: ApiInterface =
            RetrofitConfig.getRetrofitWithAccessToken(access, con)
                .create(ApiInterface::class.java)

        var data = AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY)
        Log.e("App1>>>>", data.replace("[\n]", "").toString())
        data = data.replace("[\n]", "")
        val call: Call<AuthResponse> =
            apiService.getMarketStatus(data.toString())
        call.enqueue(object : Callback<AuthResponse> {
            override fun onResponse(
                call: Call<AuthResponse>,
                response: Response<AuthResponse>
            ) {
                // The status must be exactly "OK", matched case-sensitively. A non-200 code
                // short-circuits the check, so the body is not dereferenced here.
                if (response.code() == 200 && response.body()!!.status.equals("OK", false)) {
                    searchData.setValue(
                        gson.fromJson(
                            gson.toJson(response.body()),
                            AuthResponse::class.java
                        )
                    )

                }
                else {
                    // For a null body the session check reads the error body; a missing or
                    // unparsable one, or the null body below, throws and falls through to the
                    // catch. The catch publishes an empty ErrorMessage.
                    try {
                        // A non-null body is checked as it is, so a 200 reply whose status is not
                        // OK can also trigger the logout.
                        if ((response.body() ?: gson.fromJson(response.errorBody()!!.string(), AuthResponse::class.java))?.errorMessage.equals(
                                "Session Expired",
                                false
                            )
                        ) {

                            // Logs out without publishing anything, so searchData keeps its
                            // previous value.
                            AppConfig.directLogout(con)
                        } else {

                            // This session check runs before the error is published, and it also
                            // runs on the catch and failure paths.
                            AppConfig.checkSessionForLogout(con)
                            // The server message is quoted and gets a trailing space. A null
                            // message becomes the text "null".
                            var loginResponse =
                                "{\"Status\": \"NOT OK\", \"ErrorMessage\": " + JSONObject.quote("" + response.body()!!.errorMessage + " ") + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"

                            searchData.setValue(
                                gson.fromJson(
                                    loginResponse,
                                    AuthResponse::class.java
                                )
                            )

                        }
                    } catch (e: Exception) {
                        AppConfig.checkSessionForLogout(con)
                        searchData.setValue(
                            gson.fromJson(
                                "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                AuthResponse::class.java
                            )
                        )
                    }
                }
            }

            // Network or conversion failures get a fixed message after the same session check.
            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                Log.e("API", "Error")

                AppConfig.checkSessionForLogout(con)
                searchData.setValue(
                    gson.fromJson(
                        "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"SOME THING WENT WRONG \", \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                        AuthResponse::class.java
                    )
                )
            }

        })
        // Returned before either callback runs, so callers should observe it rather than read its
        // value immediately.
        return searchData
    }

    /**
     * Follows the same flow as getMarketStatus against the ExchangeMessage endpoint. It publishes
     * into the same searchData, so running both leaves only the later reply visible.
     */
    fun getExchangeMessages(
        con: Context,
        rootObject: JSONObject
    ) : MutableLiveData<AuthResponse> {
        var gson = Gson()
        val access = MyPref.getValueFromSharedPrefrence(con, "access_token")
        val apiService: ApiInterface =
            RetrofitConfig.getRetrofitWithAccessToken(access, con)
                .create(ApiInterface::class.java)
        var data = AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY)

        Log.e("App1>>>>", data.replace("[\n]", "").toString())
        data = data.replace("[\n]", "")
        val call: Call<AuthResponse> =
            apiService.ExchangeMessage(data.toString())
        call.enqueue(object : Callback<AuthResponse> {
            override fun onResponse(
                call: Call<AuthResponse>,
                response: Response<AuthResponse>
            ) {

                // Uses the same success rule: HTTP 200 and a status of exactly "OK".
                if (response.code() == 200 && response.body()!!.status.equals("OK", false)) {
                    searchData.setValue(
                        gson.fromJson(
                            gson.toJson(response.body()),
                            AuthResponse::class.java
                        )
                    )

                }
                else {
                    try {
                        // With a null body the error body is parsed instead. If it is missing or
                        // unparsable, or if it does not say Session Expired, the null body below
                        // throws and the catch publishes an empty message.
                        if ((response.body() ?: gson.fromJson(response.errorBody()!!.string(), AuthResponse::class.java))?.errorMessage.equals(
                                "Session Expired",
                                false
                            )
                        ) {

                            // An exact, case-sensitive "Session Expired" logs out and leaves
                            // searchData unchanged.
                            AppConfig.directLogout(con)
                        } else {

                            AppConfig.checkSessionForLogout(con)
                            // Built as in getMarketStatus: the quoted server message plus a
                            // trailing space.
                            var loginResponse =
                                "{\"Status\": \"NOT OK\", \"ErrorMessage\": " + JSONObject.quote("" + response.body()!!.errorMessage + " ") + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"

                            searchData.setValue(
                                gson.fromJson(
                                    loginResponse,
                                    AuthResponse::class.java
                                )
                            )

                        }
                    } catch (e: Exception) {
                        AppConfig.checkSessionForLogout(con)
                        searchData.setValue(
                            gson.fromJson(
                                "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                AuthResponse::class.java
                            )
                        )
                    }
                }
            }

            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                Log.e("API", "Error")

                // Runs the session check first, then publishes the fixed failure message.
                AppConfig.checkSessionForLogout(con)
                searchData.setValue(
                    gson.fromJson(
                        "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"SOME THING WENT WRONG \", \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                        AuthResponse::class.java
                    )
                )
            }

        })
        return searchData
    }
}
