/*
 * Mirrors CashHistoryItemClickListener step for step for taps on the history list. It reads one
 * row from SearchActivity's parallel lists and clears the bottom sheet's price. It sets the
 * symbol-option heading and the name subheading. It then acts on activityAction: a buy or sell
 * quote request, a RESULT_OK return to the caller, or a plain quote with market-depth data stored
 * in AppUtils.
 */
package calvano.tradingo.view.search

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import com.calvano.trading.Utils.MyPref
import org.json.JSONObject
import calvano.tradingo.justrade.R
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.custom_view.FiraSans_TextView

/**
 * Reads everything through the outer activity; all five history lists are indexed by the clicked
 * position, so they must stay aligned row for row.
 */
internal class FuturesHistoryItemClickListener(private val outer: SearchActivity) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        MyPref.getValueFromSharedPrefrence(outer, "userid")
        val exchange = outer.exchNameListHistoryResult[position]
        val scripToken = outer.scripTokenListHistoryResult[position]
        val scripName = outer.scripSymbolListHistoryResult[position]
        val scripSymbol = outer.scripSymbolListHistoryResult[position]
        // Collects exchange, token, symbol, user id from shared preferences and option into the
        // JSON sent with each quote request, with ExchangeSeg left empty.
        val jData = JSONObject()
        jData.put("Exchange", exchange)
        jData.put("Symbol", scripToken)
        jData.put("ExchangeSeg", "")
        jData.put("Token", scripName)
        jData.put("tradSymbol", scripSymbol)
        jData.put("uid", MyPref.getValueFromSharedPrefrence(outer, "userid"))
        jData.put("scripOption", outer.scripOptionListHistoryResult[position])
        val bottomsheetview = outer.findViewById<View>(calvano.tradingo.R.id.bottomSheetDialogSearch)
        val lastPrice = bottomsheetview.findViewById<TextView>(R.id.lastTradePrice)
        try {
            // Sets the dash placeholder price; this TextView is passed on to the quote call.
            lastPrice.text = "--.--"
        } catch (ex: java.lang.Exception) {
            Log.e("SetValueToException", ex.message)
        }
        if (outer.scripSymbolListHistoryResult.size > position) {
            val bottomsheetview = outer.findViewById<View>(calvano.tradingo.R.id.bottomSheetDialogSearch)
            val tvcompanyNameHeading = bottomsheetview
                    .findViewById<FiraSans_TextView>(calvano.tradingo.R.id.companyNameHeading)
            // Heading is symbol, a dash, then option: symbol ABC with option XYZ shows ABC-XYZ.
            tvcompanyNameHeading.text = outer.scripSymbolListHistoryResult[position] + "-" + outer.scripOptionListHistoryResult[position]
        } else {
            val bottomsheetview = outer.findViewById<View>(calvano.tradingo.R.id.bottomSheetDialogSearch)
            val tvcompanyNameHeading = bottomsheetview
                    .findViewById<FiraSans_TextView>(calvano.tradingo.R.id.companyNameHeading)
            tvcompanyNameHeading.text = ""
        }
        if (outer.scripNameListHistoryResult.size > position) {
            val bottomsheetview = outer.findViewById<View>(calvano.tradingo.R.id.bottomSheetDialogSearch)
            val tvCompanyNameSubHeading = bottomsheetview
                    .findViewById<FiraSans_TextView>(calvano.tradingo.R.id.companyNameSubHeading)
            tvCompanyNameSubHeading.text = outer.scripNameListHistoryResult[position]
        } else {
            val bottomsheetview = outer.findViewById<View>(calvano.tradingo.R.id.bottomSheetDialogSearch)
            val tvCompanyNameSubHeading = bottomsheetview
                    .findViewById<FiraSans_TextView>(calvano.tradingo.R.id.companyNameSubHeading)
            tvCompanyNameSubHeading.text = ""
        }
        if (outer.activityAction == "sell") {
            // Rows whose option is one of these four codes get the spot-trading error instead of
            // an order quote.
            if (outer.scripOptionListHistoryResult[position] != "UNDCUR" && outer.scripOptionListHistoryResult[position] != "UNDIRC" && outer.scripOptionListHistoryResult[position] != "UNDIRD" && outer.scripOptionListHistoryResult[position] != "UNDIRT") {
                // Clears AppUtils order-form flags so a prefilled price, extra call type or
                // read-only mode from another flow does not apply here; the price starts at "0".
                AppUtils.isPrefilledPriceMarketDepth = false
                AppUtils.preFilledPrice = "0"
                AppUtils.extraCallType = ""
                AppUtils.isPlaceOrderReadOnly = false
                // Requests a quote for the sell side, marked S.
                outer.getQuotesDetailFromSearchActivity(outer, jData, "S", lastPrice)
            } else {
                AppUtils.showErrorDialog(outer, "Spot Trading is not allowed")
            }
        } else if (outer.activityAction == "buy") {
            if (outer.scripOptionListHistoryResult[position] != "UNDCUR" && outer.scripOptionListHistoryResult[position] != "UNDIRC" && outer.scripOptionListHistoryResult[position] != "UNDIRD" && outer.scripOptionListHistoryResult[position] != "UNDIRT") {
                AppUtils.isPrefilledPriceMarketDepth = false
                AppUtils.preFilledPrice = "0"
                AppUtils.extraCallType = ""
                AppUtils.isPlaceOrderReadOnly = false
                // Requests a quote for the buy side, marked B, after the same option check and
                // resets as sell.
                outer.getQuotesDetailFromSearchActivity(outer, jData, "B", lastPrice)
            } else {
                AppUtils.showErrorDialog(outer, "Spot Trading is not allowed")
            }
        } else if (outer.activityAction == "selectForBack") {
            val intent = Intent()
            // Rows outside NSE and BSE return their name as the selected scrip; NSE and BSE rows
            // return their symbol.
            if (outer.exchNameListHistoryResult[position] != "NSE" && outer.exchNameListHistoryResult[position] != "BSE") {
                intent.putExtra("SelectedScrip", outer.scripNameListHistoryResult[position])
            } else {
                intent.putExtra("SelectedScrip", outer.scripSymbolListHistoryResult[position])
            }
            intent.putExtra("SelectedToken", outer.scripTokenListHistoryResult[position])
            intent.putExtra("SelectedExchange", outer.exchNameListHistoryResult[position])
            // Returns the selection with RESULT_OK and finishes, with no quote request on this
            // path.
            outer.setResult(Activity.RESULT_OK, intent)
            outer.finish()
        } else {
            // Stores the payload in AppUtils so the market-depth screen can rebuild the request.
            AppUtils.rootObjectForMarketDepth = jData
            val bottomsheetview = outer.findViewById<View>(calvano.tradingo.R.id.bottomSheetDialogSearch)
            val tvcompanyNameHeading = bottomsheetview
                    .findViewById<FiraSans_TextView>(calvano.tradingo.R.id.companyNameHeading)
            // Copies the heading just set above, so it reflects this row.
            AppUtils.companyNameHeadingMarketDepth = (tvcompanyNameHeading.text as String).toString()
            val bottomsheetview1 = outer.findViewById<View>(calvano.tradingo.R.id.bottomSheetDialogSearch)
            val tvCompanyNameSubHeading = bottomsheetview1
                    .findViewById<FiraSans_TextView>(calvano.tradingo.R.id.companyNameSubHeading)
            AppUtils.companySubHeadingMarketDepth = (tvCompanyNameSubHeading.text as String).toString()
            // Quote with no order side (NOT), followed by quotesData with the clicked position and
            // every history list.
            outer.getQuotesDetailFromSearchActivity(outer, jData, "NOT", lastPrice)
            outer.quotesData(position, outer.scripTokenListHistoryResult,
                    outer.scripNameListHistoryResult, outer.exchNameListHistoryResult,
                    outer.scripSymbolListHistoryResult, outer.scripOptionListHistoryResult)
        }
    }

}
