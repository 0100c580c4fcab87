/*
 * Shows a filterable, searchable list of trading recommendations and, for each row, a quote bottom
 * sheet, a watchlist add, a chart and order placement. Rows call itemClickOnSearchList with a type
 * string such as QUOTES, ADD or PLACE_ORDER BUY. Quote data comes from
 * getQuotesDetailFromWatchList, which either fills the sheet and a price label or starts
 * PlaceOrderActivityTwoNew. A broadcast receiver writes live prices into ltpArrayList by row index
 * and refreshes that row. Companion fields such as selectedpos, recommendationAdapter and
 * recommendationLtpTV are shared by the activity and the nested row classes. Receivers are
 * registered 500 ms after onResume and released in onPause, onStop and onDestroy.
 */
package calvano.tradingo.view.recommendation

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager.widget.ViewPager

import com.elyeproj.loaderviewlibrary.LoaderTextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.jaredrummler.materialspinner.MaterialSpinner
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import com.priverel.android.Chart
import com.warkiz.widget.IndicatorSeekBar

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import calvano.tradingo.Interface.SearchItemClickListner
import calvano.tradingo.R
import calvano.tradingo.data.api_end_points.ApiInterface
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.Data
import calvano.tradingo.model.QuotesResponse
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.AppUtilsJava
import calvano.tradingo.utils.ConnectivityReceiver
import calvano.tradingo.utils.RetrofitConfig
import calvano.tradingo.utils.WebsocketClient
import calvano.tradingo.view.base_activity.BaseActivity2
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.custom_view.FontAwesoneLEft_TextView
import calvano.tradingo.view.custom_view.Montserrat_TextView
import calvano.tradingo.view.place_order.PlaceOrderActivityTwoNew
import calvano.tradingo.view.watchlist.WatchList
import calvano.tradingo.viewmodel.RecommendationViewModel
import calvano.tradingo.viewmodel.WatchListActivityViewModel

/**
 * Implements SearchItemClickListner so the row adapter can route taps back here by position and
 * type string. The other overrides below come from this interface or from BaseActivity2.
 */
class recmmendatin_activity : BaseActivity2() , SearchItemClickListner {
    /**
     * Row index that should start expanded, read from the launching intent's position extra. Each
     * filter chip resets it to 0.
     */
    var position = 0
    lateinit var layoutManager: LinearLayoutManager
    /**
     * Controls the quote sheet. It stays null until onCreate calls BottomSheetBehavior.from, which
     * is why every use goes through ?. or a null check.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    /**
     * True while the search box replaces the toolbar title. The text watcher reloads the list only
     * while this is set.
     */
    var searchBoxIsVisible = false
    /**
     * Exchange passed to getWatchList when onCreate loads the user's watchlists.
     */
    var exch = "nse"
    lateinit var dataArray: Data
    /**
     * Created on the main thread during construction, so its posted runnables run there. onResume
     * uses it for the delayed receiver registration and onDestroy clears its queue.
     */
    private val mHandler = Handler()
    var Mwname = ""
    /**
     * Watchlist names offered by the ADD picker. The index the user picks maps straight back into
     * this list.
     */
    val item = ArrayList<String>()
    private lateinit var watchListViewModel: WatchListActivityViewModel
    /**
     * Reassigned on every successful quote response. Reading it before the first one throws
     * UninitializedPropertyAccessException.
     */
    lateinit var quotesAPIResponse: QuotesResponse
    var calvanoUpdateTitleList = ArrayList<String>();
    var calvanoUpdateDateList = ArrayList<String>();
    var calvanoUpdateImageList = ArrayList<String>();
    var calvanoUpdateOrderIdList = ArrayList<String>();
    val items: ArrayList<String> = ArrayList()
    /**
     * Last traded price per row, indexed like data. An empty string at an index makes the bound
     * row register itself for a SET_LTP fetch instead of showing a price.
     */
    var ltpArrayList = ArrayList<String>()
    /**
     * Recommendation rows as JSON objects. itemClickOnSearchList and the live feed receiver read
     * fields such as scripToken, scripSymbol, exchangeName and companyName by row index.
     */
    var data = JSONArray()
    var strFeed = ""
    /**
     * Shared between the activity and the nested adapter classes, which cannot reach activity
     * fields. The row holder writes recommendationLtpTV and jsonObjectForSetValue, and both sides
     * read selectedpos and recommendationAdapter. These values outlive any single activity
     * instance, which is why onDestroy clears the view reference.
     */
    companion object{
        /**
         * Quote request body from the last bound row that had no price yet. The SET_LTP case sends
         * it.
         */
        var jsonObjectForSetValue = JSONObject()
        /**
         * Set to the application context in onCreate.
         */
        lateinit var context: Context
        lateinit var recommendationViewModel: RecommendationViewModel
        /**
         * The live feed receiver and the row see-more toggle both call it, so it must be assigned
         * before either runs. A read before that throws UninitializedPropertyAccessException.
         */
        lateinit var recommendationAdapter: RecommendationsListAdapterForActivity
        /**
         * Price label of the last bound row whose price was empty. SET_LTP writes the fetched
         * price here only when this is non-null.
         */
        var recommendationLtpTV: TextView? = null
        /**
         * Index of the expanded row. onCreate copies position into it, and the see-more toggle
         * sets it to a row index or to 9999, which matches no row in a list shorter than 10,000.
         */
        var selectedpos = 0
        /**
         * Unwraps ContextWrapper layers until a FragmentActivity is found. Because maxDepth starts
         * at 20 and is pre-decremented, at most 19 unwraps happen. If the last context reached is
         * still not a FragmentActivity, the safe cast returns null. Each step casts to
         * ContextWrapper, so every non-activity context on the way is expected to be a wrapper.
         */
        fun Context.fragmentActivity(): FragmentActivity? {
            var context = this
            var maxDepth = 20
            while (--maxDepth > 0 && context !is FragmentActivity) {
                context = (context as ContextWrapper).baseContext
            }
            return context as? FragmentActivity
        }
        /**
         * Same walk as fragmentActivity, but post-decremented, so up to 20 unwraps happen. It
         * stops early with break when a context is not a ContextWrapper. The result is null when
         * no LifecycleOwner was reached.
         */
        fun Context.lifecycleOwner(): LifecycleOwner? {
            var curContext = this
            var maxDepth = 20
            while (maxDepth-- > 0 && curContext !is LifecycleOwner) {
                curContext = (curContext as? ContextWrapper)?.baseContext ?: break
            }
            return curContext as? LifecycleOwner
        }


    }

    /**
     * Read from preferences in onCreate. The QUOTES sheet passes it to the pager adapter and to
     * the NOT quote request.
     */
    var userid = ""

    /**
     * Registered for connectivity changes in onCreate and unregistered in onDestroy. onResume
     * passes this activity to ConnectivityReceiver as its listener.
     */
    private val connectivityReceiver = ConnectivityReceiver()

