/*
 * Receives the equity-limits response for the dashboard fragment and writes four figures into its
 * views. On a "NOT OK" status it only logs the error message. Otherwise it decrypts the data
 * payload into JSON, derives the equity valuation from five balance fields and reads the utilized
 * amount. It subtracts the two to get the remaining limit. Each figure is shown through
 * AppUtils.myFormatter, or as the literal "0.0" when it is zero, and net cash available is shown
 * formatted unless it is empty or "0.00".
 */
package calvano.tradingo.view.HomeScreen

import android.util.Log
import androidx.lifecycle.Observer
import com.calvano.trading.Utils.AppConfig
import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.custom_view.Montserrat_TextView

internal class EquityLimitsObserver(private val fragment: Dashboard_Fragment) : Observer<AuthResponse> {
    override fun onChanged(response: AuthResponse?) {
        // The comparison is case-sensitive, and a null response or null status does not equal "NOT
        // OK", so either one falls through to the parsing branch.
        if (response?.status.equals("NOT OK",false)){
            Log.e("LimitDetail",response?.errorMessage.toString())
        }else{
            Log.e("LimitDetail", AppConfig.getJSON_FromEncryptedString(response?.data.toString()).toString())
            // getString throws JSONException when a key is missing, so every balance field read
            // below must be present in the decrypted object.
            val balanceJson = AppConfig.getJSON_FromEncryptedString(response?.data.toString())
            // Holds the Utilizedamount field, parsed as a Double; a non-numeric value throws
            // NumberFormatException.
            var mYRemainingLimit=(balanceJson!!.getString("Utilizedamount").toDouble())
            // Valuation is OpeningBalance + PayinAmt - PayoutAmt + StockValuation +
            // cncsellcreditpresent, e.g. 1000 + 500 - 200 + 250 + 50 = 1600.
            var equity_valuation=(balanceJson!!.getString("OpeningBalance").toDouble()+balanceJson!!.getString("PayinAmt").toDouble() -balanceJson!!.getString("PayoutAmt").toDouble() + balanceJson!!.getString("StockValuation").toDouble() + balanceJson!!.getString("cncsellcreditpresent").toDouble())
            // Zero is detected by its string form "0.0", and then the view gets that literal
            // instead of the formatter's output.
            if(equity_valuation.equals("")||equity_valuation.toString().length==0||equity_valuation.toString()=="0.0"){
                // fragment.view!! throws if the fragment has no view, so this must only run while
                // the view exists; the null check covers only an id absent from the layout.
                if (fragment.view!!.findViewById<Montserrat_TextView>(R.id.tradingLimitEquiry)!=null) {
                    fragment.view!!.findViewById<Montserrat_TextView>(R.id.tradingLimitEquiry).text =
                        "0.0"
                }
                equity_valuation=0.0
            }else{
                if (fragment.view!!.findViewById<Montserrat_TextView>(R.id.tradingLimitEquiry)!=null) {
                    fragment.view!!.findViewById<Montserrat_TextView>(R.id.tradingLimitEquiry).text =
                        AppUtils.myFormatter.format(equity_valuation)
                }
            }
            Log.e("utilized",mYRemainingLimit.toString())
            if(mYRemainingLimit.equals("")||mYRemainingLimit.toString().length==0||mYRemainingLimit.toString()=="0.0"){
                if (fragment.view!!.findViewById<Montserrat_TextView>(R.id.utilizedLimitEquiry)!=null) {
                    fragment.view!!.findViewById<Montserrat_TextView>(R.id.utilizedLimitEquiry).text =
                        "0.0"
                }
                mYRemainingLimit=0.0
            }else{
                if (fragment.view!!.findViewById<Montserrat_TextView>(R.id.utilizedLimitEquiry)!=null) {
                    fragment.view!!.findViewById<Montserrat_TextView>(R.id.utilizedLimitEquiry).text =
                        AppUtils.myFormatter.format(mYRemainingLimit)
                }
            }

            // Remaining limit is the valuation minus the utilized amount, e.g. 1600 - 400 = 1200.
            var netMyRemainingLimit=equity_valuation-mYRemainingLimit
            Log.e("Equity---","$equity_valuation  $mYRemainingLimit  $netMyRemainingLimit")
            // A negative result, e.g. 100 - 400 = -300, is not zero and is shown formatted.
            if(netMyRemainingLimit.equals("")||netMyRemainingLimit.toString().length==0||netMyRemainingLimit.toString()=="0.0"){
                if (fragment.view!!.findViewById<Montserrat_TextView>(R.id.remainingLimitEquiry)!=null) {
                    fragment.view!!.findViewById<Montserrat_TextView>(R.id.remainingLimitEquiry).text = "0.0"
                }
            }else{
                if (fragment.view!!.findViewById<Montserrat_TextView>(R.id.remainingLimitEquiry)!=null) {
                    fragment.view!!.findViewById<Montserrat_TextView>(R.id.remainingLimitEquiry).text =
                        AppUtils.myFormatter.format(netMyRemainingLimit)
                }
            }
            // The value is compared as text, so only the exact strings "" and "0.00" skip
            // formatting; any other value must parse as a Double.
            if (balanceJson!!.getString("Netcashavailable")!=""&&balanceJson!!.getString("Netcashavailable")!="0.00"){
                if (fragment.view!!.findViewById<FiraSans_TextView>(R.id.priceRequiredForOrderNew)!=null) {
                    fragment.view!!.findViewById<FiraSans_TextView>(R.id.priceRequiredForOrderNew).text =
                        AppUtils.myFormatter.format(balanceJson!!.getString("Netcashavailable").toDouble())
                }
            }else{
                if (fragment.view!!.findViewById<FiraSans_TextView>(R.id.priceRequiredForOrderNew)!=null) {
                    fragment.view!!.findViewById<FiraSans_TextView>(R.id.priceRequiredForOrderNew).text =
                        balanceJson!!.getString("Netcashavailable")
                }
            }
        }
    }

}
