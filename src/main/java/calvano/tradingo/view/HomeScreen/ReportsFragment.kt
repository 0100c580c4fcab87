/*
 * Builds a reports dashboard in a fragment: equity and commodity trading limits, order counts by
 * status, day and net position profit or loss, and shortcuts to other screens. Once the activity
 * is created, updateUI copies account values from shared preferences into fields, obtains the
 * fragment-scoped view models and, when a connection is available, starts the limit, order,
 * holding and position requests; pull-to-refresh repeats the same requests. Each request returns
 * LiveData, and its observer decrypts the payload, parses it with org.json and writes totals into
 * views reached through requireView(). Three methods parse position books the same way, and all
 * three clear and refill the shared positionValList and scripTokesListPositon. A broadcast
 * receiver is registered in onActivityCreated and unregistered in onDestroyView, so those two
 * callbacks have to stay paired.
 */
package calvano.tradingo.view.HomeScreen

import android.app.Activity.RESULT_OK
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.gson.Gson
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref

import kotlinx.android.synthetic.main.fragment_reports.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.HoldingVal
import calvano.tradingo.model.PositionVal
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.dashboard.dashboard
import calvano.tradingo.view.forgot_client_code.webViewActivity
import calvano.tradingo.view.fund_transfer.fund_transfer
import calvano.tradingo.view.holdinglist.holdinglistactivity
import calvano.tradingo.view.market.HomeActivity
import calvano.tradingo.view.market.limitsDetails
import calvano.tradingo.view.market.market_price
import calvano.tradingo.view.orderbook.orderbook
import calvano.tradingo.view.watchlist.WatchList
import calvano.tradingo.viewmodel.HoldingListViewModel
import calvano.tradingo.viewmodel.LimitViewModel
import calvano.tradingo.viewmodel.OrderBookViewModel
import calvano.tradingo.viewmodel.PositionActivityViewModel
import calvano.tradingo.viewmodel.RecommendationViewModel
import calvano.tradingo.viewmodel.TokenViewModel

/**
 * Holds view model references, order counters, position lists and account fields that the request
 * methods fill in. Nearly every method reaches its widgets through requireView(), which throws
 * IllegalStateException when no view is attached, so these methods are meant to run only while the
 * fragment's view exists.
 */
class ReportsFragment : Fragment() {

    /**
     * limitViewModel, tokenViewModel, positionActivityViewModel, orderBookViewModel and
     * holdingViewModel are lateinit and are assigned in updateUI; any request method that runs
     * before that throws UninitializedPropertyAccessException when it touches one of them.
     */
    private lateinit var limitViewModel: LimitViewModel
    private lateinit var tokenViewModel: TokenViewModel
    lateinit var recommendationViewModel: RecommendationViewModel
    private lateinit var positionActivityViewModel: PositionActivityViewModel
    lateinit var orderBookViewModel: OrderBookViewModel
    lateinit var holdingViewModel: HoldingListViewModel

    /**
     * These counters are reset to zero and recomputed by updateOrderBook on every order-book
     * response. todaysTotalOrder is the sum of the other three counters, not the number of rows
     * received.
     */
    var todaysTotalOrder = 0
    var todaysExecutedOrder = 0
    var todaysPendingOrder = 0
    var todaysRejectedOrder = 0

    val holdingValList = ArrayList<HoldingVal>()
    /**
     * Rebuilt from scratch by every position response, DAY or NET. Because both books clear and
     * refill it, after a refresh it holds the rows of whichever response was delivered last.
     */
    val positionValList = ArrayList<PositionVal>()

    var scripTokesList = ArrayList<String>()
    /**
     * Gets the Token of every row whose stat is not Not_Ok, and this happens before the quantity
     * filters, so it can hold more entries than positionValList. The DAY and NET parsing share it
     * in the same way as positionValList.
     */
    var scripTokesListPositon = ArrayList<String>()

    var netListHolding = ArrayList<Double>()
    var pnlListHolding = ArrayList<Double>()

    /**
     * Built once per fragment instance and given this fragment. The same object is registered in
     * onActivityCreated and unregistered in onDestroyView; unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not currently registered.
     */
    private val getLiveFeedService = ReportsLiveFeedReceiver(this)


    var typeForPositionBook = "DAY"

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflates without attaching to container, because the fragment manager adds the returned
        // view itself. All listeners and requests are wired later, in onActivityCreated, once the
        // view exists.
        return inflater.inflate(R.layout.fragment_reports, container, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on request code 7032 with RESULT_OK while the reports screen is visible. It
        // jumps the scroll view to the top and, in a posted runnable, scrolls fully up and clears
        // FLAG_NOT_TOUCHABLE, which onActivityCreated may have set.
        if (requestCode == 7032) {
            if (resultCode == RESULT_OK) {
                if (HomeActivity.isReportVisible()) {
                    requireView().reportScrollView.scrollTo(0, 0);
                    // post queues the runnable on the view's message queue, so fullScroll runs
                    // after the pending layout work and uses measured child heights. Touches come
                    // back in the same runnable, so the window accepts input only after the scroll
                    // has happened.
                    requireView().reportScrollView.post(Runnable {
                        requireView().reportScrollView.fullScroll(View.FOCUS_UP)
                        activity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    })

                }
            }

        }
    }

