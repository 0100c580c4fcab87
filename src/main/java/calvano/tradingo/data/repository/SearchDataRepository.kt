/*
 * Sends five kinds of search-related requests to the server and publishes each answer through one
 * shared LiveData. Every method takes the same path: read the saved access token, build an API
 * service that carries it, AES-encrypt the JSON request with the app key, enqueue the call, and
 * return searchData at once. A Retrofit callback later sets searchData to either a copy of the
 * server body or a locally built response whose Status is NOT OK. Because all five methods write
 * the same field, an observer sees whichever call finished last.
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

class SearchDataRepository() {

    /**
     * Shared by all five methods and returned by each; the instance never changes, only its value.
     * LiveData keeps its last value, so a screen that starts observing after a new request is
     * first handed the previous answer until this request's callback fires. setValue must run on
     * the main thread, and every callback below calls it directly.
     */
    val searchData = MutableLiveData<AuthResponse>()

    /**
     * Returns before the network answers, so callers must observe the result rather than read its
     * value. At return time the value is still whatever an earlier call left there, or null if
     * there was none.
     */
    fun searchScrip(
        con: Context,
        rootObject: JSONObject
    ): MutableLiveData<AuthResponse> {
        // A fresh Gson per call is captured by the callback and used to build whichever response
        // is published.
        val gson = Gson()
        // The token is read on every call, so a token saved since the previous request is picked
        // up by the next one.
        val token = MyPref.getValueFromSharedPrefrence(con, "access_token")
        val mApiInterface = RetrofitConfig.getRetrofitWithAccessToken(token, con).create(
            ApiInterface::class.java
        )
        // The whole request object is turned into JSON text and encrypted with the shared app key.
        // The server receives only this ciphertext as the call's single argument.
        val encrypted = AesKotlin.encrypt(rootObject!!.toString(), AppConfig.ENCRYPTION_KEY)
        val new =
            encrypted
                .replace("[\n]", "", false)

        // new and string come from the same literal replacement on the same ciphertext, so the
        // logged text is exactly what gets sent.
        Log.e("App1>>>>", new!!.toString())
        val string =
            encrypted.replace("[\n]", "", false)

        val call = mApiInterface.searchScrip(string!!.toString())

        // enqueue runs the request asynchronously, so this method reaches its return before either
        // callback has run.
        call!!.enqueue(object : Callback<AuthResponse> {
            // Reached when no HTTP response arrives or its body cannot be converted. The fixed
            // message replaces whatever Throwable caused it, and t itself is not logged.
            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                Log.e("searchScrip", "Error")
                searchData.setValue(
                    gson.fromJson<AuthResponse>(
                        "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"SOME THING WENT WRONG \", \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                        AuthResponse::class.java
                    )
                )
            }

            override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                // Both the HTTP code and the body's status must pass. && stops at the code check,
                // so the body is only read here when the code is 200.
                if (response.code() === 200 && response!!.body()!!.status=="OK") {
                    val response: AuthResponse =
                        response.body()!!
                    // Serialising the body and parsing it back gives observers a fresh
                    // AuthResponse with the same fields, not the object Retrofit produced.
                    searchData.setValue(
                        gson.fromJson<AuthResponse>(
                            gson.toJson(response),
                            AuthResponse::class.java
                        )
                    )

                } else {
                    // Retrofit leaves body() null for non-2xx codes, so a 401 or 500 always ends
                    // in the catch. The server's message is shown only when a 2xx body arrives
                    // with a status other than OK. JSONObject.quote escapes quotes and
                    // backslashes, which keeps the assembled text valid JSON. A null errorMessage
                    // becomes the word null plus a space.
                    try{
                        // The server's errorMessage is spliced into the JSON text with a trailing
                        // space, so "Invalid" becomes "Invalid ". If the body is null, the
                        // exception is caught below.
                        searchData.setValue(
                            gson.fromJson<AuthResponse>(
                                "{\"Status\": \"NOT OK\", \"ErrorMessage\": " + JSONObject.quote("" + response!!.body()!!.errorMessage + " ") + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                AuthResponse::class.java
                            )
                        )

                    }catch (e:Exception){
                        // This fallback still carries Status NOT OK with no message text, so
                        // observers can branch on the status alone.
                        searchData.setValue(
                            gson.fromJson<AuthResponse>(
                                "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"${""}\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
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
     * Follows the same flow as searchScrip but calls searchScripOptions. Its result lands in the
     * same searchData, so it and a pending searchScrip can overwrite each other.
     */
    fun searchOptionScrip(
        con: Context,
        rootObject: JSONObject
    ): MutableLiveData<AuthResponse> {
        val gson = Gson()
        val token = MyPref.getValueFromSharedPrefrence(con, "access_token")
        val mApiInterface = RetrofitConfig.getRetrofitWithAccessToken(token, con).create(
            ApiInterface::class.java
        )
        val encrypted = AesKotlin.encrypt(rootObject!!.toString(), AppConfig.ENCRYPTION_KEY)
        val new =
            encrypted

                .replace("[\n]", "", false)

        Log.e("App1>>>>", new!!.toString())
        val string =
            encrypted
                .replace("[\n]", "", false)



        val call = mApiInterface.searchScripOptions(string!!.toString())

        call!!.enqueue(object : Callback<AuthResponse> {
            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                // Same fixed failure response and log tag as searchScrip, so the log does not show
                // which method failed.
                Log.e("searchScrip", "Error")
                searchData.setValue(
                    gson.fromJson<AuthResponse>(
                        "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"SOME THING WENT WRONG \", \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                        AuthResponse::class.java
                    )
                )
            }

            override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                // Same gate as searchScrip: a non-200 code never touches the body in this check.
                if (response.code() === 200 && response!!.body()!!.status=="OK") {
                    val response: AuthResponse =
                        response.body()!!
                    searchData.setValue(
                        gson.fromJson<AuthResponse>(
                            gson.toJson(response),
                            AuthResponse::class.java
                        )
                    )

                } else {
                    // As in searchScrip, non-2xx replies carry no parsed body. Only a 2xx reply
                    // whose status isn't OK passes its errorMessage through.
                    try{
                        // A null body makes this throw, which falls through to the empty-message
                        // response below.
                        searchData.setValue(
                            gson.fromJson<AuthResponse>(
                                "{\"Status\": \"NOT OK\", \"ErrorMessage\": " + JSONObject.quote("" + response!!.body()!!.errorMessage + " ") + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                AuthResponse::class.java
                            )
                        )

                    }catch (e:Exception){
                        searchData.setValue(
                            gson.fromJson<AuthResponse>(
                                "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"${""}\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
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
     * Runs the same encrypt-and-enqueue flow against searchForOptionsScripSymbol and writes to the
     * shared searchData.
     */
    fun searchForOptionsForExpandList(
        con: Context,
        rootObject: JSONObject
    ): MutableLiveData<AuthResponse> {
        val gson = Gson()
        val token = MyPref.getValueFromSharedPrefrence(con, "access_token")
        val mApiInterface = RetrofitConfig.getRetrofitWithAccessToken(token, con).create(
            ApiInterface::class.java
        )
        val encrypted = AesKotlin.encrypt(rootObject!!.toString(), AppConfig.ENCRYPTION_KEY)
        val new = encrypted
            .replace("[\n]", "", false)

        Log.e("App1>>>>", new!!.toString())
        val string = encrypted
            .replace("[\n]", "", false)


        val call = mApiInterface.searchForOptionsScripSymbol(string!!.toString())

        call!!.enqueue(object : Callback<AuthResponse> {
            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                Log.e("searchScrip", "Error")
                searchData.setValue(
                    gson.fromJson<AuthResponse>(
                        "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"SOME THING WENT WRONG \", \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                        AuthResponse::class.java
                    )
                )
            }

            override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                // A status other than OK on a 200 falls to the else branch below, not to
                // onFailure.
                if (response.code() === 200 && response!!.body()!!.status=="OK") {
                    val response: AuthResponse =
                        response.body()!!
                    searchData.setValue(
                        gson.fromJson<AuthResponse>(
                            gson.toJson(response),
                            AuthResponse::class.java
                        )
                    )

                } else {
                    try{
                        // A null body lands in the catch below.
                        searchData.setValue(
                            gson.fromJson<AuthResponse>(
                                "{\"Status\": \"NOT OK\", \"ErrorMessage\": " + JSONObject.quote("" + response!!.body()!!.errorMessage + " ") + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                AuthResponse::class.java
                            )
                        )

                    }catch (e:Exception){
                        // Same empty-message fallback as the other search methods.
                        searchData.setValue(
                            gson.fromJson<AuthResponse>(
                                "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"${""}\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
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
     * Sends to getSearchHistoryByUserId through the same flow. Nothing this class stores records
     * which of the five calls produced the value in searchData.
     */
    fun getSearchHistoryByUserId(
        con: Context,
        rootObject: JSONObject
    ): MutableLiveData<AuthResponse> {
        val gson = Gson()
        val token = MyPref.getValueFromSharedPrefrence(con, "access_token")
        val mApiInterface = RetrofitConfig.getRetrofitWithAccessToken(token, con).create(
            ApiInterface::class.java
        )
        val encrypted = AesKotlin.encrypt(rootObject!!.toString(), AppConfig.ENCRYPTION_KEY)
        val new =
            encrypted
                .replace("[\n]", "", false)

        // Logs the same ciphertext that is passed to the history call.
        Log.e("App1>>>>", new!!.toString())
        val string =
            encrypted
                .replace("[\n]", "", false)

        val call = mApiInterface.getSearchHistoryByUserId(string!!.toString())

        call!!.enqueue(object : Callback<AuthResponse> {
            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                Log.e("searchScrip", "Error")
                searchData.setValue(
                    gson.fromJson<AuthResponse>(
                        "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"SOME THING WENT WRONG \", \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                        AuthResponse::class.java
                    )
                )
            }

            override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                if (response.code() === 200 && response!!.body()!!.status=="OK") {
                    val response: AuthResponse =
                        response.body()!!
                    searchData.setValue(
                        gson.fromJson<AuthResponse>(
                            gson.toJson(response),
                            AuthResponse::class.java
                        )
                    )

                } else {
                    // Unlike the other methods, this branch never reads the body. A null body on a
                    // non-OK reply cannot throw here, and the caller always gets the fixed search
                    // api message.
                    searchData.setValue(
                        gson.fromJson<AuthResponse>(
                            "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"Something went wrong with search api\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                            AuthResponse::class.java
                        )
                    )
                }

            }
        })
        return searchData
    }

    @Throws(Exception::class)
    fun addUserSearchHistory(
        con: Context,
        rootObject: JSONObject
    ): MutableLiveData<AuthResponse> {
        val gson = Gson()
        val token = MyPref.getValueFromSharedPrefrence(con, "access_token")
        val mApiInterface = RetrofitConfig.getRetrofitWithAccessToken(token, con).create(
            ApiInterface::class.java
        )
        val encrypted = AesKotlin.encrypt(rootObject!!.toString(), AppConfig.ENCRYPTION_KEY)
        val new =
            encrypted
                .replace("[\n]", "", false)

        Log.e("App1>>>>", new!!.toString())
        val string =
            encrypted
                .replace("[\n]", "", false)

        // The reply to this write also replaces any search result held in searchData.
        val call = mApiInterface.addUserSearchHistory(string!!.toString())

        call!!.enqueue(object : Callback<AuthResponse> {
            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                Log.e("searchScrip", "Error")
                searchData.setValue(
                    gson.fromJson<AuthResponse>(
                        "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"SOME THING WENT WRONG \", \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                        AuthResponse::class.java
                    )
                )
            }

            override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                // A 200 with status OK publishes the server's reply to the write, the same way as
                // a search result.
                if (response.code() === 200 && response!!.body()!!.status=="OK") {
                    val response: AuthResponse =
                        response.body()!!
                    searchData.setValue(
                        gson.fromJson<AuthResponse>(
                            gson.toJson(response),
                            AuthResponse::class.java
                        )
                    )

                } else {
                    try{
                        // A null body throws here and falls back to the empty-message response.
                        searchData.setValue(
                            gson.fromJson<AuthResponse>(
                                "{\"Status\": \"NOT OK\", \"ErrorMessage\": " + JSONObject.quote("" + response!!.body()!!.errorMessage + " ") + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                AuthResponse::class.java
                            )
                        )

                    }catch (e:Exception){
                        // Same empty-message fallback as the search methods.
                        searchData.setValue(
                            gson.fromJson<AuthResponse>(
                                "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"${""}\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                AuthResponse::class.java
                            )
                        )

                    }

                }

            }
        })
        // Returned before the write completes, like every other method in this class.
        return searchData
    }

}
