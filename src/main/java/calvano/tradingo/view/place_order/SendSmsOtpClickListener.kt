/*
 * Checks the PIN typed in the OTP dialog against the activity's sentOTP when the dialog button is
 * tapped.
 */
package calvano.tradingo.view.place_order

import android.app.Dialog
import android.view.View
import android.widget.Toast

import com.goodiebag.pinview.Pinview

import kotlin.jvm.internal.Ref

class SendSmsOtpClickListener(
    observer: SendSmsObserver<*>,
    pin: Ref.ObjectRef<Pinview>, dialog: Dialog
) :
    View.OnClickListener {
    private var observer: SendSmsObserver<*> = observer
    private val pin = pin
    private val dialog = dialog

    override fun onClick(p0: View?) {
        // On a match the dialog closes and the order is placed with the observer's quantity, price
        // and codes; otherwise only a toast shows and the dialog stays open for another try.
        if ( pin.element.value.toString()== observer.activity.sentOTP) {
            dialog.dismiss()
            observer.activity.placeOrder(
                observer.qty,observer. priceValue, observer.pCode, observer.naicCode
            )
        }
        else{
            Toast.makeText(observer.activity,"Your OTP is incorrect",Toast.LENGTH_LONG).show()
        }


    }
}
