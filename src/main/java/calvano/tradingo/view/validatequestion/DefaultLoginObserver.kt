/*
 * Processes the default-login reply on the question screen. A "NOT OK" status either logs the user
 * out when the session has expired or shows the server's message. Any other status decrypts the
 * payload, copies its account fields into shared preferences and then requests account info. The
 * observer is built either after the answer step or from a later button press. In both cases its
 * jsonObject must carry UserSessionID, which is read only on the success path.
 */
package calvano.tradingo.view.validatequestion

import android.content.Intent
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.Observer
import com.chaos.view.PinView
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref.Companion.getValueFromSharedPrefrence
import com.calvano.trading.Utils.MyPref.Companion.setValueToSharedPrefrence
import org.json.JSONObject
import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.ValidateAnswerModel
import calvano.tradingo.utils.AppConfigJava
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.splash.SplashActivity

/**
 * Handles the default-login response, after the answer step (ValidateAnswerObserver) or when the
 * validate button is pressed again once the answer was accepted (ValidateClickListener).
 */
class DefaultLoginObserver : Observer<AuthResponse> {
    val activity: QuestionsActivity
    /**
     * Only the answer-step constructor sets this; it stays null when the observer is built from
     * the click listener.
     */
    private var classObj: ValidateAnswerModel? = null
    /**
     * Must contain the key UserSessionID. onChanged reads it only after a successful reply, and a
     * missing key lands in the catch block.
     */
    var jsonObject: JSONObject

    internal constructor(outerClass: ValidateAnswerObserver, classObj: ValidateAnswerModel, jsonObject: JSONObject) {
        activity = outerClass.outer.activity
        this.classObj = classObj
        this.jsonObject = jsonObject
    }

    // The answer step already stored the session id; it stands in for the answer reply here.
    internal constructor(outerClass: ValidateClickListener) {
        activity = outerClass.activity
        jsonObject = JSONObject().put("UserSessionID", getValueFromSharedPrefrence(activity, "userSessionId"))
    }

    override fun onChanged(response: AuthResponse) {
        // Any exception, such as a missing JSON key, dismisses the loading dialog, is logged and
        // shows a message.
        try{
            Log.e("defaultLoginResponse>>", response.errorMessage.toString())
            // Only the exact status "NOT OK" takes the failure branch. Every other value is
            // treated as success.
            if (response.status.equals("NOT OK")) {
                AppConfigJava.dismissLoadingDialog()
                // The message is trimmed first, so "Session Expired" with surrounding spaces still
                // matches. An expired session blanks the stored login fields and restarts from the
                // splash screen.
                if (response.errorMessage.toString().trim().equals("Session Expired")) {
                    AppConfigJava.dismissLoadingDialog()
                    Toast.makeText(activity, "Session expired logging out", Toast.LENGTH_LONG).show()
                    // The stored credentials are overwritten with empty strings rather than
                    // removed.
                    setValueToSharedPrefrence(activity, "expires", "")
                    setValueToSharedPrefrence(activity, "userid", "")
                    setValueToSharedPrefrence(activity, "password", "")
                    setValueToSharedPrefrence(activity, "CLIENT_NAME", "")
                    val intent = Intent(activity, SplashActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                    activity.startActivity(intent)
                    activity.finish()
                    // This runs after finish() and sets the slide animation for the switch back to
                    // the splash screen.
                    activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
                } else {
                    // The same server message appears twice, once in a dialog and once in a toast.
                    AppUtils.showErrorDialog(activity, response.errorMessage.toString())
                    Toast.makeText(activity, response.errorMessage.toString(), Toast.LENGTH_LONG).show()

                }

            } else {
                Log.e("DefaultLogin,", response.toString())
                Log.e("DefaultLogin,", response.errorMessage.toString())
                // The encrypted data is decrypted, turned into a string and parsed again. The
                // resulting local jsonObject shadows the field, which is why the session id below
                // uses this.jsonObject.
                val jsonObject = JSONObject(AppConfig.getJSON_FromEncryptedString(response.data.toString()).toString())
                // The comparison is case sensitive, so "OK" takes the else branch. getString
                // throws if a key is missing, and that goes to the catch block.
                if (jsonObject.getString("stat").equals("Ok")) {
                    setValueToSharedPrefrence(activity, "sAccountId", jsonObject.getString("sAccountId"))
                    // userid is overwritten with the same value as sAccountId.
                    setValueToSharedPrefrence(activity, "userid", jsonObject.getString("sAccountId"))
                    setValueToSharedPrefrence(activity, "userPrivileges", jsonObject.getString("userPrivileges"))
                    setValueToSharedPrefrence(activity, "brnchid", jsonObject.getString("brnchid"))
                    setValueToSharedPrefrence(activity, "dmw", jsonObject.getString("dmw"))
                    setValueToSharedPrefrence(activity, "accountName", jsonObject.getString("accountName"))
                    setValueToSharedPrefrence(activity, "email", jsonObject.getString("email"))
                    setValueToSharedPrefrence(activity, "s_prdt_ali", jsonObject.getString("s_prdt_ali"))
                    setValueToSharedPrefrence(activity, "brkname", jsonObject.getString("brkname"))
                    setValueToSharedPrefrence(activity, "criteriaAttribute", jsonObject.getString("criteriaAttribute"))
                    Log.e("Defaultlogin", AppConfig.getJSON_FromEncryptedString(response.data.toString()).toString())
                    // The PIN is read from the activity's layout, so that view must be on screen,
                    // and its text is stored as inputedYear.
                    val inputedYear = activity.findViewById<PinView>(R.id.newpinview)
                    setValueToSharedPrefrence(activity, "inputedYear", inputedYear.text.toString())
                    // The session id comes from the answer-step reply, not from this response.
                    setValueToSharedPrefrence(activity, "userSessionId", this.jsonObject.getString("UserSessionID"))
                    // The flow continues in AccountInfoObserver, and userid is passed for
                    // both arguments.
                    activity.userProfileViewModel.
                    getAccountInfo(activity, activity.userid, activity.userid
                    ).observe(activity, AccountInfoObserver(this))
                } else {
                    // The flow stops here, so the loading dialog is closed. The success branch
                    // above leaves it open.
                    AppConfigJava.dismissLoadingDialog()
                    Toast.makeText(activity, "Unable to get default login data", Toast.LENGTH_LONG).show()
                }


            }

        }catch (e: Exception){
            AppConfigJava.dismissLoadingDialog()
            Log.e("DefaultLogin", "Default login handling failed", e)
            Toast.makeText(activity, "Unable to get default login data", Toast.LENGTH_LONG).show()

        }
    }

}
