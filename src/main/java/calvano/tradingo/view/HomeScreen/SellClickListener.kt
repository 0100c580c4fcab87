/*
 * Handles a sell tap on a watchlist row, mirroring the buy path. Fields of row pos in
 * watchListDataList, the company heading from the bottom sheet and the stored user id form a
 * JSONObject. It is passed to getQuotesDetailFromWatchList with side "S", but only when the row's
 * exchSeg appears in the exchEnabled preference.
 */
package calvano.tradingo.view.HomeScreen

import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.calvano.trading.Utils.MyPref

import org.json.JSONObject

import calvano.tradingo.R
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.custom_view.FiraSans_TextView

internal class SellClickListener(
    private val fragment: Dashboard_Fragment,
    private val pos: Int,
    private val title: Any?
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val uid = MyPref.getValueFromSharedPrefrence(fragment.activity!!, "userid")
        val exchange = fragment.watchListDataList[pos].exchange.toString()
        val token = fragment.watchListDataList[pos].token.toString()
        val symbolName = fragment.watchListDataList[pos].symbolname.toString()
        var companyName = ""
        // The bottom sheet must exist in the activity's view tree; its heading text is sent as
        // tradSymbol.
        val layout = fragment.activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
        val tradSymbol: FiraSans_TextView = layout.findViewById(R.id.companyNameHeading)
        companyName = tradSymbol.getText().toString()

        val intent = JSONObject()
        intent.put("Exchange", exchange)
        intent.put("Symbol", token)
        intent.put("ExchangeSeg", "")
        intent.put("Token", symbolName)
        intent.put("tradSymbol", companyName)
        intent.put("uid", uid)
        var isExchangeEnable = false

        // Containment is a substring match on the preference text, and a null preference throws
        // through !!.
        if (MyPref.getValueFromSharedPrefrence(fragment.activity!!, "exchEnabled")!!.contains(fragment.watchListDataList[pos].exchSeg.toString())) {
            isExchangeEnable = true
        }

        if (isExchangeEnable) {
            // Shared AppUtils order fields are cleared first, so this call starts with price "0",
            // no market-depth prefill and a non-read-only order.
            AppUtils.isPrefilledPriceMarketDepth = false
            AppUtils.preFilledPrice = "0"
            AppUtils.extraCallType = ""
            AppUtils.isPlaceOrderReadOnly = false
            fragment.getQuotesDetailFromWatchList(fragment.activity!!, intent, "S", title as TextView?, "")
        } else {
            Toast.makeText(fragment.activity!!, "Exchange is not enable. Enable exchange for place order", Toast.LENGTH_LONG).show()
        }
    }
}
