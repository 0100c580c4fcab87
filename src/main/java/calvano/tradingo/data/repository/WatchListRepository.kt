/*
 * Sends the user's watch-list, quote, market-picture and scrip requests to the backend. Each
 * request is an encrypted JSON string built from the caller's JSONObject. Every instance method
 * does its setup on the IO dispatcher, enqueues a Retrofit call and returns the shared
 * validateUserPasswordResponse LiveData at once, so callers must observe it rather than read its
 * value on return. The callbacks turn every outcome into an AuthResponse: a 200 reply with Status
 * "OK" is copied through, other replies and transport failures become a made-up "NOT OK" object,
 * and "Session Expired" triggers a direct logout instead. The companion function handles the
 * watch-list endpoint the same way, but it waits on a latch and returns the AuthResponse itself.
 */
package calvano.tradingo.data.repository

import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref

import java.util.concurrent.CountDownLatch

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import calvano.tradingo.data.api_end_points.ApiInterface
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.utils.RetrofitConfig

class WatchListRepository {

    /**
     * All nine instance methods write their callback result here and return this same object. Two
     * overlapping requests, such as getQuotesDetail followed by showMarketPicture, therefore
     * deliver into one LiveData in the order they complete. A "Session Expired" reply posts
     * nothing and leaves the earlier value in place.
     */
    val validateUserPasswordResponse = MutableLiveData<AuthResponse>()

