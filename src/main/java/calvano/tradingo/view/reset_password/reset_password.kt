/*
 * Lets a user set a new password: it reads the new password twice, checks that the two entries
 * match, and sends the current and new password through ResetPasswordViewModel. When the server
 * accepts the change, it saves the credential with the Google Play services Credentials API and
 * swaps in a result layout. Once the user presses OK it then runs three requests in a chain (a
 * login by session, a default login, then account info) and writes their data to shared
 * preferences before opening HomeActivity. Each request starts only inside the observer of the one
 * before it. The fields userid and UserSessionID, set in onCreate, are read by every later
 * callback, and a text watcher on pwd keeps the four hint flags in step with the typed text.
 */
package calvano.tradingo.view.reset_password

import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.fenchtose.tooltip.Tooltip
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialRequest
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.auth.api.credentials.CredentialsClient
import com.google.android.gms.auth.api.credentials.CredentialsOptions
import com.google.android.gms.auth.api.credentials.IdentityProviders
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.gson.Gson
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref

import kotlinx.android.synthetic.main.activity_reset_password.*
import kotlinx.android.synthetic.main.reset_password_result.subHeading

import org.json.JSONObject

import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.ValidateAnswerModel
import calvano.tradingo.model.accountinfo.AccountInfoData
import calvano.tradingo.model.accountinfo.bankdetails
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.market.HomeActivity
import calvano.tradingo.view.splash.SplashActivity
import calvano.tradingo.viewmodel.QuestionActivityViewModel
import calvano.tradingo.viewmodel.ResetPasswordViewModel
import calvano.tradingo.viewmodel.UserProfileViewModel

/**
 * Screen for resetting the password. All wiring happens in onCreate, and the three public
 * credential methods below share mCredentialsApiClient, so they can only run after onCreate has
 * built it.
 */
