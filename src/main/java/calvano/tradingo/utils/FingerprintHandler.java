/*
 * Wraps one FingerprintManager scan: doAuth starts it with a fresh CancellationSignal, and
 * stopAuth cancels it. The system then calls back this object. A rejected finger broadcasts "0"
 * and does not end the scan, so several "0" broadcasts can come before a "1". An error or a help
 * text only changes the message view and sends no broadcast, so the listening screen hears nothing
 * in those cases.
 */
package calvano.tradingo.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.widget.TextView;

/**
 * Runs one fingerprint authentication and reports the result the way the question screen
 * listens for it: a "return.response" broadcast with method "fingurePrintAuth" and success "1"
 * (recognised) or "0" (not recognised). Errors and help texts go to the message view.
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {

    private final Context context;
    private final TextView messageView;
    private CancellationSignal cancellationSignal;

    public FingerprintHandler(Context context, TextView messageView) {
        this.context = context;
        this.messageView = messageView;
    }

    public void doAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {
        // A new signal is made for each scan because a cancelled CancellationSignal stays
        // cancelled. stopAuth cancels the latest one.
        cancellationSignal = new CancellationSignal();
        // Flags are 0 and the handler is null, so the callbacks arrive on the main looper. That
        // lets them set the TextView directly.
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    public void stopAuth() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            // Clearing the signal makes a second stopAuth do nothing.
            cancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        // After an error this scan delivers no more callbacks, so doAuth has to be called again to
        // retry.
        messageView.setText(errString);
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        messageView.setText(helpString);
    }

    @Override
    public void onAuthenticationFailed() {
        // The scan goes on after this, so the user can try again without a new doAuth.
        sendResult("0");
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        sendResult("1");
    }

    private void sendResult(String success) {
        Intent intent = new Intent("return.response");
        // Setting the package limits delivery to receivers inside this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra("method", "fingurePrintAuth");
        intent.putExtra("success", success);
        context.sendBroadcast(intent);
    }
}
