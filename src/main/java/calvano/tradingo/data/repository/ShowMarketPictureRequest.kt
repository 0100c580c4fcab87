/*
 * Encrypts the market-picture request JSON with the shared key and sends it with the stored access
 * token. ShowMarketPictureCallback fills the repository's response LiveData later, because enqueue
 * returns before the reply arrives.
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

suspend fun WatchListRepository.showMarketPictureRequest(
    con: Context,
    rootObject: JSONObject
): MutableLiveData<AuthResponse> {
    val gson = Gson()
    val retrofit : Retrofit
    retrofit = RetrofitConfig.getRetrofitWithAccessToken(MyPref.getValueFromSharedPrefrence(con, "access_token"), con)
    val api: ApiInterface = retrofit.create(ApiInterface::class.java)
    val encrypted = AesKotlin.encrypt(rootObject.toString(),AppConfig.ENCRYPTION_KEY)
    // The regex strips every newline from the encrypted text before logging and sending.
    Log.e("App1>>>>", encrypted!!.replace(Regex("[\n]"),""))
    val call = api.showMarketPicture(encrypted.replace(Regex("[\n]"),""))
    call.enqueue(ShowMarketPictureCallback(this@showMarketPictureRequest,con,gson))
    // The same LiveData instance is shared with the other repository callbacks, so observers see
    // whichever reply lands last.
    return validateUserPasswordResponse
}
