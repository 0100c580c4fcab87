/*
 * Copies sort ids from an AuthResponse into shared preferences. When the status is "NOT OK" it
 * only logs the error message. Otherwise AppConfig decrypts the data into a JSON array, and each
 * entry's ShortForType picks the preference key: Watchlist, Holdings or Indices.
 */
package calvano.tradingo.view.HomeScreen

import android.util.Log

import androidx.lifecycle.Observer

import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref

import calvano.tradingo.model.AuthResponse

class SortDialogPrefObserver(private val fragment: Dashboard_Fragment): Observer<AuthResponse> {
    override fun onChanged(t: AuthResponse?) {

        // t!! throws if a null value is emitted.
        if(t!!.status == "NOT OK"){
            Log.e("getSortRespnse", t.errorMessage)
        }else{ // IF SUCCESS
            Log.e("getSortRespnse", AppConfig.getJSONArray_FromEncryptedString(t.data.toString()).toString())

            val jArray = AppConfig.getJSONArray_FromEncryptedString(t.data.toString())
            for (i in 0 until jArray.length()) {
                val json_data = jArray.getJSONObject(i)

                // Watchlist entries read WLShortId, while Holdings and Indices read WLShortForId;
                // a missing key throws JSONException, which this method does not catch.
                if (json_data.getString("ShortForType") == "Watchlist") {
                    // Writes are skipped while the fragment is detached. When two entries share a
                    // type, the later entry overwrites the same key.
                    if (fragment.activity != null) {
                        MyPref.setValueToSharedPrefrence(
                            fragment.activity!!, "watchlistSortId",
                            json_data.getInt("WLShortId").toString() + ""
                        )
                    }
                }
                if (json_data.getString("ShortForType") == "Holdings") {
                    if (fragment.activity != null) {
                        MyPref.setValueToSharedPrefrence(
                            fragment.activity!!, "holdingSortId",
                            json_data.getInt("WLShortForId").toString()
                        )
                    }
                }
                if (json_data.getString("ShortForType") == "Indices") {
                    if (fragment.activity != null) {
                        MyPref.setValueToSharedPrefrence(
                            fragment.activity!!, "indexSortId",
                            json_data.getInt("WLShortForId").toString()
                        )
                    }
                }
            }



        }
    }


}
