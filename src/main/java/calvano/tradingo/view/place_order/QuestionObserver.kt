/*
 * Handles the answer-validation result. An error status triggers the logout check, a log line and
 * an error dialog. Success decodes the reply with Gson into a ValidateAnswerModel and requests the
 * default login for the stored sAccountId. DefaultLoginObserver gets both this link and the model,
 * whose UserSessionID it saves.
 */
package calvano.tradingo.view.place_order

import com.google.gson.Gson
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import androidx.lifecycle.Observer
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.ValidateAnswerModel
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.Log

internal class QuestionObserver(val outer: PinClickListener) : Observer<AuthResponse> {
    override fun onChanged(t: AuthResponse?) {
        // outer.outer.outer.outer is the activity, reached through PinClickListener,
        // PasswordObserver and TokenObserver.
        if (t?.status == "NOT OK") {
            AppConfig.checkSessionForLogout(
                outer.outer.outer.outer
            )
            Log.e(
                "LoginError",
                t?.errorMessage.toString()
            )
            AppUtils.showErrorDialog(outer.outer.outer.outer, "Something went wrong with api response.")

        } else {
            val gson = Gson()
            val classObj: ValidateAnswerModel = gson.fromJson(
                AppConfig.getJSON_FromEncryptedString(
                    t?.data.toString()
                ).toString(),
                ValidateAnswerModel::class.java
            )
            outer.outer.outer.outer.questionActivityViewModel.defaultLogin(
                outer.outer.outer.outer,
                MyPref.getValueFromSharedPrefrence(outer.outer.outer.outer, "sAccountId")
            ).observe(outer.outer.outer.outer, DefaultLoginObserver(this, classObj))
        }

    }
}
