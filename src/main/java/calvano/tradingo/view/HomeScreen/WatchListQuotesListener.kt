/*
 * Requests quotes for the watchlist row at pos through AppConfig. Only the symbol argument varies:
 * NSE rows pass symbolname, while BSE and every other exchange pass tradSym, each along with the
 * row's exchange and token.
 */
package calvano.tradingo.view.HomeScreen

import android.content.Context
import android.view.View
import com.calvano.trading.Utils.AppConfig
import kotlin.jvm.internal.Ref

class WatchListQuotesListener(private val fragment: Dashboard_Fragment, private val pos: Ref.IntRef) : View.OnClickListener {
    override fun onClick(v: View) {
        // The string == comparison accepts null, so a row with a null exchange falls to the last
        // branch. For example, "BSE" and "MCX" both send tradSym.
        if (fragment.watchListDataList[pos.element].exchange == "NSE") {
            AppConfig.getWatchListFromQuotes(
                fragment.activity as Context,
                fragment.watchListDataList[pos.element].symbolname, fragment.watchListDataList[pos.element].exchange,
                fragment.watchListDataList[pos.element].token)

        } else if (fragment.watchListDataList[pos.element].exchange == "BSE") {
            // This call matches the else branch exactly.
            AppConfig.getWatchListFromQuotes(
                fragment.activity as Context,
                fragment.watchListDataList[pos.element].tradSym, fragment.watchListDataList[pos.element].exchange,
                fragment.watchListDataList[pos.element].token)

        } else {
            AppConfig.getWatchListFromQuotes(
                fragment.activity as Context,
                fragment.watchListDataList[pos.element].tradSym, fragment.watchListDataList[pos.element].exchange,
                fragment.watchListDataList[pos.element].token)

        }
    }
}
