/*
 * Signs a user in through a login button whose action depends on isUserAvailable: while it is
 * false the button asks the view model whether the typed username exists, and once it is true the
 * button saves the typed pair through the Credentials API and asks the view model to validate the
 * password. Each view-model call returns LiveData of AuthResponse, which this activity observes. A
 * "NOT OK" status opens either an unblock prompt or an error dialog. Any other status stores the
 * pair in shared preferences, decrypts and parses the response data, and hands it to
 * QuestionsActivity. A GoogleApiClient built in onCreate calls onConnected, which requests stored
 * credentials.
 */
package calvano.tradingo.view.login

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialRequest
import com.google.android.gms.auth.api.credentials.CredentialRequestResult
import com.google.android.gms.auth.api.credentials.CredentialsClient
import com.google.android.gms.auth.api.credentials.IdentityProviders
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Status
import com.google.gson.Gson
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_login.*
import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.ValidateUserPasswordModel
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.validatequestion.QuestionsActivity
import calvano.tradingo.viewmodel.LoginActivityViewModel

/**
 * Implements the connection callbacks so that this activity can be passed as both listeners to the
 * client builder in onCreate.
 */
class LoginActivity : AppCompatActivity(), GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Chooses what a login tap does: false runs the username availability check, and true runs the
     * save-and-validate path.
     */
    var isUserAvailable: Boolean = false
    var userId: String = ""
    lateinit var loginActivityViewModel: LoginActivityViewModel
    val mCredentialsApiClient: CredentialsClient? = null
    private var mGoogleApiClient: GoogleApiClient? = null
    lateinit var mCredentialRequest: CredentialRequest
    /**
     * Called by the auto-managed client after it connects, so the credential request goes out on a
     * connected client.
     */
    override fun onConnected(bundle: Bundle?) {
        requestCredentials()
    }

    override fun onConnectionSuspended(i: Int) {

    }
    override fun onConnectionFailed(connectionResult: ConnectionResult) {

    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        supportActionBar?.hide()

        // Scoping the view model to this activity keeps one instance across configuration changes.
        loginActivityViewModel = ViewModelProviders.of(this).get(LoginActivityViewModel::class.java)

        // enableAutoManage ties connecting and disconnecting to this activity's lifecycle and
        // routes failures to onConnectionFailed. Adding CREDENTIALS_API is what lets the
        // Auth.CredentialsApi calls below use this client.
        mGoogleApiClient = GoogleApiClient.Builder(this)
            .addConnectionCallbacks(this)
            .enableAutoManage(this, this)
            .addApi(Auth.CREDENTIALS_API)
            .build()

        findViewById<Button>(R.id.login).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {

                if (isUserAvailable) {
                    var credential = Credential.Builder(usernameEdt.text.toString())
                        .setPassword(passwordEdt.text.toString()) // Important: only store passwords in this field.
                        .build()

                    // Saving needs both fields non-empty; for example, a blank password skips the
                    // save, but validation below still runs.
                    if (usernameEdt.text.toString().length>0 && passwordEdt.text.toString().length>0) {
                        saveCredential(credential)
                    }
                    run {
                        // If validateUserPassword returns null, the safe call skips observing and
                        // the tap has no further effect.
                        loginActivityViewModel.validateUserPassword(
                            this@LoginActivity, usernameEdt.text.toString(),
                            passwordEdt.text.toString()
                        )?.observe(this@LoginActivity, object : androidx.lifecycle.Observer<AuthResponse?> {
                            override fun onChanged(t: AuthResponse?) {
                                // A null response or a null status does not match "NOT OK", so it
                                // falls through to the success branch.
                                if (t?.status.equals("NOT OK")) {
                                    Log.e("LoginError", t?.errorMessage.toString())
                                    // The !! throws if a "NOT OK" response has no errorMessage.
                                    // The match is exact and case-sensitive after trimming.
                                    if (t?.errorMessage!!.trim().equals("User Blocked Contact System Administrator")) {


                                        var alertDialog = androidx.appcompat.app.AlertDialog.Builder(this@LoginActivity)
                                        // Because the dialog is not cancelable, it can be left
                                        // only through the Unblock button, which opens
                                        // UnblockUser.
                                        alertDialog.setMessage("User blocked, You have to unblocked it.")
                                            .setCancelable(false)
                                            .setPositiveButton("Unblock",object: DialogInterface.OnClickListener{
                                                override fun onClick(p0: DialogInterface?, p1: Int) {
                                                    var intent = Intent(this@LoginActivity, UnblockUser::class.java)
                                                    startActivity(intent)
                                                }

                                            })

                                        var alert = alertDialog.create()
                                        alert.show()
                                    } else {
                                        AppUtils.showErrorDialog(this@LoginActivity, t?.errorMessage.toString())
                                    }
                                } else {
                                    Log.e("LoginError", t?.errorMessage.toString())
                                    // Reads the fields again when the response arrives and stores
                                    // them under the "userid" and "password" keys.
                                    MyPref.setValueToSharedPrefrence(
                                        this@LoginActivity, "userid", usernameEdt.text.toString()
                                    )
                                    MyPref.setValueToSharedPrefrence(
                                        this@LoginActivity, "password", passwordEdt.text.toString()
                                    )

                                    // AppConfig turns the encrypted data into JSON text, and Gson
                                    // maps it onto ValidateUserPasswordModel, which must be
                                    // Serializable for the cast below to succeed.
                                    var jsonresponse = Gson().fromJson(
                                        AppConfig.getJSON_FromEncryptedString(t?.data.toString()).toString(),
                                        ValidateUserPasswordModel::class.java
                                    )

                                    var intent=Intent(this@LoginActivity,QuestionsActivity::class.java)
                                    intent.putExtra("Object",jsonresponse as Serializable)
                                    // Calling finish first keeps this screen off the back stack;
                                    // the following startActivity still runs because finish only
                                    // schedules destruction.
                                    finish()
                                    startActivity(intent)
                                }
                            }

                        })
                    }
                    
                } else {
                    // Sends only the username to the view model and observes the result with this
                    // activity's lifecycle.
                    loginActivityViewModel.getUserAvailablity(
                        this@LoginActivity, usernameEdt.text.toString()
                    )?.observe(this@LoginActivity, object : androidx.lifecycle.Observer<AuthResponse?> {
                        override fun onChanged(t: AuthResponse?) {
                        }

                    })
                }
            }

        })

    }

    /**
     * The save result arrives asynchronously on the callback, and its outcome is only logged, with
     * the message and code on failure.
     */
    protected fun saveCredential(credential: Credential) {
        Auth.CredentialsApi.save(mGoogleApiClient, credential).setResultCallback(
            object : ResultCallback<Status> {
                override fun onResult(status: Status) {
                    if (status.isSuccess()) {
                        Log.d(">>>>>>", "Credential saved")
                    } else {
                        Log.d(">>>>>>>", "Attempt to save credential failed " + status.getStatusMessage() + " " + status.getStatusCode());
                    }
                }

            }
        )
    }

    /**
     * Builds a password-login request and sends it on mGoogleApiClient, so it must run after the
     * client has connected.
     */
    private fun requestCredentials() {
        val crBuilder = CredentialRequest.Builder()
            .setSupportsPasswordLogin(true)
            .build()

        Auth.CredentialsApi.request(mGoogleApiClient, crBuilder).setResultCallback(
            object : ResultCallback<CredentialRequestResult> {
                override fun onResult(credentialRequestResult: CredentialRequestResult) {
                    val status = credentialRequestResult.getStatus()
                    // mCredential is the same Status object as status, so the success test and the
                    // code checks read one result.
                    val mCredential = credentialRequestResult.getStatus()
                    if (mCredential.isSuccess()) {
                        credentialRequestResult.credential
                    } else {
                        // A failure is logged as "Sign in required" when its code is
                        // SIGN_IN_REQUIRED; any other code is logged as unrecognized.
                        if (status.statusCode == CommonStatusCodes.SIGN_IN_REQUIRED) {
                            Log.d(">>>>", "Sign in required")
                        } else {

                            Log.w("", ("Unrecognized status code: " + status.getStatusCode()));

                        }
                    }

                }
            })
    }
    /**
     * Stores a request limited to the GOOGLE account type in the lateinit field; reading
     * mCredentialRequest before this runs throws UninitializedPropertyAccessException.
     */
    fun createCredentialRequest() {
        mCredentialRequest = CredentialRequest.Builder()
            .setPasswordLoginSupported(true)
            .setAccountTypes(IdentityProviders.GOOGLE)
            .build()
    }
}
