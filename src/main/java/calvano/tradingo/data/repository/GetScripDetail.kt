/*
 * Sends an encrypted scrip-detail request for the repository and returns the repository's response
 * LiveData at once. The JSON root is serialized, encrypted with the app key and stripped of
 * newlines. It is then posted with the stored access token. The reply is handled by
 * ScripDetailCallback, which is given this repository, the context and Gson.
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
import calvano.tradingo.data.api_end_points.ApiInterface
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.utils.RetrofitConfig

/** get data from the server and return as livedata **/
suspend fun WatchListRepository.getScripDetail(context: Context, rootObject: JSONObject?): MutableLiveData<AuthResponse> {

    val gson = Gson()
    val accessToken = MyPref.getValueFromSharedPrefrence(context, "access_token")
    val apiClient: ApiInterface = RetrofitConfig.getRetrofitWithAccessToken(accessToken, context).create(ApiInterface::class.java)
    // A null rootObject throws here, before any request is enqueued.
    val json: String = rootObject!!.toString()
    val body: String = AesKotlin.encrypt(json, AppConfig.ENCRYPTION_KEY)
    val clean = body.replace("\n", "")
    Log.e("App1>>>>", clean)
    val call = apiClient.scripDetail(body.replace("\n", ""))
    call.enqueue(ScripDetailCallback(this@getScripDetail, context, gson))
    return getValidateUserPasswordResponse()
}
