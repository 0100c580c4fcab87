/*
 * Takes a client code from the user and checks it with the server in two chained requests. A
 * non-empty code, once internet is confirmed, first fetches the client's details and stores their
 * sex and name in shared preferences, with a blank name if that fails. Only after that result
 * arrives is the code validated with checkUserIsActivity. A refusal adds to INVALID_COUNTER and
 * shows the server's message. An accepted code is saved as useridTEMP and PasswordActivity is
 * opened with the code and the stored name.
 */
package calvano.tradingo.view.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.calvano.trading.Utils.MyPref;
import com.google.android.gms.common.api.GoogleApiClient;

import org.json.JSONObject;

import calvano.tradingo.R;
import calvano.tradingo.utils.AppUtils;
import calvano.tradingo.view.forgot_client_code.option_forgot_client_code;
import calvano.tradingo.viewmodel.LoginActivityViewModelNew;

/**
 * First login step: the client code. The client's name is read from the research panel, the code
 * is checked with LoginTwoFA, and the password is asked on PasswordActivity.
 */
public class LoginActivityNew extends AppCompatActivity {

    /**
     * The Smart Lock client that the logouts disable auto sign-in on; null until one is built.
     */
    public static GoogleApiClient mGoogleApiClient;
    /**
     * Client codes the server refused in a row; reset by the next accepted one.
     */
    public static int INVALID_COUNTER = 0;

    private LoginActivityViewModelNew loginViewModel;
    private EditText clientCodeEdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // ViewModelProviders.of(this) scopes the view model to this activity, so it outlives
        // configuration changes; both requests below go through it.
        loginViewModel = ViewModelProviders.of(this).get(LoginActivityViewModelNew.class);
        clientCodeEdt = findViewById(R.id.clientCodeEdt);

        findViewById(R.id.forgotClientCodeLink).setOnClickListener(v -> {
            startActivity(new Intent(this, option_forgot_client_code.class));
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        });
        findViewById(R.id.loginNextBtn).setOnClickListener(v -> {
            // Spaces around the code are trimmed, so " A123 " is sent as "A123", and a field
            // holding only spaces counts as empty.
            String userid = clientCodeEdt.getText().toString().trim();
            if (userid.isEmpty()) {
                AppUtils.Companion.showErrorDialog(this, "Please enter client code");
            } else if (!AppUtils.Companion.isInterConnectionIsAvailable(this)) {
                AppUtils.Companion.showErrorDialog(this, "Internet not available");
            } else {
                checkClientCode(userid);
            }
        });
    }

    /**
     * checkUser is started from inside this observer, so CLIENT_NAME is always written before the
     * password screen's extras read it back.
     */
    private void checkClientCode(String userid) {
        try {
            loginViewModel.getClientInfo(this, userid).observe(this, body -> {
                // Without the client's details the name stays blank and the code is still checked.
                try {
                    // A null body, unparsable JSON, a missing key or an empty datas array all
                    // throw here and land in the catch below.
                    JSONObject client = new JSONObject(body.string()).getJSONObject("result")
                            .getJSONArray("datas").getJSONObject(0);
                    MyPref.Companion.setValueToSharedPrefrence(this, "CLIENT_SEX", client.getString("sex"));
                    MyPref.Companion.setValueToSharedPrefrence(this, "CLIENT_NAME", client.getString("clienT_NAME"));
                } catch (Exception e) {
                    Log.e("getclientinfo", String.valueOf(e.getMessage()));
                    // Blanking the name replaces any name stored for an earlier client, so the
                    // next screen never shows someone else's name.
                    MyPref.Companion.setValueToSharedPrefrence(this, "CLIENT_NAME", "");
                }
                checkUser(userid);
            });
        } catch (Exception e) {
            // Only exceptions raised while starting the request are caught here; the observer body
            // runs later, outside this try.
            e.printStackTrace();
        }
    }

    private void checkUser(String userid) {
        try {
            loginViewModel.checkUserIsActivity(this, userid).observe(this, response -> {
                // A response with no data counts as a refusal even when its status is not "NOT
                // OK".
                if (response.getData() == null || "NOT OK".equals(response.getStatus())) {
                    INVALID_COUNTER++;
                    AppUtils.Companion.showErrorDialog(this, String.valueOf(response.getErrorMessage()));
                } else {
                    INVALID_COUNTER = 0;
                    // PasswordActivity sends this stored value to the server, not the extras set
                    // below.
                    MyPref.Companion.setValueToSharedPrefrence(this, "useridTEMP", userid);
                    Intent intent = new Intent(this, PasswordActivity.class);
                    intent.putExtra("clientID", userid);
                    // clientID and clientCode both carry the same typed code.
                    intent.putExtra("clientCode", userid);
                    intent.putExtra("clientName", MyPref.Companion.getValueFromSharedPrefrence(this, "CLIENT_NAME"));
                    intent.putExtra("imageWasBlank", "");
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
