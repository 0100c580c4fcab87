/*
 * Runs when the user taps a push notification and picks the screen to open. If no login data is
 * stored, it sends the user to the splash screen. Otherwise it looks at the payload's
 * NotificationType. A payload with a NotificationType opens the notification screen. For a
 * ScripOrderRecommendation whose button "1" was tapped, it also opens that screen straight into
 * order placement, carrying the NotificationData JSON. A null payload, or one without
 * NotificationType, starts nothing.
 */
package calvano.tradingo.utils;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.calvano.trading.Utils.MyPref;

import org.json.JSONException;
import org.json.JSONObject;

import calvano.tradingo.view.notification.notification_activity;
import calvano.tradingo.view.splash.SplashActivity;

public class MyNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
    /**
     * Handles a notification opened from the Android status bar.
     **/
    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        OSNotificationAction.ActionType actionType = result.action.type;
        JSONObject data = result.notification.payload.additionalData;

        // The splash path is taken only when all three stored values are empty; any single
        // non-empty value falls through to the payload handling.
        if (MyPref.Companion.getValueFromSharedPrefrence(MyApp.getContext(), "expires").equals("")
                && MyPref.Companion.getValueFromSharedPrefrence(MyApp.getContext(), "userid").equals("")
                && MyPref.Companion.getValueFromSharedPrefrence(MyApp.getContext(), "password").equals("")) {
            Intent intent = new Intent(MyApp.getContext(), SplashActivity.class);
            // NEW_TASK is needed because the start comes from the application context, not an
            // activity; REORDER_TO_FRONT brings an existing instance forward instead of stacking a
            // new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            MyApp.getContext().startActivity(intent);
        } else {
            try {
                Log.e("NotificationOpen", String.valueOf(data));
                // A null payload or one without NotificationType ends here with no screen opened.
                if (data != null && data.has("NotificationType")) {

                    if (data.getString("NotificationType").equals("ScripOrderRecommendation")) {
                        String customKey;
                        if (data != null) {
                            customKey = data.optString("activityToBeOpened", null);
                            // Each activityToBeOpened value, including a missing one, starts the
                            // same intent with an empty pos extra, so the key only changes what is
                            // logged.
                            if (customKey != null && customKey.equals("AnotherActivity")) {
                                Log.i("OneSignalExample", "customkey set with value: " + customKey);

                                Intent intent = new Intent(MyApp.getContext(), notification_activity.class);
                                intent.putExtra("pos", "");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                MyApp.getContext().startActivity(intent);

                            } else if (customKey != null && customKey.equals("MainActivity")) {
                                Log.i("OneSignalExample", "customkey set with value: " + customKey);

                                Intent intent = new Intent(MyApp.getContext(), notification_activity.class);
                                intent.putExtra("pos", "");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                MyApp.getContext().startActivity(intent);
                            } else {
                                Intent intent = new Intent(MyApp.getContext(), notification_activity.class);
                                intent.putExtra("pos", "");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                MyApp.getContext().startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(MyApp.getContext(), notification_activity.class);
                            intent.putExtra("pos", "");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            MyApp.getContext().startActivity(intent);
                        }

                        // ActionTaken means a notification button was tapped, not the body; this
                        // runs after the screen above has already been started.
                        if (actionType == OSNotificationAction.ActionType.ActionTaken) {


                            Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID);

                            // For button "1" a second start carries the order data. If
                            // NotificationData is absent, getJSONObject throws JSONException,
                            // which the empty catch below absorbs, so neither this start nor the
                            // toast happens.
                            if (result.action.actionID.equals("1")) {
                                Intent intent = new Intent(MyApp.getContext(), notification_activity.class);
                                intent.putExtra("pos", "");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                intent.putExtra("openPlaceOrderDirect", true);
                                intent.putExtra("dataPlaceOrderFromNotification", data.getJSONObject("NotificationData").toString());
                                MyApp.getContext().startActivity(intent);
                                Toast.makeText(MyApp.getContext(),"Redirecting to place order...",Toast.LENGTH_LONG).show();

                            } else if (result.action.actionID.equals("ActionTwo"))
                                ;
                        }
                    } else {
                        // Any other NotificationType value opens the same notification screen with
                        // no order data.
                        Intent intent = new Intent(MyApp.getContext(), notification_activity.class);
                        intent.putExtra("pos", "");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        MyApp.getContext().startActivity(intent);
                    }
                }
            } catch (JSONException e) {
            }
        }
    }
}
