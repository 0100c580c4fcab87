/*
 * Wraps the notification calls to the server. Each public method builds an API client (with the
 * stored access token, except for the notification list), starts an asynchronous Retrofit call and
 * returns one of three LiveData fields at once; the callback fills that field later. Three methods
 * send the request JSON AES-encrypted as one string, while the scrip-order and notification-list
 * calls pass fields read from the JSON as separate arguments. Failures run the session-logout
 * check and post a "NOT OK" placeholder or null; in the encrypted-body methods a "Session Expired"
 * message logs out without posting anything. Fields are shared, so methods that fill the same one
 * overwrite each other's results.
 */
package calvano.tradingo.data.repository

import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref

import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import calvano.tradingo.data.api_end_points.ApiInterface
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.ResearchPanelResponse
import calvano.tradingo.utils.RetrofitConfig

/**
 * The class has no state besides these three LiveData fields. If a method is called again before
 * its earlier reply arrives, both callbacks write the same field, and the reply that arrives last
 * wins.
 */
class NotificationRepository {
    /**
     * Result of both order push notification calls; each of them writes here and returns this same
     * instance.
     */
    val searchData: MutableLiveData<AuthResponse> = MutableLiveData()
    /**
     * Result of the IPO notification call.
     */
    val researchData: MutableLiveData<ResearchPanelResponse> = MutableLiveData()
    /**
     * Raw reply of the scrip-order and notification-list calls. It is set to null on any non-200
     * code or network failure, so observers must treat null as failure.
     */
    val recommendationToken: MutableLiveData<ResponseBody> = MutableLiveData()

    /**
     * Returns searchData before the reply exists. The value is set later in onResponse or
     * onFailure, so callers must observe it rather than read it right away.
     */
    fun GetOrderPushNotificationInformation(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> {
        val gson = Gson()
        val accessToken = MyPref.getValueFromSharedPrefrence(con, "access_token")
        val ai = RetrofitConfig.getRetrofitWithAccessToken(accessToken, con).create(
            ApiInterface::class.java
        )
        var body = AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY)
        body = body.replace("[\n]", "")

        Log.e("App1>>>>", body.toString())
        body = body.replace("[\n]", "")

        ai.GetOrderPushNotificationInformation(
            body.toString()
        ).enqueue(object : Callback<AuthResponse?> {
            override fun onResponse(
                call: Call<AuthResponse?>,
                response: Response<AuthResponse?>
            ) {
                // Success needs both HTTP 200 and Status "OK". A 200 reply whose status is, for
                // example, "NOT OK" falls to the branches below with its body intact.
                if (response.code() == 200 && response.body()!!.status.equals("OK")) {
                    val dataLoginToken = response.body()!!
                    // Serialising and re-parsing with Gson hands observers a new AuthResponse
                    // built from the reply, not the object Retrofit returned.
                    searchData.value = gson.fromJson(
                        gson.toJson(dataLoginToken),
                        AuthResponse::class.java
                    )
                } else if (response.body() != null) {
                    if (response.body()!!.errorMessage != null) {
                        // Session expiry logs out directly and posts nothing, so searchData keeps
                        // whatever value it held before.
                        if (response.body()!!.errorMessage.equals("Session Expired")){
                            AppConfig.directLogout(con)
                        } else {
                            AppConfig.checkSessionForLogout(con)
                            // Any other server message is replaced by the generic "ERROR" text in
                            // the posted placeholder.
                            searchData.value = gson.fromJson(
                                "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"ERROR\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                AuthResponse::class.java
                            )
                        }
                    } else {
                        AppConfig.checkSessionForLogout(
                            con
                        )
                        searchData.value = gson.fromJson(
                            "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"ERROR\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                            AuthResponse::class.java
                        )
                    }
                } else {

                    // Reached for non-2xx codes and for 2xx replies without a body. The session
                    // check runs before the placeholder is posted.
                    AppConfig.checkSessionForLogout(
                        con
                    )
                    searchData.value = gson.fromJson(
                        "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"ERROR\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                        AuthResponse::class.java
                    )
                }
            }

            // Network or conversion failures post "SOME THING WENT WRONG " instead of "ERROR", so
            // observers can tell them from HTTP errors by ErrorMessage.
            override fun onFailure(call: Call<AuthResponse?>, t: Throwable) {
                AppConfig.checkSessionForLogout(
                    con
                )
                Log.e("API", "Error")
                searchData.value = gson.fromJson(
                    "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"SOME THING WENT WRONG \", \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                    AuthResponse::class.java
                )
            }
        })
        return searchData
    }

