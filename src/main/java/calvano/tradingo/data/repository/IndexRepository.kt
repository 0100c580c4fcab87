/*
 * Sends three encrypted, token-authenticated API requests and publishes each result through one
 * shared LiveData. Each suspend method switches to the IO dispatcher, reads the stored access
 * token, builds the service, AES-encrypts the JSON request and enqueues the call. The method
 * returns the LiveData at once, and the Retrofit callback fills it later with either the server's
 * body or a locally built "NOT OK" response. Only getTopKeys also broadcasts a successful body to
 * receivers inside the app.
 */
package calvano.tradingo.data.repository

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import calvano.tradingo.data.api_end_points.ApiInterface
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.utils.RetrofitConfig

class IndexRepository {

    /**
     * All three methods write to this one holder, so an observer of one call also sees results
     * from the others, in whatever order their callbacks finish.
     */
    val searchData = MutableLiveData<AuthResponse>()

    suspend fun getIndexDetail(con: Context, rootObject: JSONObject?):MutableLiveData<AuthResponse> {

        return withContext(Dispatchers.IO) {
            val gson = Gson()
            // If no token is stored, the Kotlin toString on a null value makes the literal text
            // "null", and that text is passed on as the token.
            val token = MyPref.getValueFromSharedPrefrence(con,"access_token")
            val authRetrofitService:ApiInterface = RetrofitConfig.getRetrofitWithAccessToken(token.toString(),con).create(ApiInterface::class.java)
            // rootObject is required: a null argument throws here, before any request is made.
            val str = AesKotlin.encrypt(rootObject!!.toString(), AppConfig.ENCRYPTION_KEY)
            Log.e("App1>>>>",str.replace(Regex("[\n]"), "").toString())
            // Any line breaks are stripped so the cipher text is sent as one continuous string.
            val string = str.replace(Regex("[\n]"), "")
            val indexData: Call<AuthResponse> = authRetrofitService.getIndexDetails(string.toString())
            // enqueue does not block, so the code after this call runs before the response
            // arrives. LiveData.setValue must run on the main thread, so the callbacks depend on
            // being delivered there.
            indexData.enqueue(object : Callback<AuthResponse?> {
                override fun onResponse(
                    call: Call<AuthResponse?>,
                    response: Response<AuthResponse?>
                ) {
                    // The status check is case-sensitive, so "ok" counts as failure. Because &&
                    // short-circuits, the body is only dereferenced on a 200 response.
                    if (response.code() == 200 && response.body()!!.status.equals("OK", ignoreCase = false)) {
                        // The round trip through JSON gives observers a new AuthResponse object
                        // rather than the one Retrofit returned.
                        val authResponse = gson.fromJson(gson.toJson(response.body()!!), AuthResponse::class.java)
                        searchData.value = authResponse

                    } else {
                        // On a non-2xx response Retrofit leaves body() null, so the dereference
                        // below throws and the catch publishes an empty ErrorMessage. A trailing
                        // space is appended to the message, so "Bad key" becomes "Bad key ".
                        try {
                            // The message is quoted, so a quote in it keeps the JSON valid.
                            val jsnobject =
                                "{\"Status\": \"NOT OK\", \"ErrorMessage\": ${JSONObject.quote("${response.body()!!.errorMessage} ")} , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"
                            searchData.value =
                                gson.fromJson(jsnobject, AuthResponse::class.java)
                        } catch (e: Exception) {
                            searchData.value = gson.fromJson(
                                "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                AuthResponse::class.java
                            )
                        }
                    }
                }
                // Network or conversion failures end up here, and they are published as a fixed
                // "NOT OK" message instead of the Throwable.
                override fun onFailure(call: Call<AuthResponse?>, t: Throwable) {
                    Log.e("API", "Error")
                    searchData.value = gson.fromJson(
                        "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"SOME THING WENT WRONG \", \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                        AuthResponse::class.java
                    )
                }
            })
            // At this point the holder usually still carries whatever value an earlier call left,
            // or no value at all.
            return@withContext searchData
        }
    }
    /**
     * Follows the same request flow as getIndexDetail, but on success it also broadcasts the
     * result.
     */
    suspend fun getTopKeys(con: Context, rootObject: JSONObject?):MutableLiveData<AuthResponse> {

        return withContext(Dispatchers.IO) {
            val gson = Gson()
            val token = MyPref.getValueFromSharedPrefrence(con,"access_token")
            val authRetrofitService:ApiInterface = RetrofitConfig.getRetrofitWithAccessToken(token.toString(),con).create(
                ApiInterface::class.java)
            val str = AesKotlin.encrypt(rootObject!!.toString(), AppConfig.ENCRYPTION_KEY)
            Log.e("App1>>>>",str.replace(Regex("[\n]"), "").toString())
            val string = str.replace(Regex("[\n]"), "")
            val indexData: Call<AuthResponse> = authRetrofitService.getTopKeys(string.toString())
            indexData.enqueue(object : Callback<AuthResponse?> {
                override fun onResponse(
                    call: Call<AuthResponse?>,
                    response: Response<AuthResponse?>
                ) {
                    if (response.code() == 200 && response.body()!!.status.equals("OK", ignoreCase = false)) {
                        val body = response.body()!!
                        val authResponse = gson.fromJson(gson.toJson(body), AuthResponse::class.java)
                        searchData.value = authResponse
                        // Send the broadcast
                        val intent = Intent ("return.apiResponse")
                        // Setting the package means only components of this app can receive the
                        // broadcast.
                        intent.setPackage(con.packageName)
                        // The extra holds the body serialized to JSON again, and the "method"
                        // extra is "getTopN" even though this broadcast comes from getTopKeys.
                        intent.putExtra ("data", gson.toJson (body).toString())
                        intent.putExtra ("method", "getTopN")
                        con.sendBroadcast(intent)
                    } else {
                        // This error text is fixed and does not read the body, so no try/catch is
                        // needed here, unlike in the other two methods.
                        val jsnobject =
                            "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"Something went wrong\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"
                        searchData.value = gson.fromJson(jsnobject, AuthResponse::class.java)
                    }
                }
                override fun onFailure(call: Call<AuthResponse?>, t: Throwable) {
                    Log.e("API", "Error")
                    searchData.value = gson.fromJson(
                        "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"SOME THING WENT WRONG \", \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                        AuthResponse::class.java
                    )
                }
            })
            return@withContext searchData
        }
    }
    /**
     * This method matches getIndexDetail step for step and differs only in the endpoint it calls.
     */
    suspend fun getTopN(con: Context, rootObject: JSONObject?):MutableLiveData<AuthResponse> {

        return withContext(Dispatchers.IO) {
            val gson = Gson()
            val token = MyPref.getValueFromSharedPrefrence(con,"access_token")
            val authRetrofitService:ApiInterface = RetrofitConfig.getRetrofitWithAccessToken(token.toString(),con).create(ApiInterface::class.java)
            val str = AesKotlin.encrypt(rootObject!!.toString(), AppConfig.ENCRYPTION_KEY)
            Log.e("App1>>>>",str.replace(Regex("[\n]"), "").toString())
            val string = str.replace(Regex("[\n]"), "")
            val indexData: Call<AuthResponse> = authRetrofitService.getTopN(string.toString())
            indexData.enqueue(object : Callback<AuthResponse?> {
                override fun onResponse(
                    call: Call<AuthResponse?>,
                    response: Response<AuthResponse?>
                ) {
                    if (response.code() == 200 && response.body()!!.status.equals("OK", ignoreCase = false)) {
                        val authResponse = gson.fromJson(gson.toJson(response.body()!!), AuthResponse::class.java)
                        searchData.value = authResponse

                    }
                    else {
                        // The same null-body handling applies here as in getIndexDetail: a failed
                        // response without a body produces an empty ErrorMessage.
                        try {
                            val jsnobject =
                                "{\"Status\": \"NOT OK\", \"ErrorMessage\": ${JSONObject.quote("${response.body()!!.errorMessage} ")} , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"
                            searchData.value =
                                gson.fromJson(jsnobject, AuthResponse::class.java)
                        } catch (e: Exception) {
                            searchData.value = gson.fromJson(
                                "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                AuthResponse::class.java
                            )
                        }
                    }
                }
                override fun onFailure(call: Call<AuthResponse?>, t: Throwable) {
                    Log.e("API", "Error")
                    searchData.value = gson.fromJson(
                        "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"SOME THING WENT WRONG \", \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                        AuthResponse::class.java
                    )
                }
            })
            // This is the same shared holder as above, so a getIndexDetail or getTopKeys callback
            // can overwrite this result.
            return@withContext searchData
        }
    }
}
