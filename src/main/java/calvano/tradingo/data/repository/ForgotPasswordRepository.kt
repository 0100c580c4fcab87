/*
 * Encrypts a JSON object and sends it as a single string to one of two forgot-password endpoints,
 * using a Retrofit client built with the access token stored in shared preferences. Both methods
 * encrypt, strip newlines, enqueue the call and return searchData right away. The callback turns
 * every outcome into an AuthResponse, so observers never receive null. Failures are built from
 * JSON text with Status "NOT OK" and parsed by Gson, which maps them the same way as server
 * replies. Both methods write into the same searchData field.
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
import retrofit2.Retrofit

import calvano.tradingo.data.api_end_points.ApiInterface
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.utils.RetrofitConfig

class ForgotPasswordRepository {
/**
 * One LiveData shared by both methods, so observers cannot tell which endpoint produced the latest
 * value.
 */
val searchData = MutableLiveData<AuthResponse>()

public fun forgotPassword(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> {

        val gson = Gson()
        val accessToken =
            MyPref.getValueFromSharedPrefrence(con, "access_token")
        val retrofit: Retrofit = RetrofitConfig.getRetrofitWithAccessToken(accessToken, con)
        val apiService = retrofit.create(ApiInterface::class.java)

        // If encrypt returns null, the !! on the next line throws synchronously before any request
        // is made.
        val encrypt = AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY)

        // Removes every newline so the ciphertext goes out as one unbroken string.
        val replace: String = encrypt!!.replace("\n", "")
        Log.e("App1>>>>", replace)
        val s: String = encrypt.replace("\n", "")

        val call: Call<AuthResponse> = apiService.forgotPassword(s)
        call.enqueue(object : Callback<AuthResponse> {
            override fun onResponse(
                call: Call<AuthResponse>,
                response: Response<AuthResponse>
            ) {
                // Success requires exactly code 200 and status "OK". A 201, or a 200 with any
                // other status, takes the else branch.
                if (response.code() == 200 && response.body()!!.status.equals("OK")) {
                    // Serialising and reparsing through Gson stores a new AuthResponse instead of
                    // the object Retrofit returned.
                    searchData.value =
                        gson.fromJson(
                            gson.toJson(response.body()),
                            AuthResponse::class.java
                        )
                } else {
                    // For non-2xx codes Retrofit leaves body() null, so the !! below throws and
                    // the catch branch supplies an empty error message. For example, a 401 always
                    // ends up there.
                    try {
                        if (response.body()!!.errorMessage != null) {
                            // gson.toJson quotes and escapes the message after a space is
                            // appended. For example, Invalid becomes "Invalid " inside the JSON
                            // text.
                            searchData.value =
                                gson.fromJson(
                                    "{\"Status\": \"NOT OK\", \"ErrorMessage\": " + gson.toJson(response.body()!!.errorMessage + " ") + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                    AuthResponse::class.java
                                )
                        } else {
                            // Reached when the reply has a body but no error message, such as a
                            // 200 whose status is not OK.
                            searchData.value =
                                gson.fromJson(
                                    "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"\" " +
                                            ", \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                    AuthResponse::class.java
                                )
                        }
                    } catch (e: Exception) {
                        // Same empty-message result as above, covering the null-body case.
                        searchData.value = gson.fromJson(
                            "{\"Status\": \"NOT OK\", \"ErrorMessage\": " +
                                    "\"\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                            AuthResponse::class.java
                        )
                    }
                }
            }

            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                Log.e("API", "Error")
                // Transport errors such as a timeout or no network get a fixed error message
                // instead of one from the server.
                searchData.value = gson.fromJson(
                    "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"SOME THING WENT WRONG \"" +
                            ", \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                    AuthResponse::class.java
                )

            }
        })
        return searchData
    }



    @Throws(Exception::class)
    public fun forgotPasswordOnSMSEmail(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> {

        val gson = Gson()
        val accessToken =
            MyPref.getValueFromSharedPrefrence(con, "access_token")
        val retrofit: Retrofit = RetrofitConfig.getRetrofitWithAccessToken(accessToken, con)
        val apiService = retrofit.create(ApiInterface::class.java)

        val encrypt = AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY)

        val replace: String = encrypt!!.replace("[\n]", "")
        Log.e("App1>>>>", replace)
        val s: String = encrypt.replace("[\n]", "")

        val call: Call<AuthResponse> = apiService.ForgotPasswordOnSmsEmail(s)
        call.enqueue(object : Callback<AuthResponse> {
            override fun onResponse(
                call: Call<AuthResponse>,
                response: Response<AuthResponse>
            ) {
                // Uses the same success rule as forgotPassword: exactly code 200 and status "OK".
                if (response.code() == 200 && response.body()!!.status.equals("OK")) {
                    searchData.value =
                        gson.fromJson(
                            gson.toJson(response.body()),
                            AuthResponse::class.java
                        )
                } else {
                    try {
                        // An error response with no body fails the !! here and falls through to
                        // the catch branch.
                        if (response.body()!!.errorMessage != null) {
                            searchData.value =
                                gson.fromJson(
                                    "{\"Status\": \"NOT OK\", \"ErrorMessage\": " + gson.toJson(response.body()!!.errorMessage + " ") + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                    AuthResponse::class.java
                                )
                        } else {
                            searchData.value =
                                gson.fromJson(
                                    "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"\" " +
                                            ", \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                    AuthResponse::class.java
                                )
                        }
                    } catch (e: Exception) {
                        searchData.value = gson.fromJson(
                            "{\"Status\": \"NOT OK\", \"ErrorMessage\": " +
                                    "\"\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                            AuthResponse::class.java
                        )
                    }
                }
            }

            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                Log.e("API", "Error")
                // The fixed failure message matches forgotPassword, so observers handle both
                // endpoints the same way.
                searchData.value = gson.fromJson(
                    "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"SOME THING WENT WRONG \"" +
                            ", \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                    AuthResponse::class.java
                )

            }
        })
        // Returned before the callback runs, so the value may still hold the previous call's
        // result.
        return searchData
    }
    }
