/*
 * Observes the reply to an edited stock-related reminder made through a StockRelatedClickListener.
 * A "NOT OK" status re-enables the set button, runs the session check and shows the error. Any
 * other status decodes the encrypted data as JSON. When stat is "Ok", the previous reminder,
 * identified by atMNumbr in the shared alertData reference, is cancelled, and only a cancel reply
 * other than "NOT OK" shows the success dialog and closes the activity. Every other outcome
 * re-enables the button so the user can try again.
 */
package calvano.tradingo.view.reminder

import android.util.Log
import android.widget.Button
import androidx.lifecycle.Observer
import com.calvano.trading.Utils.AppConfig
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import calvano.tradingo.R
import calvano.tradingo.model.AlertHistoryBean
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.utils.AppUtils

class StockRelatedAlertObserver(private val listener: StockRelatedClickListener, private val alertData: Ref.ObjectRef<AlertHistoryBean?>):Observer<AuthResponse> {
    override fun onChanged(authResponse: AuthResponse?) {
        if (authResponse?.status == "NOT OK") {
            listener.activity.findViewById<Button>(R.id.setReminderStockRelated).isEnabled = true
            AppConfig.checkSessionForLogout(listener.activity)
            Log.e("AlertSecTradeAlert", authResponse?.errorMessage.toString())
            AppUtils.showErrorDialog(
                listener.activity,
                authResponse?.errorMessage.toString()
            )

        } else {


            val finalResponse: JSONObject = AppConfig.getJSON_FromEncryptedString(
                authResponse?.data.toString()
            )

            // If alertData holds null, the safe call followed by toString() sends the string
            // "null" as the id to cancel.
            if (finalResponse.getString("stat") == "Ok") {
                // The edited reminder was created, so the old one is cancelled
                reminder_detail.getAlertViewModel(listener.activity).Alert_CancelAlert(listener.activity,listener.activity.userid,  alertData.element?.atMNumbr.toString()).observe(listener.activity, Observer {
                    if(it.status == "NOT OK") {
                        listener.activity.findViewById<Button>(R.id.setReminderStockRelated).isEnabled = true
                    }else {
                        // The button stays disabled while the dialog shows and the activity
                        // finishes, so it cannot start a second edit.
                        listener.activity.findViewById<Button>(R.id.setReminderStockRelated).isEnabled = false
                        AppUtils.showSuccessDialog(
                            listener.activity,
                            "Your Reminder Edit Successfully With ${finalResponse.getString(
                                "Result"
                            )}"
                        )

                        listener.activity.finish()

                    }
                })
            } else {
                listener.activity.findViewById<Button>(R.id.setReminderStockRelated).isEnabled = true
            }

            // The payload is decoded a second time just to log it.
            Log.e(
                "AlertSecTradeAlert",
                AppConfig.getJSON_FromEncryptedString(authResponse?.data.toString()).toString()
            )
        }
    }
}
