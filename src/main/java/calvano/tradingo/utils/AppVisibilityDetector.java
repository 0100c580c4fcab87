/*
 * Counts started activities in one static counter through the Application's lifecycle callbacks: a
 * change from 0 to 1 reports foreground, and a change from 1 to 0 reports background. init is
 * meant for one call. Each call registers another set of callbacks, and every registered set moves
 * the same counter.
 */
package calvano.tradingo.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells the callback when the app goes to the background (its last started activity stops) and
 * back to the foreground (an activity starts while none was started).
 */
public class AppVisibilityDetector {

    public interface AppVisibilityCallback {
        void onAppGotoForeground();

        void onAppGotoBackground();
    }

    private static AppVisibilityCallback sCallback;
    private static int sStartedActivities = 0;

    private AppVisibilityDetector() {
    }

    public static void init(Application app, AppVisibilityCallback callback) {
        sCallback = callback;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The post-increment compares the old count, so only the first start reports
                // foreground. When the user moves between screens, the new activity starts before
                // the old one stops, so the count goes 1, 2, 1 without any callback.
                if (sStartedActivities++ == 0 && sCallback != null) {
                    sCallback.onAppGotoForeground();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The pre-decrement compares the new count, so only the stop that leaves no
                // started activity reports background. For example, pressing Home on a single
                // screen takes the count from 1 to 0.
                if (--sStartedActivities == 0 && sCallback != null) {
                    sCallback.onAppGotoBackground();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
