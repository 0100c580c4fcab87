/*
 * Handles the password-validation response. On an error status it shows the message and lets
 * AppConfig check for logout. Otherwise it decrypts the reply, stores sIndex and scount on the
 * activity and opens a non-cancelable PIN dialog. The dialog button hands the Pinview to
 * PinClickListener, which reads those two stored values, so they are set before the dialog is
 * built.
 */
package calvano.tradingo.view.place_order

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import com.goodiebag.pinview.Pinview
import com.calvano.trading.Utils.AppConfig
import org.json.JSONException
import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse

internal class PasswordObserver(val outer: TokenObserver) : Observer<AuthResponse> {
    override fun onChanged(t: AuthResponse?) {
        // A null response does not equal "NOT OK", so it goes to the decoding branch.
        if (t?.status == "NOT OK") {
            Toast.makeText(
                outer.outer,
                t?.errorMessage.toString(),
                Toast.LENGTH_LONG
            )
                .show()

            AppConfig.checkSessionForLogout(outer.outer)

        } else {
            try {
                val keyResult = AppConfig.getJSON_FromEncryptedString(
                    t?.data.toString()
                )

                outer.outer.sIndex = keyResult.getString("sIndex")
                outer.outer.scount = keyResult.getString("scount")

                val dialog = Dialog(outer.outer)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                // Not cancelable, so back presses and outside touches leave it open.
                dialog.setCancelable(false)
                dialog.setContentView(R.layout.dialog_password)
                val window = dialog.window
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val dialogPassword =
                    dialog.findViewById(R.id.dialog_password) as EditText
                val dialogYear = dialog.findViewById(R.id.dialog_year) as EditText
                val dialogButton = dialog.findViewById(R.id.dialogButton) as TextView

                val pinviewYear = dialog.findViewById(R.id.pinviewYear) as Pinview
                // Only the Pinview is left for input, because the password and year EditTexts are
                // hidden.
                dialogPassword.visibility = View.GONE
                dialogYear.visibility = View.GONE

                dialogButton.setOnClickListener(PinClickListener(this, pinviewYear, dialogYear, dialog))
                dialog.show()
            } catch (e: JSONException) {
                Toast.makeText(
                    outer.outer,
                    "Something went wrong",
                    Toast.LENGTH_LONG
                )
                    .show()
            }


        }

    }
}
