/*
 * Second login step: checks a password for the code stored as useridTEMP, which LoginActivityNew
 * must save before this screen opens. The name and code extras are only displayed, or forwarded to
 * the forgot-password screen. A "NOT OK" reply shows either a blocking dialog that leads to
 * UnblockUser or the server's error text. Any other reply saves the code and password, makes sure
 * a device UUID exists and reports a "login" for it. It then opens QuestionsActivity with the
 * reply's data and closes this screen.
 */
package calvano.tradingo.view.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.calvano.trading.Utils.MyPref;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.UUID;

import calvano.tradingo.R;
import calvano.tradingo.utils.AppUtils;
import calvano.tradingo.view.forgot_client_code.forgot_password;
import calvano.tradingo.view.validatequestion.QuestionsActivity;
import calvano.tradingo.viewmodel.LoginActivityViewModelNew;

/**
 * Second login step: the password for the client code kept in useridTEMP. On success the login is
 * recorded against this device's UUID and the security question is asked.
 */
public class PasswordActivity extends AppCompatActivity {

    /**
     * The Smart Lock client that the logouts disable auto sign-in on; null until one is built.
     */
    public static GoogleApiClient mGoogleApiClient;

    private LoginActivityViewModelNew loginViewModel;
    private String clientID;
    private String clientCode;
    private String clientName;
    private String imageWasBlank;
    private String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        loginViewModel = ViewModelProviders.of(this).get(LoginActivityViewModelNew.class);
        // This preference value, not the clientID extra, is the code sent when checking the
        // password.
        userid = MyPref.Companion.getValueFromSharedPrefrence(this, "useridTEMP");
        clientID = getIntent().getStringExtra("clientID");
        clientCode = getIntent().getStringExtra("clientCode");
        clientName = getIntent().getStringExtra("clientName");
        imageWasBlank = getIntent().getStringExtra("imageWasBlank");

        ((TextView) findViewById(R.id.clientNameText)).setText(clientName);
        ((TextView) findViewById(R.id.clientCodeText)).setText(clientCode);
        EditText passwordEdt = findViewById(R.id.passwordEdt);

        // The four extras are passed through unchanged, so the forgot-password screen sees the
        // same client as this one.
        findViewById(R.id.forgotPasswordLink).setOnClickListener(v -> {
            Intent intent = new Intent(this, forgot_password.class);
            intent.putExtra("clientID", clientID);
            intent.putExtra("clientCode", clientCode);
            intent.putExtra("clientName", clientName);
            intent.putExtra("imageWasBlank", imageWasBlank);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        });
        findViewById(R.id.passwordLoginBtn).setOnClickListener(v -> {
            // Unlike the client code, the password is not trimmed: spaces count as part of it, and
            // only a truly empty field is refused.
            String password = passwordEdt.getText().toString();
            if (password.isEmpty()) {
                AppUtils.Companion.showErrorDialog(this, "Please enter password");
            } else if (!AppUtils.Companion.isInterConnectionIsAvailable(this)) {
                AppUtils.Companion.showErrorDialog(this, "Internet not available");
            } else {
                validatePassword(password);
            }
        });
    }

    private void validatePassword(String password) {
        try {
            loginViewModel.validateUserPassword(this, userid, password).observe(this, response -> {
                // Only the exact status "NOT OK" is a failure; any other status, including null,
                // takes the success branch.
                if ("NOT OK".equals(response.getStatus())) {
                    String errorMessage = String.valueOf(response.getErrorMessage());
                    // The trimmed message must match this text exactly; any other wording falls
                    // back to the plain error dialog.
                    if (errorMessage.trim().equals("User Blocked Contact System Administrator")) {
                        // setCancelable(false) means Back and outside taps do not close it;
                        // Unblock opens UnblockUser and leaves this activity in place.
                        new AlertDialog.Builder(this)
                                .setMessage("User blocked, You have to unblocked it.")
                                .setCancelable(false)
                                .setPositiveButton("Unblock", (dialog, which) ->
                                        startActivity(new Intent(this, UnblockUser.class)))
                                .create().show();
                    } else {
                        AppUtils.Companion.showErrorDialog(this, errorMessage);
                    }
                } else {
                    MyPref.Companion.setValueToSharedPrefrence(this, "useridTEMP", userid);
                    MyPref.Companion.setValueToSharedPrefrence(this, "passwordTEMP", password);
                    // The logout sends this UUID back as the SourceId of the same record.
                    if (MyPref.Companion.getValueFromSharedPrefrence(this, "UUID").equals("")) {
                        // A UUID is made only when none is stored, so every later login from this
                        // install reuses the same one.
                        MyPref.Companion.setValueToSharedPrefrence(this, "UUID", UUID.randomUUID().toString());
                    }
                    try {
                        // The LiveData returned here is not observed, so navigation below does not
                        // wait for this update, and a failure to start it is only printed.
                        loginViewModel.updateDeviceId(this, userid,
                                MyPref.Companion.getValueFromSharedPrefrence(this, "UUID"), "mobile", "login");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(this, QuestionsActivity.class);
                    // The reply's data is handed on as authResponse for the security-question
                    // step.
                    intent.putExtra("authResponse", response.getData());
                    startActivity(intent);
                    // Finishing removes the password form from the back stack, so Back from the
                    // questions screen does not return here.
                    finish();
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