    /**
     * Runs once the host activity is created and the view exists. In order, it sets or clears
     * touch blocking, queues updateUI, wires pull-to-refresh and registers the broadcast receiver
     * on the activity.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (HomeActivity.isReportVisible()) {
            Log.e("ReportsShowCaseOpened", MyPref.getValueFromSharedPrefrence(activity!!, "ReportsShowCaseOpened").toString())

            // When nothing non-empty is stored under ReportsShowCaseOpened, the whole window
            // ignores touches through FLAG_NOT_TOUCHABLE, and the onActivityResult path for code
            // 7032 clears it again. When a value is stored, touches are re-enabled right here.
            if (MyPref.getValueFromSharedPrefrence(activity!!, "ReportsShowCaseOpened").equals("")) {
                activity!!.window.setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            } else {
                activity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }
        // isAdded skips the work for a fragment that is not attached. updateUI changes views, so
        // it runs on Dispatchers.Main; launching from the main thread queues it instead of running
        // it inline, so the refresh listener and the receiver below are set up before updateUI
        // runs.
        if (isAdded) {
            GlobalScope.launch(Dispatchers.Main) {
                updateUI()
            }
        }

        // Pull-to-refresh depends on the view models that updateUI assigned. A refresh that comes
        // earlier hits the lateinit fields inside each request method's try block, and that
        // method's empty catch absorbs the error instead of crashing.
        requireView().mSwipeRefreshLayoutReports.setOnRefreshListener {

            // getPosition requests the DAY book and then calls getPositionNET itself, so this
            // single call refreshes both the day and the net totals.
            getPosition("All")
            GlobalScope.launch(Dispatchers.Main) {
                getEquityLimits()
                getCommmodityLimits()
                getOrdersList("All")
                getholding()
            }

            // The spinner is hidden straight away, not when the responses arrive. The observers
            // update the numbers whenever LiveData delivers, which may be after the spinner is
            // gone.
            requireView().mSwipeRefreshLayoutReports.setRefreshing(false)
        }

        // Four actions are registered on the activity, not on the fragment's view, so the
        // registration outlives nothing only because onDestroyView removes it explicitly.
        val filter = IntentFilter()
        filter.addAction("return.liveFeed")
        filter.addAction("return.apiResponse")
        filter.addAction("update.dashboard")
        filter.addAction("update.menu_selection")
        activity!!.registerReceiver(getLiveFeedService, filter)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onActivityCreated. The activity!! assertion throws
        // NullPointerException if the fragment is already detached when its view is destroyed.
        activity!!.unregisterReceiver(getLiveFeedService)
    }

    /**
     * Configures the screen and starts loading. It decides which limit boxes to show, copies
     * account values from preferences into fields, gets the view models, fires the requests and
     * sets click listeners. The fields must be assigned before getholding runs, because getholding
     * reads sAccountId, brkname and s_prdt_ali from these fields rather than from preferences.
     */
    suspend fun updateUI() {

        // Each check is a substring test on the stored exchEnabled text, so for a value like
        // nse_cm,mcx_fo both the equity and the commodity boxes appear. If none of the six equity
        // codes occurs, the equity boxes are set to GONE, so they take up no layout space.
        if (MyPref.getValueFromSharedPrefrence(activity!!, "exchEnabled").contains("nse_fo")
                || MyPref.getValueFromSharedPrefrence(activity!!, "exchEnabled").contains("nse_cm")
                || MyPref.getValueFromSharedPrefrence(activity!!, "exchEnabled").contains("bse_cm")
                || MyPref.getValueFromSharedPrefrence(activity!!, "exchEnabled").contains("bse_fo")
                || MyPref.getValueFromSharedPrefrence(activity!!, "exchEnabled").contains("cde_fo")
                || MyPref.getValueFromSharedPrefrence(activity!!, "exchEnabled").contains("bcs_fo")) {
            requireView().equityValueBox.setVisibility(View.VISIBLE)
            requireView().equitLableBox.setVisibility(View.VISIBLE)
        } else {
            requireView().equityValueBox.setVisibility(View.GONE)
            requireView().equitLableBox.setVisibility(View.GONE)
        }
        // The commodity boxes follow the same rule with only mcx_fo and ncdex_fo. This check does
        // not depend on the equity check, so both boxes, one of them or neither can be visible.
        if (MyPref.getValueFromSharedPrefrence(activity!!, "exchEnabled").contains("mcx_fo")
                || MyPref.getValueFromSharedPrefrence(activity!!, "exchEnabled").contains("ncdex_fo")) {
            requireView().commodityValueBoc.setVisibility(View.VISIBLE)
            requireView().commodityLableBox.setVisibility(View.VISIBLE)
        } else {
            requireView().commodityValueBoc.setVisibility(View.GONE)
            requireView().commodityLableBox.setVisibility(View.GONE)
        }

        // Preferences are read once per updateUI call. A preference that changes later reaches
        // these fields only when updateUI runs again.
        userid = MyPref.getValueFromSharedPrefrence(activity!!, "userid")
        sAccountId = MyPref.getValueFromSharedPrefrence(activity!!, "sAccountId")
        userPrivilege = MyPref.getValueFromSharedPrefrence(activity!!, "userPrivileges")
        brnchid = MyPref.getValueFromSharedPrefrence(activity!!, "brnchid")
        dmw = MyPref.getValueFromSharedPrefrence(activity!!, "dmw")
        accountName = MyPref.getValueFromSharedPrefrence(activity!!, "accountName")
        email = MyPref.getValueFromSharedPrefrence(activity!!, "email")
        s_prdt_ali = MyPref.getValueFromSharedPrefrence(activity!!, "s_prdt_ali")
        brkname = MyPref.getValueFromSharedPrefrence(activity!!, "brkname")
        // ViewModelProviders.of(this) scopes each view model to this fragment, so a second
        // updateUI call gets the same instances back. These assignments must come before every
        // request started below.
        positionActivityViewModel = ViewModelProviders.of(this).get(PositionActivityViewModel::class.java)
        holdingViewModel = ViewModelProviders.of(this).get(HoldingListViewModel::class.java)
        tokenViewModel = ViewModelProviders.of(this).get(TokenViewModel::class.java)
        limitViewModel = ViewModelProviders.of(this).get(LimitViewModel::class.java)
        orderBookViewModel = ViewModelProviders.of(this).get(OrderBookViewModel::class.java)

        requireView().titleBar_swastikaupdate.setVisibility(View.GONE)

        userid = MyPref.getValueFromSharedPrefrence(activity!!, "userid")
        // With no connection nothing is requested, the value labels are left as they were, and the
        // click listeners below are still set.
        if (AppUtils.isInterConnectionIsAvailable(requireActivity())) {

            // Limits, orders and holdings start from a Main-dispatcher coroutine, while
            // getPosition is called directly. Each of them only registers a LiveData observer, so
            // the results can arrive in any order, and every observer writes to its own labels.
            GlobalScope.launch(Dispatchers.Main) {
                getEquityLimits()
                getCommmodityLimits()
                getOrdersList("All")
                getholding()

            }
            getPosition("All")
        }
        // Both lists are emptied on every updateUI call, so they never carry entries over from an
        // earlier run.
        postTitle.clear()
        postDate.clear()

        // Each shortcut opens another screen through an explicit Intent. The extras it sets
        // (defaultPosition, pos, menuPos, positionPos) are all passed as strings, not numbers.
        requireView().limitFromReports.setOnClickListener {
            val intent = Intent(activity!!, limitsDetails::class.java)
            intent.putExtra("defaultPosition", "")
            startActivity(intent)
        }
        // Before fund transfer opens, both Add and Get are stored as the string 0 in shared
        // preferences, so they are already in place when that activity starts.
        requireView().addFundsReports.setOnClickListener {
            val i = Intent(activity!!, fund_transfer::class.java)
            i.putExtra("pos", "0")
            MyPref.setValueToSharedPrefrence(activity!!, "Add", "0")
            MyPref.setValueToSharedPrefrence(activity!!, "Get", "0")
            startActivity(i)
        }
        // Three buttons open the same holdings activity and differ only in the menuPos and
        // positionPos pair: gotoHoldingReports passes 1 and 1, gotoPositionsReportsNet passes 2
        // and 2, and gotoPositionsReportsDay passes 2 and 1.
        requireView().gotoHoldingReports.setOnClickListener {
            val intent = Intent(activity!!, holdinglistactivity::class.java)
            intent.putExtra("menuPos", "1")
            intent.putExtra("positionPos", "1")
            startActivity(intent)
        }
        requireView().gotoPositionsReportsNet.setOnClickListener {
            val intent = Intent(activity!!, holdinglistactivity::class.java)
            intent.putExtra("menuPos", "2")
            intent.putExtra("positionPos", "2")
            startActivity(intent)
        }
        requireView().gotoPositionsReportsDay.setOnClickListener {
            val intent = Intent(activity!!, holdinglistactivity::class.java)
            intent.putExtra("menuPos", "2")
            intent.putExtra("positionPos", "1")
            startActivity(intent)
        }

        requireView().goToOrderBook.setOnClickListener {
            val intent = Intent(activity!!, orderbook::class.java)
            startActivity(intent)
        }
        // The web view does not open on tap. getToken first fetches a session token and starts the
        // activity only after that response arrives.
        requireView().historicalButton.setOnClickListener {
            getToken()
        }
        // The page address is built from the userid field set earlier in updateUI, so if updateUI
        // has not run yet, the field is still empty.
        requireView().pledgeShare.setOnClickListener {

            val intent = Intent(activity!!, webViewActivity::class.java)
            intent.putExtra("heading", "Pledge Share")
            intent.putExtra("url", "https://pledge.broker.example/home/pledge?sAccountId=" + userid)
            startActivity(intent)
        }


    }


