/*
 * Computes the commodity available balance from a limit-detail response and shows it in the
 * add_fund fragment's commodityBalance text view. A "NOT OK" status is only logged. Anything else
 * is passed through AppConfig.getJSON_FromEncryptedString, and the resulting JSONObject's string
 * fields are parsed as Doubles and combined.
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

class AddFundCommodityLimitObserver(private val addFund: add_fund) : Observer<AuthResponse>{
    override fun onChanged(result: AuthResponse?) {
        // Kotlin's String?.equals gives false for a null receiver, so a null result or status goes
        // to the else branch rather than being logged.
        if (result?.status.equals("NOT OK")) {
            Log.e("LimitDetail", result?.errorMessage.toString())
        } else {
            Log.e("LimitDetail", AppConfig.getJSON_FromEncryptedString(result?.data.toString()).toString())
            var allClient: JSONObject = AppConfig.getJSON_FromEncryptedString(result?.data.toString())
            var Utilizedamount = allClient.getString("Utilizedamount")
            // Utilised, booked PNL and sell credit are added together as Doubles before being taken
            // off the Double balance.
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
            // Example: utilised 300, booked PNL -100 and sell credit 0 make a total of 200.
            // Opening 2000, pay-in 0, pay-out 500 and stock 0 then give 2000 - 500 - 200 = 1300.
            AvailableAmount -= totalAmount.toDouble()
            // Only an exact zero, printed as "0.0", reaches the else branch. Negative results are
            // formatted like positive ones.
            if(!AvailableAmount.toString().equals("") && AvailableAmount.toString().length!=0&&!AvailableAmount.toString().equals("0.0")&&!AvailableAmount.toString().equals("0.00")) {
                // view!! throws if the fragment's view is gone when the observer fires.
                if (addFund.view!!.findViewById<FiraSans_TextView>(R.id.commodityBalance) != null) {
                    addFund.view!!.findViewById<FiraSans_TextView>(R.id.commodityBalance)?.setText(
                        AppUtils.myFormatter.format(AvailableAmount)
                    )
                }
            }else{
                if (addFund.view!!.findViewById<FiraSans_TextView>(R.id.commodityBalance) != null) {
                    addFund.view!!.findViewById<FiraSans_TextView>(R.id.commodityBalance)?.setText("0.0")
                }
            }
        }
    }
}
