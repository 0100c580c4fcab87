/*
 * Handles taps on the single activation button of the email-update screen as a two-step flow
 * driven by the screen's verifyRequestType field. While it is "OTP", a tap sends the entered PIN
 * with the screen's requestID to the view model and, on a positive reply, turns the same button
 * and PIN field into activation-code entry, sets verifyRequestType to "CODE" and starts a
 * 60-second resend countdown. Any other value makes a tap send the PIN as the activation code
 * along with the stored user id, and a positive reply closes the screen. Every failure path clears
 * and refocuses the PIN field, marks the button as failed and resets it, then shows the server or
 * exception message in both a dialog and a toast.
 */
package calvano.tradingo.view.update_profile.update_email

import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import com.dx.dxloadingbutton.lib.LoadingButton
import com.goodiebag.pinview.Pinview
import com.sdsmdg.tastytoast.TastyToast
import com.calvano.trading.Utils.MyPref
import org.json.JSONObject
import calvano.tradingo.R
import calvano.tradingo.utils.AppUtils

class GenerateActivationClickListener(private val  updateEmail: update_email) : View.OnClickListener {

    /**
     * Kept as a field so the verification branch can cancel the countdown started by the OTP
     * branch before closing the screen; it stays null until an OTP request succeeds.
     */
    private var activationTimer: CountDownTimer? = null

