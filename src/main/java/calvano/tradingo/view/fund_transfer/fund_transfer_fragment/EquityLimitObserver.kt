/*
 * Fills the withdraw fragment's commodityBalanceWithdraw view from the limits reply that
 * getEquityLimit requests with segment "COM". Apart from the target view, it follows the same
 * steps as the "ALL" handler. An exact "NOT OK" status is only logged; otherwise the decoded
 * fields are netted into one balance, which is written formatted, or as "0.0" when it is exactly
 * zero.
 */
package calvano.tradingo.view.fund_transfer.fund_transfer_fragment

import android.util.Log

import androidx.lifecycle.Observer

import com.calvano.trading.Utils.AppConfig

import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.custom_view.FiraSans_TextView

class EquityLimitObserver(private val fragment: withdraw) : Observer<AuthResponse> {
    override fun onChanged(response: AuthResponse?) {
        when {
            response?.status.equals("NOT OK") -> {
                Log.e("LimitDetail", response?.errorMessage.toString())
            }
            else -> {

                Log.e("LimitDetail", AppConfig.getJSON_FromEncryptedString(response?.data.toString()).toString());
                val data = AppConfig.getJSON_FromEncryptedString(response?.data.toString())
                // All fields arrive as strings and are parsed. With OpeningBalance 2000, PayinAmt
                // 0, PayoutAmt 500, StockValuation 0 and margin parts 300, 0 and 0, the result is
                // 2000 − 500 − 300 = 1200.
                var commodityMargin = (data.getString("Utilizedamount").toDouble()) + (data.getString("BookedPNL").toDouble()) + (data.getString("cncsellcreditpresent").toDouble())
                var totalAmount = (data.getString("OpeningBalance").toDouble() + data.getString("PayinAmt").toDouble() - data.getString("PayoutAmt").toDouble()) + data.getString("StockValuation").toDouble() - commodityMargin
                if (totalAmount.toString() != "" && totalAmount.toString().isNotEmpty() && totalAmount.toString() != "0.0" && totalAmount.toString() != "0.00") {
                    // The withdraw screen later parses this text back, with commas removed, as the
                    // ceiling for a commodity amount.
                    if (fragment.requireView().findViewById<FiraSans_TextView>(R.id.commodityBalanceWithdraw) != null) {
                        fragment.requireView().findViewById<FiraSans_TextView>(R.id.commodityBalanceWithdraw).text = AppUtils.myFormatter.format(totalAmount)

                    }
                } else {
                    if (fragment.requireView().findViewById<FiraSans_TextView>(R.id.commodityBalanceWithdraw) != null) {
                        fragment.requireView().findViewById<FiraSans_TextView>(R.id.commodityBalanceWithdraw).text = "0.0"

                    }
                }


            }
        }
    }
}
