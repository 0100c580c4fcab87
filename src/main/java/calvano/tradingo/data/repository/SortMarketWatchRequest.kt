/*
 * Encrypts the sort request JSON and sends it to the sort-market-watch endpoint with the stored
 * access token. It returns the repository's shared LiveData right away. SortMarketWatchCallback
 * sets its value once the reply or failure arrives.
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
import retrofit2.Retrofit
import calvano.tradingo.data.api_end_points.ApiInterface
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.utils.RetrofitConfig

suspend fun WatchListRepository.sortMarketWatchRequest(con: Context,
                                                       rootObject: JSONObject
): MutableLiveData<AuthResponse> {
    val gson = Gson()
    val retrofit : Retrofit
    retrofit = RetrofitConfig.getRetrofitWithAccessToken(MyPref.getValueFromSharedPrefrence(con, "access_token"), con)
    val api: ApiInterface = retrofit.create(ApiInterface::class.java)
    val encrypted = AesKotlin.encrypt(rootObject.toString(),AppConfig.ENCRYPTION_KEY)
    Log.e("App1>>>>", encrypted!!.replace("[\n]",""))
    val call = api.sortTheMarketWatch(encrypted.replace("[\n]",""))
    // The callback gets this repository so that it writes into the LiveData returned below.
    call.enqueue(SortMarketWatchCallback(this@sortMarketWatchRequest,con,gson))
    return validateUserPasswordResponse
}