    /**
     * Views are looked up through updateEmail on each use, so this listener holds no view
     * references of its own; which request is sent depends only on verifyRequestType at the moment
     * of the tap.
     */
    override fun onClick(view: View) {

        // OTP step: send the entered OTP to request an activation code
        if(updateEmail.verifyRequestType == "OTP")
        {
            // Starts the loading animation; every outcome below ends it through cancelLoading,
            // loadingSuccessful, or loadingFailed followed by reset.
            updateEmail.findViewById<LoadingButton>(R.id.generateActivationCode).startLoading()

            // The PIN is read once, when the request is made, and the reply arrives in an observer
            // bound to updateEmail's lifecycle.
            updateEmail.modificationViewModel.generateActivationCode(updateEmail, updateEmail.requestID, updateEmail.findViewById<Pinview>(R.id.newpinvieWEmail).value.toString())
                    .observe(updateEmail, Observer { s ->


                        try {

                            Log.e("Response><>>", s.toString())


                            // Only the data object of the OTP reply is read; a missing data,
                            // Status or Message key throws a JSONException, which lands in the
                            // catch block below and is shown through its message.
                            val jsonObject = JSONObject(s).getJSONObject("data")



                            if(jsonObject.getBoolean("Status")) {

                                // The same title, button and PIN field are reused for the second
                                // step: the button is relabeled and brought back from loading to
                                // its idle state so it can be tapped again.
                                updateEmail.findViewById<TextView>(R.id.enterOTPTitle).text = "Enter Activation Code"
                                updateEmail.findViewById<LoadingButton>(R.id.generateActivationCode).setText("Verify Activation Code")
                                updateEmail.findViewById<LoadingButton>(R.id.generateActivationCode).cancelLoading()
                                updateEmail.findViewById<LoadingButton>(R.id.generateActivationCode).reset()
                                // From here on the next tap takes the else branch and verifies the
                                // code instead of requesting one again.
                                updateEmail.verifyRequestType = "CODE"
                                updateEmail.findViewById<Pinview>(R.id.newpinvieWEmail).clearValue()
                                updateEmail.findViewById<Pinview>(R.id.newpinvieWEmail).requestPinEntryFocus()
                                updateEmail.findViewById<TextView>(R.id.otpSentTo).text = "Sent to " + updateEmail.findViewById<EditText>(R.id.edtNewEmailId).text.toString()
                                // Swaps the OTP resend link for the code resend link, which the
                                // countdown below keeps disabled until it runs out.
                                updateEmail.findViewById<TextView>(R.id.resendOTPEmail).visibility = View.GONE
                                updateEmail.findViewById<TextView>(R.id.resendCodeEmail).visibility = View.VISIBLE

                                // Set back to 60 to match the 60000 ms timer with 1000 ms ticks,
                                // so the label drops by one second per tick.
                                updateEmail.secondsForActivationCode = 60

                                activationTimer = object : CountDownTimer(60000, 1000) {
                                    override fun onTick(millisUntilFinished: Long) {
                                        // Android fires the first tick right after start, so the
                                        // label reads 59 seconds at once, then 58 and so on; the
                                        // count reaches 0 and enables the link only if all 60
                                        // ticks arrive.
                                        updateEmail.secondsForActivationCode -= 1

                                        if (updateEmail.secondsForActivationCode == 0) {

                                            updateEmail.findViewById<TextView>(R.id.resendCodeEmail).text = "Resend Code"
                                            updateEmail.findViewById<TextView>(R.id.resendCodeEmail).isEnabled = true
                                        } else {
                                            updateEmail.findViewById<TextView>(R.id.resendCodeEmail).text = "Resend Code in " + updateEmail.secondsForActivationCode + " Seconds"
                                            updateEmail.findViewById<TextView>(R.id.resendCodeEmail).isEnabled = false
                                        }
                                    }

                                    /**
                                     * This resets the label and enables the link, in case the
                                     * last tick was skipped.
                                     */
                                    override fun onFinish() {
                                        updateEmail.findViewById<TextView>(R.id.resendCodeEmail).text = "Resend Code"
                                        updateEmail.findViewById<TextView>(R.id.resendCodeEmail).isEnabled = true
                                    }

                                }.start()


                            }
                            else
                            {
                                // Clearing and refocusing lets the user retype the OTP at once;
                                // loadingFailed then reset leaves the button tappable for a retry
                                // while verifyRequestType stays "OTP".
                                updateEmail.findViewById<Pinview>(R.id.newpinvieWEmail).clearValue()
                                updateEmail.findViewById<Pinview>(R.id.newpinvieWEmail).requestPinEntryFocus()
                                updateEmail.findViewById<LoadingButton>(R.id.generateActivationCode).loadingFailed()
                                updateEmail.findViewById<LoadingButton>(R.id.generateActivationCode).reset()

                                // The same server message is shown twice, as a dialog and as a
                                // long error toast.
                                AppUtils.showErrorDialog(updateEmail, jsonObject.getString("Message"))

                                TastyToast.makeText(
                                        updateEmail, jsonObject.getString("Message"),
                                        TastyToast.LENGTH_LONG, TastyToast.ERROR
                                ).show()
                            }

                        }
                        catch (e: Exception)
                        {
                            // Reached on malformed or incomplete JSON or on anything else thrown
                            // while handling the reply; if e.message is null, toString yields the
                            // text "null".
                            updateEmail.findViewById<Pinview>(R.id.newpinvieWEmail).clearValue()
                            updateEmail.findViewById<Pinview>(R.id.newpinvieWEmail).requestPinEntryFocus()
                            updateEmail.findViewById<LoadingButton>(R.id.generateActivationCode).loadingFailed()
                            updateEmail.findViewById<LoadingButton>(R.id.generateActivationCode).reset()

                            AppUtils.showErrorDialog(updateEmail, e.message.toString())

                            TastyToast.makeText(
                                    updateEmail, e.message.toString(),
                                    TastyToast.LENGTH_LONG, TastyToast.ERROR
                            ).show()
                        }
                    })
        }
        else
        {
            // CODE step: verify the activation code
            updateEmail.findViewById<LoadingButton>(R.id.generateActivationCode).startLoading()

            // The user id comes from shared preferences, and the PIN is sent as the activation
            // code with the same requestID used in the OTP step.
            updateEmail.modificationViewModel.verifyActivationCode(updateEmail,
                    MyPref.getValueFromSharedPrefrence(updateEmail, "userid"),
                    updateEmail.findViewById<Pinview>(R.id.newpinvieWEmail).value.toString(), "1", updateEmail.requestID)
                    .observe(updateEmail, Observer { s ->

                        try {

                            Log.e("Response><>>", s.toString())

                            // This reply is checked in two layers: a top-level status that must
                            // equal "success", then ResponseStatus inside data; each failing layer
                            // reads its message from its own level.
                            val responseObject = JSONObject(s)

                            if (responseObject.getString("status") == "success") {

                                val jsonObject = responseObject.getJSONObject("data")

                                if (jsonObject.getBoolean("ResponseStatus")) {
                                    updateEmail.findViewById<LoadingButton>(R.id.generateActivationCode).loadingSuccessful()

                                    TastyToast.makeText(updateEmail, jsonObject.getString("ResponseMsg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS).show()

                                    // Cancelled before finish so no further ticks update the
                                    // resend label of a closing screen.
                                    activationTimer?.cancel()
                                    updateEmail.finish()
                                }
                                else
                                {
                                    // A rejected code leaves verifyRequestType at "CODE", so the
                                    // next tap retries verification while the resend countdown
                                    // keeps running.
                                    updateEmail.findViewById<Pinview>(R.id.newpinvieWEmail).clearValue()
                                    updateEmail.findViewById<Pinview>(R.id.newpinvieWEmail).requestPinEntryFocus()
                                    updateEmail.findViewById<LoadingButton>(R.id.generateActivationCode).loadingFailed()
                                    updateEmail.findViewById<LoadingButton>(R.id.generateActivationCode).reset()

                                    AppUtils.showErrorDialog(updateEmail, jsonObject.getString("ResponseMsg"))
                                    TastyToast.makeText(updateEmail, jsonObject.getString("ResponseMsg"), TastyToast.LENGTH_LONG, TastyToast.ERROR).show()                                }
                            }
                            else
                            {
                                // A non-success status reads the lower-case message key from the
                                // root object, not from data.
                                updateEmail.findViewById<Pinview>(R.id.newpinvieWEmail).clearValue()
                                updateEmail.findViewById<Pinview>(R.id.newpinvieWEmail).requestPinEntryFocus()
                                updateEmail.findViewById<LoadingButton>(R.id.generateActivationCode).loadingFailed()
                                updateEmail.findViewById<LoadingButton>(R.id.generateActivationCode).reset()

                                AppUtils.showErrorDialog(updateEmail, responseObject.getString("message"))
                                TastyToast.makeText(updateEmail, responseObject.getString("message"), TastyToast.LENGTH_LONG, TastyToast.ERROR).show()
                            }
                        }
                        catch (e: Exception)
                        {
                            // Same recovery as the OTP step's catch block, so any error in parsing
                            // or handling leaves the code entry ready for another try.
                            updateEmail.findViewById<Pinview>(R.id.newpinvieWEmail).clearValue()
                            updateEmail.findViewById<Pinview>(R.id.newpinvieWEmail).requestPinEntryFocus()
                            updateEmail.findViewById<LoadingButton>(R.id.generateActivationCode).loadingFailed()
                            updateEmail.findViewById<LoadingButton>(R.id.generateActivationCode).reset()

                            AppUtils.showErrorDialog(updateEmail, e.message.toString())

                            TastyToast.makeText(updateEmail, e.message.toString(), TastyToast.LENGTH_LONG, TastyToast.ERROR).show()
                        }
                    })
        }


    }

}
