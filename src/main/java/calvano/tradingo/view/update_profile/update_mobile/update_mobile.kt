/*
 * Drives a two-step change of the user's mobile number: the typed number is submitted to get an
 * OTP, the OTP is exchanged for an activation code, and that code is verified to finish. Each
 * button calls a ModificationViewModel method and observes the returned LiveData with this
 * activity as owner. It then parses the JSON string the LiveData delivers to decide the next
 * screen state. The requestID from the first successful response and the verifyRequestType stage
 * flag are shared by all the handlers. Every 60-second countdown that gets started is kept in
 * timers and cancelled in onDestroy.
 */
package calvano.tradingo.view.update_profile.update_mobile

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.sdsmdg.tastytoast.TastyToast
import com.calvano.trading.Utils.MyPref

import kotlinx.android.synthetic.main.activity_update_mobile.*

import org.json.JSONObject

import calvano.tradingo.R
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.viewmodel.ModificationViewModel

class update_mobile : AppCompatActivity() {

    private lateinit var modificationViewModel: ModificationViewModel

    /**
     * Set from RequestId in a successful generateOTPSaveMobile response and stays 0 until then.
     * Every resend, activation and verify call passes whatever value it holds at that moment.
     */
    var requestID = 0
    /**
     * Read from the intent in onCreate and used only to build the displayed "sent to" texts.
     */
    var emailAddr = ""
    var cellAddr = ""
    /**
     * Counter behind the OTP resend label. Both the resend OTP timer and the timer started after
     * OTP generation decrement it once per tick, and only the resend handler sets it back to 60.
     */
    var seconds = 60
    /**
     * Counter behind the activation code resend label; it is set back to 60 before each code timer
     * starts.
     */
    var secondsForCode = 60
    /**
     * Stage flag for generateActivationCodeMobile. It becomes "OTP" once the number is accepted
     * and "CODE" once the OTP is accepted. Any other value, including the starting one, sends a
     * tap to the final verification branch.
     */
    var verifyRequestType = ""

