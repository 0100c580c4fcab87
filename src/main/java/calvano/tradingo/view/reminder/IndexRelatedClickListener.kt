/*
 * Handles a tap on the index-related reminder button. It hides and disables the button for 1.5
 * seconds, checks the price field and the activity's index fields in order, and sends the reminder
 * through the activity's alert view model. The shared mod reference chooses the mode. When it
 * holds "1", a new reminder is created and the one passed in the intent is cancelled only after
 * the new one reports stat "Ok". Otherwise a fresh reminder is simply created. Both modes end with
 * a success dialog and finish() on success, and an error dialog plus a session check on a "NOT OK"
 * status.
 */
package calvano.tradingo.view.reminder

import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.Observer
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import calvano.tradingo.R
import calvano.tradingo.model.AlertHistoryBean
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.SingleClickListener

class IndexRelatedClickListener(private val activity: reminder_detail, private val mod: Ref.ObjectRef<String>):
    SingleClickListener() {
    override fun performClick(v: View) {
        val setReminderBtnIndexRelated: Button = activity.findViewById(R.id.setReminderIndexRelated)
        // Hiding and disabling the button keeps further taps from sending duplicate requests
        // during the next 1500 ms.
        setReminderBtnIndexRelated.visibility = View.GONE
        val setReminderBtn = activity.findViewById<Button>(R.id.setReminderIndexRelated)
        setReminderBtn.isEnabled = false
        // A Handler made with no arguments posts to the current thread's Looper, here the one
        // handling the click. The button therefore comes back 1500 ms later whatever happens, even
        // when validation fails or the request never succeeds.
        Handler().postDelayed({
            if (activity.findViewById<Button?>(R.id.setReminderIndexRelated) != null) {
                val setReminderBtn = activity.findViewById<Button>(R.id.setReminderIndexRelated)
                setReminderBtn.isEnabled = true
                setReminderBtn.visibility = View.VISIBLE
            }
        }, 1500)

        // Checks run in this order and only the first failing one shows a toast. The price is read
        // straight from the EditText, while the other values are fields on the activity, tested
        // through toString() so an empty string counts as missing.
        if (activity.findViewById<EditText>(R.id.valueForIndexRelated).text.toString().isEmpty()) {
            Toast.makeText(activity, "Please enter price value", Toast.LENGTH_LONG).show()
        } else if (activity.exchangeForIndexRelated.toString().isEmpty()) {
            Toast.makeText(activity, "Exchange value is not valid", Toast.LENGTH_LONG).show()
        } else if (activity.sourceForIndexRelated.toString().isEmpty()) {
            Toast.makeText(activity, "Source value is not valid", Toast.LENGTH_LONG).show()
        } else if (activity.compareIndexRelated.toString().isEmpty()) {
            Toast.makeText(activity, "Comparision value is not valid", Toast.LENGTH_LONG)
                .show()
        } else if (activity.alertOnIndexRelated.toString()
                .isEmpty()
        ) {
            Toast.makeText(activity, "Send on value is not valid", Toast.LENGTH_LONG).show()
        } else if (activity.symbolForIndexRelated.toString().isEmpty()) {
            Toast.makeText(activity, "Symbol value is not valid", Toast.LENGTH_LONG).show()
        } else {
            // A value of "1" in the shared reference selects editing an existing reminder; any
            // other value creates a new one.
            if (mod.element == "1") {
                MyPref.getValueFromSharedPrefrence(activity, "s_prdt_ali")
                // The cast needs the activity to have been started with an "AlertData" extra,
                // because casting a missing extra to this non-null type throws.
                val alertBean =
                    activity.intent.getSerializableExtra("AlertData") as AlertHistoryBean

                // The LiveData is observed with the activity as lifecycle owner, so the callback
                // stops being delivered once the activity is destroyed.
                reminder_detail.getAlertViewModel(activity).Alert_SecTradeAlert(
                    activity,
                    activity.userid,
                    activity.exchangeForIndexRelated,
                    activity.sourceForIndexRelated,
                    activity.findViewById<EditText>(R.id.valueForIndexRelated).text.toString(),
                    activity.compareIndexRelated,
                    activity.alertOnIndexRelated,
                    activity.symbolForIndexRelated,
                    activity.actid
                ).observe(activity, Observer { authResponse ->
                    if (authResponse?.status != "NOT OK") {
                        // Any status other than "NOT OK" is treated as a reply whose data field
                        // holds an encrypted payload, decoded here into the JSON whose stat and
                        // Result keys are read below.
                        val finalResponse: JSONObject = AppConfig.getJSON_FromEncryptedString(
                            authResponse?.data.toString()
                        )
                        Log.e(
                            "IndexResult",
                            "$finalResponse  ${alertBean.atMNumbr}"
                        )

                        // A stat other than "Ok" only reaches the log below and shows the user
                        // nothing.
                        if (finalResponse.getString("stat") == "Ok") {
                            // The edited reminder was created, so the old one is cancelled
                            reminder_detail.getAlertViewModel(activity).Alert_CancelAlert(activity,activity.userid,  alertBean.atMNumbr.toString()).observe(activity, {
                                // Only a cancel reply other than "NOT OK" leads to the dialog and
                                // finish(); otherwise the screen stays open with nothing shown.
                                if (it.status != "NOT OK") {
                                    // The message embeds the Result value from the creation reply,
                                    // not from the cancel reply.
                                    AppUtils.showSuccessDialog(
                                        activity,
                                        "Your Reminder Edit Successfully With ${finalResponse.getString(
                                            "Result"
                                        )}"
                                    )
                                    activity.finish()

                                }
                            })
                        }

                        Log.e(
                            "AlertSecTradeAlert",
                            AppConfig.getJSON_FromEncryptedString(
                                authResponse?.data.toString()
                            ).toString()
                        )

                    } else {
                        // The error message is logged, shown in a dialog, and then handed to the
                        // session check.
                        Log.e("AlertSecTradeAlert", authResponse?.errorMessage.toString())
                        AppUtils.showErrorDialog(
                            activity,
                            authResponse?.errorMessage.toString()
                        )
                        AppConfig.checkSessionForLogout(activity)
                    }

                })
            } else {
                // Create mode sends the same request with the same checks, but has no cancel step
                // and finishes right after the success dialog.
                reminder_detail.getAlertViewModel(activity).Alert_SecTradeAlert(
                    activity,
                    activity.userid,
                    activity.exchangeForIndexRelated,
                    activity.sourceForIndexRelated,
                    activity.findViewById<EditText>(R.id.valueForIndexRelated).text.toString(),
                    activity.compareIndexRelated,
                    activity.alertOnIndexRelated,
                    activity.symbolForIndexRelated,
                    activity.actid
                ).observe(activity, Observer { authResponse ->

                    if (authResponse?.status != "NOT OK") {
                        val finalResponse: JSONObject = AppConfig.getJSON_FromEncryptedString(
                            authResponse?.data.toString()
                        )
                        if (finalResponse.getString("stat") == "Ok") {
                            AppUtils.showSuccessDialog(
                                activity,
                                "Your reminder set successfully"
                            )
                            activity.finish()
                        }
                        Log.e(
                            "AlertSecTradeAlert",
                            AppConfig.getJSON_FromEncryptedString(authResponse?.data.toString()).toString()
                        )

                    } else {
                        // Here the session check runs before the error is logged and shown, the
                        // reverse order of the edit branch.
                        AppConfig.checkSessionForLogout(activity)
                        Log.e("AlertSecTradeAlert", authResponse?.errorMessage.toString())
                        AppUtils.showErrorDialog(
                            activity,
                            authResponse?.errorMessage.toString()
                        )
                    }
                })
            }

        }
    }
}