    @Throws(Exception::class)
    fun AddOrderPushNotifications(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> {
        val gson = Gson()
        val accessToken = MyPref.getValueFromSharedPrefrence(con, "access_token")
        val ai = RetrofitConfig.getRetrofitWithAccessToken(accessToken, con).create(
            ApiInterface::class.java
        )
        var body = AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY)
        body = body.replace("[\n]", "")

        Log.e("App1>>>>", body.toString())
        body = body.replace("[\n]", "")

        ai.AddOrderPushNotifications(
            body.toString()
        ).enqueue(object : Callback<AuthResponse?> {
            override fun onResponse(
                call: Call<AuthResponse?>,
                response: Response<AuthResponse?>
            ) {
                if (response.code() == 200 && response.body()!!.status.equals("OK")) {
                    val dataLoginToken = response.body()!!
                    searchData.value = gson.fromJson(
                        gson.toJson(dataLoginToken),
                        AuthResponse::class.java
                    )
                } else {
                    // For a null body the session check reads the error body; otherwise a null
                    // body makes the !! below throw, which lands in the catch and posts the
                    // payload with an empty ErrorMessage.
                    try {
                        // errorBody().string() consumes the stream, so it can be read once per
                        // response. Example: a 401 whose error body parses to errorMessage
                        // "Session Expired" logs out. A 400 with any other message has a null
                        // body(), so the !! in the else branch throws and the catch posts the
                        // empty-message payload.
                        if ((response.body() ?: gson.fromJson(response.errorBody()!!.string(), AuthResponse::class.java))?.errorMessage.equals("Session Expired")){
                            AppConfig.directLogout(con)
                        } else {
                            AppConfig.checkSessionForLogout(con)
                            // The server message is spliced into the JSON text with a trailing
                            // space, so "Invalid" becomes "Invalid ". The message is quoted, so a
                            // quote in it keeps the JSON valid.
                            searchData.value = gson.fromJson(
                                "{\"Status\": \"NOT OK\", \"ErrorMessage\": " + JSONObject.quote("" + response.body()!!.errorMessage + " ") + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                AuthResponse::class.java
                            )
                        }
                    } catch (e: Exception) {
                        // Reached for a null body, a missing error body, or an error body Gson
                        // cannot parse.
                        AppConfig.checkSessionForLogout(
                            con
                        )
                        searchData.value = gson.fromJson(
                            "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                            AuthResponse::class.java
                        )
                    }
                }
            }

            // Same placeholder as the network failure of the method above.
            override fun onFailure(call: Call<AuthResponse?>, t: Throwable) {
                Log.e("API", "Error")
                AppConfig.checkSessionForLogout(
                    con
                )
                searchData.value = gson.fromJson(
                    "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"SOME THING WENT WRONG \", \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                    AuthResponse::class.java
                )
            }
        })
        return searchData
    }

    /**
     * The server call takes the four fields read below as separate arguments. A missing key makes
     * getString throw JSONException before any call is made, and that exception propagates to the
     * caller.
     */
    @Throws(Exception::class)
    fun GetScripOrderNotification(con: Context, rootObject: JSONObject): MutableLiveData<ResponseBody> {
        val gson = Gson()
        val accessToken = MyPref.getValueFromSharedPrefrence(con, "access_token")
        val ai = RetrofitConfig.getRetrofitWithAccessToken(accessToken, con).create(
            ApiInterface::class.java
        )
        var body = AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY)
        body = body.replace("[\n]", "")

