/*
 * Sends password-reset and password-login requests to the backend and hands the outcome to the UI
 * as LiveData. Each method reads the stored access token, builds a Retrofit client with it,
 * AES-encrypts the request JSON and queues the call. The async callback turns every outcome into
 * an AuthResponse: the server body on success, or a locally built NOT OK object on an error reply
 * or a network failure. All three methods publish into the single searchData field and return it
 * before the request completes.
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

class ResetPasswordRepository {

    /**
     * Shared by all three methods, so each call returns this same instance and a result from any
     * of them reaches every observer of it.
     */
    val searchData = MutableLiveData<AuthResponse>()

    @Throws(Exception::class)
    fun resetPassword(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> {

        val gson1 = Gson()
        val access_token_1 = MyPref.getValueFromSharedPrefrence(con, "access_token")
        val retrofitWidAccessToken_1 = RetrofitConfig.getRetrofitWithAccessToken(access_token_1, con)
        val apiInterface2 = retrofitWidAccessToken_1!!.create(ApiInterface::class.java!!)!!
        // The request JSON is turned into text and AES-encrypted with the app-wide key, and only
        // the ciphertext string is sent.
        val otpEncrypted = AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY)
        apiInterface2.resetPassword(otpEncrypted.replace("[\n]", "")).enqueue(object :
            Callback<AuthResponse> {
            override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                // Success needs both HTTP 200 and a status of exactly "OK". The comparison is
                // case-sensitive because ignoreCase is false, so "ok" goes to the error branch.
                if (response.code() == 200 && response.body()!!.status.equals("OK", false)) {
                    var searchData1: AuthResponse = response.body()!!
                    // Serializing to JSON and parsing back gives a fresh AuthResponse instance
                    // rather than the object Retrofit produced.
                    val response = gson1.fromJson<AuthResponse>(
                        gson1.toJson(searchData1), AuthResponse::class.java
                    ) as AuthResponse?

                    searchData.value = response
                } else {

                    try {
                        // JSONObject.quote escapes the server message and wraps it in quotes. Only
                        // this method appends a trailing space, so errorMessage Invalid OTP is
                        // published as "Invalid OTP ". Retrofit gives a non-2xx response a null
                        // body, so body()!! throws and the catch below runs instead.
                        val errorrorStrring = "{\"Status\": \"NOT OK\", \"ErrorMessage\": " + JSONObject.quote("" + response.body()!!.errorMessage + " ") + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"
                        searchData.value = gson1.fromJson(
                            errorrorStrring, AuthResponse::class.java
                        ) as AuthResponse?
                    } catch (e: Exception) {
                        // Fallback when the error object cannot be built, for example after a null
                        // body: publishes NOT OK with an empty message.
                        searchData.setValue(gson1.fromJson<AuthResponse>("{\"Status\": \"NOT OK\", \"ErrorMessage\": \"" + "" + "\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }", AuthResponse::class.java) as AuthResponse?)
                    }
                }
            }

            // Runs when no HTTP response arrived, such as on a network or conversion failure, and
            // observers get a fixed generic message.
            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                Log.e("searchScrip", "Error")
                searchData.setValue(gson1.fromJson<AuthResponse>("{\"Status\": \"NOT OK\", \"ErrorMessage\": \"" + "SOME THING WENT WRONG " + "\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }", AuthResponse::class.java) as AuthResponse?)
            }
        })
        // Returns at once and the value arrives later from the callback. Retrofit delivers that
        // callback on the Android main thread, which setValue requires.
        return searchData
    }

    /**
     * Same flow as resetPassword, but it calls the resetPassword2 endpoint and quotes the error
     * message without a trailing space.
     */
    fun resetPassword2(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> {

        val gson1 = Gson()
        val access_token_1 = MyPref.getValueFromSharedPrefrence(con, "access_token")
        val retrofitWidAccessToken_1 = RetrofitConfig.getRetrofitWithAccessToken(access_token_1, con)
        val apiInterface2 = retrofitWidAccessToken_1!!.create(ApiInterface::class.java!!)!!

        val otpEncrypted = AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY)
        apiInterface2.resetPassword2(otpEncrypted.replace("[\n]", "")).enqueue(object :
            Callback<AuthResponse> {
            override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                if (response.code() == 200 && response.body()!!.status.equals("OK", false)) {
                    var searchData1: AuthResponse = response.body()!!
                    val response = gson1.fromJson<AuthResponse>(
                        gson1.toJson(searchData1), AuthResponse::class.java
                    ) as AuthResponse?

                    searchData.value = response
                } else {

                    try {
                        // If errorMessage is null, "" + null yields the text null, so the
                        // published message reads "null".
                        val errorrorStrring = "{\"Status\": \"NOT OK\", \"ErrorMessage\": " + JSONObject.quote("" + response.body()!!.errorMessage) + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"
                        searchData.setValue(gson1.fromJson(errorrorStrring, AuthResponse::class.java) as AuthResponse?)
                    } catch (e: Exception) {
                        searchData.setValue(gson1.fromJson<AuthResponse>("{\"Status\": \"NOT OK\", \"ErrorMessage\": \"" + "" + "\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }", AuthResponse::class.java) as AuthResponse?)
                    }
                }
            }

            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                Log.e("searchScrip", "Error")
                searchData.setValue(gson1.fromJson<AuthResponse>("{\"Status\": \"NOT OK\", \"ErrorMessage\": \"" + "SOME THING WENT WRONG " + "\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }", AuthResponse::class.java) as AuthResponse?)
            }
        })
        return searchData
    }

    /**
     * Same encrypt, send and publish flow against the loginByPass endpoint, writing into the same
     * searchData as the two reset calls.
     */
    fun loginByPass(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> {

        val gson1 = Gson()
        val access_token_1 = MyPref.getValueFromSharedPrefrence(con, "access_token")
        val retrofitWidAccessToken_1 = RetrofitConfig.getRetrofitWithAccessToken(access_token_1, con)
        val apiInterface2 = retrofitWidAccessToken_1!!.create(ApiInterface::class.java!!)!!
        val otpEncrypted = AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY)
        apiInterface2.loginByPass(otpEncrypted.replace("[\n]", "")).enqueue(object :
            Callback<AuthResponse> {
            override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                if (response.code() == 200 && response.body()!!.status.equals("OK", false)) {
                    var searchData1: AuthResponse = response.body()!!
                    val response = gson1.fromJson<AuthResponse>(
                        gson1.toJson(searchData1), AuthResponse::class.java
                    ) as AuthResponse?

                    searchData.value = response
                } else {

                    try {
                        val errorrorStrring = "{\"Status\": \"NOT OK\", \"ErrorMessage\": " + JSONObject.quote("" + response.body()!!.errorMessage) + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"
                        searchData.setValue(gson1.fromJson(errorrorStrring, AuthResponse::class.java) as AuthResponse?)
                    } catch (e: Exception) {
                        searchData.setValue(gson1.fromJson<AuthResponse>("{\"Status\": \"NOT OK\", \"ErrorMessage\": \"" + "" + "\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }", AuthResponse::class.java) as AuthResponse?)
                    }
                }
            }

            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                Log.e("searchScrip", "Error")
                searchData.setValue(gson1.fromJson<AuthResponse>("{\"Status\": \"NOT OK\", \"ErrorMessage\": \"" + "SOME THING WENT WRONG " + "\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }", AuthResponse::class.java) as AuthResponse?)
            }
        })
        // Because LiveData replays its current value, an observer of the returned object may first
        // see the result left by an earlier call of any of the three methods.
        return searchData
    }
}
