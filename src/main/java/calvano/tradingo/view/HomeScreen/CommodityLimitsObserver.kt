/*
 * Observes a limits response for the commodity report, works out the available trading limit from
 * its numeric fields and writes it, along with net cash, into the fragment's text views. A "NOT
 * OK" status is only logged; anything else is read by key from the object that
 * AppConfig.getJSON_FromEncryptedString returns. It must run while fragment.view is non-null,
 * since every view lookup uses !!.
 */
package calvano.tradingo.view.HomeScreen

import android.util.Log
import androidx.lifecycle.Observer
import com.calvano.trading.Utils.AppConfig
import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.view.custom_view.Montserrat_TextView

class CommodityLimitsObserver(private val fragment: ReportsFragment) : Observer<AuthResponse> {
    override fun onChanged(authResponse: AuthResponse?) {
        // Only an exact status of "NOT OK" counts as failure; any other status, a null one
        // included, goes on to parsing.
        if (authResponse?.status.equals("NOT OK")) {
            Log.e("LimitDetail", authResponse?.errorMessage.toString())
        }
        else {
            Log.e(
                "LimitDetail",
                AppConfig.getJSON_FromEncryptedString(authResponse?.data.toString()).toString()
            )
            val res = AppConfig.getJSON_FromEncryptedString(authResponse?.data.toString())
            // Used amount is Utilizedamount + BookedPNL + cncsellcreditpresent, summed as Double;
            // each must be a numeric string or toDouble throws.
            val TradingLimit =
                res.getString("Utilizedamount")
                    .toDouble() + res.getString("BookedPNL")
                    .toDouble() + res.getString("cncsellcreditpresent").toDouble()
            val openingAmount =res.getString("OpeningBalance").toDouble()
            val payinAmount =res.getString("PayinAmt").toDouble()
            val payoutAmount =res.getString("PayoutAmt").toDouble()
            val collateralAmount =res.getString("StockValuation").toDouble()
            // Example: opening 1000 + payin 500 - payout 200 + collateral 300 gives 1600 in total
            // funds; with 350 used, the limit shown is 1250.00.
            val TradingLimitAmount = openingAmount + payinAmount - payoutAmount + collateralAmount
            // Available limit is the total funds minus what is already used
            val TradingLimitEquity = TradingLimitAmount - TradingLimit
            if (TradingLimitEquity.toString() != null && TradingLimitEquity.toString()
                    .isNotEmpty()
            ) {
                // Each view is written only when the lookup finds it, so a layout without that id
                // is left untouched.
                if (fragment.view!!
                        .findViewById<Montserrat_TextView>(R.id.tradingLimitCommodityReport) != null
                ) fragment.view!!
                    .findViewById<Montserrat_TextView>(R.id.tradingLimitCommodityReport)
                    .setText(String.format("%.2f", TradingLimitEquity))

            } else {
                if (fragment.view!!
                        .findViewById<Montserrat_TextView>(R.id.tradingLimitCommodityReport) != null
                ) fragment.view!!
                    .findViewById<Montserrat_TextView>(R.id.tradingLimitCommodityReport)
                    .setText("0.0")
            }
            // Net cash is shown as the raw string from the response, without the two-decimal
            // formatting used for the limit.
            if (fragment.view!!
                    .findViewById<Montserrat_TextView>(R.id.accountBalanceCommodityReport) != null
            ) fragment.view!!
                .findViewById<Montserrat_TextView>(R.id.accountBalanceCommodityReport)
                .setText(res.getString("Netcashavailable"))
        }

    }
}