    /**
     * Holds every countdown started in this activity so that onDestroy can cancel them. Entries
     * are never removed, so finished timers stay in the list.
     */
    private val timers = mutableListOf<CountDownTimer>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_mobile)

        supportActionBar?.hide()

        modificationViewModel = ViewModelProviders.of(this).get(ModificationViewModel::class.java)

        // Both extras are non-null asserted, so starting this activity without either one throws a
        // NullPointerException here.
        cellAddr = intent.getStringExtra("cellAddr")!!
        emailAddr = intent.getStringExtra("emailAddr")!!

        // Built once and reused after OTP generation, so the note always names the original email
        // and number rather than the newly typed one.
        val otpNote = "OTP will be sent to " + this.emailAddr + " and " + this.cellAddr

        otpSentTo.setText("Sent to " + emailAddr + " and " + cellAddr)

        noteText.setText(otpNote)

        // The current mobile number is shown in the field named currentEmailId.
        currentEmailId.setText(cellAddr)

        menuButtonModifyMobile.setOnClickListener {
            hideKeyboard()
            finish()
        }

        // edtNewEmailId is the field where the new mobile number is typed.
        edtNewEmailId.requestFocus()

        // The old client details are only logged; the returned string does not fill any view.
        modificationViewModel.getCllentOldDetail(this,
            MyPref.getValueFromSharedPrefrence(
                this,
                "userid"
            )
        ).observe(this,
            Observer { s ->
                Log.e("respose", s)
            })


        resendCodeMobile.setOnClickListener(View.OnClickListener {

            // Disabled before the request so repeated taps cannot send duplicates. It is
            // re-enabled when the countdown's counter reaches zero or the countdown finishes.
            resendCodeMobile.setEnabled(false)

            // Sends the stored requestID as text. Each tap adds another observer on the returned
            // LiveData, and a timer starts only when that observer receives a value.
            modificationViewModel.resendActivationCode(this, requestID.toString())
                .observe(
                    this,
                    Observer { s ->

                        Log.e("Resend CODE", s)

                        // Reset so the countdown label starts fresh; the first tick lowers it to
                        // 59 and shows "Resend Code in 59 Seconds".
                        secondsForCode = 60
                        object : CountDownTimer(60000, 1000) {


                            override fun onTick(millisUntilFinished: Long) {
                                secondsForCode -= 1
                                // Whether this branch runs depends on how many ticks the 60000 ms
                                // timer delivers at 1000 ms intervals, and that can be fewer than
                                // 60.
                                if (secondsForCode == 0) {
                                    resendCodeMobile.setText("Resend Code")
                                    resendCodeMobile.setEnabled(true)
                                } else {
                                    resendCodeMobile.setText("Resend Code in " + secondsForCode + " Seconds")
                                    resendCodeMobile.setEnabled(false)
                                }

                            }

                            /**
                             * Resets the text and re-enables the button, even if the counter
                             * did not reach zero.
                             */
                            override fun onFinish() {
                                resendCodeMobile.setText("Resend Code")
                                resendCodeMobile.setEnabled(true)

                            }
                        }.start().also { timers.add(it) }
                    })
        })

        // Disabled before the request, and re-enabled only by the countdown below. If the observer
        // never receives a value, the button stays disabled.
        resendOTPMobile.setOnClickListener(View.OnClickListener {
            resendOTPMobile.setEnabled(false)
            modificationViewModel.resendOTP(this, requestID.toString()).observe(
                this,
                Observer { s ->
                    Log.e("Resend OTP", s)

                    // Resets the shared counter so the new timer's first tick shows "Resend OTP in
                    // 59 Seconds".
                    seconds = 60
                    object : CountDownTimer(60000, 1000) {

                        override fun onTick(millisUntilFinished: Long) {
                            seconds -= 1
                            if (seconds == 0) {
                                resendOTPMobile.setText("Resend OTP")

                                resendOTPMobile.setEnabled(true)
                            } else {
                                resendOTPMobile.setText("Resend OTP in " + seconds + " Seconds")

                                resendOTPMobile.setEnabled(false)
                            }

                        }

                        override fun onFinish() {
                            resendOTPMobile.setText("Resend OTP")
                            resendOTPMobile.setEnabled(true)

                        }
                    }.start().also { timers.add(it) }
                })
        })
        generateOTP.setOnClickListener(View.OnClickListener {

            // Only an empty field is rejected; the typed number gets no format or length check.
            if (edtNewEmailId.text.toString().length == 0) {
                AppUtils.showErrorDialog(this, "Please enter mobile first")
            } else {
                generateOTP.startLoading()
                // Sends the user id from shared preferences and the typed number. The button shows
                // loading until the observer calls loadingSuccessful, or loadingFailed followed by
                // reset.
                modificationViewModel.generateOTPSaveMobile(
                    this,
                    MyPref.getValueFromSharedPrefrence(
                        this,
                        "userid"
                    ), edtNewEmailId.text.toString(), "2",0
                ).observe(
                    this,
                    Observer { s ->
                        try {
                            // Success needs both the outer status "success" and data.Status true.
                            // A missing key or a reply that is not JSON throws JSONException,
                            // which is handled by the catch below.
                            val statusObject = JSONObject(s)
                            if (statusObject.getString("status") == "success") {
                                val data = statusObject.getJSONObject("data")
                                if (data.getBoolean("Status")) {
                                    generateOTP.loadingSuccessful()
                                    // Kept for every later resend, activation and verify call.
                                    requestID = data.getInt("RequestId")
                                    // Swaps the number entry layout for the OTP entry layout.
                                    otpSendLayout.setVisibility(View.GONE)
                                    emailOTPLayout.setVisibility(View.VISIBLE)
                                    noteText.setText(
                                        otpNote
                                    )
                                    newpinviewMobile.requestPinEntryFocus()

                                    // Marks the first stage, so the next tap on
                                    // generateActivationCodeMobile exchanges the OTP for an
                                    // activation code.
                                    verifyRequestType = "OTP"

                                    // Unlike the resend handler, this timer does not reset
                                    // seconds. It counts down from the counter's current value,
                                    // which is 60 on a first run.
                                    object : CountDownTimer(60000, 1000) {

                                        override fun onTick(millisUntilFinished: Long) {
                                            seconds -= 1
                                            if (seconds == 0) {
                                                resendOTPMobile.setText("Resend OTP")
                                                resendOTPMobile.setEnabled(true)
                                            } else {
                                                resendOTPMobile.setText("Resend OTP in " + seconds + " Seconds")
                                                resendOTPMobile.setEnabled(false)
                                            }

                                        }

                                        override fun onFinish() {
                                            resendOTPMobile.setText("Resend OTP")
                                            resendOTPMobile.setEnabled(true)
                                        }
                                    }.start().also { timers.add(it) }

                                } else {
                                    // On a rejected number, the server's Message is shown in both
                                    // a dialog and a toast. The button is reset so the user can
                                    // submit again.
                                    generateOTP.loadingFailed()
                                    generateOTP.reset()
                                    AppUtils.showErrorDialog(this, data.getString("Message"))
                                    TastyToast.makeText(
                                        this,
                                        data.getString("Message"),
                                        TastyToast.LENGTH_LONG,
                                        3
                                    ).show()
                                }
                            } else {
                                generateOTP.loadingFailed()
                                generateOTP.reset()
                                AppUtils.showErrorDialog(this, "Something went wrong with API")
                                TastyToast.makeText(
                                    this,
                                    "Something went wrong with API",
                                    TastyToast.LENGTH_LONG,
                                    3
                                ).show()
                            }
                        } catch (ex: org.json.JSONException) {
                            // Only JSONException is caught here; any other exception thrown in the
                            // observer is not handled.
                            generateOTP.loadingFailed()
                            generateOTP.reset()
                            AppUtils.showErrorDialog(this, ex.message.toString())
                            TastyToast.makeText(
                                this,
                                ex.message.toString(),
                                TastyToast.LENGTH_LONG,
                                3
                            ).show()
                        }

                        // Runs after every outcome, including the catch, because the catch does
                        // not return.
                        Log.e("ResponseGenOtp", s.toString())
                    })
            }
        })

        generateActivationCodeMobile.setOnClickListener(View.OnClickListener {
            // Stage one exchanges the typed OTP and the stored requestID for an activation code.
            // The else branch is the final verification.
            if (verifyRequestType == "OTP") {
                //STEP-1
                modificationViewModel.generateActivationCode(
                    this, requestID,
                    newpinviewMobile.value.toString()
                )
                    .observe(this, Observer { s ->
                        try {
                            Log.e("Response><>>", s.toString())
                            // Only data.Status is checked in this stage and the outer status field
                            // is not read. Any parsing error falls to the generic catch.
                            val jsonObject = JSONObject(s)
                            val data = jsonObject.getJSONObject("data")
                            if (data.getBoolean("Status")) {
                                generateActivationCodeMobile.reset()
                                enterOTPTitle.setText("Enter Activation Code")

                                generateActivationCodeMobile.setText("Verify Activation Code")
                                verifyRequestType = "CODE"
                                newpinviewMobile.clearValue()
                                newpinviewMobile.requestPinEntryFocus()
                                // From this point the sent-to label names only the newly typed
                                // number.
                                otpSentTo.setText("Sent to " + edtNewEmailId.text.toString())
                                // Hides the OTP resend button and shows the code resend button, so
                                // the visible resend action now requests a new activation code.
                                resendOTPMobile.setVisibility(View.GONE)
                                resendCodeMobile.setVisibility(View.VISIBLE)

                                secondsForCode = 60
                                object : CountDownTimer(60000, 1000) {


                                    override fun onTick(millisUntilFinished: Long) {
                                        secondsForCode -= 1
                                        if (secondsForCode == 0) {
                                            resendCodeMobile.setText("Resend Code")
                                            resendCodeMobile.setEnabled(true)
                                        } else {
                                            resendCodeMobile.setText("Resend Code in " + secondsForCode + " Seconds")
                                            resendCodeMobile.setEnabled(false)
                                        }

                                    }

                                    override fun onFinish() {
                                        resendCodeMobile.setText("Resend Code")
                                        resendCodeMobile.setEnabled(true)

                                    }
                                }.start().also { timers.add(it) }
                            } else {
                                // A rejected OTP leaves verifyRequestType at "OTP", so the next
                                // tap retries the same step with a fresh entry.
                                newpinviewMobile.clearValue()
                                newpinviewMobile.requestPinEntryFocus()
                                generateActivationCodeMobile.loadingFailed()
                                generateActivationCodeMobile.reset()
                                AppUtils.showErrorDialog(this, data.getString("Message"))
                                TastyToast.makeText(
                                    this,
                                    data.getString("Message"),
                                    TastyToast.LENGTH_LONG,
                                    3
                                ).show()
                            }
                        } catch (ex: Exception) {
                            // The exception text is only logged; the user sees the generic
                            // message.
                            Log.e("Response><>>", ex.message.toString())
                            newpinviewMobile.clearValue()
                            newpinviewMobile.requestPinEntryFocus()
                            generateActivationCodeMobile.loadingFailed()
                            generateActivationCodeMobile.reset()
                            AppUtils.showErrorDialog(this, "Something went wrong with API")
                            TastyToast.makeText(
                                this,
                                "Something went wrong with API",
                                TastyToast.LENGTH_LONG,
                                3
                            ).show()
                        }
                    })
            } else {
                //final
                modificationViewModel.verifyActivationCode(
                    this, MyPref.getValueFromSharedPrefrence(
                        this,
                        "userid"
                    ), newpinviewMobile.value.toString(), "1", requestID
                )
                    .observe(this, Observer { s ->
                        try {
                            // Final stage: the code is verified with the user id, "1" and the
                            // stored requestID. This response is checked through ResponseStatus
                            // and ResponseMsg instead of Status and Message.
                            Log.e("ResponseVerifyMobile", s.toString())

                            val statusObject = JSONObject(s)
                            if (statusObject.getString("status") == "success") {
                                val data = statusObject.getJSONObject("data")
                                if (data.getBoolean("ResponseStatus")) {


                                    generateActivationCodeMobile.loadingSuccessful()
                                    generateActivationCodeMobile.reset()
                                    TastyToast.makeText(
                                        this,
                                        data.getString("ResponseMsg"),
                                        TastyToast.LENGTH_LONG,
                                        TastyToast.SUCCESS
                                    ).show()
                                    // Closes the screen on success, and any timers still running
                                    // are cancelled in onDestroy.
                                    finish()


                                } else {
                                    // A rejected code keeps the stage at "CODE", so the user can
                                    // enter another code and verify again.
                                    newpinviewMobile.clearValue()
                                    newpinviewMobile.requestPinEntryFocus()
                                    generateActivationCodeMobile.loadingFailed()
                                    generateActivationCodeMobile.reset()
                                    AppUtils.showErrorDialog(this, data.getString("ResponseMsg"))
                                    TastyToast.makeText(
                                        this,
                                        data.getString("ResponseMsg"),
                                        TastyToast.LENGTH_LONG,
                                        3
                                    ).show()
                                }
                            } else {
                                newpinviewMobile.clearValue()
                                newpinviewMobile.requestPinEntryFocus()
                                generateActivationCodeMobile.loadingFailed()
                                generateActivationCodeMobile.reset()
                                // The error text is read from the outer object's "messsage" key.
                                // If that key is absent, getString throws and the catch below
                                // shows the exception message instead.
                                AppUtils.showErrorDialog(this, statusObject.getString("messsage"))
                                TastyToast.makeText(
                                    this,
                                    statusObject.getString("messsage"),
                                    TastyToast.LENGTH_LONG,
                                    3
                                ).show()
                            }
                        } catch (ex: java.lang.Exception) {
                            newpinviewMobile.clearValue()
                            newpinviewMobile.requestPinEntryFocus()
                            generateActivationCodeMobile.loadingFailed()
                            generateActivationCodeMobile.reset()
                            // Shows the exception's own message, unlike the stage-one catch, which
                            // shows fixed text.
                            AppUtils.showErrorDialog(this, ex.message)
                            TastyToast.makeText(
                                this,
                                ex.message,
                                TastyToast.LENGTH_LONG,
                                3
                            ).show()
                        }
                    })
            }
        })
    }

    override fun onDestroy() {
        // Cancels the timers before the activity is destroyed, so no tick updates its buttons
        // afterwards.
        timers.forEach { it.cancel() }
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Hides the keyboard before the default back handling closes the activity.
        hideKeyboard()
        super.onBackPressed()
    }

    /**
     * Hides the soft keyboard for the window that the given view belongs to, using that view's
     * window token.
     */
    fun Context.hideKeyboard(view: View) {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun Fragment.hideKeyboard() {
        // Does nothing when the fragment has no view or is not attached to an activity.
        view?.let { activity?.hideKeyboard(it) }
    }

    // Falls back to a fresh view when nothing has focus so a window token is still available
    fun Activity.hideKeyboard() {
        hideKeyboard(currentFocus ?: View(this))
    }

}