    /**
     * Public entry point that only delegates to setUpMenu.
     */
    fun menuSetting() {
        setUpMenu()
    }

    /**
     * Sets every bottom-menu icon and label to its normal drawable and color, except the market
     * entry, which gets the selected drawable and color. It then attaches listeners that open the
     * home, watchlist and market activities. The null checks let this run against a layout that
     * lacks some of these ids.
     */
    fun setUpMenu() {

        if (requireView().homeMenu != null) {
            requireView().homeMenu.setImageResource(R.drawable.bottom_home)
        }
        if (requireView().homeMenuText != null) {
            requireView().homeMenuText.setTextColor(resources.getColor(R.color.bottomMenuTextColor))
        }
        if (requireView().watchListMenu != null) {
            requireView().watchListMenu.setImageResource(R.drawable.bottom_watchlist)
        }
        if (requireView().watchListMenuText != null) {
            requireView().watchListMenuText.setTextColor(resources.getColor(R.color.bottomMenuTextColor))
        }
        if (requireView().askMenu != null) {
            requireView().askMenu.setImageResource(R.drawable.bottom_ask)
        }
        if (requireView().askMenuText != null) {
            requireView().askMenuText.setTextColor(resources.getColor(R.color.bottomMenuTextColor))
        }
        if (requireView().marketMenu != null) {
            requireView().marketMenu.setImageResource(R.drawable.bottom_market_selected)
        }
        if (requireView().marketMenuText != null) {
            requireView().marketMenuText.setTextColor(resources.getColor(R.color.bottomMenuSelectedColor))
        }
        if (requireView().reportsMenu != null) {
            requireView().reportsMenu.setImageResource(R.drawable.bottom_reports)
        }
        if (requireView().reportsMenuText != null) {
            requireView().reportsMenuText.setTextColor(resources.getColor(R.color.bottomMenuTextColor))
        }

        // Each tap starts a new activity. Nothing here finishes the current one, so the reports
        // screen stays on the back stack.
        if (requireView().menuHomeLL != null) {
            requireView().menuHomeLL.setOnClickListener {
                val intent = Intent(activity!!, dashboard::class.java)
                startActivity(intent)
            }
        }
        if (requireView().menuWatchlistLL != null) {
            requireView().menuWatchlistLL.setOnClickListener {
                val intent = Intent(activity!!, WatchList::class.java)
                startActivity(intent)
            }
        }
        if (requireView().menuAskLL != null) {
            requireView().menuAskLL.setOnClickListener {
            }
        }
        if (requireView().menuMarketLL != null) {
            requireView().menuMarketLL.setOnClickListener {
                val intent = Intent(activity!!, market_price::class.java)
                startActivity(intent)
            }
        }
        if (requireView().menuReportsLL != null) {
            requireView().menuReportsLL.setOnClickListener {
            }
        }
    }


    /**
     * Requests limits for the segment ALL. The sAccountId from preferences goes in as both account
     * arguments, and each delivered response is passed to updateEquityLimit.
     */
    suspend fun getEquityLimits() {
        try {
            val req_sAccountId = MyPref.getValueFromSharedPrefrence(activity!!, "sAccountId")
            val singleFundDetailLiveData = limitViewModel.getLimits(activity!!,
                    req_sAccountId, req_sAccountId, "ALL", "");
            // The observer uses the fragment's view lifecycle as its owner, so it is removed when
            // this fragment's view is destroyed. Each call registers one more observer.
            singleFundDetailLiveData.observe(viewLifecycleOwner, Observer { response ->
                updateEquityLimit(response)
            })
        } catch (e: Exception) {
        }

    }

    /**
     * Same flow as getEquityLimits, but with segment COM and updateCommodityLimit as the handler.
     * Both calls go through the same limitViewModel instance.
     */
    suspend fun getCommmodityLimits() {
        try {
            val req_sAccountId = MyPref.getValueFromSharedPrefrence(activity!!, "sAccountId")
            val singleFundDetailLiveData = limitViewModel.getLimits(activity!!,
                    req_sAccountId, req_sAccountId, "COM", "");
            // Reading viewLifecycleOwner when no view exists throws IllegalStateException. The
            // empty catch absorbs that, so a call made after the view is gone does nothing.
            singleFundDetailLiveData.observe(viewLifecycleOwner, Observer { response ->
                updateCommodityLimit(response)
            })

        } catch (e: Exception) {
        }
    }

    /**
     * Fetches the order book for the userid and s_prdt_ali stored in preferences. Each delivered
     * response goes to updateOrderBook, which counts again from zero.
     */
    suspend fun getOrdersList(status: String) {

        try {
            var req_client = MyPref.getValueFromSharedPrefrence(activity!!, "userid")
            var req_s_prdt_ali = MyPref.getValueFromSharedPrefrence(activity!!, "s_prdt_ali")

            val data = orderBookViewModel.getOrderBookList(activity!!, MyPref.getValueFromSharedPrefrence(activity!!, "userid"), req_s_prdt_ali)
            data.observe(viewLifecycleOwner, Observer { response ->
                updateOrderBook(response)
            })
        } catch (e: Exception) {
        }
    }

    /**
     * Unlike the other requests, this reads sAccountId, brkname and s_prdt_ali from the fields
     * filled by updateUI, so it sends empty strings if it runs before those fields are set.
     * Responses go to a HoldingResponseObserver built with this fragment.
     */
    suspend fun getholding() {
        try {


            val holdingListLiveData = holdingViewModel.getHoldings(activity!!, sAccountId, sAccountId, brkname, s_prdt_ali, "", "")

            holdingListLiveData.observe(viewLifecycleOwner, HoldingResponseObserver(this))
        } catch (e: Exception) {
        }
    }


    /**
     * Account values copied from shared preferences in updateUI. They start as empty strings and
     * change when updateUI runs again.
     */
    var postTitle = ArrayList<String>()
    var postDate = ArrayList<String>()
    var userid = ""
    var brkname = ""
    var s_prdt_ali = ""
    var email = ""
    var accountName = ""
    var dmw = ""
    var brnchid = ""
    var userPrivilege = ""
    var sAccountId = ""

