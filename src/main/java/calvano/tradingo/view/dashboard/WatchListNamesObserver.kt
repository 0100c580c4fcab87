/*
 * Handles the watch list names response. Errors are logged, and all except the No Market Watch
 * conversion error are also shown in a dialog. On success, the decrypted "values" array replaces
 * owner.item, and getFnODataFromWatchlist is called with it.
 */
package calvano.tradingo.view.dashboard

import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.calvano.trading.Utils.AppConfig
import org.json.JSONArray
import org.json.JSONObject
import calvano.tradingo.model.AuthResponse

class WatchListNamesObserver(val owner: dashboard) : Observer<AuthResponse> {
    override fun onChanged(t: AuthResponse?) {
        if (t?.status.equals("NOT OK")) {

            if (t?.errorMessage.equals("Error converting value No Market Watch to type 'Calvano.Trading.Service.Entities.External.ThomsonReuters.MarketWatchValues'. Path \'values[0]\', line 1, position 28. ")) {
                Log.e("UnblockUser", t?.errorMessage.toString())
            } else {
                Log.e("UnblockUser", t?.errorMessage.toString())
                // The dialog is not cancelable, so only its OK button closes it;
                // WatchListErrorOkListener itself does nothing.
                val builder = AlertDialog.Builder(owner)
                builder.setMessage(t?.errorMessage)
                    .setCancelable(false)
                    .setPositiveButton("OK", WatchListErrorOkListener)
                val alert = builder.create()
                alert.show()
            }
        } else {
            Log.e("WatchListResponse", AppConfig.getJSON_FromEncryptedString(t?.data.toString()).toString())

            val gson  =  Gson()

           val jobject =  JSONObject(AppConfig.getJSON_FromEncryptedString(t?.data.toString()).toString())

          val jarray =   JSONArray(jobject.get("values").toString());
            if(jarray.length()>0) {
                // owner.item is cleared only when the array has entries, so an empty array leaves
                // the previous names in place.
                owner.item.clear()
                for (pos in 0 until jarray.length()) {
                    owner.item.add(jarray.get(pos).toString())
                    // True only on the last index, e.g. pos 2 of 3 names, so the F&O fetch runs
                    // once with the full list.
                    if(jarray.length()==pos+1){
                        owner. getFnODataFromWatchlist(owner.item)
                    }
                }
            }
        }
    }

}
