/*
 * Reacts to the reply of a withdrawal request started by the continue button. A "NOT OK" status is
 * logged and shown through AppUtils.showErrorDialog. Otherwise the payload is decoded, and its
 * "stat" field decides between a success dialog and an error dialog carrying "msg". Any exception
 * while decoding or building the dialog is caught and shown as an error dialog with its message.
 */
package calvano.tradingo.view.fund_transfer.fund_transfer_fragment

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.calvano.trading.Utils.AppConfig

import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.utils.AppUtils

class WithdrawResponseObserver(private val fragment: withdraw) : Observer<AuthResponse> {
    override fun onChanged(response: AuthResponse?) {
        when {
            response?.status.equals("NOT OK") -> {
                Log.e("WithdrawResponse", response?.errorMessage.toString())
                AppUtils.showErrorDialog(fragment.activity!!, response?.errorMessage.toString())
            }
            else -> {
                try {
                    Log.e("WithdrawResponse", AppConfig.getJSON_FromEncryptedString(response?.data.toString()).toString());
                    var data = AppConfig.getJSON_FromEncryptedString(response?.data.toString())
                    // The comparison is exact, so "OK" or "ok" falls to the msg branch.
                    if(data.getString("stat")=="Ok"){
                        // The success dialog reuses the amo_order_error layout and overwrites its
                        // title and message. Because setCancelable(false) is set, the two buttons
                        // are the only way out.
                        val dialogBox = Dialog(fragment.activity!!)
                        dialogBox.requestWindowFeature(Window.FEATURE_NO_TITLE)
                        dialogBox.setCancelable(false)
                        dialogBox.setContentView(R.layout.amo_order_error)
                        dialogBox.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        dialogBox.window!!.attributes.windowAnimations = R.style.DialogAnimation
                        val okBtn = dialogBox.findViewById(R.id.closeButtonAmo) as TextView
                        val closeDialog = dialogBox.findViewById(R.id.closeDialogBoxAMO) as ImageView
                        val titleTV=dialogBox.findViewById(R.id.titleTV) as TextView
                        val messageTV=dialogBox.findViewById(R.id.messageTV) as TextView
                        // The amount is read from the field when the reply arrives, so the message
                        // shows whatever the field holds at that moment.
                        messageTV.text="Success - Withdrawal request received for \u20b9 ${fragment.requireView().findViewById<EditText>(R.id.withdrawAmount).text}. You will receive the amount within 24 working hours."
                        titleTV.text="Withdrawal request"

                        // Both buttons clear the amount before dismissing. Clearing it runs the
                        // fragment's text watcher, whose empty-text branch greys out and disables
                        // continue, so the same amount cannot be resent without retyping.
                        closeDialog.setOnClickListener(object :View.OnClickListener{
                            override fun onClick(p0: View?) {
                                fragment.requireView().findViewById<EditText>(R.id.withdrawAmount).setText("")
                                dialogBox.dismiss()
                            }
                        })
                        okBtn.setOnClickListener(object :View.OnClickListener{
                            override fun onClick(p0: View?) {
                                fragment.requireView().findViewById<EditText>(R.id.withdrawAmount).setText("")
                                dialogBox.dismiss() }
                        })
                        dialogBox.show()



                    }
                    else{
                        AppUtils.showErrorDialog(fragment.activity!!, "${data.getString("msg")}")
                    }
                } catch (e: java.lang.Exception) {

                    // The exception's message is shown as the error text; a null message prints as
                    // "null".
                    AppUtils.showErrorDialog(fragment.activity!!, e.message.toString())
                }
            }
        }
    }
}
