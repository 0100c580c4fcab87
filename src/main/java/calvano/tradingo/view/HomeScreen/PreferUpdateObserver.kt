/*
 * Reports the result of saving trade preferences with a short toast. A status of "NOT OK" shows a
 * failure message, and any other status shows a success message.
 */
package calvano.tradingo.view.HomeScreen

import android.widget.Toast
import androidx.lifecycle.Observer
import calvano.tradingo.model.AuthResponse

class PreferUpdateObserver(private val listener: SavePreferClickListener) :
    Observer<AuthResponse> {
    override fun onChanged(t: AuthResponse?) {
        // t!! throws if a null response is emitted.
        if (t!!.status.equals("NOT OK")) {
            Toast.makeText(
                listener.fragment.activity!!,
                "Unable to save settings",
                Toast.LENGTH_SHORT
            ).show()
        } else {
            Toast.makeText(
                listener.fragment.activity!!,
                "Trade prefrences update",
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
