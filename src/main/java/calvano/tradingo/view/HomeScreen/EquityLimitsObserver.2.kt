/*
 * Observes a limits response for the equity report and shows the available trading limit and net
 * cash in the fragment's views. It follows the same steps as the commodity observer but targets
 * the equity view ids, and it sums the used amount as Float rather than Double. A "NOT OK" status
 * is only logged, and fragment.view must exist because each lookup uses !!.
 */
package calvano.tradingo.view.HomeScreen

import android.util.Log
import androidx.lifecycle.Observer
import com.calvano.trading.Utils.AppConfig
import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.view.custom_view.Montserrat_TextView

class EquityLimitsObserver(private val fragment: ReportsFragment) : Observer<AuthResponse> {
    override fun onChanged(authResponse: AuthResponse?) {
        if (authResponse?.status.equals("NOT OK")) {
            Log.e("LimitDetail", authResponse?.errorMessage.toString())
        }
        else {
            Log.e(
                "LimitDetail",
                AppConfig.getJSON_FromEncryptedString(authResponse?.data.toString()).toString()
            )
            val res = AppConfig.getJSON_FromEncryptedString(authResponse?.data.toString())
            // Utilizedamount, BookedPNL and cncsellcreditpresent are summed as Float, and the sum
            // is widened to Double when it is subtracted below.
            val TradingLimit =
                res.getString("Utilizedamount")
                    .toFloat() + res.getString("BookedPNL")
                    .toFloat() + res.getString("cncsellcreditpresent").toFloat()
            val openingAmount =res.getString("OpeningBalance").toDouble()
            val payinAmount =res.getString("PayinAmt").toDouble()
            val payoutAmount =res.getString("PayoutAmt").toDouble()
            val collateralAmount =res.getString("StockValuation").toDouble()
            // Example: opening 2000 + payin 0 - payout 500 + collateral 1000 = 2500 in total
            // funds.
            val TradingLimitAmount = openingAmount + payinAmount - payoutAmount + collateralAmount
            // Available limit is the total funds minus what is already used
            val TradingLimitEquity = TradingLimitAmount - TradingLimit
            if (TradingLimitEquity.toString() != null && TradingLimitEquity.toString()
                    .isNotEmpty()
            ) {
                // The Double result is narrowed to Float before it is formatted to two decimals,
                // so 2150.0 shows as 2150.00.
                if (fragment.view!!
                        .findViewById<Montserrat_TextView>(R.id.tradingLimitEquityReport) != null
                ) fragment.view!!
                    .findViewById<Montserrat_TextView>(R.id.tradingLimitEquityReport)
                    .setText(String.format("%.2f", TradingLimitEquity.toFloat()))

            } else {
                if (fragment.view!!
                        .findViewById<Montserrat_TextView>(R.id.tradingLimitEquityReport) != null
                ) fragment.view!!
                    .findViewById<Montserrat_TextView>(R.id.tradingLimitEquityReport)
                    .setText("0.0")
            }
            // Net cash is written as the raw response string, with no formatting.
            if (fragment.view!!
                    .findViewById<Montserrat_TextView>(R.id.accountBalanceEquityReport) != null
            ) fragment.view!!
                .findViewById<Montserrat_TextView>(R.id.accountBalanceEquityReport)
                .setText(res.getString("Netcashavailable"))
        }

    }
}
