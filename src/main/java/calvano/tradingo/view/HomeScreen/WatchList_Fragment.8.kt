package calvano.tradingo.view.HomeScreen

import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import com.priverel.android.Chart
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import calvano.tradingo.R
import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.Interface.OnStartDragListener
import calvano.tradingo.Interface.QuotesListner
import calvano.tradingo.Interface.ShowFeedData
import calvano.tradingo.model.QuotesResponse
import calvano.tradingo.model.QuotesValues
import calvano.tradingo.model.WatchListData
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.ConnectivityReceiver
import calvano.tradingo.utils.LockableBottomSheetBehavior
import calvano.tradingo.utils.Log
import calvano.tradingo.utils.ShowcaseManagerCustom
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.custom_view.FontAwesoneLEft_TextView
import calvano.tradingo.view.market.HomeActivity

/**
 * Watchlist screen. Tapping an item opens the quote bottom sheet with its prices, chart, buy/sell
 * and add-to-watchlist actions.
 */
class WatchList_Fragment : Fragment(), ItemListener, OnStartDragListener, QuotesListner,
    ShowFeedData, ConnectivityReceiver.ConnectivityReceiverListener {

    var symbolname: ArrayList<String> = ArrayList()
    var token: ArrayList<String> = ArrayList()
    private var symbolnameNonSwipable: ArrayList<String> = ArrayList()

    var watchListDataList: ArrayList<WatchListData> = ArrayList()
    /**
     * Must be initialised before itemClicked runs. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mixpanel: MixpanelAPI

    private var userid: String = ""
    private var quotesAPIResponse: QuotesResponse? = null
    private var scripTokenForFeedFileter: String? = null
    private var scripPositionForFeedFileter = 0
    private var clickedPosition = 0

    /**
     * One list shared by every instance of this fragment, not one per instance.
     */
    companion object Object {
        private var quotesValueArrayList = ArrayList<QuotesValues>()
    }

    /**
     * on click of item open watchlist bottom sheet
     * @param pos it contain position of the item clicked
     */
    override fun itemClicked(pos: Int) {
        Log.e("ClickedPos", pos.toString())

        // Taps are ignored while the fragment is hidden, so no event is tracked and no sheet
        // opens.
        if (!isHidden) {
            val jsonObject = JSONObject()
            jsonObject.put(
                "ClientId",
                MyPref.getValueFromSharedPrefrence(activity!!, "sAccountId")
            )
            mixpanel.track("Quotes From Watchlist Opened", jsonObject)
            // While the watchlist-name dropdown is open, a tap on an item only closes it and
            // restores the down arrow. No quote sheet opens on that tap.
            if (watchListItemDialogOpened) {
                view!!.findViewById<LinearLayout>(R.id.watchListItemsDialog).visibility =
                    View.GONE
                watchListItemDialogOpened = false
                view!!.findViewById<FiraSans_TextView>(R.id.nameOfWatchlist)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        null, null,
                        ContextCompat.getDrawable(
                            activity!!,
                            R.drawable.ic_down_arrow
                        ), null
                    )

            } else {

                // A scrip only opens when the sheet is hidden. If the sheet is already showing,
                // the tap just hides it (see the else branch), so switching scrips takes two taps.
                if (HomeActivity.bottomSheetBehavior?.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                    // Cleared before a new scrip is shown so no earlier response stays attached.
                    quotesAPIResponse = null
                    activity!!.findViewById<LinearLayout>(R.id.blurlayoutHomeScreen).visibility =
                        View.VISIBLE
                    view!!.findViewById<LinearLayout>(R.id.watchListItemsDialog).visibility =
                        View.GONE
                    // The tapped position and its token are kept for the scrip now shown in the
                    // sheet.
                    clickedPosition = pos
                    scripTokenForFeedFileter = watchListDataList[pos].token
                    scripPositionForFeedFileter = pos
                    val animationSlideUp: Animation =
                        AnimationUtils.loadAnimation(activity!!, R.anim.slide_up)
                    activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                        .setAnimation(animationSlideUp)
                    HomeActivity.bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_COLLAPSED)
                    // The walkthrough runs only while the preference is still empty, which is the
                    // first time a quote sheet is opened on this install.
                    if (MyPref.getValueFromSharedPrefrence(
                            activity!!,
                            "QuotesShowCaseOpened"
                        ) == ""
                    ) {
                        MyPref.setValueToSharedPrefrence(
                            activity!!,
                            "QuotesShowCaseOpened",
                            "true"
                        )
                        // The preference is written before the delayed post. A second tap within
                        // the one-second delay therefore finds it set and does not queue another
                        // walkthrough.
                        Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
                            override fun run() {
                                ShowcaseManagerCustom.Builder()
                                    .context(activity!!)

                                    .key("KEY")
                                    .developerMode(true)

                                    .view(activity!!.findViewById<FontAwesoneLEft_TextView>(R.id.showChartHomeScreen))
                                    .descriptionTitle("Charts")
                                    .descriptionText("Intraday or historical chart for technical analysis")
                                    .buttonText("Next")
                                    .buttonVisibility(true)
                                    .cancelButtonVisibility(false)
                                    .roundedRectangle()
                                    .moveButtonsVisibility(false)
                                    .add()

                                    .key("KEY")
                                    .developerMode(true)

                                    .view(activity!!.findViewById<TabLayout>(R.id.tab_layoutBottomSheetHomeScreen))
                                    .descriptionTitle("Swipe right and left")
                                    .descriptionText("Switch between these menus for more information")
                                    .buttonText("Finish")
                                    .buttonVisibility(true)
                                    .cancelButtonVisibility(false)
                                    .roundedRectangle()
                                    .moveButtonsVisibility(false)
                                    .add()
                                    .build()
                                    .show()
                            }
                        }, 1000)
                    }

                    // A fresh three-page adapter is built on every open, bound to the exchange and
                    // token of the tapped row.
                    activity!!.findViewById<ViewPager>(R.id.vpPagerHomeScreen).adapter =
                        WatchListBottomSheetAdapterForValue(
                            activity!!.supportFragmentManager,
                            3, activity!!.findViewById<TabLayout>(R.id.tab_layoutBottomSheetHomeScreen),
                            userid,
                            watchListDataList[pos].exchange,
                            watchListDataList[pos].token
                        )
                    // A limit of 2 keeps two pages on each side of the current one. With the three
                    // pages given to the adapter, all of them stay alive while switching tabs.
                    activity!!.findViewById<ViewPager>(R.id.vpPagerHomeScreen).offscreenPageLimit =
                        2
                    activity!!.findViewById<ViewPager>(R.id.vpPagerHomeScreen)
                        .setOnTouchListener(object : View.OnTouchListener {
                            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                                when (event?.action) {
                                    MotionEvent.ACTION_DOWN -> {
                                        x1 = event.x.toDouble()
                                        y1 = event.y.toDouble()

                                        if (HomeActivity.bottomSheetBehavior is LockableBottomSheetBehavior<*>) {
                                            (HomeActivity.bottomSheetBehavior as LockableBottomSheetBehavior<*>).setLocked(
                                                false
                                            )
                                        }
                                        Log.e("Swipe", "None")
                                    }
                                    MotionEvent.ACTION_UP -> {
                                        x2 = event.x.toDouble()
                                        y2 = event.y.toDouble()
                                        val valueX = x2 - x1
                                        val valueY = y2 - y1
                                        // Horizontal movement is tested first, so a diagonal swipe
                                        // whose horizontal distance exceeds MIN_DISTANCE counts as
                                        // horizontal even when its vertical distance is larger.
                                        // Vertical moves only change the sheet state when the
                                        // horizontal distance stays within MIN_DISTANCE.
                                        if (abs(valueX) > MIN_DISTANCE) {

                                            if (x2 > x1) {
                                                if (HomeActivity.bottomSheetBehavior is LockableBottomSheetBehavior<*>) {
                                                    (HomeActivity.bottomSheetBehavior as LockableBottomSheetBehavior<*>).setLocked(
                                                        false
                                                    )
                                                }

                                                Log.e("Swipe", "Left to Right")
                                            } else {
                                                if (HomeActivity.bottomSheetBehavior is LockableBottomSheetBehavior<*>) {
                                                    (HomeActivity.bottomSheetBehavior as LockableBottomSheetBehavior<*>).setLocked(
                                                        false
                                                    )
                                                }

                                                Log.e("Swipe", "Right to Left")
                                            }
                                        } else {

                                            if (abs(valueY) > MIN_DISTANCE) {
                                                // Screen y grows downward, so y2 > y1 is a downward
                                                // swipe. For example, down at y=100 and up at y=400
                                                // with MIN_DISTANCE below 300 moves a collapsed
                                                // sheet to hidden and an expanded sheet to
                                                // collapsed.
                                                if (y2 > y1) {

                                                    if(HomeActivity.bottomSheetBehavior?.getState()==BottomSheetBehavior.STATE_COLLAPSED) {
                                                        HomeActivity.bottomSheetBehavior?.setState(
                                                            BottomSheetBehavior.STATE_HIDDEN
                                                        )
                                                    }else if(HomeActivity.bottomSheetBehavior?.getState()==BottomSheetBehavior.STATE_EXPANDED){
                                                        HomeActivity.bottomSheetBehavior?.setState(
                                                            BottomSheetBehavior.STATE_COLLAPSED
                                                        )
                                                    }

                                                } else {
                                                    if(HomeActivity.bottomSheetBehavior?.getState()==BottomSheetBehavior.STATE_COLLAPSED) {
                                                        HomeActivity.bottomSheetBehavior?.setState(
                                                            BottomSheetBehavior.STATE_EXPANDED
                                                        )
                                                    }else if(HomeActivity.bottomSheetBehavior?.getState()==BottomSheetBehavior.STATE_EXPANDED){
                                                        HomeActivity.bottomSheetBehavior?.setState(
                                                            BottomSheetBehavior.STATE_EXPANDED
                                                        )
                                                    }

                                                }
                                            } else {
                                                // A touch that moves no more than MIN_DISTANCE
                                                // either way locks the sheet. The next ACTION_DOWN
                                                // unlocks it again, so the lock lasts only until the
                                                // following touch starts.
                                                if (HomeActivity.bottomSheetBehavior is LockableBottomSheetBehavior<*>) {
                                                    (HomeActivity.bottomSheetBehavior as LockableBottomSheetBehavior<*>).setLocked(
                                                        true
                                                    )
                                                }

                                                Log.e("Swipe", "Other")
                                            }
                                        }
                                    }
                                }

                                // Handing the event back to the view keeps the ViewPager's own
                                // paging and scrolling working. When the view is null the event is
                                // consumed.
                                return v?.onTouchEvent(event) ?: true
                            }

                        })
                    activity!!.findViewById<TabLayout>(R.id.tab_layoutBottomSheetHomeScreen)
                        .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                            override fun onTabSelected(tab: TabLayout.Tab?) {
                                // Pages switch only while the watchlist is visible and the
                                // fragment is still attached to its activity.
                                if (HomeActivity.isWatchlistVisible()) {
                                    if (activity != null) {
                                        if (activity!!.findViewById<ViewPager>(R.id.vpPagerHomeScreen) != null) {
                                            activity!!.findViewById<ViewPager>(R.id.vpPagerHomeScreen).currentItem =
                                                tab!!.position
                                            Log.e("SelectedItem", tab.position.toString())
                                        }
                                    }
                                }
                            }

                            override fun onTabUnselected(tab: TabLayout.Tab?) {
                            }

                            override fun onTabReselected(tab: TabLayout.Tab?) {

                            }
                        })
                    // Tabs are rebuilt from the adapter pages, so this runs after the new adapter
                    // is set.
                    activity!!.findViewById<TabLayout>(R.id.tab_layoutBottomSheetHomeScreen)
                        .setupWithViewPager(activity!!.findViewById<ViewPager>(R.id.vpPagerHomeScreen))
                    // Built as exchange|token; for example, exchange "NSE" with token "22" gives
                    // "NSE|22".
                    var scripData =
                        "" + watchListDataList!![pos].exchange + "|" + watchListDataList!![pos].token

                    scripTokenForFeedFileter = watchListDataList!![pos].token
                    scripPositionForFeedFileter = pos
                    Log.e("ScripData", scripData)
                    view!!.findViewById<ImageView>(R.id.addToWatchlistQuotesWatchlist)
                        .setOnClickListener {
                            // The handler keeps the pos from when the sheet was opened. The list
                            // can change before the tap, so the size check keeps the index in
                            // range.
                            if (watchListDataList.size > pos) {
                                AppConfig.getWatchListFromQuotes(
                                    activity!!,
                                    watchListDataList[pos].symbolname,
                                    watchListDataList[pos].exchange,
                                    watchListDataList[pos].token
                                )
                            }
                        }
                    activity!!.findViewById<FontAwesoneLEft_TextView>(R.id.showChartHomeScreen)
                        .setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View?) {
                                // The sheet is hidden before the chart activity starts. Any
                                // exception while building or starting the intent is dropped, so
                                // the tap then does nothing.
                                if (watchListDataList!!.size > 0) {
                                    HomeActivity.bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_HIDDEN)

                                    try {
                                        var intent =
                                            Intent(
                                                activity!!,
                                                Chart::class.java
                                            )
                                        intent.putExtra(
                                            "exchange",
                                            watchListDataList!![pos].exchange
                                        )
                                        intent.putExtra(
                                            "scripToken",
                                            watchListDataList!![pos].token
                                        )
                                        intent.putExtra(
                                            "scripSymbol",
                                            watchListDataList!![pos].symbolname
                                        )
                                        intent.putExtra(
                                            "companyame",
                                            watchListDataList!![pos].companyname
                                        )
                                        startActivity(intent)
                                    } catch (e: Exception) {
                                    }
                                }
                            }
                        })
                    activity!!.findViewById<ImageView>(R.id.addToWatchlistHomeScreen)
                        .setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View?) {
                                if(watchListDataList!!.size>pos) {
                                // NSE scrips are added under symbolname, while BSE and all other
                                // exchanges use tradSym.
                                if (watchListDataList!!.get(pos).exchange == "NSE") {
                                    AppConfig.getWatchListFromQuotes(
                                        activity!!,
                                        watchListDataList!!.get(pos).symbolname,
                                        watchListDataList!!.get(pos).exchange,
                                        watchListDataList!!.get(pos).token
                                    )
                                } else if (watchListDataList!!.get(pos).exchange == "BSE") {
                                    AppConfig.getWatchListFromQuotes(
                                        activity!!,
                                        watchListDataList!!.get(pos).tradSym,
                                        watchListDataList!!.get(pos).exchange,
                                        watchListDataList!!.get(pos).exchange
                                    )
                                } else {
                                    AppConfig.getWatchListFromQuotes(
                                        activity!!,
                                        watchListDataList!!.get(pos).tradSym,
                                        watchListDataList!!.get(pos).exchange,
                                        watchListDataList!!.get(pos).exchange
                                    )
                                }
                            }
                            }
                        })
                    // The price view is filled from the item's high value. Any exception while
                    // setting it is ignored.
                    var lastPrice = activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                        .findViewById<View>(calvano.tradingo.justrade.R.id.lastTradePrice) as TextView
                    try {
                        lastPrice.setText("" + watchListDataList!!.get(pos).high)
                    } catch (e: Exception) {
                    }


                    var lastPrice2 = activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                        .findViewById<View>(calvano.tradingo.justrade.R.id.lastTradePrice2) as TextView
                    var bottomSheetChangeLine =
                        activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                            .findViewById<View>(R.id.bottomSheetChangeLine)


                    Log.e(
                        "Data>>>",
                        watchListDataList!![pos].high + " " + watchListDataList!![pos].low + " " + watchListDataList!![pos].symbolname + " " + scripTokenForFeedFileter
                    )
                    // high and low are checked for null, for the literal text "null" and for empty
                    // text before toFloat. toFloat throws NumberFormatException on any of those.
                    if (watchListDataList!![pos].high != null && watchListDataList!![pos].low != null) {
                        if (watchListDataList!![pos].high != "null" && watchListDataList!![pos].low != "null") {
                        if (watchListDataList!![pos].high.length > 0 && watchListDataList!![pos].low.length > 0) {
                            var gainAmt: String = ""
                            // The "+" prefix appears only when high is greater than low. Equal
                            // values still get the green colour but no sign, and anything lower
                            // gets red.
                            if (watchListDataList!![pos].high.toFloat() > watchListDataList!![pos].low.toFloat()) {
                                gainAmt = "+"
                                lastPrice2.setTextColor(Color.parseColor("#21CE99"))
                                bottomSheetChangeLine.setBackgroundColor(
                                    Color.parseColor(
                                        "#21CE99"
                                    )
                                );
                            } else if (watchListDataList!![pos].high.toFloat() == watchListDataList!![pos].low.toFloat()) {
                                gainAmt = ""
                                lastPrice2.setTextColor(Color.parseColor("#21CE99"))
                                bottomSheetChangeLine.setBackgroundColor(
                                    Color.parseColor(
                                        "#21CE99"
                                    )
                                );
                            } else {
                                gainAmt = ""
                                lastPrice2.setTextColor(Color.parseColor("#EF534E"))
                                bottomSheetChangeLine.setBackgroundColor(
                                    Color.parseColor(
                                        "#EF534E"
                                    )
                                );
                            }
                            // When the values are equal the text is fixed, so nothing is divided
                            // or formatted for a zero change.
                            if (watchListDataList!![pos].high.toFloat() == watchListDataList!![pos].low.toFloat()) {
                                lastPrice2.setText("0.0 ( 0.0% )")
                            } else {
                                // Change is (high - low) / low * 100. For example, high 110 and
                                // low 100 give diffToShow "10.00" and format "10.00", shown as
                                // "+10.00 ( +10.00% )". High 90 and low 100 give "-10.00 ( -10.00%
                                // )": gainAmt is empty and the minus comes from the number itself.
                                var diff = (
                                        (
                                                watchListDataList!![pos].high.toDouble() - watchListDataList!![pos].low.toFloat()
                                                )
                                                / watchListDataList!![pos].low.toDouble()
                                        ).times(
                                    100
                                );


                                Log.e("changeReciever>>", diff.toString())

                                // String.format uses the default locale, so the decimal separator
                                // follows the device locale.
                                var format = "%.2f".format(diff)
                                var diffToShow =
                                    "%.2f".format(
                                        watchListDataList!![pos].high.toDouble() - watchListDataList!![pos].low.toFloat()
                                    )


                                if (diff < 0) {
                                    lastPrice2.setText(
                                        gainAmt + diffToShow + " " + "( " + gainAmt+format + "% )"
                                    )
                                } else {
                                    lastPrice2.setText(
                                        gainAmt + diffToShow + " " + "( " + gainAmt+format + "% )"
                                    )
                                }
                            }

                        }
                        } else {
                            Log.e("highNotGreter>>", ">>>>")

                        }
                    }

                    activity!!.findViewById<Button>(R.id.buyButtonHomeScreen)
                        .setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View?) {
                                if (watchListDataList!!.size > pos) {

                                    // These four instrument codes are refused for both buy and
                                    // sell with an error dialog.
                                    if (watchListDataList!![pos].instrument != "UNDCUR" && watchListDataList!![pos].instrument != "UNDIRC"
                                        && watchListDataList!![pos].instrument != "UNDIRD" && watchListDataList!![pos].instrument != "UNDIRT"
                                    ) {
                                        val userid =
                                            MyPref.getValueFromSharedPrefrence(activity!!, "userid")
                                        val exhangegp =
                                            watchListDataList!!.get(pos).exchange.toString()
                                        val token = watchListDataList!!.get(pos).token.toString()
                                        val instrume =
                                            watchListDataList!!.get(pos).symbolname.toString()
                                        val com =
                                            activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                                                .findViewById<FiraSans_TextView>(R.id.companyNameHeading).text.toString()
                                        // The key/value pairing here matches the sell handler and
                                        // the market-depth object below. Change all three together
                                        // if it changes.
                                        var rootObject = JSONObject()
                                        rootObject.put("Exchange", exhangegp)
                                        rootObject.put("Symbol", token)
                                        rootObject.put("ExchangeSeg", "")
                                        rootObject.put("Token", instrume)
                                        rootObject.put("tradSymbol", com)
                                        rootObject.put("uid", userid)

                                        // Orders proceed only when the exchEnabled preference
                                        // contains the exchSeg entry at the same position as a
                                        // case-sensitive substring. That entry must exist for
                                        // every watchlist position.
                                        if (MyPref.getValueFromSharedPrefrence(
                                                activity!!,
                                                "exchEnabled"
                                            ).contains(
                                                exchSeg[pos].toString(),
                                                ignoreCase = false
                                            )
                                        ) {
                                            // The shared AppUtils order fields are reset before
                                            // each quote call. This keeps a prefilled price or
                                            // read-only flag set elsewhere from carrying into this
                                            // order.
                                            AppUtils.isPrefilledPriceMarketDepth = false
                                            AppUtils.preFilledPrice = "0"
                                            AppUtils.extraCallType = ""
                                            AppUtils.isPlaceOrderReadOnly = false
                                            Log.e("QuoteCall", "1")
                                            // "B" marks the buy side; the sell button passes "S".
                                            // The lastPrice view is passed along with the request
                                            // object.
                                            getQuotesDetailFromWatchList(
                                                activity!!,
                                                rootObject,
                                                "B",
                                                lastPrice
                                            )
                                        } else {
                                            Toast.makeText(
                                                activity!!,
                                                "Exchange is not enable. Enable exchange for place order",
                                                Toast.LENGTH_LONG
                                            ).show()
                                        }
                                    } else {
                                        AppUtils.showErrorDialog(
                                            activity!!,
                                            "We are not allowing trading for this scrip"
                                        )
                                    }

                                }
                            }
                        })
                    activity!!.findViewById<Button>(R.id.sellButtonHomeScreen)
                        .setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View?) {
                                if (watchListDataList!!.size > pos) {

                                    if (watchListDataList!![pos].instrument != "UNDCUR" && watchListDataList!![pos].instrument != "UNDIRC"
                                        && watchListDataList!![pos].instrument != "UNDIRD" && watchListDataList!![pos].instrument != "UNDIRT"
                                    ) {
                                        val userid =
                                            MyPref.getValueFromSharedPrefrence(activity!!, "userid")
                                        val exhangegp =
                                            watchListDataList!!.get(pos).exchange.toString()
                                        val token = watchListDataList!!.get(pos).token.toString()
                                        val instrume =
                                            watchListDataList!!.get(pos).symbolname
                                        val com =
                                            activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                                                .findViewById<FiraSans_TextView>(R.id.companyNameHeading).text.toString()
                                        var rootObject = JSONObject()
                                        rootObject.put("Exchange", exhangegp)
                                        rootObject.put("Symbol", token)
                                        rootObject.put("ExchangeSeg", "")
                                        rootObject.put("Token", instrume)
                                        rootObject.put("tradSymbol", com)
                                        rootObject.put("uid", userid)

                                        if (MyPref.getValueFromSharedPrefrence(
                                                activity!!,
                                                "exchEnabled"
                                            ).contains(
                                                exchSeg[pos].toString(),
                                                ignoreCase = false
                                            )
                                        ) {
                                            AppUtils.isPrefilledPriceMarketDepth = false
                                            AppUtils.preFilledPrice = "0"
                                            AppUtils.extraCallType = ""
                                            AppUtils.isPlaceOrderReadOnly = false
                                            Log.e("QuoteCall", "2")
                                            getQuotesDetailFromWatchList(
                                                activity!!,
                                                rootObject,
                                                "S",
                                                lastPrice
                                            )
                                        } else {
                                            Toast.makeText(
                                                activity!!,
                                                "Exchange is not enable. Enable exchange for place order",
                                                Toast.LENGTH_LONG
                                            ).show()
                                        }
                                    } else {
                                        AppUtils.showErrorDialog(
                                            activity!!,
                                            "We are not allowing trading for this scrip"
                                        )
                                    }

                                }
                            }
                        })
                    // The same view is looked up and filled again with the same value.
                    lastPrice = activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                        .findViewById<View>(calvano.tradingo.justrade.R.id.lastTradePrice) as TextView
                    try {
                        lastPrice.setText("" + watchListDataList!!.get(pos).high)
                    } catch (e: Exception) {
                    }

                    // The heading must be set before the market-depth object reads it below. The
                    // buy and sell handlers also read it back at tap time.
                    if (watchListDataList!!.get(pos).exchange == "BSE") {
                        activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                            .findViewById<FiraSans_TextView>(R.id.companyNameHeading).text =
                            watchListDataList!!.get(pos).tradSym
                    } else {
                        activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                            .findViewById<FiraSans_TextView>(R.id.companyNameHeading).text =
                            watchListDataList!!.get(pos).symbolname
                    }
                    activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                        .findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text =
                        watchListDataList!!.get(pos).companyname
                    Log.e("ClickedPositon", pos.toString())
                    Log.e(
                        "Clicked At",
                        pos.toString() + " " + watchListDataList!!.get(pos).companyname + " " + symbolnameNonSwipable[pos].toString()
                    )
                    // This overwrites the subheading set just above. Cash segments nse_cm and
                    // bse_cm show companyname; every other segment shows tradSym.
                    if (watchListDataList!!.get(pos).exchSeg == "nse_cm" || watchListDataList!!.get(
                            pos
                        ).exchSeg == "bse_cm"
                    ) {
                        activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                            .findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text =
                            watchListDataList!!.get(pos).companyname
                    } else {
                        activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                            .findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text =
                            watchListDataList!!.get(pos).tradSym
                    }
                    activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                        .findViewById<FiraSans_TextView>(R.id.companyNameHeadingExchange).text =
                        watchListDataList!!.get(pos).exchange

                    for (i in quotesValueArrayList.indices) {
                        if (watchListDataList!!.get(pos).token == quotesValueArrayList[i].tk) {
                            var lastPrice = activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                                .findViewById<View>(calvano.tradingo.justrade.R.id.lastTradePrice) as TextView
                        }
                    }
                    // The sheet becomes visible only after its headings, prices and handlers are
                    // set.
                    activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen).visibility =
                        View.VISIBLE
                    val userid =
                        MyPref.getValueFromSharedPrefrence(activity!!, "userid")
                    val exhangegp = watchListDataList!!.get(pos).exchange.toString()
                    val token = watchListDataList!!.get(pos).token.toString()
                    val instrume = watchListDataList!!.get(pos).symbolname
                    val com =
                        activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                            .findViewById<FiraSans_TextView>(R.id.companyNameHeading).text.toString()


                    var rootObject = JSONObject()
                    rootObject.put("Exchange", exhangegp)
                    rootObject.put("Symbol", token)
                    rootObject.put("ExchangeSeg", "")
                    rootObject.put("Token", instrume)
                    rootObject.put("tradSymbol", com)
                    rootObject.put("uid", userid)
                    // scripOption is added only to the market-depth object; the buy and sell
                    // requests do not carry it.
                    rootObject.put(
                        "scripOption",
                        watchListDataList!!.get(pos).instrument
                    )

                    // Stored in shared AppUtils fields so the market-depth page reads the scrip
                    // last opened here. Both headings are read after they are filled above.
                    AppUtils.rootObjectForMarketDepth = rootObject
                    AppUtils.companyNameHeadingMarketDepth =
                        activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                            .findViewById<FiraSans_TextView>(R.id.companyNameHeading).text.toString()
                    AppUtils.companySubHeadingMarketDepth =
                        activity!!.findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                            .findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text.toString()
                    GlobalScope.launch(Dispatchers.Main) {
                        context?.let {
                        }
                    }
                } else {
                    // Closing the sheet here leaves clickedPosition and the feed token at the last
                    // opened scrip.
                    HomeActivity.bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_HIDDEN)
                }
            }
        }
    }
}
