/*
 * Sends encrypted user-preference requests to the server and reports each outcome through one
 * LiveData. Both methods follow the same path. Each reads the saved access token, builds an
 * authorised ApiInterface, AES-encrypts the request JSON with AppConfig.ENCRYPTION_KEY and
 * enqueues the call. It then posts either a copy of the server's OK response or a NOT OK
 * AuthResponse parsed from a fixed JSON string. Both methods share the searchData field, so every
 * call returns the same LiveData and the latest completed request overwrites earlier results. A
 * response whose errorMessage is exactly "Session Expired" calls AppConfig.directLogout and posts
 * nothing.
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

class SettingRepository {
    /**
     * Lives as long as the repository and is returned by both methods. Observers see whichever
     * request finished last, not necessarily the one they started.
     */
    val searchData = MutableLiveData<AuthResponse>()


    /**
     * Returns searchData at once. Its value is set later, when the enqueued call completes, so
     * callers must observe it rather than read it on return.
     */
    fun GetUserPreferenceInformation(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> {

        val gson = Gson()
        // The token is read on every call, so a token saved after this repository was created is
        // still sent.
        val ACCESS_TOKEN: String = MyPref.getValueFromSharedPrefrence(con, "access_token")
        val apiInterface = RetrofitConfig.getRetrofitWithAccessToken(ACCESS_TOKEN,con).create(ApiInterface::class.java)


        val key = AppConfig.ENCRYPTION_KEY
        val encryptedData = AesKotlin.encrypt(rootObject.toString(), key)
        // encrypt must return non-null here, because the !! throws before any request is built or
        // enqueued.
        val trimedFnData = encryptedData?.replace("[\n]", "")!!
        Log.e("App1>>>>", trimedFnData)
        val trimedCartEncryData = encryptedData?.replace("[\n]", "")


        val call = trimedCartEncryData?.let { apiInterface.GetUserPreferenceInformation(it) }

        call?.enqueue(object : Callback<AuthResponse> {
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

            override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {

                // The && short-circuits, so a non-200 code such as 401 goes straight to the else
                // branch without touching body(). A 200 whose Status is anything other than "OK"
                // also lands there, with body() still set.
                if (response.code() == 200 && response.body()!!.status.equals("OK")) {
                    val searchStatus1 = response.body()!!

                    // Serialising the body and parsing it back posts a new AuthResponse built from
                    // its fields, not the object Retrofit returned.
                    searchData.setValue(
                        gson.fromJson(
                            gson.toJson(searchStatus1),
                            AuthResponse::class.java
                        )
                    )


                } else {
                    // For non-2xx codes Retrofit leaves body() null, so the session check reads
                    // the error body; otherwise the !! throws and the catch posts the generic
                    // error.
                    try {
                        // This equals is Kotlin's nullable String.equals, so a missing
                        // errorMessage compares false and takes the generic error path. The match
                        // is case-sensitive: "session expired" does not log out directly.
                        if((response.body() ?: gson.fromJson(response.errorBody()!!.string(), AuthResponse::class.java))?.errorMessage.equals("Session Expired")){
                            // Nothing is posted on this path, so observers keep whatever value
                            // searchData already held.
                            AppConfig.directLogout(con);
                        }else{
                            // Every failure path in this file except the direct logout calls
                            // checkSessionForLogout before posting its error.
                            AppConfig.checkSessionForLogout(con)
                            searchData.setValue(
                                gson.fromJson(
                                    "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"ERROR\", \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                    AuthResponse::class.java
                                )
                            )
                        }
                    } catch (e: Exception) {
                        // Also reached when the error body is not valid AuthResponse JSON, so
                        // observers still receive a NOT OK value.
                        AppConfig.checkSessionForLogout(con)
                        searchData.setValue(
                            gson.fromJson(
                                "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"ERROR\", \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                AuthResponse::class.java
                            )
                        )
                    }
                }
            }
        })
        return searchData
    }


    /**
     * Same flow as GetUserPreferenceInformation, but it calls AddUpdateUserPreferences and its
     * non-session error message is "Something went wrong" instead of "ERROR".
     */
    fun AddUpdateUserPreferences(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> {

        val gson = Gson()
        val ACCESS_TOKEN: String = MyPref.getValueFromSharedPrefrence(con, "access_token")
        val apiInterface = RetrofitConfig.getRetrofitWithAccessToken(ACCESS_TOKEN,con).create(ApiInterface::class.java)


        val key = AppConfig.ENCRYPTION_KEY
        val encryptedData = AesKotlin.encrypt(rootObject.toString(), key)
        val trimedFnData = encryptedData?.replace("[\n]", "")!!
        Log.e("App1>>>>", trimedFnData)
        val trimedCartEncryData = encryptedData?.replace("[\n]", "")


        val call = trimedCartEncryData?.let { apiInterface.AddUpdateUserPreferences(it) }

        call?.enqueue(object : Callback<AuthResponse> {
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

            override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {

                if (response.code() == 200 && response.body()!!.status.equals("OK")) {
                    val searchStatus1 = response.body()!!

                    searchData.setValue(
                        gson.fromJson(
                            gson.toJson(searchStatus1),
                            AuthResponse::class.java
                        )
                    )


                } else {

                    try {
                        // On a 200 with Status "NOT OK" the existing body is checked; on other
                        // codes the error body is parsed instead.
                        if((response.body() ?: gson.fromJson(response.errorBody()!!.string(), AuthResponse::class.java))?.errorMessage.equals("Session Expired")){
                            AppConfig.directLogout(con);
                        }else{
                            AppConfig.checkSessionForLogout(con)

                            searchData.setValue(
                                gson.fromJson(
                                    "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"Something went wrong\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                    AuthResponse::class.java
                                )
                            )
                        }
                    } catch (e: Exception) {

                        AppConfig.checkSessionForLogout(con)

                        searchData.setValue(
                            gson.fromJson(
                                "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"Something went wrong\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                AuthResponse::class.java
                            )
                        )
                    }
                }
            }
        })
        return searchData
    }

}
