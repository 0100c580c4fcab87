/*
 * Processes the reply to the security-answer check. On failure it closes the loading dialog,
 * replaces one server message with "Wrong Year of Birth", and then opens the unblock screen for
 * blocked accounts or a Try Again dialog that clears the PIN. On success it marks the answer
 * accepted, stores the session id and branches on sPasswordReset. "N" connects the feed and starts
 * default login, handing control to DefaultLoginObserver. "Y" opens the password reset screen, and
 * any other value shows an error dialog.
 */
package calvano.tradingo.view.validatequestion

import android.content.DialogInterface
import android.content.Intent
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import com.chaos.view.PinView
import com.google.gson.Gson
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.ValidateAnswerModel
import calvano.tradingo.utils.AppConfigJava
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.WebsocketClient
import calvano.tradingo.view.login.UnblockUser
import calvano.tradingo.view.reset_password.reset_password

/**
 * outer is kept so DefaultLoginObserver can reach the same activity through outer.activity.
 */
internal class ValidateAnswerObserver internal constructor(val outer: ValidateClickListener) : Observer<AuthResponse> {
    override fun onChanged(response: AuthResponse) {
        if (response.status.equals("NOT OK")) {
            AppConfigJava.dismissLoadingDialog()
            Log.e("QuestionResponse", response.errorMessage.toString())

            var errorMessage = response.errorMessage.toString()
            // This server text is swapped for a message the user can act on.
            if (errorMessage.contains("String reference not set to an instance of a String.")) {
                errorMessage = "Wrong Year of Birth"
            }
            // This is a case-sensitive substring test. The unblock screen is opened without
            // finishing this activity.
            if(errorMessage.trim().toString().contains("Blocked")){
                val intent = Intent(outer.activity, UnblockUser::class.java)
                outer.activity.startActivity(intent)
            }else{
                val builder = AlertDialog.Builder(outer.activity)
                builder.setMessage(errorMessage).setCancelable(false).setPositiveButton("Try Again", DialogInterface.OnClickListener { dialog, id ->
                    outer.activity.findViewById<PinView>(R.id.newpinview).setText("")
                    dialog.dismiss()
                })

                //Creating dialog box
                val alert = builder.create()
                alert.show()

            }

        } else {

            // The flag is set before the payload is parsed, so it stays true even if the parsing
            // below throws.
            outer.activity.isAnswerValidate = true


            val gson = Gson()
            // Nothing here catches exceptions, so a missing key makes onChanged throw.
            var jsonObject = AppConfig.getJSON_FromEncryptedString(response.data.toString())
            MyPref.setValueToSharedPrefrence(outer.activity, "userSessionId", jsonObject.getString("UserSessionID").toString())
            if (jsonObject.getString("sPasswordReset").equals("N")) {
                // The payload is decrypted a second time so Gson can map it into
                // ValidateAnswerModel.
                val classObj: ValidateAnswerModel = gson.fromJson(AppConfig.getJSON_FromEncryptedString(response.data.toString()).toString(), ValidateAnswerModel::class.java)

                // The feed connection starts before default login, using the fresh session id.
                WebsocketClient.connectFeed(outer.activity, outer.activity.userid, jsonObject.getString("UserSessionID").toString(), "")

                // The decrypted reply is passed along so DefaultLoginObserver can take
                // UserSessionID from it.
                outer.activity.questionActivityViewModel.defaultLogin(outer.activity, outer.activity.userid).observe(outer.activity, DefaultLoginObserver(this, classObj, jsonObject))

            } else {
                if (jsonObject.getString("sPasswordReset").equals("Y")) {
                    AppConfigJava.dismissLoadingDialog()
                    val intent = Intent(outer.activity, reset_password::class.java)
                    // The reset screen receives the session id, and this activity is finished.
                    intent.putExtra("UserSessionID", jsonObject.getString("UserSessionID"))
                    outer.activity.startActivity(intent)
                    outer.activity.finish()
                } else {
                    AppConfigJava.dismissLoadingDialog()
                    AppUtils.showErrorDialog(outer.activity, "Unable to process API error")
                }
            }
        }
    }
}
