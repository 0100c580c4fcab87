/*
 * Runs the sidebar search screen. onCreate reads the user id, the target header slot and the
 * watch-list names from the intent, wires the views to listener classes, builds the segment tabs
 * and loads the search history. Typed text goes through setUpValues to the search view model, and
 * the LiveData replies go to observer classes. Row taps come back through SearchItemClickListner
 * and index by position into the parallel lists this activity keeps. A picked item either rewrites
 * a header slot through replaceIndex or is added to a watch list with a Retrofit call.
 */
package calvano.tradingo.view.search_for_sidebar

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.jaredrummler.materialspinner.MaterialSpinner
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import calvano.tradingo.Interface.SearchItemClickListner
import calvano.tradingo.Interface.get_listview
import calvano.tradingo.R
import calvano.tradingo.adapter.SearchAdapterIndex
import calvano.tradingo.data.api_end_points.ApiInterface
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.QuotesResponse
import calvano.tradingo.model.QuotesValues
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.Log
import calvano.tradingo.utils.RetrofitConfig
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.place_order.PlaceOrderActivityTwoNew
import calvano.tradingo.view.search.fragment.cash_fragment_sidebar
import calvano.tradingo.view.search.fragment.future_fragment
import calvano.tradingo.view.search.fragment.index_fragment
import calvano.tradingo.view.search.fragment.options_fragment
import calvano.tradingo.view.watchlist.fragment.FirstFragment
import calvano.tradingo.view.watchlist.fragment.Second
import calvano.tradingo.view.watchlist.fragment.ThirdFragment
import calvano.tradingo.viewmodel.IndexViewModel
import calvano.tradingo.viewmodel.SearchActivityViewModel
import calvano.tradingo.viewmodel.SortDialogViewModel

/**
 * The drawer's search and the header slots' picker. It searches scrips like SearchActivity
 * (CASH / FUTURE / OPTIONS, history while the box is empty) and lists the exchanges' indices
 * (segment "Index"). Opened with extra replaceIndexPosition "0" or "1", the index or scrip picked
 * replaces that header slot: the FirstIndex… or SecondIndex… prefs and AddUpdateUserIndexInfo.
 * Otherwise a picked scrip is added to a watch list.
 */
class SearchActivityForSidebar : AppCompatActivity(), SearchItemClickListner, get_listview {

    /**
     * The list lives in the companion, so it outlives any single activity instance, and a new
     * screen sees whatever the last one left in it until the list is replaced.
     */
    companion object Object {
        /**
         * Shared by every instance: quotes of the scrip shown in the quote sheet.
         */
        var quotesValueArrayListSearch = ArrayList<QuotesValues>()
    }

    /**
     * These are assigned in onCreate; any use before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var searchViewModel: SearchActivityViewModel
    lateinit var indexViewModel: IndexViewModel
    lateinit var sortDialogViewModel: SortDialogViewModel
    /**
     * Null until onCreate binds it to bottomSheetDialogSearch.
     */
    var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    /**
     * Read from the "userid" pref in onCreate and used as the user for the history, search, quote,
     * market picture and index-update requests.
     */
    var userid = ""

    /**
     * "CASH", "FUTURES", "OPTIONS" or "INDEX": the tab shown.
     */
    var segmentName = "CASH"

    /**
     * The segment chosen in the dropdown: "Equity", "Currency", "Commodity", "Debt" or "Index".
     */
    var instrumentType = "Equity"
    /**
     * setUpTabLayouts switches on this value: 3, 2, or anything else, including null, which takes
     * the single-tab branch.
     */
    var showTabCount: Int? = 3
    var searchItemDialogOpened = false

    /**
     * The header slot ("0" or "1") the pick replaces; empty for the drawer's search.
     */
    var replaceIndexPosition = ""
    /**
     * Replaced by the "item" string list extra when present. The watch-list chooser shows these
     * names followed by a "Create new watchlist" entry.
     */
    var watchListNames = ArrayList<String>()

