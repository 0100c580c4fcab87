/*
 * Keeps at most one "no internet" alert for the whole app in a static field.
 * showDialogInternetNotAvailable builds a non-cancelable alert only when none is showing and the
 * activity is not finishing. dismissDialogInternetNotAvailable hides it and clears the field, so
 * the next drop builds a fresh alert on the screen then in front.
 */
package calvano.tradingo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

/**
 * The one "no internet" dialog: shown when the connection drops, dismissed when it returns.
 */
public class AppUtilsJava {

    private static AlertDialog internetDialog;

    private AppUtilsJava() {
    }

    public static void showDialogInternetNotAvailable(Context context) {
        // Repeated drops while the alert is up keep the one alert instead of stacking more.
        if (internetDialog != null && internetDialog.isShowing()) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        internetDialog = new AlertDialog.Builder(context)
                .setTitle("No internet")
                .setMessage("Internet not available. Check your connection.")
                .setCancelable(false)
                .create();
        internetDialog.show();
    }

    public static void dismissDialogInternetNotAvailable() {
        if (internetDialog != null && internetDialog.isShowing()) {
            internetDialog.dismiss();
        }
        // The field is cleared even when the alert was not showing, so it never keeps a dialog
        // bound to an old activity.
        internetDialog = null;
    }
}
