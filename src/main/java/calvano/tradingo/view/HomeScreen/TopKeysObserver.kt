/*
 * Reacts to each top-keys result: an error status hides the gainer/loser block in the fragment's
 * view, and any other result logs the decrypted payload and then calls the fragment's
 * onTopKeysLoaded on the main thread.
 */
package calvano.tradingo.view.HomeScreen

import android.util.Log
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.calvano.trading.Utils.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse

class TopKeysObserver(val fragment: Dashboard_Fragment) : Observer<AuthResponse?> {
    override fun onChanged(response: AuthResponse?) {
        // A null response reaches the else branch, because the null-safe equals yields false for
        // both checks.
        if (response?.status.equals("NOT OK") || response?.status.equals("ERROR")) {
            Log.e("TopKeysData", response?.errorMessage.toString())
            val layout = fragment.view!!.findViewById<LinearLayout>(R.id.ganerlooser)
            layout?.visibility = android.view.View.GONE
        } else {
            Log.e("TopKeysData", AppConfig.getJSON_FromEncryptedString(response?.data.toString()).toString())

            GlobalScope.launch(Dispatchers.Main) {
                fragment.onTopKeysLoaded()
            }
        }
    }
}
