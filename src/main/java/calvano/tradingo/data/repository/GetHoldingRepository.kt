/*
 * Sends a holdings request through a Retrofit client that carries the stored access token, and
 * reports the result through one LiveData that the class keeps across calls. getHoldings only
 * builds and enqueues the call on the IO dispatcher, then returns that LiveData at once. The
 * Retrofit callback fills it later: with the server's AuthResponse on success, or with a NOT OK
 * response built locally on failure. A successful reply is also broadcast inside the app, so
 * components that do not observe the LiveData can react. A session-expired reply instead triggers
 * a direct logout and leaves the LiveData untouched.
 */
package calvano.tradingo.data.repository

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.lifecycle.LiveData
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

class GetHoldingRepository {

    /**
     * Every getHoldings call on this instance writes here, so observers see the result of
     * whichever request finished last. The callbacks use postValue, which LiveData accepts from
     * any thread.
     */
    val searchData = MutableLiveData<AuthResponse>()

    /**
     * Returns before the network reply arrives, so callers must observe the returned LiveData
     * rather than read its value immediately.
     */
    suspend fun getHoldings(con: Context, rootObject: JSONObject): LiveData<AuthResponse> {


        return withContext(Dispatchers.IO) {
            val gson = Gson()
            val query = RetrofitConfig.getRetrofitWithAccessToken(
                MyPref.getValueFromSharedPrefrence(
                    con,
                    "access_token"
                ),
                con
            ).create(
                ApiInterface::class.java
            )
            // The request JSON goes through AesKotlin.encrypt with AppConfig.ENCRYPTION_KEY, and
            // that resulting string, not the JSON, is what the endpoint receives.
            val query1 = AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY)
            Log.e("App1>>>>", query1.replace("[\n]", "").toString())
            query.getHoldings(query1.replace("[\n]", "").toString()).enqueue(object :
                Callback<AuthResponse> {
                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                    // A failed call still asks AppConfig to check the session before the generic
                    // failure is posted.
                    AppConfig.checkSessionForLogout(con)
                    Log.e("API", "Error")
                    // The failure object is parsed from a fixed JSON string, so observers get a
                    // non-null AuthResponse with Status NOT OK rather than null.
                    val dataiipo: AuthResponse = gson.fromJson(
                        "{\"Status\": \"NOT OK\", " +
                                "\"ErrorMessage\": \"SOME THING WENT WRONG \", " +
                                "\"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                        AuthResponse::class.java
                    )
                    searchData.postValue(dataiipo)
                }

                override fun onResponse(
                    call: Call<AuthResponse>,
                    response: Response<AuthResponse>
                ) {
                    // Success needs both HTTP 200 and a body Status of OK; a 200 with any other
                    // Status falls into the else branch and is handled like an error reply.
                    if (response.code() == 200 && response.body()!!.Status == "OK") {
                        // The body is serialised and parsed back, giving the LiveData a fresh
                        // AuthResponse instance built from the same JSON that goes into the
                        // broadcast.
                        val data = gson.toJson(response.body()!!)
                        val hold = gson.fromJson(data, AuthResponse::class.java)
                        searchData.postValue(hold)

                        // notify listeners with the raw holdings response
                        val intent = Intent("return.apiResponse")
                        // setPackage limits delivery to receivers in this app, and the method
                        // extra lets a shared return.apiResponse receiver tell this reply apart
                        // from other API replies.
                        intent.setPackage(con.packageName)
                        intent.putExtra("data", gson.toJson(response.body()!!).toString())
                        intent.putExtra("method", "getHolding")
                        con.sendBroadcast(intent)

                    } else {
                        try {
                            // A "Session Expired" message logs out directly and posts nothing. For
                            // HTTP error codes Retrofit leaves body() null, so it is read from the
                            // error body; a missing or unparsable one throws and the catch below
                            // posts the generic failure.
                            if ((response.body() ?: gson.fromJson(response.errorBody()!!.string(), AuthResponse::class.java))?.ErrorMessage.equals("Session Expired")) {
                                AppConfig.directLogout(con)
                            } else {
                                AppConfig.checkSessionForLogout(con)
                                val dataiipo: AuthResponse = gson.fromJson(
                                    "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"Something went wrong\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                    AuthResponse::class.java
                                )
                                searchData.postValue(dataiipo)
                            }
                        } catch (e: java.lang.Exception) {
                            AppConfig.checkSessionForLogout(con)
                            val dataiipo: AuthResponse = gson.fromJson(
                                "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"Something went wrong\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                AuthResponse::class.java
                            )
                            searchData.postValue(dataiipo)
                        }
                    }
                }

            })
            searchData


        }


    }
}