    /**
     * Builds the screen in a fixed order: receiver and menu, view models, watchlist load, socket
     * connection, list setup, then the first getRecommendations call. recommendationViewModel is
     * lateinit and read inside getRecommendations, so it must be assigned before that call.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.main_recommendation)
        this.registerReceiver(
            connectivityReceiver,
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )
        setUpMenu()

        // Watchlist names for the ADD picker come from this view model through getWatchList.
        watchListViewModel = ViewModelProviders.of(this).get(WatchListActivityViewModel::class.java)
        userid = MyPref.getValueFromSharedPrefrence(this, "userid")
        // getWatchList is a suspend function, so it must run inside a coroutine. On
        // Dispatchers.Main the coroutine starts after onCreate returns. It only attaches an
        // observer, so the names arrive later.
        GlobalScope.launch(Dispatchers.Main) {
            getWatchList(
                userid,
                exch, false
            )
        }

        // Stores the application context rather than the activity in the companion field, so the
        // shared field does not keep this screen alive.
        context = applicationContext

        // Row to open expanded; 0 when the extra is missing.
        position = intent.getIntExtra("position", 0)
        Log.e("SelectedPosSelectedPos", position.toString())

        WebsocketClient.connect_to_server(
            this,
            MyPref.getValueFromSharedPrefrence(this, "scripForSubscribe"),
            MyPref.getValueFromSharedPrefrence(this, "userSessionId"),
            MyPref.getValueFromSharedPrefrence(this, "userid")
        )
        // Copying position into the shared selectedpos makes the adapter bind that row expanded
        // and fetch its follow-up list.
        selectedpos=position
        layoutManager = LinearLayoutManager(applicationContext)
        findViewById<RecyclerView>(R.id.listviewRecommendations).layoutManager = layoutManager
        // Turns off change animations, so the per-row notifyItemChanged calls from the live feed
        // redraw in place without a cross-fade.
        findViewById<RecyclerView>(R.id.listviewRecommendations).disableItemAnimator()
        Log.e("SetSelection", position.toString())
        // Must come before getRecommendations below, which reads this lateinit field.
        recommendationViewModel = ViewModelProviders.of(this).get(RecommendationViewModel::class.java)
        supportActionBar?.hide()

        items.add("1")
        items.add("1")
        items.add("1")
        items.add("1")
        items.add("1")
        items.add("1")

        findViewById<ImageView>(R.id.menuButtonRecommendation).setOnClickListener {
            finish()
        }
        // First load of the list, using the default segments from AppUtils and the search box
        // text, which is empty at this point.
        getRecommendations()

        // Adds three tabs. Their count becomes the page count passed to the pager adapter in the
        // QUOTES branch.
        findViewById<TabLayout>(R.id.tab_layoutBottomSheet).addTab(
            findViewById<TabLayout>(R.id.tab_layoutBottomSheet).newTab().setText("QUOTES")
        )
        findViewById<TabLayout>(R.id.tab_layoutBottomSheet).addTab(
            findViewById<TabLayout>(R.id.tab_layoutBottomSheet).newTab().setText("MARKET DEPTH")
        )
        findViewById<TabLayout>(R.id.tab_layoutBottomSheet).addTab(
            findViewById<TabLayout>(R.id.tab_layoutBottomSheet).newTab().setText("ANALYSIS")
        )
        findViewById<TabLayout>(R.id.tab_layoutBottomSheet).tabGravity = TabLayout.GRAVITY_FILL

        findViewById<ImageView>(R.id.menuButtonRecommendation).setOnClickListener {

            findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.LEFT)
        }
        // The sheet starts hidden; only a QUOTES tap on a row opens it.
        bottomSheetBehavior =
            BottomSheetBehavior.from(findViewById<View>(R.id.bottomSheetDialogRecommendation))
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        // Keeps the dimming overlay in step with the sheet. Any visible state shows it, and hiding
        // removes it and resets the sheet for the next scrip.
        bottomSheetBehavior?.setBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    // Half-expanded, expanded and collapsed are treated alike: rounded background
                    // with the blur overlay shown.
                    BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                        findViewById<View>(R.id.bottomSheetDialogRecommendation).setBackgroundResource(R.drawable.bottom_sheet_rounded)
                        findViewById<LinearLayout>(R.id.blurlayoutRecommendation).visibility = View.VISIBLE
                    }
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        findViewById<View>(R.id.bottomSheetDialogRecommendation).setBackgroundResource(R.drawable.bottom_sheet_rounded)
                        findViewById<LinearLayout>(R.id.blurlayoutRecommendation).visibility = View.VISIBLE
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        findViewById<View>(R.id.bottomSheetDialogRecommendation).setBackgroundResource(R.drawable.bottom_sheet_rounded)
                        findViewById<LinearLayout>(R.id.blurlayoutRecommendation).visibility = View.VISIBLE
                    }
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        bottomSheetBehavior =
                            BottomSheetBehavior.from(findViewById<View>(R.id.bottomSheetDialogRecommendation))
                        // The next opening starts on the first tab, QUOTES.
                        findViewById<View>(R.id.bottomSheetDialogRecommendation)
                            .findViewById<ViewPager>(R.id.vpPager).currentItem = 0
                        findViewById<LinearLayout>(R.id.blurlayoutRecommendation).visibility = View.GONE
                        // Clearing both price labels keeps the previous scrip's price from showing
                        // when the sheet opens for another row.
                        val lastTradePrice = findViewById<View>(R.id.bottomSheetDialogRecommendation)
                            .findViewById<View>(calvano.tradingo.justrade.R.id.lastTradePrice) as TextView
                        val lastTradePrice2 = findViewById<View>(R.id.bottomSheetDialogRecommendation)
                            .findViewById<View>(calvano.tradingo.justrade.R.id.lastTradePrice2) as TextView

                        try{
                            lastTradePrice.text = ""
                            lastTradePrice2.text = ""
                        }catch (e:Exception){
                            Log.e("SetValueToException",e.message)
                        }


                    }
                    else -> {
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                Log.e("SlidingMovement", "True")
            }

        })

        // Initial chip state matches the default filterExchangeText of ALL: the ALL chip is filled
        // with white text and the other four are plain.
        findViewById<LinearLayout>(R.id.allRecommendationCircle).setBackgroundResource(R.drawable.recommendation_activity_filter_circle)
        findViewById<Montserrat_TextView>(R.id.allRecommendationText).setTextColor(Color.parseColor("#ffffff"))

        findViewById<LinearLayout>(R.id.eqRecommendationCircle).setBackgroundResource(R.drawable.circle)
        findViewById<Montserrat_TextView>(R.id.eqRecommendationText).setTextColor(resources.getColor(R.color.topBarTextColor))

        findViewById<LinearLayout>(R.id.comRecommendationCircle).setBackgroundResource(R.drawable.circle)
        findViewById<Montserrat_TextView>(R.id.comRecommendationText).setTextColor(resources.getColor(R.color.topBarTextColor))

        findViewById<LinearLayout>(R.id.curRecommendationCircle).setBackgroundResource(R.drawable.circle)
        findViewById<Montserrat_TextView>(R.id.curRecommendationText).setTextColor(resources.getColor(R.color.topBarTextColor))

        findViewById<LinearLayout>(R.id.fnoRecommendationCircle).setBackgroundResource(R.drawable.circle)
        findViewById<Montserrat_TextView>(R.id.fnoRecommendationText).setTextColor(resources.getColor(R.color.topBarTextColor))

        // Each chip handler resets position, highlights its own chip, plain-styles the other four,
        // records its filter code in filterExchangeText and reloads. The five handlers differ only
        // in which chip and which code they use.
        findViewById<LinearLayout>(R.id.all_recom_filter1).setOnClickListener() {
            position = 0

            findViewById<LinearLayout>(R.id.allRecommendationCircle).setBackgroundResource(R.drawable.recommendation_activity_filter_circle)
            findViewById<Montserrat_TextView>(R.id.allRecommendationText).setTextColor(Color.parseColor("#ffffff"))

            findViewById<LinearLayout>(R.id.eqRecommendationCircle).setBackgroundResource(R.drawable.circle)
            findViewById<Montserrat_TextView>(R.id.eqRecommendationText).setTextColor(resources.getColor(R.color.topBarTextColor))

            findViewById<LinearLayout>(R.id.comRecommendationCircle).setBackgroundResource(R.drawable.circle)
            findViewById<Montserrat_TextView>(R.id.comRecommendationText).setTextColor(resources.getColor(R.color.topBarTextColor))

            findViewById<LinearLayout>(R.id.curRecommendationCircle).setBackgroundResource(R.drawable.circle)
            findViewById<Montserrat_TextView>(R.id.curRecommendationText).setTextColor(resources.getColor(R.color.topBarTextColor))

            findViewById<LinearLayout>(R.id.fnoRecommendationCircle).setBackgroundResource(R.drawable.circle)
            findViewById<Montserrat_TextView>(R.id.fnoRecommendationText).setTextColor(resources.getColor(R.color.topBarTextColor))
            filterExchangeText = "ALL"
            getRecommendations();
        }

        // EQ chip: same steps as ALL, with its own chip highlighted and code EQ.
        findViewById<LinearLayout>(R.id.eq_recom_filter2).setOnClickListener() {
            position = 0
            findViewById<LinearLayout>(R.id.eqRecommendationCircle).setBackgroundResource(R.drawable.recommendation_activity_filter_circle)
            findViewById<Montserrat_TextView>(R.id.eqRecommendationText).setTextColor(Color.parseColor("#ffffff"))

            findViewById<LinearLayout>(R.id.allRecommendationCircle).setBackgroundResource(R.drawable.circle)
            findViewById<Montserrat_TextView>(R.id.allRecommendationText).setTextColor(resources.getColor(R.color.topBarTextColor))

            findViewById<LinearLayout>(R.id.comRecommendationCircle).setBackgroundResource(R.drawable.circle)
            findViewById<Montserrat_TextView>(R.id.comRecommendationText).setTextColor(resources.getColor(R.color.topBarTextColor))

            findViewById<LinearLayout>(R.id.curRecommendationCircle).setBackgroundResource(R.drawable.circle)
            findViewById<Montserrat_TextView>(R.id.curRecommendationText).setTextColor(resources.getColor(R.color.topBarTextColor))

            findViewById<LinearLayout>(R.id.fnoRecommendationCircle).setBackgroundResource(R.drawable.circle)
            findViewById<Montserrat_TextView>(R.id.fnoRecommendationText).setTextColor(resources.getColor(R.color.topBarTextColor))
            filterExchangeText = "EQ"
            getRecommendations();
        }

        // COM chip: same steps, with code COM.
        findViewById<LinearLayout>(R.id.com_recom_filter3).setOnClickListener() {
            position = 0
            findViewById<LinearLayout>(R.id.comRecommendationCircle).setBackgroundResource(R.drawable.recommendation_activity_filter_circle)
            findViewById<Montserrat_TextView>(R.id.comRecommendationText).setTextColor(Color.parseColor("#ffffff"))

            findViewById<LinearLayout>(R.id.allRecommendationCircle).setBackgroundResource(R.drawable.circle)
            findViewById<Montserrat_TextView>(R.id.allRecommendationText).setTextColor(resources.getColor(R.color.topBarTextColor))

            findViewById<LinearLayout>(R.id.eqRecommendationCircle).setBackgroundResource(R.drawable.circle)
            findViewById<Montserrat_TextView>(R.id.eqRecommendationText).setTextColor(resources.getColor(R.color.topBarTextColor))

            findViewById<LinearLayout>(R.id.curRecommendationCircle).setBackgroundResource(R.drawable.circle)
            findViewById<Montserrat_TextView>(R.id.curRecommendationText).setTextColor(resources.getColor(R.color.topBarTextColor))

            findViewById<LinearLayout>(R.id.fnoRecommendationCircle).setBackgroundResource(R.drawable.circle)
            findViewById<Montserrat_TextView>(R.id.fnoRecommendationText).setTextColor(resources.getColor(R.color.topBarTextColor))
            filterExchangeText = "COM"
            getRecommendations();
        }

        // CUR chip: same steps, with code CUR.
        findViewById<LinearLayout>(R.id.cur_recom_filter4).setOnClickListener() {
            position = 0
            findViewById<LinearLayout>(R.id.curRecommendationCircle).setBackgroundResource(R.drawable.recommendation_activity_filter_circle)
            findViewById<Montserrat_TextView>(R.id.curRecommendationText).setTextColor(Color.parseColor("#ffffff"))

            findViewById<LinearLayout>(R.id.allRecommendationCircle).setBackgroundResource(R.drawable.circle)
            findViewById<Montserrat_TextView>(R.id.allRecommendationText).setTextColor(resources.getColor(R.color.topBarTextColor))

            findViewById<LinearLayout>(R.id.eqRecommendationCircle).setBackgroundResource(R.drawable.circle)
            findViewById<Montserrat_TextView>(R.id.eqRecommendationText).setTextColor(resources.getColor(R.color.topBarTextColor))

            findViewById<LinearLayout>(R.id.comRecommendationCircle).setBackgroundResource(R.drawable.circle)
            findViewById<Montserrat_TextView>(R.id.comRecommendationText).setTextColor(resources.getColor(R.color.topBarTextColor))

            findViewById<LinearLayout>(R.id.fnoRecommendationCircle).setBackgroundResource(R.drawable.circle)
            findViewById<Montserrat_TextView>(R.id.fnoRecommendationText).setTextColor(resources.getColor(R.color.topBarTextColor))
            filterExchangeText = "CUR"
            getRecommendations();
        }

        // FNO chip: same steps, with code FNO.
        findViewById<LinearLayout>(R.id.fno_recom_filter5).setOnClickListener() {
            position = 0
            findViewById<LinearLayout>(R.id.fnoRecommendationCircle).setBackgroundResource(R.drawable.recommendation_activity_filter_circle)
            findViewById<Montserrat_TextView>(R.id.fnoRecommendationText).setTextColor(Color.parseColor("#ffffff"))

            findViewById<LinearLayout>(R.id.allRecommendationCircle).setBackgroundResource(R.drawable.circle)
            findViewById<Montserrat_TextView>(R.id.allRecommendationText).setTextColor(resources.getColor(R.color.topBarTextColor))

            findViewById<LinearLayout>(R.id.eqRecommendationCircle).setBackgroundResource(R.drawable.circle)
            findViewById<Montserrat_TextView>(R.id.eqRecommendationText).setTextColor(resources.getColor(R.color.topBarTextColor))

            findViewById<LinearLayout>(R.id.comRecommendationCircle).setBackgroundResource(R.drawable.circle)
            findViewById<Montserrat_TextView>(R.id.comRecommendationText).setTextColor(resources.getColor(R.color.topBarTextColor))

            findViewById<LinearLayout>(R.id.curRecommendationCircle).setBackgroundResource(R.drawable.circle)
            findViewById<Montserrat_TextView>(R.id.curRecommendationText).setTextColor(resources.getColor(R.color.topBarTextColor))
            filterExchangeText = "FNO"
            getRecommendations();
        }
        // Toggles between the search box and the toolbar title. Hiding the box closes the keyboard
        // but keeps the typed text, so later reloads still send it because getRecommendations
        // reads the box whether or not it is shown. Showing the box focuses it and asks for the
        // soft keyboard.
        findViewById<ImageView>(R.id.searchBtnRecommendation).setOnClickListener(View.OnClickListener {
            if (searchBoxIsVisible) {
                searchBoxIsVisible = false
                this@recmmendatin_activity.hideKeyboard()
                findViewById<EditText>(R.id.searchBoxRecommendation).visibility = View.GONE
                findViewById<Montserrat_TextView>(R.id.recommendationToolbarTitle).visibility = View.VISIBLE

            } else {
                searchBoxIsVisible = true
                findViewById<EditText>(R.id.searchBoxRecommendation).visibility = View.VISIBLE
                findViewById<EditText>(R.id.searchBoxRecommendation).requestFocus()
                val inputMethodManager =
                    getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.showSoftInput(
                    findViewById<EditText>(R.id.searchBoxRecommendation), InputMethodManager.SHOW_IMPLICIT
                )
                findViewById<Montserrat_TextView>(R.id.recommendationToolbarTitle).visibility = View.GONE

            }
        })


        // While the box is shown, every edit reloads the list, so each keystroke sends one
        // request. Edits made while the box is hidden change the text without a reload.
        findViewById<EditText>(R.id.searchBoxRecommendation)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (searchBoxIsVisible) {
                    getRecommendations()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })

        // Tapping the right icon of the box clears the text and reloads the list.
        findViewById<EditText>(R.id.searchBoxRecommendation).setDrawableRightTouch {
            findViewById<EditText>(R.id.searchBoxRecommendation).setText("")
            getRecommendations()

        }

    }

    /**
     * Returns the activity's class name relative to the package, from Activity.getLocalClassName.
     */
    override fun getExtendedClassName(): String {
        return localClassName
    }

