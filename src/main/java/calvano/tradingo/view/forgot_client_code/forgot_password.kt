/*
 * Lets a user ask for a password to be emailed to them by entering an email, PAN and date of
 * birth, and confirms the account before moving on to the password screen. The submit handler
 * checks the email and calls the forgot-password view model. On any status other than "NOT OK" it
 * runs checkClientCode. That method chains two login view model calls: a client info lookup, whose
 * name and sex are cached in shared preferences, and then a user check, whose success shows a
 * confirmation dialog. The user id from "useridTEMP" and the four intent extras are read once in
 * onCreate and reused by every later request and by the hand-off intent. The submit button enters
 * its loading state on submit, and whichever later step fails or succeeds ends it.
 */
package calvano.tradingo.view.forgot_client_code

import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.Patterns
import android.view.KeyEvent
import android.view.View
import android.view.autofill.AutofillManager
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref

import java.util.Calendar
import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_forgot_password.*

import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.NetworkUtil
import calvano.tradingo.view.login.LoginActivityNew
import calvano.tradingo.view.login.PasswordActivity
import calvano.tradingo.viewmodel.ForgotPasswordViewModel
import calvano.tradingo.viewmodel.LoginActivityViewModelNew

class forgot_password : AppCompatActivity(){

    /**
     * Assigned in onCreate through ViewModelProviders, so it is scoped to this activity and kept
     * across configuration changes. Reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var  forgotPasswordViewModel : ForgotPasswordViewModel
    /**
     * Built with its constructor, not a provider, so each activity creation gets a new instance.
     * It is nullable but dereferenced with !! in checkClientCode, which relies on onCreate having
     * run.
     */
    var loginViewModel : LoginActivityViewModelNew? = null
    var pattern: Pattern = Pattern.compile("[A-Z]{5}[0-9]{4}[A-Z]{1}")
    /**
     * clientID, clientCode, clientName and imageWasBlank come from the launching intent and are
     * passed on unchanged to PasswordActivity on success.
     */
    var clientID: String = ""
    var clientCode: String = ""
    var clientName: String = ""
    /**
     * Sent with every request here. If it is empty, checkClientCode makes no network calls.
     */
    var userid: String = ""
    var imageWasBlank: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        userid = MyPref.getValueFromSharedPrefrence(this, "useridTEMP")
        loginViewModel = LoginActivityViewModelNew()

        // Each of the four extras is asserted non-null with !!, so the launcher must supply all of
        // them or onCreate throws NullPointerException.
        clientID = intent.getStringExtra("clientID")!!
        clientCode = intent.getStringExtra("clientCode")!!
        clientName = intent.getStringExtra("clientName")!!
        imageWasBlank = intent.getStringExtra("imageWasBlank")!!
        forgotPasswordViewModel = ViewModelProviders.of(this).get(ForgotPasswordViewModel::class.java)