    /**
     * Registers an observer for the DAY position book, then calls getPositionNET so the NET book
     * is requested right away as well. The type argument filters rows: All keeps every valid row,
     * Open keeps rows with positive Netqty and Close keeps rows with negative Netqty.
     */
    private fun getPosition(type: String) {
        try {

            // The same preference value, sAccountId, is sent as both the account and the client
            // argument.
            val req_sAccountId = MyPref.getValueFromSharedPrefrence(activity!!, "sAccountId")
            val req_client = MyPref.getValueFromSharedPrefrence(activity!!, "sAccountId")
            val getPositionBook: LiveData<AuthResponse> = positionActivityViewModel.GetPositionBookList(
                    activity!!, req_sAccountId, req_client, "DAY",
                    MyPref.getValueFromSharedPrefrence(activity!!, "s_prdt_ali"))
            // The surrounding try covers only building the request and registering this observer.
            // The parsing below runs later, when LiveData delivers, so a malformed number or a
            // missing key thrown there is outside this method's catch.
            getPositionBook.observe(viewLifecycleOwner, Observer { response ->
                if (response?.status.equals("NOT OK")) {
                    Log.e("PositionResponse>>>>", response?.errorMessage.toString())
                } else {
                    Log.e("PositionResponse>>>>", AesKotlin.decrypt(response?.data.toString(), AppConfig.ENCRYPTION_KEY))
                    // The data field is decrypted with the shared application key, and the result
                    // must be a JSON array, otherwise the JSONArray constructor throws
                    // JSONException.
                    val jsonArray: JSONArray = JSONArray(AesKotlin.decrypt(response?.data.toString(), AppConfig.ENCRYPTION_KEY))

                    var pnlCount = 0f
                    // Both lists are cleared before parsing, so this response replaces their
                    // earlier contents. The NET observer clears the same lists when its own
                    // response arrives.
                    scripTokesListPositon.clear()
                    positionValList.clear()

                    if (jsonArray.length() > 0) {
                        for (i in 0 until jsonArray.length()) {
                            val jsono: JSONObject = jsonArray.getJSONObject(i)
                            // Rows whose stat is exactly Not_Ok are skipped completely. org.json
                            // getString throws JSONException when a row has no stat key at all.
                            if (!jsono.getString("stat").toString().equals("Not_Ok")) {
                                // MtoM is written back without thousands separators before Gson
                                // maps the row, so for example 1,234.50 reaches PositionVal as
                                // 1234.50.
                                var mtom = jsono.getString("MtoM")
                                jsono.remove("MtoM")
                                jsono.put("MtoM", mtom.toString().replace(",", ""))
                                if (type.equals("All")) {
                                    scripTokesListPositon.add(jsono.getString("Token"))
                                    if (jsono.getString("Netqty") != null) {
                                        if ((jsono.getString("Netqty").toDoubleOrNull() ?: 0.0) > 0) {
                                            // If LTP, the average price or Netqty holds the text
                                            // null, the row adds nothing to the total but is still
                                            // mapped and kept in positionValList.
                                            if (jsono.getString("LTP") == null || jsono.getString("Buyavgprc") == null || jsono.getString("Netqty") == null
                                                    || (jsono.getString("LTP").equals("null") || jsono.getString("Buyavgprc").equals("null") || jsono.getString("Netqty").equals("null"))) {
                                                pnlCount += 0f
                                            } else {
                                                // For CDS and BCD rows the quantity is multiplied by
                                                // 1000 first. For example, LTP 82.50, Buyavgprc
                                                // 82.40 and Netqty 2 give about 0.10 × 2000 = 200,
                                                // where the same figures on another exchange give
                                                // about 0.2.
                                                if (jsono.getString("Exchange").equals("CDS") || jsono.getString("Exchange").equals("BCD")) {
                                                    pnlCount += ((jsono.getString("LTP").replace(",", "").toDouble() - jsono.getString("Buyavgprc").replace(",", "").toDouble())
                                                            * (jsono.getString("Netqty").toDouble() * 1000)).toFloat()
                                                } else {
                                                    pnlCount += ((jsono.getString("LTP").replace(",", "").toDouble() - jsono.getString("Buyavgprc").replace(",", "").toDouble())
                                                            * jsono.getString("Netqty").toDouble()).toFloat()
                                                }
                                            }
                                        } else {
                                            if (jsono.getString("LTP") == null || jsono.getString("Sellavgprc") == null || jsono.getString("Netqty") == null
                                                    || (jsono.getString("LTP").equals("null") || jsono.getString("Sellavgprc").equals("null") || jsono.getString("Netqty").equals("null"))) {
                                                pnlCount += 0f
                                            } else {
                                                if (jsono.getString("Exchange").equals("CDS") || jsono.getString("Exchange").equals("BCD")) {
                                                    pnlCount += ((jsono.getString("LTP").replace(",", "").toDouble() - jsono.getString("Sellavgprc").replace(",", "").toDouble())
                                                            * (jsono.getString("Netqty").toDouble() * 1000)).toFloat()
                                                } else {
                                                    // Short example: Netqty −5, LTP 98 and Sellavgprc
                                                    // 100 give (98 − 100) × −5 = 10, so a falling price
                                                    // adds profit for a negative quantity.
                                                    pnlCount += ((jsono.getString("LTP").replace(",", "").toDouble() - jsono.getString("Sellavgprc").replace(",", "").toDouble())
                                                            * jsono.getString("Netqty").toDouble()).toFloat()
                                                }
                                            }

                                        }
                                        Log.e("MTM>>", pnlCount.toString())
                                        var pnl = jsono.getString("realisedprofitloss")
                                        pnl.replace("-", "").replace(",","").toFloatOrNull()

                                        // Gson maps the whole row, including the cleaned MtoM,
                                        // onto PositionVal. A new Gson instance is created for
                                        // each row.
                                        val ft = Gson().fromJson(jsono.toString(), PositionVal::class.java)

                                        positionValList.add(ft)
                                    }
                                } else if (type.equals("Open")) {
                                    scripTokesListPositon.add(jsono.getString("Token"))
                                    if (jsono.getString("Netqty").toFloat() > 0) {

                                        pnlCount += jsono.getString("MtoM").replace("-", "").replace(",","").toFloat()
                                        var pnl = jsono.getString("realisedprofitloss")
                                        pnl.replace("-", "").replace(",","").toFloat()

                                        val ft = Gson().fromJson(jsono.toString(), PositionVal::class.java)

                                        positionValList.add(ft)
                                    }
                                } else if (type.equals("Close")) {
                                    scripTokesListPositon.add(jsono.getString("Token"))
                                    // Close is the mirror filter and keeps only rows with Netqty
                                    // below zero.
                                    if (jsono.getString("Netqty").toFloat() < 0) {

                                        pnlCount += jsono.getString("MtoM").replace("-", "").replace(",","").toFloat()
                                        var pnl = jsono.getString("realisedprofitloss")
                                        pnl.replace("-", "").replace(",","").toFloat()

                                        val ft = Gson().fromJson(jsono.toString(), PositionVal::class.java)

                                        positionValList.add(ft)
                                    }
                                }
                            }
                        }

                        Log.e("PositionValListSize", "" + positionValList.size)
                        // Display rule: a total that prints exactly as 0.0 shows 0.0. Values below
                        // 1, negatives included, use two decimals in the default locale, so
                        // −123.456 becomes −123.46. Values of 1 and above go through
                        // AppUtils.myFormatter. With no kept rows, the label is reset to 0.0.
                        if (positionValList.size > 0) {
                            if (requireView().reportsPositionsValueDay != null) {
                                if (pnlCount.toString().equals("") || pnlCount.toString().length == 0
                                        || pnlCount.toString().equals("0.0") || pnlCount.toString().equals("0.00")) {
                                    requireView().reportsPositionsValueDay.setText("0.0")
                                } else {
                                    if (pnlCount<1){
                                        requireView().reportsPositionsValueDay.setText(String.format("%.2f", pnlCount))
                                    }else{
                                        requireView().reportsPositionsValueDay.setText(AppUtils.myFormatter.format(pnlCount))
                                    }
                                }
                            }
                        } else {
                            if (requireView().reportsPositionsValueDay != null) {
                                requireView().reportsPositionsValueDay.setText("0.0")
                            }
                        }
                    }
                }
            })
        } catch (e: Exception) {

        }
        // Runs right after the DAY observer is registered, not after its response, so both books
        // are requested together and their observers can fire in either order.
        getPositionNET("All")
    }

