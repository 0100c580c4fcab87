/*
 * OneSignal extender service that restyles every incoming push before it is shown. It sets the
 * ic_add drawable as the large icon and a fixed accent color. It then displays the notification
 * itself, and returning true tells OneSignal not to show its own copy.
 */
package calvano.tradingo.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationDisplayedResult;
import com.onesignal.OSNotificationReceivedResult;

import java.math.BigInteger;

import calvano.tradingo.R;

public class MyNotificationExtenderService extends NotificationExtenderService {
    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        OverrideSettings overrideSettings = new OverrideSettings();
        overrideSettings.extender = new NotificationCompat.Extender() {
            @Override
            public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {

                // Uses the static context from MyApp, so this needs MyApp.onCreate to have run in
                // the process.
                Resources r = MyApp.getContext().getResources();
                Bitmap bm = BitmapFactory.decodeResource(r, R.drawable.ic_add);
                builder.setLargeIcon(bm);

                // Parsing through BigInteger avoids the NumberFormatException that
                // Integer.parseInt throws for an eight-digit hex value above Integer.MAX_VALUE;
                // intValue then keeps the low 32 bits as the ARGB int.
                BigInteger bi = new BigInteger("FF0000FF", 16);
                int color = bi.intValue();
                return builder.setColor(color);
            }
        };

        OSNotificationDisplayedResult displayedNotification = displayNotification(overrideSettings);
        Log.d("OneSignalExample", "Notification displayed with id: " + displayedNotification.androidNotificationId);
        return true;
    }
}
