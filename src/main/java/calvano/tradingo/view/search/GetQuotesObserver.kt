/*
 * Shows a quote in the search bottom sheet. A NOT OK status triggers the app's session check; any
 * other response has its decrypted data parsed with Gson into QuotesResponse. The LTP, previous
 * close and percent change are stored on SearchActivity and then used to color and fill the change
 * line. A feed time other than "0" is split into the date and time labels.
 */
package calvano.tradingo.view.search

import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.calvano.trading.Utils.AppConfig
import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.QuotesResponse
import calvano.tradingo.view.custom_view.FiraSans_TextView

class GetQuotesObserver(private val activity: SearchActivity): Observer<AuthResponse> {
    override fun onChanged(response: AuthResponse?) {
        // A null response does not equal NOT OK, so it goes on to the parsing branch.
        if(response?.status.equals("NOT OK")) {
            AppConfig.checkSessionForLogout(activity)
            Log.e("UnblockUser", response?.errorMessage.toString())
        }
        else {
            Log.e("QuotesResponse", AppConfig.getJSON_FromEncryptedString(response?.data.toString()).toString())
            val quotesResponse = Gson().fromJson(AppConfig.getJSON_FromEncryptedString(response?.data.toString()).toString(), QuotesResponse::class.java)
            activity.findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<FiraSans_TextView>(R.id.lastTradePrice).setText("${quotesResponse.ltp}", TextView.BufferType.NORMAL)
            activity.quotesPreviousClose = quotesResponse.prvClose
            activity.quotesLTP = quotesResponse.ltp
            activity.quotesPercentChange = quotesResponse.perChange
            var str = ""

            // LTP and previous close are compared as Float. A non-numeric value jumps to the
            // catch, which shows 0.0 in the neutral color. A rise gets lightColor and a "+"
            // prefix, no change gets topBarTextColor and a fall gets sell_color. Only a rise or a
            // fall recolors searchChangeLine.
            try {
                if(activity.quotesLTP.toFloat() > activity.quotesPreviousClose.toFloat()) {
                    activity.findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<FiraSans_TextView>(R.id.lastTradePrice2).setTextColor(activity.resources.getColor(R.color.lightColor))
                    activity.findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<View>(R.id.searchChangeLine).setBackgroundColor(activity.resources.getColor(R.color.lightColor))
                    str = "+"
                }
                else if(activity.quotesLTP.toFloat() == activity.quotesPreviousClose.toFloat())
                    activity.findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<FiraSans_TextView>(R.id.lastTradePrice2).setTextColor(activity.resources.getColor(R.color.topBarTextColor))
                else {
                    activity.findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<FiraSans_TextView>(R.id.lastTradePrice2).setTextColor(activity.resources.getColor(R.color.sell_color))
                    activity.findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<View>(R.id.searchChangeLine).setBackgroundColor(activity.resources.getColor(R.color.sell_color))
                }

                // The difference is formatted to two decimals, and the percent is shown as
                // received. For example, LTP 105.5 and close 100 with percent p give "+5.50 (+p%
                // )". A fall keeps the minus sign from the formatted difference.
                val percentWithSign = activity.quotesPercentChange
                val changeWithSign =
                        String.format("%.2f", activity.quotesLTP.toFloat() - activity.quotesPreviousClose.toFloat())
                activity.findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<FiraSans_TextView>(R.id.lastTradePrice2).setText("$str$changeWithSign ($str$percentWithSign% )")
            } catch (ex: NumberFormatException) {
                activity.findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<FiraSans_TextView>(R.id.lastTradePrice2).setTextColor(activity.resources.getColor(R.color.topBarTextColor))
                activity.findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<FiraSans_TextView>(R.id.lastTradePrice2).setText("0.0")
            }

            // The first space-separated token goes to the date label and the second to the time
            // label. A value without a space throws IndexOutOfBoundsException.
            if(quotesResponse.exchFeedTime != "0") {
                activity.findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<FiraSans_TextView>(R.id.bottomSheetDate).setText(quotesResponse.exchFeedTime.split(" ")[0])
                activity.findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<FiraSans_TextView>(R.id.bottomSheetTime).setText(quotesResponse.exchFeedTime.split(" ")[1])
            }
        }
    }
}