    /**
     * selectedUid starts as userid. itemClickOnSearchListForIcon sets selectedSymbol and
     * selectedExchange from the tapped row before the watch-list dialog opens, and selectedSymbol
     * takes the row's token, not its symbol.
     */
    var selectedUid: String? = ""
    var selectedSymbol: String? = ""
    var selectedExchange: String? = ""
    var selectedMWname: String? = ""
    var selectedStripeTokenForOptionList = ""
    var selectedExchangeForOptionList = ""
    var selectedSymbolForOptionList = ""
    var selectedCompanyForOptionsList = ""
    var selectedRowIdForOptionsList = ""
    var selectedTypeForOptionsList = ""
    var selectedSrtrikePriceForOptionsList = 0.0
    var selectedExpiryForOptionsList = ""
    /**
     * Token of the scrip whose quote sheet was opened last; written by quotesData and
     * setScripTokenForFeedFileter.
     */
    private var scripTokenForFeedFileter = ""

    /**
     * Parallel lists for the current search results: one row's fields sit at the same index in
     * each list, so they have to be filled and cleared together to stay the same length.
     */
    val exchNameList = ArrayList<String>()
    val scripSymbolList = ArrayList<String>()
    val scripTokenList = ArrayList<String>()
    val scripNameList = ArrayList<String>()
    val instrumentNameList = ArrayList<String>()
    val rowIdList = ArrayList<String>()
    val scripOption = ArrayList<String>()

    /**
     * Parallel history lists with the same per-index layout; itemClickOnSearchListForIcon reads
     * these instead of the result lists while the search box is empty.
     */
    val instrumentNameListHistoryResult = ArrayList<String>()
    val scripSymbolListHistoryResult = ArrayList<String>()
    val scripTokenListHistoryResult = ArrayList<String>()
    val scripNameListHistoryResult = ArrayList<String>()
    val exchNameListHistoryResult = ArrayList<String>()
    val scripOptionListHistoryResult = ArrayList<String>()

    /**
     * The four index lists run in parallel, one entry per index. itemClickOnSearchList reads the
     * Temp lists instead once the box holds more than two characters.
     */
    val indexName = ArrayList<String>()
    val indexValue = ArrayList<String>()
    val indexChange = ArrayList<String>()
    val indexExchange = ArrayList<String>()
    val indexNameTemp = ArrayList<String>()
    val indexValueTemp = ArrayList<String>()
    val indexChangeTemp = ArrayList<String>()
    val indexExchangeTemp = ArrayList<String>()
    var searchIndexAdapterIndex: SearchAdapterIndex? = null

    /**
     * Each fragment is created once per activity, and every rebuild in setUpTabLayouts hands the
     * same instances to a new adapter.
     */
    var cashFrag = cash_fragment_sidebar()
    var futureFrag = future_fragment()
    var optionFrag = options_fragment()
    var indexFrag = index_fragment()