    /**
     * Same parsing as getPosition, but it requests the NET book, uses NetBuyavgprc and
     * NetSellavgprc as average prices and writes reportsPositionsValueNet.
     */
    private fun getPositionNET(type: String) {
        try {

            val req_sAccountId = MyPref.getValueFromSharedPrefrence(activity!!, "sAccountId")
            val req_client = MyPref.getValueFromSharedPrefrence(activity!!, "sAccountId")
            val getPositionBook: LiveData<AuthResponse> = positionActivityViewModel.GetPositionBookList(activity!!,
                    req_sAccountId, req_client, "NET",
                    MyPref.getValueFromSharedPrefrence(activity!!, "s_prdt_ali"))
            // This observer and the DAY observer both clear positionValList and
            // scripTokesListPositon, so the lists end up holding whichever book arrived last. Only
            // the two displayed totals are kept apart.
            getPositionBook.observe(viewLifecycleOwner, Observer { response ->
                if (response?.status.equals("NOT OK")) {
                    Log.e("PositionResponse>>>>", response?.errorMessage.toString())
                } else {
                    Log.e("PositionResponse>>>>", AesKotlin.decrypt(response?.data.toString(), AppConfig.ENCRYPTION_KEY))
                    val jsonArray: JSONArray = JSONArray(AesKotlin.decrypt(response?.data.toString(), AppConfig.ENCRYPTION_KEY))

                    var pnlCount = 0f
                    scripTokesListPositon.clear()
                    positionValList.clear()

                    if (jsonArray.length() > 0) {
                        for (i in 0 until jsonArray.length()) {
                            val jsono: JSONObject = jsonArray.getJSONObject(i)
                            if (!jsono.getString("stat").toString().equals("Not_Ok")) {
                                var mtom = jsono.getString("MtoM")
                                jsono.remove("MtoM")
                                jsono.put("MtoM", mtom.toString().replace(",", ""))
                                if (type.equals("All")) {
                                    scripTokesListPositon.add(jsono.getString("Token"))
                                    if (jsono.getString("Netqty") != null) {
                                        // Net side choice: a positive Netqty uses NetBuyavgprc,
                                        // and zero, negative or unparsable quantity uses
                                        // NetSellavgprc.
                                        if ((jsono.getString("Netqty").toDoubleOrNull() ?: 0.0) > 0) {
                                            if (jsono.getString("LTP") == null || jsono.getString("NetBuyavgprc") == null || jsono.getString("Netqty") == null
                                                    || (jsono.getString("LTP").equals("null") || jsono.getString("NetBuyavgprc").equals("null") || jsono.getString("Netqty").equals("null"))) {
                                                pnlCount += 0f
                                            } else {
                                                // The exchange test lists BCD before CDS, but the
                                                // outcome matches the DAY code: for either exchange
                                                // the quantity is scaled by 1000.
                                                if (jsono.getString("Exchange").equals("BCD") || jsono.getString("Exchange").equals("CDS")) {
                                                    pnlCount += ((jsono.getString("LTP").replace(",", "").toDouble() - jsono.getString("NetBuyavgprc").replace(",", "").toDouble())
                                                            * (jsono.getString("Netqty").toDouble() * 1000)).toFloat()
                                                } else {
                                                    pnlCount += ((jsono.getString("LTP").replace(",", "").toDouble() - jsono.getString("NetBuyavgprc").replace(",", "").toDouble())
                                                            * jsono.getString("Netqty").toDouble()).toFloat()
                                                }
                                            }
                                        } else {
                                            if (jsono.getString("LTP") == null || jsono.getString("NetSellavgprc") == null || jsono.getString("Netqty") == null
                                                    || (jsono.getString("LTP").equals("null") || jsono.getString("NetSellavgprc").equals("null") || jsono.getString("Netqty").equals("null"))) {
                                                pnlCount += 0f
                                            } else {
                                                if (jsono.getString("Exchange").equals("BCD") || jsono.getString("Exchange").equals("CDS")) {
                                                    pnlCount += ((jsono.getString("LTP").replace(",", "").toDouble() - jsono.getString("NetSellavgprc").replace(",", "").toDouble())
                                                            * (jsono.getString("Netqty").toDouble() * 1000)).toFloat()
                                                } else {
                                                    pnlCount += ((jsono.getString("LTP").replace(",", "").toDouble() - jsono.getString("NetSellavgprc").replace(",", "").toDouble())
                                                            * jsono.getString("Netqty").toDouble()).toFloat()
                                                }
                                            }

                                        }
                                        Log.e("MTM>>", pnlCount.toString())
                                        var pnl = jsono.getString("realisedprofitloss")
                                        pnl.replace("-", "").replace(",","").toFloatOrNull()

                                        val ft = Gson().fromJson(jsono.toString(), PositionVal::class.java)

                                        positionValList.add(ft)
                                    }
                                } else if (type.equals("Open")) {
                                    scripTokesListPositon.add(jsono.getString("Token"))
                                    if (jsono.getString("Netqty").toFloat() > 0) {

                                        pnlCount += jsono.getString("MtoM").replace("-", "").replace(",","").toFloat()
                                        var pnl = jsono.getString("realisedprofitloss")
                                        pnl.replace("-", "").replace(",","").toFloat()
                                        val ft = Gson().fromJson(jsono.toString(), PositionVal::class.java)

                                        positionValList.add(ft)
                                    }
                                } else if (type.equals("Close")) {
                                    scripTokesListPositon.add(jsono.getString("Token"))
                                    if (jsono.getString("Netqty").toFloat() < 0) {

                                        pnlCount += jsono.getString("MtoM").replace("-", "").replace(",","").toFloat()
                                        var pnl = jsono.getString("realisedprofitloss")
                                        pnl.replace("-", "").replace(",","").toFloat()

                                        val ft = Gson().fromJson(jsono.toString(), PositionVal::class.java)

                                        positionValList.add(ft)
                                    }
                                }
                            }
                        }

                        Log.e("PositionValListSize", "" + positionValList.size)
                        // Same zero, below-one and formatter rules as the day total, written to
                        // the net label.
                        if (positionValList.size > 0) {
                            if (requireView().reportsPositionsValueNet != null) {
                                if (pnlCount.toString().equals("") || pnlCount.toString().length == 0
                                        || pnlCount.toString().equals("0.0") || pnlCount.toString().equals("0.00")) {
                                    requireView().reportsPositionsValueNet.setText("0.0")
                                } else {
                                    if (pnlCount<1){
                                        requireView().reportsPositionsValueNet.setText(String.format("%.2f", pnlCount))
                                    }else{
                                        requireView().reportsPositionsValueNet.setText(AppUtils.myFormatter.format(pnlCount))
                                    }
                                }
                            }
                        } else {
                            if (requireView().reportsPositionsValueNet != null) {
                                requireView().reportsPositionsValueNet.setText("0.0")
                            }
                        }
                    }
                }
            })
        } catch (e: Exception) {
            // This catch logs the message, but like the DAY method it only covers building the
            // request and registering the observer, not the later parsing.
            Log.e("Posi", e.message)
        }

    }

