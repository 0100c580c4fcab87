/*
 * Handles the add-funds pay button by branching on which of three radio buttons is checked.
 * radi0_id1 passes the typed text of upiAmountEdt to payUsingUpi, with a payee handle built from
 * the stored account id. radia_id2 opens the NEFT/RTGS bank detail screen with that id. radia_id3
 * calls payForATOM with the constructor amount and the account at lastSelectedPosition, but only
 * when atomBankFound is set. In both payment calls the exchange picks the label: NFO, BFO, NSE,
 * BSE, BCD and CDS choose the first, and any other code the second.
 */
package calvano.tradingo.view.place_order

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Toast
import com.calvano.trading.Utils.MyPref
import calvano.tradingo.R
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.neft_rtgs.neft_rtgs_bank_detail

/**
 * amount is the typed sum from the sheet's UPI handlers, or the sum the add-funds sheet computed
 * when it opened.
 */
class UpiPayClickListener(private val activity: PlaceOrderActivityTwoNew, private val amount : Double) : View.OnClickListener {

    override fun onClick(v: View?) {
        val amountUPI = activity.findViewById<EditText>(R.id.upiAmountEdt)
        // Only a completely empty field in UPI mode is rejected; the text is not parsed here.
        if (amountUPI.text.toString().equals("") && (activity.findViewById(R.id.radi0_id1) as RadioButton).isChecked) {
            // In the other two modes an empty field is allowed, since neither of them reads it.
            AppUtils.showErrorDialog(
                activity,
                "Enter amount to add via UPI apps"
            )
        } else {
            // The stored account id acts as the client code for every path, and it is read before
            // the mode is known.
            val clientCode = MyPref.getValueFromSharedPrefrence(
                activity,
                "sAccountId"
            )
            val rd1 = activity.findViewById(R.id.radi0_id1) as RadioButton
            if (rd1.isChecked) {
                // The six exchange codes choose the first payee name; any other code, including an
                // empty one, takes the else branch.
                if (activity.exchange.equals("NFO")
                    || activity.exchange.equals("BFO")
                    || activity.exchange.equals("NSE") || activity.exchange.equals("BSE")
                    || activity.exchange.equals("BCD")
                    || activity.exchange.equals("CDS")
                ) {
                    // The amount passed is the raw field text, so any text other than an empty
                    // string reaches payUsingUpi unparsed. The payee handle places the client code
                    // between a fixed prefix and a fixed suffix.
                    activity.payUsingUpi(
                        activity.findViewById<EditText>(R.id.upiAmountEdt).text.toString(),
                        "ACMEPAY" + clientCode + "@yesbankltd",
                        "Acme Stocks Ltd",
                        "Pay for demat account"
                    )
                } else {
                    activity.payUsingUpi(
                        activity.findViewById<EditText>(R.id.upiAmountEdt).text.toString(),
                        "ACMEPAY" + clientCode + "@yesbankltd",
                        "Acme Futures Ltd",
                        "Pay for demat account"
                    )
                }
            } else if ((activity.findViewById(R.id.radia_id2) as RadioButton).isChecked) {
                // The bank detail screen receives only the client code; neither the typed amount
                // nor the constructor amount is passed.
                val intent = Intent(activity, neft_rtgs_bank_detail::class.java)
                intent.putExtra("ClientCode", clientCode)
                activity.startActivity(intent)
            } else {
                // Both conditions must hold; if radia_id3 is checked but atomBankFound is false,
                // or no option is checked at all, the click ends without any message.
                if ((activity.findViewById(R.id.radia_id3) as RadioButton).isChecked && activity.atomBankFound) {
                    // -1 means no row has been picked in the bank list, so the user is asked to
                    // pick one instead of being sent to payment.
                    if (lastSelectedPosition == -1) {
                        Toast.makeText(
                            activity,
                            "Please select bank first",
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        if (activity.exchange.equals("NFO")
                            || activity.exchange.equals("BFO")
                            || activity.exchange.equals("NSE") || activity.exchange.equals("BSE")
                            || activity.exchange.equals(
                                "BCD"
                            ) || activity.exchange.equals("CDS")
                        ) {
                            // Unlike the UPI path, this uses the constructor amount rather than
                            // the typed field. Double.toString renders 500.0 as "500.0". The
                            // account is looked up by the selected index, which must lie within
                            // userBankAccountNumberList.
                            activity.payForATOM(
                                "Equity",
                                amount.toString(),
                                activity.userBankAccountNumberList[lastSelectedPosition].toString()
                            )
                        } else {
                            // Same call with the second label, for exchange codes outside the six
                            // listed above.
                            activity.payForATOM(
                                "Commodity",
                                amount.toString(),
                                activity.userBankAccountNumberList[lastSelectedPosition].toString()
                            )
                        }
                    }
                }
            }
        }
    }
}
