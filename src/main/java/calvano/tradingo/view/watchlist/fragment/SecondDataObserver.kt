/*
 * Renders a market picture into the Second instance's grid from an AuthResponse. A "NOT OK" status
 * triggers AppConfig's session logout check. Any other status has its data field decrypted to JSON
 * by AppConfig, parsed by Gson into ShowMarketPictureResponse, and written into FiraSans_TextView
 * cells. Rows 1 to 5 each get six fields, in column order borders, bqty, bprice, sprice, sqty and
 * sorders, and row 6 holds two totals. The click listeners read price cells back from this grid,
 * so this observer decides which price a tap sends.
 */
package calvano.tradingo.view.watchlist.fragment

import android.util.Log
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.calvano.trading.Utils.AppConfig
import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.ShowMarketPictureResponse
import calvano.tradingo.view.custom_view.FiraSans_TextView

class SecondDataObserver(private val second: Second) : Observer<AuthResponse> {
    override fun onChanged(response: AuthResponse?) {
        // The status match ignores case, so "not ok" also leads to the logout check, while any
        // other status falls through to rendering.
        if (response?.status.equals("NOT OK", false)) {
            Log.e("UnblockUser", response?.errorMessage.toString())
            AppConfig.checkSessionForLogout(second.activity!!)
        } else {
            // The data is decrypted twice, once for this log line and again for parsing, and both
            // calls use the same input string.
            Log.e(
                "MarketResultFrag",
                AppConfig.getJSON_FromEncryptedString(response?.data.toString()).toString()
            )
            val marketPictureResponse: ShowMarketPictureResponse =
                Gson().fromJson(
                    AppConfig.getJSON_FromEncryptedString(response?.data.toString()).toString(),
                    ShowMarketPictureResponse::class.java
                )

            // Column 1 of rows 1 to 5 receives borders1 to borders5, and each later block follows
            // the same one-row-per-level pattern for its field group.
            second.requireView().findViewById<FiraSans_TextView>(R.id.row_1Col_1).text = marketPictureResponse.borders1
            second.requireView().findViewById<FiraSans_TextView>(R.id.row_2Col_1).text = marketPictureResponse.borders2
            second.requireView().findViewById<FiraSans_TextView>(R.id.row_3Col_1).text = marketPictureResponse.borders3
            second.requireView().findViewById<FiraSans_TextView>(R.id.row_4Col_1).text = marketPictureResponse.borders4
            second.requireView().findViewById<FiraSans_TextView>(R.id.row_5Col_1).text = marketPictureResponse.borders5

            second.requireView().findViewById<FiraSans_TextView>(R.id.row_1Col_2).text = marketPictureResponse.bqty1
            second.requireView().findViewById<FiraSans_TextView>(R.id.row_2Col_2).text = marketPictureResponse.bqty2
            second.requireView().findViewById<FiraSans_TextView>(R.id.row_3Col_2).text = marketPictureResponse.bqty3
            second.requireView().findViewById<FiraSans_TextView>(R.id.row_4Col_2).text = marketPictureResponse.bqty4
            second.requireView().findViewById<FiraSans_TextView>(R.id.row_5Col_2).text = marketPictureResponse.bqty5

            // BuyRow1ClickListener and BuyRow2ClickListener read these bprice cells, from rows 1
            // and 2, when a row is tapped.
            second.requireView().findViewById<FiraSans_TextView>(R.id.row_1Col_3).text = marketPictureResponse.bprice1
            second.requireView().findViewById<FiraSans_TextView>(R.id.row_2Col_3).text = marketPictureResponse.bprice2
            second.requireView().findViewById<FiraSans_TextView>(R.id.row_3Col_3).text = marketPictureResponse.bprice3
            second.requireView().findViewById<FiraSans_TextView>(R.id.row_4Col_3).text = marketPictureResponse.bprice4
            second.requireView().findViewById<FiraSans_TextView>(R.id.row_5Col_3).text = marketPictureResponse.bprice5

            // Column 4 holds the sprice fields, and SellRow5Col4ClickListener reads row_5Col_4,
            // which gets sprice5.
            second.requireView().findViewById<FiraSans_TextView>(R.id.row_1Col_4).text = marketPictureResponse.sprice1
            second.requireView().findViewById<FiraSans_TextView>(R.id.row_2Col_4).text = marketPictureResponse.sprice2
            second.requireView().findViewById<FiraSans_TextView>(R.id.row_3Col_4).text = marketPictureResponse.sprice3
            second.requireView().findViewById<FiraSans_TextView>(R.id.row_4Col_4).text = marketPictureResponse.sprice4
            second.requireView().findViewById<FiraSans_TextView>(R.id.row_5Col_4).text = marketPictureResponse.sprice5

            second.requireView().findViewById<FiraSans_TextView>(R.id.row_1Col_5).text = marketPictureResponse.sqty1
            second.requireView().findViewById<FiraSans_TextView>(R.id.row_2Col_5).text = marketPictureResponse.sqty2
            second.requireView().findViewById<FiraSans_TextView>(R.id.row_3Col_5).text = marketPictureResponse.sqty3
            second.requireView().findViewById<FiraSans_TextView>(R.id.row_4Col_5).text = marketPictureResponse.sqty4
            second.requireView().findViewById<FiraSans_TextView>(R.id.row_5Col_5).text = marketPictureResponse.sqty5

            second.requireView().findViewById<FiraSans_TextView>(R.id.row_1Col_6).text = marketPictureResponse.sorders1
            second.requireView().findViewById<FiraSans_TextView>(R.id.row_2Col_6).text = marketPictureResponse.sorders2
            second.requireView().findViewById<FiraSans_TextView>(R.id.row_3Col_6).text = marketPictureResponse.sorders3
            second.requireView().findViewById<FiraSans_TextView>(R.id.row_4Col_6).text = marketPictureResponse.sorders4
            second.requireView().findViewById<FiraSans_TextView>(R.id.row_5Col_6).text = marketPictureResponse.sorders5

            // Totals are parsed as doubles and shown with two decimals, so a totalbuyqty of "1500"
            // displays as "1500.00". String.format uses the default locale, which can change the
            // decimal separator.
            second.requireView().findViewById<FiraSans_TextView>(R.id.row_6Col_2).text =
                String.format("%.2f", marketPictureResponse.totalbuyqty!!.toDouble())
            second.requireView().findViewById<FiraSans_TextView>(R.id.row_6Col_3).text =
                String.format(
                    "%.2f",
                    marketPictureResponse.totalsellqty!!.toDouble()
                )
        }

    }
}
