/*
 * Handles the Retrofit reply to adding a scrip to a watch list for a WatchList_Fragment. The
 * encrypted data field is decrypted with the shared key, and its "stat" field decides between
 * reloading the lists through the fragment and showing a toast.
 */
package calvano.tradingo.view.HomeScreen

import android.widget.Toast
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.utils.Log

/**
 * Reply to AddToMarketWatch from the watch list page: on "Ok" the watch lists are read again,
 * otherwise the decrypted reply is shown.
 */
class AddItemToWatchListCallback(private val fragment: WatchList_Fragment) : Callback<AuthResponse> {
    override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
        // Replies other than 200, or replies without data, are dropped silently, so the user sees
        // neither a reload nor a toast.
        if (response.code() == 200 && response.body()?.data != null) {
            val reply = AesKotlin.decrypt(response.body()!!.data.toString(), AppConfig.ENCRYPTION_KEY)
            Log.e("AddToWatchList>>>>", "" + reply)
            // A fragment that was detached while the call was in flight has no activity, so the
            // reply is only logged.
            if (fragment.activity == null) return
            if (JSONObject(reply).optString("stat") == "Ok") {
                // The reload runs on the Main dispatcher because getWatchList works with the
                // fragment's views and observers.
                GlobalScope.launch(Dispatchers.Main) {
                    fragment.getWatchList(fragment.userid, fragment.exch, false)
                }
            } else {
                Toast.makeText(fragment.activity!!, reply, Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
        // A transport failure is only logged, and the lists are not read again.
        Log.e("FailResponse>>>", t.message.toString())
    }
}
