/*
 * Turns the target and stop loss offsets typed on the place order screen into absolute prices once
 * an AuthResponse arrives. A status of "NOT OK" sends the activity through the session logout
 * check and shows the response's error on the price field. Any other response, including null,
 * recomputes both labels. The base price is the last trade price when market is selected and the
 * typed price otherwise. For transaction type "B" the target is above the base and the stop loss
 * below; for any other type the sides swap.
 */
package calvano.tradingo.view.place_order

import android.widget.EditText

import androidx.lifecycle.Observer

import com.calvano.trading.Utils.AppConfig

import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.view.custom_view.FiraSans_TextView

/**
 * All views and price getters are reached through the activity held by the given
 * TargetStoplossWatcher.
 */
internal class CircuitPriceObserver(private val listener: TargetStoplossWatcher) : Observer<AuthResponse> {

    override fun onChanged(it: AuthResponse?) {
        // A null response makes the null-safe equals return false, so it falls into the recompute
        // branch rather than the error branch.
        if (it?.getStatus().equals("NOT OK")) {
            AppConfig.checkSessionForLogout(listener.activity)
            listener.activity.findViewById<EditText>(R.id.ed_PriceEditTextNew).error = it?.getErrorMessage().toString()
        } else {
            // An empty offset, or one that is "0" after trimming, shows "0" instead of a computed
            // price.
            if (listener.activity.findViewById<EditText>(R.id.edt_TargetNew).text.toString().isNullOrEmpty().not() && listener.activity.findViewById<EditText>(R.id.edt_TargetNew).text.toString().trim() != "0") {
                if (listener.activity.getTTransType() == "B") {
                    if (listener.activity.isMarketSelected()) {
                        // Buy at market: last trade price 100 and target offset 5 give 105.00.
                        val price = listener.activity.getLast_trade_price().toFloat().plus(listener.activity.findViewById<EditText>(R.id.edt_TargetNew).text.toString().toFloat())
                        listener.activity.findViewById<FiraSans_TextView>(R.id.txt_TargetNew).text = "${String.format("%.2f", price)}"
                    } else {
                        // If the typed price does not parse, price is null and the label shows
                        // "0"; a typed price of 200 with offset 10 gives 210.00.
                        val price = listener.activity.findViewById<EditText>(R.id.ed_PriceEditTextNew).text.toString().toFloatOrNull()?.plus(listener.activity.findViewById<EditText>(R.id.edt_TargetNew).text.toString().toFloat())
                        listener.activity.findViewById<FiraSans_TextView>(R.id.txt_TargetNew).text = if (price == null) "0" else "${String.format("%.2f", price)}"
                    }
                } else {
                    if (listener.activity.isMarketSelected()) {
                        // Other side at market: last trade price 100 and target 5 give 95.00, so
                        // the target sits below the base.
                        val price = listener.activity.getLast_trade_price().toFloat().minus(listener.activity.findViewById<EditText>(R.id.edt_TargetNew).text.toString().toFloat())
                        listener.activity.findViewById<FiraSans_TextView>(R.id.txt_TargetNew).text = "${String.format("%.2f", price)}"
                    } else {
                        val price = listener.activity.findViewById<EditText>(R.id.ed_PriceEditTextNew).text.toString().toFloatOrNull()?.minus(listener.activity.findViewById<EditText>(R.id.edt_TargetNew).text.toString().toFloat())
                        listener.activity.findViewById<FiraSans_TextView>(R.id.txt_TargetNew).text = if (price == null) "0" else "${String.format("%.2f", price)}"
                    }
                }
            } else {
                listener.activity.findViewById<FiraSans_TextView>(R.id.txt_TargetNew).text = "0"
            }
            // Stop loss goes through the same checks as the target with the signs reversed, and it
            // writes to txt_stopLoss.
            if (listener.activity.findViewById<EditText>(R.id.edt_stoplossNew).text.toString().isNullOrEmpty().not() && listener.activity.findViewById<EditText>(R.id.edt_stoplossNew).text.toString().trim() != "0") {
                if (listener.activity.getTTransType() == "B") {
                    if (listener.activity.isMarketSelected()) {
                        // Buy at market: last trade price 100 and stop loss offset 3 give 97.00.
                        val price = listener.activity.getLast_trade_price().toFloat().minus(listener.activity.findViewById<EditText>(R.id.edt_stoplossNew).text.toString().toFloat())
                        listener.activity.findViewById<FiraSans_TextView>(R.id.txt_stopLoss).text = "${String.format("%.2f", price)}"
                    } else {
                        val price = listener.activity.findViewById<EditText>(R.id.ed_PriceEditTextNew).text.toString().toFloatOrNull()?.minus(listener.activity.findViewById<EditText>(R.id.edt_stoplossNew).text.toString().toFloat())
                        listener.activity.findViewById<FiraSans_TextView>(R.id.txt_stopLoss).text = if (price == null) "0" else "${String.format("%.2f", price)}"
                    }
                } else {
                    if (listener.activity.isMarketSelected()) {
                        val price = listener.activity.getLast_trade_price().toFloat().plus(listener.activity.findViewById<EditText>(R.id.edt_stoplossNew).text.toString().toFloat())
                        listener.activity.findViewById<FiraSans_TextView>(R.id.txt_stopLoss).text = "${String.format("%.2f", price)}"
                    } else {
                        val price = listener.activity.findViewById<EditText>(R.id.ed_PriceEditTextNew).text.toString().toFloatOrNull()?.plus(listener.activity.findViewById<EditText>(R.id.edt_stoplossNew).text.toString().toFloat())
                        listener.activity.findViewById<FiraSans_TextView>(R.id.txt_stopLoss).text = if (price == null) "0" else "${String.format("%.2f", price)}"
                    }
                }
            } else {
                listener.activity.findViewById<FiraSans_TextView>(R.id.txt_stopLoss).text = "0"
            }
        }
    }
}
