/*
 * Sends user login and account requests to the server through Retrofit and hands each result back
 * as LiveData. Five of the six methods follow the same steps. They read the stored access token,
 * build an authenticated Retrofit client, AES-encrypt the JSON request with
 * AppConfig.ENCRYPTION_KEY and enqueue the call. The callback later writes the parsed
 * AuthResponse, or a locally built "NOT OK" response, into a LiveData field that the method has
 * already returned. validateUserPassword, updateDeviceId, setImage and getImageList all share
 * validateUserPasswordResponse, so an observer of one sees the results of the others.
 * getClientInformationById instead sends plain JSON through a client without the token and exposes
 * the raw body.
 */
package calvano.tradingo.data.repository

import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref

import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

import calvano.tradingo.data.api_end_points.ApiInterface
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.utils.RetrofitConfig

/**
 * Each repository instance owns its LiveData fields, and every method returns one of those fields
 * rather than a new object, so repeated calls on one instance publish into the same streams.
 */
class UserLoginRepository {
    /**
     * Set only by checkUserAvailablity. It gets the server's response on HTTP 200, or a fixed NOT
     * OK response on network failure. Any other status leaves its previous value in place.
     */
    val userAvailabilityResponse = MutableLiveData<AuthResponse>()
    /**
     * Written by validateUserPassword, updateDeviceId, setImage and getImageList, so its current
     * value is whatever the last of their callbacks produced.
     */
    val validateUserPasswordResponse = MutableLiveData<AuthResponse>()
    /**
     * Raw body from getClientInformationById, or null when that call gets a status other than 200
     * or fails.
     */
    val searchData = MutableLiveData<ResponseBody>()
    var access_token_value = ""

    init {
        Log.e("TokenRepository", "Invoked")
    }

