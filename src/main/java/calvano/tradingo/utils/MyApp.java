/*
 * Application subclass that runs once at process start. It keeps the application context in a
 * static field, then sets up crash reporting, chat, analytics, Firebase and push handling with
 * this package's opened and received handlers. It also registers a visibility callback that keeps
 * isAppInBackground current. After the app has stayed in the background long enough, the callback
 * broadcasts a request for open activities to finish. Other classes reach the context through
 * getContext, so they depend on onCreate having run first.
 */
package calvano.tradingo.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.google.firebase.FirebaseApp;
import com.onesignal.OneSignal;
import com.zoho.salesiqembed.ZohoSalesIQ;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

import calvano.tradingo.R;

/**
 * ACRA reads this annotation in ACRA.init and shows a crash as a toast with the toast_crash
 * string.
 */
@ReportsCrashes(
        formKey = "",
        mailTo = "crash-reports@mail.example",
        mode = ReportingInteractionMode.TOAST,
        resToastText = R.string.toast_crash
)
public class MyApp extends Application {

    public static Boolean isAppInBackground = false;
    /**
     * Holds the application context rather than an activity, so it outlives every screen; it stays
     * null until onCreate assigns it.
     */
    private static Context context;

    /**
     * Bound to the main looper so the exit check runs on the UI thread, and a single handler lets
     * removeCallbacksAndMessages(null) drop any earlier pending check.
     */
    private final Handler exitHandler = new Handler(Looper.getMainLooper());

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before the Firebase and push setup, because those steps and the handlers they
        // register read getContext.
        context = getApplicationContext();
        ACRA.init(this);
        ZohoSalesIQ.init(
                this,
                "YOUR_SALESIQ_APP_KEY",
                "YOUR_SALESIQ_ACCESS_KEY"
        );
        ZohoSalesIQ.showLauncher(
                false);

        new FlurryAgent.Builder().withLogEnabled(true).build(this, "YOUR_FLURRY_API_KEY");
        FirebaseApp.initializeApp(MyApp.getContext());
        // Registers the two handlers from this package; the Notification in-focus option shows a
        // status bar notification even while the app is open.
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new MyNotificationOpenedHandler())
                .setNotificationReceivedHandler(new MyNotificationReceivedHandler())
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
        AppVisibilityDetector.init(MyApp.this, new AppVisibilityDetector.AppVisibilityCallback() {
            @Override
            public void onAppGotoForeground() {
                Log.e("App", "BackToFront");
                isAppInBackground = false;
            }

            @Override
            public void onAppGotoBackground() {
                Log.e("App", "FrontToBack");
                isAppInBackground = true;
                // Ask open activities to finish if the app is still in background after two minutes
                exitHandler.removeCallbacksAndMessages(null);
                exitHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is read when the Runnable fires. Returning to the foreground
                        // within the delay turns the run into a no-op, because the posted Runnable
                        // is only removed when the app goes to background again.
                        if (isAppInBackground) {
                            Log.e("ExitApp", "Send");
                            // Implicit broadcast: any receiver registered for the return.exitme
                            // action gets data "true" and method "FinishActivity" as string
                            // extras.
                            Intent intent = new Intent("return.exitme");
                            intent.putExtra("data", "true");
                            intent.putExtra("method", "FinishActivity");
                            sendBroadcast(intent);
                        }
                    }
                }, 120000);
            }
        });

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
