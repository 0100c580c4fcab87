/*
 * Handles a tap on a search result. It records the pick in history, fills the search bottom
 * sheet's header from the host activity's lists at the tapped position, wires the sheet's buy and
 * sell buttons, and asks the server for the scrip's details. All state lives in the activity
 * reached through parent.parent. Its lists (rowIdList, exchNameList, scripSymbolList,
 * scripTokenList, scripNameList, scripOption) are all indexed by the same position. The detail
 * request is sent encrypted, and the reply is handled asynchronously by ScripDetailCallback, which
 * gets this listener and the position so it can reach the same activity and lists.
 */
package calvano.tradingo.view.search_for_sidebar

import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import org.json.JSONObject
import calvano.tradingo.R
import calvano.tradingo.data.api_end_points.ApiInterface
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.RetrofitConfig
import calvano.tradingo.view.custom_view.FiraSans_TextView

/**
 * Holds no per-item state of its own. Each tap reads what it needs from parent.parent at the given
 * position, so one instance can serve the whole result list.
 */
@SuppressLint("UseCompatLoadingForDrawables")
internal class ItemClickListener(val parent: SearchResponseObserver) :
    AdapterView.OnItemClickListener {
    @SuppressLint("SetTextI18n")
    override fun onItemClick(adapterView: AdapterView<*>?, itemView: View?, position: Int, id: Long) {
        // rowIdList and exchNameList are read here without a size check, so position must be a
        // valid index into both.
        val rowId: String = parent.parent.rowIdList[position].toString()
        val userId: String = MyPref.getValueFromSharedPrefrence(parent.parent, "userid")


        parent.parent.addScriptoHistory(
            userId,
            rowId,
            parent.parent.exchNameList[position].toString()
        )
        // The blur overlay is optional in the layout and is shown only when the current layout
        // contains it.
        if(parent.parent.findViewById<LinearLayout>(R.id.blurlayoutSearch)!=null){
            val view = parent.parent.findViewById<LinearLayout>(R.id.blurlayoutSearch)
            view.visibility=View.VISIBLE
        }
        // The heading joins symbol and option with a dash, so symbol RELIANCE with option EQ gives
        // RELIANCE-EQ. scripOption is read only under the scripSymbolList size check, so it must
        // be at least as long as that list.
        if (parent.parent.scripSymbolList.size > position) {
            val scripDetails: View =
                parent.parent.findViewById<View>(R.id.bottomSheetDialogSearch)
            val tvheader =
                scripDetails.findViewById<FiraSans_TextView>(R.id.companyNameHeading)
            tvheader.setText(
                parent.parent.scripSymbolList[position].toString() + "-" +
                        parent.parent.scripOption[position])
        } else {
            // The heading is cleared rather than left alone, so a previous pick's heading does not
            // remain when this position has no symbol.
            val scripDetails: View =
                parent.parent.findViewById<View>(R.id.bottomSheetDialogSearch)
            val tvheader =
                scripDetails.findViewById<FiraSans_TextView>(R.id.companyNameHeading)
            tvheader.setText("")
        }
        // The subheading follows the same rule from scripNameList: the name if the list reaches
        // this position, otherwise empty text.
        if (parent.parent.scripNameList.size > position) {
            val scripDetails: View =
                parent.parent.findViewById<View>(R.id.bottomSheetDialogSearch)
            val tvheader =
                scripDetails.findViewById<FiraSans_TextView>(R.id.companyNameSubHeading)
            tvheader.setText(parent.parent.scripNameList[position])
        } else {
            val scripDetails: View =
                parent.parent.findViewById<View>(R.id.bottomSheetDialogSearch)
            val tvheader =
                scripDetails.findViewById<FiraSans_TextView>(R.id.companyNameSubHeading)
            tvheader.setText("")
        }
        val bottomSheetDialogSub = parent.parent.findViewById<View>(R.id.bottomSheetDialogSearch)
        val lastTradePrice =
            bottomSheetDialogSub.findViewById<View>(calvano.tradingo.justrade.R.id.lastTradePrice) as TextView
        try {
            // The price starts as a placeholder. This same TextView is handed to
            // getQuotesDetailFromSearchActivity by the buy and sell handlers below.
            lastTradePrice.setText("Rs. --.--".toString())
        } catch (e: Exception) {
            Log.e("SetValueToException", e.message.toString())
        }
        // Collapsing on every pick resets the sheet whatever state an earlier pick left it in.
        // When the behavior has not been set up, this step is skipped.
        if(parent.parent.bottomSheetBehavior!=null) {
            parent.parent.bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        val buyButtonForSearch =
            parent.parent.findViewById<View>(R.id.bottomSheetDialogSearch)
                .findViewById<View>(R.id.buyButtonForSearch) as TextView
        val btnSell =
            parent.parent.findViewById<View>(R.id.bottomSheetDialogSearch)
                .findViewById<View>(R.id.sellButtonForSearch) as TextView
        // setOnClickListener replaces the listener installed by an earlier tap, so the buttons act
        // on the position captured by the most recent tap.
        buyButtonForSearch.setOnClickListener(object : View.OnClickListener {
            @SuppressLint("SetTextI18n")
            override fun onClick(v: View?) {
                val userId: String = MyPref.getValueFromSharedPrefrence(parent.parent, "userid")
                val placeOrderParameterJSON = JSONObject()
                placeOrderParameterJSON.put(
                    "Exchange",
                    parent.parent.exchNameList[position].toString()
                )
                placeOrderParameterJSON.put(
                    "Symbol",
                    parent.parent.scripTokenList[position].toString()
                )
                placeOrderParameterJSON.put("ExchangeSeg", "")
                placeOrderParameterJSON.put(
                    "Token",
                    parent.parent.scripSymbolList[position].toString()
                )
                placeOrderParameterJSON.put(
                    "tradSymbol",
                    parent.parent.scripSymbolList[position].toString()
                )
                placeOrderParameterJSON.put(
                    "uid",
                    MyPref.getValueFromSharedPrefrence(parent.parent, "userid")
                )
                // The order matters here. isPrefilledPriceMarketDepth is cleared first and then
                // copied into isPlaceOrderReadOnly, so both are false, with a zero prefilled price
                // and no extra call type, when getQuotesDetailFromSearchActivity is invoked.
                AppUtils.isPrefilledPriceMarketDepth = false
                AppUtils.preFilledPrice = "0"
                AppUtils.extraCallType = ""
                AppUtils.isPlaceOrderReadOnly = AppUtils.isPrefilledPriceMarketDepth
                // B marks the request as a buy. The sell handler builds the same JSON and passes
                // S.
                parent.parent.getQuotesDetailFromSearchActivity(
                    parent.parent,
                    placeOrderParameterJSON,
                    "B",
                    lastTradePrice
                )



            }
        })
        // Mirrors the buy handler, with the same parameters and AppUtils reset; only the side flag
        // passed to the quote call differs.
        btnSell.setOnClickListener(object : View.OnClickListener {
            @SuppressLint("SetTextI18n")
            override fun onClick(v: View?) {
                val userId: String = MyPref.getValueFromSharedPrefrence(parent.parent, "userid")
                val placeOrderParameterJSON = JSONObject()
                placeOrderParameterJSON.put(
                    "Exchange",
                    parent.parent.exchNameList[position].toString()
                )
                placeOrderParameterJSON.put(
                    "Symbol",
                    parent.parent.scripTokenList[position].toString()
                )
                placeOrderParameterJSON.put("ExchangeSeg", "")
                placeOrderParameterJSON.put(
                    "Token",
                    parent.parent.scripSymbolList[position].toString()
                )
                placeOrderParameterJSON.put(
                    "tradSymbol",
                    parent.parent.scripSymbolList[position].toString()
                )
                placeOrderParameterJSON.put(
                    "uid",
                    MyPref.getValueFromSharedPrefrence(parent.parent, "userid")
                )
                AppUtils.isPrefilledPriceMarketDepth = false
                AppUtils.preFilledPrice = "0"
                AppUtils.extraCallType = ""
                AppUtils.isPlaceOrderReadOnly = AppUtils.isPrefilledPriceMarketDepth

                parent.parent.getQuotesDetailFromSearchActivity(
                    parent.parent,
                    placeOrderParameterJSON,
                    "S",
                    lastTradePrice
                )
            }
        })
        // Builds the detail request parameters: the exchange at this position, or NSE when
        // exchNameList has no entry there, plus the search text and user id.
        val exchangeParameterJSON = JSONObject()
        if (parent.parent.exchNameList.size > position) {
            exchangeParameterJSON.put("Exchange", parent.parent.exchNameList[position].toString())
        } else {
            exchangeParameterJSON.put("Exchange", "NSE")
        }
        MyPref.getValueFromSharedPrefrence(parent.parent, "userid")

        // SearchFor is read from the search box at tap time, so any edits made after the results
        // appeared are included.
        exchangeParameterJSON.put("SearchFor", parent.parent.findViewById<AppCompatEditText>(R.id.searchTextBox).getText().toString())
        exchangeParameterJSON.put("Group", "")
        exchangeParameterJSON.put(
            "uid",
            MyPref.getValueFromSharedPrefrence(parent.parent, "userid")
        )
        Log.e("DetailObject", exchangeParameterJSON.toString())
        val gson = Gson()

            // The access token from shared preferences configures the Retrofit client that sends
            // scripDetail.
            val token: String = MyPref.getValueFromSharedPrefrence(parent.parent, "access_token")
            val apiService =
                RetrofitConfig.getRetrofitWithAccessToken(token, parent.parent)
                    .create(ApiInterface::class.java)
            // The whole JSON string is encrypted with AppConfig.ENCRYPTION_KEY. After the replace
            // calls, that single string is the only scripDetail argument.
            val app1: String =
                AesKotlin.encrypt(
                    exchangeParameterJSON.toString(),
                    AppConfig.ENCRYPTION_KEY
                )
            val Strjson: String = app1.replace("[\n]", "")
            Log.e("App1>>>>", Strjson.toString())
            val Strjson1: String = app1.replace("[\n]", "")
            // enqueue returns at once, and the reply goes to ScripDetailCallback. It receives this
            // listener and position so it can match the returned Symbol against
            // scripTokenList[position].
            apiService.scripDetail(Strjson1.toString()).enqueue(
                ScripDetailCallback(
                    this,
                    position
                )
            )
        }

}
