package calvano.tradingo.view.HomeScreen

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.widget.Toast

/**
 * Receives the app's network-change broadcast and tells the user when the connection is lost.
 */
class InternetConnectionReciever : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (connectivityManager.activeNetworkInfo?.isConnected != true) {
            Toast.makeText(context, "Not connected", Toast.LENGTH_LONG).show()
        }
    }
}
