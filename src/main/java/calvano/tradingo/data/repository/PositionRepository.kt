/*
 * Sends encrypted position requests to the trading API and publishes each result through one
 * LiveData of AuthResponse. Each method builds an ApiInterface client from the access_token stored
 * in shared preferences and AES-encrypts the JSON payload with AppConfig.ENCRYPTION_KEY. It then
 * enqueues the call asynchronously. A success, a non-OK reply and a transport failure all end as
 * an AuthResponse set on searchData; the failure cases are built as JSON text and parsed with
 * Gson. All three methods return that same searchData, so an observer sees whichever call finished
 * last.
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

class PositionRepository {

    //for live data
    val searchData = MutableLiveData<AuthResponse>()

    /**
     * Fetches the position book by serializing, encrypting and sending rootObject. The returned
     * LiveData stays empty until the enqueued callback sets it.
     */
    fun GetPositionBookList(con: Context,rootObject:JSONObject):MutableLiveData<AuthResponse>{
        lateinit var  call: ApiInterface

        // A new Retrofit client is built on every call from the token currently stored under
        // access_token, so a token updated in preferences is used by the next request.
        call = RetrofitConfig.getRetrofitWithAccessToken(MyPref.getValueFromSharedPrefrence(con,"access_token"),con).create(
            ApiInterface::class.java)
        val gson: Gson = Gson()

        // The server receives only the encrypted form of rootObject.toString(), not the plain
        // JSON.
        val request = AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY)
        Log.e("App1>>>>", request.replace("[\n]", "").toString());

        call.GetPositionBookList(request.replace("[\n]", "").toString())
            .enqueue(object : Callback<AuthResponse> {
                override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {

                    // Success needs both HTTP 200 and a status of OK in the body. A 200 whose body
                    // reports another status falls to the else branch and keeps the server's
                    // errorMessage.
                    if (response.code() == 200 && response.body()!!.status == "OK") {
                        // Round-tripping through Gson gives observers a freshly parsed
                        // AuthResponse built from the response body.
                        searchData.value =
                            gson.fromJson(gson.toJson(response.body()!!), AuthResponse::class.java)

                    } else {

                        // For a non-2xx code Retrofit leaves body() null, so the !! throws and the
                        // catch below publishes an AuthResponse with an empty ErrorMessage
                        // instead.
                        try {
                            // errorMessage is quoted into the JSON text and followed by a space,
                            // so a quote or backslash in it keeps the JSON valid.
                            val error = "{\"Status\": \"NOT OK\", \"ErrorMessage\": " + JSONObject.quote("" + response.body()!!.errorMessage + " ") + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"
                            searchData.value =
                                gson.fromJson(error, AuthResponse::class.java)

                        } catch (e: Exception) {
                            val error = "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"" + "" + "\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"
                            searchData.value =
                                gson.fromJson(error, AuthResponse::class.java)
                        }
                    }

                }

                // Called when no HTTP response was received, such as on a network error. Observers
                // get a NOT OK response with a fixed generic message, and the Throwable itself is
                // not logged.
                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                    Log.e("API", "Error")
                    var error = "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"" + "SOME THING WENT WRONG" + "\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"
                    searchData.value =
                        gson.fromJson(error, AuthResponse::class.java)
                }
            })
        // The object is returned before the response arrives. Retrofit delivers enqueue callbacks
        // on the Android main thread, which is what lets them assign value directly.
        return searchData
    }


    /**
     * Follows the same encrypt, send and publish sequence as GetPositionBookList, but calls the
     * PartialPositionConvertion endpoint; its result lands on the same searchData.
     */
    fun PartialPositionConvertion(con: Context,rootObject:JSONObject):MutableLiveData<AuthResponse>{
        lateinit var  call: ApiInterface

        call = RetrofitConfig.getRetrofitWithAccessToken(MyPref.getValueFromSharedPrefrence(con,"access_token"),con).create(
            ApiInterface::class.java)
        val gson: Gson = Gson()

        val request = AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY)
        Log.e("App1>>>>", request.replace("[\n]", "").toString());

        call.PartialPositionConvertion(request.replace("[\n]", "").toString())
            .enqueue(object : Callback<AuthResponse> {
                override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {

                    if (response.code() == 200 && response.body()!!.status == "OK") {
                        searchData.value =
                            gson.fromJson(gson.toJson(response.body()!!), AuthResponse::class.java)

                    } else {

                        try {
                            val error = "{\"Status\": \"NOT OK\", \"ErrorMessage\": " + JSONObject.quote("" + response.body()!!.errorMessage + " ") + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"
                            searchData.value =
                                gson.fromJson(error, AuthResponse::class.java)

                        } catch (e: Exception) {
                            val error = "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"" + "" + "\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"
                            searchData.value =
                                gson.fromJson(error, AuthResponse::class.java)
                        }
                    }

                }

                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                    Log.e("API", "Error")
                    var error = "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"" + "SOME THING WENT WRONG" + "\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"
                    searchData.value =
                        gson.fromJson(error, AuthResponse::class.java)
                }
            })
        return searchData
    }


    /**
     * Repeats that flow for the SquareOffPosition endpoint. An observer of searchData cannot tell
     * which of the three calls produced a given value.
     */
    fun SquareOffPosition(con: Context,rootObject:JSONObject):MutableLiveData<AuthResponse>{
        lateinit var  call: ApiInterface

        call = RetrofitConfig.getRetrofitWithAccessToken(MyPref.getValueFromSharedPrefrence(con,"access_token"),con).create(
            ApiInterface::class.java)
        val gson: Gson = Gson()

        val request = AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY)
        Log.e("App1>>>>", request.replace("[\n]", "").toString());

        call.SquareOffPosition(request.replace("[\n]", "").toString())
            .enqueue(object : Callback<AuthResponse> {
                override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {

                    if (response.code() == 200 && response.body()!!.status == "OK") {
                        searchData.value =
                            gson.fromJson(gson.toJson(response.body()!!), AuthResponse::class.java)

                    } else {

                        try {
                            val error = "{\"Status\": \"NOT OK\", \"ErrorMessage\": " + JSONObject.quote("" + response.body()!!.errorMessage + " ") + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"
                            searchData.value =
                                gson.fromJson(error, AuthResponse::class.java)

                        } catch (e: Exception) {
                            val error = "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"" + "" + "\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"
                            searchData.value =
                                gson.fromJson(error, AuthResponse::class.java)
                        }
                    }

                }

                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                    Log.e("API", "Error")
                    var error = "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"" + "SOME THING WENT WRONG" + "\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"
                    searchData.value =
                        gson.fromJson(error, AuthResponse::class.java)
                }
            })
        return searchData
    }



}