      supportActionBar?.hide()
       // Going back plays the slide-from-left pair, the reverse of the forward transition used
       // when opening PasswordActivity.
       backBtn.setOnClickListener {
            finish()
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
        }
        // The picker opens on both focus gain and click. A first tap on an unfocused field gives
        // focus rather than a click, and later taps while the field stays focused arrive as
        // clicks.
        registeredDOB.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(p0: View?, hasFocus: Boolean) {
                 if (hasFocus) {
                    // The picker starts on today's date.
                    val c = Calendar.getInstance()
                    val year = c.get(Calendar.YEAR)
                    val month = c.get(Calendar.MONTH)
                    val day = c.get(Calendar.DAY_OF_MONTH)
                    val dpd = DatePickerDialog(this@forgot_password,
                        DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                            val dob = ("" + dayOfMonth + "/" + (monthOfYear + 1) + "/" + year)
                            registeredDOB.setText(dob)
                        }, year, month, day)
                    dpd.show()
                }
            }
        }
        registeredDOB.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val c = Calendar.getInstance()
                val year = c.get(Calendar.YEAR)
                val month = c.get(Calendar.MONTH)
                val day = c.get(Calendar.DAY_OF_MONTH)
                val dpd = DatePickerDialog(this@forgot_password,  DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                    val dob = ("" + dayOfMonth + "/" + (monthOfYear + 1) + "/" + year)
                    registeredDOB.setText(dob)
                }, year, month, day)
                dpd.show()
            }
        })
        //set only bold custom font on buttons
        val typeface: Typeface = Typeface.createFromAsset(assets, "fonts/Montserrat-Bold.otf")
        forgotPasswordSubmit.setTypeface(typeface)

        // Enter or the Done action on this field submits the form, but only when a connection is
        // available. Returning false leaves the event unconsumed, so the system's default handling
        // still runs.
        registeredEmail.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if ((event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
                if(AppUtils.isInterConnectionIsAvailable(this@forgot_password)){
                    forgotPasswordSubmit.performClick()
                }
            }
            false
        })

        // Same submit shortcut as the email field, for the date field.
        registeredDOB.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if ((event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
                if(AppUtils.isInterConnectionIsAvailable(this@forgot_password)){
                    forgotPasswordSubmit.performClick()
                }
            }
            false
        })
        // Same submit shortcut again, for the PAN field.
        registeredPAN.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if ((event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
                if(AppUtils.isInterConnectionIsAvailable(this@forgot_password)){
                    forgotPasswordSubmit.performClick()
                }
            }
            false
        })

        forgotPasswordSubmit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var m = pattern.matcher(registeredPAN.text.toString())
                // An empty email gets its own message. A non-empty one goes through isValidEmail,
                // and a failure returns before any request or loading state starts.
                if(registeredEmail.text.toString().length==0){
                    AppUtils.showErrorDialog(this@forgot_password, "Please enter email first")
                }else{
                    if(!registeredEmail.text.toString().equals("")) {
                        if(!isValidEmail(registeredEmail.text.toString())) {
                            AppUtils.showErrorDialog(this@forgot_password, "Enter valid email id")
                            return
                        }
                    }
                                    // With no connection the click does nothing visible: no
                                    // message, and the button is not put into loading.
                                    if(AppUtils.isInterConnectionIsAvailable(this@forgot_password)){
                                        forgotPasswordSubmit.startLoading()
                                        // Sends the stored userid with the raw text of the email,
                                        // PAN and date fields. PAN and date are not checked before
                                        // this call, so empty values are sent as they are.
                                        forgotPasswordViewModel.forgotPassword(this@forgot_password, userid, registeredEmail.text.toString(),registeredPAN.text.toString(), registeredDOB.text.toString()).observe(this@forgot_password, object : Observer<AuthResponse> {
                                            override fun onChanged(it: AuthResponse?) {
                                                // Only the exact status "NOT OK" counts as failure.
                                                // Any other status, including a null response
                                                // (String?.equals on null returns false), takes the
                                                // success branch.
                                                if(it?.status.equals("NOT OK")){
                                                    forgotPasswordSubmit.loadingFailed()
                                                    AppUtils.showErrorDialog(this@forgot_password, it?.errorMessage.toString())
                                                    Log.e("ForgotPassword", it?.errorMessage.toString())
                                                }else{
                                                    Log.e("ForgotPassword",AesKotlin.decrypt(it?.data.toString(), AppConfig.ENCRYPTION_KEY))
                                                    // The flag is written before the follow-up checks,
                                                    // so it stays "true" even if checkClientCode later
                                                    // fails.
                                                    MyPref.setValueToSharedPrefrence(this@forgot_password, "forgotPassword", "true")
                                                    checkClientCode()
                                                }

                                            }
                                        })
                                    }
                }

            }
        })
    }
    fun isValidEmail(target: CharSequence): Boolean {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches()
    }

    /**
     * Runs after a successful forgot-password call. It first needs a connection and a non-empty
     * userid. It then fetches client info and, inside that observer, registers the user check, so
     * each client-info emission starts another user check.
     */
    fun checkClientCode() {
        if (NetworkUtil.isInternetAvailable(this)) {
            Log.e("Internet available", "")
            // An empty userid ends the loading state with no dialog and no request.
            if (!TextUtils.isEmpty(userid)) {

                try {
                    loginViewModel!!.getClientInfo(

                        this@forgot_password,
                        userid
                    ).observe(this@forgot_password, object :
                        Observer<ResponseBody> {
                        override fun onChanged(body: ResponseBody?) {
                            // a missing client info response still goes on to the user check
                            if (body == null) {
                                try {
                                    forgotPasswordSubmit.loadingFailed()
                                    AppUtils.showErrorDialog(
                                        this@forgot_password,
                                        "Get Client Info API Error"
                                    )
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    return
                                }
                            } else {
                                try {
                                    // string() reads and consumes the whole body, so the body
                                    // cannot be read a second time.
                                    var responseHandler = body
                                    // Expects {"result":{"datas":[{...}]}} and uses only the first
                                    // element. A missing key or an empty array throws
                                    // JSONException, which is handled below. The keys "sex" and
                                    // "clienT_NAME" must match the response exactly, including
                                    // case.
                                    var outerobject =
                                        JSONObject(responseHandler.string()).getJSONObject("result")
                                            .getJSONArray("datas").getJSONObject(0)
                                    MyPref.setValueToSharedPrefrence(
                                        this@forgot_password,
                                        "CLIENT_SEX",
                                        outerobject.getString("sex")
                                    )
                                    MyPref.setValueToSharedPrefrence(
                                        this@forgot_password,
                                        "CLIENT_NAME",
                                        outerobject.getString("clienT_NAME")
                                    )
                                } catch (ex: JSONException) {
                                    // On a JSONException, CLIENT_NAME is overwritten with empty
                                    // text so a name cached by an earlier lookup does not remain.
                                    // CLIENT_SEX is left as it was.
                                    try {
                                        Log.e("getclientinfo", ex.message)
                                        MyPref.setValueToSharedPrefrence(
                                            this@forgot_password,
                                            "CLIENT_NAME",
                                            ""
                                        )
                                    } catch (ex: Exception) {
                                        ex.printStackTrace()
                                        return
                                    }
                                } catch (e: Exception) {

                                }
                            }

                                // Reached after either client-info branch, including the
                                // parse-failure paths, because nothing above returns except on an
                                // exception thrown inside a catch.
                                try {
                                    loginViewModel!!.checkUserIsActivity(this@forgot_password, userid)
                                        .observe(this@forgot_password, object :
                                            Observer<AuthResponse> {
                                            override fun onChanged(it: AuthResponse) {
                                                // Null data means the check failed. INVALID_COUNTER
                                                // is a static on LoginActivityNew, so a failure here
                                                // adds to the same count that screen keeps, and a
                                                // success below resets it to 0. Both message
                                                // branches end loading and show the server's
                                                // errorMessage.
                                                if (it.data == null) {
                                                    LoginActivityNew.INVALID_COUNTER++
                                                    Log.e("UserCheck>>>", it.errorMessage)
                                                    if (it.errorMessage!!.trim().equals("Image Does Not Exist")) {
                                                        forgotPasswordSubmit.loadingFailed()
                                                        AppUtils.showErrorDialog(
                                                            this@forgot_password,
                                                            it.errorMessage
                                                        )
                                                    } else {
                                                        forgotPasswordSubmit.loadingFailed()
                                                        AppUtils.showErrorDialog(
                                                            this@forgot_password,
                                                            it.errorMessage
                                                        )
                                                    }
                                                } else {
                                                    LoginActivityNew.INVALID_COUNTER = 0
                                                    try {
                                                        // Decryption is only logged, and it is wrapped so
                                                        // that a failure prints a stack trace without
                                                        // stopping the success path.
                                                        Log.e(
                                                            "Login2FA",
                                                            AesKotlin.decrypt(
                                                                it.data!!,
                                                                AppConfig.ENCRYPTION_KEY
                                                            )
                                                        )
                                                    } catch (e: java.lang.Exception) {
                                                        e.printStackTrace()
                                                    }
                                                    MyPref.setValueToSharedPrefrence(
                                                        this@forgot_password,
                                                        "useridTEMP",
                                                        userid
                                                    )
                                                    // AutofillManager exists from API 26 (O). commit()
                                                    // ends the current autofill session so the entered
                                                    // values can be offered for saving.
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                        this@forgot_password.getSystemService(
                                                            AutofillManager::class.java
                                                        ).commit()
                                                    }


                                                    forgotPasswordSubmit.loadingSuccessful()

                                                    // The dialog is not cancelable, so only OK leaves
                                                    // it. OK forwards the four extras to
                                                    // PasswordActivity and finishes this activity, so
                                                    // going back from there does not return here.
                                                    val builder = AlertDialog.Builder(this@forgot_password)
                                                    builder.setMessage("Please check your mail. We have sent password on your email id.")
                                                        .setCancelable(false)
                                                        .setPositiveButton("OK") { dialog, id ->

                                                            dialog.dismiss()
                                                            val intent = Intent(
                                                                this@forgot_password,
                                                                PasswordActivity::class.java
                                                            )
                                                            intent.putExtra("clientID", clientID)
                                                            intent.putExtra("clientCode", clientCode)
                                                            intent.putExtra("clientName", clientName)
                                                            intent.putExtra("imageWasBlank", imageWasBlank)
                                                            startActivity(intent)
                                                            overridePendingTransition(
                                                                R.anim.slide_from_right,
                                                                R.anim.slide_to_left
                                                            )
                                                            finish()
                                                        }

                                                    val alert = builder.create()
                                                    alert.show()

                                                    // reset runs right after show(), not after OK, so
                                                    // the button is restored while the dialog is still
                                                    // up.
                                                    forgotPasswordSubmit.reset()



                                                }
                                            }
                                        })
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                        }

                    })


                } catch (e: JSONException) {
                    // This catch only covers exceptions thrown while registering the observer.
                    // Parsing happens later inside the callback and has its own handlers.
                    e.printStackTrace()
                }
            } else {
                // An empty userid just ends the loading animation.
                forgotPasswordSubmit.loadingFailed()
            }
        } else {
            // This connectivity check uses NetworkUtil, unlike the AppUtils check at submit. A
            // failure here ends loading and shows a long toast.
            forgotPasswordSubmit.loadingFailed()
            Toast.makeText(this, "Internet not available", Toast.LENGTH_LONG).show()
        }
    }
}
