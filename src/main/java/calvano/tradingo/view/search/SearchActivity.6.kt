package calvano.tradingo.view.search

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.calvano.trading.Utils.MyPref
import org.json.JSONObject
import calvano.tradingo.Interface.SearchItemClickListner
import calvano.tradingo.Interface.ShowFeedData
import calvano.tradingo.Interface.get_listview
import calvano.tradingo.R
import calvano.tradingo.model.QuotesValues
import calvano.tradingo.utils.ShowcaseManagerCustom
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.custom_view.FontAwesoneLEft_TextView
import calvano.tradingo.viewmodel.SearchActivityViewModel

class SearchActivity : AppCompatActivity(),
        SearchItemClickListner,
        ShowFeedData,
        get_listview {

    companion object {
        /**
         * This lives in the companion, so one list is shared by every SearchActivity instance for
         * the life of the process. onCreate clears it on each launch.
         */
        private var quotesValueArrayListSearch = ArrayList<QuotesValues>()
    }

    var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    lateinit var searchViewModel: SearchActivityViewModel
    var activityAction: String = ""
    var watchListNames: ArrayList<String> = ArrayList()
    /**
     * Later assignments use the spellings "Equity", "Commodity" and "Currency". The tick checks in
     * the segment dialog compare case-sensitively against those spellings.
     */
    var InstrumentType: String = "EQUITY"
    /**
     * This is set to 3 for Equity and 2 for Commodity or Currency, always before setUpTabLayouts
     * is called.
     */
    var showTabCount: Int? = 3
    /**
     * A value of "Search" or an empty string gives a plain "Search" title. Any other value is
     * shown as "Add to <name>".
     */
    var WatchList: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        val defaultSegment: String? = MyPref.getValueFromSharedPrefrence(
                this@SearchActivity,
                "DefaultSegmentSearch"
        )

        // Exchanges that must be enabled for the saved default segment to be used
        var exchstr = ""
        // The equals calls here are Kotlin's nullable String extension, so a missing preference
        // matches no branch instead of throwing.
        if (defaultSegment.equals("Equity")) {
            exchstr = "nse_cm|nse_fo|bse_cm|bse_fo";
        } else if (defaultSegment.equals("Commodity")) {
            exchstr = "mcx_fo|ncx_fo";
        } else if (defaultSegment.equals("Currency")) {
            exchstr = "cde_fo|bcs_fo";
        }

        var exchshow = MyPref.getValueFromSharedPrefrence(this@SearchActivity, "exchEnabled")
        Log.e("defaultSegment", defaultSegment.toString() + ":::::::" + exchshow);

        // The saved segment is used only when exchEnabled contains the whole pipe-joined group
        // from exchstr as one run of text. For example, with exchEnabled "nse_cm|nse_fo|mcx_fo"
        // and a saved "Commodity", "mcx_fo|ncx_fo" is not a substring, so the fallback below picks
        // Equity instead.
        if (defaultSegment == null || defaultSegment.equals("") || !exchshow.contains(exchstr)) {
            // The fallback order is Equity, then Currency, then Commodity. The Equity branch
            // leaves showTabCount at its current value, which is 3 on a fresh start. If no code
            // matches at all, InstrumentType and the label keep their initial values.
            if (MyPref.getValueFromSharedPrefrence(
                            this@SearchActivity,
                            "exchEnabled"
                    ).contains("nse_fo") ||
                    MyPref.getValueFromSharedPrefrence(
                            this@SearchActivity,
                            "exchEnabled"
                    ).contains("bse_fo") ||
                    MyPref.getValueFromSharedPrefrence(
                            this@SearchActivity,
                            "exchEnabled"
                    ).contains("nse_cm") ||
                    MyPref.getValueFromSharedPrefrence(
                            this@SearchActivity,
                            "exchEnabled"
                    ).contains("bse_cm")
            ) {
                findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions).text = "Equity"
                InstrumentType = "Equity"
            } else if (MyPref.getValueFromSharedPrefrence(
                            this@SearchActivity,
                            "exchEnabled"
                    ).contains("cde_fo") ||
                    MyPref.getValueFromSharedPrefrence(
                            this@SearchActivity,
                            "exchEnabled"
                    ).contains("bcs_fo")
            ) {
                showTabCount = 2;
                findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions).text = "Currency"
                InstrumentType = "Currency"
            } else if (MyPref.getValueFromSharedPrefrence(
                            this@SearchActivity,
                            "exchEnabled"
                    ).contains("mcx_fo") ||
                    MyPref.getValueFromSharedPrefrence(
                            this@SearchActivity,
                            "exchEnabled"
                    ).contains("ncx_fo")
            ) {
                showTabCount = 2
                findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions).text = "Commodity"
                InstrumentType = "Commodity"
            }
        } else {
            // Smart cast: this branch is reached only when defaultSegment is non-null, non-empty
            // and its exchange group is enabled.
            InstrumentType = defaultSegment
            if (defaultSegment.equals("Equity")) {
                showTabCount = 3
                findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions).text = "Equity"
            } else if (defaultSegment.equals("Commodity")) {
                showTabCount = 2
                findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions).text = "Commodity"
            } else if (defaultSegment.equals("Currency")) {
                showTabCount = 2
                findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions).text = "Currency"
            }
        }

        // Number of enabled segments; with one or none there is nothing to choose
        var showarrow = 0;
        // Equity is counted here only through the _fo codes, while the fallback above and the
        // dialog rows below also accept nse_cm and bse_cm. With only nse_cm enabled, showarrow
        // stays 0, the arrow is removed and the dialog never opens.
        if (MyPref.getValueFromSharedPrefrence(
                        this@SearchActivity,
                        "exchEnabled"
                ).contains("nse_fo") ||
                MyPref.getValueFromSharedPrefrence(
                        this@SearchActivity,
                        "exchEnabled"
                ).contains("bse_fo")) {
            showarrow++;
        }
        if (MyPref.getValueFromSharedPrefrence(
                        this@SearchActivity,
                        "exchEnabled"
                ).contains("cde_fo") ||
                MyPref.getValueFromSharedPrefrence(
                        this@SearchActivity,
                        "exchEnabled"
                ).contains("bcs_fo")) {
            showarrow++;
        }
        if (MyPref.getValueFromSharedPrefrence(
                        this@SearchActivity,
                        "exchEnabled"
                ).contains("mcx_fo") ||
                MyPref.getValueFromSharedPrefrence(
                        this@SearchActivity,
                        "exchEnabled"
                ).contains("ncx_fo")) {
            showarrow++;
        }
        // With at most one segment group there is nothing to switch to, so the dropdown drawable
        // is removed. setPadding takes pixels, so 50 is pixels, not dp.
        if(showarrow<=1){
            findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions).setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
            findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions).setPadding(0,0,50,0)
        }
        // The list is static, so it is cleared here to keep entries from an earlier instance out
        // of this screen.
        quotesValueArrayListSearch.clear()
        findViewById<Button>(R.id.clearSearchText).visibility = View.GONE
        WatchList = intent.getStringExtra("WatchList")
        Log.e("WatchList", WatchList.toString().length.toString())
        // The "action" extra is required; launching without it throws here.
        activityAction = intent.getStringExtra("action")!!

        if (intent.getStringArrayListExtra("item") != null)
            watchListNames = intent.getStringArrayListExtra("item")!!

        if (WatchList.equals("Search")) {
            findViewById<TextView>(R.id.topBarText).text = "Search"
        } else if (WatchList.equals("")) {
            findViewById<TextView>(R.id.topBarText).text = "Search"
        } else
            findViewById<TextView>(R.id.topBarText).text = "Add to $WatchList"
        findViewById<AppCompatEditText>(R.id.searchTextBox).requestFocus()

        // The view model is scoped to this activity and survives configuration changes such as
        // rotation.
        searchViewModel = ViewModelProviders.of(this).get(SearchActivityViewModel::class.java)

        this.bottomSheetBehavior = BottomSheetBehavior.from(
                findViewById<View>(R.id.bottomSheetDialogSearch)
        )

        if (this.bottomSheetBehavior != null) {
            // The sheet starts hidden and stays off screen until something changes its state.
            this.bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_HIDDEN
        }

        if (this.bottomSheetBehavior != null) {
            this.bottomSheetBehavior!!.setBottomSheetCallback(object :
                    BottomSheetBehavior.BottomSheetCallback() {
                // Collapsed and half-expanded reapply the rounded background. Only collapsed shows
                // the blur overlay. Hidden resets the pager to its first page and removes the
                // overlay, so the next open starts from page 0.
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        BottomSheetBehavior.STATE_COLLAPSED -> {
                            findViewById<View>(R.id.bottomSheetDialogSearch).setBackgroundResource(
                                    R.drawable.bottom_sheet_rounded
                            )

                            if (findViewById<LinearLayout>(R.id.blurlayoutSearch) != null) {
                                findViewById<LinearLayout>(R.id.blurlayoutSearch).visibility =
                                        View.VISIBLE
                            }
                        }
                        BottomSheetBehavior.STATE_HIDDEN -> {
                            val myView1: View = findViewById(R.id.bottomSheetDialogSearch)
                            (myView1.findViewById<View>(R.id.vpPager) as ViewPager).currentItem = 0

                            if (findViewById<LinearLayout>(R.id.blurlayoutSearch) != null) {
                                findViewById<LinearLayout>(R.id.blurlayoutSearch).visibility =
                                        View.GONE
                            }
                        }
                        BottomSheetBehavior.STATE_HALF_EXPANDED ->
                            findViewById<View>(R.id.bottomSheetDialogSearch).setBackgroundResource(
                                    R.drawable.bottom_sheet_rounded
                            )
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
        }

        // This runs after InstrumentType and showTabCount are settled above. Each dialog row calls
        // it again after changing them.
        setUpTabLayouts()


        findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The dialog opens only when more than one segment group was counted above.
                if (showarrow > 1) {

                    val txt_cash_marginPopUp = Dialog(this@SearchActivity)
                    txt_cash_marginPopUp.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    txt_cash_marginPopUp.setContentView(R.layout.search_dialog_position)
                    txt_cash_marginPopUp.setCanceledOnTouchOutside(true)
                    val window = txt_cash_marginPopUp.window
                    val wlp = window!!.attributes
                    wlp.gravity = Gravity.BOTTOM
                    // FLAG_DIM_BEHIND is cleared so the screen behind the bottom-anchored popup
                    // stays undimmed.
                    wlp.flags = wlp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
                    window.attributes = wlp
                    window.setBackgroundDrawableResource(android.R.color.transparent)
                    // onKey fires for both key down and key up. Back is consumed on the first
                    // event and the dialog is dismissed.
                    txt_cash_marginPopUp.setOnKeyListener(object : DialogInterface.OnKeyListener {
                        override fun onKey(
                                dialog: DialogInterface,
                                keyCode: Int,
                                event: KeyEvent
                        ): Boolean {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialog.dismiss()
                                return true
                            }
                            return false
                        }
                    })

                    val rel_Equity = txt_cash_marginPopUp.findViewById<RelativeLayout>(
                            R.id.rel_Equity
                    )
                    val tik1 = txt_cash_marginPopUp.findViewById<FontAwesoneLEft_TextView>(
                            R.id.tik1
                    )
                    val tik2 = txt_cash_marginPopUp.findViewById<FontAwesoneLEft_TextView>(R.id.tik2)
                    val tik3 = txt_cash_marginPopUp.findViewById<FontAwesoneLEft_TextView>(R.id.tik3)
                    // Exactly one tick marks the current segment. An InstrumentType outside the
                    // three spellings leaves all ticks as laid out.
                    if (InstrumentType.equals("Equity")) {
                        tik1.visibility = View.VISIBLE
                        tik2.visibility = View.INVISIBLE
                        tik3.visibility = View.INVISIBLE
                    } else if (InstrumentType.equals("Commodity")) {
                        tik1.visibility = View.INVISIBLE
                        tik2.visibility = View.VISIBLE
                        tik3.visibility = View.INVISIBLE
                    } else if (InstrumentType.equals("Currency")) {
                        tik1.visibility = View.INVISIBLE
                        tik2.visibility = View.INVISIBLE
                        tik3.visibility = View.VISIBLE
                    }

                    // Each row is shown only when at least one of its exchange codes appears in
                    // exchEnabled. The Equity row also accepts the cash codes nse_cm and bse_cm.
                    if (MyPref.getValueFromSharedPrefrence(this@SearchActivity, "exchEnabled").contains("nse_fo") ||
                            MyPref.getValueFromSharedPrefrence(this@SearchActivity, "exchEnabled").contains("bse_fo") ||
                            MyPref.getValueFromSharedPrefrence(this@SearchActivity, "exchEnabled").contains("nse_cm") ||
                            MyPref.getValueFromSharedPrefrence(this@SearchActivity, "exchEnabled").contains("bse_cm")) {
                        rel_Equity.visibility = View.VISIBLE
                    } else {
                        rel_Equity.visibility = View.GONE
                    }

                    val rel_Comodity = txt_cash_marginPopUp.findViewById<RelativeLayout>(
                            R.id.rel_Comodity
                    )
                    if (MyPref.getValueFromSharedPrefrence(this@SearchActivity, "exchEnabled").contains("mcx_fo") ||
                            MyPref.getValueFromSharedPrefrence(this@SearchActivity, "exchEnabled").contains("ncx_fo")) {
                        rel_Comodity.visibility = View.VISIBLE
                    } else {
                        rel_Comodity.visibility = View.GONE
                    }

                    val rel_currancy = txt_cash_marginPopUp.findViewById<RelativeLayout>(
                            R.id.rel_currancy
                    )
                    if (MyPref.getValueFromSharedPrefrence(this@SearchActivity, "exchEnabled").contains("cde_fo") ||
                            MyPref.getValueFromSharedPrefrence(this@SearchActivity, "exchEnabled").contains("bcs_fo")) {
                        rel_currancy.visibility = View.VISIBLE
                    } else {
                        rel_currancy.visibility = View.GONE
                    }

                    // The choice is saved as DefaultSegmentSearch, so the next launch starts on
                    // it, provided its exchange group still passes the check in onCreate. The tabs
                    // are then rebuilt, and the pager of the current SegmentName goes back to its
                    // first item.
                    rel_Equity.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            tik1.visibility = View.VISIBLE
                            tik2.visibility = View.INVISIBLE
                            tik3.visibility = View.INVISIBLE
                            txt_cash_marginPopUp.dismiss()
                            showTabCount = 3
                            findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions).text = "Equity"
                            InstrumentType = "Equity"

                            MyPref.setValueToSharedPrefrence(
                                    this@SearchActivity,
                                    "DefaultSegmentSearch",
                                    "Equity"
                            )

                            setUpTabLayouts()
                            // SegmentName is upper-cased before the case-sensitive comparisons
                            // with "OPTIONS", "FUTURES" and "CASH".
                            val segmentName = SegmentName.toUpperCase()
                            if (segmentName.equals("OPTIONS")) {
                                optionSearchFrag_ViewPager.currentItem = 0
                            } else if (segmentName.equals("FUTURES")) {
                                futureSearchFrag_ViewPager.currentItem = 0
                            } else if (segmentName.equals("CASH")) {
                                cashSearchFrag_ViewPager.currentItem = 0
                            }
                        }
                    })

                    rel_Comodity.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            tik1.visibility = View.INVISIBLE
                            tik2.visibility = View.VISIBLE
                            tik3.visibility = View.INVISIBLE
                            txt_cash_marginPopUp.dismiss()
                            showTabCount = 2
                            findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions).text = "Commodity"
                            InstrumentType = "Commodity"

                            MyPref.setValueToSharedPrefrence(
                                    this@SearchActivity,
                                    "DefaultSegmentSearch",
                                    "Commodity"
                            )
                            setUpTabLayouts()
                            val segmentName = SegmentName.toUpperCase()
                            if (segmentName.equals("OPTIONS")) {
                                optionSearchFrag_ViewPager.currentItem = 0
                            } else if (segmentName.equals("FUTURES")) {
                                futureSearchFrag_ViewPager.currentItem = 0
                            } else if (segmentName.equals("CASH")) {
                                cashSearchFrag_ViewPager.currentItem = 0
                            }
                        }
                    })

                    rel_currancy.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            tik1.visibility = View.INVISIBLE
                            tik2.visibility = View.INVISIBLE
                            tik3.visibility = View.VISIBLE
                            txt_cash_marginPopUp.dismiss()
                            showTabCount = 2
                            findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions).text = "Currency"
                            InstrumentType = "Currency"
                            MyPref.setValueToSharedPrefrence(
                                    this@SearchActivity,
                                    "DefaultSegmentSearch",
                                    "Currency"
                            )
                            setUpTabLayouts()
                            val segmentName = SegmentName.toUpperCase()
                            if (segmentName.equals("OPTIONS")) {
                                optionSearchFrag_ViewPager.currentItem = 0
                            } else if (segmentName.equals("FUTURES")) {
                                futureSearchFrag_ViewPager.currentItem = 0
                            } else if (segmentName.equals("CASH")) {
                                cashSearchFrag_ViewPager.currentItem = 0
                            }
                        }
                    })

                    txt_cash_marginPopUp.show()

                }
            }
        })


        // The tab titles and selection follow searchViewPager from here on.
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(findViewById<ViewPager>(R.id.searchViewPager))

        val actionBar = supportActionBar
        actionBar?.hide()

        findViewById<LinearLayout>(R.id.blurlayoutSearch).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only a sheet that exists and is not already hidden is hidden here. When the
                // behavior is null, tapping the overlay has no effect.
                if ((bottomSheetBehavior != null &&
                                bottomSheetBehavior!!.state != BottomSheetBehavior.STATE_HIDDEN) ||
                        bottomSheetBehavior == null) {

                    if (bottomSheetBehavior != null) {
                        bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_HIDDEN
                    }
                }
            }
        })


        findViewById<AppCompatEditText>(R.id.searchTextBox)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {

                val jsonObject = JSONObject()
                jsonObject.put("ScripName", s.toString())
                jsonObject.put("InstrumentType", InstrumentType)
                jsonObject.put("SegmentName", SegmentName)

                val str = findViewById<AppCompatEditText>(R.id.searchTextBox).text!!
                // Two or more characters run a search. A single character only sets the clear
                // button invisible and leaves the lists and the heading as they were. For example,
                // "R" does nothing, and "RE" calls setUpValues("RE").
                if (str.length > 1) {
                    findViewById<TextView>(R.id.recentSearchText).text = "SEARCH RESULTS"
                    findViewById<Button>(R.id.clearSearchText).visibility = View.VISIBLE
                    if (SegmentName.equals("OPTIONS")) {
                        try {
                            // view!! throws while the fragment has no view yet. The catch swallows
                            // that, so list visibility is simply left unchanged in that case.
                            if (optionFrag != null && optionFrag != null) {
                                if (optionFrag.view!!.findViewById<ListView>(R.id.listviewOptionEmpty) != null && optionFrag.view!!.findViewById<ListView>(
                                                R.id.listviewOptionEmpty
                                        ) != null
                                ) {
                                    optionFrag.view!!.findViewById<ListView>(R.id.listviewOptionEmpty).visibility =
                                            View.GONE
                                }
                                if (optionFrag.view!!.findViewById<ListView>(R.id.listviewOption) != null && optionFrag.view!!.findViewById<ListView>(
                                                R.id.listviewOption
                                        ) != null
                                ) {
                                    optionFrag.view!!.findViewById<ListView>(R.id.listviewOption).visibility =
                                            View.VISIBLE
                                }
                            }
                        } catch (ignored: Exception) {
                        }
                    }
                    if (SegmentName.equals("FUTURES")) {
                        try {
                            if (futureFrag != null && futureFrag != null) {
                                if (futureFrag.view!!.findViewById<ListView>(R.id.listviewFutureEmpty) != null && futureFrag.view!!.findViewById<ListView>(
                                                R.id.listviewFutureEmpty
                                        ) != null
                                ) {
                                    futureFrag.view!!.findViewById<ListView>(R.id.listviewFutureEmpty).visibility =
                                            View.GONE
                                }
                                if (futureFrag.view!!.findViewById<ListView>(R.id.listviewFuture) != null && futureFrag.view!!.findViewById<ListView>(
                                                R.id.listviewFuture
                                        ) != null
                                ) {
                                    futureFrag.view!!.findViewById<ListView>(R.id.listviewFuture).visibility =
                                            View.VISIBLE
                                }
                            }
                        } catch (ignored: Exception) {
                        }
                    }


                    if (SegmentName.equals("CASH")) {
                        try {
                            if (cashFrag != null && cashFrag != null) {
                                if (cashFrag.view!!.findViewById<ListView>(R.id.listViewCashScripEmpty) != null && cashFrag.view!!.findViewById<ListView>(
                                                R.id.listViewCashScripEmpty
                                        ) != null
                                ) {
                                    cashFrag.view!!.findViewById<ListView>(R.id.listViewCashScripEmpty).visibility =
                                            View.GONE
                                }
                                if (cashFrag.view!!.findViewById<ListView>(R.id.listViewCashScrip) != null && cashFrag.view!!.findViewById<ListView>(
                                                R.id.listViewCashScrip
                                        ) != null
                                ) {
                                    cashFrag.view!!.findViewById<ListView>(R.id.listViewCashScrip).visibility =
                                            View.VISIBLE
                                }
                            }
                        } catch (ignored: Exception) {
                        }
                    }


                    setUpValues(s.toString())
                } else {
                    // An empty box passes a fixed non-empty query to setUpValues rather than the
                    // empty text, then switches the heading and lists back to the recent-search
                    // view.
                    if (findViewById<AppCompatEditText>(R.id.searchTextBox).text!!.isEmpty()) {
                        setUpValues("99999999")
                        findViewById<TextView>(R.id.recentSearchText).text = "RECENTLY SEARCH"

                        findViewById<TextView>(R.id.recentSearchText).visibility = View.VISIBLE
                        if (SegmentName.equals("OPTIONS")) {
                            try {
                                if (optionFrag != null) {
                                    if (optionFrag.view!!.findViewById<ListView>(R.id.listviewOptionEmpty) != null && optionFrag.view!!.findViewById<ListView>(
                                                    R.id.listviewOptionEmpty
                                            ) != null
                                    ) {
                                        optionFrag.view!!.findViewById<ListView>(R.id.listviewOptionEmpty).visibility =
                                                View.VISIBLE
                                    }
                                    if (optionFrag.view!!.findViewById<ListView>(R.id.listviewOption) != null && optionFrag.view!!.findViewById<ListView>(
                                                    R.id.listviewOption
                                            ) != null
                                    ) {
                                        optionFrag.view!!.findViewById<ListView>(R.id.listviewOption).visibility =
                                                View.GONE
                                    }
                                }
                            } catch (ignored: Exception) {
                            }
                        }
                        if (SegmentName.equals("FUTURES")) {
                            try {
                                if (futureFrag != null) {
                                    if (futureFrag.view!!.findViewById<ListView>(R.id.listviewFutureEmpty) != null && futureFrag.view!!.findViewById<ListView>(
                                                    R.id.listviewFutureEmpty
                                            ) != null
                                    ) {
                                        futureFrag.view!!.findViewById<ListView>(R.id.listviewFutureEmpty).visibility =
                                                View.VISIBLE
                                    }
                                    if (futureFrag.view!!.findViewById<ListView>(R.id.listviewFuture) != null && futureFrag.view!!.findViewById<ListView>(
                                                    R.id.listviewFuture
                                            ) != null
                                    ) {
                                        futureFrag.view!!.findViewById<ListView>(R.id.listviewFuture).visibility =
                                                View.GONE
                                    }
                                }
                            } catch (ignored: Exception) {
                            }
                        }


                        if (SegmentName.equals("CASH")) {
                            try {
                                if (cashFrag != null) {
                                    if (cashFrag.view!!.findViewById<ListView>(R.id.listViewCashScripEmpty) != null && cashFrag.view!!.findViewById<ListView>(
                                                    R.id.listViewCashScripEmpty
                                            ) != null
                                    ) {
                                        cashFrag.view!!.findViewById<ListView>(R.id.listViewCashScripEmpty).visibility =
                                                View.VISIBLE
                                    }
                                    if (cashFrag.view!!.findViewById<ListView>(R.id.listViewCashScrip) != null && cashFrag.view!!.findViewById<ListView>(
                                                    R.id.listViewCashScrip
                                            ) != null
                                    ) {
                                        cashFrag.view!!.findViewById<ListView>(R.id.listViewCashScrip).visibility =
                                                View.GONE
                                    }
                                }
                            } catch (ignored: Exception) {
                            }
                        }
                    }


                    // INVISIBLE keeps the button's layout space. The clear button's own click uses
                    // GONE instead.
                    if (findViewById<Button>(R.id.clearSearchText) != null)
                        findViewById<Button>(R.id.clearSearchText).visibility = View.INVISIBLE
                }

            }
        })

        findViewById<Button>(R.id.clearSearchText).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        findViewById<Button>(R.id.clearSearchText).visibility = View.GONE
                        // Setting empty text fires afterTextChanged with an empty Editable, which
                        // runs the recent-search branch and restores the empty-state lists.
                        findViewById<AppCompatEditText>(R.id.searchTextBox).setText("")

                    }
                }
        )


        findViewById<FontAwesoneLEft_TextView>(R.id.backButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The keyboard is hidden before finishing so it does not linger over the previous
                // screen.
                this@SearchActivity.hideKeyboard()
                this@SearchActivity.finish()
            }
        })


        // A stored "userid" is required; without it the !! throws during onCreate.
        getSearchHistoryByUserId(
                MyPref.getValueFromSharedPrefrence(
                        this@SearchActivity,
                        "userid"
                )!!
        )


        // The flag is written before the delayed show, so the showcase is attempted at most once
        // per install, even if the activity closes within the delay.
        if (MyPref.getValueFromSharedPrefrence(
                        this@SearchActivity,
                        "SearchShowCaseOpened"
                ).equals("")
        ) {
            MyPref.setValueToSharedPrefrence(
                    this@SearchActivity,
                    "SearchShowCaseOpened",
                    "TRUE"
            )
            this@SearchActivity.hideKeyboard()

            // The keyboard is hidden first, and the 400 ms delay gives the layout time to settle
            // before the showcase measures the target view.
            Handler(Looper.getMainLooper()).postDelayed({
                ShowcaseManagerCustom.Builder().context(this@SearchActivity)
                        .key("KEY")
                        .developerMode(true)
                        .view(findViewById<FiraSans_TextView>(R.id.nameOfSearchOptions)!!)
                        .descriptionTitle("Select segment")
                        .descriptionText("Filter search by equity (stocks/F&O), commodity, currency or debt instruments")
                        .buttonText("Finish")
                        .buttonVisibility(true)
                        .cancelButtonVisibility(false)
                        .roundedRectangle()
                        .moveButtonsVisibility(false)
                        .add()
                        .build()
                        .show()
            }, 400)
        }
    }

}
