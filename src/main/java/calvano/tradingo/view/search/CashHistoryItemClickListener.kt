/*
 * Handles a tap on a row of SearchActivity's search-history list by reading that row's values from
 * the activity's parallel history lists at the same position. It then resets the bottom sheet's
 * price and fills its two headings. Finally it branches on the activity's activityAction. Buy and
 * sell start a quote request for an order, selectForBack returns the chosen scrip to the caller,
 * and any other action stores the row in AppUtils and opens a plain quote.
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
 * Keeps the activity so a click can reach its history lists, views and activityAction; the five
 * lists are read with one position, so they must share length and order.
 */
internal class CashHistoryItemClickListener(private val outer: SearchActivity) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        MyPref.getValueFromSharedPrefrence(outer, "userid")
        val exchange = outer.exchNameListHistoryResult[position]
        val scripToken = outer.scripTokenListHistoryResult[position]
        val scripName = outer.scripSymbolListHistoryResult[position]
        val scripSymbol = outer.scripSymbolListHistoryResult[position]
        // Builds the request payload from the row values above, the user id from shared
        // preferences, and an empty ExchangeSeg; every quote branch below passes this same object.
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
            // Shows a dash placeholder price before any request; the same TextView is handed to
            // getQuotesDetailFromSearchActivity in each quote branch.
            lastPrice.text = "--.--"
        } catch (ex: Exception) {
            Log.e("SetValueToException", ex.message)
        }
        if (outer.scripSymbolListHistoryResult.size > position) {
            val bottomsheetview = outer.findViewById<View>(calvano.tradingo.R.id.bottomSheetDialogSearch)
            val tvcompanyNameHeading = bottomsheetview
                    .findViewById<FiraSans_TextView>(calvano.tradingo.R.id.companyNameHeading)
            // Joins symbol and option with a dash, e.g. symbol ABC and option XYZ give ABC-XYZ.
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
            // These four option codes block ordering: the spot-trading error dialog is shown and
            // no quote request is made.
            if (outer.scripOptionListHistoryResult[position] != "UNDCUR" && outer.scripOptionListHistoryResult[position] != "UNDIRC" && outer.scripOptionListHistoryResult[position] != "UNDIRD" && outer.scripOptionListHistoryResult[position] != "UNDIRT") {
                // Resets the shared order-form state in AppUtils before the request so values set
                // by an earlier flow do not carry over: no prefilled price, price "0", no extra
                // call type, editable form.
                AppUtils.isPrefilledPriceMarketDepth = false
                AppUtils.preFilledPrice = "0"
                AppUtils.extraCallType = ""
                AppUtils.isPlaceOrderReadOnly = false
                // S marks the sell side; the buy branch passes B with the same checks and resets.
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
                outer.getQuotesDetailFromSearchActivity(outer, jData, "B", lastPrice)
            } else {
                AppUtils.showErrorDialog(outer, "Spot Trading is not allowed")
            }
        } else if (outer.activityAction == "selectForBack") {
            val intent = Intent()
            // For exchanges other than NSE and BSE the returned scrip is the row's name; for NSE
            // or BSE it is the symbol.
            if (outer.exchNameListHistoryResult[position] != "NSE" && outer.exchNameListHistoryResult[position] != "BSE") {
                intent.putExtra("SelectedScrip", outer.scripNameListHistoryResult[position])
            } else {
                intent.putExtra("SelectedScrip", outer.scripSymbolListHistoryResult[position])
            }
            intent.putExtra("SelectedToken", outer.scripTokenListHistoryResult[position])
            intent.putExtra("SelectedExchange", outer.exchNameListHistoryResult[position])
            // The caller receives scrip, token and exchange with RESULT_OK and this activity
            // closes, so this path makes no quote request.
            outer.setResult(Activity.RESULT_OK, intent)
            outer.finish()
        } else {
            // Any other action opens a plain quote view; the payload and both headings are stored
            // in AppUtils for the market-depth screen to read.
            AppUtils.rootObjectForMarketDepth = jData
            val bottomsheetview = outer.findViewById<View>(calvano.tradingo.R.id.bottomSheetDialogSearch)
            val tvcompanyNameHeading = bottomsheetview
                    .findViewById<FiraSans_TextView>(calvano.tradingo.R.id.companyNameHeading)
            // Reads back the heading set earlier in this same click, so the stored copy matches
            // the tapped row.
            AppUtils.companyNameHeadingMarketDepth = (tvcompanyNameHeading.text as String).toString()
            val bottomsheetview1 = outer.findViewById<View>(calvano.tradingo.R.id.bottomSheetDialogSearch)
            val tvCompanyNameSubHeading = bottomsheetview1
                    .findViewById<FiraSans_TextView>(calvano.tradingo.R.id.companyNameSubHeading)
            AppUtils.companySubHeadingMarketDepth = (tvCompanyNameSubHeading.text as String).toString()
            // NOT marks a quote with no buy or sell side; quotesData then gets the position and
            // all five history lists.
            outer.getQuotesDetailFromSearchActivity(outer, jData, "NOT", lastPrice)
            outer.quotesData(position, outer.scripTokenListHistoryResult,
                    outer.scripNameListHistoryResult, outer.exchNameListHistoryResult,
                    outer.scripSymbolListHistoryResult, outer.scripOptionListHistoryResult)
        }
    }

}