    /**
     * Requests a session token for userid. When the token arrives, it opens a web view whose
     * address carries the client code twice and the SessionToken taken from the decrypted JSON
     * object.
     */
    fun getToken() {
        val bTokenAliceResponse: LiveData<AuthResponse> = tokenViewModel.getOMSessionToken(activity!!, userid)
        // The observer is bound to the activity, not to the view, so it stays active after this
        // fragment's view is gone, and each tap on the historical button registers another
        // observer.
        bTokenAliceResponse.observe(activity!!, Observer { response ->
            val status = response.status
            if (status.equals("NOT OK")) {
                Log.e("TokenThirdParty", response.errorMessage.toString())
            } else {
                val sRespo = AesKotlin.decrypt(response.data.toString(), AppConfig.ENCRYPTION_KEY).toString()
                // JSONObject throws JSONException if the decrypted text is not a JSON object, and
                // getString throws if SessionToken is absent. Neither exception is caught in this
                // observer.
                val jBasicDetailResponse = JSONObject(sRespo)
                val intent = Intent(activity!!, webViewActivity::class.java)
                intent.putExtra("heading", "Back-office")
                intent.putExtra("url", "https://backoffice.broker.example/WebClient/Index.cfm?ClientCode=" + userid + "&ClientCode1=" + userid + "&SessionNo=" + jBasicDetailResponse.getString("SessionToken") + "&reversalLink=https://trading.broker.example%2FExpress5%2Fthirdprtyvalidtn%2FvalidateOmToken.json&reqtype=thomsonreuters")
                startActivity(intent)
            }
        })
    }


    /**
     * Derives the equity trading limit as OpeningBalance + PayinAmt − PayoutAmt + StockValuation −
     * (Utilizedamount + BookedPNL + cncsellcreditpresent). Example: 10000 + 2000 − 500 + 3000 −
     * (4000 + 200 + 100) = 10200, shown as 10200.00.
     */
    fun updateEquityLimit(authResponse: AuthResponse) {
        if (authResponse.status == "NOT OK") {
            Log.e("LimitDetail", authResponse.errorMessage.toString());
        } else {
            Log.e("LimitDetail", AppConfig.getJSON_FromEncryptedString(authResponse.data.toString()).toString());
            val jResp = AppConfig.getJSON_FromEncryptedString(authResponse.data.toString())
                    val utilizedAmt = (jResp.getString("Utilizedamount").toDouble() +
                            jResp.getString("BookedPNL").toDouble() +
                            jResp.getString("cncsellcreditpresent").toDouble())
                    val tradingLimit = jResp.getString("OpeningBalance").toDouble() +
                            jResp.getString("PayinAmt").toDouble() - jResp.getString("PayoutAmt").toDouble() +
                            jResp.getString("StockValuation").toDouble() - utilizedAmt


                    if (tradingLimit.equals("") || tradingLimit.toString().length == 0) {
                        if (requireView().tradingLimitEquityReport != null) {
                            requireView().tradingLimitEquityReport.setText("0.0")
                        }
                    } else {
                        if (requireView().tradingLimitEquityReport != null) {
                            requireView().tradingLimitEquityReport.setText(String.format("%.2f", tradingLimit))
                        }
                    }

                    if (requireView().accountBalanceEquityReport != null) {
                        // Netcashavailable is shown exactly as received, without the two-decimal
                        // formatting used for the trading limit.
                        requireView().accountBalanceEquityReport.setText(jResp.getString("Netcashavailable"))
                    }
        }
    }

    /**
     * Counts orders by their Status text and writes the total, executed, pending and rejected
     * counts into four labels.
     */
    fun updateOrderBook(authResponse: AuthResponse) {
        if (authResponse.status == "NOT OK") {
            Log.e("GetOrderBook", authResponse.errorMessage.toString());
        } else {
            println("GetOrderBook" + AesKotlin.decrypt(authResponse.data.toString(), AppConfig.ENCRYPTION_KEY))
            val jResp = AppConfig.getJSONArray_FromEncryptedString(authResponse.data.toString())
                    val gson = Gson()
                    Log.e("ArrayOrderBook", jResp.toString())

                    // The counters are cleared before counting, so each response replaces the
                    // previous figures instead of adding to them.
                    todaysTotalOrder = 0
                    todaysExecutedOrder = 0
                    todaysPendingOrder = 0
                    todaysRejectedOrder = 0


                    for (i in 0 until jResp.length()) {
                        val obj = jResp.getJSONObject(i)
                        Log.e("ObjectOrderBook", obj.toString())
                        // Status matching is exact and case-sensitive. rejected and cancelled
                        // count as rejected, pending and open count as pending, and success and
                        // complete count as executed; a row with any other text, or a capitalised
                        // variant, is counted nowhere.
                        if (obj.getString("Status").equals("rejected") || obj.getString("Status").equals("cancelled")) {

                            todaysRejectedOrder = todaysRejectedOrder + 1

                        } else if (obj.getString("Status").equals("pending") || obj.getString("Status").equals("open")) {

                            todaysPendingOrder = todaysPendingOrder + 1

                        } else if (obj.getString("Status").equals("success") || obj.getString("Status").equals("complete")) {
                            todaysExecutedOrder = todaysExecutedOrder + 1
                        }

                    }
                    // The total is the sum of the three counts. A response with 2 rejected, 1
                    // open, 3 complete and 1 row with another status therefore shows 6, not 7.
                    todaysTotalOrder = (todaysRejectedOrder + todaysPendingOrder + todaysExecutedOrder);

                    if (requireView().totalOrderNumber_tv != null) {
                        requireView().totalOrderNumber_tv.setText("" + todaysTotalOrder)
                    }
                    if (requireView().totalExecutedOrderNumber_tv != null) {
                        requireView().totalExecutedOrderNumber_tv.setText("" + todaysExecutedOrder)
                    }
                    if (requireView().totalPendingOrderNumber_tv != null) {
                        requireView().totalPendingOrderNumber_tv.setText("" + todaysPendingOrder)
                    }
                    if (requireView().totalRejectedOrderNumber_tv != null) {
                        requireView().totalRejectedOrderNumber_tv.setText("" + todaysRejectedOrder)
                    }

        }
    }