    /**
     * Sends rootObject to the getMarketWatchList endpoint and hands back the shared LiveData
     * before any reply exists. rootObject must be non-null: the !! on its toString throws a
     * NullPointerException inside withContext, and that exception reaches the caller's coroutine.
     * The context is captured by the callbacks for the logout helpers.
     */
    suspend fun getWatchListOfUser(con: Context,rootObject: JSONObject?) : MutableLiveData<AuthResponse> {
        // Only the request setup and the enqueue run on the IO dispatcher. The reply is handled
        // later by the callback, outside this block.
        return withContext(Dispatchers.IO) {
            val gson = Gson()
            // A new service is built on every call from the "access_token" value currently in
            // shared preferences. A token saved between two calls is therefore used by the next
            // request without recreating the repository.
            val retrofit =
                RetrofitConfig.getRetrofitWithAccessToken(
                    MyPref.getValueFromSharedPrefrence(
                        con,
                        "access_token"
                    ), con
                )
                    .create(ApiInterface::class.java)


            // Kotlin's toString on a nullable receiver gives the text "null" here. A null
            // rootObject is therefore logged, and the failure only happens on the next line.
            Log.e("JSON", rootObject.toString())

            val part = rootObject!!.toString()

            // encrypt the JSON request with the app key
            var encryptedJsonString = AesKotlin.encrypt(part, AppConfig.ENCRYPTION_KEY)

            Log.e("App1>>>>", encryptedJsonString?.toString()!!.replace("[\n]",""))

            encryptedJsonString = encryptedJsonString.replace("[\n]", "")

            // The encrypted string is the only request argument. getMarketWatchListResponse and
            // the companion function call this same endpoint, so all three send identical requests
            // for the same rootObject.
            val loginCall: Call<AuthResponse> =
                retrofit.getMarketWatchList(encryptedJsonString.toString())

            // enqueue returns at once. The callback below runs after this withContext block has
            // already returned the LiveData, so its value at return time is still the previous
            // result.
            loginCall.enqueue(object : Callback<AuthResponse> {
                override fun onResponse(
                    call: Call<AuthResponse>,
                    response: Response<AuthResponse>
                ) {
                    // Success needs both HTTP 200 and Status "OK". For example, a 200 whose body
                    // says "NOT OK" with message "Invalid token" goes to the else branch and is
                    // republished as "NOT OK" with the message "Invalid token " (note the trailing
                    // space). The && means body() is only touched here when the code is 200.
                    if (response.code() == 200 && response.body()!!.status.equals("OK")) {
                        // This shadows the Response parameter; from here on, response means the
                        // parsed body.
                        val response: AuthResponse = response.body()!!

                        // Serialising and re-parsing with Gson publishes a new AuthResponse built
                        // from the body's JSON form, not the object Retrofit produced.
                        validateUserPasswordResponse.value = gson.fromJson(
                            gson.toJson(response),
                            AuthResponse::class.java
                        )

                    } else {
                        // For a non-2xx reply Retrofit leaves body() null, so the session check
                        // reads the error body. Otherwise the !! below throws, and the catch
                        // publishes the empty-message result.
                        try {
                            // The match is exact and case-sensitive. A null errorMessage, or text
                            // such as "session expired", does not match and falls to the else
                            // branch.
                            if ((response.body() ?: gson.fromJson(response.errorBody()!!.string(), AuthResponse::class.java))?.errorMessage.equals("Session Expired")) {
                                // No value is posted in this branch, so observers see no new
                                // result for this request.
                                AppConfig.directLogout(con)
                            } else {
                                // Runs on every unsuccessful reply except "Session Expired", and
                                // always before the failure result is published.
                                AppConfig.checkSessionForLogout(con)

                                // The failure JSON is built by hand, and JSONObject.quote escapes
                                // the message so quotes or backslashes cannot break the literal.
                                // Worked example: errorMessage "Scrip not found" becomes "" +
                                // "Scrip not found" + " " = "Scrip not found ", which is then
                                // quoted, so observers get "Scrip not found " with a trailing
                                // space. A null errorMessage turns into the text "null ".
                                validateUserPasswordResponse.value = gson.fromJson(
                                    "{\"Status\": \"NOT OK\", \"ErrorMessage\": " + JSONObject.quote("" + response.body()!!.errorMessage + " ") + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                    AuthResponse::class.java
                                )
                            }
                        } catch (ex: Exception) {
                            // This also catches a null errorBody and error text that Gson cannot
                            // parse. The same session check runs, and the empty ErrorMessage lets
                            // observers tell this case apart from the onFailure text.
                            AppConfig.checkSessionForLogout(con)
                            validateUserPasswordResponse.value = gson.fromJson(
                                "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                AuthResponse::class.java
                            )
                        }
                    }
                }

                // Retrofit calls this when no HTTP reply could be turned into a Response, for
                // example on a network error. No status code exists here, so the result carries a
                // fixed message.
                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                    Log.e("getMarketWatchList", "Error")
                    AppConfig.checkSessionForLogout(con)
                    // "Something went wrong" is the only text that marks a transport failure.
                    // Anything watching for it depends on this exact literal.
                    validateUserPasswordResponse.value = gson.fromJson(
                        "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"Something went wrong\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                        AuthResponse::class.java
                    )
                }
            })

            // The same LiveData instance is returned every time. On a fresh repository its value
            // is null until the first callback writes it.
            return@withContext validateUserPasswordResponse
        }
    }

    /**
     * Identical to getWatchListOfUser in endpoint, encryption and handling; the two differ only in
     * name. A change to the flow in one is not picked up by the other.
     */
    suspend fun getMarketWatchListResponse(con: Context, rootObject: JSONObject?): MutableLiveData<AuthResponse> {
        return withContext(Dispatchers.IO){
            val gson = Gson()
            // Same per-call service construction as above: the stored token is read again on each
            // invocation.
            val retrofit =
                RetrofitConfig.getRetrofitWithAccessToken(
                    MyPref.getValueFromSharedPrefrence(
                        con,
                        "access_token"
                    ), con
                )
                    .create(ApiInterface::class.java)


            Log.e("JSON", rootObject.toString())

            // Same non-null requirement on rootObject as the other methods.
            val part = rootObject!!.toString()

            // encrypt the JSON request with the app key
            var encryptedJsonString = AesKotlin.encrypt(part, AppConfig.ENCRYPTION_KEY)

            Log.e("App1>>>>", encryptedJsonString?.toString()!!.replace("[\n]",""))

            encryptedJsonString = encryptedJsonString.replace("[\n]", "")

            // This sends the same getMarketWatchList request as getWatchListOfUser.
            val loginCall: Call<AuthResponse> =
                retrofit.getMarketWatchList(encryptedJsonString.toString())

            loginCall.enqueue(object : Callback<AuthResponse> {
                override fun onResponse(
                    call: Call<AuthResponse>,
                    response: Response<AuthResponse>
                ) {
                    // For any non-200 code, the && stops before body() is dereferenced, so error
                    // replies always reach the else branch.
                    if (response.code() == 200 && response.body()!!.status.equals("OK")) {
                        val response: AuthResponse = response.body()!!

                        validateUserPasswordResponse.value = gson.fromJson(
                            gson.toJson(response),
                            AuthResponse::class.java
                        )

                    } else {
                        try {
                            // The ?: parses errorBody only when body() is null. For example, a 401
                            // whose error body parses to errorMessage "Session Expired" triggers
                            // directLogout and posts nothing.
                            if ((response.body() ?: gson.fromJson(response.errorBody()!!.string(), AuthResponse::class.java))?.errorMessage.equals("Session Expired")) {
                                AppConfig.directLogout(con)
                            } else {
                                AppConfig.checkSessionForLogout(con)

                                // The same hand-built "NOT OK" shape as in every method, with the
                                // server message plus a trailing space.
                                validateUserPasswordResponse.value = gson.fromJson(
                                    "{\"Status\": \"NOT OK\", \"ErrorMessage\": " + JSONObject.quote("" + response.body()!!.errorMessage + " ") + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                    AuthResponse::class.java
                                )
                            }
                        } catch (ex: Exception) {
                            AppConfig.checkSessionForLogout(con)
                            validateUserPasswordResponse.value = gson.fromJson(
                                "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                AuthResponse::class.java
                            )
                        }
                    }
                }

                // The log tag here matches getWatchListOfUser's, so log lines from the two methods
                // cannot be told apart by tag.
                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                    Log.e("getMarketWatchList", "Error")
                    AppConfig.checkSessionForLogout(con)
                    validateUserPasswordResponse.value = gson.fromJson(
                        "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"Something went wrong\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                        AuthResponse::class.java
                    )
                }
            })

            // Returned before the callback above has run.
            return@withContext validateUserPasswordResponse
        }
    }

    /**
     * Sends rootObject to removeFromMarketWatch. Unlike most methods here, it does not log the
     * plain JSON before encrypting, so only the encrypted form appears in the log.
     */
    suspend fun deleteFromWatchListRequest(con: Context, rootObject: JSONObject?): MutableLiveData<AuthResponse> {
        return withContext(Dispatchers.IO){
            val gson = Gson()
            // Token lookup and service creation are the same as in the other methods.
            val retrofit =
                RetrofitConfig.getRetrofitWithAccessToken(
                    MyPref.getValueFromSharedPrefrence(
                        con,
                        "access_token"
                    ), con
                )
                    .create(ApiInterface::class.java)

            // rootObject must be non-null here as well.
            val part = rootObject!!.toString()

            // encrypt the JSON request with the app key
            var encryptedJsonString =
                AesKotlin.encrypt(part, AppConfig.ENCRYPTION_KEY)

            Log.e("App1>>>>", encryptedJsonString?.toString()!!.replace("[\n]", ""))

            encryptedJsonString = encryptedJsonString.replace("[\n]", "")

            // removeFromMarketWatch is the only difference from the common flow. Its reply goes
            // through the same status checks and lands in the shared LiveData.
            val loginCall: Call<AuthResponse> = retrofit.removeFromMarketWatch(encryptedJsonString.toString())

            loginCall.enqueue(object : Callback<AuthResponse> {
                override fun onResponse(
                    call: Call<AuthResponse>,
                    response: Response<AuthResponse>
                ) {
                    // A successful delete is reported only when the server answers 200 with Status
                    // "OK".
                    if (response.code() == 200 && response.body()!!.status.equals("OK")) {
                        val response: AuthResponse = response.body()!!

                        validateUserPasswordResponse.value = gson.fromJson(
                            gson.toJson(response),
                            AuthResponse::class.java
                        )

                    } else {
                        try {
                            // Session expiry is detected the same way as in the other methods,
                            // including the error-body fallback.
                            if ((response.body() ?: gson.fromJson(response.errorBody()!!.string(), AuthResponse::class.java))?.errorMessage.equals("Session Expired")) {
                                AppConfig.directLogout(con)
                            } else {
                                AppConfig.checkSessionForLogout(con)

                                validateUserPasswordResponse.value = gson.fromJson(
                                    "{\"Status\": \"NOT OK\", \"ErrorMessage\": " + JSONObject.quote("" + response.body()!!.errorMessage + " ") + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                    AuthResponse::class.java
                                )
                            }
                        } catch (ex: Exception) {
                            // Reached on the same parsing or null failures as in
                            // getWatchListOfUser, with the same empty-message result.
                            AppConfig.checkSessionForLogout(con)
                            validateUserPasswordResponse.value = gson.fromJson(
                                "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                AuthResponse::class.java
                            )
                        }
                    }
                }

                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                    // The tag "removeFromWatchList" identifies this endpoint's transport failures
                    // in the log.
                    Log.e("removeFromWatchList", "Error")
                    AppConfig.checkSessionForLogout(con)
                    validateUserPasswordResponse.value = gson.fromJson(
                        "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"Something went wrong\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                        AuthResponse::class.java
                    )
                }
            })

            // The caller gets the shared LiveData, not a result specific to the delete.
            return@withContext validateUserPasswordResponse
        }
    }

    /**
     * Same flow as getWatchListOfUser, sent through setDefaultMarketWatch. The outcome overwrites the
     * shared LiveData.
     */
    suspend fun setDefaultWatchListRequest(con: Context, rootObject: JSONObject?): MutableLiveData<AuthResponse> {
        // The setup runs on IO, like the other methods; only the enqueue happens inside this
        // block.
        return withContext(Dispatchers.IO){
            val gson = Gson()
            val retrofit =
                RetrofitConfig.getRetrofitWithAccessToken(
                    MyPref.getValueFromSharedPrefrence(
                        con,
                        "access_token"
                    ), con
                )
                    .create(ApiInterface::class.java)


            Log.e("JSON", rootObject.toString())

            val part = rootObject!!.toString()

            // encrypt the JSON request with the app key
            var encryptedJsonString = AesKotlin.encrypt(part, AppConfig.ENCRYPTION_KEY)

            Log.e("App1>>>>", encryptedJsonString?.toString()!!.replace("[\n]",""))

            encryptedJsonString = encryptedJsonString.replace("[\n]", "")

            // setDefaultMarketWatch receives only the encrypted string built from rootObject.
            val loginCall: Call<AuthResponse> =
                retrofit.setDefaultMarketWatch(encryptedJsonString.toString())

            loginCall.enqueue(object : Callback<AuthResponse> {
                override fun onResponse(
                    call: Call<AuthResponse>,
                    response: Response<AuthResponse>
                ) {
                    // The status check and the shadowing of response work as in
                    // getWatchListOfUser.
                    if (response.code() == 200 && response.body()!!.status.equals("OK")) {
                        val response: AuthResponse = response.body()!!

                        validateUserPasswordResponse.value = gson.fromJson(
                            gson.toJson(response),
                            AuthResponse::class.java
                        )

                    } else {
                        try {
                            // As elsewhere, "Session Expired" must match exactly for the direct
                            // logout path to run.
                            if ((response.body() ?: gson.fromJson(response.errorBody()!!.string(), AuthResponse::class.java))?.errorMessage.equals("Session Expired")) {
                                AppConfig.directLogout(con)
                            } else {
                                AppConfig.checkSessionForLogout(con)

                                // The published failure keeps the server's message followed by one
                                // space, for example "List limit reached ".
                                validateUserPasswordResponse.value = gson.fromJson(
                                    "{\"Status\": \"NOT OK\", \"ErrorMessage\": " + JSONObject.quote("" + response.body()!!.errorMessage + " ") + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                    AuthResponse::class.java
                                )
                            }
                        } catch (ex: Exception) {
                            AppConfig.checkSessionForLogout(con)
                            validateUserPasswordResponse.value = gson.fromJson(
                                "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                AuthResponse::class.java
                            )
                        }
                    }
                }

                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                    // The tag "setDefaultList" marks transport failures of this request.
                    Log.e("setDefaultList", "Error")
                    AppConfig.checkSessionForLogout(con)
                    validateUserPasswordResponse.value = gson.fromJson(
                        "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"Something went wrong\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                        AuthResponse::class.java
                    )
                }
            })

            // Returned at once; the new default-list outcome arrives later through the shared
            // LiveData.
            return@withContext validateUserPasswordResponse
        }
    }

    /**
     * Sends rootObject to deleteMarketWatch and follows the common flow. It shares the LiveData
     * with deleteFromWatchListRequest, so an observer cannot tell which of the two deletes
     * produced a value.
     */
    suspend fun deleteWatchList(con: Context, rootObject: JSONObject?): MutableLiveData<AuthResponse> {
        return withContext(Dispatchers.IO){
            val gson = Gson()
            val retrofit =
                RetrofitConfig.getRetrofitWithAccessToken(
                    MyPref.getValueFromSharedPrefrence(
                        con,
                        "access_token"
                    ), con
                )
                    .create(ApiInterface::class.java)


            Log.e("JSON", rootObject.toString())

            // rootObject must be non-null.
            val part = rootObject!!.toString()

            // encrypt the JSON request with the app key
            var encryptedJsonString = AesKotlin.encrypt(part, AppConfig.ENCRYPTION_KEY)

            Log.e("App1>>>>", encryptedJsonString?.toString()!!.replace("[\n]",""))

            encryptedJsonString = encryptedJsonString.replace("[\n]", "")

            // deleteMarketWatch is this method's endpoint; everything else matches the shared
            // flow.
            val loginCall: Call<AuthResponse> =
                retrofit.deleteMarketWatch(encryptedJsonString.toString())

            loginCall.enqueue(object : Callback<AuthResponse> {
                override fun onResponse(
                    call: Call<AuthResponse>,
                    response: Response<AuthResponse>
                ) {
                    // Only a 200 with Status "OK" counts as a successful delete.
                    if (response.code() == 200 && response.body()!!.status.equals("OK")) {
                        val response: AuthResponse = response.body()!!

                        validateUserPasswordResponse.value = gson.fromJson(
                            gson.toJson(response),
                            AuthResponse::class.java
                        )

                    } else {
                        try {
                            // The same error-body fallback decides between direct logout and a
                            // published failure.
                            if ((response.body() ?: gson.fromJson(response.errorBody()!!.string(), AuthResponse::class.java))?.errorMessage.equals("Session Expired")) {
                                AppConfig.directLogout(con)
                            } else {
                                AppConfig.checkSessionForLogout(con)

                                validateUserPasswordResponse.value = gson.fromJson(
                                    "{\"Status\": \"NOT OK\", \"ErrorMessage\": " + JSONObject.quote("" + response.body()!!.errorMessage + " ") + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                    AuthResponse::class.java
                                )
                            }
                        } catch (ex: Exception) {
                            // Parsing or null errors end here with an empty ErrorMessage.
                            AppConfig.checkSessionForLogout(con)
                            validateUserPasswordResponse.value = gson.fromJson(
                                "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                AuthResponse::class.java
                            )
                        }
                    }
                }

                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                    // The tag "deleteMarketWatch" marks this request's transport failures.
                    Log.e("deleteMarketWatch", "Error")
                    AppConfig.checkSessionForLogout(con)
                    validateUserPasswordResponse.value = gson.fromJson(
                        "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"Something went wrong\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                        AuthResponse::class.java
                    )
                }
            })

            // The value is filled in later, when the callback runs.
            return@withContext validateUserPasswordResponse
        }
    }

    /**
     * Sends rootObject to getQuotesDetail. The quote data reaches observers only through the
     * shared LiveData, where a concurrent watch-list call can overwrite it.
     */
    suspend fun getQuotesDetail(con: Context, rootObject: JSONObject?): MutableLiveData<AuthResponse> {
        return withContext(Dispatchers.IO){
            val gson = Gson()
            val retrofit =
                RetrofitConfig.getRetrofitWithAccessToken(
                    MyPref.getValueFromSharedPrefrence(
                        con,
                        "access_token"
                    ), con
                )
                    .create(ApiInterface::class.java)


            Log.e("JSON", rootObject.toString())

            // rootObject must be non-null.
            val part = rootObject!!.toString()

            // encrypt the JSON request with the app key
            var encryptedJsonString = AesKotlin.encrypt(part, AppConfig.ENCRYPTION_KEY)

            Log.e("App1>>>>", encryptedJsonString?.toString()!!.replace("[\n]",""))

            encryptedJsonString = encryptedJsonString.replace("[\n]", "")

            // The endpoint receives only the encrypted request string.
            val loginCall: Call<AuthResponse> =
                retrofit.getQuotesDetail(encryptedJsonString.toString())

            loginCall.enqueue(object : Callback<AuthResponse> {
                override fun onResponse(
                    call: Call<AuthResponse>,
                    response: Response<AuthResponse>
                ) {
                    // A quote result is copied through only when the reply is 200 with Status
                    // "OK".
                    if (response.code() == 200 && response.body()!!.status.equals("OK")) {
                        val response: AuthResponse = response.body()!!

                        validateUserPasswordResponse.value = gson.fromJson(
                            gson.toJson(response),
                            AuthResponse::class.java
                        )

                    } else {
                        try {
                            // The same "Session Expired" detection as in the other methods.
                            if ((response.body() ?: gson.fromJson(response.errorBody()!!.string(), AuthResponse::class.java))?.errorMessage.equals("Session Expired")) {
                                AppConfig.directLogout(con)
                            } else {
                                AppConfig.checkSessionForLogout(con)

                                // The failure carries the server message plus one space.
                                validateUserPasswordResponse.value = gson.fromJson(
                                    "{\"Status\": \"NOT OK\", \"ErrorMessage\": " + JSONObject.quote("" + response.body()!!.errorMessage + " ") + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                    AuthResponse::class.java
                                )
                            }
                        } catch (ex: Exception) {
                            // An unparseable error body or a missing body ends with an empty
                            // ErrorMessage.
                            AppConfig.checkSessionForLogout(con)
                            validateUserPasswordResponse.value = gson.fromJson(
                                "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                AuthResponse::class.java
                            )
                        }
                    }
                }

                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                    // The tag "getQuotesDetail" marks this request's transport failures.
                    Log.e("getQuotesDetail", "Error")
                    AppConfig.checkSessionForLogout(con)
                    validateUserPasswordResponse.value = gson.fromJson(
                        "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"Something went wrong\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                        AuthResponse::class.java
                    )
                }
            })

            // Returned before the quote reply exists.
            return@withContext validateUserPasswordResponse
        }
    }

    /**
     * Sends rootObject to showMarketPicture through the same encrypt, enqueue and publish steps.
     * The result lands in the shared LiveData.
     */
    suspend fun showMarketPicture(con: Context, rootObject: JSONObject?): MutableLiveData<AuthResponse> {
        return withContext(Dispatchers.IO){
            val gson = Gson()
            val retrofit =
                RetrofitConfig.getRetrofitWithAccessToken(
                    MyPref.getValueFromSharedPrefrence(
                        con,
                        "access_token"
                    ), con
                )
                    .create(ApiInterface::class.java)


            Log.e("JSON", rootObject.toString())

            // rootObject must be non-null.
            val part = rootObject!!.toString()

            // encrypt the JSON request with the app key
            var encryptedJsonString = AesKotlin.encrypt(part, AppConfig.ENCRYPTION_KEY)

            Log.e("App1>>>>", encryptedJsonString?.toString()!!.replace("[\n]",""))

            encryptedJsonString = encryptedJsonString.replace("[\n]", "")

            // showMarketPicture is the endpoint for this request.
            val loginCall: Call<AuthResponse> =
                retrofit.showMarketPicture(encryptedJsonString.toString())

            loginCall.enqueue(object : Callback<AuthResponse> {
                override fun onResponse(
                    call: Call<AuthResponse>,
                    response: Response<AuthResponse>
                ) {
                    // Success again means HTTP 200 together with Status "OK".
                    if (response.code() == 200 && response.body()!!.status.equals("OK")) {
                        val response: AuthResponse = response.body()!!

                        validateUserPasswordResponse.value = gson.fromJson(
                            gson.toJson(response),
                            AuthResponse::class.java
                        )

                    } else {
                        try {
                            // The error-body fallback is used when Retrofit gives no body.
                            if ((response.body() ?: gson.fromJson(response.errorBody()!!.string(), AuthResponse::class.java))?.errorMessage.equals("Session Expired")) {
                                AppConfig.directLogout(con)
                            } else {
                                AppConfig.checkSessionForLogout(con)

                                // The failure message has the same trailing-space form as in every
                                // method.
                                validateUserPasswordResponse.value = gson.fromJson(
                                    "{\"Status\": \"NOT OK\", \"ErrorMessage\": " + JSONObject.quote("" + response.body()!!.errorMessage + " ") + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                    AuthResponse::class.java
                                )
                            }
                        } catch (ex: Exception) {
                            // The empty-message fallback covers exceptions from the steps above.
                            AppConfig.checkSessionForLogout(con)
                            validateUserPasswordResponse.value = gson.fromJson(
                                "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                AuthResponse::class.java
                            )
                        }
                    }
                }

                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                    // The tag "showMarketPicture" marks this request's transport failures.
                    Log.e("showMarketPicture", "Error")
                    AppConfig.checkSessionForLogout(con)
                    validateUserPasswordResponse.value = gson.fromJson(
                        "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"Something went wrong\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                        AuthResponse::class.java
                    )
                }
            })

            // The shared LiveData is returned at once.
            return@withContext validateUserPasswordResponse
        }
    }

    /**
     * Same flow as getWatchListOfUser, sent through sortTheMarketWatch. The outcome overwrites the
     * shared LiveData.
     */
    suspend fun sortMarketWatch(con: Context, rootObject: JSONObject?): MutableLiveData<AuthResponse> {
        // The IO dispatcher covers only the setup; the callback delivers the sort result
        // afterwards.
        return withContext(Dispatchers.IO){
            val gson = Gson()
            val retrofit =
                RetrofitConfig.getRetrofitWithAccessToken(
                    MyPref.getValueFromSharedPrefrence(
                        con,
                        "access_token"
                    ), con
                )
                    .create(ApiInterface::class.java)


            Log.e("JSON", rootObject.toString())

            val part = rootObject!!.toString()

            // encrypt the JSON request with the app key
            var encryptedJsonString = AesKotlin.encrypt(part, AppConfig.ENCRYPTION_KEY)

            Log.e("App1>>>>", encryptedJsonString?.toString()!!.replace("[\n]",""))

            encryptedJsonString = encryptedJsonString.replace("[\n]", "")

            // sortTheMarketWatch receives the encrypted request.
            val loginCall: Call<AuthResponse> =
                retrofit.sortTheMarketWatch(encryptedJsonString.toString())

            loginCall.enqueue(object : Callback<AuthResponse> {
                override fun onResponse(
                    call: Call<AuthResponse>,
                    response: Response<AuthResponse>
                ) {
                    // A sort counts as done only on 200 with Status "OK".
                    if (response.code() == 200 && response.body()!!.status.equals("OK")) {
                        val response: AuthResponse = response.body()!!

                        validateUserPasswordResponse.value = gson.fromJson(
                            gson.toJson(response),
                            AuthResponse::class.java
                        )

                    } else {
                        try {
                            // A "Session Expired" message logs out directly and publishes nothing.
                            if ((response.body() ?: gson.fromJson(response.errorBody()!!.string(), AuthResponse::class.java))?.errorMessage.equals("Session Expired")) {
                                AppConfig.directLogout(con)
                            } else {
                                AppConfig.checkSessionForLogout(con)

                                validateUserPasswordResponse.value = gson.fromJson(
                                    "{\"Status\": \"NOT OK\", \"ErrorMessage\": " + JSONObject.quote("" + response.body()!!.errorMessage + " ") + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                    AuthResponse::class.java
                                )
                            }
                        } catch (ex: Exception) {
                            // The empty ErrorMessage here separates parse failures from the
                            // onFailure text.
                            AppConfig.checkSessionForLogout(con)
                            validateUserPasswordResponse.value = gson.fromJson(
                                "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                AuthResponse::class.java
                            )
                        }
                    }
                }

                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                    // The tag "sortMarketWatch" marks this request's transport failures.
                    Log.e("sortMarketWatch", "Error")
                    AppConfig.checkSessionForLogout(con)
                    validateUserPasswordResponse.value = gson.fromJson(
                        "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"Something went wrong\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                        AuthResponse::class.java
                    )
                }
            })

            // Returned before the sort reply is known.
            return@withContext validateUserPasswordResponse
        }
    }

    /**
     * Same flow as getWatchListOfUser, sent through scripDetail. The outcome overwrites the
     * shared LiveData.
     */
    suspend fun getScripDetail(con: Context, rootObject: JSONObject?): MutableLiveData<AuthResponse> {
        // The same flow; the reply will overwrite whatever value the LiveData holds from any
        // earlier method.
        return withContext(Dispatchers.IO){
            val gson = Gson()
            val retrofit =
                RetrofitConfig.getRetrofitWithAccessToken(
                    MyPref.getValueFromSharedPrefrence(
                        con,
                        "access_token"
                    ), con
                )
                    .create(ApiInterface::class.java)


            Log.e("JSON", rootObject.toString())

            val part = rootObject!!.toString()

            // encrypt the JSON request with the app key
            var encryptedJsonString = AesKotlin.encrypt(part, AppConfig.ENCRYPTION_KEY)

            Log.e("App1>>>>", encryptedJsonString?.toString()!!.replace("[\n]",""))

            encryptedJsonString = encryptedJsonString.replace("[\n]", "")

            // scripDetail receives the encrypted request.
            val loginCall: Call<AuthResponse> =
                retrofit.scripDetail(encryptedJsonString.toString())

            loginCall.enqueue(object : Callback<AuthResponse> {
                override fun onResponse(
                    call: Call<AuthResponse>,
                    response: Response<AuthResponse>
                ) {
                    // A scrip result is copied through only on 200 with Status "OK".
                    if (response.code() == 200 && response.body()!!.status.equals("OK")) {
                        val response: AuthResponse = response.body()!!

                        validateUserPasswordResponse.value = gson.fromJson(
                            gson.toJson(response),
                            AuthResponse::class.java
                        )

                    } else {
                        try {
                            // The error body is parsed only when body() is null.
                            if ((response.body() ?: gson.fromJson(response.errorBody()!!.string(), AuthResponse::class.java))?.errorMessage.equals("Session Expired")) {
                                AppConfig.directLogout(con)
                            } else {
                                AppConfig.checkSessionForLogout(con)

                                // The failure keeps the server message plus one space.
                                validateUserPasswordResponse.value = gson.fromJson(
                                    "{\"Status\": \"NOT OK\", \"ErrorMessage\": " + JSONObject.quote("" + response.body()!!.errorMessage + " ") + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                    AuthResponse::class.java
                                )
                            }
                        } catch (ex: Exception) {
                            // Exceptions in the failure handling end with an empty ErrorMessage.
                            AppConfig.checkSessionForLogout(con)
                            validateUserPasswordResponse.value = gson.fromJson(
                                "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                AuthResponse::class.java
                            )
                        }
                    }
                }

                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                    // The tag "getScripDetail" marks this request's transport failures.
                    Log.e("getScripDetail", "Error")
                    AppConfig.checkSessionForLogout(con)
                    validateUserPasswordResponse.value = gson.fromJson(
                        "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"Something went wrong\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                        AuthResponse::class.java
                    )
                }
            })

            // Returned at once; the scrip detail arrives through the shared LiveData.
            return@withContext validateUserPasswordResponse
        }
    }

    /**
     * The companion holds no shared field. Its function stores the result in a local variable, so
     * separate callers do not overwrite each other's result.
     */
    companion object {
        /**
         * Sends the same getMarketWatchList request as getWatchListOfUser, but suspends until the
         * reply is handled and returns the AuthResponse itself. It holds an IO dispatcher thread
         * blocked on the latch for the whole round trip.
         */
        suspend fun getWatchListOfUserForResponse(con: Context,rootObject: JSONObject?) : AuthResponse {
            return withContext(Dispatchers.IO) {

                // Assigned by whichever callback runs. Because countDown comes after the
                // assignment and await comes before the read, the write is visible to this thread.
                var validateUserPasswordResponse: AuthResponse? = null

                val gson = Gson()

                // The token is read from shared preferences on each call, as in the instance
                // methods.
                val retrofit =
                    RetrofitConfig.getRetrofitWithAccessToken(
                        MyPref.getValueFromSharedPrefrence(
                            con,
                            "access_token"
                        ), con
                    )
                        .create(ApiInterface::class.java)


                Log.e("JSON", rootObject.toString())

                // rootObject must be non-null; a null throws before anything is enqueued.
                val part = rootObject!!.toString()

                // encrypt the JSON request with the app key
                var encryptedJsonString = AesKotlin.encrypt(part, AppConfig.ENCRYPTION_KEY)

                Log.e("App1>>>>", encryptedJsonString?.toString()!!.replace("[\n]", ""))

                encryptedJsonString = encryptedJsonString.replace("[\n]", "")

                val loginCall: Call<AuthResponse> =
                    retrofit.getMarketWatchList(encryptedJsonString.toString())

                // released by the callback once the result has been stored
                val responseLatch = CountDownLatch(1)

                loginCall.enqueue(object : Callback<AuthResponse> {
                    override fun onResponse(
                        call: Call<AuthResponse>,
                        response: Response<AuthResponse>
                    ) {
                        // Logs the HTTP code of every reply, before any branch is taken.
                        Log.e("ResponseWatchlist", response.code().toString())
                        // This uses the same success rule as the instance methods.
                        if (response.code() == 200 && response.body()!!.status.equals("OK")) {
                            val response: AuthResponse = response.body()!!

                            validateUserPasswordResponse = gson.fromJson(
                                gson.toJson(response),
                                AuthResponse::class.java
                            )

                        } else {
                            try{
                                // Unlike the instance methods, this reads body() with no errorBody
                                // fallback. For a non-2xx reply, body() is null, so the !! throws
                                // and the catch produces the empty-message result. "Session
                                // Expired" is therefore only seen here when it comes in a 200
                                // reply whose Status is not "OK".
                                if(response.body()!!.errorMessage.equals("Session Expired")){
                                    AppConfig.directLogout(con)
                                }else{
                                    AppConfig.checkSessionForLogout(con)
                                    // Builds the same "NOT OK" shape, with the server message plus
                                    // one space.
                                    validateUserPasswordResponse = gson.fromJson(
                                        "{\"Status\": \"NOT OK\", \"ErrorMessage\": " + JSONObject.quote("" + response.body()!!.errorMessage + " ") + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                        AuthResponse::class.java
                                    )
                                }
                            }catch (ex: Exception){
                                // This covers the null body of non-2xx replies, among other
                                // exceptions.
                                AppConfig.checkSessionForLogout(con)
                                validateUserPasswordResponse = gson.fromJson(
                                    "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                    AuthResponse::class.java
                                )
                            }
                        }
                        // Placed after the if/else, so the latch is released whichever branch ran,
                        // including the catch.
                        responseLatch.countDown()
                    }

                    // A transport failure sets the "Something went wrong" result and then releases
                    // the waiting coroutine.
                    override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                        Log.e("getMarketWatchList", "Error")
                        AppConfig.checkSessionForLogout(con)
                        validateUserPasswordResponse = gson.fromJson(
                            "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"Something went wrong\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                            AuthResponse::class.java
                        )
                        // With a count of 1, this single countDown is enough to let await return.
                        responseLatch.countDown()
                    }
                })

                // the call is asynchronous, so wait for its callback before reading the result
                responseLatch.await()

                // Read only after await, so it holds what the callback wrote. The !! turns a
                // result that no branch assigned into a NullPointerException.
                return@withContext validateUserPasswordResponse!!
            }

        }
    }
}
