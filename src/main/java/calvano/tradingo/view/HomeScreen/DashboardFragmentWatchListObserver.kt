/*
 * Handles the watchlist response. On success it decrypts the payload through AppConfig, saves the
 * "values" array to shared preferences and replaces fragment.item with the array's elements as
 * strings. It then asks the fragment, on the main thread, for LTPs, indices and sectors before
 * opening its connection. On "NOT OK", one exact empty-watchlist error text brings up a dialog
 * that cannot be cancelled, and any other error is only logged.
 */
package calvano.tradingo.view.HomeScreen

import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import calvano.tradingo.model.AuthResponse

class DashboardFragmentWatchListObserver(private val fragment: Dashboard_Fragment) :
    Observer<AuthResponse> {
    override fun onChanged(response: AuthResponse?) {
        if(response?.status.equals("NOT OK")){
            // The match is on the full message text, including the trailing space, so any other
            // wording falls through to plain logging.
            if(response?.errorMessage.equals("Error converting value No Market Watch to type 'Calvano.Trading.Service.Entities.External.ThomsonReuters.MarketWatchValues'. Path 'values[0]', line 1, position 28. ")){
                Log.e("UnblockUser", response?.errorMessage.toString())
                val builder = AlertDialog.Builder(fragment.activity!!)
                builder.setMessage("Your watchlist is empty please add scrip on it.").setCancelable(false)
                    .setPositiveButton("OK", WatchListDialogClickListener)
                val alert = builder.create()
                alert.show()
            } else {
                Log.e("UnblockUser", response?.errorMessage.toString())
            }
        } else {
            Log.e(
                "WatchListResponse",
                AppConfig.getJSON_FromEncryptedString(response?.data.toString()).toString()
            )

            var gson = Gson()
            val jsonFinal = AppConfig.getJSON_FromEncryptedString(response?.data.toString()).toString()
            val jsonObject = JSONObject(jsonFinal)
            val jsonArray = jsonObject.get("values").toString()
            val watchlistvalues = JSONArray(jsonArray)
            // The array is saved before the length check, so an empty array is still stored, while
            // item and the market data are left as they were.
            MyPref.setValueToSharedPrefrence(fragment.activity!!, "WatchlistValues", watchlistvalues.toString())
            if(watchlistvalues.length() > 0) {
                fragment.item.clear()
                for (i in 0 until watchlistvalues.length()) {
                    fragment.item.add(watchlistvalues.get(i).toString())
                    // Once the last item is added, refresh the market data on the main thread
                    if (watchlistvalues.length() == i + 1) {
                        // GlobalScope is not bound to the fragment's lifecycle; inside it the
                        // fragment calls run in this order on the main dispatcher.
                        GlobalScope.launch(Dispatchers.Main) {
                            fragment.getLtp()
                            fragment.getIndices()
                            fragment.getSectorList()

                            // Both branches call initConnection; the flag only records that the
                            // first call has happened.
                            if (!fragment.websocketCall) {
                                fragment.initConnection()
                                fragment.websocketCall = true
                            } else {
                                fragment.initConnection()
                            }

                        }
                    }
                }
            }
        }
    }
}
