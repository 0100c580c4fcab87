package calvano.tradingo.data.repository

import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref

import org.json.JSONObject

import calvano.tradingo.data.api_end_points.ApiInterface
import calvano.tradingo.utils.RetrofitConfig

class GetQuotesDetailCoroutine(
    val repository: WatchListRepository,
    val con: Context,
    private val rootObject: JSONObject
) {
    /**
     * Requests quote details: run encrypts rootObject, strips newlines, enqueues getQuotesDetail
     * with GetQuotesDetailCallback and returns the repository's response holder, which the
     * callback updates once the call finishes.
     */
    fun run(): Any {
        val gson = Gson()
        // The token stored in preferences under "access_token" is passed to RetrofitConfig to
        // obtain the Retrofit instance that builds the service.
        val bearerToken = MyPref.getValueFromSharedPrefrence(this.con, "access_token")
        val service = RetrofitConfig.getRetrofitWithAccessToken(bearerToken, this.con).create(ApiInterface::class.java)
        // If encryption returns null, the !! throws here, so nothing is queued and no callback
        // fires.
        val data: String = AesKotlin.encrypt(rootObject.toString(), AppConfig.getENCRYPTION_KEY())!!
        Log.e("App1>>>>", data.replace(Regex("[\n]"), ""))
        val newdata = data.replace(Regex("[\n]"), "")
        service.getQuotesDetail(newdata).enqueue(GetQuotesDetailCallback(this, gson))
        return repository.getValidateUserPasswordResponse()
    }
}
