/*
 * Runs the screen that changes the user's e-mail. It reads the current e-mail and mobile from the
 * launching intent and asks the view model to generate an OTP for the typed address. A JSON reply
 * with both success flags stores the returned request id, swaps the send layout for the PIN layout
 * and starts the resend countdown. The OTP and activation-code resend buttons send that stored id.
 * Each countdown lowers its own seconds field once a second and enables its button again at zero.
 */
package calvano.tradingo.view.update_profile.update_email

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.sdsmdg.tastytoast.TastyToast
import com.calvano.trading.Utils.MyPref
import kotlinx.android.synthetic.main.activity_update_email.*
import org.json.JSONObject
import calvano.tradingo.R
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.viewmodel.ModificationViewModel

/**
 * Two-step change of the e-mail, the sibling of update_mobile: an OTP goes to the current e-mail
 * and mobile, then an activation code to the new e-mail. GenerateActivationClickListener answers
 * both steps on the shared PIN view, following verifyRequestType.
 */
class update_email : AppCompatActivity() {

    lateinit var modificationViewModel: ModificationViewModel

    /**
     * Stays 0 until OTP generation succeeds; every resend and verify call sends it.
     */
    var requestID = 0
    /**
     * Set from the "emailAddr" intent extra in onCreate and shown in the note, the sent-to label
     * and the read-only current e-mail field.
     */
    var emailAddr = ""
    var cellAddr = ""
    /**
     * Seconds left before "Resend OTP" is enabled again; set back to 60 before each countdown
     * after the first.
     */
    var seconds = 60
    /**
     * The same countdown value for the activation-code resend button, set back to 60 on every
     * resend reply.
     */
    var secondsForActivationCode = 60
    /**
     * "" until the OTP is generated, then "OTP", then "CODE" once the OTP is accepted.
     */
    var verifyRequestType = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_email)

        supportActionBar?.hide()

        modificationViewModel = ViewModelProviders.of(this).get(ModificationViewModel::class.java)

        // The `!!` makes both extras required: if the caller leaves out "cellAddr" or "emailAddr",
        // onCreate throws a NullPointerException.
        cellAddr = intent.getStringExtra("cellAddr")!!
        emailAddr = intent.getStringExtra("emailAddr")!!

        val otpNote = "OTP will be sent to " + emailAddr + " and " + cellAddr
        otpSentTo.text = "Sent to " + emailAddr + " and " + cellAddr
        noteText.text = otpNote
        currentEmailId.setText(emailAddr)

        menuButtonModifyEmail.setOnClickListener {
            hideKeyboard()
            finish()
        }

        edtNewEmailId.requestFocus()

        resendCodeEmail.setOnClickListener {
            // The button is disabled right away so more taps cannot send more requests before the
            // reply. Only the countdown below enables it again.
            resendCodeEmail.isEnabled = false
            modificationViewModel.resendActivationCode(this, requestID.toString()).observe(this, Observer { s ->
                Log.e("Resend CODE", s)
                secondsForActivationCode = 60
                // A 60000 ms timer ticking every 1000 ms, with the counter starting at 60, shows
                // "Resend Code in 59 Seconds" on the first tick. The button comes back when the
                // counter reaches 0 or when onFinish runs, whichever comes first.
                object : CountDownTimer(60000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        secondsForActivationCode -= 1
                        if (secondsForActivationCode == 0) {
                            resendCodeEmail.text = "Resend Code"
                            resendCodeEmail.isEnabled = true
                        } else {
                            resendCodeEmail.text = "Resend Code in " + secondsForActivationCode + " Seconds"
                            resendCodeEmail.isEnabled = false
                        }
                    }

                    override fun onFinish() {
                        resendCodeEmail.text = "Resend Code"
                        resendCodeEmail.isEnabled = true
                    }
                }.start()
            })
        }

        resendOTPEmail.setOnClickListener {
            resendOTPEmail.isEnabled = false
            modificationViewModel.resendOTP(this, requestID.toString()).observe(this, Observer { s ->
                Log.e("Resend OTP", s)
                // The reset is needed because the last timer left this field near 0. Without it
                // the next count would start there or go below zero and never match the == 0
                // check.
                seconds = 60
                startOtpCountDown()
            })
        }

        generateOTP.setOnClickListener {
            // Only an empty field is rejected here. Any other text is passed to the server as it
            // is.
            if (edtNewEmailId.text.toString().length == 0) {
                AppUtils.showErrorDialog(this, "Please enter email first")
            } else {
                generateOTP.startLoading()
                // The first call sends requestID 0 with the user id stored in preferences and the
                // new address.
                modificationViewModel.generateOTPSaveEmail(
                    this, MyPref.getValueFromSharedPrefrence(this, "userid"),
                    edtNewEmailId.text.toString(), "1", requestID.toString()
                ).observe(this, Observer { s ->
                    try {
                        // To move on, the outer "status" must be "success" and data.Status must be
                        // true. Any other reply resets the loading button and shows the message as
                        // both a dialog and a toast. A reply that is not JSON, or lacks a key,
                        // throws a JSONException and is handled below.
                        val statusObject = JSONObject(s)
                        if (statusObject.getString("status") == "success") {
                            val data = statusObject.getJSONObject("data")
                            if (data.getBoolean("Status")) {
                                generateOTP.loadingSuccessful()
                                // Kept for the later resend calls, which send it as a string.
                                requestID = data.getInt("RequestId")
                                otpSendLayout.visibility = View.GONE
                                emailOTPLayout.visibility = View.VISIBLE
                                newpinvieWEmail.requestPinEntryFocus()
                                verifyRequestType = "OTP"
                                startOtpCountDown()
                            } else {
                                generateOTP.loadingFailed()
                                generateOTP.reset()
                                AppUtils.showErrorDialog(this, data.getString("Message"))
                                TastyToast.makeText(this, data.getString("Message"), TastyToast.LENGTH_LONG, TastyToast.ERROR).show()
                            }
                        } else {
                            generateOTP.loadingFailed()
                            generateOTP.reset()
                            AppUtils.showErrorDialog(this, "Something went wrong with API")
                            TastyToast.makeText(this, "Something went wrong with API", TastyToast.LENGTH_LONG, TastyToast.ERROR).show()
                        }
                    } catch (ex: org.json.JSONException) {
                        generateOTP.loadingFailed()
                        generateOTP.reset()
                        AppUtils.showErrorDialog(this, ex.message.toString())
                        TastyToast.makeText(this, ex.message.toString(), TastyToast.LENGTH_LONG, TastyToast.ERROR).show()
                    }
                    // The raw reply is logged after every branch, including a parse failure.
                    Log.e("ResponseGenOtp", s.toString())
                })
            }
        }

        generateActivationCode.setOnClickListener(GenerateActivationClickListener(this))
    }

    /**
     * Expects the caller to have set seconds first; the first call uses the field's starting value
     * of 60.
     */
    private fun startOtpCountDown() {
        object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                seconds -= 1
                if (seconds == 0) {
                    resendOTPEmail.text = "Resend OTP"
                    resendOTPEmail.isEnabled = true
                } else {
                    resendOTPEmail.text = "Resend OTP in " + seconds + " Seconds"
                    resendOTPEmail.isEnabled = false
                }
            }

            override fun onFinish() {
                resendOTPEmail.text = "Resend OTP"
                resendOTPEmail.isEnabled = true
            }
        }.start()
    }

    override fun onBackPressed() {
        hideKeyboard()
        super.onBackPressed()
    }

    private fun hideKeyboard() {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // When no view has focus, a new View is used in place of currentFocus so there is always a
        // view to read windowToken from.
        inputMethodManager.hideSoftInputFromWindow((currentFocus ?: View(this)).windowToken, 0)
    }
}