class reset_password : AppCompatActivity() {
    /**
     * The text watcher on pwd rewrites these four flags on each edit. Each is true only while the
     * current pwd text holds at least one character of its kind, and each one picks the color of
     * its matching hint view.
     */
    var isNumberExistFlag = false
    var isCapitalExistFlag = false
    var isSmallExistFlag = false
    var isSpecialCharExistFlag = false
    /**
     * Assigned only inside the reset button click. The later OK-dialog callback relies on that
     * click having run first.
     */
    private lateinit var resetViewModel: ResetPasswordViewModel
    private lateinit var userProfileViewModel: UserProfileViewModel
    private lateinit var questionActivityViewModel:QuestionActivityViewModel
    /**
     * Built in onCreate with the save dialog forced on. It is used by saveCredentials,
     * deleteCredentials, updateGoogleSmartLockPassword and the non-success branch of the reset
     * response.
     */
    private lateinit var mCredentialsApiClient: CredentialsClient
    /**
     * Request codes for activity results. Every save resolution started in this class passes
     * RC_SAVE, so a result handler can tell it apart from the other two codes.
     */
    private val RC_READ = 3
    private val  RC_SAVE  = 1
    private val RC_HINT = 2
    /**
     * Built in onCreate for password logins and Google accounts.
     */
    private lateinit var mCredentialRequest: CredentialRequest
    /**
     * Filled in onCreate from the "useridTEMP" preference. It serves as the credential id and as
     * the user argument of every request in the chain.
     */
    var userid: String=""
    /**
     * Taken from the launching Intent in onCreate. It is passed to loginByPass and later stored
     * under the "userSessionId" preference.
     */
    var UserSessionID:String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_password)
        // Long-click, which gives access to the paste menu, is turned on for all three password
        // fields only when the "forgotPassword" preference reads exactly "true". Any other value,
        // including the empty string written after a successful reset, turns it off.
        if (MyPref.getValueFromSharedPrefrence(this, "forgotPassword").toString() == "true") {
            currentPassword.isLongClickable = true
            pwd.isLongClickable = true
            pwd2.isLongClickable = true
        } else {
            currentPassword.isLongClickable = false
            pwd.isLongClickable = false
            pwd2.isLongClickable = false
        }
        // On API 26 and later the whole view tree, descendants included, is marked as not
        // important for autofill, so autofill services do not offer to fill or save these password
        // fields.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.decorView.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
        }
        // The font file must be present in assets, because Typeface.createFromAsset fails at
        // runtime when it cannot find it.
        val custom_font = Typeface.createFromAsset(assets, "fonts/Montserrat-Bold.otf")
        resetPasswordButton.setTypeface(custom_font)
        // The launching Intent must carry a "UserSessionID" string extra. getStringExtra gives
        // null when the extra is absent, and this non-null property cannot hold null.
        UserSessionID = intent.getStringExtra("UserSessionID")
        //viewModel
        questionActivityViewModel = ViewModelProviders.of(this).get(QuestionActivityViewModel::class.java)
        userProfileViewModel = ViewModelProviders.of(this).get(UserProfileViewModel::class.java)
        //initialize mCredentialsApiClient
        val credentialOptions = CredentialsOptions.Builder().forceEnableSaveDialog().build()
        mCredentialsApiClient = Credentials.getClient(this, credentialOptions)
        mCredentialRequest = CredentialRequest.Builder()
                .setPasswordLoginSupported(true)
                .setAccountTypes(IdentityProviders.GOOGLE)
                .build()

        // Read once here. The reset flow and all later requests use this cached value, not a fresh
        // read.
        userid = MyPref.getValueFromSharedPrefrence(this, "useridTEMP")

        // Tapping the question mark shows a tooltip built from the tool_tip_dialog layout. It is
        // anchored to the icon, attached to resetPasswordRoot, and dismissed by itself after 2500
        // ms.
        questionMarkResetPassword.setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                var view = layoutInflater.inflate(R.layout.tool_tip_dialog, null)
                var textView = view.findViewById<TextView>(R.id.dialogText)
                textView.text = resources.getString(R.string.resetpassword_clientCodeTip)
                Tooltip.Builder(this@reset_password)
                        .anchor(questionMarkResetPassword, 3)
                        .content(view)
                        .into(resetPasswordRoot)
                        .autoCancel(2500)
                        .withTip(Tooltip.Tip(15, 15, Color.parseColor("#2B3F7E")))
                        .show()
            }
        })

        // Pressing Enter, or the IME Done action, on the confirm field acts like a tap on the
        // reset button, but only when AppUtils reports a connection. Returning false leaves the
        // action unconsumed, so the keyboard still does its default handling.
        pwd2.setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
                if((keyEvent?.keyCode == KeyEvent.KEYCODE_ENTER ) || actionId == EditorInfo.IME_ACTION_DONE) {
                    if (AppUtils.isInterConnectionIsAvailable(this@reset_password)) {
                        resetPasswordButton.performClick()
                    }
                }
                return false
            }
        })


        // The reset runs only when both new-password fields are non-empty and equal. For example,
        // "abc" and "abd" show the mismatch toast, and an empty pwd2 shows the invalid-password
        // toast. Only pwd and pwd2 are checked here, and currentPassword is sent exactly as typed.
        resetPasswordButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                if(pwd.text.toString().length>0 && pwd2.text.toString().length>0) {
                    if( pwd.text.toString() == pwd2.text.toString()) {

                        //build the viewModel
                        resetViewModel = ViewModelProviders.of(this@reset_password).get(ResetPasswordViewModel::class.java)
                        if (resetViewModel != null) {

                            // The button stays in its loading state until the response observer
                            // calls loadingFailed or loadingSuccessful.
                            resetPasswordButton.startLoading()
                            //pwd,pwd2 = are the textboxes added in the reset_password xml page.
                            resetViewModel.resetPassword2(this@reset_password, userid, currentPassword.text.toString(), pwd2.text.toString()).observe(this@reset_password, object : Observer<AuthResponse> {
                                override fun onChanged(response: AuthResponse?) {
                                    // This try covers only the code that runs in this first
                                    // onChanged call. The nested observers and dialog callbacks
                                    // below run later, outside it, so a JSON error in them is not
                                    // caught here.
                                    try {
                                        // Only the exact status "NOT OK" counts as failure. Any
                                        // other status, and a null response too, takes the success
                                        // branch below.
                                        if (response?.status == "NOT OK") {
                                            resetPasswordButton.loadingFailed()
                                            // A server message containing "Password entered was
                                            // among" is swapped for a fixed message about the
                                            // previous 3 passwords. Any other message is shown as
                                            // received, both in a dialog and through
                                            // AppUtils.showErrorDialog, and is also logged.
                                            if(response?.errorMessage.toString().contains("Password entered was among")) {
                                                AlertDialog.Builder(this@reset_password).setMessage("The new password should not be same as previous 3 passwords").setPositiveButton("OK", object : DialogInterface.OnClickListener {
                                                    override fun onClick(dialog: DialogInterface, which: Int) {
                                                        dialog?.dismiss()
                                                    }
                                                }).show()
                                            }else {
                                                var reponse = response?.errorMessage.toString()
                                                AlertDialog.Builder(this@reset_password).setMessage(reponse).setPositiveButton("OK", object : DialogInterface.OnClickListener {
                                                    override fun onClick(dialog: DialogInterface, which: Int) {
                                                        dialog?.dismiss()
                                                    }
                                                }).show()
                                                AppUtils.showErrorDialog(this@reset_password, response?.errorMessage.toString())
                                                Log.e("ResetPassword", response?.errorMessage.toString())
                                            }
                                        } else {
                                            // The response data is an encrypted string. AppConfig
                                            // turns it into a JSONObject, whose "Pstatus" decides
                                            // whether the new password was accepted.
                                            resetPasswordButton.loadingSuccessful()
                                            val mGson = Gson()
                                            val jsonobject = AppConfig.getJSON_FromEncryptedString(response?.data.toString())

                                            if(jsonobject.getString("Pstatus")== "Success"){
                                                // The credential reads pwd2 before setContentView
                                                // replaces the form with the result layout.
                                                val mCredential = Credential.Builder(userid).setPassword(pwd2.text.toString()).build()
                                                saveCredentials(mCredential)
                                                // From here on the screen shows
                                                // reset_password_result. subHeading comes from that
                                                // layout, so it can only be set after this call.
                                                setContentView(R.layout.reset_password_result)
                                                // Clearing the flag means the next visit to this
                                                // screen starts with long-click turned off on the
                                                // password fields.
                                                MyPref.setValueToSharedPrefrence(this@reset_password, "forgotPassword", "")
                                                subHeading.text = "Your password has been reset"
                                                // The server's "Result" text is added to the
                                                // confirmation. The follow-up login chain starts
                                                // only after the user presses OK.
                                                AlertDialog.Builder(this@reset_password).setMessage("Your password has been reset - " + jsonobject.getString("Result").toString()).setPositiveButton("OK", object : DialogInterface.OnClickListener {
                                                    override fun onClick(dialog: DialogInterface, which: Int) {
                                                        dialog?.dismiss()

                                                        // First step of the chain: a login with the user id
                                                        // and the session id from the Intent. If it fails,
                                                        // the chain stops after a log entry.
                                                        resetViewModel.loginByPass(this@reset_password,userid,UserSessionID).observe(this@reset_password, object : Observer<AuthResponse>{
                                                            override fun onChanged(loginResponse: AuthResponse?) {

                                                                if (loginResponse!!.status == "NOT OK") {
                                                                    Log.e("LoginByPass", response?.errorMessage.toString())
                                                                } else {

                                                                    // Second step. "ERROR" and "NOT OK" each show a
                                                                    // dialog that cannot be cancelled, whose Try Again
                                                                    // button opens SplashActivity and finishes this
                                                                    // activity. Any other status is treated as success.
                                                                    questionActivityViewModel.defaultLogin(this@reset_password, userid).observe(this@reset_password, object : Observer<AuthResponse> {
                                                                        override fun onChanged(response: AuthResponse?) {
                                                                            if (response!!.status == "ERROR") {
                                                                                val builder = AlertDialog.Builder(this@reset_password)
                                                                                builder.setTitle("Default Login Error").setMessage(response.errorMessage.toString()).setCancelable(false)
                                                                                        .setPositiveButton("Try Again") { dialog, which ->
                                                                                            val myi = Intent(this@reset_password, SplashActivity::class.java)
                                                                                            startActivity(myi)
                                                                                            finish()
                                                                                        }

                                                                                val alert = builder.create()
                                                                                alert.show()

                                                                            }
                                                                            else if (response!!.status == "NOT OK") {
                                                                                val builder = AlertDialog.Builder(this@reset_password)
                                                                                builder.setTitle("Default Login Error").setMessage(response.errorMessage.toString()).setCancelable(false)
                                                                                        .setPositiveButton("Try Again") { dialog, which ->
                                                                                            val myi = Intent(this@reset_password, SplashActivity::class.java)
                                                                                            startActivity(myi)
                                                                                            finish()
                                                                                        }

                                                                                val alert = builder.create()
                                                                                alert.show()

                                                                            } else {

                                                                                // The decrypted JSONObject is converted to a string
                                                                                // and parsed again into a fresh JSONObject. "stat"
                                                                                // must equal exactly "Ok" (a different casing from
                                                                                // the "NOT OK" status) for the session data to be
                                                                                // stored.
                                                                                val jsonObject = JSONObject(AppConfig.getJSON_FromEncryptedString(response?.data.toString()).toString())

                                                                                if (jsonObject.getString("stat") == "Ok") {

                                                                                    // Each of these fields is copied under a preference
                                                                                    // key of the same name. getString throws
                                                                                    // JSONException if a key is missing, so the whole
                                                                                    // set is only stored when every key is present up to
                                                                                    // that point.
                                                                                    MyPref.setValueToSharedPrefrence(this@reset_password, "sAccountId", jsonObject.getString("sAccountId"))
                                                                                    MyPref.setValueToSharedPrefrence(this@reset_password, "userPrivileges", jsonObject.getString("userPrivileges"))
                                                                                    MyPref.setValueToSharedPrefrence(this@reset_password, "brnchid", jsonObject.getString("brnchid"))
                                                                                    MyPref.setValueToSharedPrefrence(this@reset_password, "dmw", jsonObject.getString("dmw"))
                                                                                    MyPref.setValueToSharedPrefrence(this@reset_password, "accountName", jsonObject.getString("accountName"))
                                                                                    MyPref.setValueToSharedPrefrence(this@reset_password, "email", jsonObject.getString("email"))
                                                                                    MyPref.setValueToSharedPrefrence(this@reset_password, "s_prdt_ali", jsonObject.getString("s_prdt_ali"))
                                                                                    MyPref.setValueToSharedPrefrence(this@reset_password, "brkname", jsonObject.getString("brkname"))
                                                                                    MyPref.setValueToSharedPrefrence(this@reset_password, "criteriaAttribute", jsonObject.getString("criteriaAttribute"))
                                                                                    // The session id comes from the Intent, not from the
                                                                                    // server response.
                                                                                    MyPref.setValueToSharedPrefrence(this@reset_password, "userSessionId", UserSessionID.toString())

                                                                                    // Third step: account info, with userid passed as
                                                                                    // both id arguments. Only the exact status "NOT OK"
                                                                                    // stops the flow here, and only with a log entry.
                                                                                    userProfileViewModel.getAccountInfo(this@reset_password, userid, userid).observe(this@reset_password, object : Observer<AuthResponse> {
                                                                                        override fun onChanged(response: AuthResponse?) {
                                                                                            if (response?.status == "NOT OK") {
                                                                                                Log.e("GetAccountInfo", response?.errorMessage.toString())
                                                                                            } else {
                                                                                                // The whole decrypted account JSON is cached as text
                                                                                                // under "GetAccountInfo", then decrypted again to be
                                                                                                // parsed into objects.
                                                                                                MyPref.setValueToSharedPrefrence(this@reset_password, "GetAccountInfo", AppConfig.getJSON_FromEncryptedString(response?.data.toString()).toString())
                                                                                                val mainObj = AppConfig.getJSON_FromEncryptedString(response?.data.toString())
                                                                                                val bankList = ArrayList<bankdetails>()
                                                                                                // Each element of the "bankdetails" array becomes
                                                                                                // one bankdetails entry (name, branch, address,
                                                                                                // account number), in array order. An empty array
                                                                                                // gives an empty list, and the flow still continues.
                                                                                                val bankArray = mainObj.getJSONArray("bankdetails")
                                                                                                for (i in 0 until bankArray.length() step 1) {
                                                                                                    val bankObj = bankArray.getJSONObject(i)
                                                                                                    bankList.add(bankdetails(bankObj.getString("bankName"), bankObj.getString("bankBranchName"), bankObj.getString("bankAddres"), bankObj.getString("bankAccountNo")))
                                                                                                }
                                                                                                MyPref.setValueToSharedPrefrence(this@reset_password, "exchEnabled", mainObj.getString("exchEnabled"))
                                                                                                // Fields are passed by position, so this order must
                                                                                                // match the AccountInfoData constructor exactly.
                                                                                                // Each key must exist in the JSON, or getString
                                                                                                // throws and HomeActivity is never opened.
                                                                                                val accountInfoData = AccountInfoData(bankList,
                                                                                                        "" + mainObj.getString("dpAccountNumber"),
                                                                                                        "" + mainObj.getString("dpAccountNumber2"),
                                                                                                        "" + mainObj.getString("dpAccountNumber3"),
                                                                                                        "" + mainObj.getString("statusIndicator"),
                                                                                                        "" + mainObj.getString("exchEnabled"),
                                                                                                        "" + mainObj.getString("accountName"),
                                                                                                        "" + mainObj.getString("emailAddr"),
                                                                                                        "" + mainObj.getString("cellAddr"),
                                                                                                        "" + mainObj.getString("address"),
                                                                                                        "" + mainObj.getString("accountType"),
                                                                                                        "" + mainObj.getString("accountStatus"),
                                                                                                        "" + mainObj.getString("accountId"),
                                                                                                        "" + mainObj.getString("bankId"),
                                                                                                        "" + mainObj.getString("bankName"),
                                                                                                        "" + mainObj.getString("bankAccountNo"),
                                                                                                        "" + mainObj.getString("bankAddres"),
                                                                                                        "" + mainObj.getString("bankBranchName"),
                                                                                                        "" + mainObj.getString("dpId"),
                                                                                                        "" + mainObj.getString("dpName"),
                                                                                                        "" + mainObj.getString("dpType"),
                                                                                                        "" + mainObj.getString("officeAddress"),
                                                                                                        "" + mainObj.getString("customerId"),
                                                                                                        "" + mainObj.getString("panNo"),
                                                                                                        "" + mainObj.getString("officephone"),
                                                                                                        "" + mainObj.getString("residencePhone"),
                                                                                                        "" + mainObj.getString("bankName2"),
                                                                                                        "" + mainObj.getString("bankAccountNo2"),
                                                                                                        "" + mainObj.getString("bankName3"),
                                                                                                        "" + mainObj.getString("bankAccountNo3"),
                                                                                                        "" + mainObj.getString("bankBranchName2"),
                                                                                                        "" + mainObj.getString("bankBranchName3"),
                                                                                                        "" + mainObj.getString("bankAccountNo4"),
                                                                                                        "" + mainObj.getString("bankBranchName4"),
                                                                                                        "" + mainObj.getString("bankName4"),
                                                                                                        "" + mainObj.getString("bankAccountNo5"),
                                                                                                        "" + mainObj.getString("bankName5"),
                                                                                                        "" + mainObj.getString("bankBranchName5"),
                                                                                                        "" + mainObj.getString("bankAccountNo6"),
                                                                                                        "" + mainObj.getString("bankName6"),
                                                                                                        "" + mainObj.getString("bankBranchName6"),
                                                                                                        "" + mainObj.getString("nseipoPcode"),
                                                                                                        "" + mainObj.getString("bseipoPcode"),
                                                                                                        "" + mainObj.getString("bankAddress2"),
                                                                                                        "" + mainObj.getString("bankAddress3"),
                                                                                                        "" + mainObj.getString("dobAccount"),
                                                                                                        "" + mainObj.getString("bankAddress4"),
                                                                                                        "" + mainObj.getString("bankAddress5"),
                                                                                                        "" + mainObj.getString("bankAddress6"),
                                                                                                        "" + mainObj.getString("user"),
                                                                                                        "" + mainObj.getString("sBrokerName"),
                                                                                                        "" + mainObj.getString("depository"),
                                                                                                        "" + mainObj.getString("dpAccountNumber4"),
                                                                                                        "" + mainObj.getString("dpAccountNumber5"),
                                                                                                        "" + mainObj.getString("dpAccountNumber6"),
                                                                                                        "" + mainObj.getString("ifscCode1"),
                                                                                                        "" + mainObj.getString("ifscCode2"),
                                                                                                        "" + mainObj.getString("ifscCode3"),
                                                                                                        "" + mainObj.getString("ifscCode4"),
                                                                                                        "" + mainObj.getString("ifscCode5"),
                                                                                                        "" + mainObj.getString("ifscCode6"),
                                                                                                        "" + mainObj.getString("isipMandate"),
                                                                                                        "" + mainObj.getString("mandateId"),
                                                                                                        "" + mainObj.getString("poaEnabled"),
                                                                                                        "" + mainObj.getString("poaName"),
                                                                                                        "" + mainObj.getString("poaRelation"),
                                                                                                        "" + mainObj.getString("poaAddress"),
                                                                                                        "" + mainObj.getString("poaDob"),
                                                                                                        "" + mainObj.getString("poaCellAddress"),
                                                                                                        "" + mainObj.getString("poa_EmailAddress"),
                                                                                                        "" + mainObj.getString("poaPanNo"),
                                                                                                        "" + mainObj.getString("poaType"),
                                                                                                        "" + mainObj.getString("poaDate"),
                                                                                                        "" + mainObj.getString("poaPhoneNo"),
                                                                                                        "" + mainObj.getString("accountShortcodeBseIpo"),
                                                                                                        "" + mainObj.getString("upi"),
                                                                                                        "" + mainObj.getString("stat"),
                                                                                                        "" + mainObj.getString("Emsg"))
                                                                                                // The parsed bank list and account data are handed
                                                                                                // to AppUtils for other screens to read.
                                                                                                AppUtils.setBankDetailData(bankList)
                                                                                                AppUtils.setAccountInfoDataArrayList(accountInfoData)
                                                                                                // Only after the full chain succeeds are the TEMP
                                                                                                // user id and password copied to the permanent
                                                                                                // "userid" and "password" keys.
                                                                                                MyPref.setValueToSharedPrefrence(this@reset_password, "userid", MyPref.getValueFromSharedPrefrence(this@reset_password, "useridTEMP"))
                                                                                                MyPref.setValueToSharedPrefrence(this@reset_password, "password", MyPref.getValueFromSharedPrefrence(this@reset_password, "passwordTEMP"))
                                                                                                // HomeActivity opens with "pos" set to "0" and a
                                                                                                // fade transition. This activity is not finished
                                                                                                // here, so it stays on the back stack.
                                                                                                val homeIntent = Intent(this@reset_password, HomeActivity::class.java)
                                                                                                homeIntent.putExtra("pos", "0")
                                                                                                startActivity(homeIntent)
                                                                                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                                                                                            }
                                                                                        }
                                                                                    })


                                                                                } else {
                                                                                    // Shown when the default-login data has any "stat"
                                                                                    // other than "Ok". No account info is fetched in
                                                                                    // that case.
                                                                                    Toast.makeText(this@reset_password, "Unable to get default login data", Toast.LENGTH_LONG).show()
                                                                                }
                                                                            }
                                                                        }
                                                                    })


                                                                }
                                                            }
                                                        })
                                                    }
                                                }).show()
                                            }
                                            else {
                                                // Reached when "Pstatus" is anything other than
                                                // "Success". The data is parsed into
                                                // ValidateAnswerModel, and a credential holding the
                                                // current-password text, not the new one, is saved.
                                                val loginData = mGson.fromJson(AppConfig.getJSON_FromEncryptedString(response?.data.toString()).toString(), ValidateAnswerModel::class.java)
                                                val mCredential = Credential.Builder(userid).setPassword(currentPassword.text.toString()).build()
                                                mCredentialsApiClient.save(mCredential)
                                                        .addOnCompleteListener(object : OnCompleteListener<Void> {
                                                            override fun onComplete(task: Task<Void>) {
                                                                // A successful save only logs. A
                                                                // ResolvableApiException starts the system save
                                                                // prompt with RC_SAVE. Any other failure is only
                                                                // logged.
                                                                if (task.isSuccessful) {
                                                                    Log.d("API123", "SAVE: OK")

                                                                    return
                                                                }
                                                                val exception = task.exception
                                                                if (exception is ResolvableApiException) {
                                                                    // Try to resolve the save request. This will prompt the user if
                                                                    // the credential is new.
                                                                    try {
                                                                        val rae = exception as ResolvableApiException
                                                                        rae.startResolutionForResult(this@reset_password, RC_SAVE)
                                                                    } catch (e: IntentSender.SendIntentException) {
                                                                        // Could not resolve the request
                                                                        Log.e("RestPassword", "Failed to send resolution.")
                                                                    }

                                                                } else {
                                                                    // Request has no resolution
                                                                    Log.e("", "Unable to save your password to google smart lock")
                                                                }
                                                            }
                                                        })
                                            }
                                        }
                                    }catch (e:Exception){}
                                }
                            })
                        }
                    }
                    else{
                        // Both fields have text but differ, so no request is sent.
                        Toast.makeText(this@reset_password,"Password not matched",Toast.LENGTH_LONG).show()
                    }
                }
                else
                {
                    // At least one of the new-password fields is empty.
                    Toast.makeText(this@reset_password,"Please enter the valid password",Toast.LENGTH_LONG).show()
                }
            }
        })

        // To hide title bar
        var bar: ActionBar? = supportActionBar
        // The support action bar is hidden, when present, so the layout fills the screen.
        if (bar != null) {
            bar.hide()
        }
        // Pressing on the right-hand compound drawable reveals the password, and lifting the
        // finger hides it again. Index 2 of getCompoundDrawables is the right drawable, so pwd
        // must have one, or the bounds lookup fails. Example: with getRight() at 1000 and a 60 px
        // icon, a touch counts when rawX is 940 or more. Returning false lets the EditText still
        // handle the touch.
        pwd.setOnTouchListener(object: View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event != null) {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            if (event.getRawX() >= (pwd.getRight() - pwd.getCompoundDrawables()[2].bounds.width())) {
                                // TYPE_CLASS_TEXT with no password variation shows the characters.
                                // The selection is then moved to the end, so the cursor stays
                                // after the last character.
                                pwd.inputType = InputType.TYPE_CLASS_TEXT
                                pwd.setSelection(pwd.text.length)

                            }
                        }
                        MotionEvent.ACTION_UP -> {
                            if (event.getRawX() >= (pwd.getRight() - pwd.getCompoundDrawables()[2].bounds.width())) {
                                // Adding the password variation masks the text again. The
                                // selection is reset in the same way as on press.
                                pwd.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                                pwd.setSelection(pwd.text.length)
                            }
                        }
                        else -> {

                        }
                    }
                }
                return false
            }

        })
        pwd.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable) {
                // Spaces are stripped as they are typed. setText calls this watcher again, and
                // that nested pass finds no spaces, so it only recomputes the flags before this
                // outer call carries on.
                if (s.isNotEmpty() and s.contains(" ")) {
                    pwd.setText(pwd.text.toString().replace(" ", ""))
                    pwd.setSelection(pwd.text.length)
                }

                // The flags are cleared and then rebuilt from the whole text on every change, so
                // deleting the last digit turns isNumberExistFlag back to false.
                isNumberExistFlag = false
                isCapitalExistFlag = false
                isSmallExistFlag = false
                isSpecialCharExistFlag = false

                // Each character sets at most one flag: digit, then uppercase, then lowercase,
                // then the fixed special set. For example, "Pass.word" sets only capital and
                // small, because '.' is not in the set, while "Ab1#" sets all four.
                for (i in 0 until s.length) {
                    val c = s[i]
                    if (Character.isDigit(c)) {
                        isNumberExistFlag = true
                    } else if (Character.isUpperCase(c)) {
                        isCapitalExistFlag = true
                    } else if (Character.isLowerCase(c)) {
                        isSmallExistFlag = true
                    } else if (c == '*' || c == '+' || c == '-' || c == '=' || c == '&' || c == '@' || c == '#' || c == '!' || c == '~' || c == '$' || c == '%' || c == '^' || c == '(' || c == ')') {
                        isSpecialCharExistFlag = true
                    }
                }

                // Each hint view gets the first color while its flag is true and the second color
                // otherwise, so the hints show which rules the current text meets.
                if (isNumberExistFlag) {
                    isNumberExist.setTextColor(Color.parseColor("#3CD2DF"))
                } else {
                    isNumberExist.setTextColor(Color.parseColor("#A2A2A2"))
                }

                if (isSmallExistFlag) {
                    isSmallExist.setTextColor(Color.parseColor("#3CD2DF"))
                } else {
                    isSmallExist.setTextColor(Color.parseColor("#A2A2A2"))
                }

                if (isCapitalExistFlag) {
                    isCapitalExist.setTextColor(Color.parseColor("#3CD2DF"))
                } else {
                    isCapitalExist.setTextColor(Color.parseColor("#A2A2A2"))
                }

                if (isSpecialCharExistFlag) {
                    isSpecialCharExist.setTextColor(Color.parseColor("#3CD2DF"))
                } else {
                    isSpecialCharExist.setTextColor(Color.parseColor("#A2A2A2"))
                }
            }

            // Required by TextWatcher but unused, since all work happens in afterTextChanged.
            override fun beforeTextChanged(s: CharSequence, start: Int,
                                           count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int,
                                       before: Int, count: Int) {

            }
        })
    }



    /**
     * Asks the Credentials API to delete the given credential. Both the success and the failure
     * branch are empty, so the outcome is not reported.
     */
    fun deleteCredentials(credential: Credential) {
        mCredentialsApiClient.delete(credential)
                .addOnCompleteListener(object : OnCompleteListener<Void> {
                    override fun onComplete(task: Task<Void>) {
                        if (task.isSuccessful) {
                        } else {
                            // Deletion was not successful
                        }
                    }
                })
    }

    /**
     * Saves a credential, which must not be null because of the !! on the argument. On success it
     * only logs. A ResolvableApiException opens the system prompt under RC_SAVE. Other failures
     * are logged twice: once with the full message, and once after trimming it at the first colon.
     */
    fun saveCredentials(credential: Credential?) {

        mCredentialsApiClient.save(credential!!)
                .addOnCompleteListener(object : OnCompleteListener<Void> {
                    override fun onComplete(task: Task<Void>) {
                        if (task.isSuccessful) {
                            Log.d("API123", "SAVE: OK")

                            return
                        }
                        val exception = task.exception
                        if (exception is ResolvableApiException) {
                            // Try to resolve the save request. This will prompt the user if
                            // the credential is new.
                            try {
                                val rae = exception
                                rae.startResolutionForResult(this@reset_password, RC_SAVE)
                            } catch (e: IntentSender.SendIntentException) {
                                // Could not resolve the request
                                Log.e("GoogleLock", "Failed to send resolution.", e)
                            }

                        } else {
                            // Request has no resolution
                            Log.e("GoogleLock", task.exception!!.message.toString())
                            // When the message holds a colon, only the text after the first colon
                            // and before any second one is kept. For example, "16: Cancelled"
                            // becomes " Cancelled" with its leading space, and "a:b:c" becomes
                            // "b". A message without a colon is logged as it is.
                            var resposne = task.exception!!.message!!
                            if (resposne.contains(":")) {
                                var dataArray = resposne.split(":")
                                resposne = dataArray[1]
                            }

                            Log.e("GoogleLock", resposne)
                        }
                    }
                })


    }


    /**
     * Saves a credential built from userid and the current-password field, not the new one. It
     * follows the same path as saveCredentials: log on success, a prompt under RC_SAVE for a
     * resolvable failure, otherwise a fixed log message.
     */
    fun updateGoogleSmartLockPassword(){
        val mCredential = Credential.Builder(userid).setPassword(currentPassword.text.toString()).build()
        mCredentialsApiClient.save(mCredential)
                .addOnCompleteListener(object : OnCompleteListener<Void> {
                    override fun onComplete(task: Task<Void>) {
                        if (task.isSuccessful) {
                            Log.d("API123", "SAVE: OK")

                            return
                        }
                        val exception = task.exception
                        if (exception is ResolvableApiException) {
                            // Try to resolve the save request. This will prompt the user if
                            // the credential is new.
                            try {
                                val rae = exception as ResolvableApiException
                                rae.startResolutionForResult(this@reset_password, RC_SAVE)
                            } catch (e: IntentSender.SendIntentException) {
                                // Could not resolve the request
                                Log.e("GoogleLock", "Failed to send resolution.")
                            }

                        } else {
                            // Request has no resolution
                            Log.e("GoogleLock", "Unable to save your password to google smart lock")
                        }
                    }
                })
    }
}
