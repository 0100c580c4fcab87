/*
 * Runs when a push arrives while the app process is alive. It does nothing for a payload without
 * additional data. When all three login values are stored, it either reconnects the price feed or
 * processes a logout, depending on the text in the payload JSON. If any login value is missing, it
 * opens the splash screen. A logout clears four stored values, and it opens the splash screen only
 * if ForegroundCheckTask reports the app in the foreground.
 */
package calvano.tradingo.utils;

import android.content.Intent;
import android.util.Log;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;
import com.calvano.trading.Utils.MyPref;

import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

import calvano.tradingo.view.splash.SplashActivity;

public class MyNotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {
    /**
     * Handles a notification that comes in while the app is running.
     **/
    @Override
    public void notificationReceived(OSNotification notification) {
        JSONObject data = notification.payload.additionalData;

        if (data != null) {
            // All three values must be non-empty; one empty value sends the user to the splash
            // branch at the end.
            if (MyPref.Companion.getValueFromSharedPrefrence(MyApp.getContext(), "expires").toString().length() > 0
                    && MyPref.Companion.getValueFromSharedPrefrence(MyApp.getContext(), "userid").toString().length() > 0
                    && MyPref.Companion.getValueFromSharedPrefrence(MyApp.getContext(), "password").toString().length() > 0) {
                Log.e("NotificationReceive", data.toString());
                // contains() searches the whole JSON text, so the word matches as a key or
                // anywhere inside a value.
                if (data.toString().contains("NotificationType")) {
                    try {
                        reConnectFeed();
                    } catch (NoSuchAlgorithmException e1) {
                        e1.printStackTrace();
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }

                } else if (data.toString().contains("You have logged out because logged in a new device") || data.toString().contains("Logout")) {
                    try {
                        // get() blocks this thread until the task finishes; a true result clears
                        // the login values and opens splash, otherwise the same four values are
                        // cleared with no screen change.
                        if ((new ForegroundCheckTask().execute(MyApp.getContext())).get() == true) {
                            MyPref.Companion.setValueToSharedPrefrence(MyApp.getContext(), "expires", "");
                            MyPref.Companion.setValueToSharedPrefrence(MyApp.getContext(), "userid", "");
                            MyPref.Companion.setValueToSharedPrefrence(MyApp.getContext(), "password", "");
                            MyPref.Companion.setValueToSharedPrefrence(MyApp.getContext(), "CLIENT_NAME", "");

                            Intent intent = new Intent(MyApp.getContext(), SplashActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            MyApp.getContext().startActivity(intent);
                        } else {
                            MyPref.Companion.setValueToSharedPrefrence(MyApp.getContext(), "expires", "");
                            MyPref.Companion.setValueToSharedPrefrence(MyApp.getContext(), "userid", "");
                            MyPref.Companion.setValueToSharedPrefrence(MyApp.getContext(), "password", "");
                            MyPref.Companion.setValueToSharedPrefrence(MyApp.getContext(), "CLIENT_NAME", "");

                        }
                    } catch (ExecutionException e1) {
                        e1.printStackTrace();
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }


                    String customKey;
                    // Only logged; customkey has no effect on what happens.
                    customKey = data.optString("customkey", null);
                    if (customKey != null)
                        Log.i("OneSignalExample", "customkey set with value: " + customKey);
                }
            } else {
                Intent intent = new Intent(MyApp.getContext(), SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApp.getContext().startActivity(intent);
            }
        }

    }

    /**
     * Connects through WebsocketClient with a fixed feed key string plus the stored userSessionId
     * and userid.
     */
    public void reConnectFeed() throws NoSuchAlgorithmException, InterruptedException {

        WebsocketClient.connect_to_server(MyApp.getContext(), "bse_cm|532777",
                MyPref.Companion.getValueFromSharedPrefrence(MyApp.getContext(), "userSessionId"), MyPref.Companion.getValueFromSharedPrefrence(MyApp.getContext(), "userid"));

    }

}