    /**
     * Applies the same formula as updateEquityLimit to the commodity response and writes the
     * commodity labels. Example: 5000 + 0 − 0 + 0 − (1200 + 300 + 0) = 3500, shown as 3500.00.
     */
    fun updateCommodityLimit(authResponse: AuthResponse) {
        if (authResponse.status == "NOT OK") {
            Log.e("LimitDetail", authResponse.errorMessage.toString());
        } else {
            Log.e("LimitDetail", AppConfig.getJSON_FromEncryptedString(authResponse.data.toString()).toString());
            val jResp = AppConfig.getJSON_FromEncryptedString(authResponse.data.toString())
                    val utilizedAmt = (jResp.getString("Utilizedamount").toDouble() +
                            jResp.getString("BookedPNL").toDouble() +
                            jResp.getString("cncsellcreditpresent").toDouble())
                    val tradingLimit = jResp.getString("OpeningBalance").toDouble() +
                            jResp.getString("PayinAmt").toDouble() - jResp.getString("PayoutAmt").toDouble() +
                            jResp.getString("StockValuation").toDouble() - utilizedAmt


                    if (tradingLimit.equals("") || tradingLimit.toString().length == 0) {
                        if (requireView().tradingLimitCommodityReport != null) {
                            requireView().tradingLimitCommodityReport.setText("0.0")
                        }
                    } else {
                        if (requireView().tradingLimitCommodityReport != null) {
                            requireView().tradingLimitCommodityReport.setText(String.format("%.2f", tradingLimit))
                        }
                    }

                    if (requireView().accountBalanceCommodityReport != null) {
                        requireView().accountBalanceCommodityReport.setText(jResp.getString("Netcashavailable"))
                    }
        }
    }

