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

/**
 * The one request flow of AlertRepository, IPORepository and OrderBookRepository, as in
 * TradeBookRepository: rootObject goes out AES-encrypted through the main API with the stored
 * access_token, and the reply is posted into searchData, which is returned. A 200 with Status "OK"
 * posts a copy of the body; "Session Expired" logs out at once and posts nothing; any other error
 * checks the session and posts Status "NOT OK" with the server's message; a transport failure posts
 * "SOME THING WENT WRONG".
 */
internal fun sendEncrypted(
    con: Context,
    rootObject: JSONObject,
    searchData: MutableLiveData<AuthResponse>,
    request: (ApiInterface, String) -> Call<AuthResponse>
): MutableLiveData<AuthResponse> {

    val gson = Gson()
    val access_token_value = MyPref.getValueFromSharedPrefrence(con, "access_token")
    val ocl: ApiInterface = RetrofitConfig.getRetrofitWithAccessToken(access_token_value, con)
            .create(ApiInterface::class.java)

    val encryptedString = AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY)

    request(ocl, encryptedString.replace("[\n]", ""))
            .enqueue(object : Callback<AuthResponse> {
                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                    Log.e("API", "Error")
                    searchData.value = gson.fromJson("{\"Status\": \"NOT OK\", \"ErrorMessage\": \"SOME THING WENT WRONG\", \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }", AuthResponse::class.java)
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
                        searchData.value = gson.fromJson(gson.toJson(response.body()!!), AuthResponse::class.java)
                    }
                }
            })

    return searchData
}
