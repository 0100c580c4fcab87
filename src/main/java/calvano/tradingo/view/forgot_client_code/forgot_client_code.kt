/*
 * Takes a value from the PAN field, checks it against a fixed letter and digit pattern, and asks
 * VerificationActivityViewModel for the client code linked to it. The Enter or Done action on any
 * of the three text fields is forwarded as a click on the submit button, so every lookup goes
 * through one click handler. That handler checks the input, starts the button's loading animation
 * and observes what GetClientIdByPan returns. The observer then parses the JSON body and either
 * shows the first client code and hides the button, or marks the load as failed and shows an error
 * dialog.
 */
package calvano.tradingo.view.forgot_client_code

import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.dx.dxloadingbutton.lib.LoadingButton
import com.calvano.trading.Utils.MyPref

import org.json.JSONObject

import calvano.tradingo.R
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.custom_view.FontAwesoneLEft_TextView
import calvano.tradingo.viewmodel.VerificationActivityViewModel

class forgot_client_code : AppCompatActivity() {
    /**
     * Assigned in onCreate before any listener is attached, so the click handler can read it
     * without an initialization check.
     */
    lateinit var verificationViewModel : VerificationActivityViewModel
    /**
     * matches() must cover the whole text: five letters A–Z, four digits, then one letter. So
     * "ABCDE1234F" passes, while "abcde1234f" or a value with a trailing space fails.
     */
    var pattern = "[A-Z]{5}[0-9]{4}[A-Z]{1}".toPattern()
    var userid = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_client_code)

        userid = MyPref.getValueFromSharedPrefrence(this@forgot_client_code,"userid")
        verificationViewModel = ViewModelProviders.of(this).get(VerificationActivityViewModel::class.java)
        supportActionBar?.hide()
        // finish() runs before overridePendingTransition so that the slide animation is applied to
        // this activity's exit.
        findViewById<FontAwesoneLEft_TextView>(R.id.backBtn).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                this@forgot_client_code.finish()
                overridePendingTransition(
                    R.anim.slide_from_left,
                    R.anim.slide_to_right
                )
            }

        })

        findViewById<EditText>(R.id.registeredEmailForgotClientCode).setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Handles both a hardware Enter key event and the keyboard's Done action.
                // Returning false leaves the event unconsumed, so the default editor handling
                // still runs.
                if ((event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
                    // With no connection nothing happens here. When there is one, the submit click
                    // handler repeats the connection check itself.
                    if (AppUtils.isInterConnectionIsAvailable(this@forgot_client_code)){
                        findViewById<LoadingButton>(R.id.forgotClientCodeSubmit).performClick()
                    }

                }
                return false
            }

        })

        // Same forwarding to the submit button as the email field.
        findViewById<EditText>(R.id.registeredMobileForgotClientCode).setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if ((event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
                    if (AppUtils.isInterConnectionIsAvailable(this@forgot_client_code)){
                        findViewById<LoadingButton>(R.id.forgotClientCodeSubmit).performClick()
                    }

                }
                return false
            }

        })

        // Same forwarding to the submit button as the email field.
        findViewById<EditText>(R.id.registeredPANForgotClientCode).setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if ((event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
                    if (AppUtils.isInterConnectionIsAvailable(this@forgot_client_code)){
                        findViewById<LoadingButton>(R.id.forgotClientCodeSubmit).performClick()
                    }

                }
                return false
            }

        })


        var typeface = Typeface.createFromAsset(this.assets,"fonts/Montserrat-Bold.otf")
        findViewById<LoadingButton>(R.id.forgotClientCodeSubmit).setTypeface(typeface)

        findViewById<LoadingButton>(R.id.forgotClientCodeSubmit).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The matcher is built before the empty check, but the empty case is tested first.
                // An empty field therefore shows the "first" message rather than the
                // invalid-format one.
                var matcher = pattern.matcher(findViewById<EditText>(R.id.registeredPANForgotClientCode).text.toString())
                if (findViewById<EditText>(R.id.registeredPANForgotClientCode).text.toString() == "") {
                    AppUtils.showErrorDialog(this@forgot_client_code,"Enter registered pan first")
                }else if (!matcher.matches()){
                    AppUtils.showErrorDialog(this@forgot_client_code,"Enter valid pan number")
                } else{
                    // Without a connection the button stays idle and no dialog appears.
                    if (AppUtils.isInterConnectionIsAvailable(this@forgot_client_code)) {
                        findViewById<LoadingButton>(R.id.forgotClientCodeSubmit).startLoading()
                        // Each click that passes validation registers another observer, using this
                        // activity as the lifecycle owner.
                        verificationViewModel.GetClientIdByPan(
                            this@forgot_client_code,
                            findViewById<EditText>(R.id.registeredPANForgotClientCode).text.toString()
                        ).observe(this@forgot_client_code, Observer {
                            // A null result gets the same message as a wrong PAN.
                            if (it == null) {
                                AppUtils.showErrorDialog(
                                    this@forgot_client_code,
                                    "Please enter correct PAN Number"
                                )
                                findViewById<LoadingButton>(R.id.forgotClientCodeSubmit).loadingFailed()
                            } else {
                                // The body is parsed before the button state is set. If isError
                                // is true, the button switches to its failed state with a message.
                                val jsonObject = JSONObject(it.string())
                                if (jsonObject.getBoolean("isError") == false){
                                    val jsonObject1 = jsonObject.getJSONObject("result")
                                    val jsonArray = jsonObject1.getJSONArray("datas")
                                    // An empty "datas" list switches the button to its failed state
                                    // and shows a message to the user.
                                    if (jsonArray.length()>0){
                                        // Only the first entry of "datas" is used. For example,
                                        // datas [{"clientCode":"C1"}] shows "Your client code is -
                                        // C1" in both the dialog and the text view.
                                        findViewById<LoadingButton>(R.id.forgotClientCodeSubmit).loadingSuccessful()
                                        AppUtils.showSuccessDialog(this@forgot_client_code,"Your client code is - "+jsonArray.getJSONObject(0).getString("clientCode"))
                                        // The button is reset, then disabled and hidden, so the
                                        // lookup cannot be submitted again. The client code stays
                                        // visible in forgotClientCodeText.
                                        findViewById<LoadingButton>(R.id.forgotClientCodeSubmit).reset()
                                        findViewById<LoadingButton>(R.id.forgotClientCodeSubmit).isEnabled = false
                                        findViewById<LoadingButton>(R.id.forgotClientCodeSubmit).visibility = View.GONE
                                        findViewById<TextView>(R.id.forgotClientCodeText).setText("Your client code is - "+jsonArray.getJSONObject(0).getString("clientCode"))

                                    } else {
                                        AppUtils.showErrorDialog(
                                            this@forgot_client_code,
                                            "Please enter correct PAN Number"
                                        )
                                        findViewById<LoadingButton>(R.id.forgotClientCodeSubmit).loadingFailed()
                                    }
                                } else {
                                    AppUtils.showErrorDialog(
                                        this@forgot_client_code,
                                        "Please enter correct PAN Number"
                                    )
                                    findViewById<LoadingButton>(R.id.forgotClientCodeSubmit).loadingFailed()
                                }
                            }
                        })
                    }
                }
            }

        })


    }


    /**
     * Empty input returns false without running the regex. Otherwise Android's EMAIL_ADDRESS
     * pattern must match the entire text.
     */
    fun isValidEmail(target: CharSequence): Boolean {
        return if (TextUtils.isEmpty(target)) {
            false
        } else {
            android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches()
        }
    }
}
