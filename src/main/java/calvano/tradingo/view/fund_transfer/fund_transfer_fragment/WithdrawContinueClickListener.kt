/*
 * Handles the withdraw fragment's continue button: it gates the request by the current hour and a
 * minimum amount, then submits it through the fragment's FundTransferViewModel and hands the reply
 * to WithdrawResponseObserver. It reads optionSelected, accountInfoData and the amount field from
 * the fragment, and it overwrites the fragment's hour and minutes. Outside the allowed hours it
 * shows a non-cancelable time alert instead.
 */
package calvano.tradingo.view.fund_transfer.fund_transfer_fragment

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.calvano.trading.Utils.MyPref

import java.util.Calendar

import calvano.tradingo.R
import calvano.tradingo.utils.AppUtils

class WithdrawContinueClickListener(private val fragment: withdraw) : View.OnClickListener {
    override fun onClick(p0: View?) {

        val calendar = Calendar.getInstance()
        fragment.hour = calendar.get(Calendar.HOUR_OF_DAY)
        fragment.minutes = calendar.get(Calendar.MINUTE)
        // The gate uses the hour alone: 07:59 shows the alert, while 08:00 and later proceed.
        if (fragment.hour > 7) {

            // The amount must parse as a whole number above 99. "99" fails, and so does "150.5",
            // because toIntOrNull returns null and that becomes 0; both show the error dialog.
            if ((fragment.requireView().findViewById<EditText>(R.id.withdrawAmount).text.toString().toIntOrNull() ?: 0) > 99) {
                val currentTime = Calendar.getInstance().time
                // Equity sends an empty segment; every other selection sends "COM".
                var segment = if (fragment.optionSelected == "Equity") {
                    ""
                } else {
                    "COM"
                }
                // accountInfoData must hold accountId, bankAccountNo and bankName. Each click
                // starts a new request with its own WithdrawResponseObserver.
                fragment.fundTransferViewModel.withdrawFunds(fragment.activity!!, MyPref.getValueFromSharedPrefrence(fragment.activity!!, "userid"), fragment.accountInfoData.getString("accountId"), fragment.accountInfoData.getString("bankAccountNo"),
                        fragment.requireView().findViewById<EditText>(R.id.withdrawAmount).text.toString(), segment, ""+fragment.accountInfoData.getString("bankName"), fragment.accountInfoData.getString("bankAccountNo"), "NA", "66").observe(fragment,
                        WithdrawResponseObserver(fragment))

            } else {
                AppUtils.showErrorDialog(fragment.activity!! , "Amount should be greater than or equals to 100")
                    }


        }
        else
        {
            val dialogBox = Dialog(fragment.activity!!)
            dialogBox.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // Not cancelable, so only the two buttons wired below dismiss it.
            dialogBox.setCancelable(false)
            dialogBox.setContentView(R.layout.fundtransfer_time_alert)
            dialogBox.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialogBox.window!!.attributes.windowAnimations = R.style.DialogAnimation
            val okBtn = dialogBox.findViewById(R.id.closeButtonAmo) as TextView
            val closeDialog = dialogBox.findViewById(R.id.closeDialogBoxAMO) as ImageView
            closeDialog.setOnClickListener(CloseDialogClickListener(dialogBox))
            okBtn.setOnClickListener(DismissDialogClickListener(dialogBox))
            dialogBox.show()

        }
    }
}
