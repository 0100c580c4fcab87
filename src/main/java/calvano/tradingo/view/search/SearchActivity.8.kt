package calvano.tradingo.view.search

import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import org.json.JSONArray
import calvano.tradingo.Interface.SearchItemClickListner
import calvano.tradingo.Interface.ShowFeedData
import calvano.tradingo.Interface.get_listview
import calvano.tradingo.R
import calvano.tradingo.adapter.SearchAdapterChild
import calvano.tradingo.adapter.SearchAdapterOptions
import calvano.tradingo.utils.WebsocketClient
import calvano.tradingo.view.search.fragment.cash_fragment_sidebar
import calvano.tradingo.view.search.fragment.future_fragment
import calvano.tradingo.view.search.fragment.options_fragment
import calvano.tradingo.viewmodel.SearchActivityViewModel

class SearchActivity : AppCompatActivity(), SearchItemClickListner, ShowFeedData, get_listview {
    private var listner: get_listview? = null
    lateinit var searchViewModel: SearchActivityViewModel
    var activityAction = ""
    private var InstrumentType = "EQUITY"

    var SegmentName = "CASH"

    val exchNameList = ArrayList<String>()
    val scripSymbolList = ArrayList<String>()
    val scripNameList = ArrayList<String>()
    val instrumentNameList = ArrayList<String>()

    private var showTabCount : Int? = 3
    var cashFrag = cash_fragment_sidebar()
    var futureFrag = future_fragment()
    var optionFrag = options_fragment()

    /**
     * Rebuilds both tab strips and the pager from showTabCount. A count of 1 gives a single "Bonds
     * and Debt Instruments" tab, 2 gives CASH and FUTURE, and 3 gives CASH, FUTURE and OPTIONS.
     * Null or any other value leaves both strips empty and sets no pager adapter. It ends by
     * running the search for the text already in the box.
     */
    fun setUpTabLayouts() {

        Log.e("TabCountValueIs", showTabCount.toString())

        // Both strips are emptied first so that a repeated call replaces the old tabs rather than
        // appending to them.
        findViewById<TabLayout>(R.id.tab_layout).removeAllTabs()
        findViewById<TabLayout>(R.id.tab_layoutBottomSheet).removeAllTabs()

        if(showTabCount == null || showTabCount != 1){
            if(showTabCount == null || showTabCount != 2){
                if(showTabCount != null && showTabCount == 3){
                    findViewById<TabLayout>(R.id.tab_layoutBottomSheet).addTab(findViewById<TabLayout>(R.id.tab_layoutBottomSheet).newTab().setText("Tab 1"))
                    findViewById<TabLayout>(R.id.tab_layoutBottomSheet).addTab(findViewById<TabLayout>(R.id.tab_layoutBottomSheet).newTab().setText("Tab 2"))
                    findViewById<TabLayout>(R.id.tab_layoutBottomSheet).addTab(findViewById<TabLayout>(R.id.tab_layoutBottomSheet).newTab().setText("Tab 3"))
                }
            }else{
                findViewById<TabLayout>(R.id.tab_layoutBottomSheet).addTab(findViewById<TabLayout>(R.id.tab_layoutBottomSheet).newTab().setText("Tab 1"))
                findViewById<TabLayout>(R.id.tab_layoutBottomSheet).addTab(findViewById<TabLayout>(R.id.tab_layoutBottomSheet).newTab().setText("Tab 2"))

            }
        }else{
            findViewById<TabLayout>(R.id.tab_layoutBottomSheet).addTab(findViewById<TabLayout>(R.id.tab_layoutBottomSheet).newTab().setText("Tab 1"))
        }



        findViewById<TabLayout>(R.id.tab_layoutBottomSheet).tabGravity = TabLayout.GRAVITY_FILL



        if(showTabCount == null || showTabCount != 1){
            if(showTabCount == null || showTabCount != 2){
                if(showTabCount != null && showTabCount == 3){
                    findViewById<TabLayout>(R.id.tab_layout).addTab(findViewById<TabLayout>(R.id.tab_layout).newTab().setText("CASH"))
                    findViewById<TabLayout>(R.id.tab_layout).addTab(findViewById<TabLayout>(R.id.tab_layout).newTab().setText("FUTURE"))
                    findViewById<TabLayout>(R.id.tab_layout).addTab(findViewById<TabLayout>(R.id.tab_layout).newTab().setText("OPTIONS"))
                }
            }else{
                findViewById<TabLayout>(R.id.tab_layout).addTab(findViewById<TabLayout>(R.id.tab_layout).newTab().setText("CASH"))
                findViewById<TabLayout>(R.id.tab_layout).addTab(findViewById<TabLayout>(R.id.tab_layout).newTab().setText("FUTURE"))

            }
        }else{
            findViewById<TabLayout>(R.id.tab_layout).addTab(findViewById<TabLayout>(R.id.tab_layout).newTab().setText("Bonds and Debt Instruments"))
        }



        findViewById<TabLayout>(R.id.tab_layout).tabGravity = TabLayout.GRAVITY_FILL



        // The adapter class is picked by the same count as the tabs, and it receives tabCount as
        // read after the tabs were added, so the two must stay in step. All three fragments are
        // passed whatever the count.
        if(showTabCount == null || showTabCount != 3){
            if(showTabCount == null || showTabCount != 2){
                if(showTabCount != null && showTabCount == 1){
                    val adapter = SearchViewPagerAdapterForOneMenu(supportFragmentManager, findViewById<TabLayout>(R.id.tab_layout).tabCount, this, cashFrag , futureFrag , optionFrag )
                    findViewById<ViewPager>(R.id.searchViewPager).adapter = adapter
                }
            }else{
                val adapter = SearchViewPagerAdapterForTwoMenu(supportFragmentManager, findViewById<TabLayout>(R.id.tab_layout).tabCount, this, cashFrag , futureFrag , optionFrag )
                findViewById<ViewPager>(R.id.searchViewPager).adapter = adapter
            }
        }else{
            val adapter = SearchViewPagerAdapter(supportFragmentManager, findViewById<TabLayout>(R.id.tab_layout).tabCount, this, cashFrag , futureFrag , optionFrag )
            findViewById<ViewPager>(R.id.searchViewPager).adapter = adapter
        }

        findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {

                Log.e("TabIntoFrag", "Success")


                // The search is rerun before the pager moves, using the box text and the
                // SegmentName held at that moment.
                setUpValues(findViewById<AppCompatEditText>(R.id.searchTextBox).text.toString())

                tab?.position?.let { findViewById<ViewPager>(R.id.searchViewPager).setCurrentItem(it) }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })


