/*
 * Handles the add-fund sheet's confirm click by dispatching on which option radio button is
 * checked. radi0_id1 starts a UPI payment through payUsingUpi. radia_id2 opens
 * neft_rtgs_bank_detail. radia_id3, when atomBankFound is true, calls payForATOM with the base64
 * form of the chosen bank account. Every branch that goes ahead clears edt_Amount and hides the
 * bottom sheet.
 */
package calvano.tradingo.view.fund_transfer.fund_transfer_fragment

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetBehavior
import calvano.tradingo.R
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.neft_rtgs.neft_rtgs_bank_detail

class AddFundUpiClickListener(private val outer: AddFundSheetListeners): View.OnClickListener {
    override fun onClick(v: View?) {
        // The UPI amount is checked before any option, so an empty upiAmountEdt shows the error
        // dialog whichever option is chosen.
        if (outer.addFund.activity!!.findViewById<EditText>(R.id.upiAmountEdt).text.toString().equals("")){
            AppUtils.showErrorDialog(outer.addFund.activity!!, "Enter amount to add via UPI apps")
        } else if (outer.addFund.activity!!.findViewById<RadioButton>(R.id.radi0_id1).isChecked){
            // An optionSelected other than Equity or Commodity matches neither branch, so the
            // click does nothing and the sheet stays open.
            if (outer.addFund.optionSelected.equals("Equity")) {
                outer.addFund.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
                outer.addFund.view!!.findViewById<EditText>(R.id.edt_Amount).setText(
                    "")
                // The payee address is the userid placed between a fixed prefix and suffix. The
                // Equity and Commodity branches send the same address and differ only in payee
                // name.
                outer.addFund.payUsingUpi(outer.addFund.activity!!.findViewById<EditText>(R.id.upiAmountEdt).text.toString(), "EXAMEQ"+outer.addFund.userid+"@yesbankltd", "Example Broker Equity", "Pay for demat account")
            } else if (outer.addFund.optionSelected.equals("Commodity")) {
                outer.addFund.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
                outer.addFund.view!!.findViewById<EditText>(R.id.edt_Amount).setText(
                    "")
                outer.addFund.payUsingUpi(outer.addFund.activity!!.findViewById<EditText>(R.id.upiAmountEdt).text.toString(), "EXAMEQ"+outer.addFund.userid+"@yesbankltd", "Example Broker Commodity", "Pay for demat account")
            }
        } else if (outer.addFund.activity!!.findViewById<RadioButton>(R.id.radia_id2).isChecked){
            outer.addFund.view!!.findViewById<EditText>(R.id.edt_Amount).setText(
                "")
            outer.addFund.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
            // Only the client code is passed to the NEFT/RTGS screen; no amount goes with it.
            val intent = Intent(outer.addFund.activity!!, neft_rtgs_bank_detail::class.java)
            intent.putExtra("ClientCode", outer.addFund.userid)
            outer.addFund.startActivity(intent)
        } else if (outer.addFund.activity!!.findViewById<RadioButton>(R.id.radia_id3).isChecked && outer.addFund.atomBankFound == true){
            // A value of -1 is treated as no bank chosen: a toast is shown and the sheet stays
            // open.
            if (lastSelectedPosition == -1) {
                Toast.makeText(outer.addFund.activity!!, "Please select bank first", Toast.LENGTH_LONG).show()
            }else{
                if (outer.addFund.optionSelected.equals("Equity")) {
                    outer.addFund.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
                    // The amount is read before edt_Amount is cleared. Swapping these steps would
                    // send an empty amount.
                    var amount = outer.addFund.view!!.findViewById<EditText>(R.id.edt_Amount).text.toString()
                    outer.addFund.view!!.findViewById<EditText>(R.id.edt_Amount).setText(
                        "")
                    // lastSelectedPosition indexes userBankAccountNumberList, and that entry's
                    // string goes through getBase64 before reaching payForATOM.
                    outer.addFund.payForATOM("Equity", amount, outer.addFund.getBase64(
                        outer.addFund.userBankAccountNumberList.get(
                            lastSelectedPosition
                        ).toString()))
                } else if (outer.addFund.optionSelected.equals("Commodity")) {
                    outer.addFund.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
                    var amount = outer.addFund.view!!.findViewById<EditText>(R.id.edt_Amount).text.toString()
                    outer.addFund.view!!.findViewById<EditText>(R.id.edt_Amount).setText(
                        "")
                    // Same as the Equity path apart from the option label handed to payForATOM.
                    outer.addFund.payForATOM("Commodity", amount, outer.addFund.getBase64(
                        outer.addFund.userBankAccountNumberList.get(
                            lastSelectedPosition
                        ).toString()))
                }
            }
        }
    }
}
