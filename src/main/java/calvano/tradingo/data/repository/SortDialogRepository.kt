/*
 * Sends three encrypted sort-and-index requests and reports each outcome through one LiveData held
 * by the repository. Each method reads the stored access token, builds an authorised ApiInterface,
 * AES-encrypts the request JSON with AppConfig.ENCRYPTION_KEY and enqueues its own endpoint call.
 * On a 200 with Status "OK", a copy of the body is posted to searchData. Otherwise a NOT OK
 * AuthResponse is built that carries the server's errorMessage when a body exists, or an empty
 * message when it does not. Unlike SettingRepository, no path here calls a logout or a session
 * check.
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

class SortDialogRepository {

    /**
     * Shared by setSortDialogPref, getSortDialogPref and updateIndices. If two of them run at
     * once, every observer sees both results, and the last one to arrive stays as the value.
     */
    val searchData = MutableLiveData<AuthResponse>()


    /**
     * Returns searchData immediately. The result arrives later through setValue, which LiveData
     * accepts only on the main thread.
     */
    fun setSortDialogPref(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> {

        val gson = Gson()
        val ACCESS_TOKEN: String = MyPref.getValueFromSharedPrefrence(con, "access_token")
        val apiInterface = RetrofitConfig.getRetrofitWithAccessToken(ACCESS_TOKEN,con).create(ApiInterface::class.java)


        val key = AppConfig.ENCRYPTION_KEY
        val encryptedData = AesKotlin.encrypt(rootObject.toString(), key)
        // encrypt must return non-null here, because the !! throws before the request is built.
        val trimedFnData = encryptedData?.replace("[\n]", "")!!
        Log.e("App1>>>>", trimedFnData)
        val trimedCartEncryData = encryptedData?.replace("[\n]", "")


        val call = trimedCartEncryData?.let { apiInterface.setSortDialogPref(it) }

        call?.enqueue(object : Callback<AuthResponse> {
            // A network or conversion failure posts the fixed "SOME THING WENT WRONG " message,
            // trailing space included, with no session check.
            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                Log.e("API", "Error")
                searchData.setValue(
                    gson.fromJson(
                        "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"SOME THING WENT WRONG \", \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                        AuthResponse::class.java
                    )
                )
            }

            override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {

                // A 404 skips body() entirely and goes to the else branch. A 200 with Status "NOT
                // OK" reaches it with body() set, so that body's errorMessage is used.
                if (response.code() == 200 && response.body()!!.status.equals("OK")) {
                    val searchStatus1 = response.body()!!

                    // The JSON round trip posts a fresh AuthResponse built from the body's fields
                    // rather than Retrofit's own object.
                    searchData.setValue(
                        gson.fromJson(
                            gson.toJson(searchStatus1),
                            AuthResponse::class.java
                        )
                    )


                } else {
                    try {
                        // JSONObject.quote escapes the message into a valid JSON string literal,
                        // so quotes inside it cannot break this hand-built JSON. The "" + ... + "
                        // " concatenation turns a null errorMessage into "null ". For example, Bad
                        // "x" is posted as Bad "x" followed by a space.
                        searchData.setValue(
                            gson.fromJson(
                                "{\"Status\": \"NOT OK\", \"ErrorMessage\": " + JSONObject.quote("" + response.body()!!.errorMessage + " ") + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                AuthResponse::class.java
                            )
                        )
                    } catch (e: Exception) {
                        // This is reached when body() is null, as Retrofit leaves it for non-2xx
                        // codes. ErrorMessage is then posted empty.
                        searchData.setValue(
                            gson.fromJson(
                                "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                AuthResponse::class.java
                            )
                        )
                    }
                }
            }
        })
        return searchData
    }


    @Throws(Exception::class)
    fun getSortDialogPref(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> {

        val gson = Gson()
        val ACCESS_TOKEN: String = MyPref.getValueFromSharedPrefrence(con, "access_token")
        val apiInterface = RetrofitConfig.getRetrofitWithAccessToken(ACCESS_TOKEN,con).create(ApiInterface::class.java)


        val key = AppConfig.ENCRYPTION_KEY
        val encryptedData = AesKotlin.encrypt(rootObject.toString(), key)
        val trimedFnData = encryptedData?.replace("[\n]", "")!!
        Log.e("App1>>>>", trimedFnData)
        val trimedCartEncryData = encryptedData?.replace("[\n]", "")


        // Only the endpoint differs from setSortDialogPref; encryption, response shaping and the
        // shared searchData are the same.
        val call = trimedCartEncryData?.let { apiInterface.getSortDialogPref(it) }

        call?.enqueue(object : Callback<AuthResponse> {
            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                Log.e("API", "Error")
                searchData.setValue(
                    gson.fromJson(
                        "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"SOME THING WENT WRONG \", \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                        AuthResponse::class.java
                    )
                )
            }

            override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {

                // A 200 with a null body makes the !! throw here, outside the else branch's try.
                if (response.code() == 200 && response.body()!!.status.equals("OK")) {
                    val searchStatus1 = response.body()!!

                    searchData.setValue(
                        gson.fromJson(
                            gson.toJson(searchStatus1),
                            AuthResponse::class.java
                        )
                    )


                } else {
                    try {
                        // Same message handling as in setSortDialogPref: a trailing space is
                        // added.
                        searchData.setValue(
                            gson.fromJson(
                                "{\"Status\": \"NOT OK\", \"ErrorMessage\": " + JSONObject.quote("" + response.body()!!.errorMessage + " ") + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                AuthResponse::class.java
                            )
                        )
                    } catch (e: Exception) {
                        // An empty ErrorMessage sets this case apart from the server-message
                        // branch, whose text always ends in a space, even when it is "null ".
                        searchData.setValue(
                            gson.fromJson(
                                "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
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
     * Differs from getSortDialogPref only in calling apiInterface.updateIndices.
     */
    @Throws(Exception::class)
    fun updateIndices(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> {

        val gson = Gson()
        val ACCESS_TOKEN: String = MyPref.getValueFromSharedPrefrence(con, "access_token")
        val apiInterface = RetrofitConfig.getRetrofitWithAccessToken(ACCESS_TOKEN,con).create(ApiInterface::class.java)


        val key = AppConfig.ENCRYPTION_KEY
        val encryptedData = AesKotlin.encrypt(rootObject.toString(), key)
        val trimedFnData = encryptedData?.replace("[\n]", "")!!
        Log.e("App1>>>>", trimedFnData)
        val trimedCartEncryData = encryptedData?.replace("[\n]", "")


        // When encryptedData is non-null this let always runs, so call is non-null whenever the
        // line above did not throw.
        val call = trimedCartEncryData?.let { apiInterface.updateIndices(it) }

        call?.enqueue(object : Callback<AuthResponse> {
            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                Log.e("API", "Error")
                searchData.setValue(
                    gson.fromJson(
                        "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"SOME THING WENT WRONG \", \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                        AuthResponse::class.java
                    )
                )
            }

            // The response shaping matches the other two methods in this class.
            override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {

                if (response.code() == 200 && response.body()!!.status.equals("OK")) {
                    val searchStatus1 = response.body()!!

                    searchData.setValue(
                        gson.fromJson(
                            gson.toJson(searchStatus1),
                            AuthResponse::class.java
                        )
                    )


                } else {
                    try {
                        // For example, a 200 with Status "NOT OK" and errorMessage "Invalid index"
                        // posts ErrorMessage "Invalid index " with a trailing space.
                        searchData.setValue(
                            gson.fromJson(
                                "{\"Status\": \"NOT OK\", \"ErrorMessage\": " + JSONObject.quote("" + response.body()!!.errorMessage + " ") + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                AuthResponse::class.java
                            )
                        )
                    } catch (e: Exception) {
                        // Reached when body() is null, which is the case for non-2xx codes.
                        searchData.setValue(
                            gson.fromJson(
                                "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                AuthResponse::class.java
                            )
                        )
                    }
                }
            }
        })
        // Returned before the request completes. At this point it holds whatever the last finished
        // request on this repository posted, or no value yet.
        return searchData
    }

}