    /**
     * Parses a position response handed in by the caller instead of requesting one. positionType
     * DAY uses Buyavgprc, Sellavgprc and the day label; any other text takes the NET branch with
     * NetBuyavgprc, NetSellavgprc and the net label. type filters rows as All, Open or Close, as
     * in getPosition.
     */
    fun updatePosition(positionType: String, type: String, getPositionData: AuthResponse) {


        if (positionType.equals("DAY")) {
            if (getPositionData?.status.equals("NOT OK")) {
                Log.e("PositionResponse>>>>", getPositionData?.errorMessage.toString())
            } else {
                Log.e("PositionResponse>>>>", AesKotlin.decrypt(getPositionData?.data.toString(), AppConfig.ENCRYPTION_KEY))
                val jsonArray: JSONArray = JSONArray(AesKotlin.decrypt(getPositionData?.data.toString(), AppConfig.ENCRYPTION_KEY))

                var pnlCount = 0f
                // Clears the same shared lists the request observers use, so a call here replaces
                // whatever those observers loaded.
                scripTokesListPositon.clear()
                positionValList.clear()

                if (jsonArray.length() > 0) {
                    for (i in 0 until jsonArray.length()) {
                        val jsono: JSONObject = jsonArray.getJSONObject(i)
                        if (!jsono.getString("stat").toString().equals("Not_Ok")) {
                            var mtom = jsono.getString("MtoM")
                            jsono.remove("MtoM")
                            jsono.put("MtoM", mtom.toString().replace(",", ""))
                            if (type.equals("All")) {
                                scripTokesListPositon.add(jsono.getString("Token"))
                                if (jsono.getString("Netqty") != null) {
                                    // A row with Netqty 0 falls to the sell side and adds (LTP −
                                    // Sellavgprc) × 0, which is nothing, but Sellavgprc is still
                                    // parsed, so non-numeric text there throws.
                                    if ((jsono.getString("Netqty").toDoubleOrNull() ?: 0.0) > 0) {
                                        if (jsono.getString("LTP") == null || jsono.getString("Buyavgprc") == null || jsono.getString("Netqty") == null
                                                || (jsono.getString("LTP").equals("null") || jsono.getString("Buyavgprc").equals("null") || jsono.getString("Netqty").equals("null"))) {
                                            pnlCount += 0f
                                        } else {
                                            // Currency rows are scaled the same way as in
                                            // getPosition: Netqty 3 on BCD with a price move of
                                            // 0.05 adds about 0.05 × 3000 = 150.
                                            if (jsono.getString("Exchange").equals("CDS") || jsono.getString("Exchange").equals("BCD")) {
                                                pnlCount += ((jsono.getString("LTP").replace(",", "").toDouble() - jsono.getString("Buyavgprc").replace(",", "").toDouble())
                                                        * (jsono.getString("Netqty").toDouble() * 1000)).toFloat()
                                            } else {
                                                pnlCount += ((jsono.getString("LTP").replace(",", "").toDouble() - jsono.getString("Buyavgprc").replace(",", "").toDouble())
                                                        * jsono.getString("Netqty").toDouble()).toFloat()
                                            }
                                        }
                                    } else {
                                        if (jsono.getString("LTP") == null || jsono.getString("Sellavgprc") == null || jsono.getString("Netqty") == null
                                                || (jsono.getString("LTP").equals("null") || jsono.getString("Sellavgprc").equals("null") || jsono.getString("Netqty").equals("null"))) {
                                            pnlCount += 0f
                                        } else {
                                            if (jsono.getString("Exchange").equals("CDS") || jsono.getString("Exchange").equals("BCD")) {
                                                pnlCount += ((jsono.getString("LTP").replace(",", "").toDouble() - jsono.getString("Sellavgprc").replace(",", "").toDouble())
                                                        * (jsono.getString("Netqty").toDouble() * 1000)).toFloat()
                                            } else {
                                                pnlCount += ((jsono.getString("LTP").replace(",", "").toDouble() - jsono.getString("Sellavgprc").replace(",", "").toDouble())
                                                        * jsono.getString("Netqty").toDouble()).toFloat()
                                            }
                                        }

                                    }
                                    Log.e("MTM>>", pnlCount.toString())
                                    var pnl = jsono.getString("realisedprofitloss")
                                    pnl.replace("-", "").replace(",","").toFloatOrNull()

                                    val ft = Gson().fromJson(jsono.toString(), PositionVal::class.java)

                                    positionValList.add(ft)
                                }
                            } else if (type.equals("Open")) {
                                scripTokesListPositon.add(jsono.getString("Token"))
                                if (jsono.getString("Netqty").toFloat() > 0) {

                                    pnlCount += jsono.getString("MtoM").replace("-", "").replace(",","").toFloat()
                                    var pnl = jsono.getString("realisedprofitloss")
                                    pnl.replace("-", "").replace(",","").toFloat()
                                    val ft = Gson().fromJson(jsono.toString(), PositionVal::class.java)

                                    positionValList.add(ft)
                                }
                            } else if (type.equals("Close")) {
                                scripTokesListPositon.add(jsono.getString("Token"))
                                if (jsono.getString("Netqty").toFloat() < 0) {

                                    pnlCount += jsono.getString("MtoM").replace("-", "").replace(",","").toFloat()
                                    var pnl = jsono.getString("realisedprofitloss")
                                    pnl.replace("-", "").replace(",","").toFloat()

                                    val ft = Gson().fromJson(jsono.toString(), PositionVal::class.java)

                                    positionValList.add(ft)
                                }
                            }
                        }
                    }

                    Log.e("PositionValListSize", "" + positionValList.size)
                    // Same display rule as getPosition for the day label: 0.0 for a zero total or
                    // no kept rows, two decimals below 1, AppUtils.myFormatter otherwise.
                    if (positionValList.size > 0) {
                        if (requireView().reportsPositionsValueDay != null) {
                            if (pnlCount.toString().equals("") || pnlCount.toString().length == 0
                                    || pnlCount.toString().equals("0.0") || pnlCount.toString().equals("0.00")) {
                                requireView().reportsPositionsValueDay.setText("0.0")
                            } else {
                                if (pnlCount<1){
                                    requireView().reportsPositionsValueDay.setText(String.format("%.2f", pnlCount))
                                }else{
                                    requireView().reportsPositionsValueDay.setText(AppUtils.myFormatter.format(pnlCount))
                                }
                            }
                        }
                    } else {
                        if (requireView().reportsPositionsValueDay != null) {
                            requireView().reportsPositionsValueDay.setText("0.0")
                        }
                    }
                }
            }
        } else {

            // Any positionType other than exactly DAY lands here, including day written in lower
            // case.
            if (getPositionData?.status.equals("NOT OK")) {
                Log.e("PositionResponse>>>>", getPositionData?.errorMessage.toString())
            } else {
                Log.e("PositionResponse>>>>", AesKotlin.decrypt(getPositionData?.data.toString(), AppConfig.ENCRYPTION_KEY))
                val jsonArray: JSONArray = JSONArray(AesKotlin.decrypt(getPositionData?.data.toString(), AppConfig.ENCRYPTION_KEY))

                var pnlCount = 0f
                scripTokesListPositon.clear()
                positionValList.clear()

                if (jsonArray.length() > 0) {
                    for (i in 0 until jsonArray.length()) {
                        val jsono: JSONObject = jsonArray.getJSONObject(i)
                        if (!jsono.getString("stat").toString().equals("Not_Ok")) {
                            var mtom = jsono.getString("MtoM")
                            jsono.remove("MtoM")
                            jsono.put("MtoM", mtom.toString().replace(",", ""))
                            if (type.equals("All")) {
                                scripTokesListPositon.add(jsono.getString("Token"))
                                if (jsono.getString("Netqty") != null) {
                                    // Net side choice mirrors getPositionNET: a positive Netqty
                                    // uses NetBuyavgprc, and everything else uses NetSellavgprc.
                                    if ((jsono.getString("Netqty").toDoubleOrNull() ?: 0.0) > 0) {
                                        if (jsono.getString("LTP") == null || jsono.getString("NetBuyavgprc") == null || jsono.getString("Netqty") == null
                                                || (jsono.getString("LTP").equals("null") || jsono.getString("NetBuyavgprc").equals("null") || jsono.getString("Netqty").equals("null"))) {
                                            pnlCount += 0f
                                        } else {
                                            if (jsono.getString("Exchange").equals("BCD") || jsono.getString("Exchange").equals("CDS")) {
                                                pnlCount += ((jsono.getString("LTP").replace(",", "").toDouble() - jsono.getString("NetBuyavgprc").replace(",", "").toDouble())
                                                        * (jsono.getString("Netqty").toDouble() * 1000)).toFloat()
                                            } else {
                                                pnlCount += ((jsono.getString("LTP").replace(",", "").toDouble() - jsono.getString("NetBuyavgprc").replace(",", "").toDouble())
                                                        * jsono.getString("Netqty").toDouble()).toFloat()
                                            }
                                        }
                                    } else {
                                        if (jsono.getString("LTP") == null || jsono.getString("NetSellavgprc") == null || jsono.getString("Netqty") == null
                                                || (jsono.getString("LTP").equals("null") || jsono.getString("NetSellavgprc").equals("null") || jsono.getString("Netqty").equals("null"))) {
                                            pnlCount += 0f
                                        } else {
                                            if (jsono.getString("Exchange").equals("BCD") || jsono.getString("Exchange").equals("CDS")) {
                                                pnlCount += ((jsono.getString("LTP").replace(",", "").toDouble() - jsono.getString("NetSellavgprc").replace(",", "").toDouble())
                                                        * (jsono.getString("Netqty").toDouble() * 1000)).toFloat()
                                            } else {
                                                pnlCount += ((jsono.getString("LTP").replace(",", "").toDouble() - jsono.getString("NetSellavgprc").replace(",", "").toDouble())
                                                        * jsono.getString("Netqty").toDouble()).toFloat()
                                            }
                                        }

                                    }
                                    Log.e("MTM>>", pnlCount.toString())
                                    var pnl = jsono.getString("realisedprofitloss")
                                    pnl.replace("-", "").replace(",","").toFloatOrNull()

                                    val ft = Gson().fromJson(jsono.toString(), PositionVal::class.java)

                                    positionValList.add(ft)
                                }
                            } else if (type.equals("Open")) {
                                scripTokesListPositon.add(jsono.getString("Token"))
                                if (jsono.getString("Netqty").toFloat() > 0) {

                                    pnlCount += jsono.getString("MtoM").replace("-", "").replace(",","").toFloat()
                                    var pnl = jsono.getString("realisedprofitloss")
                                    pnl.replace("-", "").replace(",","").toFloat()
                                    val ft = Gson().fromJson(jsono.toString(), PositionVal::class.java)

                                    positionValList.add(ft)
                                }
                            } else if (type.equals("Close")) {
                                scripTokesListPositon.add(jsono.getString("Token"))
                                if (jsono.getString("Netqty").toFloat() < 0) {

                                    pnlCount += jsono.getString("MtoM").replace("-", "").replace(",","").toFloat()
                                    var pnl = jsono.getString("realisedprofitloss")
                                    pnl.replace("-", "").replace(",","").toFloat()

                                    val ft = Gson().fromJson(jsono.toString(), PositionVal::class.java)

                                    positionValList.add(ft)
                                }
                            }
                        }
                    }

                    Log.e("PositionValListSize", "" + positionValList.size)
                    // Writes the net label with the same zero, below-one and formatter rules. With
                    // no kept rows the label is reset to 0.0.
                    if (positionValList.size > 0) {
                        if (requireView().reportsPositionsValueNet != null) {
                            if (pnlCount.toString().equals("") || pnlCount.toString().length == 0
                                    || pnlCount.toString().equals("0.0") || pnlCount.toString().equals("0.00")) {
                                requireView().reportsPositionsValueNet.setText("0.0")
                            } else {
                                if (pnlCount<1){
                                    requireView().reportsPositionsValueNet.setText(String.format("%.2f", pnlCount))
                                }else{
                                    requireView().reportsPositionsValueNet.setText(AppUtils.myFormatter.format(pnlCount))
                                }
                            }
                        }
                    } else {
                        if (requireView().reportsPositionsValueNet != null) {
                            requireView().reportsPositionsValueNet.setText("0.0")
                        }
                    }
                }
            }

        }
    }
}