        // Fills the current segment's list for any text typed before the tabs were built. Empty
        // text falls through to the history.
        setUpValues(findViewById<AppCompatEditText>(R.id.searchTextBox).text.toString())

    }





    fun setUpValues(s: String){
        // An empty query or the "99999999" placeholder shows the search history instead of results
        if(s.toString() != "99999999" && s.length != 0){
            // Shows the result list of the current segment and hides its empty view
            Handler().postDelayed({
                // Runs 100 ms after posting, on the looper of the thread that created the Handler.
                // Any exception, including a fragment whose view is still null, is swallowed and
                // leaves the visibility as it was.
                if(SegmentName == "OPTIONS"){
                    try {
                        if (optionFrag != null) {
                            if (optionFrag!!.view!!.findViewById<ListView>(R.id.listviewOptionEmpty) != null) {
                                optionFrag!!.view!!.findViewById<ListView>(R.id.listviewOptionEmpty)
                                    .visibility = View.GONE
                            }
                            if (optionFrag!!.view!!.findViewById<ListView>(R.id.listviewOption) != null) {
                                optionFrag!!.view!!.findViewById<ListView>(R.id.listviewOption)
                                    .visibility = View.VISIBLE
                            }
                        }
                    } catch (e: java.lang.Exception) {
                    }
                }else if(SegmentName == "FUTURES"){
                    try {
                        if (futureFrag != null) {

                            if (futureFrag!!.view!!.findViewById<ListView>(R.id.listviewFutureEmpty) != null) {
                                futureFrag!!.view!!.findViewById<ListView>(R.id.listviewFutureEmpty)
                                    .visibility = View.GONE
                            }
                            if (futureFrag!!.view!!.findViewById<ListView>(R.id.listviewFuture) != null) {
                                futureFrag!!.view!!.findViewById<ListView>(R.id.listviewFuture)
                                    .visibility = View.VISIBLE
                            }
                        }
                    }catch (e: java.lang.Exception){

                    }
                }else if(SegmentName == "CASH"){
                    try {
                        if (cashFrag != null) {

                            if (cashFrag!!.view!!.findViewById<ListView>(R.id.listViewCashScripEmpty) != null) {
                                cashFrag!!.view!!.findViewById<ListView>(R.id.listViewCashScripEmpty)
                                    .visibility = View.GONE
                            }
                            if (cashFrag!!.view!!.findViewById<ListView>(R.id.listViewCashScrip) != null) {
                                cashFrag!!.view!!.findViewById<ListView>(R.id.listViewCashScrip)
                                    .visibility = View.VISIBLE
                            }
                        }
                    }catch (e: java.lang.Exception){

                    }
                }


            }, 100)


            // OPTIONS goes through getSearchOption, and every other SegmentName value goes through
            // loadData.
            if(SegmentName == "OPTIONS"){


                searchViewModel.getSearchOption(
                    this,
                    s.toString(),
                    InstrumentType,
                    SegmentName,
                    MyPref.getValueFromSharedPrefrence(this, "userid")
                ).observe(this, Observer {
                    // A JSON error, such as a missing key in any row, lands in the catch below.
                    // The whole response is then dropped: no subscription is made and the list
                    // keeps its old adapter.
                    try {
                        if (it!= null && it.data != null) {

                            Log.e(
                                "OptionResponse",
                                AppConfig.getJSONArray_FromEncryptedString(
                                    it!!.data!!.toString()
                                ).toString()
                            )

                            val jsonArray = AppConfig.getJSONArray_FromEncryptedString(
                                it!!.data!!.toString()
                            )
                                .toString()
                            // The decrypted array is turned back into text and parsed again,
                            // giving a fresh JSONArray to walk.
                            val data = JSONArray(jsonArray)
                            var logData = ""
                            var exchange = ArrayList<String>()
                            var symbolName = ArrayList<String>()

                            exchange.clear()
                            symbolName.clear()
                            rowIdList.clear()
                            var InstrumentName = ""
                            // This local shadows the SegmentName field. The values from the last
                            // row go to the adapter, while the field, and so the branching on
                            // later searches, stays unchanged. With no rows, both locals stay "".
                            var SegmentName = ""
                            for (itemIndex in 0 until data.length()) {
                                var jsonObject = data.getJSONObject(itemIndex)
                                // exchange receives ScripSymbol and symbolName receives
                                // ExchangeName, and the adapter is handed the lists in that order.
                                exchange.add(jsonObject.getString("ScripSymbol"))
                                symbolName.add(jsonObject.getString("ExchangeName"))
                                rowIdList.add(jsonObject.getString("RowId"))

                                InstrumentName = jsonObject.getString("InstrumentName")
                                SegmentName = jsonObject.getString("SegmentName")

                                // Builds "Exchange|Symbol" pairs joined by "&". Rows (A, 1) and
                                // (B, 2) give "A|1&B|2". An empty result leaves "", which is still
                                // sent to connect_to_server.
                                if (logData.length > 0) {
                                    logData =
                                        logData + "&" + jsonObject.getString(
                                            "ExchangeName"
                                        ) + "|" + jsonObject.getString("ScripSymbol")
                                } else {
                                    logData =
                                        jsonObject.getString("ExchangeName") + "|" + jsonObject.getString(
                                            "ScripSymbol"
                                        )
                                }

                            }

                            Log.e("SearchLogData", logData)
                            // Called once per response with every row of it, using the stored
                            // session id and user id.
                            WebsocketClient.connect_to_server(
                                this,
                                logData,
                                MyPref.getValueFromSharedPrefrence(
                                    this,
                                    "userSessionId"
                                ),
                                MyPref.getValueFromSharedPrefrence(
                                    this,
                                    "userid"
                                )
                            )

                            // Ten "0" strings, with a new array made for each response.
                            val socketHashMap = arrayOf("0", "0", "0", "0", "0", "0", "0", "0", "0", "0")

                            // The adapter is replaced only while the options fragment has a view.
                            // Otherwise the rows are fetched and subscribed to but not shown.
                            if (optionFrag != null && optionFrag!!.view!!.findViewById<ListView>(
                                    R.id.listviewOption
                                ) != null
                            ) {
                                optionFrag!!.view!!.findViewById<ListView>(R.id.listviewOption).adapter =
                                    SearchAdapterOptions(
                                        this,
                                        instrumentNameList,
                                        scripSymbolList,
                                        scripNameList,
                                        exchNameList,
                                        this,
                                        socketHashMap,
                                        exchange,
                                        symbolName,
                                        searchViewModel,
                                        InstrumentName,
                                        SegmentName,
                                        optionFrag!!.view!!.findViewById<ListView>(
                                            R.id.listviewOption
                                        ),
                                        activityAction,
                                        scripOption
                                    )

                            }
                        }
                    } catch (e: java.lang.Exception) {
                    }
                })

            }else {
                searchViewModel.loadData(
                    this,
                    s.toString(),
                    InstrumentType,
                    SegmentName,
                    MyPref.getValueFromSharedPrefrence(
                        this,
                        "userid"
                    )
                ).observe(this, Observer {

                    try {
                        if (it!= null && it.data != null) {
                            Log.e(
                                "CashFutureResponse",
                                AppConfig.getJSONArray_FromEncryptedString(
                                    it!!.data!!.toString()
                                ).toString()
                            )

                            val jsonArray = AppConfig.getJSONArray_FromEncryptedString(
                                it!!.data!!.toString()
                            )
                                .toString()
                            val data = JSONArray(jsonArray)
                            var logData = ""
                            var exchange = ArrayList<String>()
                            var symbolName = ArrayList<String>()

                            exchange.clear()
                            symbolName.clear()
                            // The shared list fields are emptied before refilling so each response
                            // replaces the previous one. They are filled together, one entry per
                            // row, so they stay the same length.
                            exchNameList.clear()
                            scripSymbolList.clear()
                            scripNameList.clear()
                            instrumentNameList.clear()
                            rowIdList.clear()

                            for (itemIndex in 0 until data.length()) {
                                var jsonObject = data.getJSONObject(itemIndex)
                                exchange.add(jsonObject.getString("ScripSymbol"))
                                symbolName.add(jsonObject.getString("ExchangeName"))

                                exchNameList.add(jsonObject.getString("ExchangeName"))
                                scripSymbolList.add(jsonObject.getString("ScripSymbol"))
                                // scripNameList and instrumentNameList both take InstrumentName.
                                scripNameList.add(jsonObject.getString("InstrumentName"))
                                instrumentNameList.add(jsonObject.getString("InstrumentName"))
                                rowIdList.add(jsonObject.getString("RowId"))

                                if (logData.length > 0) {
                                    logData =
                                        logData + "&" + jsonObject.getString(
                                            "ExchangeName"
                                        ) + "|" + jsonObject.getString("ScripSymbol")
                                } else {
                                    logData =
                                        jsonObject.getString("ExchangeName") + "|" + jsonObject.getString(
                                            "ScripSymbol"
                                        )
                                }

                            }


                            Log.e("SearchLogData", logData)
                            WebsocketClient.connect_to_server(
                                this,
                                logData,
                                MyPref.getValueFromSharedPrefrence(
                                    this,
                                    "userSessionId"
                                ),
                                MyPref.getValueFromSharedPrefrence(
                                    this,
                                    "userid"
                                )
                            )
                            Log.e("CheckListDataStatus", exchNameList.size.toString() + "__"+scripSymbolList.toString() + "__"+exchNameList.toString())

                            val socketHashMap = arrayOf("0", "0", "0", "0", "0", "0", "0", "0", "0", "0")
                            // This tests the field, not a row value. Only FUTURES and CASH get an
                            // adapter; any other segment still subscribes to the rows without
                            // showing them.
                            if(SegmentName == "FUTURES") {

                                if (futureFrag != null && futureFrag!!.view!!.findViewById<ListView>(
                                        R.id.listviewFuture
                                    ) != null
                                ) {


                                    futureFrag!!.view!!.findViewById<ListView>(R.id.listviewFuture).adapter =
                                        SearchAdapterChild(
                                            this,
                                            instrumentNameList,
                                            scripSymbolList,
                                            scripNameList,
                                            exchNameList,
                                            this,
                                            socketHashMap,
                                            exchange,
                                            symbolName,
                                            searchViewModel,
                                            activityAction
                                        )


                                }
                            }else if(SegmentName == "CASH"){

                                // The cash list gets a new adapter only while the cash fragment
                                // has a view, with the same list fields the futures branch uses.
                                if (cashFrag != null && cashFrag!!.view!!.findViewById<ListView>(
                                        R.id.listViewCashScrip
                                    ) != null
                                ) {


                                    cashFrag!!.view!!.findViewById<ListView>(R.id.listViewCashScrip).adapter =
                                        SearchAdapterChild(
                                            this,
                                            instrumentNameList,
                                            scripSymbolList,
                                            scripNameList,
                                            exchNameList,
                                            this,
                                            socketHashMap,
                                            exchange,
                                            symbolName,
                                            searchViewModel,
                                            activityAction
                                        )

                                }


                            }



                        }
                    } catch (e: java.lang.Exception) {
                    }
                })

            }
        }else{
            getSearchHistoryByUserId(MyPref.getValueFromSharedPrefrence(this, "userid"))
        }
    }
}