    /**
     * Returns userAvailabilityResponse at once, before the request completes. The value arrives
     * later from the enqueued callback, so callers must observe the LiveData rather than read its
     * value right away.
     */
    fun checkUserAvailablity(
        con: Context,
        rootObject: JSONObject
    ): MutableLiveData<AuthResponse> {
        // Token saved under "access_token" in shared preferences; RetrofitConfig uses it to build
        // the client for this call.
        val accessToken = MyPref.getValueFromSharedPrefrence(con, "access_token")
        val userAvailabilityCall: Call<AuthResponse>
        val gson = Gson()

        val retrofitApi =
            RetrofitConfig.getRetrofitWithAccessToken(accessToken, con)
        val apiInterface =
            retrofitApi.create(ApiInterface::class.java)
        // The whole request JSON becomes one encrypted string, and that string is the only
        // argument sent to the endpoint.
        val requestedData = AesKotlin.encrypt(
            rootObject.toString(),
            AppConfig.ENCRYPTION_KEY
        )
        Log.e("App1>>>>", requestedData.replace("[\n]", "").toString())
        userAvailabilityCall = apiInterface.userAvailablityCheck(
            requestedData.replace("[\n]", "").toString()
        )
        // enqueue runs the call in the background. Retrofit on Android delivers callbacks on the
        // main thread, which is why LiveData.value can be assigned directly in them.
        userAvailabilityCall!!.enqueue(object : Callback<AuthResponse> {
            override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                var device_autherization_Response: AuthResponse
                val device_autherization_ResponseJava: AuthResponse
                // Only status 200 publishes a value, and the body's status is not checked here, so
                // a 200 carrying a non-OK status is still published as is. Other 2xx or error
                // codes publish nothing, so observers get no signal for them.
                if (response.code() == 200) {
                    device_autherization_ResponseJava = response.body()!!
                    val gson = Gson()
                    Log.e(
                        "UserAvailableResponseJAVA",
                        response.body()!!.errorMessage.toString()
                    )
                    // Serializing the body and parsing it back yields a new AuthResponse built
                    // from the same Gson-mapped fields, and that new object is what gets
                    // published.
                    val body = gson.toJson(device_autherization_ResponseJava)
                    Log.e(
                        "UserAvailableResponseJAVA",
                        response.body()!!.errorMessage.toString()
                    )
                    device_autherization_Response =
                        gson.fromJson(body, AuthResponse::class.java)
                    userAvailabilityResponse.value = device_autherization_Response
                }
            }

            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                Log.e("validateUser", "Error")
                // Network or conversion failure publishes a NOT OK response parsed from a fixed
                // JSON string, so observers receive a value in this case.
                userAvailabilityResponse.value = gson.fromJson(
                    "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"SOME THING WENT WRONG\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                    AuthResponse::class.java
                )
            }
        })
        return userAvailabilityResponse

    }

    /**
     * Same encrypt-and-enqueue flow as checkUserAvailablity, with two differences. Success also
     * requires the body's status to be "OK", and every outcome, including non-200 codes, publishes
     * a value to validateUserPasswordResponse.
     */
    fun validateUserPassword(
        con: Context,
        rootObject: JSONObject
    ): MutableLiveData<AuthResponse> {

        val gson = Gson()
        val accessToken = MyPref.getValueFromSharedPrefrence(con, "access_token")
        val retrofitApi: Retrofit =
            RetrofitConfig.getRetrofitWithAccessToken(accessToken, con)
        val apiInterface =
            retrofitApi.create(ApiInterface::class.java)//Creating an object of our api interface
        val requestedData = AesKotlin.encrypt(
            rootObject.toString(),
            AppConfig.ENCRYPTION_KEY
        )
        Log.e("App1>>>>", requestedData.replace("[\n]", "").toString())
        val call = apiInterface.validateUser(
            requestedData.replace("[\n]", "").toString()
        )//calling the api
        call!!.enqueue(object : Callback<AuthResponse> {
            override fun onResponse(
                call: Call<AuthResponse>,
                response: Response<AuthResponse>
            ) {
                // The status match is case-sensitive. A 200 whose status reads "ok" or "Ok" takes
                // the else branch and is reported as NOT OK, carrying the server's message.
                if (response.code() == 200 && response.body()!!.status.equals("OK", ignoreCase = false)) {
                    var device_autherization_Response: AuthResponse

                    val device_autherization_ResponseJava: AuthResponse
                    device_autherization_ResponseJava = response.body()!!
                    val body = gson.toJson(device_autherization_ResponseJava)
                    device_autherization_Response =
                        gson.fromJson(body, AuthResponse::class.java)
                    validateUserPasswordResponse.value = device_autherization_Response
                } else {
                    try {
                        // The server message is quoted, followed by a space before the closing
                        // quote. A null body, which Retrofit gives for non-2xx statuses, throws on
                        // dereference and falls to the catch below.
                        val responses =
                            "{\"Status\": \"NOT OK\", \"ErrorMessage\": " + JSONObject.quote("" + response.body()!!
                                .errorMessage + " ") + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"
                        // Worked example: an errorMessage of Wrong password is published as "Wrong
                        // password " with a trailing space. A null errorMessage becomes the text
                        // "null " because "" + null concatenates to "null".
                        validateUserPasswordResponse.value = gson.fromJson(
                            responses,
                            AuthResponse::class.java
                        )
                    } catch (e: Exception) {
                        // no usable body (e.g. non-200 response): report an empty error message
                        validateUserPasswordResponse.value = gson.fromJson(
                            "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                            AuthResponse::class.java
                        )
                    }
                }
            }

            // Transport failure is reported as NOT OK with a generic message, so every path
            // through this method's callback sets validateUserPasswordResponse.
            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                Log.e("validateUser", "Error")
                val responses =
                    "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"SOME THING WENT WRONG \" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"
                validateUserPasswordResponse.value = gson.fromJson(
                    responses,
                    AuthResponse::class.java
                )
            }
        })
        return validateUserPasswordResponse!!
    }

    /**
     * Sends the encrypted device-id update. Status, message and failure handling match
     * validateUserPassword, and results go to the same validateUserPasswordResponse that method
     * returns.
     */
    fun updateDeviceId(
        con: Context,
        rootObject: JSONObject
    ): MutableLiveData<AuthResponse> {

        val gson = Gson()
        val accessToken = MyPref.getValueFromSharedPrefrence(con, "access_token")
        val retrofitApi: Retrofit =
            RetrofitConfig.getRetrofitWithAccessToken(accessToken, con)
        val apiInterface =
            retrofitApi.create(ApiInterface::class.java)//Creating an object of our api interface
        val requestedData = AesKotlin.encrypt(
            rootObject.toString(),
            AppConfig.ENCRYPTION_KEY
        )
        Log.e("App1>>>>", requestedData.replace("[\n]", "").toString())
        val call = apiInterface.UpdateDeviceID(
            requestedData.replace("[\n]", "").toString()
        )//calling the api
        call!!.enqueue(object : Callback<AuthResponse> {
            override fun onResponse(
                call: Call<AuthResponse>,
                response: Response<AuthResponse>
            ) {
                if (response.code() == 200 && response.body()!!.status.equals("OK", ignoreCase = false)) {
                    var device_autherization_Response: AuthResponse

                    val device_autherization_ResponseJava: AuthResponse
                    device_autherization_ResponseJava = response.body()!!
                    val body = gson.toJson(device_autherization_ResponseJava)
                    device_autherization_Response =
                        gson.fromJson(body, AuthResponse::class.java)
                    // Writing here replaces any password-validation result that an observer of
                    // this LiveData was holding.
                    validateUserPasswordResponse.value = device_autherization_Response
                } else {
                    try {
                        val responses =
                            "{\"Status\": \"NOT OK\", \"ErrorMessage\": " + JSONObject.quote("" + response.body()!!
                                .errorMessage + " ") + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"
                        validateUserPasswordResponse.value = gson.fromJson(
                            responses,
                            AuthResponse::class.java
                        )
                    } catch (e: Exception) {
                        validateUserPasswordResponse.value = gson.fromJson(
                            "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                            AuthResponse::class.java
                        )
                    }
                }
            }

            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                Log.e("validateUser", "Error")
                val responses =
                    "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"SOME THING WENT WRONG \" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"
                validateUserPasswordResponse.value = gson.fromJson(
                    responses,
                    AuthResponse::class.java
                )
            }
        })
        return validateUserPasswordResponse
    }

    /**
     * Unlike the other calls, this one reads no stored token and does not encrypt the request. It
     * posts the JSON as an application/json body through
     * RetrofitConfig.retrofitWithoutAccessTokenResearchPanel and returns the raw ResponseBody.
     */
    fun getClientInformationById(
        con: Context,
        rootObject: JSONObject
    ): MutableLiveData<ResponseBody> {

        val gson = Gson()

        val retrofitApi: Retrofit
        retrofitApi = RetrofitConfig.retrofitWithoutAccessTokenResearchPanel
        // The body text is rootObject.toString(), encoded with the UTF-8 charset named in the
        // media type.
        val requestBody: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            rootObject.toString()
        )

        val apiInterface =
            retrofitApi.create(ApiInterface::class.java)//Creating an object of our api interface

        val call: Call<ResponseBody> =
            apiInterface.getClientInformation(requestBody)
        //calling the api
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                // An OkHttp ResponseBody can be read only once, so the first observer that
                // consumes it leaves nothing for the rest. Any non-200 status and any failure
                // publish null, so observers must handle a null value.
                if (response.code() == 200) {
                    searchData!!.value = response.body()!!
                } else {
                    searchData!!.value = null
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                searchData!!.value = null
            }
        })
        return searchData
    }

    /**
     * Sends an encrypted image-save request and publishes to validateUserPasswordResponse. Reply
     * handling matches validateUserPassword, except that the failure message ends in a hyphen
     * instead of a space.
     */
    fun setImage(con: Context, rootObject: JSONObject):
            MutableLiveData<AuthResponse> {

        val gson = Gson()
        val accessToken = MyPref.getValueFromSharedPrefrence(con, "access_token")
        val retrofitApi: Retrofit =
            RetrofitConfig.getRetrofitWithAccessToken(accessToken, con)
        val apiInterface =
            retrofitApi.create(ApiInterface::class.java)//Creating an object of our api interface
        val requestedData = AesKotlin.encrypt(
            rootObject.toString(),
            AppConfig.ENCRYPTION_KEY
        )
        Log.e("App1>>>>", requestedData.replace("[\n]", "").toString())
        val call = apiInterface.saveImage(
            requestedData.replace("[\n]", "").toString()
        )//calling the api
        call!!.enqueue(object : Callback<AuthResponse> {
            override fun onResponse(
                call: Call<AuthResponse>,
                response: Response<AuthResponse>
            ) {
                if (response.code() == 200 && response.body()!!.status.equals("OK", ignoreCase = false)) {
                    var device_autherization_Response: AuthResponse

                    val device_autherization_ResponseJava: AuthResponse
                    device_autherization_ResponseJava = response.body()!!
                    val body = gson.toJson(device_autherization_ResponseJava)
                    device_autherization_Response =
                        gson.fromJson(body, AuthResponse::class.java)
                    validateUserPasswordResponse.value = device_autherization_Response
                } else {
                    try {
                        val responses =
                            "{\"Status\": \"NOT OK\", \"ErrorMessage\": " + JSONObject.quote("" + response.body()!!
                                .errorMessage + " ") + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"
                        validateUserPasswordResponse.value = gson.fromJson(
                            responses,
                            AuthResponse::class.java
                        )
                    } catch (e: Exception) {
                        validateUserPasswordResponse.value = gson.fromJson(
                            "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                            AuthResponse::class.java
                        )
                    }
                }
            }

            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                Log.e("validateUser", "Error")
                val responses =
                    "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"SOME THING WENT WRONG-\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"
                validateUserPasswordResponse.value = gson.fromJson(
                    responses,
                    AuthResponse::class.java
                )
            }
        })
        return validateUserPasswordResponse
    }

    /**
     * Requests the image list with the same encrypted flow. The list comes back inside
     * AuthResponse and is published to validateUserPasswordResponse, so whichever shared callback
     * runs last overwrites the others' results.
     */
    fun getImageList(con: Context, rootObject: JSONObject):
            MutableLiveData<AuthResponse> {
        val gson = Gson()
        val accessToken = MyPref.getValueFromSharedPrefrence(con, "access_token")
        val retrofitApi: Retrofit =
            RetrofitConfig.getRetrofitWithAccessToken(accessToken, con)
        val apiInterface =
            retrofitApi.create(ApiInterface::class.java)//Creating an object of our api interface
        val requestedData = AesKotlin.encrypt(
            rootObject.toString(),
            AppConfig.ENCRYPTION_KEY
        )
        Log.e("App1>>>>", requestedData.replace("[\n]", "").toString())
        val call = apiInterface.getImageList(
            requestedData.replace("[\n]", "").toString()
        )//calling the api
        call!!.enqueue(object : Callback<AuthResponse> {
            override fun onResponse(
                call: Call<AuthResponse>,
                response: Response<AuthResponse>
            ) {
                // A 200 with status "OK" is the only path that forwards the server's full
                // response. The else branch rebuilds a response from just the error message.
                if (response.code() == 200 && response.body()!!.status.equals("OK", ignoreCase = false)) {
                    var device_autherization_Response: AuthResponse
                    val device_autherization_ResponseJava: AuthResponse
                    device_autherization_ResponseJava = response.body()!!
                    val body = gson.toJson(device_autherization_ResponseJava)
                    device_autherization_Response =
                        gson.fromJson(body, AuthResponse::class.java)
                    validateUserPasswordResponse.value = device_autherization_Response
                } else {
                    try {
                        val responses =
                            "{\"Status\": \"NOT OK\", \"ErrorMessage\": " + JSONObject.quote("" + response.body()!!
                                .errorMessage + " ") + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"
                        validateUserPasswordResponse.value = gson.fromJson(
                            responses,
                            AuthResponse::class.java
                        )
                    } catch (e: Exception) {
                        validateUserPasswordResponse.value = gson.fromJson(
                            "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                            AuthResponse::class.java
                        )
                    }
                }
            }

            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                Log.e("validateUser", "Error")
                val responses =
                    "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"SOME THING WENT WRONG \", \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"
                validateUserPasswordResponse.value = gson.fromJson(
                    responses,
                    AuthResponse::class.java
                )
            }
        })
        return validateUserPasswordResponse
    }
}
