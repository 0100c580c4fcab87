/*
 * Fetches account information and reports the result through a single LiveData, using the same
 * encrypted, token-authorised request flow as the fund requests. getAccountInfo queues the call
 * and returns searchData at once. The callback later stores either a copy of the OK body or a NOT
 * OK response built in place.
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

class GetAccountInfoRepository {
    /**
     * Every getAccountInfo call on this instance shares this holder, and a later reply overwrites
     * an earlier one.
     */
    val searchData= MutableLiveData<AuthResponse>()

    @Throws(Exception::class)
    fun getAccountInfo(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> {
        val gson=Gson()
        val api = RetrofitConfig.getRetrofitWithAccessToken(MyPref.getValueFromSharedPrefrence(con,"access_token"),
            con).create(ApiInterface::class.java)
        Log.e("GetAccountJSON", rootObject.toString())
        val encryptedText= AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY)
        Log.e("App1>>>>", encryptedText.replace("[\n]", ""))
        val call =
            api.GetAccountInfo(encryptedText.replace("[\n]", ""))
        call.enqueue(object : Callback<AuthResponse> {
            override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                // Uses the same acceptance test as the fund requests: the code is 200 and the
                // status is exactly OK.
                if (response.code() == 200 && response.body()?.status.equals("OK")) {
                    val mResponse: AuthResponse? = response.body()!!
                    searchData.value=gson.fromJson(gson.toJson(mResponse),AuthResponse::class.java)
                } else {
                    // Non-2xx responses have a null body, so the !! throws into the catch. The
                    // server message is quoted, so special characters in it keep the JSON valid.
                    try {
                        var jsonObject = "{\"Status\": \"NOT OK\", " +
                                "\"ErrorMessage\": ${JSONObject.quote("${response.body()!!.errorMessage} ")}" +
                                " , \"Data\": \"NULL\", " +
                                " \"Timestamp\": \"NULL\" }"
                        searchData.value=gson.fromJson(jsonObject,AuthResponse::class.java)
                    }catch (e: Exception){
                        // This fallback uses a single space, which is also what an empty server
                        // message becomes after the added space, so the two cases give the same
                        // value.
                        var jsonObject = "{\"Status\": \"NOT OK\", " +
                                "\"ErrorMessage\": \" \" " +
                                ", \"Data\": \"NULL\", " +
                                " \"Timestamp\": \"NULL\" }"
                        searchData.value=gson.fromJson(jsonObject,AuthResponse::class.java)
                    }
                }
            }

            // The Throwable is dropped, and observers receive the same fixed message that every
            // network failure in these repositories produces.
            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                Log.e("API", "Error")
                var jsonObject = "{\"Status\": \"NOT OK\", " +
                        "\"ErrorMessage\": \"SOME THING WENT WRONG \"" +
                        ", \"Data\": \"NULL\", " +
                        " \"Timestamp\": \"NULL\" }"
                searchData.value=gson.fromJson(jsonObject,AuthResponse::class.java)
            }
        })
        return searchData
    }
}