    override fun getSelectedFragmentPosition(): String {
        return ""
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.main_recommendation
    }

    override fun onBackPressed() {
        super.onBackPressed()

    }

    /**
     * Filter code chosen by the chips: ALL, EQ, COM, CUR or FNO.
     */
    var filterExchangeText = "ALL"
    /**
     * Asks the view model for recommendations, using the stored user id, the default segments from
     * AppUtils and the current search box text. It observes the returned LiveData with this
     * activity as owner, so results arrive only while the activity is started, and observation
     * ends when it is destroyed. Each call attaches a new RecommendationsObserver.
     */
    fun getRecommendations() {
        val valueFromSharedPrefrence = MyPref.getValueFromSharedPrefrence(
            this, "userid"
        )
        val get_RecommendationSegments: String = AppUtils.getDefaultRecommendationSegments(
            this
        )
        val _searchBoxRecommendation = findViewById<EditText>(R.id.searchBoxRecommendation).text.toString()
        recommendationViewModel.get_Recommendations(
            this,
            valueFromSharedPrefrence,
            "YOUR_RESEARCH_API_KEY", _searchBoxRecommendation, get_RecommendationSegments
        )

            .observe(this, RecommendationsObserver(this))
    }
    /**
     * Applies live prices to the list. The payload is a JSON array of objects. Each object with a
     * tk token is compared with the scripToken of every row. A match that carries a non-empty ltp
     * stores it at that row's index in ltpArrayList and refreshes only that row. Example: an
     * object with tk 22 and ltp 101.5, where row 3 has scripToken 22, sets ltpArrayList[3] and
     * calls notifyItemChanged(3). Other method values are ignored.
     */
    private val getLiveFeedService: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val strFeed = intent.getStringExtra("data")
            val method = intent.getStringExtra("method")
            Log.e("BroadRecommendation", strFeed)
            Log.e("BroadRecommendation", method)