        Log.e("App1>>>>", body.toString())
        // getString turns non-string values into text, so a numeric ClientId of 42 is sent as
        // "42".
        val clientId = rootObject.getString("ClientId")
        val securityKey = rootObject.getString("SecurityKey")
        val searchText = rootObject.getString("SearchText")
        val instrumentName = rootObject.getString("InstrumentName")
        ai.getScripOrder(clientId, securityKey, searchText, instrumentName).enqueue(object: Callback<ResponseBody?> {
            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                // Any 200 reply is passed on unparsed. The observer receives a one-shot
                // ResponseBody, which it must read and close once.
                if (response.code() == 200) {
                    val dataLoginToken = response.body()!!
                    recommendationToken.value = dataLoginToken
                } else {
                    AppConfig.checkSessionForLogout(
                        con
                    )
                    // Null marks failure. No "Session Expired" message is inspected here; only
                    // checkSessionForLogout runs.
                    recommendationToken.value = null
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Log.e("API", "Error")
                AppConfig.checkSessionForLogout(
                    con
                )
                recommendationToken.value = null
            }
        })
        return recommendationToken
    }

    /**
     * Same encrypted-body flow as the order calls, but the reply type is ResearchPanelResponse and
     * success is judged by its statusCode.
     */
    @Throws(Exception::class)
    fun GetScripIPONotification(con: Context, rootObject: JSONObject): MutableLiveData<ResearchPanelResponse> {
        val gson = Gson()
        val accessToken = MyPref.getValueFromSharedPrefrence(con, "access_token")
        val ai = RetrofitConfig.getRetrofitWithAccessToken(accessToken, con).create(
            ApiInterface::class.java
        )
        var body = AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY)
        body = body.replace("[\n]", "")

        Log.e("App1>>>>", body.toString())
        body = body.replace("[\n]", "")

        ai.getScripIpo(
            body.toString()
        ).enqueue(object : Callback<ResearchPanelResponse?> {
            override fun onResponse(
                call: Call<ResearchPanelResponse?>,
                response: Response<ResearchPanelResponse?>
            ) {
                // statusCode is compared as text, so an Int 200 and a string "200" both pass,
                // while a null statusCode becomes "null" and fails.
                if (response.code() == 200 && response.body()!!.statusCode.toString().equals("200")) {
                    val dataLoginToken = response.body()!!
                    researchData.value = gson.fromJson(
                        gson.toJson(dataLoginToken),
                        ResearchPanelResponse::class.java
                    )
                } else {
                    try {
                        // As above, "Session Expired", also in the error body, logs out without
                        // updating researchData. A null body otherwise throws into the catch.
                        if ((response.body() ?: gson.fromJson(response.errorBody()!!.string(), ResearchPanelResponse::class.java))?.message.equals("Session Expired")){
                            AppConfig.directLogout(con)
                        } else {
                            AppConfig.checkSessionForLogout(con)
                            // As in the order flow, only a 2xx reply whose statusCode is not "200"
                            // reaches here with a body; its message is quoted into the
                            // placeholder.
                            researchData.value = gson.fromJson(
                                "{\"Status\": \"NOT OK\", \"ErrorMessage\": " + JSONObject.quote("" + response.body()!!.message + " ") + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                ResearchPanelResponse::class.java
                            )
                        }
                    } catch (e: Exception) {
                        AppConfig.checkSessionForLogout(
                            con
                        )
                        // Posts the empty-message placeholder when the body is null or the error
                        // body is missing or cannot be parsed.
                        researchData.value = gson.fromJson(
                            "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                            ResearchPanelResponse::class.java
                        )
                    }
                }
            }

            // Network failures post the same "SOME THING WENT WRONG " placeholder as the order
            // calls.
            override fun onFailure(call: Call<ResearchPanelResponse?>, t: Throwable) {
                Log.e("API", "Error")
                AppConfig.checkSessionForLogout(
                    con
                )
                researchData.value = gson.fromJson(
                    "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"SOME THING WENT WRONG \", \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                    ResearchPanelResponse::class.java
                )
            }
        })
        return researchData
    }

    /**
     * Fetches one page of notifications using a client built without an access token. getInt
     * accepts "2" as 2 but throws JSONException when PageNo is missing or, like "two", not a
     * number.
     */
    @Throws(JSONException::class)
    fun getAllNotifications(con: Context, rootObject: JSONObject): MutableLiveData<ResponseBody> {
        val gson = Gson()
        val ai = RetrofitConfig.getRetrofitWithoutAccessTokenResearchPanel().create(
            ApiInterface::class.java
        )
        val clientId = rootObject.getString("ClientId")
        val securityKey = rootObject.getString("SecurityKey")
        val pageNo = rootObject.getInt("PageNo")
        // This writes recommendationToken, the same field GetScripOrderNotification fills, so an
        // observer of either call sees whichever reply lands last.
        ai.getAllNotifications(clientId, securityKey, pageNo).enqueue(object: Callback<ResponseBody?> {
            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                if (response.code() == 200) {
                    val dataLoginToken = response.body()!!
                    recommendationToken.value = dataLoginToken
                } else {
                    AppConfig.checkSessionForLogout(
                        con
                    )
                    // A non-200 code posts null, the same value a network failure posts, so
                    // observers cannot tell the two apart.
                    recommendationToken.value = null
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Log.e("API", "Error")
                AppConfig.checkSessionForLogout(
                    con
                )
                recommendationToken.value = null
            }
        })
        return recommendationToken
    }
}
