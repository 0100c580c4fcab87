/*
 * Decrypts a limit response and copies its OpeningBalance string into the fragment's
 * commodityBalancePassbook text view. A "NOT OK" status only logs the error. A failed decryption,
 * a missing key or a non-numeric balance is caught, logged, and clears the field.
 */
package calvano.tradingo.view.fund_transfer.fund_transfer_fragment

import android.util.Log
import androidx.lifecycle.Observer
import com.calvano.trading.Utils.AppConfig
import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.view.custom_view.FiraSans_TextView

internal class PassbookEquityLimitObserver(val fragment: passbook) : Observer<AuthResponse> {


    override fun onChanged(response: AuthResponse?) {

        if (response?.status.equals("NOT OK")) {
            Log.e("LimitDetail", response?.errorMessage.toString())

        } else {
            // On any exception in this block the field is cleared.
            try{
                Log.e("LimitDetail", AppConfig.getJSON_FromEncryptedString(response?.data.toString()).toString())

            var br = AppConfig.getJSON_FromEncryptedString(response?.data.toString())

            // fails into the catch below when the balance is not numeric
            br.getString("OpeningBalance").toDouble()


            if (fragment.requireView().findViewById<FiraSans_TextView>(R.id.commodityBalancePassbook) != null) {
                // Writes the raw string, not a formatted number, so "1500" stays "1500".
                fragment.requireView().findViewById<FiraSans_TextView>(R.id.commodityBalancePassbook)!!.setText(br.getString("OpeningBalance"))
            }

            }catch (e:Exception)
            {
                Log.e("LimitDetail", e.toString())
                // Uses view? rather than requireView, so clearing is skipped instead of throwing
                // when the fragment has no view.
                fragment.view?.findViewById<FiraSans_TextView>(R.id.commodityBalancePassbook)?.setText("")
            }
        }
    }
}