    /**
     * Order matters here: the view models and bottomSheetBehavior are set before setUpTabLayouts
     * and getSearchHistoryByUserId use them, and nameOfSearchOptions gets its text before
     * setUpTabLayouts may read it in the single-tab branch.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        supportActionBar?.hide()

        userid = MyPref.getValueFromSharedPrefrence(this, "userid")
        selectedUid = userid
        // A missing extra becomes "", which both item-click methods treat as the drawer's search
        // rather than a slot replacement.
        replaceIndexPosition = intent.getStringExtra("replaceIndexPosition") ?: ""
        // Without this extra watchListNames stays empty, so the chooser offers only "Create new
        // watchlist".
        intent.getStringArrayListExtra("item")?.let { watchListNames = it }

        searchViewModel = ViewModelProviders.of(this).get(SearchActivityViewModel::class.java)
        indexViewModel = ViewModelProviders.of(this).get(IndexViewModel::class.java)
        sortDialogViewModel = ViewModelProviders.of(this).get(SortDialogViewModel::class.java)

        findViewById<TextView>(R.id.topBarText).text = "Search"
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById<View>(R.id.bottomSheetDialogSearch))
        // The sheet starts hidden; quotesData later sets it to collapsed.
        bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_HIDDEN

        findViewById<View>(R.id.backButton).setOnClickListener { finish() }
        findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions).text = instrumentType
        findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions).setOnClickListener(SearchOptionsClickListener(this))
        findViewById<AppCompatEditText>(R.id.searchTextBox).addTextChangedListener(SearchTextWatcher(this))
        // Setting the box to "" counts as a text change, so SearchTextWatcher sees the clear like
        // any other edit.
        findViewById<Button>(R.id.clearSearchText).setOnClickListener {
            findViewById<AppCompatEditText>(R.id.searchTextBox).setText("")
        }
        findViewById<Button>(R.id.clearSearchText).visibility = View.INVISIBLE
        findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(SegmentTabListener(this))
        findViewById<TabLayout>(R.id.tab_layoutBottomSheet).addOnTabSelectedListener(PagerTabListener(this))

        setUpTabLayouts()
        // History is loaded at start because the search box begins empty.
        getSearchHistoryByUserId(userid)
    }

    /**
     * Rebuilds the segment tabs and their pages for showTabCount: 3 CASH, FUTURE, OPTIONS; 2
     * FUTURE, OPTIONS; 1 the dropdown's segment alone (Debt: CASH, Index: INDEX).
     */
    fun setUpTabLayouts() {
        // pages and titles grow in step, so page i and title i always belong to the same tab; for
        // example, showTabCount 2 gives pages [futureFrag, optionFrag] and titles ["FUTURE",
        // "OPTIONS"].
        val pages = ArrayList<Fragment>()
        val titles = ArrayList<String>()
        when (showTabCount) {
            3 -> {
                pages.add(cashFrag); titles.add("CASH")
                pages.add(futureFrag); titles.add("FUTURE")
                pages.add(optionFrag); titles.add("OPTIONS")
            }
            2 -> {
                pages.add(futureFrag); titles.add("FUTURE")
                pages.add(optionFrag); titles.add("OPTIONS")
            }
            else -> {
                // The label is uppercased before comparing, so "Debt" and "debt" both pick CASH,
                // and any other label, not only "Index", gives INDEX.
                if (findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions).text.toString().uppercase() == "DEBT") {
                    pages.add(cashFrag); titles.add("CASH")
                } else {
                    pages.add(indexFrag); titles.add("INDEX")
                }
            }
        }
        // Each rebuild installs a new adapter that reuses the same fragment instances.
        findViewById<ViewPager>(R.id.searchViewPager).adapter = SidebarPagerAdapter(supportFragmentManager, pages, titles)
        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)
        // Old tabs are removed first, so tab_layout ends with exactly one tab per title.
        tabLayout.removeAllTabs()
        for (title in titles) {
            tabLayout.addTab(tabLayout.newTab().setText(title))
        }
        // Posting makes SetUpValuesRunnable run on a later pass of the calling thread's looper,
        // after this method and the tab rebuild above have returned.
        Handler().post(SetUpValuesRunnable(this))
    }

    /**
     * Searches the shown segment for s; an empty box (or "99999999") shows the search history.
     */
    fun setUpValues(s: String) {
        // Either an empty box or the exact text "99999999" shows history. For example, "RELI" in
        // the OPTIONS tab goes to getSearchOption, and in any other tab to loadData.
        if (s == "99999999" || s.isEmpty()) {
            getSearchHistoryByUserId(userid)
        } else if (segmentName == "OPTIONS") {
            searchViewModel.getSearchOption(this, s, instrumentType, segmentName, userid)
                .observe(this, SearchResponseObserver(this))
        } else {
            searchViewModel.loadData(this, s, instrumentType, segmentName, userid)
                .observe(this, SearchResponseObserver(this))
        }
    }

    /**
     * Called from onCreate and from setUpValues for an empty box; SearchHistoryObserver receives
     * the reply.
     */
    fun getSearchHistoryByUserId(userId: String) {
        searchViewModel.getSearchHistoryByUserId(this, userId)
            .observe(this, SearchHistoryObserver(this))
    }

    /**
     * The reply is only logged. A null reply or status does not equal "NOT OK", so it takes the
     * decrypt branch.
     */
    fun addScriptoHistory(userId: String, rowId: String, exchange: String) {
        searchViewModel.addUserSearchHistory(this, userId, rowId, exchange).observe(this, Observer {
            if (it?.status.equals("NOT OK")) {
                // A "NOT OK" reply first lets AppConfig check whether the session should end.
                AppConfig.checkSessionForLogout(this)
                Log.e("AddHistoryResponse", "${it?.errorMessage}")
            } else {
                Log.e("AddHistoryResponse", "${AesKotlin.decrypt(it?.data.toString(), AppConfig.ENCRYPTION_KEY)}")
            }
        })
    }

    /**
     * Both index methods send the same request, using the "sAccountId" pref as the account, and
     * differ in their observer, of which only the BSE one receives userid. Being suspend, they can
     * be called only from a coroutine or another suspend function.
     */
    suspend fun getIndexValuesBSE(exchange: String, userid: String) {
        indexViewModel.getIndexDetial(this, MyPref.getValueFromSharedPrefrence(this, "sAccountId"), exchange)
            .observe(this, IndexValuesBseObserver(this, exchange, userid))
    }

    suspend fun getIndexValuesNSE(exchange: String, userid: String) {
        indexViewModel.getIndexDetial(this, MyPref.getValueFromSharedPrefrence(this, "sAccountId"), exchange)
            .observe(this, IndexValuesNseObserver(this, exchange))
    }

    /**
     * Opens the quote sheet for the scrip at position of the given lists (the history lists).
     */
    fun quotesData(
        position: Int,
        tokenList: ArrayList<String>,
        nameList: ArrayList<String>,
        exchList: ArrayList<String>,
        symbolList: ArrayList<String>
    ) {
        // Only the token list's size is checked, so the symbol, name and exchange lists must be at
        // least as long. A position past the end returns with nothing shown.
        if (position >= tokenList.size) return
        // exchangeName is boxed in a Ref.ObjectRef, so QuotesObserver holds the same holder as
        // this method, and a value written through it is seen by both.
        val exchangeName = Ref.ObjectRef<String>()
        exchangeName.element = exchList[position]
        val token = tokenList[position]
        // Set before the request, so the stored token already matches the scrip being fetched.
        scripTokenForFeedFileter = token
        val sheet = findViewById<View>(R.id.bottomSheetDialogSearch)
        sheet.findViewById<FiraSans_TextView>(R.id.companyNameHeading).text = symbolList[position]
        sheet.findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text = nameList[position]
        sheet.findViewById<FiraSans_TextView>(R.id.companyNameHeadingExchange).text = exchList[position]
        // Collapsed rather than expanded, so the sheet first shows in its peek state.
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        // Dispatchers.Main makes observe run on the main thread, as LiveData requires. A
        // GlobalScope job is not cancelled when the activity is destroyed.
        GlobalScope.launch(Dispatchers.Main) {
            searchViewModel.getQuotesDetail(this@SearchActivityForSidebar, exchangeName.element, userid, token)
                .observe(this@SearchActivityForSidebar, QuotesObserver<Any>(this@SearchActivityForSidebar, exchangeName, token, position))
        }
    }

    /**
     * Reads the market picture of the scrip and fills the quote sheet's pages.
     */
    suspend fun getMarketWatchData(exchangeName: String, token: String, position: Int, ltp: String) {
        // Being suspend, this needs a coroutine caller. The reply goes to MarketWatchObserver
        // along with position, ltp, exchange and token.
        searchViewModel.showMarketPicture(this, exchangeName, userid, token)
            .observe(this, MarketWatchObserver<Any>(this, position, ltp, exchangeName, token))
    }

    /**
     * Lets code outside this class set the private token that quotesData also writes.
     */
    fun setScripTokenForFeedFileter(token: String) {
        scripTokenForFeedFileter = token
    }

    /**
     * Reads the quote of the scrip in rootObject; for "B" or "S" it then opens the order screen
     * prefilled from the quote, for "NOT" it shows the last price in extraTextView.
     */
    fun getQuotesDetailFromSearchActivity(con: Context, rootObject: JSONObject, orderType: String, extraTextView: TextView) {
        // A new Retrofit service is built on each call from the current "access_token" pref of
        // con, so a token changed since the last call is picked up.
        val apiInterface = RetrofitConfig.getRetrofitWithAccessToken(
            MyPref.getValueFromSharedPrefrence(con, "access_token"), con
        ).create(ApiInterface::class.java)
        // rootObject is sent whole, encrypted with AppConfig.ENCRYPTION_KEY, and the same object
        // is read again below to build the intent.
        val encryptedText = AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY).replace("[\n]", "")
        // On Android, Retrofit delivers enqueue callbacks on the main thread, so onResponse can
        // touch views directly.
        apiInterface.getQuotesDetail(encryptedText).enqueue(object : Callback<AuthResponse> {
            override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                // Any reply other than HTTP 200 with status "OK" and non-null data leaves the
                // screen unchanged.
                if (response.code() == 200 && response.body()?.status == "OK" && response.body()?.data != null) {
                    // AppConfig decrypts data to JSON, and Gson maps that JSON onto
                    // QuotesResponse.
                    val quotesResponse = Gson().fromJson(
                        AppConfig.getJSON_FromEncryptedString(response.body()!!.data.toString()).toString(),
                        QuotesResponse::class.java
                    )
                    // "NOT" only shows the last price and opens no order screen; every other
                    // orderType, not just "B" or "S", goes on to build the intent.
                    if (orderType == "NOT") {
                        extraTextView.text = quotesResponse.ltp
                        return
                    }
                    val i = Intent(this@SearchActivityForSidebar, PlaceOrderActivityTwoNew::class.java)
                    i.putExtra("exchange", rootObject.getString("Exchange"))
                    i.putExtra("exchSeg", AppUtils.getExchangeSegmenteByExchangeName(rootObject.getString("Exchange")))
                    // The keys cross over: "symbol" and "company_name" take rootObject's "Token",
                    // and "token" takes its "Symbol", so callers must fill rootObject in that
                    // layout.
                    i.putExtra("symbol", rootObject.getString("Token"))
                    i.putExtra("token", rootObject.getString("Symbol"))
                    i.putExtra("company_name", rootObject.getString("Token"))
                    // This text is read from the sheet's sub heading when the reply arrives, so
                    // the sheet should already show this scrip's name by then.
                    i.putExtra(
                        "company_sub_name",
                        findViewById<View>(R.id.bottomSheetDialogSearch).findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text.toString()
                    )
                    i.putExtra("trade_symbol", rootObject.getString("tradSymbol"))
                    // Only NSE appends the quote's series, e.g. tradSymbol "ABC" with series "EQ"
                    // gives "ABC-EQ"; other exchanges keep tradSymbol as it is.
                    if (rootObject.getString("Exchange") == "NSE") {
                        i.putExtra("trade_symbol_placeorder", "${rootObject.getString("tradSymbol")}-${quotesResponse.series}")
                    } else {
                        i.putExtra("trade_symbol_placeorder", rootObject.getString("tradSymbol"))
                    }
                    i.putExtra("last_trade_price", quotesResponse.ltp)
                    i.putExtra("high", quotesResponse.high)
                    i.putExtra("low", quotesResponse.low)
                    i.putExtra("perchange", quotesResponse.perChange)
                    i.putExtra("uid", MyPref.getValueFromSharedPrefrence(this@SearchActivityForSidebar, "userid"))
                    i.putExtra("PreClose", quotesResponse.prvClose)
                    i.putExtra("OrderType", orderType)
                    i.putExtra("TickSize", quotesResponse.tickSize)
                    i.putExtra("DecimalPrecision", quotesResponse.decimalPrecision)
                    i.putExtra("Multiplier", quotesResponse.multiplier)
                    startActivity(i)
                }
            }

            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                Log.e("quotesDetail", t.message.toString())
            }
        })
    }

    /**
     * Adds the scrip to the watch list (AddToMarketWatch).
     */
    fun addItemToWatchList(watchListName: String, userAccountID: String, symbol: String, exchange: String) {
        // A new service is built from the stored "access_token" on each call, and the body's uid
        // comes from the "sAccountId" pref.
        val apiInterface = RetrofitConfig.getRetrofitWithAccessToken(
            MyPref.getValueFromSharedPrefrence(this, "access_token"), this
        ).create(ApiInterface::class.java)
        val jsonObject = JSONObject()
        jsonObject.put("MWname", watchListName)
        jsonObject.put("uid", MyPref.getValueFromSharedPrefrence(this, "sAccountId"))
        jsonObject.put("Symbol", symbol)
        jsonObject.put("Exchange", exchange)
        val body = AesKotlin.encrypt(jsonObject.toString(), AppConfig.ENCRYPTION_KEY).replace("[\n]", "")
        apiInterface.addToMarketWatch(body).enqueue(object : Callback<AuthResponse> {
            override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                // Success is judged by stat "Ok" inside the decrypted data, not by the outer
                // status; a 200 reply with null data, or a non-200 reply, shows nothing.
                if (response.code() == 200 && response.body()?.data != null) {
                    val reply = AesKotlin.decrypt(response.body()!!.data.toString(), AppConfig.ENCRYPTION_KEY)
                    // JSONObject throws if the decrypted text is not a JSON object.
                    if (JSONObject(reply).optString("stat") == "Ok") {
                        // The "WatchlistUpdated" pref is set to "TRUE" only on success.
                        MyPref.setValueToSharedPrefrence(this@SearchActivityForSidebar, "WatchlistUpdated", "TRUE")
                        AppUtils.showSuccessDialog(this@SearchActivityForSidebar, "Scrip successfully added to watchlist")
                    } else {
                        // On failure the whole decrypted reply text is shown in the error dialog.
                        AppUtils.showErrorDialog(this@SearchActivityForSidebar, reply)
                    }
                }
            }

            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                Log.e("FailResponse>>>", t.message.toString())
            }
        })
    }

    /**
     * Replaces header slot replaceIndexPosition with the index or scrip picked, in the prefs and on
     * the server (AddUpdateUserIndexInfo), then closes.
     */
    private fun replaceIndex(name: String, exchange: String, type: String, token: String, company: String) {
        // Any value other than "1", including "0", writes the first slot. For example, "1" writes
        // SecondIndex, SecondIndexExchange, SecondIndexType, SecondIndexTK and SecondIndexCompany.
        val slot = if (replaceIndexPosition == "1") "SecondIndex" else "FirstIndex"
        MyPref.setValueToSharedPrefrence(this, slot, name)
        MyPref.setValueToSharedPrefrence(this, slot + "Exchange", exchange)
        MyPref.setValueToSharedPrefrence(this, slot + "Type", type)
        MyPref.setValueToSharedPrefrence(this, slot + "TK", token)
        MyPref.setValueToSharedPrefrence(this, slot + "Company", company)
        // Both slots are read back from prefs after the write, so the request carries the new slot
        // together with the untouched one.
        sortDialogViewModel.updateIndices(
            this,
            MyPref.getValueFromSharedPrefrence(this, "FirstIndex"),
            MyPref.getValueFromSharedPrefrence(this, "FirstIndexExchange"),
            MyPref.getValueFromSharedPrefrence(this, "FirstIndexType"),
            MyPref.getValueFromSharedPrefrence(this, "FirstIndexTK"),
            MyPref.getValueFromSharedPrefrence(this, "FirstIndexCompany"),
            MyPref.getValueFromSharedPrefrence(this, "SecondIndex"),
            MyPref.getValueFromSharedPrefrence(this, "SecondIndexExchange"),
            MyPref.getValueFromSharedPrefrence(this, "SecondIndexType"),
            MyPref.getValueFromSharedPrefrence(this, "SecondIndexTK"),
            MyPref.getValueFromSharedPrefrence(this, "SecondIndexCompany"),
            userid
        ).observe(this, Observer {
            // finish runs on the first reply whatever its status, and the prefs were already
            // changed before the request.
            Log.e("UpdateIndices", "" + it?.status)
            finish()
        })
    }

    /**
     * Only "ADD_INDEX" is handled, and only while a header slot is being replaced; in the drawer's
     * search, a tap here does nothing.
     */
    override fun itemClickOnSearchList(position: Int, type: String) {
        if (type == "ADD_INDEX") {
            // For example, "NI" reads indexName and indexExchange, while "NIF" reads the Temp
            // lists.
            val filtered = findViewById<AppCompatEditText>(R.id.searchTextBox).text.toString().length > 2
            val names = if (filtered) indexNameTemp else indexName
            val exchanges = if (filtered) indexExchangeTemp else indexExchange
            if (position < names.size && replaceIndexPosition.isNotEmpty()) {
                // For an index, the name fills the name, token and company fields, and the type is
                // "INDEX".
                replaceIndex(names[position], exchanges[position], "INDEX", names[position], names[position])
            }
        }
    }

    /**
     * The plus of a scrip row: replaces the header slot, or (drawer's search) offers the watch
     * lists to add the scrip to.
     */
    override fun itemClickOnSearchListForIcon(position: Int, type: String, imageView: ImageView) {
        // Only "ADD" is handled; any other type returns at once.
        if (type != "ADD") return
        // An empty box means the history is on screen, so the history lists are read; otherwise
        // the search result lists are.
        val history = findViewById<AppCompatEditText>(R.id.searchTextBox).text.toString().isEmpty()
        val symbols = if (history) scripSymbolListHistoryResult else scripSymbolList
        val tokens = if (history) scripTokenListHistoryResult else scripTokenList
        val exchanges = if (history) exchNameListHistoryResult else exchNameList
        val names = if (history) scripNameListHistoryResult else scripNameList
        val instruments = if (history) instrumentNameListHistoryResult else instrumentNameList
        // Only the token list is size-checked before the other four lists are indexed.
        if (position >= tokens.size) return
        if (replaceIndexPosition.isNotEmpty()) {
            // For a scrip, the symbol is stored as the slot name, the token as TK, the instrument
            // name as type and the scrip name as company.
            replaceIndex(symbols[position], exchanges[position], instruments[position], tokens[position], names[position])
        } else {
            selectedSymbol = tokens[position]
            selectedExchange = exchanges[position]
            // A copy, so adding "Create new watchlist" leaves watchListNames unchanged; that entry
            // is always last.
            val namesArr = ArrayList(watchListNames)
            namesArr.add("Create new watchlist")
            // Nothing is preselected (-1) and the item listener is null, so the choice is acted on
            // only through OK, whose WatchListSelectionListener gets the same labels.
            AlertDialog.Builder(this)
                .setTitle("Choose a watchlist")
                .setSingleChoiceItems(namesArr.toTypedArray(), -1, null)
                .setPositiveButton("OK", WatchListSelectionListener(this, namesArr.toTypedArray()))
                .show()
        }
    }

    override fun expandOptionsData(
        exchangeName: String,
        scripToken: String,
        optionType: String,
        expiry: String,
        expirySpinner: MaterialSpinner,
        typeSpinner: MaterialSpinner,
        stockPriceSpinne: MaterialSpinner
    ) {
        // The lookup uses the scrip token, the current instrumentType and the exchange, and the
        // three spinners go to ExpandOptionsDataObserver.
        searchViewModel.getOptionsByScripSymbol(this, scripToken, instrumentType, exchangeName)
            .observe(this, ExpandOptionsDataObserver(this, exchangeName, expirySpinner, typeSpinner, stockPriceSpinne))
    }

    override fun getListView(listview: ListView) {
    }

    /**
     * The segment pages of the search, in tab order.
     */
    class SidebarPagerAdapter(fm: FragmentManager, private val pages: ArrayList<Fragment>, private val titles: ArrayList<String>) :
        FragmentStatePagerAdapter(fm) {
        /**
         * getItem returns the held instances, so each position always yields the same fragment
         * object.
         */
        override fun getItem(position: Int): Fragment = pages[position]
        override fun getCount(): Int = pages.size
        override fun getPageTitle(position: Int): CharSequence = titles[position]
    }

    /**
     * The quote sheet's pages: QUOTES, MARKET DEPTH and ANALYSIS of one scrip.
     */
    class WatchListBottomSheetAdapterForValue(
        fm: FragmentManager,
        internal var mNumOfTabs: Int,
        val tab_layout: TabLayout,
        var userid: String,
        var exchange: String,
        var token: String
    ) : FragmentStatePagerAdapter(fm) {
        /**
         * Every page gets "SEARCH" as its last argument, and any position other than 0 or 1 gets
         * ThirdFragment.
         */
        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> return FirstFragment().newInstance(userid, exchange, token, "SEARCH")
                1 -> return Second().newInstance(userid, exchange, token, "SEARCH")
            }
            return ThirdFragment().newInstance(userid, exchange, token, "SEARCH")
        }

        /**
         * Fixed at three pages, matching getItem and getPageTitle.
         */
        override fun getCount(): Int = 3

        override fun getPageTitle(position: Int): CharSequence? {
            when (position) {
                0 -> return "QUOTES"
                1 -> return "MARKET DEPTH"
                2 -> return "ANALYSIS"
            }
            // Positions past 2 have no title.
            return null
        }
    }

    /**
     * The segments offered in the dropdown.
     */
    class searchItemAdapter(context: Context, var list: ArrayList<String>) : BaseAdapter() {
        private val mInflator: LayoutInflater = LayoutInflater.from(context)

        override fun getCount(): Int = list.size

        override fun getItem(position: Int): Any = list[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A given convertView is reused, so only the row text is reset for each position.
            val view = convertView ?: mInflator.inflate(R.layout.watchlist_text_row, parent, false)
            view.findViewById<TextView>(R.id.watchListItemText).text = list[position]
            return view
        }
    }
}
