/*
 * Sends an encrypted limits request and reports the reply through a LiveData and, on success,
 * through an app-local broadcast. The request JSON is encrypted with the app key and sent with the
 * stored access token. The reply arrives later in a Retrofit callback, and the broadcast's method
 * extra tells receivers whether equity or commodity limits came back.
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

class LimitsRepository {
    /**
     * Shared by all calls on this instance, so each reply overwrites the previous value.
     */
    val searchData = MutableLiveData<AuthResponse>()

    /**
     * Uses the IO dispatcher only to read the token, encrypt and enqueue. It returns before the
     * server answers, so the returned LiveData may still hold an older value or none.
     */
    suspend fun getLimites(
        con: Context,
        rootObject: JSONObject?): MutableLiveData<AuthResponse>  =  withContext(Dispatchers.IO) {

        val gson = Gson()
        val access = MyPref.getValueFromSharedPrefrence(con, "access_token")
        val apiService: ApiInterface = RetrofitConfig.getRetrofitWithAccessToken(access, con).create(ApiInterface::class.java)

        // A null rootObject throws here, before any request is sent. The object also needs a
        // "segment" key, because the success path reads it with getString.
        var data = AesKotlin.encrypt(rootObject!!.toString(), AppConfig.ENCRYPTION_KEY)
        Log.e("App1>>>>", data.replace("[\n]", "").toString())

        data = data.replace("[\n]", "")
        val call: Call<AuthResponse> =
            apiService.GetLimits(
                data.toString(),

                )
        call.enqueue(object : Callback<AuthResponse> {
            override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {

                // Success needs HTTP 200 and a status of exactly "OK", matched case-sensitively.
                // Anything else publishes the fixed error object below.
                if (response.code() == 200 && response.body()!!.status.equals("OK", false)) {



                    // The Gson round trip publishes a fresh copy of the body.
                    searchData.setValue(
                        gson.fromJson(
                            gson.toJson(response.body()),
                            AuthResponse::class.java
                        )


                        )

                    // Only the segment "ALL" is labelled getEquityLimit, and every other value is
                    // labelled getCommodityLimit; the payload is the same in both cases.
                    if ((rootObject.getString("segment") == "ALL"))
                    {
                        val intent = Intent("return.apiResponse")
                        intent.putExtra("data", gson.toJson(response.body()).toString())
                        intent.putExtra("method", "getEquityLimit")
                        // Limits delivery to receivers inside this app.
                        intent.setPackage(con.packageName)
                        con.sendBroadcast(intent)
                    }
                    else
                    {
                        val intent = Intent("return.apiResponse")
                        intent.putExtra("data", gson.toJson(response.body()).toString())
                        intent.putExtra("method", "getCommodityLimit")
                        intent.setPackage(con.packageName)
                        con.sendBroadcast(intent)
                    }



                } else {

                    searchData.setValue(
                        gson.fromJson(
                            "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"Something went wrong\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                            AuthResponse::class.java
                        )
                    )

                }
            }

            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {

                Log.e("API", "Error")

                searchData.setValue(
                    gson.fromJson(
                        "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"SOME THING WENT WRONG \", \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                        AuthResponse::class.java
                    )
                )
            }

        })
        searchData
    }
}
