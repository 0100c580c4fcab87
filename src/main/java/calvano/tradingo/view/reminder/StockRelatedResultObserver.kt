/*
 * Observes the reply to a new stock-related reminder made through a StockRelatedClickListener. A
 * "NOT OK" status runs the session check and shows the error in a dialog. Any other status decodes
 * the encrypted data into JSON. When stat is "Ok", it disables the set button, shows a toast and
 * finishes the activity; otherwise it re-enables the button for another try.
 */
package calvano.tradingo.view.reminder

import android.content.DialogInterface
import android.util.Log
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import com.calvano.trading.Utils.AppConfig
import org.json.JSONObject
import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse

class StockRelatedResultObserver(private val listener: StockRelatedClickListener):Observer<AuthResponse> {
    override fun onChanged(authResponse: AuthResponse?) {
        if (authResponse?.status == "NOT OK") {
            AppConfig.checkSessionForLogout(listener.activity)
            Log.e("AlertSecTradeAlert", authResponse?.errorMessage.toString())
            val builder =
                AlertDialog.Builder(listener.activity)
            builder.setMessage(
                authResponse?.errorMessage.toString()
            )
                .setCancelable(false)
                .setPositiveButton("OK") { dialog: DialogInterface?, which: Int -> }
            val alert = builder.create()
            alert.show()


        } else {
            // The decoded JSON must carry a stat key, which is compared against "Ok" exactly.
            val finalResponse: JSONObject = AppConfig.getJSON_FromEncryptedString(authResponse?.data.toString())

            if (finalResponse.getString("stat") == "Ok") {
                listener.activity.findViewById<Button>(R.id.setReminderStockRelated).isEnabled = false
                Toast.makeText(
                    listener.activity,
                    "Your reminder set successfully",
                    Toast.LENGTH_LONG
                ).show()

                listener.activity.finish()
            } else {
                listener.activity.findViewById<Button>(R.id.setReminderStockRelated).isEnabled = true
            }
            Log.e(
                "AlertSecTradeAlert",
                AppConfig.getJSON_FromEncryptedString(authResponse?.data.toString()).toString()
            )

        }
    }
}
