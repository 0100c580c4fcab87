package calvano.tradingo.view.validatequestion

import android.content.Intent
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.Observer
import com.chaos.view.PinView
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref.Companion.setValueToSharedPrefrence
import org.json.JSONObject
import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.ValidateAnswerModel
import calvano.tradingo.utils.AppConfigJava
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.splash.SplashActivity

/**
 * Handles the default-login response. The activity is reached through outer.outer.
 */
internal class DefaultLoginObserver : Observer<AuthResponse> {
    private var outer: ValidateAnswerObserver
    private var classObj: ValidateAnswerModel
    private var jsonObject: JSONObject

    internal constructor(outerClass: ValidateAnswerObserver, classObj: ValidateAnswerModel, jsonObject: JSONObject) {
        outer = outerClass
        this.classObj = classObj
        this.jsonObject = jsonObject
    }

    override fun onChanged(response: AuthResponse) {
        // Any exception, such as a missing JSON key, only dismisses the loading dialog, and no
        // message is shown.
        try{
            Log.e("defaultLoginResponse>>", response.errorMessage.toString())
            if (response.status.equals("NOT OK")) {
                AppConfigJava.dismissLoadingDialog()
                // Only an exact "Session Expired", after trimming, blanks the stored login fields
                // and restarts from SplashActivity.
                if (response.errorMessage.toString().trim().equals("Session Expired")) {
                    AppConfigJava.dismissLoadingDialog()
                    Toast.makeText(outer.outer.activity, "Session expired logging out", Toast.LENGTH_LONG).show()
                    setValueToSharedPrefrence(outer.outer.activity, "expires", "")
                    setValueToSharedPrefrence(outer.outer.activity, "userid", "")
                    setValueToSharedPrefrence(outer.outer.activity, "password", "")
                    setValueToSharedPrefrence(outer.outer.activity, "CLIENT_NAME", "")
                    val intent = Intent(outer.outer.activity, SplashActivity::class.java)
                    // If a SplashActivity is already in the task, CLEAR_TOP removes the activities
                    // above it.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                    outer.outer.activity.startActivity(intent)
                    outer.outer.activity.finish()
                    // Called after finish so the slide animation applies to this exit.
                    outer.outer.activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
                } else {
                    // Other failures show the same message twice, once in a dialog and once in a
                    // toast.
                    AppUtils.showErrorDialog(outer.outer.activity, response.errorMessage.toString())
                    Toast.makeText(outer.outer.activity, response.errorMessage.toString(), Toast.LENGTH_LONG).show()

                }

            } else {
                Log.e("DefaultLogin,", response.toString())
                Log.e("DefaultLogin,", response.errorMessage.toString())
                // This local shadows the jsonObject field, which still holds the answer-step data.
                val jsonObject = JSONObject(AppConfig.getJSON_FromEncryptedString(response.data.toString()).toString())
                // Only the exact, case-sensitive "Ok" counts as success.
                if (jsonObject.getString("stat").equals("Ok")) {
                    setValueToSharedPrefrence(outer.outer.activity, "sAccountId", jsonObject.getString("sAccountId"))
                    // userid is overwritten with the account id returned by the server.
                    setValueToSharedPrefrence(outer.outer.activity, "userid", jsonObject.getString("sAccountId"))
                    setValueToSharedPrefrence(outer.outer.activity, "userPrivileges", jsonObject.getString("userPrivileges"))
                    setValueToSharedPrefrence(outer.outer.activity, "brnchid", jsonObject.getString("brnchid"))
                    setValueToSharedPrefrence(outer.outer.activity, "dmw", jsonObject.getString("dmw"))
                    setValueToSharedPrefrence(outer.outer.activity, "accountName", jsonObject.getString("accountName"))
                    setValueToSharedPrefrence(outer.outer.activity, "email", jsonObject.getString("email"))
                    setValueToSharedPrefrence(outer.outer.activity, "s_prdt_ali", jsonObject.getString("s_prdt_ali"))
                    setValueToSharedPrefrence(outer.outer.activity, "brkname", jsonObject.getString("brkname"))
                    setValueToSharedPrefrence(outer.outer.activity, "criteriaAttribute", jsonObject.getString("criteriaAttribute"))
                    Log.e("Defaultlogin", AppConfig.getJSON_FromEncryptedString(response.data.toString()).toString())
                    val inputedYear = outer.outer.activity.findViewById<PinView>(R.id.newpinview)
                    // Stores the year typed into the pin view at the moment of success.
                    setValueToSharedPrefrence(outer.outer.activity, "inputedYear", inputedYear.text.toString())
                    // The session id comes from the answer-step model, not from this response.
                    setValueToSharedPrefrence(outer.outer.activity, "userSessionId", classObj.userSessionID.toString())
                    // The flow continues in DefaultLoginAccountObserver, and userid is passed for
                    // both arguments.
                    outer.outer.activity.userProfileViewModel.
                    getAccountInfo(outer.outer.activity, outer.outer.activity.userid, outer.outer.activity.userid
                    ).observe(outer.outer.activity, DefaultLoginAccountObserver(this))
                } else {
                    AppConfigJava.dismissLoadingDialog()
                    Toast.makeText(outer.outer.activity, "Unable to get default login data", Toast.LENGTH_LONG).show()
                }


            }

        }catch (e: Exception){
            AppConfigJava.dismissLoadingDialog()

        }
    }

}
