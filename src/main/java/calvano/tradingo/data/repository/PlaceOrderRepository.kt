/*
 * Sends order-related requests to a server and reports each result through one shared LiveData.
 * Each public method reads the stored access token, builds an authenticated Retrofit client,
 * AES-encrypts the text of the given JSON object and posts it to a single endpoint. It then
 * returns the class's searchData at once. Later, a Retrofit callback writes into that LiveData
 * either a Gson copy of the server's AuthResponse or a built "NOT OK" AuthResponse. Every method
 * writes the same field, so an observer sees whichever response arrived last on this instance, and
 * callers must observe the LiveData rather than read it straight after the call.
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

class PlaceOrderRepository {


    /**
     * Shared by all seven methods and returned by each of them, so one observer receives results
     * from every endpoint on this instance, with no marker of which call produced a value.
     */
    val searchData = MutableLiveData<AuthResponse>()

    /**
     * Posts a circuit price range check. The LiveData is returned before the network call
     * finishes, so its value at return time is whatever an earlier call on this instance left
     * there, or null if none has completed.
     */
    fun CheckCircuitPriceRange(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> {
        var gson = Gson()
        // The token is read again from shared preferences under "access_token" on every call, so a
        // token saved since the previous request is used by the next one.
        var token = MyPref.getValueFromSharedPrefrence(con, "access_token")

        // A new Retrofit instance and service proxy are built on every call; nothing here is
        // cached between requests.
        var retrofit = RetrofitConfig.getRetrofitWithAccessToken(token, con)
        var apiInteface = retrofit.create(ApiInterface::class.java)

        var key = AppConfig.ENCRYPTION_KEY
        // The whole JSON object is turned into its string form and encrypted with the app-wide
        // key; the encrypted string is the only argument the endpoint receives.
        val req = AesKotlin.encrypt(rootObject.toString(), key)
        // If encrypt returns null, the req!! here throws NullPointerException in the caller,
        // before any request is sent or the LiveData is touched.
        Log.e(
            "App1>>>>",
            req!!.replace("[\n]", "").toString()
        );

        // Kotlin's String.replace with a String argument matches literally rather than as a regex,
        // so only the exact sequence bracket, newline, bracket is removed from the encrypted text.
        apiInteface.CheckCircuitPriceRange(req!!.replace("[\n]", "").toString())
            .enqueue(object : Callback<AuthResponse> {
                override fun onResponse(
                    call: Call<AuthResponse>,
                    response: Response<AuthResponse>
                ) {

                    // Success needs both HTTP 200 and a body status of exactly "OK" with case
                    // compared, so "ok" takes the else branch. A 200 that has no body makes the !!
                    // throw inside onResponse, outside any try.
                    if (response.code() == 200 && response.body()!!.status.equals(
                            "OK",
                            ignoreCase = false
                        )
                    ) {
                        val data = response.body()!!

                        // Serializing the body back to JSON and parsing it again gives observers a
                        // new AuthResponse built by Gson, not the instance Retrofit produced.
                        searchData.value =
                            gson.fromJson(gson.toJson(data), AuthResponse::class.java)
                    } else {
                        // For responses outside 2xx, Retrofit leaves body() null, so the !! below
                        // throws and the catch supplies the empty-message result. Only a 2xx body
                        // whose status isn't "OK" reaches the quoted-message path.
                        try {
                            // JSONObject.quote turns the message into a JSON string literal with
                            // escaping, after a space is appended. An errorMessage of Low margin
                            // becomes "Low margin ", and a null errorMessage becomes the text
                            // "null ".
                            searchData.value = gson.fromJson(
                                ("{\"Status\": \"NOT OK\", \"ErrorMessage\": " + JSONObject.quote("" + response.body()!!.errorMessage + " ") + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"),
                                AuthResponse::class.java
                            )

                        } catch (e: Exception) {
                            // Observers then get an empty ErrorMessage.
                            searchData.value = gson.fromJson(
                                "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                AuthResponse::class.java
                            )

                        }
                    }
                }

                // Runs when no HTTP response exists, such as a network or conversion error. The
                // Throwable itself is not logged, and observers get a fixed message that ends in a
                // space.
                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {

                    Log.e("API", "Error");
                    searchData.value = gson.fromJson(
                        "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"SOME THING WENT WRONG \", \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                        AuthResponse::class.java
                    )

                }
            })
        // Returned before either callback runs; callers must observe it to get this request's
        // outcome.
        return searchData
    }

    /**
     * Places an order using the same token, client, encryption and result handling as
     * CheckCircuitPriceRange; only the endpoint differs.
     */
    fun placeOrderCall(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> {
        var gson = Gson()

        var token = MyPref.getValueFromSharedPrefrence(con, "access_token")

        var retrofit = RetrofitConfig.getRetrofitWithAccessToken(token, con)
        var apiInteface = retrofit.create(ApiInterface::class.java)

        var key = AppConfig.ENCRYPTION_KEY
        // The request body is the encrypted string alone, so the server only sees the order fields
        // after decrypting them with the matching key.
        val req = AesKotlin.encrypt(rootObject.toString(), key)
        Log.e(
            "App1>>>>",
            req!!.replace("[\n]", "").toString()
        );
        // Replies for this order and for any other method called on this instance land in the same
        // searchData, so a late reply from one can overwrite the other.
        apiInteface.PlaceOrder(req!!.replace("[\n]", "").toString())
            .enqueue(object : Callback<AuthResponse> {
                override fun onResponse(
                    call: Call<AuthResponse>,
                    response: Response<AuthResponse>
                ) {

                    // A placed order counts as successful for observers only when both checks
                    // pass; every other outcome reaches them as Status "NOT OK".
                    if (response.code() == 200 && response.body()!!.status.equals(
                            "OK",
                            ignoreCase = false
                        )
                    ) {
                        val data = response.body()!!

                        searchData.value =
                            gson.fromJson(gson.toJson(data), AuthResponse::class.java)

                    } else {
                        try {
                            // Example: a 200 reply with Status "FAIL" and ErrorMessage "Rejected"
                            // yields Status "NOT OK" with ErrorMessage "Rejected ", plus Data and
                            // Timestamp set to the text NULL.
                            searchData.value = gson.fromJson(
                                ("{\"Status\": \"NOT OK\", \"ErrorMessage\": " + JSONObject.quote("" + response.body()!!.errorMessage + " ") + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"),
                                AuthResponse::class.java
                            )

                        } catch (e: Exception) {
                            // Reached when body() is null, or when building or parsing the JSON
                            // throws. Observers then cannot tell an HTTP error from a server-side
                            // rejection.
                            searchData.value = gson.fromJson(
                                "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                AuthResponse::class.java
                            )

                        }
                    }
                }

                // The failed call is not retried; the caller has to call placeOrderCall again,
                // which reads the token afresh and builds a new client.
                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                    Log.e("API", "Error");
                    searchData.value = gson.fromJson(
                        "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"SOME THING WENT WRONG \", \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                        AuthResponse::class.java
                    )

                }
            })
        return searchData
    }

    /**
     * Submits a bracket order through its own endpoint, otherwise following the same encrypt,
     * enqueue and post-to-searchData steps as the other methods.
     */
    fun placeBracketOrderCall(
        con: Context,
        rootObject: JSONObject
    ): MutableLiveData<AuthResponse> {
        var gson = Gson()
        var token = MyPref.getValueFromSharedPrefrence(con, "access_token")

        var retrofit = RetrofitConfig.getRetrofitWithAccessToken(token, con)
        var apiInteface = retrofit.create(ApiInterface::class.java)
        // Logs the unencrypted request JSON before encryption, so the order fields appear in the
        // log under this tag.
        Log.e("PlaceOrderBracket", rootObject.toString())

        var key = AppConfig.ENCRYPTION_KEY
        val req = AesKotlin.encrypt(rootObject.toString(), key)
        Log.e(
            "App1>>>>",
            req!!.replace("[\n]", "").toString()
        );

        // Only the literal bracket, newline, bracket sequence is stripped, as in every other
        // method here.
        apiInteface.PlaceBracketOrder(req!!.replace("[\n]", "").toString())
            .enqueue(object : Callback<AuthResponse> {
                override fun onResponse(
                    call: Call<AuthResponse>,
                    response: Response<AuthResponse>
                ) {

                    // A non-200 code short-circuits the &&, so body() is not dereferenced in the
                    // condition for error replies; they fail later in the else branch instead.
                    if (response.code() == 200 && response.body()!!.status.equals(
                            "OK",
                            ignoreCase = false
                        )
                    ) {
                        val data = response.body()!!

                        searchData.value =
                            gson.fromJson(gson.toJson(data), AuthResponse::class.java)
                    } else {
                        try {
                            // The appended space means ErrorMessage is never empty on this path;
                            // it holds at least one space.
                            searchData.value = gson.fromJson(
                                ("{\"Status\": \"NOT OK\", \"ErrorMessage\": " + JSONObject.quote("" + response.body()!!.errorMessage + " ") + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"),
                                AuthResponse::class.java
                            )

                        } catch (e: Exception) {
                            searchData.value = gson.fromJson(
                                "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                AuthResponse::class.java
                            )

                        }
                    }
                }

                // This sets the fixed-message result, replacing any value an earlier call left in
                // searchData.
                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {


                    Log.e("API", "Error");
                    searchData.value = gson.fromJson(
                        "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"SOME THING WENT WRONG \", \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                        AuthResponse::class.java
                    )
                }
            })
        return searchData
    }

    /**
     * Fetches retention types for the given request; the result reaches observers through the
     * shared searchData, not through a value of its own.
     */
    fun LoadRetentionType(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> {
        var gson = Gson()
        var token = MyPref.getValueFromSharedPrefrence(con, "access_token")

        var retrofit = RetrofitConfig.getRetrofitWithAccessToken(token, con)
        var apiInteface = retrofit.create(ApiInterface::class.java)

        var key = AppConfig.ENCRYPTION_KEY
        // The encryption key is a compile-time config value shared by all methods, so a request
        // encrypted here is in the same form as those of the order endpoints.
        val req = AesKotlin.encrypt(rootObject.toString(), key)
        Log.e(
            "App1>>>>",
            req!!.replace("[\n]", "").toString()
        );

        apiInteface.LoadRetentionType(req!!.replace("[\n]", "").toString())
            .enqueue(object : Callback<AuthResponse> {
                override fun onResponse(
                    call: Call<AuthResponse>,
                    response: Response<AuthResponse>
                ) {

                    // As elsewhere, the status match is case-sensitive and needs HTTP 200 exactly;
                    // for example, a 204 with a body goes to the else branch.
                    if (response.code() == 200 && response.body()!!.status.equals(
                            "OK",
                            ignoreCase = false
                        )
                    ) {

                        val data = response.body()!!
                        searchData.value =
                            gson.fromJson(gson.toJson(data), AuthResponse::class.java)

                    } else {
                        try {
                            // For retention lookups that fail on the server, Data is the text
                            // NULL, not a JSON null, so observers must check Status before reading
                            // Data.
                            searchData.value = gson.fromJson(
                                ("{\"Status\": \"NOT OK\", \"ErrorMessage\": " + JSONObject.quote("" + response.body()!!.errorMessage + " ") + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"),
                                AuthResponse::class.java
                            )

                        } catch (e: Exception) {
                            searchData.value = gson.fromJson(
                                "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                AuthResponse::class.java
                            )

                        }
                    }
                }

                // Observers get a fixed message here, so a timeout and an unreachable host look
                // the same to them.
                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {

                    Log.e("API", "Error");
                    searchData.value = gson.fromJson(
                        "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"SOME THING WENT WRONG \", \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                        AuthResponse::class.java
                    )
                }
            })
        return searchData
    }


    /**
     * Checks margin for an order. Unlike most methods here, it logs both the plain JSON and the
     * encrypted string under one tag, CheckMarginRequest.
     */
    fun CheckMargin(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> {
        var gson = Gson()
        var token = MyPref.getValueFromSharedPrefrence(con, "access_token")

        var retrofit = RetrofitConfig.getRetrofitWithAccessToken(token, con)
        var apiInteface = retrofit.create(ApiInterface::class.java)
        Log.e("CheckMarginRequest", rootObject.toString())
        var key = AppConfig.ENCRYPTION_KEY
        val req = AesKotlin.encrypt(rootObject.toString(), key)
        Log.e(
            "CheckMarginRequest",
            req!!.replace("[\n]", "").toString()
        );

        // The encrypted, newline-stripped string is the only request argument, matching the other
        // endpoints.
        apiInteface.CheckMargin(req!!.replace("[\n]", "").toString())
            .enqueue(object : Callback<AuthResponse> {
                override fun onResponse(
                    call: Call<AuthResponse>,
                    response: Response<AuthResponse>
                ) {

                    // A margin answer counts as success only on HTTP 200 with status exactly "OK";
                    // any other status, even a valid margin reply, becomes "NOT OK".
                    if (response.code() == 200 && response.body()!!.status.equals(
                            "OK",
                            ignoreCase = false
                        )
                    ) {
                        val data = response.body()!!
                        searchData.value =
                            gson.fromJson(gson.toJson(data), AuthResponse::class.java)
                    } else {
                        try {
                            // A 2xx margin rejection keeps the server's text, plus a trailing
                            // space, as ErrorMessage.
                            searchData.value = gson.fromJson(
                                ("{\"Status\": \"NOT OK\", \"ErrorMessage\": " + JSONObject.quote("" + response.body()!!.errorMessage + " ") + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"),
                                AuthResponse::class.java
                            )

                        } catch (e: Exception) {
                            searchData.value = gson.fromJson(
                                "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                AuthResponse::class.java
                            )

                        }
                    }
                }

                // The fixed message here does not say whether the margin call reached the server.
                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                    Log.e("API", "Error");
                    searchData.value = gson.fromJson(
                        "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"SOME THING WENT WRONG \", \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                        AuthResponse::class.java
                    )

                }
            })
        return searchData
    }


    /**
     * Looks up lot size through the getLotsSizeByToken endpoint and logs the plain request JSON
     * first under LotReqest.
     */
    fun GetLotSize(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> {
        var gson = Gson()
        var token = MyPref.getValueFromSharedPrefrence(con, "access_token")

        var retrofit = RetrofitConfig.getRetrofitWithAccessToken(token, con)
        var apiInteface = retrofit.create(ApiInterface::class.java)
        Log.e("LotReqest", rootObject.toString())
        var key = AppConfig.ENCRYPTION_KEY
        val req = AesKotlin.encrypt(rootObject.toString(), key)
        Log.e(
            "App1>>>>",
            req!!.replace("[\n]", "").toString()
        );

        // Returns at once; a lot-size result may arrive after, or be overwritten by, results of
        // other methods on this instance.
        apiInteface.getLotsSizeByToken(req!!.replace("[\n]", "").toString())
            .enqueue(object : Callback<AuthResponse> {
                override fun onResponse(
                    call: Call<AuthResponse>,
                    response: Response<AuthResponse>
                ) {

                    // The same two checks decide success, so a lot-size reply with another status
                    // reaches observers as "NOT OK".
                    if (response.code() == 200 && response.body()!!.status.equals(
                            "OK",
                            ignoreCase = false
                        )
                    ) {
                        val data = response.body()!!

                        searchData.value =
                            gson.fromJson(gson.toJson(data), AuthResponse::class.java)
                    } else {
                        try {
                            // The quote call escapes quotes and backslashes in the server message,
                            // so the built JSON still parses whatever text the server sends.
                            searchData.value = gson.fromJson(
                                ("{\"Status\": \"NOT OK\", \"ErrorMessage\": " + JSONObject.quote("" + response.body()!!.errorMessage + " ") + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"),
                                AuthResponse::class.java
                            )

                        } catch (e: Exception) {
                            searchData.value = gson.fromJson(
                                "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                AuthResponse::class.java
                            )

                        }
                    }
                }

                // After a transport failure, searchData still gets a value, so an observer waiting
                // for the lot size always receives a result.
                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {

                    Log.e("API", "Error");
                    searchData.value = gson.fromJson(
                        "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"SOME THING WENT WRONG \", \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                        AuthResponse::class.java
                    )
                }
            })
        return searchData
    }


    @Throws(Exception::class)
    fun CheckStrikePrice(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> {
        var gson = Gson()
        var token = MyPref.getValueFromSharedPrefrence(con, "access_token")

        var retrofit = RetrofitConfig.getRetrofitWithAccessToken(token, con)
        var apiInteface = retrofit.create(ApiInterface::class.java)
        // Reuses the bracket-order log tag for the plain strike-price request JSON.
        Log.e("PlaceOrderBracket", rootObject.toString())

        var key = AppConfig.ENCRYPTION_KEY
        val req = AesKotlin.encrypt(rootObject.toString(), key)
        Log.e(
            "App1>>>>",
            req!!.replace("[\n]", "").toString()
        );

        // Posts a strike price range check through its own endpoint; the result is handled exactly
        // like the other methods' results.
        apiInteface.CheckStrikePriceRange(req!!.replace("[\n]", "").toString())
            .enqueue(object : Callback<AuthResponse> {
                override fun onResponse(
                    call: Call<AuthResponse>,
                    response: Response<AuthResponse>
                ) {

                    if (response.code() == 200 && response.body()!!.status.equals(
                            "OK",
                            ignoreCase = false
                        )
                    ) {
                        val data = response.body()!!

                        searchData.value =
                            gson.fromJson(gson.toJson(data), AuthResponse::class.java)
                    } else {
                        try {
                            // A 2xx strike-price rejection keeps the server message with one space
                            // appended.
                            searchData.value = gson.fromJson(
                                ("{\"Status\": \"NOT OK\", \"ErrorMessage\": " + JSONObject.quote("" + response.body()!!.errorMessage + " ") + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"),
                                AuthResponse::class.java
                            )

                        } catch (e: Exception) {
                            searchData.value = gson.fromJson(
                                "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                AuthResponse::class.java
                            )

                        }
                    }
                }

                // Here too, on failure observers get only the fixed message; the Throwable's
                // details are dropped.
                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {


                    Log.e("API", "Error");
                    searchData.value = gson.fromJson(
                        "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"SOME THING WENT WRONG \", \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                        AuthResponse::class.java
                    )
                }
            })
        return searchData
    }

    /**
     * Requests an LTP cover percentage, and also logs the plain request under the bracket-order
     * tag.
     */
    fun LTPCoverPercentage(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> {
        var gson = Gson()
        var token = MyPref.getValueFromSharedPrefrence(con, "access_token")

        var retrofit = RetrofitConfig.getRetrofitWithAccessToken(token, con)
        var apiInteface = retrofit.create(ApiInterface::class.java)
        Log.e("PlaceOrderBracket", rootObject.toString())

        var key = AppConfig.ENCRYPTION_KEY
        val req = AesKotlin.encrypt(rootObject.toString(), key)
        Log.e(
            "App1>>>>",
            req!!.replace("[\n]", "").toString()
        );
        // This is the last of the seven endpoints, and all of them write into one searchData.
        apiInteface.LTPCoverPercentage(req!!.replace("[\n]", "").toString())
            .enqueue(object : Callback<AuthResponse> {
                override fun onResponse(
                    call: Call<AuthResponse>,
                    response: Response<AuthResponse>
                ) {

                    // Only an exact "OK" on HTTP 200 passes the percentage data through unchanged
                    // apart from the Gson copy.
                    if (response.code() == 200 && response.body()!!.status.equals(
                            "OK",
                            ignoreCase = false
                        )
                    ) {
                        val data = response.body()!!

                        searchData.value =
                            gson.fromJson(gson.toJson(data), AuthResponse::class.java)
                    } else {
                        try {
                            searchData.value = gson.fromJson(
                                ("{\"Status\": \"NOT OK\", \"ErrorMessage\": " + JSONObject.quote("" + response.body()!!.errorMessage + " ") + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"),
                                AuthResponse::class.java
                            )

                        } catch (e: Exception) {
                            // Empty-message result for non-2xx replies, or whenever building or
                            // parsing the error JSON throws.
                            searchData.value = gson.fromJson(
                                "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                AuthResponse::class.java
                            )

                        }
                    }
                }

                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {


                    Log.e("API", "Error");
                    // Fixed-message failure result, the same as in the other six methods.
                    searchData.value = gson.fromJson(
                        "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"SOME THING WENT WRONG \", \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                        AuthResponse::class.java
                    )
                }
            })
        // The same searchData instance every other method returns, given back before this request
        // completes.
        return searchData
    }


}
