/*
 * Asks ConnectivityManager for the active network. It returns true only when one exists and is
 * connected, and false when the service or the network is missing. ConnectivityReceiver calls it
 * on each change.
 */
package calvano.tradingo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Whether the device has a connected network. */
public class NetworkUtil {

    private NetworkUtil() {
    }

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
