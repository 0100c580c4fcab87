/*
 * Final step of the re-login chain. It receives the default-login response and decrypts it. When
 * stat is Ok, it saves the account and session fields to shared preferences and then requests
 * account info. The ValidateAnswerModel passed in by QuestionObserver supplies the saved session
 * id.
 */
package calvano.tradingo.view.place_order

import android.widget.Toast
import androidx.lifecycle.Observer
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import org.json.JSONObject
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.ValidateAnswerModel
import calvano.tradingo.utils.Log

internal class DefaultLoginObserver(
    val outer: QuestionObserver,
    private val classObj: ValidateAnswerModel
) : Observer<AuthResponse> {
    override fun onChanged(t: AuthResponse?) {
        // Five hops lead back to the activity: QuestionObserver, PinClickListener,
        // PasswordObserver, TokenObserver, then the activity itself.
        val activity = outer.outer.outer.outer.outer
        // A null response becomes the string "null" before decoding, and the decoded JSON is
        // turned back into a string and reparsed into a JSONObject.
        val defaultLoginObj = JSONObject(
            AppConfig.getJSON_FromEncryptedString(
                t?.data.toString()
            ).toString()
        )
        // getString throws JSONException when a key is absent, and nothing here catches it, so a
        // reply missing stat or any stored field ends the method at that key.
        if (defaultLoginObj.getString("stat") == "Ok") {
            MyPref.setValueToSharedPrefrence(
                activity,
                "sAccountId",
                defaultLoginObj.getString("sAccountId")
            )
            MyPref.setValueToSharedPrefrence(
                activity,
                "userPrivileges",
                defaultLoginObj.getString("userPrivileges")
            )
            MyPref.setValueToSharedPrefrence(
                activity,
                "brnchid",
                defaultLoginObj.getString("brnchid")
            )
            MyPref.setValueToSharedPrefrence(activity, "dmw", defaultLoginObj.getString("dmw"))
            MyPref.setValueToSharedPrefrence(
                activity,
                "accountName",
                defaultLoginObj.getString("accountName")
            )
            MyPref.setValueToSharedPrefrence(activity, "email", defaultLoginObj.getString("email"))
            MyPref.setValueToSharedPrefrence(
                activity,
                "s_prdt_ali",
                defaultLoginObj.getString("s_prdt_ali")
            )
            MyPref.setValueToSharedPrefrence(
                activity,
                "brkname",
                defaultLoginObj.getString("brkname")
            )
            MyPref.setValueToSharedPrefrence(
                activity,
                "criteriaAttribute",
                defaultLoginObj.getString("criteriaAttribute")
            )
            Log.e(
                "Defaultlogin",
                AppConfig.getJSON_FromEncryptedString(
                    t?.data.toString()
                ).toString()
            )

            // Saved from PinClickListener's dialogYear EditText, not from the Pinview value.
            MyPref.setValueToSharedPrefrence(
                activity,
                "inputedYear",
                outer.outer.dialogYear.text.toString()
            )
            MyPref.setValueToSharedPrefrence(
                activity,
                "userSessionId",
                classObj.UserSessionID.toString()
            )
            // The stored userid is passed for both user arguments, and the result goes to
            // PlaceOrderActivityTwoNewAccountInfoObserver, which gets this observer as its link
            // back.
            activity.userProfileViewModel.getAccountInfo(
                activity,
                MyPref.getValueFromSharedPrefrence(activity, "userid"),
                MyPref.getValueFromSharedPrefrence(activity, "userid")
            ).observe(activity, PlaceOrderActivityTwoNewAccountInfoObserver(this))
        } else {

            // Any stat other than Ok leaves preferences untouched and only shows this message.
            Toast.makeText(
                activity,
                "Unable to get default login data",
                Toast.LENGTH_LONG
            )
                .show()

        }
    }
}
