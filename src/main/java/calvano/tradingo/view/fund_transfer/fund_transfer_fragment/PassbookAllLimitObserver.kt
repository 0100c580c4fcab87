/*
 * Decrypts a limit response into JSON and shows a derived balance in the passbook fragment's
 * equityBalancePassbook text view. A "NOT OK" status only logs the error message. Otherwise the
 * balance is opening balance plus pay-in, minus pay-out, plus stock valuation, less the combined
 * utilised amount, booked PNL and cnc sell credit.
 */
package calvano.tradingo.view.fund_transfer.fund_transfer_fragment

import android.util.Log
import androidx.lifecycle.Observer
import com.calvano.trading.Utils.AppConfig
import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.custom_view.FiraSans_TextView

internal class PassbookAllLimitObserver(val fragment: passbook) : Observer<AuthResponse> {


    override fun onChanged(response: AuthResponse?) {

        if (response?.status.equals("NOT OK")) {
            Log.e("LimitDetail", response?.errorMessage.toString())

        } else {
            Log.e("LimitDetail", AppConfig.getJSON_FromEncryptedString(response?.data.toString()).toString())
            var br = AppConfig.getJSON_FromEncryptedString(response?.data.toString())

            // Sums the three deductions. For example, Utilizedamount 100, BookedPNL 20 and
            // cncsellcreditpresent 5 give 125.
            val cash=  (br.getString("Utilizedamount") .toDouble()+br.getString("BookedPNL").toDouble())+br.getString("cncsellcreditpresent").toDouble()

            // With OpeningBalance 1000, PayinAmt 200, PayoutAmt 50, StockValuation 0 and cash 125,
            // the total is 1000 + 200 - 50 + 0 - 125 = 1025.
            var total =  br.getString("OpeningBalance").toDouble() +br.getString("PayinAmt").toDouble()-br.getString("PayoutAmt").toDouble() +br.getString("StockValuation").toDouble()  - cash

            // Only a zero total reaches this branch, whose Double text is "0.0". It writes that
            // literal, while every other total goes through AppUtils.myFormatter.
            if(total.toString().equals("")||total.toString().length==0||total.toString().equals("0.0")||total.toString().equals("0.00")){
                if (fragment.requireView().findViewById<FiraSans_TextView>(R.id.equityBalancePassbook) != null) {
                    fragment.requireView().findViewById<FiraSans_TextView>(R.id.equityBalancePassbook)!!.setText("0.0")
                }
            }else {
                if (fragment.requireView().findViewById<FiraSans_TextView>(R.id.equityBalancePassbook) != null) {
                    fragment.requireView().findViewById<FiraSans_TextView>(R.id.equityBalancePassbook)!!.setText(AppUtils.myFormatter.format(total))
                }
            }
        }
    }
}
