/*
 * Broadcast receiver for connectivity changes. A connected network dismisses the no-internet
 * dialog. A disconnected network notifies the stored listener and shows that dialog.
 */
package calvano.tradingo.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkReceiver extends BroadcastReceiver {

    NetworkStateReceiverListener listener;

    /**
     * Stores the listener that onReceive notifies when the network drops.
     */
    public void NetworkReceiver(NetworkStateReceiverListener listener) {
        this.listener = listener;

    }

    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            // Only CONNECTED and DISCONNECTED are acted on; intermediate states such as
            // CONNECTING, or a missing extra, are ignored.
            if (info != null && info.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                AppUtilsJava.dismissDialogInternetNotAvailable();
            } else if (info != null && info.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED) {
                Log.d("Network", "No internet :(");
                listener.onNetworkUnavailable();
                AppUtilsJava.showDialogInternetNotAvailable(context);
            }
        }
    }

}
