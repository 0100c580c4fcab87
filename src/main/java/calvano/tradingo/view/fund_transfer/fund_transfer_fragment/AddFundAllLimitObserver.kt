/*
 * Turns a limit-detail response into the equity balance shown on the add_fund fragment. A "NOT OK"
 * status is only logged. Any other response has its data passed through
 * AppConfig.getJSON_FromEncryptedString, its string fields parsed as Doubles, and the resulting
 * available amount written into the equityBalance text view.
 */
package calvano.tradingo.view.fund_transfer.fund_transfer_fragment

import android.util.Log
import androidx.lifecycle.Observer
import com.calvano.trading.Utils.AppConfig
import org.json.JSONObject
import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.custom_view.FiraSans_TextView

class AddFundAllLimitObserver(private val addFund: add_fund) : Observer<AuthResponse>{
    override fun onChanged(result: AuthResponse?) {
        // Kotlin's String?.equals returns false for a null receiver, so a null result or null
        // status also takes the else branch.
        if (result?.status.equals("NOT OK")) {
            Log.e("LimitDetail", result?.errorMessage.toString())
        } else {
            Log.e("LimitDetail", AppConfig.getJSON_FromEncryptedString(result?.data.toString()).toString())
            var allClient: JSONObject = AppConfig.getJSON_FromEncryptedString(result?.data.toString())
            var Utilizedamount = allClient.getString("Utilizedamount")
            // The utilised total is summed as a Double, so it
            // carries Double precision.
            var totalAmount: Double = Utilizedamount.toDouble()
            var BookedPNL = allClient.getString("BookedPNL")
            totalAmount += BookedPNL.toDouble()
            var cncsellcreditpresent = allClient.getString("cncsellcreditpresent")
            totalAmount += cncsellcreditpresent.toDouble()
            // Available = opening + pay-in - pay-out + stock valuation - utilised total
            var OpeningBalance = allClient.getString("OpeningBalance")
            var AvailableAmount = OpeningBalance.toDouble()
            var PayinAmt = allClient.getString("PayinAmt")
            AvailableAmount += PayinAmt.toDouble()
            var PayoutAmt = allClient.getString("PayoutAmt")
            AvailableAmount -= PayoutAmt.toDouble()
            var StockValuation = allClient.getString("StockValuation")
            AvailableAmount += StockValuation.toDouble()
            // Example: opening 1000, pay-in 500, pay-out 200 and stock 300, with a utilised total
            // of 400 + 50 + 0 = 450, give 1150.
            AvailableAmount -= totalAmount.toDouble()
            // An exact zero prints as "0.0" and falls to the else branch. Any other result,
            // negatives included, is formatted with AppUtils.myFormatter.
            if(!AvailableAmount.toString().equals("") && AvailableAmount.toString().length!=0&&!AvailableAmount.toString().equals("0.0")&&!AvailableAmount.toString().equals("0.00")) {
                // view!! throws if the fragment has no view when the observer fires.
                if (addFund.view!!.findViewById<FiraSans_TextView>(R.id.equityBalance) != null) {
                    addFund.view!!.findViewById<FiraSans_TextView>(R.id.equityBalance)?.setText(
                        AppUtils.myFormatter.format(AvailableAmount)
                    )
                }
            }else{
                if (addFund.view!!.findViewById<FiraSans_TextView>(R.id.equityBalance) != null) {
                    addFund.view!!.findViewById<FiraSans_TextView>(R.id.equityBalance)?.setText("0.0")
                }
            }
        }
    }
}
