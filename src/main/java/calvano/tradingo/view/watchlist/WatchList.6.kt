package calvano.tradingo.view.watchlist

import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.auth.api.credentials.CredentialRequestResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.calvano.trading.Utils.MyPref
import com.priverel.android.Chart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.Interface.OnStartDragListener
import calvano.tradingo.Interface.QuotesListner
import calvano.tradingo.Interface.ShowFeedData
import calvano.tradingo.R
import calvano.tradingo.model.QuotesValues
import calvano.tradingo.model.WatchListData
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.ConnectivityReceiver
import calvano.tradingo.utils.LockableBottomSheetBehavior
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.custom_view.FontAwesoneLEft_TextView

class WatchList : AppCompatActivity(), ItemListener, OnStartDragListener, QuotesListner, ShowFeedData,
    ConnectivityReceiver.ConnectivityReceiverListener, ResultCallback<CredentialRequestResult>,
    GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, NavigationView.OnNavigationItemSelectedListener {
    companion object {
        /**
         * Kept in the companion object, so every WatchList instance shares one list. Its entries
         * are matched to rows by comparing their tk with the row token.
         */
        var quotesValueArrayList: ArrayList<QuotesValues> = ArrayList()
    }

    /**
     * Null until assigned. While null, every state change below does nothing, and locking applies
     * only to a LockableBottomSheetBehavior.
     */
    var bottomSheetBehavior: BottomSheetBehavior<*>? = null;
    var userid: String = ""
    /**
     * True while the watchlist picker is visible. itemClicked closes the picker and clears this
     * flag.
     */
    private var watchListItemDialogOpened = false
    lateinit var mixpanel: MixpanelAPI
    var tokenNonSwipable: ArrayList<String> = ArrayList()
    lateinit var token: ArrayList<String>
    var symbolnameNonSwipable: ArrayList<String> = ArrayList()
    var ExchangeNonSwipable: ArrayList<String> = ArrayList()
    private var highNonSwipable: ArrayList<String> = ArrayList()
    private var lowNonSwipable: ArrayList<String> = ArrayList()
    private var PerChangeNonSwipable: ArrayList<String> = ArrayList()
    private var watchListDataList: ArrayList<WatchListData> = ArrayList()
    private lateinit var scripTokenForFeedFileter: String
    private var clickedPosition = 0
    override fun itemClicked(pos: Int) {
        val watchListDetails=JSONObject()
        watchListDetails.put("ClientId", MyPref.getValueFromSharedPrefrence(this, "sAccountId"))
        mixpanel.track("Quotes From Watchlist Opened",watchListDetails)
        // While the watchlist picker is open, a tap only closes it and resets the arrow icon; no
        // quote sheet opens. The tracking call above still runs for every tap.
        if(watchListItemDialogOpened){
            findViewById<LinearLayout>(R.id.watchListItemsDialog).visibility = View.GONE
            watchListItemDialogOpened=false
            findViewById<FiraSans_TextView>(R.id.nameOfWatchlist).setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.ic_down_arrow), null)
        }else{

        // Tapping a row opens the sheet only when it is hidden. Any other state is hidden instead,
        // in the else branch.
        if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_HIDDEN) {
            findViewById<LinearLayout>(R.id.watchListItemsDialog).visibility=View.GONE
            clickedPosition = pos
            // pos indexes the NonSwipable lists and watchListDataList alike, so they must share
            // order and size. A pos beyond any of them throws IndexOutOfBoundsException.
            scripTokenForFeedFileter = tokenNonSwipable[pos].toString()
            val animZoomIn: Animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up)
            findViewById<View>(R.id.bottomSheetDialog).animation = animZoomIn
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            // A new adapter is built on every open so the pages get the exchange and token of the
            // tapped row.
            findViewById<ViewPager>(R.id.vpPager).adapter = WatchListBottomSheetAdapterForValue(
                supportFragmentManager,
                findViewById<TabLayout>(R.id.tab_layoutBottomSheet).tabCount,
                findViewById<TabLayout>(R.id.tab_layoutBottomSheet),
                userid,
                watchListDataList[pos].exchange,
                watchListDataList[pos].token
            )
            findViewById<ViewPager>(R.id.vpPager).setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    when (event?.action) {
                        MotionEvent.ACTION_UP -> {
                            x2 = event.x
                            y2 = event.y
                            val valueX: Float = x2 - x1
                            val valueY: Float = y2 - y1
                            // A horizontal move beyond MIN_DISTANCE wins over any vertical move.
                            // Either horizontal direction only unlocks the sheet, so the ViewPager
                            // gets the gesture rather than the sheet.
                            if (Math.abs(valueX) > MIN_DISTANCE) {
                                // Left to Right swipe action
                                if (x2 > x1) {
                                    if (bottomSheetBehavior is LockableBottomSheetBehavior<*>) {
                                        (bottomSheetBehavior as LockableBottomSheetBehavior<*>)
                                            .setLocked(false)
                                    }
                                    Log.e("Swipe", "Left to Right")
                                } else {
                                    // Right to Left swipe action
                                    if (bottomSheetBehavior is LockableBottomSheetBehavior<*>) {
                                        (bottomSheetBehavior as LockableBottomSheetBehavior<*>)
                                            .setLocked(false)
                                    }
                                    Log.e("Swipe", "Right to Left")
                                }
                            } else {
                                // consider as something else - a screen tap for example
                                if (Math.abs(valueY) > MIN_DISTANCE) {
                                    // UP to Down swipe action
                                    if (y2 > y1) {
                                        if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_COLLAPSED) {
                                            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
                                        } else if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
                                            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                                        }
                                    } else {
                                        // Down to Up swipe action
                                        if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_COLLAPSED) {
                                            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                                        } else if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
                                            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                                        }
                                    }
                                } else {
                                    // A move shorter than MIN_DISTANCE on both axes, such as a
                                    // tap, locks the sheet so it does not drag. The next
                                    // ACTION_DOWN unlocks it again.
                                    if (bottomSheetBehavior is LockableBottomSheetBehavior<*>) {
                                        (bottomSheetBehavior as LockableBottomSheetBehavior<*>)
                                            .setLocked(true)
                                    }
                                    Log.e("Swipe", "Other")
                                }
                            }
                        }
                        // ACTION_DOWN records the start point that ACTION_UP measures against, and
                        // unlocks the sheet so a new gesture can begin.
                        MotionEvent.ACTION_DOWN -> {
                            x1 = event.x
                            y1 = event.y
                            if (bottomSheetBehavior is LockableBottomSheetBehavior<*>) {
                                (bottomSheetBehavior as LockableBottomSheetBehavior<*>)
                                    .setLocked(false)
                            }
                            Log.e("Swipe", "None")
                        }
                    }
                    // Passing the event on to the view lets the ViewPager still page on horizontal
                    // swipes. When the view is null the event counts as consumed.
                    return v?.onTouchEvent(event) ?: true
                }
            })
            findViewById<TabLayout>(R.id.tab_layoutBottomSheet).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    findViewById<ViewPager>(R.id.vpPager).setCurrentItem(tab!!.position)
                    Log.e("SelectedItem", "${tab.position}")
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }
            })
            findViewById<TabLayout>(R.id.tab_layoutBottomSheet).setupWithViewPager(findViewById<ViewPager>(R.id.vpPager))

            // For example, exchange "NSE" and token "22" give "NSE|22". The value is only logged.
            var scripData = ExchangeNonSwipable[pos].toString() + "|" + tokenNonSwipable[pos].toString()
            scripTokenForFeedFileter = tokenNonSwipable[pos].toString()
            Log.e("ScripData",scripData)
            findViewById<ImageView>(R.id.addToWatchlistQuotesWatchlist).setOnClickListener(AddToWatchlistClickListener(this, pos))
            // The listener captures pos, so the chart opens for the row that was tapped when the
            // sheet opened. The sheet is hidden before the Chart activity starts.
            findViewById<FontAwesoneLEft_TextView>(R.id.showChart).setOnClickListener {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
                val intent: Intent = Intent(this, Chart::class.java)
                intent.putExtra("exchange", ExchangeNonSwipable[pos].toString())
                intent.putExtra("scripToken", tokenNonSwipable[pos].toString())
                intent.putExtra("scripSymbol", symbolnameNonSwipable[pos].toString())
                intent.putExtra("companyname", tradSymNonSwipable[pos].toString())
                startActivity(intent)
            }

            var lastTradePrice: TextView = findViewById<View>(R.id.bottomSheetDialog)
                .findViewById<View>(calvano.tradingo.justrade.R.id.lastTradePrice) as TextView

            // Any failure is swallowed and the label keeps its previous text. This label shows the
            // row's high value.
            try {
                lastTradePrice.text = "" + (watchListDataList[pos].high)
            } catch (e: Exception) {
            }
            var lastTradePrice2: TextView = findViewById<View>(R.id.bottomSheetDialog)
                .findViewById<View>(calvano.tradingo.justrade.R.id.lastTradePrice2) as TextView

            // Runs only when both strings are non-empty. toFloat is not guarded here, so a
            // non-numeric value throws NumberFormatException.
            if (highNonSwipable[pos].isNotEmpty() && lowNonSwipable[pos].isNotEmpty()) {
                var percentileSign = ""
                if (highNonSwipable[pos].toFloat() > lowNonSwipable[pos].toFloat()) {
                    percentileSign = "+"
                    lastTradePrice2.setTextColor(
                        Color.parseColor("#21CE99")
                    )
                } else if (highNonSwipable[pos].toFloat() == lowNonSwipable[pos].toFloat()) {
                    lastTradePrice2.setTextColor(
                        resources.getColor(R.color.topBarTextColor)
                    )
                } else {
                    lastTradePrice2.setTextColor(
                        Color.parseColor("#EF534E")
                    )
                }
                // For example, high "105.5", low "100" and percentile "5.5" give "+5.50 (+5.5% )".
                // When high is below low the difference carries its own minus sign and no "+" is
                // added.
                val percentile = PerChangeNonSwipable[pos].toString()
                val valueDiff =
                    highNonSwipable[pos].toFloat() - lowNonSwipable[pos].toFloat()
                // This is "%.2f" in the default locale, so the decimal separator may be a comma.
                val valueDiffFormat = "%.${2}f".format(valueDiff)
                lastTradePrice2.text =
                    percentileSign + valueDiffFormat + " (" + percentileSign + percentile + "% )"
            }

            findViewById<Button>(R.id.buyButton).setOnClickListener {
                // The user id is read from preferences at click time. This local shadows the
                // userid property.
                val userid = MyPref.getValueFromSharedPrefrence(this@WatchList, "userid")
                var exchange = ExchangeNonSwipable[pos].toString()
                var token = tokenNonSwipable[pos].toString()
                var symbolname = symbolnameNonSwipable[pos].toString()
                var tradSymbol =
                    findViewById<View>(R.id.bottomSheetDialog).findViewById<FiraSans_TextView>(R.id.companyNameHeading).text.toString()

                var buyIntent: JSONObject = JSONObject()
                buyIntent.put("Exchange", exchange)
                buyIntent.put("Symbol", token)
                buyIntent.put("ExchangeSeg", "")
                buyIntent.put("Token", symbolname)
                buyIntent.put("tradSymbol", tradSymbol)
                buyIntent.put("uid", userid)

                // The order flow opens only when the stored "exchEnabled" string contains this
                // row's segment. It is a substring match, not a list lookup.
                if (MyPref.getValueFromSharedPrefrence(
                        this@WatchList,
                        "exchEnabled"
                    ).contains(exchSeg[pos].toString())
                ) {
                    // These shared AppUtils flags are reset so the order screen opens with no
                    // prefilled price, in editable mode.
                    AppUtils.isPrefilledPriceMarketDepth = false
                    AppUtils.preFilledPrice = "0"
                    AppUtils.extraCallType = ""
                    AppUtils.isPlaceOrderReadOnly = false
                    getQuotesDetailFromWatchList(this@WatchList, buyIntent, "B", lastTradePrice)

                } else {
                    Toast.makeText(
                        this@WatchList,
                        "Exchange is not enable. Enable exchange for place order",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

            // Mirrors the buy handler, except that "S" is passed as the side.
            findViewById<Button>(R.id.sellButton).setOnClickListener {
                val userid = MyPref.getValueFromSharedPrefrence(this@WatchList, "userid")
                var exchange = ExchangeNonSwipable[pos].toString()
                var token = tokenNonSwipable[pos].toString()
                var symbolname = symbolnameNonSwipable[pos].toString()
                var tradSymbol =
                    findViewById<View>(R.id.bottomSheetDialog).findViewById<FiraSans_TextView>(R.id.companyNameHeading).text.toString()

                var buyIntent: JSONObject = JSONObject()
                buyIntent.put("Exchange", exchange)
                buyIntent.put("Symbol", token)
                buyIntent.put("ExchangeSeg", "")
                buyIntent.put("Token", symbolname)
                buyIntent.put("tradSymbol", tradSymbol)
                buyIntent.put("uid", userid)

                if (MyPref.getValueFromSharedPrefrence(
                        this@WatchList,
                        "exchEnabled"
                    ).contains(exchSeg[pos].toString())
                ) {
                    AppUtils.isPrefilledPriceMarketDepth = false
                    AppUtils.preFilledPrice = "0"
                    AppUtils.extraCallType = ""
                    AppUtils.isPlaceOrderReadOnly = false
                    getQuotesDetailFromWatchList(this@WatchList, buyIntent, "S", lastTradePrice)
                } else {
                    Toast.makeText(
                        this@WatchList,
                        "Exchange is not enable. Enable exchange for place order",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

            lastTradePrice = findViewById<View>(R.id.bottomSheetDialog)
                    .findViewById<View>(calvano.tradingo.justrade.R.id.lastTradePrice) as TextView

            try {
                lastTradePrice.text = "" + (watchListDataList[pos].high)
            } catch (e: Exception) {
            }
            // BSE rows use tradSym as the heading; all other exchanges use symbolname.
            if (watchListDataList[pos].exchange == "BSE") {
                findViewById<View>(R.id.bottomSheetDialog).findViewById<FiraSans_TextView>(R.id.companyNameHeading).text =
                        watchListDataList[pos].tradSym
            } else {
                findViewById<View>(R.id.bottomSheetDialog).findViewById<FiraSans_TextView>(R.id.companyNameHeading).text =
                        watchListDataList[pos].symbolname
            }
            findViewById<View>(R.id.bottomSheetDialog).findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text =
                    watchListDataList[pos].companyname
            Log.e("ClickedPositon", pos.toString())
            Log.e(
                "Clicked At",
                pos.toString() + " " + watchListDataList[pos].companyname.toString() + " " + symbolnameNonSwipable[pos].toString()
            )

            // Cash-segment rows (nse_cm, bse_cm) keep the company name as the subheading. Every
            // other segment shows tradSym, replacing the value set just above.
            if (watchListDataList[pos].exchSeg != "nse_cm" && watchListDataList[pos].exchSeg != "bse_cm")
                findViewById<View>(R.id.bottomSheetDialog).findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text =
                        watchListDataList[pos].tradSym
            else
                findViewById<View>(R.id.bottomSheetDialog).findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text =
                        watchListDataList[pos].companyname
            findViewById<View>(R.id.bottomSheetDialog).findViewById<FiraSans_TextView>(R.id.companyNameHeadingExchange).text =
                    watchListDataList[pos].exchange
            for (index in 0 until quotesValueArrayList.size) {
                if (watchListDataList[pos].token == quotesValueArrayList[index].tk) {
                    findViewById<View>(R.id.bottomSheetDialog)
                        .findViewById<View>(calvano.tradingo.justrade.R.id.lastTradePrice) as TextView
                }
            }
            // The blur layer is shown together with the sheet.
            findViewById<LinearLayout>(R.id.blurlayout).visibility = View.VISIBLE

            // The fetch runs on the main dispatcher once this click handler has returned.
            GlobalScope.launch(Dispatchers.Main) {
                getQuotesDetailFromWatchListV2()
            }

        } else {
            // A row tap while the sheet is collapsed or expanded just hides it.
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }


        }
    }
}
