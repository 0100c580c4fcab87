/*
 * Shows an OTP entry dialog each time the observed value changes and wires its button to check the
 * entry. onChanged ignores the emitted string and builds a fresh dialog titled with part of the
 * stored mobile number. Its button goes to SendSmsOtpClickListener, which reads this observer's
 * order fields.
 */
package calvano.tradingo.view.place_order

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.Observer

import com.goodiebag.pinview.Pinview

import kotlin.jvm.internal.Ref

import calvano.tradingo.R

class SendSmsObserver<T>(activity: PlaceOrderActivityTwoNew,
    qty: String, priceValue : String,
    pCode: String, naicCode : String) : Observer<String> {
    val activity = activity
    val qty = qty
    val pCode = pCode
    val naicCode = naicCode
    val  priceValue = priceValue


    override fun onChanged(t: String) {

        // Takes characters 6 to 9, so a ten-digit number such as 9876543210 yields 3210; a number
        // shorter than ten characters throws here.
        val someText = activity.mobileNumberToSend!!.substring(6, 10)
        val dialogTitle =
            " An OTP for eDIS has been sent to your mobile number ending with ******$someText "
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back presses and outside taps don't close the dialog; only a matching OTP in
        // SendSmsOtpClickListener dismisses it.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_otp)
        val window = dialog.window
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val header: TextView = dialog.findViewById(R.id.dialogTitle)
        val other: EditText = dialog.findViewById(R.id.dialog_OTP)
        val cancel: TextView = dialog.findViewById(R.id.dialogOTPButton)
        val pin: Ref.ObjectRef<Pinview> = Ref.ObjectRef<Pinview>()
        pin.element = dialog.findViewById(R.id.pinview)
        header.text = dialogTitle

        cancel.setOnClickListener(
            SendSmsOtpClickListener(
                this,
                pin, dialog
            )
        )
        dialog.show()
    }
}