            if (method.equals("getLiveFeed")) {

                val LiveFeedLTPArray = JSONArray(strFeed)
                val totalLenghthUpdate = LiveFeedLTPArray.length();
                for (Index in 0 until totalLenghthUpdate) {
                    val jsonObject = LiveFeedLTPArray.getJSONObject(Index)
                    // A token that appears in several rows updates each of them, because the inner
                    // loop does not stop at the first match.
                    if (jsonObject.has("tk") && data != null) {
                        for (i in 0 until data!!.length()) {
                            if (jsonObject.getString("tk").equals(data!!.getJSONObject(i).getString("scripToken"))) {

                                if (jsonObject.has("ltp") && !jsonObject.getString("ltp").equals("")) {
                                    ltpArrayList.set(i, jsonObject.getString("ltp"))

                                    recommendationAdapter.notifyItemChanged(i)

                                    val x = selectedpos

                                }
                            }
                        }
                    }
                }

            }

        }
    }

    /**
     * Finishes this screen when a return.exitme broadcast carries method FinishActivity and data
     * exactly true. Any other combination is logged and ignored. It is registered in onResume and
     * unregistered in onDestroy.
     */
    private val exitMeBroadCast: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val strFeed = intent.getStringExtra("data")
            val method = intent.getStringExtra("method")
            Log.e("ExitApp", "$strFeed")
            Log.e("ExitApp", "$method")

            if (method.equals("FinishActivity")) {
                if (strFeed.equals("true")) {
                    Log.e("ExitApp", "Final")
                    finish()
                }
            }
        }
    }

    override fun itemClickOnSearchListForIcon(
        position: Int,
        type: String,
        imageView: ImageView
    ) {
        TODO("Not yet implemented")
    }

    /**
     * Central handler for row actions, chosen by type. QUOTES toggles the quote sheet for the row,
     * ADD picks a watchlist, and PLACE_ORDER BUY and SELL go to order entry as a research order.
     * SET_LTP fetches a price for the row stored in the companion. Any other type does nothing.
     * position indexes data, so it must lie within the current list.
     */
    override fun itemClickOnSearchList(position: Int, type: String) {

        if (type.equals("QUOTES")) {

            // A QUOTES tap opens the sheet only when it is hidden. While the sheet is open, the
            // same tap hides it, so repeated taps toggle.
            if (bottomSheetBehavior != null) {
                if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_HIDDEN) {
                    // The slide-up animation is set on the sheet view right before the sheet is
                    // collapsed into view.
                    val animation = AnimationUtils.loadAnimation(
                        applicationContext,
                        R.anim.slide_up
                    )
                    findViewById<View>(R.id.bottomSheetDialogRecommendation).setAnimation(animation)
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                    // Each opening creates a new pager adapter that binds the three tabs to this
                    // row's exchange and token.
                    findViewById<ViewPager>(R.id.vpPager).adapter = WatchList.WatchListBottomSheetAdapterForValue(
                        supportFragmentManager,
                        findViewById<TabLayout>(R.id.tab_layoutBottomSheet).tabCount,
                        findViewById<TabLayout>(R.id.tab_layoutBottomSheet),
                        userid,
                        data!!.getJSONObject(position).getString("exchangeName").toString(),
                        data!!.getJSONObject(position).getString("scripToken").toString()
                    )

                    // Moves the pager to the page of whichever tab is chosen.
                    findViewById<TabLayout>(R.id.tab_layoutBottomSheet).addOnTabSelectedListener(object :
                        TabLayout.OnTabSelectedListener {
                        override fun onTabSelected(tab: TabLayout.Tab) {
                            findViewById<ViewPager>(R.id.vpPager).setCurrentItem(tab.position)
                            Log.e("SelectedItem", tab.position.toString())
                        }

                        override fun onTabReselected(tab: TabLayout.Tab?) {}
                        override fun onTabUnselected(tab: TabLayout.Tab?) {}
                    })

                    findViewById<TabLayout>(R.id.tab_layoutBottomSheet)!!.setupWithViewPager(findViewById<ViewPager>(R.id.vpPager))
                    findViewById<ImageView>(R.id.addToWatchlistQuotesWatchlist).setOnClickListener { }
                    // The chart button hides the sheet first, then starts Chart with this row's
                    // exchange, token, symbol and company name.
                    findViewById<FontAwesoneLEft_TextView>(R.id.showChart).setOnClickListener {
                        if (bottomSheetBehavior != null) {
                            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
                        }
                        val chartIntent = Intent(this@recmmendatin_activity,
                                                 Chart::class.java)
                        chartIntent.putExtra(
                            "exchange",
                            data!!.getJSONObject(position).getString("exchangeName").toString()
                        )
                        chartIntent.putExtra(
                            "scripToken",
                            data!!.getJSONObject(position).getString("scripToken").toString()
                        )
                        chartIntent.putExtra(
                            "scripSymbol",
                            data!!.getJSONObject(position).getString("scripSymbol").toString()
                        )
                        chartIntent.putExtra(
                            "companyname",
                            data!!.getJSONObject(position).getString("companyName").toString()
                        )
                        startActivity(chartIntent)
                    }

                    // Adds the row's scrip through AppConfig.getWatchListFromQuotes. The NSE, BSE
                    // and other-exchange branches all pass the same symbol, exchange and token.
                    findViewById<ImageView>(R.id.addToWatchlistQuotesWatchlist).setOnClickListener { clickedView ->
                        if (data!!.getJSONObject(position).getString("exchangeName").toString()
                                .equals("NSE")
                        ) {
                            AppConfig.getWatchListFromQuotes(this,
                                                             data!!.getJSONObject(position).getString("scripSymbol").toString(),
                                                             data!!.getJSONObject(position).getString("exchangeName").toString(),
                                                             data!!.getJSONObject(position).getString("scripToken").toString()
                            )

                        } else if (data!!.getJSONObject(position).getString("exchangeName").toString()
                                .equals("BSE")
                        ) {
                            AppConfig.getWatchListFromQuotes(this,
                                                             data!!.getJSONObject(position).getString("scripSymbol").toString(),
                                                             data!!.getJSONObject(position).getString("exchangeName").toString(),
                                                             data!!.getJSONObject(position).getString("scripToken").toString()
                            )

                        } else {
                            AppConfig.getWatchListFromQuotes(this,
                                                             data!!.getJSONObject(position).getString("scripSymbol").toString(),
                                                             data!!.getJSONObject(position).getString("exchangeName").toString(),
                                                             data!!.getJSONObject(position).getString("scripToken").toString()
                            )


                        }
                    }

                    // Price label inside the sheet. The NOT request below writes the row's last
                    // price into it, and hiding the sheet clears it.
                    val lastTradePrice = findViewById<View>(R.id.bottomSheetDialogRecommendation)
                        .findViewById<View>(calvano.tradingo.justrade.R.id.lastTradePrice) as TextView
                    val buyBtn: Button = findViewById<Button>(R.id.buyButton)
                    // Sheet buy button. It builds the quote request and, if the row's exchange
                    // segment is enabled, resets the order prefill fields so
                    // getQuotesDetailFromWatchList opens order entry with type B. Unlike the row's
                    // own action button, it leaves extraCallType empty and sets no
                    // modifyOrderObject.
                    buyBtn.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val userid = MyPref.getValueFromSharedPrefrence(
                                this@recmmendatin_activity, "userid"
                            )
                            val exchange =
                                data!!.getJSONObject(position).getString("exchangeName").toString()
                            val scripToken =
                                data!!.getJSONObject(position).getString("scripToken").toString()
                            val scripSymbol =
                                data!!.getJSONObject(position).getString("scripSymbol").toString()
                            val orderType = "B"
                            val companyNameHeading =
                                findViewById<View>(R.id.bottomSheetDialogRecommendation)
                                    .findViewById<FiraSans_TextView>(R.id.companyNameHeading).text.toString()

                            // Symbol carries the token and Token carries the symbol.
                            // getQuotesDetailFromWatchList swaps them back, putting Token into the
                            // symbol extra and Symbol into the token extra.
                            val rootObject = JSONObject()
                            rootObject.put("Exchange", exchange)
                            rootObject.put("Symbol", scripToken)
                            rootObject.put("ExchangeSeg", "")
                            rootObject.put("Token", scripSymbol)
                            rootObject.put("tradSymbol", companyNameHeading)
                            rootObject.put("uid", userid)

                            val placeOrderEnabledExchanges =
                                MyPref.getValueFromSharedPrefrence(
                                    this@recmmendatin_activity,
                                    "exchEnabled"
                                )

                            val mExch = AppUtils.getExchangeSegmenteByExchangeName(
                                data!!.getJSONObject(position).getString("exchangeName")
                                    .toString()
                            )

                            // exchEnabled is tested with a plain substring match against the
                            // segment name that AppUtils derives from the exchange.
                            if (placeOrderEnabledExchanges.contains(mExch)) {
                                AppUtils.isPrefilledPriceMarketDepth = false
                                AppUtils.preFilledPrice = "0"
                                AppUtils.extraCallType = ""
                                AppUtils.isPlaceOrderReadOnly = false


                                getQuotesDetailFromWatchList(
                                    this@recmmendatin_activity,
                                    rootObject,
                                    orderType,
                                    lastTradePrice
                                )
                            } else {
                                Toast.makeText(
                                    this@recmmendatin_activity,
                                    "Exchange is not enable. Enable exchange for place order",
                                    Toast.LENGTH_LONG
                                ).show()
                            }

                        }

                    })

                    val sellBtn: Button = findViewById<Button>(R.id.sellButton)
                    // Sheet sell button: same steps as buy, with order type S.
                    sellBtn.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val userid = MyPref.getValueFromSharedPrefrence(
                                this@recmmendatin_activity, "userid"
                            )
                            val exchange =
                                data!!.getJSONObject(position).getString("exchangeName").toString()
                            val scripToken =
                                data!!.getJSONObject(position).getString("scripToken").toString()
                            val scripSymbol =
                                data!!.getJSONObject(position).getString("scripSymbol").toString()
                            val orderType = "S"
                            val companyNameHeading =
                                findViewById<View>(R.id.bottomSheetDialogRecommendation)
                                    .findViewById<FiraSans_TextView>(R.id.companyNameHeading).text.toString()

                            val rootObject = JSONObject()
                            rootObject.put("Exchange", exchange)
                            rootObject.put("Symbol", scripToken)
                            rootObject.put("ExchangeSeg", "")
                            rootObject.put("Token", scripSymbol)
                            rootObject.put("tradSymbol", companyNameHeading)
                            rootObject.put("uid", userid)

                            val placeOrderEnabledExchanges =
                                MyPref.getValueFromSharedPrefrence(
                                    this@recmmendatin_activity,
                                    "exchEnabled"
                                )

                            val mExch = AppUtils.getExchangeSegmenteByExchangeName(
                                data!!.getJSONObject(position).getString("exchangeName")
                                    .toString()
                            )

                            if (placeOrderEnabledExchanges.contains(mExch)) {
                                AppUtils.isPrefilledPriceMarketDepth = false
                                AppUtils.preFilledPrice = "0"
                                AppUtils.extraCallType = ""
                                AppUtils.isPlaceOrderReadOnly = false


                                getQuotesDetailFromWatchList(
                                    this@recmmendatin_activity,
                                    rootObject,
                                    orderType,
                                    lastTradePrice
                                )
                            } else {
                                Toast.makeText(
                                    this@recmmendatin_activity,
                                    "Exchange is not enable. Enable exchange for place order",
                                    Toast.LENGTH_LONG
                                ).show()
                            }

                        }

                    })

                    // The header texts are set when the sheet opens. The buy and sell handlers
                    // read companyNameHeading when tapped, so they send the scrip symbol as
                    // tradSymbol.
                    findViewById<View>(R.id.bottomSheetDialogRecommendation)
                        .findViewById<FiraSans_TextView>(R.id.companyNameHeading).text =
                        data!!.getJSONObject(position).getString("scripSymbol").toString()

                    findViewById<View>(R.id.bottomSheetDialogRecommendation)
                        .findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text =
                        data!!.getJSONObject(position).getString("companyName").toString()
                    Log.e("ClickedPositon", position.toString())
                    Log.e(
                        "Clicked At",
                        "${position} ${
                            data!!.getJSONObject(position).getString("companyName").toString()
                        } ${data!!.getJSONObject(position).getString("scripSymbol").toString()}"
                    )
                    findViewById<View>(R.id.bottomSheetDialogRecommendation)
                        .findViewById<FiraSans_TextView>(R.id.companyNameHeadingExchange).text =
                        data!!.getJSONObject(position).getString("exchangeName").toString()
                    // Shows the overlay straight away; the sheet callback keeps it in step
                    // afterwards.
                    findViewById<LinearLayout>(R.id.blurlayoutRecommendation).visibility = View.VISIBLE
                    // Fetches the quote with type NOT. This fills the sheet's quote fields and
                    // writes the last price into lastTradePrice without starting order entry. In
                    // this request, Token and tradSymbol both carry the scrip token.
                    GlobalScope.launch(Dispatchers.Main) {
                        val exchangeName =
                            data!!.getJSONObject(position).getString("exchangeName").toString()
                        val scripToken =
                            data!!.getJSONObject(position).getString("scripToken").toString()
                        val orderType = "NOT"
                        val rootObject = JSONObject()
                        rootObject.put("Exchange", exchangeName)
                        rootObject.put("Symbol", scripToken)
                        rootObject.put("ExchangeSeg", "")
                        rootObject.put("Token", scripToken)
                        rootObject.put("tradSymbol", scripToken)
                        rootObject.put("uid", userid)

                        getQuotesDetailFromWatchList(
                            this@recmmendatin_activity,
                            rootObject,
                            orderType,
                            lastTradePrice
                        )

                    }

                } else {
                    if (bottomSheetBehavior != null) {
                        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
                    }
                }


            } else {
                if (bottomSheetBehavior != null) {
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
                }
            }

        } else if (type.equals("ADD")) {

            // Single-choice picker over the watchlist names in item. The -1 means nothing is
            // checked at first, and selectedWatchListType records that the user has picked one.
            var mSelectedWatchList = 0
            var selectedWatchListType = ""
            val items = item.toTypedArray()
            val mBuilder = AlertDialog.Builder(this)
            mBuilder.setTitle("Choose a watchlist")
            mBuilder.setSingleChoiceItems(items, -1) { _, which ->
                mSelectedWatchList = which
                selectedWatchListType = "SELECTED"
            }
            mBuilder.setNegativeButton("Cancel") { dialog, _ -> dialog.dismiss() }
            // This empty positive handler only creates the button; its real listener is set after
            // show.
            mBuilder.setPositiveButton("ADD") { _, _ -> }
            val mDialog = mBuilder.create()
            mDialog.show()
            // Replacing the button's listener after show keeps the dialog open when ADD is pressed
            // without a choice, because the dialog's own dismiss-on-click no longer runs. The
            // dialog closes only after a pick is added.
            mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                if (selectedWatchListType.equals("SELECTED")) {
                    addItemToWatchList(
                        items[mSelectedWatchList],
                        MyPref.getValueFromSharedPrefrence(this, "userid"),
                        data!!.getJSONObject(position).getString("scripToken").toString(),
                        data!!.getJSONObject(position).getString("exchangeName").toString()
                    )

                    mDialog.dismiss()
                } else {
                    Toast.makeText(this, "Select a watchlist first", Toast.LENGTH_LONG).show()
                }
            }
        } else if (type.equals("PLACE_ORDER BUY")) {

            // Row action-button path. It fills the sheet header even when the sheet is hidden,
            // because getQuotesDetailFromWatchList reads companyNameHeading and
            // companyNameSubHeading for the order screen's extras.
            findViewById<View>(R.id.bottomSheetDialogRecommendation)
                .findViewById<FiraSans_TextView>(R.id.companyNameHeading).text =
                data!!.getJSONObject(position).getString("scripSymbol").toString()

            findViewById<View>(R.id.bottomSheetDialogRecommendation)
                .findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text =
                data!!.getJSONObject(position).getString("companyName").toString()

            val lastTradePrice =
                findViewById<View>(R.id.bottomSheetDialogRecommendation)
                    .findViewById<View>(calvano.tradingo.justrade.R.id.lastTradePrice) as TextView
            val userid = MyPref.getValueFromSharedPrefrence(
                this@recmmendatin_activity, "userid"
            )
            val exchange =
                data!!.getJSONObject(position).getString("exchangeName").toString()
            val scripToken =
                data!!.getJSONObject(position).getString("scripToken").toString()
            val scripSymbol =
                data!!.getJSONObject(position).getString("scripSymbol").toString()
            val orderType = "B"
            val companyNameHeading =
                (findViewById<View>(R.id.bottomSheetDialogRecommendation)
                    .findViewById<FiraSans_TextView>(R.id.companyNameHeading).text as String).toString()

            val rootObject = JSONObject()
            rootObject.put("Exchange", exchange)
            rootObject.put("Symbol", scripToken)
            rootObject.put("ExchangeSeg", "")
            rootObject.put("Token", scripSymbol)
            rootObject.put("tradSymbol", companyNameHeading)
            rootObject.put("uid", userid)

            val placeOrderEnabledExchanges =
                MyPref.getValueFromSharedPrefrence(
                    this@recmmendatin_activity,
                    "exchEnabled"
                )

            val mExch = AppUtils.getExchangeSegmenteByExchangeName(
                data!!.getJSONObject(position).getString("exchangeName")
                    .toString()
            )

            // Marks the order as a research order and passes the whole recommendation object
            // through AppUtils.modifyOrderObject, with price 0 and quantity 1 prefilled, before
            // the quote request starts order entry.
            if (placeOrderEnabledExchanges.contains(mExch)) {
                AppUtils.isPrefilledPriceMarketDepth = false
                AppUtils.preFilledPrice = "0"
                AppUtils.extraCallType = "RESEARCH ORDER"
                AppUtils.isPlaceOrderReadOnly = false
                AppUtils.modifyOrderObject = data!!.getJSONObject(position)
                AppUtils.preFilledPrice = "0"
                AppUtils.preFilledQty = "1"

                getQuotesDetailFromWatchList(
                    this@recmmendatin_activity,
                    rootObject,
                    orderType,
                    lastTradePrice
                )
            } else {
                Toast.makeText(
                    this@recmmendatin_activity,
                    "Exchange is not enable. Enable exchange for place order",
                    Toast.LENGTH_LONG
                ).show()
            }

        } else if (type.equals("PLACE_ORDER SELL")) {

            // Same as the buy path, with order type S.
            findViewById<View>(R.id.bottomSheetDialogRecommendation)
                .findViewById<FiraSans_TextView>(R.id.companyNameHeading).text =
                data!!.getJSONObject(position).getString("scripSymbol").toString()

            findViewById<View>(R.id.bottomSheetDialogRecommendation)
                .findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text =
                data!!.getJSONObject(position).getString("companyName").toString()
            val lastTradePrice =
                findViewById<View>(R.id.bottomSheetDialogRecommendation)
                    .findViewById<View>(calvano.tradingo.justrade.R.id.lastTradePrice) as TextView
            val userid = MyPref.getValueFromSharedPrefrence(
                this@recmmendatin_activity, "userid"
            )
            val exchange =
                data!!.getJSONObject(position).getString("exchangeName").toString()
            val scripToken =
                data!!.getJSONObject(position).getString("scripToken").toString()
            val scripSymbol =
                data!!.getJSONObject(position).getString("scripSymbol").toString()
            val orderType = "S"
            val companyNameHeading =
                (findViewById<View>(R.id.bottomSheetDialogRecommendation)
                    .findViewById<FiraSans_TextView>(R.id.companyNameHeading).text as String).toString()

            val rootObject = JSONObject()
            rootObject.put("Exchange", exchange)
            rootObject.put("Symbol", scripToken)
            rootObject.put("ExchangeSeg", "")
            rootObject.put("Token", scripSymbol)
            rootObject.put("tradSymbol", companyNameHeading)
            rootObject.put("uid", userid)

            val placeOrderEnabledExchanges =
                MyPref.getValueFromSharedPrefrence(
                    this@recmmendatin_activity,
                    "exchEnabled"
                )

            val mExch = AppUtils.getExchangeSegmenteByExchangeName(
                data!!.getJSONObject(position).getString("exchangeName")
                    .toString()
            )

            if (placeOrderEnabledExchanges.contains(mExch)) {
                AppUtils.isPrefilledPriceMarketDepth = false
                AppUtils.preFilledPrice = "0"
                AppUtils.extraCallType = "RESEARCH ORDER"
                AppUtils.isPlaceOrderReadOnly = false
                AppUtils.modifyOrderObject = data!!.getJSONObject(position)
                AppUtils.preFilledPrice = "0"
                AppUtils.preFilledQty = "1"

                getQuotesDetailFromWatchList(
                    this@recmmendatin_activity,
                    rootObject,
                    orderType,
                    lastTradePrice
                )
            } else {
                Toast.makeText(
                    this@recmmendatin_activity,
                    "Exchange is not enable. Enable exchange for place order",
                    Toast.LENGTH_LONG
                ).show()
            }

        } else if(type.equals("SET_LTP")){
            // Fetches the price for the row stored by the adapter's last bind with an empty price,
            // and writes it into that row's label. Nothing happens if no such row was bound or if
            // onDestroy cleared the reference.
            if(recommendationLtpTV!=null){
                Log.e("Inside","SET_LTP")
                getQuotesDetailFromWatchList(this,jsonObjectForSetValue,"NOT",recommendationLtpTV!!)
            }
        }
    }

    /**
     * Scrolls smoothly so the target item lines up with the list's start edge by default. snapMode
     * overrides both the vertical and the horizontal preference. Nothing happens if the
     * RecyclerView has no layout manager.
     */
    fun RecyclerView.smoothSnapToPosition(position: Int, snapMode: Int = LinearSmoothScroller.SNAP_TO_START) {
        val smoothScroller = object : LinearSmoothScroller(context) {
            override fun getVerticalSnapPreference(): Int = snapMode
            override fun getHorizontalSnapPreference(): Int = snapMode
        }.apply {
            targetPosition = position
        }
        layoutManager?.startSmoothScroll(smoothScroller)
    }

    /**
     * Fetches quote details for rootObject. The JSON is AES-encrypted with
     * AppConfig.ENCRYPTION_KEY and sent with the stored access token. On HTTP 200 with status OK
     * and data present, the decrypted body becomes a QuotesResponse that fills the quote panel.
     * Then orderType NOT writes the last price into extraTextView, and any other type starts
     * PlaceOrderActivityTwoNew with the quote values. Other status codes, a non-OK status and
     * network failures leave the screen unchanged.
     */
    fun getQuotesDetailFromWatchList(
        con: Context,
        rootObject: JSONObject,
        orderType: String,
        extraTextView: TextView
    ) {
        Log.e("RootObject>>>>", rootObject.toString())
        val gson = Gson()
        val access_token =
            MyPref.getValueFromSharedPrefrence(con, "access_token")
        val retrofit = RetrofitConfig.getRetrofitWithAccessToken(access_token, con)
        val apiInterface: ApiInterface = retrofit.create(
            ApiInterface::class.java
        )

        // The pattern is replaced as a literal text, not as a regular expression
        val call: Call<AuthResponse> = apiInterface.getQuotesDetail(
            AesKotlin.encrypt(
                rootObject.toString(),
                AppConfig.ENCRYPTION_KEY
            )!!.replace("[\n]", "")
                .also {
                    Log.e("App1>>>>", it.toString())
                })

        call.enqueue(object : Callback<AuthResponse> {
            override fun onResponse(
                call: Call<AuthResponse>,
                response: Response<AuthResponse>
            ) {
                if (response.code() == 200) {
                    if (response.body()!!.getStatus()
                            .equals("OK")
                    ) {
                        if (response.body()!!.getData() != null) {
                            Log.e(
                                "QuotesResOnFirst",
                                AesKotlin.decrypt(
                                    response.body()!!.getData().toString(),
                                    AppConfig.ENCRYPTION_KEY
                                )
                            )
                            // The logging call, this local and the quotesAPIResponse field below
                            // each decrypt the response data separately.
                            val quotesResponse = gson.fromJson(
                                AppConfig.getJSON_FromEncryptedString(
                                    response.body()!!
                                        .getData().toString()
                                ).toString(),
                                QuotesResponse::class.java
                            )

                            quotesAPIResponse = gson.fromJson(
                                AppConfig.getJSON_FromEncryptedString(
                                    response.body()!!
                                        .getData().toString()
                                ).toString(),
                                QuotesResponse::class.java
                            )

                            // Quote panel fields are filled only when an openValue view is found
                            // in the activity's view tree.
                            if (findViewById<LoaderTextView>(R.id.openValue) != null) {
                                findViewById<LoaderTextView>(R.id.openValue).text =
                                    quotesResponse.openPrice
                                findViewById<LoaderTextView>(R.id.volumeValue).text =
                                    quotesResponse.tradeVolume
                                findViewById<LoaderTextView>(R.id.previousClose).text =
                                    quotesResponse.prvClose
                                findViewById<LoaderTextView>(R.id.averagePrice).text =
                                    quotesResponse.vwapAveragePrice
                                findViewById<LoaderTextView>(R.id.todaysLow).text =
                                    quotesResponse.low
                                findViewById<LoaderTextView>(R.id.todaysHigh).text =
                                    quotesResponse.high
                                findViewById<LoaderTextView>(R.id.weekLow).text =
                                    quotesResponse.yearlyLowPrice
                                findViewById<LoaderTextView>(R.id.weekHigh).text =
                                    quotesResponse.yearlyHighPrice

                                // Seek bar ranges come from today's low and high and from the
                                // yearly low and high, with the previous close as the marker.
                                // Example: low 95, high 105 and previous close 100 put the marker
                                // at the middle. A null or non-numeric value throws, and the catch
                                // leaves the remaining bars unchanged.
                                try {
                                    findViewById<IndicatorSeekBar>(R.id.todaysSeekBar).min =
                                        quotesResponse.low!!.toFloat()
                                    findViewById<IndicatorSeekBar>(R.id.todaysSeekBar).max =
                                        quotesResponse.high!!.toFloat()
                                    findViewById<IndicatorSeekBar>(R.id.todaysSeekBar).progress =
                                        quotesResponse.prvClose.toFloat()
                                    findViewById<IndicatorSeekBar>(R.id.weekSeekBar).min =
                                        quotesResponse.yearlyLowPrice!!.toFloat()
                                    findViewById<IndicatorSeekBar>(R.id.weekSeekBar).max =
                                        quotesResponse.yearlyHighPrice!!.toFloat()
                                    findViewById<IndicatorSeekBar>(R.id.weekSeekBar).progress =
                                        quotesResponse.prvClose.toFloat()
                                } catch (e: java.lang.Exception) {
                                }
                            }



                            // Any type other than NOT means an order; the order types passed in
                            // this file are B and S.
                            if (!orderType.equals("NOT")) {
                                val multiplier =
                                    quotesResponse.multiplier
                                val decimalPrecision =
                                    quotesResponse.decimalPrecision
                                val tickSizeValue = quotesResponse.tickSize

                                // Example: multiplier 1 with precision 2 gives 100, so a tick size
                                // of 5 logs 0.05.
                                var mMultiplier = setUpZeros(multiplier, decimalPrecision)
                                Log.e("DeviderValue", mMultiplier)
                                Log.e(
                                    "DeviderValue",
                                    (tickSizeValue.toFloat() / mMultiplier.toFloat()).toString()
                                )

                                val intent =
                                    Intent(this@recmmendatin_activity,
                                           PlaceOrderActivityTwoNew::class.java)
                                intent.putExtra(
                                    "exchange",
                                    rootObject.getString("Exchange")
                                )
                                intent.putExtra(
                                    "exchSeg",
                                    AppUtils.getExchangeSegmenteByExchangeName(
                                        rootObject.getString(
                                            "Exchange"
                                        )
                                    )
                                )
                                // The symbol extra gets the Token field and the token extra gets
                                // the Symbol field, matching how callers fill rootObject.
                                intent.putExtra(
                                    "symbol",
                                    rootObject.getString("Token")
                                )
                                intent.putExtra(
                                    "token",
                                    rootObject.getString("Symbol")
                                )

                                intent.putExtra(
                                    "company_name",
                                    findViewById<View>(R.id.bottomSheetDialogRecommendation)
                                        .findViewById<FiraSans_TextView>(R.id.companyNameHeading).text.toString()
                                )
                                intent.putExtra(
                                    "company_sub_name",
                                    findViewById<View>(R.id.bottomSheetDialogRecommendation)
                                        .findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text.toString()
                                )

                                intent.putExtra(
                                    "trade_symbol",
                                    rootObject.getString("tradSymbol")
                                )

                                // NSE orders use the trading symbol with -EQ appended, so ABC
                                // becomes ABC-EQ. BSE uses the symbol as is. Every other exchange
                                // uses the sheet's sub heading, which holds the company name.
                                if (rootObject.getString("Exchange").equals("NSE")) {
                                    intent.putExtra(
                                        "trade_symbol_placeorder",
                                        rootObject.getString("tradSymbol") + "-EQ"
                                    )
                                } else if (rootObject.getString("Exchange").equals("BSE")) {
                                    intent.putExtra(
                                        "trade_symbol_placeorder",
                                        rootObject.getString("tradSymbol")
                                    )

                                } else {
                                    intent.putExtra(
                                        "trade_symbol_placeorder",
                                        findViewById<View>(R.id.bottomSheetDialogRecommendation)
                                            .findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text.toString()
                                    )

                                }
                                intent.putExtra(
                                    "last_trade_price",
                                    quotesResponse.ltp
                                )

                                intent.putExtra(
                                    "high", quotesResponse.high
                                )

                                intent.putExtra(
                                    "low", quotesResponse.low
                                )

                                intent.putExtra(
                                    "perchange",
                                    quotesResponse.perChange
                                )

                                intent.putExtra(
                                    "uid", MyPref.getValueFromSharedPrefrence(
                                        this@recmmendatin_activity,
                                        "userid"
                                    )
                                )

                                intent.putExtra(
                                    "PreClose", quotesResponse.prvClose
                                )

                                intent.putExtra(
                                    "OrderType", orderType
                                )

                                intent.putExtra(
                                    "TickSize", quotesResponse.tickSize
                                )

                                intent.putExtra(
                                    "DecimalPrecision",
                                    quotesResponse.decimalPrecision
                                )
                                // Multiplier is passed without padding; the zero-padded value from
                                // setUpZeros is only logged.
                                intent.putExtra(
                                    "Multiplier",
                                    multiplier
                                )

                                startActivity(intent)


                            } else {
                                // NOT requests only update the given label: the sheet price for
                                // QUOTES, or a list row's price for SET_LTP.
                                extraTextView.text = quotesResponse.ltp
                            }

                        }

                    } else {
                        response.body()!!
                            .getErrorMessage()
                    }

                }
            }

            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                Log.e("quotesDetail", "Error")
            }

        })


    }

    /**
     * Appends as many zeros to multiplier as decimalPrecision names, for values 1 to 9. Multiplier
     * 1 with precision 2 gives 100, and multiplier 10 with precision 3 gives 10000. Any other
     * precision, including 0, returns multiplier unchanged. The work is done on text, so a
     * non-numeric multiplier is padded without error.
     */
    fun setUpZeros(multiplier: String, decimalPrecision: String): String {
        var mMultiplier = multiplier
        Log.e("Multiplier", multiplier.toString())
        Log.e("DecimalPrecision", decimalPrecision.toString())

        if (decimalPrecision.equals("1")) {
            mMultiplier += "0"
        } else if (decimalPrecision.equals("2")) {
            mMultiplier += "00"
        } else if (decimalPrecision.equals("3")) {
            mMultiplier += "000"
        } else if (decimalPrecision.equals("4")) {
            mMultiplier += "0000"
        } else if (decimalPrecision.equals("5")) {
            mMultiplier += "00000"
        } else if (decimalPrecision.equals("6")) {
            mMultiplier += "000000"
        } else if (decimalPrecision.equals("7")) {
            mMultiplier += "0000000"
        } else if (decimalPrecision.equals("8")) {
            mMultiplier += "00000000"
        } else if (decimalPrecision.equals("9")) {
            mMultiplier += "000000000"
        }
        return mMultiplier
    }

    /**
     * Adds a scrip to the named watchlist. The encrypted request carries the list name, the
     * sAccountId preference as uid, exch_tkn as Symbol and exch as Exchange. On HTTP 200 with
     * data, a decrypted stat of exactly Ok sets the WatchlistUpdated preference to TRUE. Any other
     * stat shows the decrypted reply as a toast, and missing data shows Data is null. Network
     * failures are only logged.
     */
    fun addItemToWatchList(
        Mwname: String,
        userid: String,
        exch_tkn: String,
        exch: String
    ) {

        val access_token =
            MyPref.getValueFromSharedPrefrence(this, "access_token")
        val retrofit = RetrofitConfig.getRetrofitWithAccessToken(access_token, this)
        val apiInterface: ApiInterface = retrofit.create(
            ApiInterface::class.java
        )


        var rootObject = JSONObject()

        rootObject.put("MWname", Mwname)
        rootObject.put(
            "uid", MyPref.getValueFromSharedPrefrence(
                this,
                "sAccountId"
            )
        )
        // Symbol carries the exchange token passed in; the ADD path passes the row's scripToken
        // here.
        rootObject.put("Symbol", exch_tkn)
        rootObject.put("Exchange", exch)
        Log.e("JSON", rootObject.toString())


        val call: Call<AuthResponse> = apiInterface.addToMarketWatch(
            AesKotlin.encrypt(
                rootObject.toString(),
                AppConfig.ENCRYPTION_KEY
            )!!.replace("[\n]", "").toString()
                .also {
                    Log.e("App1>>>>", it.toString())
                })

        call.enqueue(object : Callback<AuthResponse> {
            override fun onResponse(
                call: Call<AuthResponse>,
                response: Response<AuthResponse>
            ) {
                if (response.code() == 200) {
                    Log.e("<><><>", response.body().toString())
                    if (response.body()!!.getData() != null) {

                        // stat must equal Ok with that exact case; OK or ok goes to the toast
                        // branch.
                        if (JSONObject(
                                AesKotlin.decrypt(
                                    response.body()!!.getData()!!.toString(),
                                    AppConfig.ENCRYPTION_KEY
                                )
                            ).getString("stat").equals("Ok")
                        ) {
                            MyPref.setValueToSharedPrefrence(this@recmmendatin_activity,
                                                             "WatchlistUpdated", "TRUE")
                        } else {
                            Toast.makeText(
                                this@recmmendatin_activity,
                                AesKotlin.decrypt(
                                    response.body()!!.getData()!!.toString(),
                                    AppConfig.ENCRYPTION_KEY
                                ),
                                Toast.LENGTH_LONG
                            ).show()
                        }

                        Log.e(
                            "AddToWatchList>>>>",
                            "${
                                AesKotlin.decrypt(
                                    response.body()!!.getData()!!.toString(),
                                    AppConfig.ENCRYPTION_KEY
                                )
                            }"
                        )
                    } else {
                        Toast.makeText(
                            this@recmmendatin_activity,
                            "Data is null",
                            Toast.LENGTH_LONG
                        ).show()
                        Log.e("Data is Null", "")
                    }


                }

            }

            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                Log.e("FailResponse>>>", t.message.toString())
            }

        })
    }

    /**
     * The loaded list names fill item, which the "ADD" picker offers.
     */
    suspend fun getWatchList(userid: String, exch: String, isSetDefault: Boolean) {

        watchListViewModel.getWatchListData(
            this,
            userid,
            exch
        ).observe(this, WatchListObserver(this))
    }


    override fun onResume() {
        super.onResume()
        // Passes this activity to ConnectivityReceiver, so onNetworkConnectionChanged below can
        // show or dismiss the no-internet dialog.
        ConnectivityReceiver.setConnectivityReceiverListener(this);
        try {
            // Both receivers are registered 500 ms after resume, not immediately. Until then, feed
            // broadcasts are not received. RECEIVER_NOT_EXPORTED limits them to broadcasts from
            // this app. The feed is registered only if the screen is still resumed, and onDestroy
            // drops a registration still pending.
            mHandler.postDelayed({
                var filter = IntentFilter()
                filter.addAction("return.liveFeed")
                // Below O, the overload without a flag is used; from O onward, the flagged
                // overload is called.
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) registerReceiver(getLiveFeedService, filter)
                else if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) registerReceiver(
                    getLiveFeedService,
                    filter,
                    Context.RECEIVER_NOT_EXPORTED
                )
                filter = IntentFilter()
                filter.addAction("return.exitme")
                // The exit receiver is registered whether or not the screen is still resumed;
                // onDestroy unregisters it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) registerReceiver(
                    exitMeBroadCast,
                    filter,
                    Context.RECEIVER_NOT_EXPORTED
                ) else registerReceiver(exitMeBroadCast, filter)
            }, 500)
        } catch (e: java.lang.IllegalArgumentException) {
        }
    }

    override fun onStop() {
        super.onStop()
        try {
            unregisterReceiver(getLiveFeedService)

        } catch (e: IllegalArgumentException) {
            // onPause already unregisters this receiver, so here the call usually takes this
            // branch.
            if (e.message!!.contains("Receiver not registered")) {
                // Ignore this exception. This is exactly what is desired
                Log.i(
                    "TAG",
                    "Tried to unregister the receiver when it's not registered"
                )
            } else {
                // unexpected, re-throw
                throw e
            }
        }
    }

    /**
     * Order matters here. Pending delayed registrations are removed first so none runs after this
     * point. Then the connectivity receiver from onCreate and the exit receiver from onResume are
     * unregistered. Clearing recommendationLtpTV drops the companion's reference to a row view of
     * this screen.
     */
    override fun onDestroy() {
        mHandler.removeCallbacksAndMessages(null)
        unregisterReceiver(connectivityReceiver)
        recommendationLtpTV = null
        try {
            Log.e("ExitApp", "OnDestroyCalled")
            unregisterReceiver(exitMeBroadCast)

        } catch (e: IllegalArgumentException) {
            if (e.message!!.contains("Receiver not registered")) {
                // Ignore this exception. This is exactly what is desired
                Log.i(
                    "TAG",
                    "Tried to unregister the receiver when it's not registered"
                )
            } else {
                // unexpected, re-throw
                throw e
            }
        }
        super.onDestroy()
    }

    /**
     * Drops the live feed on every pause, so rows stop updating while the screen is in the
     * background. If the pause comes within 500 ms of resume, before the feed was registered, the
     * Receiver not registered exception is logged and ignored.
     */
    override fun onPause() {
        super.onPause()

        try {
            unregisterReceiver(getLiveFeedService)
        } catch (e: IllegalArgumentException) {
            if (e.message!!.contains("Receiver not registered")) {
                // Ignore this exception. This is exactly what is desired
                Log.i(
                    "TAG",
                    "Tried to unregister the receiver when it's not registered"
                )
            } else {
                // unexpected, re-throw
                throw e
            }
        }
    }

    /**
     * Shows the no-internet dialog when connectivity is lost and dismisses it when the connection
     * returns.
     */
    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        if (!isConnected) {
            AppUtilsJava.showDialogInternetNotAvailable(this)

        } else {
            AppUtilsJava.dismissDialogInternetNotAvailable()

        }
    }

    fun getRecommendationFollowup() {

    }

    /**
     * Binds recommendation rows from data. The companion selectedpos, read on each bind, decides
     * which row is expanded. The price of each row comes from ltpArrayList at the same index.
     */
    class RecommendationsListAdapterForActivity(
        val data: JSONArray,
        val searchItemClickListner: SearchItemClickListner,
        var selectedpositonValue: Int,
        var ltpArrayList: ArrayList<String>,
        var context: Context
    ) : RecyclerView.Adapter<RecommendationsListAdapterForActivity.NameViewHolder>() {
        /**
         * attachToRoot must be false here, because RecyclerView adds the view itself.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NameViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.recommendation_fragment, parent, false)

            return NameViewHolder(view)
        }

        override fun onBindViewHolder(holder: NameViewHolder, position: Int) {
            if (data.length() > 0){
                holder.bindData(data,
                                searchItemClickListner,
                                selectedpos,
                                position,
                                ltpArrayList,
                                context)
            }
        }

        override fun getItemCount(): Int {
            return data.length()
        }

        /**
         * Looks up every row view once, when the holder is created; bindData reuses them on each
         * bind.
         */
        class NameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var scripSymbolText = itemView.findViewById<TextView>(calvano.tradingo.justrade.R.id.scripSymbolText)
            var companyNameText = itemView.findViewById<TextView>(calvano.tradingo.justrade.R.id.companyNameText)
            var seeMoreRecommendationBox =
                itemView.findViewById<LinearLayout>(R.id.seeMoreRecommendationBox)
            var seeMoreRecommendation = itemView.findViewById<TextView>(calvano.tradingo.justrade.R.id.seeMoreRecommendation)
            var orderFollowList = itemView.findViewById<ListView>(R.id.orderFollowList)
            var companyNameHeadingExchange =
                itemView.findViewById<TextView>(calvano.tradingo.justrade.R.id.companyNameHeadingExchange)

            var quotesButton = itemView.findViewById<Button>(R.id.quotesFromRecommendation)
            var addToWatchlistButton =
                itemView.findViewById<Button>(R.id.addToWatchFromRecommendation)

            var ltpRecommendation = itemView.findViewById<TextView>(calvano.tradingo.justrade.R.id.recLTP)
            var net = itemView.findViewById<TextView>(calvano.tradingo.justrade.R.id.net)
            var stopLossValue = itemView.findViewById<TextView>(calvano.tradingo.justrade.R.id.stopLossValue)
            var targetValue = itemView.findViewById<TextView>(calvano.tradingo.justrade.R.id.targetValue)
            var actionButtonText = itemView.findViewById<Button>(calvano.tradingo.justrade.R.id.actionButtonText)

            var orderTypeText = itemView.findViewById<TextView>(calvano.tradingo.justrade.R.id.orderTypeText)
            var recommendationsStatusDot =
                itemView.findViewById<TextView>(calvano.tradingo.justrade.R.id.recommendationsStatusDot)

            /**
             * Fills one row. If it is the expanded row, it shows the follow-up box and fetches the
             * follow-up messages for its orderId. Then come the see-more toggle, the labels, the
             * status colour, the order type text and the action button. Last comes the price:
             * taken from ltpArrayList, or, when that entry is empty, this row is recorded for a
             * SET_LTP fetch.
             */
            fun bindData(
                data: JSONArray,
                searchItemClickListner: SearchItemClickListner,
                selectedpositon: Int,
                position: Int,
                ltpArrayList: ArrayList<String>,
                con: Context
            ) {
                val dataObject = data.getJSONObject(position)

                if (position == selectedpositon) {
                    seeMoreRecommendationBox.visibility = View.VISIBLE

                    val orderIdObject = JSONObject()
                    orderIdObject.put("OrderId", dataObject.getString("orderId"))

                    val gson = Gson()

                    val retrofit = RetrofitConfig.getRetrofitWithoutAccessTokenResearchPanel()
                    val apiInterface: ApiInterface = retrofit.create(ApiInterface::class.java)

                    // orderId must parse as an integer, or toInt throws NumberFormatException. A
                    // request is sent on every bind of the expanded row, including rebinds from
                    // notifyDataSetChanged.
                    val call: Call<ResponseBody> = apiInterface.get_RecommendationFollowup(dataObject.getString("orderId").toInt(),
                                                                                           "YOUR_RESEARCH_API_KEY")

                    call.enqueue(object : Callback<ResponseBody> {
                        override fun onResponse(
                            call: Call<ResponseBody>,
                            response: Response<ResponseBody>
                        ) {
                            // The reply must hold result.datas as an array, and each entry needs
                            // createdOn and message for searchItemAdapter. All timeline flags are
                            // true, so the first entry hides its top line and the last entry hides
                            // its bottom line.
                            if (response.code() == 200 && response.body() != null) {
                                try {
                                    val followups = JSONObject(response.body()!!.string()).getJSONObject("result").getJSONArray("datas")
                                    orderFollowList.adapter = searchItemAdapter(
                                        itemView.context,
                                        followups,
                                        BooleanArray(followups.length()) { true }
                                    )
                                } catch (e: JSONException) {
                                    Log.e("RecommendationFollowup", e.message.toString())
                                }
                            }
                        }

                        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                            Log.e("RecommendationFollowup", t.message.toString())
                        }
                    })

                } else {
                    seeMoreRecommendationBox.visibility = View.GONE
                }
                // Toggles expansion. Collapsing sets selectedpos to 9999 so no row matches, and
                // expanding makes this row the only expanded one. notifyDataSetChanged then
                // rebinds every row, which closes the previously expanded one. The empty type
                // passed afterwards matches no case of this activity's itemClickOnSearchList.
                seeMoreRecommendation.setOnClickListener { view ->
                    if (seeMoreRecommendationBox.visibility == View.VISIBLE) {
                        selectedpos=9999
                        seeMoreRecommendation.text = "See More"
                        seeMoreRecommendation.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            context.resources.getDrawable(R.drawable.ic_down_arrow),
                            null
                        )

                    } else {
                        selectedpos=position
                        seeMoreRecommendation.text = "See Less"
                        seeMoreRecommendation.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            context.resources.getDrawable(R.drawable.ic_up_arrow),
                            null
                        )

                    }
                    recommendationAdapter.notifyDataSetChanged()
                    searchItemClickListner.itemClickOnSearchList(position,"")
                }

                // The arrow and label follow the selection at bind time. They override whatever
                // the click handler set, because every click triggers a full rebind.
                if (selectedpositon == position) {
                    seeMoreRecommendation.text = "See Less"
                    seeMoreRecommendation.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        context.resources.getDrawable(R.drawable.ic_up_arrow),
                        null
                    )

                } else {
                    seeMoreRecommendation.text = "See More"
                    seeMoreRecommendation.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        context.resources.getDrawable(R.drawable.ic_down_arrow),
                        null
                    )

                }



                scripSymbolText.text = dataObject.getString("scripSymbol")
                companyNameText.text = dataObject.getString("companyName")
                companyNameHeadingExchange.text = dataObject.getString("exchangeName")

                stopLossValue.text = dataObject.getString("stopLoss")
                targetValue.text = dataObject.getString("target")

                // Only a status of exactly Active counts as active; anything else shows CLOSED in
                // red.
                if (dataObject.getString("status").equals("Active")) {
                    recommendationsStatusDot.setTextColor(Color.parseColor("#21CE99"))
                    recommendationsStatusDot.text = "● ACTIVE"
                } else {
                    recommendationsStatusDot.setTextColor(Color.parseColor("#EF534E"))
                    recommendationsStatusDot.text = "● CLOSED"
                }

                // INTRADAY, BTST and STBT, in any case, show the raw value alone. Other values get
                // the duration appended. With durationType days, duration 1 reads Delivery ( 1 Day
                // ) and duration 3 reads Delivery ( 3 Days ). With Day or any other durationType,
                // it is repeated as given, for example Delivery ( 2 Weeks ).
                if (dataObject.getString("durationType").equals("days")) {
                    if (dataObject.getString("duration").equals("1")) {
                        if (dataObject.getString("intradaybtstDelivery").toString().uppercase(Locale.getDefault())
                                .equals(
                                    "INTRADAY"
                                )
                        ) {
                            orderTypeText.text =
                                "${dataObject.getString("intradaybtstDelivery")}"
                        } else if (dataObject.getString("intradaybtstDelivery")
                                .toString()
                                .uppercase(Locale.getDefault())
                                .equals("BTST")
                        ) {
                            orderTypeText.text =
                                "${dataObject.getString("intradaybtstDelivery")}"
                        } else if (dataObject.getString("intradaybtstDelivery")
                                .toString()
                                .uppercase(Locale.getDefault())
                                .equals("STBT")
                        ) {
                            orderTypeText.text =
                                "${dataObject.getString("intradaybtstDelivery")}"
                        } else {
                            orderTypeText.text =
                                "${dataObject.getString("intradaybtstDelivery")} ( ${dataObject.getString(
                                    "duration"
                                )} Day )"
                        }

                    } else {
                        if (dataObject.getString("intradaybtstDelivery").toString().uppercase(Locale.getDefault())
                                .equals(
                                    "INTRADAY"
                                )
                        ) {
                            orderTypeText.text =
                                "${dataObject.getString("intradaybtstDelivery")}"
                        } else if (dataObject.getString("intradaybtstDelivery")
                                .toString()
                                .uppercase(Locale.getDefault())
                                .equals("BTST")
                        ) {
                            orderTypeText.text =
                                "${dataObject.getString("intradaybtstDelivery")}"
                        } else if (dataObject.getString("intradaybtstDelivery")
                                .toString()
                                .uppercase(Locale.getDefault())
                                .equals("STBT")
                        ) {
                            orderTypeText.text =
                                "${dataObject.getString("intradaybtstDelivery")}"
                        } else {
                            orderTypeText.text =
                                "${dataObject.getString("intradaybtstDelivery")} ( ${dataObject.getString(
                                    "duration"
                                )} Days )"
                        }

                    }

                } else if (dataObject.getString("durationType").equals("Day")) {
                    if (dataObject.getString("intradaybtstDelivery").toString().uppercase(Locale.getDefault())
                            .equals(
                                "INTRADAY"
                            )
                    ) {
                        orderTypeText.text =
                            "${dataObject.getString("intradaybtstDelivery")}"
                    } else if (dataObject.getString("intradaybtstDelivery")
                            .toString()
                            .uppercase(Locale.getDefault())
                            .equals("BTST")
                    ) {
                        orderTypeText.text =
                            "${dataObject.getString("intradaybtstDelivery")}"
                    } else if (dataObject.getString("intradaybtstDelivery")
                            .toString()
                            .uppercase(Locale.getDefault())
                            .equals("STBT")
                    ) {
                        orderTypeText.text =
                            "${dataObject.getString("intradaybtstDelivery")}"
                    } else {
                        orderTypeText.text =
                            "${dataObject.getString("intradaybtstDelivery")} ( ${dataObject.getString(
                                "duration"
                            )} ${dataObject.getString("durationType")} )"
                    }

                } else {
                    if (dataObject.getString("intradaybtstDelivery").toString().uppercase(Locale.getDefault())
                            .equals(
                                "INTRADAY"
                            )
                    ) {
                        orderTypeText.text =
                            "${dataObject.getString("intradaybtstDelivery")}"
                    } else if (dataObject.getString("intradaybtstDelivery")
                            .toString()
                            .uppercase(Locale.getDefault())
                            .equals("BTST")
                    ) {
                        orderTypeText.text =
                            "${dataObject.getString("intradaybtstDelivery")}"
                    } else if (dataObject.getString("intradaybtstDelivery")
                            .toString()
                            .uppercase(Locale.getDefault())
                            .equals("STBT")
                    ) {
                        orderTypeText.text =
                            "${dataObject.getString("intradaybtstDelivery")}"
                    } else {
                        orderTypeText.text =
                            "${dataObject.getString("intradaybtstDelivery")} ( ${dataObject.getString(
                                "duration"
                            )} ${dataObject.getString("durationType")} )"
                    }

                }

                net.text = dataObject.getString("priceRangeFrom")
                actionButtonText.text = dataObject.getString("buySell").toString()

                // Buy rows, matched in any case, get the buy style and all others the sell style.
                // Either style is greyed out and disabled unless status is exactly Active.
                if (dataObject.getString("buySell").toString().lowercase(Locale.getDefault()).equals("buy")) {
                    if (dataObject.getString("status").equals("Active")) {
                        actionButtonText.setBackgroundResource(R.drawable.buy_button)
                        actionButtonText.isEnabled = true
                    } else {
                        actionButtonText.setBackgroundResource(R.drawable.disable_button)
                        actionButtonText.isEnabled = false
                    }
                } else {
                    if (dataObject.getString("status").equals("Active")) {
                        actionButtonText.setBackgroundResource(R.drawable.sell_button)
                        actionButtonText.isEnabled = true
                    } else {
                        actionButtonText.setBackgroundResource(R.drawable.disable_button)
                        actionButtonText.isEnabled = false
                    }

                }
                // Sends PLACE_ORDER BUY or SELL based on the same buySell test. A disabled button
                // on a closed row does not fire this click, so closed rows never reach order
                // entry.
                actionButtonText.setOnClickListener {
                    if (dataObject.getString("buySell").toString().lowercase(Locale.getDefault()).equals("buy")) {
                        searchItemClickListner.itemClickOnSearchList(position, "PLACE_ORDER BUY")
                    } else {
                        searchItemClickListner.itemClickOnSearchList(position, "PLACE_ORDER SELL")
                    }
                }

                quotesButton.setOnClickListener {
                    searchItemClickListner.itemClickOnSearchList(position, "QUOTES")
                }

                addToWatchlistButton.setOnClickListener {
                    searchItemClickListner.itemClickOnSearchList(position, "ADD")
                }
                // An empty price makes this row the target of the next SET_LTP. Its label and a
                // quote request body go into the companion fields, replacing those of any row
                // bound before. ltpArrayList needs an entry for every position, or get throws
                // IndexOutOfBoundsException.
                if(ltpArrayList.get(position).toString().equals("")){

                    try {
                        val rootObject = JSONObject()
                        val userid =
                            MyPref.getValueFromSharedPrefrence(context, "userid")

                        rootObject.put("Exchange", dataObject.getString("exchangeName").toString())
                        rootObject.put("Symbol", dataObject.getString("scripToken").toString())
                        // This request fills ExchangeSeg from the exchange name, whereas the
                        // activity's own quote requests send it empty.
                        rootObject.put("ExchangeSeg",AppUtils.getExchangeSegmenteByExchangeName(dataObject.getString("exchangeName").toString()))
                        rootObject.put("Token", dataObject.getString("scripSymbol").toString())
                        rootObject.put("tradSymbol", dataObject.getString("scripSymbol").toString())
                        rootObject.put("uid", MyPref.getValueFromSharedPrefrence(context, "userid"))

                        recommendationLtpTV=ltpRecommendation
                        jsonObjectForSetValue=rootObject


                    } catch (e: JSONException) {
                        Log.e("RecomendErrrr", e.message)

                    }
                }else{
                    ltpRecommendation.text = ltpArrayList.get(position).toString()

                }
            }

        }
    }

    /**
     * ListView adapter for the follow-up timeline. Each entry shows its upper-cased, trimmed
     * message and its createdOn time. booleanArray decides whether the first row's top connector
     * and the last row's bottom connector are hidden.
     */
    class searchItemAdapter(context: Context, dataArrayJs: JSONArray, booleanArray: BooleanArray) :
        BaseAdapter() {
        private val mInflator: LayoutInflater
        var jsonArray = dataArrayJs
        var booleanArray = booleanArray

        init {
            mInflator = LayoutInflater.from(context);

        }

        override fun getCount(): Int {
            return jsonArray.length();
        }

        override fun getItem(position: Int): Any {

            return jsonArray.get(position);
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view: View
            val listRowHolder: ListRowHolder
            // Rows are inflated once and then recycled through convertView, with the looked-up
            // views kept in the tag.
            if (convertView == null) {
                view = this.mInflator.inflate(
                    R.layout.seemore_reccomendation_row,
                    parent,
                    false
                )
                listRowHolder = ListRowHolder(view)
                view.tag = listRowHolder
            } else {
                view = convertView
                listRowHolder = convertView.tag as ListRowHolder
            }

            // createdOn must match yyyy-MM-dd HH:mm:ss, or parse throws ParseException. Only the
            // time is shown, in 12-hour form, so 14:05:00 becomes 02:05 PM in an English locale.
            // Both formats use the default locale.
            var inFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            var outFormat = SimpleDateFormat("hh:mm a")
            var formatedStringDate=outFormat.format(inFormat.parse(jsonArray.getJSONObject(position).getString("createdOn")))


            listRowHolder.messageTxt.text = jsonArray.getJSONObject(position)
                .getString("message").uppercase(Locale.getDefault()).trim().toString()

            listRowHolder.timeTxt.text =formatedStringDate
            if (position == 0) {
                if (booleanArray.get(position)) {

                    listRowHolder.recommendationLine1.visibility = View.INVISIBLE

                } else {
                    listRowHolder.recommendationLine1.visibility = View.VISIBLE

                }
            } else {
                listRowHolder.recommendationLine1.visibility = View.VISIBLE

            }

            if (position == jsonArray.length() - 1) {
                if (booleanArray.get(jsonArray.length() - 1)) {

                    listRowHolder.recommendationLine2.visibility = View.INVISIBLE

                } else {
                    listRowHolder.recommendationLine2.visibility = View.VISIBLE

                }
            } else {
                listRowHolder.recommendationLine2.visibility = View.VISIBLE

            }
            return view
        }


    }

    /**
     * Holds the four views of a follow-up row; row must be non-null.
     */
    private class ListRowHolder(row: View?) {
        val timeTxt: TextView = row!!.findViewById<TextView>(R.id.timeTxt)
        val messageTxt: TextView = row!!.findViewById<TextView>(R.id.messageTxt)
        val recommendationLine1: View = row!!.findViewById<View>(R.id.recommendationLine1)
        val recommendationLine2: View = row!!.findViewById<View>(R.id.recommendationLine2)

    }

    /**
     * Only a SimpleItemAnimator has this switch; with any other animator, the call does nothing.
     */
    fun RecyclerView.disableItemAnimator() {
        (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
    }

    // Calls setClickListener when the touch is released over the right compound drawable
    fun android.widget.EditText.setDrawableRightTouch(setClickListener: () -> Unit) {
        this.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_UP) {
                    // compoundDrawables[2] is the right drawable. Example: for a box 600 px wide
                    // with a 48 px icon, releases at x 552 or more count as taps on the icon;
                    // padding is not subtracted.
                    val drawableRight = compoundDrawables[2]
                    if (drawableRight != null && event.x >= width - drawableRight.bounds.width()) {
                        setClickListener()
                        // Consuming the release stops the EditText from treating it as a normal
                        // tap. Any other event returns false and keeps the default handling.
                        return true
                    }
                }
                return false
            }
        })
    }

    /**
     * Hides the keyboard attached to the window that holds view.
     */
    fun Context.hideKeyboard(view: View) {
        val imm = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Does nothing when the fragment has no view or is not attached to an activity.
     */
    fun Fragment.hideKeyboard() {
        view?.let { activity?.hideKeyboard(it) }
    }

    /**
     * Hides the soft keyboard
     */
    fun Activity.hideKeyboard() {
        // When no view has focus, a new unattached View takes its place so the call still receives
        // a view.
        hideKeyboard(currentFocus ?: View(this))
    }

    override fun expandOptionsData(
        exchangeName: String,
        scripToken: String,
        instrumentType: String,
        segmentName: String,
        expirySpinner: MaterialSpinner,
        typeSpinner: MaterialSpinner,
        stockPriceSpinne: MaterialSpinner
    ) {
    }
}
