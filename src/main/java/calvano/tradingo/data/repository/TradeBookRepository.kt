/*
 * Sends AES-encrypted requests to three endpoints using the stored access token, and reports each
 * result through one shared LiveData. Each method builds the API client, encrypts the request
 * JSON, enqueues the call and returns searchData at once; the Retrofit callback sets its value
 * later. A successful body is copied onto searchData. Other outcomes become a NOT OK AuthResponse
 * carrying the server's message, an empty message, or a fixed failure message. A "Session Expired"
 * error logs the user out instead. Because the field is shared, a later result replaces an earlier
 * one on the same object.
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

class TradeBookRepository {
    /**
     * One LiveData is shared by all three methods and returned by each, so observers of any call
     * see whichever callback set it last.
     */
    val searchData = MutableLiveData<AuthResponse>()


    /**
     * Posts to the trade book list endpoint. The returned LiveData stays empty until the callback
     * runs, unless an earlier call already set it; in that case new observers first receive that
     * older value.
     */
    @Throws(Exception::class)
    fun GetTradeBookList(con: Context,rootObject:JSONObject): MutableLiveData<AuthResponse> {

        val gson = Gson()
        // The token is read from shared preferences on every call, so a token saved after an
        // earlier request is used by the next one.
        val  access_token_value= MyPref.getValueFromSharedPrefrence(con,"access_token")
        val ocl: ApiInterface = RetrofitConfig.getRetrofitWithAccessToken(access_token_value,con)
                .create(ApiInterface::class.java)

        // Only the encrypted form of rootObject.toString() is passed to the endpoint, and it is
        // encrypted with the app-wide key from AppConfig.
        val encryptedString = AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY)
        val str = encryptedString.replace("[\n]", "")

        Log.e("App1>>>>", str);

        // enqueue runs the request asynchronously, so control reaches the return below before
        // either callback fires.
        ocl.GetTradeBookList(encryptedString.replace("[\n]", ""))
                .enqueue(object : Callback<AuthResponse> {
                    override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                        Log.e("API", "Error")
                        AppConfig.checkSessionForLogout(con)
                        // On a transport or parsing failure the session check runs first, then a
                        // fixed NOT OK response is posted so observers still receive a value.
                        searchData.value = gson.fromJson("{\"Status\": \"NOT OK\", \"ErrorMessage\": \"SOME THING WENT WRONG \", \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }", AuthResponse::class.java)


                    }

                    override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {

                        // The || short-circuits, so body() is dereferenced only for code 200. A
                        // 200 whose status is anything but "OK" enters this branch with its body
                        // available.
                        if (response.code() != 200 || response.body()!!.status != "OK") {
                            // For error codes Retrofit leaves body() null, so the session check
                            // reads the error body; otherwise the !! below throws and the catch
                            // posts a blank ErrorMessage.
                            try {
                                // When the message is "Session Expired" the user is logged out
                                // directly and nothing is posted, so observers get no result for
                                // this call.
                                if ((response.body() ?: gson.fromJson(response.errorBody()!!.string(), AuthResponse::class.java))?.errorMessage == "Session Expired") {
                                    AppConfig.directLogout(con)
                                } else {
                                    AppConfig.checkSessionForLogout(con)
                                    // Rebuilds a NOT OK response around the server's message.
                                    // JSONObject.quote escapes it for the JSON literal, and the
                                    // concatenation appends a space: "Insufficient margin" becomes
                                    // "Insufficient margin ", and a null message becomes "null ".
                                    val data: String = "{\"Status\": \"NOT OK\", \"ErrorMessage\": " + JSONObject.quote("" + response.body()!!.errorMessage + " ") + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"
                                    searchData.value = gson.fromJson(data, AuthResponse::class.java)
                                }
                            } catch (e: Exception) {
                                AppConfig.checkSessionForLogout(con)
                                // Reached when a !! throws or Gson cannot parse the error body;
                                // posts NOT OK with an empty message.
                                searchData.value = gson.fromJson("{\"Status\": \"NOT OK\", \"ErrorMessage\": \"\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }", AuthResponse::class.java)


                            }
                        } else {
                            // Only reached for code 200 with status "OK", where the body was
                            // already dereferenced by the check above.
                            val resObj = response.body()!!

                            // Gson round-trip hands out a copy of the response body
                            searchData.value = gson.fromJson(gson.toJson(resObj), AuthResponse::class.java)
                        }
                    }
                })

        return searchData
    }

    /**
     * Same flow as GetTradeBookList, sent to the position conversion endpoint and writing to the
     * same searchData.
     */
    @Throws(Exception::class)
    fun PositionConvertion(con: Context,rootObject:JSONObject): MutableLiveData<AuthResponse> {

        val gson = Gson()
        val  access_token_value= MyPref.getValueFromSharedPrefrence(con,"access_token")
        val ocl: ApiInterface = RetrofitConfig.getRetrofitWithAccessToken(access_token_value,con)
                .create(ApiInterface::class.java)

        val encryptedString = AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY)
        val str = encryptedString.replace("[\n]", "")

        Log.e("App1>>>>", str);

        ocl.PositionConvertion(encryptedString.replace("[\n]", ""))
                .enqueue(object : Callback<AuthResponse> {
                    override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                        Log.e("API", "Error")
                        AppConfig.checkSessionForLogout(con)
                        searchData.value = gson.fromJson("{\"Status\": \"NOT OK\", \"ErrorMessage\": \"SOME THING WENT WRONG \", \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }", AuthResponse::class.java)


                    }

                    override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {

                        if (response.code() != 200 || response.body()!!.status != "OK") {
                            try {
                                if ((response.body() ?: gson.fromJson(response.errorBody()!!.string(), AuthResponse::class.java))?.errorMessage == "Session Expired") {
                                    AppConfig.directLogout(con)
                                } else {
                                    AppConfig.checkSessionForLogout(con)
                                    val data: String = "{\"Status\": \"NOT OK\", \"ErrorMessage\": " + JSONObject.quote("" + response.body()!!.errorMessage + " ") + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"
                                    searchData.value = gson.fromJson(data, AuthResponse::class.java)
                                }
                            } catch (e: Exception) {
                                AppConfig.checkSessionForLogout(con)
                                searchData.value = gson.fromJson("{\"Status\": \"NOT OK\", \"ErrorMessage\": \"\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }", AuthResponse::class.java)


                            }
                        } else {
                            val resObj = response.body()!!

                            searchData.value = gson.fromJson(gson.toJson(resObj), AuthResponse::class.java)
                        }
                    }
                })

        return searchData
    }


    /**
     * Same flow again, sent to the history endpoint. Its network-failure handler differs from the
     * other two.
     */
    @Throws(Exception::class)
    fun GetTradeHistoryList(con: Context,rootObject:JSONObject): MutableLiveData<AuthResponse> {

        val gson = Gson()
        val  access_token_value= MyPref.getValueFromSharedPrefrence(con,"access_token")
        val ocl: ApiInterface = RetrofitConfig.getRetrofitWithAccessToken(access_token_value,con)
                .create(ApiInterface::class.java)

        val encryptedString = AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY)
        val str = encryptedString.replace("[\n]", "")

        Log.e("App1>>>>", str);

        ocl.GetTradeHistoryList(encryptedString.replace("[\n]", ""))
                .enqueue(object : Callback<AuthResponse> {
                    override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                        Log.e("API", "Error")
                        // Unlike the other two failure handlers, no session check runs here; only
                        // the fixed message is posted.
                        searchData.value = gson.fromJson("{\"Status\": \"NOT OK\", \"ErrorMessage\": \"SOME THING WENT WRONG \", \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }", AuthResponse::class.java)


                    }

                    override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {

                        if (response.code() != 200 || response.body()!!.status != "OK") {
                            try {
                                if ((response.body() ?: gson.fromJson(response.errorBody()!!.string(), AuthResponse::class.java))?.errorMessage == "Session Expired") {
                                    AppConfig.directLogout(con)
                                } else {
                                    AppConfig.checkSessionForLogout(con)
                                    val data: String = "{\"Status\": \"NOT OK\", \"ErrorMessage\": " + JSONObject.quote("" + response.body()!!.errorMessage + " ") + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"
                                    searchData.value = gson.fromJson(data, AuthResponse::class.java)
                                }
                            } catch (e: Exception) {
                                AppConfig.checkSessionForLogout(con)
                                searchData.value = gson.fromJson("{\"Status\": \"NOT OK\", \"ErrorMessage\": \"\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }", AuthResponse::class.java)


                            }
                        } else {
                            val resObj = response.body()!!

                            searchData.value = gson.fromJson(gson.toJson(resObj), AuthResponse::class.java)
                        }
                    }
                })

        return searchData
    }

}
