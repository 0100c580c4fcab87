/*
 * Runs account-recovery and feedback requests and returns their results through two LiveData
 * fields that several methods share. forgotClientCodeVerification and saveFeedRequest use the
 * stored access token and AES-encrypted JSON, and they post an AuthResponse to
 * forgetPasswordResponse. When a reply is not OK or the call fails, they post a built "NOT OK"
 * response instead. forgotClientCodeNew and GetClientIdByPan send plain JSON with no token through
 * the research-panel Retrofit instance, and they post the raw ResponseBody, or null, to
 * searchData, which getSearchData also exposes. Calls that share a field overwrite each other, so
 * observers see the last reply to arrive.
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

import calvano.tradingo.data.api_end_points.ApiInterface
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.utils.RetrofitConfig

class VerificationRepository {
    /**
     * Written and returned by both forgotClientCodeVerification and saveFeedRequest, so one
     * observer receives the replies of both.
     */
    val forgetPasswordResponse = MutableLiveData<AuthResponse>()
    val searchDataFollowup = MutableLiveData<String>()

    var access_token_value: String = ""

    init {
        Log.e("TokenRepository", "Invoked")
    }

    /**
     * Holds the raw reply of forgotClientCodeNew or GetClientIdByPan. Null means a non-200 status
     * or a failed call, so observers must check for null before reading.
     */
    private val searchData: MutableLiveData<ResponseBody> = MutableLiveData()


    /**
     * Uses the same encrypted, token-carrying flow as saveFeedRequest but calls forgotLoginId. The
     * LiveData is returned before the reply arrives and is set later from the callback.
     */
    fun forgotClientCodeVerification(
        con: Context,
        rootObject: JSONObject
    ): MutableLiveData<AuthResponse> {
        val gson = Gson()

        val accessToken = MyPref.getValueFromSharedPrefrence(con, "access_token")
        val user: ApiInterface =
            RetrofitConfig.getRetrofitWithAccessToken(accessToken, con).create(
                ApiInterface::class.java
            )
        val App1 = AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY)
        Log.e("App1>>>>", App1.replace("[\n]", ""))
        val App2 = App1.replace("[\n]", "")

        user.forgotLoginId(App2).enqueue(object : Callback<AuthResponse> {
            override fun onResponse(
                call: Call<AuthResponse>,
                response: Response<AuthResponse>
            ) {
                // Because && short-circuits, body() is dereferenced only once the code is 200. Any
                // other code, or any status other than "OK", goes to the else branch.
                if (response.code() == 200 && response.body()!!.status == "OK") {
                    val node = response.body()!!
                    forgetPasswordResponse.value = gson.fromJson(
                        gson.toJson(node),
                        AuthResponse::class.java
                    )
                } else {
                    try {
                        // When the code is not 200 there is no parsed body, so the !! throws and
                        // the catch posts an empty message. A body that is present has its message
                        // posted with a trailing space, so "Invalid code" becomes "Invalid code ".
                        forgetPasswordResponse.value = gson.fromJson(
                            "{\"Status\": \"NOT OK\", \"ErrorMessage\": " + JSONObject.quote(response.body()!!.errorMessage.toString() + " ") + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                            AuthResponse::class.java
                        )
                    } catch (e: Exception) {
                        forgetPasswordResponse.value = gson.fromJson(
                            "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                            AuthResponse::class.java
                        )
                    }
                }
            }

            // Reached on a network or conversion failure. The Throwable is dropped, and a fixed
            // message is posted instead.
            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                Log.e("validateUser", "Error")
                forgetPasswordResponse.value = gson.fromJson(
                    "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"SOME THING WENT WRONG- \" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                    AuthResponse::class.java
                )
            }
        })
        return forgetPasswordResponse
    }

    /**
     * Gives callers the searchData instance that both unauthenticated lookups post to, so they can
     * observe it without starting a request.
     */
    fun getSearchData(): MutableLiveData<ResponseBody> {
        return this.searchData
    }

    /**
     * Unlike the encrypted methods, sends rootObject as a plain JSON body without an access token.
     * It uses the research-panel Retrofit instance.
     */
    fun forgotClientCodeNew(con: Context, rootObject: JSONObject): MutableLiveData<ResponseBody> {
        val gson = Gson()
        val service2 = RetrofitConfig.retrofitWithoutAccessTokenResearchPanel
        val api2 = service2.create(ApiInterface::class.java)
        // Marks the body as UTF-8 JSON, and the body text is rootObject.toString() unchanged.
        val JSON = MediaType.parse("application/json; charset=utf-8")
        val body2 = RequestBody.create(JSON, rootObject.toString())
        api2.forgotClientIdBackOffice(body2).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                if (response.code() == 200) {
                    // An OkHttp ResponseBody is a stream that can be read only once, so only one
                    // observer can consume its content.
                    searchData.value = response.body()!!
                } else {
                    searchData.value = null
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                searchData.value = null
            }
        })
        return searchData
    }

    /**
     * Builds its request and handles the result the same way as forgotClientCodeNew, but calls
     * GetClientIdByPan. Both methods post to searchData, so a reply from either replaces the
     * other's.
     */
    fun GetClientIdByPan(con: Context, rootObject: JSONObject): MutableLiveData<ResponseBody> {
        val gson = Gson()
        val service2 = RetrofitConfig.retrofitWithoutAccessTokenResearchPanel
        val api2 = service2.create(ApiInterface::class.java)
        val JSON = MediaType.parse("application/json; charset=utf-8")
        val body2 = RequestBody.create(JSON, rootObject.toString())
        api2.GetClientIdByPan(body2).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                if (response.code() == 200) {
                    searchData.value = response.body()!!
                } else {
                    searchData.value = null
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                searchData.value = null
            }
        })
        return searchData
    }

    /**
     * Declares Exception for Java callers, which covers work done before enqueue, such as
     * encryption. Once the call is enqueued, its outcome reaches the callback instead.
     */
    @Throws(Exception::class)
    fun saveFeedRequest(
        con: Context,
        rootObject: JSONObject
    ): MutableLiveData<AuthResponse> {
        val gson = Gson()

        val accessToken = MyPref.getValueFromSharedPrefrence(con, "access_token")
        val user: ApiInterface =
            RetrofitConfig.getRetrofitWithAccessToken(accessToken, con).create(
                ApiInterface::class.java
            )
        val App1 = AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY)
        Log.e("App1>>>>", App1.replace("[\n]", ""))
        val App2 = App1.replace("[\n]", "")

        user.saveFeedRequest(App2).enqueue(object : Callback<AuthResponse> {
            override fun onResponse(
                call: Call<AuthResponse>,
                response: Response<AuthResponse>
            ) {
                if (response.code() == 200 && response.body()!!.status == "OK") {
                    val node = response.body()!!
                    // Posts into forgetPasswordResponse, the same LiveData that
                    // forgotClientCodeVerification uses, so observers of that flow also receive
                    // feedback results.
                    forgetPasswordResponse.value = gson.fromJson(
                        gson.toJson(node),
                        AuthResponse::class.java
                    )
                } else {
                    try {
                        forgetPasswordResponse.value = gson.fromJson(
                            "{\"Status\": \"NOT OK\", \"ErrorMessage\": " + JSONObject.quote(response.body()!!.errorMessage.toString() + " ") + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                            AuthResponse::class.java
                        )
                    } catch (e: Exception) {
                        forgetPasswordResponse.value = gson.fromJson(
                            "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                            AuthResponse::class.java
                        )
                    }
                }
            }

            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                Log.e("validateUser", "Error")
                forgetPasswordResponse.value = gson.fromJson(
                    "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"SOME THING WENT WRONG\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                    AuthResponse::class.java
                )
            }
        })
        // Returned before the request completes, and its value is set later from the callback.
        return forgetPasswordResponse
    }

}
