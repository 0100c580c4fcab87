/*
 * Handles a tap on a gainers row. It reads that row's scrip and builds a JSON request with the
 * user id and the company name shown in the bottom sheet. If the scrip's exchange segment is
 * enabled, it asks the fragment to load quotes, and otherwise it shows a toast.
 */
package calvano.tradingo.view.HomeScreen

import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.calvano.trading.Utils.MyPref

import kotlin.jvm.internal.Ref

import org.json.JSONObject

import calvano.tradingo.R
import calvano.tradingo.model.TopBotScrip
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.custom_view.FiraSans_TextView

internal class WatchlistClickListener(
    private val fragment: Dashboard_Fragment,
    private val gainersList: Ref.ObjectRef<*>,
    private val pos: Ref.IntRef,
    private val title: Ref.ObjectRef<*>,
    private val orderType: String) : View.OnClickListener {
    override fun onClick(view: View?) {
        var myJson = JSONObject()
        val userID = MyPref.getValueFromSharedPrefrence(fragment.activity!!, "userid")

        // The Ref holders are read at click time, so the list and position are whatever they hold
        // then, not what they held when the listener was made. An out-of-range position throws.
        val exchange = (gainersList.element as ArrayList<TopBotScrip>)[pos.element].exch
        val exchSegment = (gainersList.element as ArrayList<TopBotScrip>)[pos.element].token
        val tradingSymbol = (gainersList.element as ArrayList<TopBotScrip>)[pos.element].symbolname

        val tradSymbol = fragment.activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen).findViewById<FiraSans_TextView>(R.id.companyNameHeading).text.toString()


        myJson.put("Exchange", exchange)
        // The "Symbol" key takes the row's token, and the "Token" key takes its symbol name.
        myJson.put("Symbol", exchSegment)
        myJson.put("ExchangeSeg", "")
        myJson.put(
            "Token",
            tradingSymbol
        )
        myJson.put("tradSymbol", tradSymbol)
        myJson.put("uid", userID)

        // The check is a substring match against the stored exchEnabled string.
        if (MyPref.getValueFromSharedPrefrence(
                fragment.activity!!,
                "exchEnabled").contains(
                (gainersList.element as ArrayList<TopBotScrip>)[pos.element].exchSeg.toString())) {

            // These shared AppUtils values are reset before the quote request, so no prefilled
            // price, extra call type or read-only flag carries over from an earlier action.
            AppUtils.isPrefilledPriceMarketDepth = false
            AppUtils.preFilledPrice = "0"
            AppUtils.extraCallType = ""
            AppUtils.isPlaceOrderReadOnly = false


            fragment.getQuotesDetailFromWatchList(
                fragment.activity!!, myJson, orderType, (title.element as TextView?)!!, ""
            )
        } else {
            Toast.makeText(
                fragment.activity!!,
                "Exchange is not enable. Enable exchange for place order",
                Toast.LENGTH_LONG
            ).show()
        }

    }
}
