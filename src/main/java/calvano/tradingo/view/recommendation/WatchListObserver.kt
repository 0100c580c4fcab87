/*
 * Handles a watch list reply. A "NOT OK" status shows a blocking alert: one exact server error
 * text gets an empty-watchlist message whose OK button clears the watch RecyclerView, and any
 * other error shows its raw text. A successful reply has its data decoded through
 * AppConfig.getJSON_FromEncryptedString, and each entry of its values array is copied as a string
 * into activity.item.
 */
package calvano.tradingo.view.recommendation

import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.calvano.trading.Utils.AppConfig
import kotlin.text.equals
import org.json.JSONArray
import org.json.JSONObject
import calvano.tradingo.model.AuthResponse

class WatchListObserver(var activity: recmmendatin_activity) : Observer<AuthResponse> {
    override fun onChanged(response: AuthResponse?) {
        // A null response makes status null, which does not equal "NOT OK", so it falls to the
        // success branch.
        if (response?.status.equals("NOT OK")) {
            // Only an exact match, trailing space included, selects the empty-watchlist dialog.
            if (response?.errorMessage.equals("Error converting value No Market Watch to type 'Calvano.Trading.Service.Entities.External.ThomsonReuters.MarketWatchValues'. Path 'values[0]', line 1, position 28. ")) {
                Log.e("UnblockUser", response?.errorMessage.toString())
                val builder = AlertDialog.Builder(activity)
                builder.setMessage("Your watchlist is empty please add scrip on it.")
                        .setCancelable(false)
                        .setPositiveButton("OK", ClearWatchAdapterClickListener(this))
                val alert = builder.create()
                alert.show()
            } else {
                Log.e("UnblockUser", response?.errorMessage.toString())
                val builder = AlertDialog.Builder(activity)
                builder.setMessage(response?.errorMessage)
                        .setCancelable(false)
                        .setPositiveButton("OK", ErrorDialogClickListener)
                val alert = builder.create()
                alert.show()
            }
        } else {
            Log.e("WatchListResponse", AppConfig.getJSON_FromEncryptedString(response?.data.toString()).toString())
            Gson()
            val responseEnity = AppConfig.getJSON_FromEncryptedString(response?.data.toString()).toString()
            val objMain = JSONObject(responseEnity)
            var arrayObj = JSONArray(objMain.get("values").toString())
            // On an empty array, activity.item keeps its earlier entries; only a non-empty one
            // replaces them.
            if (arrayObj.length() <= 0) {
                Toast.makeText(activity, "Not Watch List Found", Toast.LENGTH_LONG).show()
            } else {
                activity.item.clear()
                for (i in 0 until arrayObj.length() step 1) {
                    activity.item.add(arrayObj.get(i).toString())
                }
            }
        }
    }
}
