package calvano.tradingo.view.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import com.priverel.android.Chart
import java.security.NoSuchAlgorithmException
import org.json.JSONObject
import calvano.tradingo.Interface.SearchItemClickListner
import calvano.tradingo.Interface.ShowFeedData
import calvano.tradingo.Interface.get_listview
import calvano.tradingo.R
import calvano.tradingo.model.QuotesValues
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.WebsocketClient
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.custom_view.FontAwesoneLEft_TextView

/**
 * Search screen that, for a picked scrip, fills the quote bottom sheet, wires its buy, sell, chart
 * and watchlist actions, and starts the live feed.
 */
class SearchActivity : AppCompatActivity(), SearchItemClickListner, ShowFeedData,
    get_listview {


    // For Showing and hiding BottomSheetPopUp
    var bottomSheetBehavior: BottomSheetBehavior<*>? = null

    private var selectedSymbol: String = ""
    private var selectedExchange: String = ""

    private var scripTokenForFeedFileter: String = ""

    /**
     * Shared across all instances, so whatever one screen stores here stays visible to every
     * other.
     */
    companion object {
        var checkStatusBoolean = booleanArrayOf()
        var quotesValueArrayListSearch: ArrayList<QuotesValues> = ArrayList()
    }


    /**
     * The five lists are parallel and all indexed by position. The header lines fall back to empty
     * text when a list is too short, but the later steps and the click handlers read
     * scripSymbolList, exchNameList and scripTokenList at position directly, so those entries must
     * exist.
     */
    @Throws(InterruptedException::class, NoSuchAlgorithmException::class)
    fun quotesData(
        position: Int,
        scripSymbolList: ArrayList<String>,
        scripNameList: ArrayList<String>,
        exchNameList: ArrayList<String>,
        scripTokenList: ArrayList<String>,
        scripOptionList: ArrayList<String>
    ) {
        // The blur overlay is shown only when the current layout has it.
        if (findViewById<LinearLayout>(R.id.blurlayoutSearch) != null) {
            findViewById<LinearLayout>(R.id.blurlayoutSearch).visibility = View.VISIBLE
        }
        if (scripSymbolList.size > position) {
            findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<FiraSans_TextView>(R.id.companyNameHeading).text = scripTokenList[position] + "-" + scripOptionList[position]
        } else {
            findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<FiraSans_TextView>(R.id.companyNameHeading).text = ""
        }
        if (scripNameList.size > position) {
            findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text = scripNameList[position]
        } else {
            findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text = ""
        }
        if (exchNameList.size > position) {
            findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<FiraSans_TextView>(R.id.companyNameHeadingExchange).text = exchNameList[position]
        } else {
            findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<FiraSans_TextView>(R.id.companyNameHeadingExchange).text = ""
        }

        var lastTradePrice = findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<View>(calvano.tradingo.justrade.R.id.lastTradePrice) as TextView

        try {
            // Placeholder until the feed delivers a price for this scrip.
            lastTradePrice.text = "--.--"
        } catch (t: Exception) {
            Log.e("SetValueToException", t.message)
        }


        hideKeyboard()
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        // Orders opened from search start with a price of "0" rather than a market-depth price.
        val preFillOrderPrice = "0"

        //buy button
        var buy_btnSearch = findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<View>(R.id.buyButtonForSearch) as TextView
        var sellbtnSearch = findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<View>(R.id.sellButtonForSearch) as TextView
        buy_btnSearch.setOnClickListener {
            // These four option codes are refused with a dialog, and no order screen is opened.
            if (scripOptionList.get(position).equals("UNDCUR") || scripOptionList.get(position).equals("UNDIRC") ||
                scripOptionList.get(position).equals("UNDIRD") || scripOptionList.get(position).equals("UNDIRT")
            ) {
                AppUtils.showErrorDialog(this@SearchActivity, "Spot Trading is not allowed")
            } else {
                val uid = MyPref.getValueFromSharedPrefrence(this@SearchActivity, "userid")
                val strScripExc = exchNameList.get(position)
                val strScrips = scripSymbolList.get(position)
                val strScripToken = scripTokenList.get(position)
                val InstrumentTradSymbol = scripTokenList.get(position)
                val instrumentsNew = JSONObject()
                instrumentsNew.put("Exchange", strScripExc)
                instrumentsNew.put("Symbol", strScrips)
                instrumentsNew.put("ExchangeSeg", "")
                instrumentsNew.put("Token", strScripToken)
                instrumentsNew.put("tradSymbol", InstrumentTradSymbol)
                instrumentsNew.put("uid", uid)

                // These are process-wide settings, so they are reset here; otherwise values left
                // by another screen would carry into this order.
                AppUtils.isPrefilledPriceMarketDepth = false
                AppUtils.preFilledPrice = preFillOrderPrice
                AppUtils.extraCallType = ""
                AppUtils.isPlaceOrderReadOnly = false
                // "B" opens a buy order; the sell handler passes "S".
                getQuotesDetailFromSearchActivity(this@SearchActivity, instrumentsNew, "B", lastTradePrice!!)// Pass This For Order
            }
        }

        sellbtnSearch.setOnClickListener {
            if (scripOptionList.get(position).equals("UNDCUR") || scripOptionList.get(position).equals("UNDIRC") ||
                scripOptionList.get(position).equals("UNDIRD") || scripOptionList.get(position).equals("UNDIRT")
            ) {
                AppUtils.showErrorDialog(this@SearchActivity, "Spot Trading is not allowed")
            } else {

                val uid = MyPref.getValueFromSharedPrefrence(this@SearchActivity, "userid")
                val strScripExc = exchNameList.get(position)
                val strScrips = scripSymbolList.get(position)
                val strScripToken = scripTokenList.get(position)
                val InstrumentTradSymbol = scripTokenList.get(position)
                val instrumentsNew = JSONObject()
                instrumentsNew.put("Exchange", strScripExc)
                instrumentsNew.put("Symbol", strScrips)
                instrumentsNew.put("ExchangeSeg", "")
                instrumentsNew.put("Token", strScripToken)
                instrumentsNew.put("tradSymbol", InstrumentTradSymbol)
                instrumentsNew.put("uid", uid)

                AppUtils.isPrefilledPriceMarketDepth = false
                AppUtils.preFilledPrice = preFillOrderPrice
                AppUtils.extraCallType = ""
                AppUtils.isPlaceOrderReadOnly = false
                getQuotesDetailFromSearchActivity(this@SearchActivity, instrumentsNew, "S", lastTradePrice!!)
                // Pass This For Order
            }
        }


        scripTokenForFeedFileter = scripSymbolList[position]
        // Quotes from the previously selected scrip are dropped before the new feed subscription
        // fills the shared list.
        quotesValueArrayListSearch.clear()
        scripTokenForFeedFileter = scripSymbolList.get(position)
        hideKeyboard()
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        val vpPagerSearch = findViewById<View>(R.id.vpPager) as ViewPager
        // A three-page adapter for the selected exchange and symbol, linked to the bottom-sheet
        // tab layout.
        val adapterViewPagerSearch = WatchListBottomSheetAdapterForValue(supportFragmentManager, 3, findViewById<TabLayout>(R.id.tab_layoutBottomSheet), MyPref.getValueFromSharedPrefrence(this@SearchActivity, "userid"), exchNameList.get(position), scripSymbolList.get(position))
        vpPagerSearch.adapter = adapterViewPagerSearch

        findViewById<TabLayout>(R.id.tab_layoutBottomSheet).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Keeps the pager on the page whose tab was tapped.
                findViewById<ViewPager>(R.id.vpPager).currentItem = tab!!.position
                Log.e("SelectedItem", tab.position.toString())
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        findViewById<TabLayout>(R.id.tab_layoutBottomSheet).setupWithViewPager(findViewById<View>(R.id.vpPager) as ViewPager)


        // Feed key in the form "<segment>|<symbol>", where the segment comes from the exchange
        // name. For example, symbol "123" on an exchange mapped to segment "X" gives "X|123".
        val mStrParam: String = AppUtils.getExchangeSegmenteByExchangeName(exchNameList.get(position)) + "|" + scripSymbolList.get(position)
        scripTokenForFeedFileter = scripSymbolList[position]
        Log.e("ScripData1", mStrParam)

        // Subscribes using the session id and user id saved in preferences.
        WebsocketClient.connect_to_server(
            this, mStrParam, MyPref.getValueFromSharedPrefrence(this, "userSessionId"), MyPref.getValueFromSharedPrefrence(this, "userid")
        )

        findViewById<FontAwesoneLEft_TextView>(R.id.showChart).setOnClickListener {
            // The sheet is hidden before the chart opens, so it is not left expanded behind it.
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
            val i = Intent(this@SearchActivity, Chart::class.java);
            i.putExtra("exchange", exchNameList.get(position))
            i.putExtra("scripSymbol", scripSymbolList.get(position))
            i.putExtra("scripToken", scripTokenList.get(position))
            startActivity(i);
        }

        var addtowatchlist = findViewById<View>(R.id.addToWatchlistQuotesWatchlist) as ImageView
        addtowatchlist.setOnClickListener {
            // NSE and BSE pass the token as the first argument; every other exchange passes the
            // scrip name instead.
            if (exchNameList.get(position) == ("NSE")) {
                AppConfig.getWatchListFromQuotes(this@SearchActivity, scripTokenList.get(position).toString(), exchNameList.get(position).toString(),
                    scripSymbolList.get(position).toString())

            } else if (exchNameList.get(position) == ("BSE")) {
                AppConfig.getWatchListFromQuotes(this@SearchActivity, scripTokenList.get(position).toString(), exchNameList.get(position).toString(),
                    scripSymbolList.get(position).toString())
            } else {
                AppConfig.getWatchListFromQuotes(this@SearchActivity, scripNameList.get(position).toString(), exchNameList.get(position).toString(),
                    scripSymbolList.get(position).toString())
            }
        }

        // Only layouts that also contain the second sheet get these two fields updated.
        if (findViewById<View>(R.id.bottomSheetDialog) != null) {
            findViewById<View>(R.id.bottomSheetDialog).findViewById<FiraSans_TextView>(R.id.companyNameHeading).text = selectedSymbol
            findViewById<View>(R.id.bottomSheetDialog).findViewById<FiraSans_TextView>(R.id.companyNameHeadingExchange).text = selectedExchange
        }
    }

    /**
     * Appends as many zeros as DecimalPrecision states, from "1" to "9". For example, ("1", "2")
     * gives "100". Any other value returns Multiplier unchanged.
     */
    fun setUpZeros(Multiplier: String, DecimalPrecision: String): String {
        var mystring = Multiplier
        Log.e("Multiplier", Multiplier)
        Log.e("DecimalPrecision", DecimalPrecision)
        if (DecimalPrecision.equals("1")) {
            mystring += "0"
        } else if (DecimalPrecision.equals("2")) {
            mystring += "00"
        } else if (DecimalPrecision.equals("3")) {
            mystring += "000"
        } else if (DecimalPrecision.equals("4")) {
            mystring += "0000"
        } else if (DecimalPrecision.equals("5")) {
            mystring += "00000"
        } else if (DecimalPrecision.equals("6")) {
            mystring += "000000"
        } else if (DecimalPrecision.equals("7")) {
            mystring += "0000000"
        } else if (DecimalPrecision.equals("8")) {
            mystring += "00000000"
        } else if (DecimalPrecision.equals("9")) {
            mystring += "000000000"
        }

        return mystring
    }

    fun Context.hideKeyboard(view: View) {
        val inputMethodManager = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flags 0 means hiding is not limited to an implicit or non-forced keyboard.
        inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Hides the keyboard using this fragment's view  */
    fun Fragment.hideKeyboard() {
        view?.let { activity?.hideKeyboard(it) }
    }

    /** Finds the focused view and hides the keyboard  */
    fun Activity.hideKeyboard() {
        // A new View is used when nothing has focus, so the call works without a null check.
        hideKeyboard(currentFocus ?: View(this))
    }


}
