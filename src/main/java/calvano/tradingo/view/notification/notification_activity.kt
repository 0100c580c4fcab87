/*
 * Shows the user's notifications in a filterable list, and turns a tapped recommendation or quote
 * request into a live quote sheet or an order screen. onCreate takes one of two paths. When
 * launched with openPlaceOrderDirect, it skips the list and goes straight to a quote request for
 * the scrip carried in the intent. Otherwise it wires the four category filters, loads rows
 * through NotificationViewModel and hands them to notificationAdapter. Each row keeps its raw JSON
 * in notificationObject and its category tag at the same index in orderType, and the adapter calls
 * back into buySellScrip and viewQuotes with that index. Both paths end in
 * getQuotesDetailFromNotification, which sends an encrypted quote request and then either writes
 * the last traded price into the bottom sheet or opens PlaceOrderActivityTwoNew.
 */
package calvano.tradingo.view.notification

import android.app.Activity
import android.app.UiModeManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.faltenreich.skeletonlayout.Skeleton
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import com.priverel.android.Chart

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import calvano.tradingo.Interface.NotificationClickInterface
import calvano.tradingo.R
import calvano.tradingo.data.api_end_points.ApiInterface
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.QuotesResponse
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.RetrofitConfig
import calvano.tradingo.utils.WebsocketClient
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.custom_view.FontAwesoneLEft_TextView
import calvano.tradingo.view.custom_view.Montserrat_TextView
import calvano.tradingo.view.forgot_client_code.offerDetail
import calvano.tradingo.view.holdinglist.holdinglistactivity
import calvano.tradingo.view.orderbook.orderbook
import calvano.tradingo.view.place_order.PlaceOrderActivityTwoNew
import calvano.tradingo.view.reminder.reminder_list
import calvano.tradingo.view.search.SearchActivity
import calvano.tradingo.view.watchlist.fragment.FirstFragment
import calvano.tradingo.view.watchlist.fragment.Second
import calvano.tradingo.view.watchlist.fragment.ThirdFragment
import calvano.tradingo.viewmodel.NotificationViewModel

/**
 * Implements NotificationClickInterface so that the list adapter, which holds only the interface,
 * can route row button taps back into buySellScrip and viewQuotes on this activity.
 */
class notification_activity : AppCompatActivity(), NotificationClickInterface {
    /**
     * Stays null until onCreate attaches it to the bottom sheet view, so every later access goes
     * through the ?. operator. Setting its state to COLLAPSED shows the quote sheet and setting it
     * to HIDDEN dismisses it.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    /**
     * Assigned only on the list path of onCreate. getNotificationData and the filter handlers
     * depend on it, so they must not run when the activity was opened with openPlaceOrderDirect
     * set.
     */
    lateinit var notificationViewModel: NotificationViewModel
    /**
     * Read once from the launching intent. After a successful quote response, a true value makes
     * the activity finish itself just before the order screen starts.
     */
    var openPlaceOrderDirect: Boolean = false
    /**
     * Overwritten by every successful quote response, whichever branch of
     * getQuotesDetailFromNotification made the request.
     */
    var quotesAPIResponse: QuotesResponse? = null

    /**
     * Assigned on the list path before any filter click is simulated. Every filter handler and the
     * default load call showSkeleton on it, and the order-related observer calls showOriginal.
     */
    lateinit var skeleton: Skeleton
    /**
     * The category key sent to the data load. It starts as "All", and the four filter handlers
     * replace it with "OrderRelated", "General", "Order" or "Offers". getNotificationData sends
     * only "OrderRelated" to the order endpoint.
     */
    var filterPosition = "All"
    val items: ArrayList<String> = ArrayList()
    /**
     * Works as a parallel list with orderType: the JSON text at index i and the tag at index i
     * describe the same row. The adapter receives these same list objects, so a position reported
     * by a row click indexes straight into this list. Both lists are cleared at the start of each
     * reload.
     */
    val notificationObject=ArrayList<String>()
    val orderType=ArrayList<String>()
    var oneSignalObject: String=""
    /**
     * Holds the "pos" extra as text. The values "0" to "3" pick the filter that onCreate clicks on
     * start; any other value, including the text "null" that toString yields for a missing extra,
     * falls through to a plain default load.
     */
    var defaultSelectedPos=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)
        // The sheet behaviour is looked up first because the state change just below and the
        // callback both need it.
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById<View>(R.id.bottomSheetDialogNotification))
        defaultSelectedPos=intent.getStringExtra("pos").toString()
        // The sheet starts hidden. Only viewQuotes brings it up, by setting COLLAPSED.
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        bottomSheetBehavior?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            // Reacts to sheet state changes only to reset the pager and to toggle the rounded
            // background and the blur overlay. Slide offsets are ignored.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    // On hide, the pager goes back to page 0 so the next time the sheet opens it
                    // starts on the first tab. The blur overlay is removed when the layout
                    // contains it.
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        findViewById<View>(R.id.bottomSheetDialogNotification).findViewById<ViewPager>(R.id.vpPager).setCurrentItem(0)
                        if (findViewById<LinearLayout>(R.id.blurlayoutNotification) != null) {
                            findViewById<LinearLayout>(R.id.blurlayoutNotification).visibility = View.GONE
                        }
                    }
                    // Half-expanded only restores the rounded background. The blur overlay is left
                    // as it was.
                    BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                        findViewById<View>(R.id.bottomSheetDialogNotification).setBackgroundResource(R.drawable.bottom_sheet_rounded)
                    }
                    // Collapsed is the state viewQuotes sets to show the sheet. It gets the
                    // rounded background, and the blur overlay becomes visible.
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        findViewById<View>(R.id.bottomSheetDialogNotification).setBackgroundResource(R.drawable.bottom_sheet_rounded)
                        if (findViewById<LinearLayout>(R.id.blurlayoutNotification) != null) {
                            findViewById<LinearLayout>(R.id.blurlayoutNotification).visibility = View.VISIBLE

                        }

                    }
                }
            }
        })

        // Opens SearchActivity in search mode with an explicitly null "item" list. This listener
        // is set on both launch paths.
        findViewById<ImageView>(R.id.searchBtnNotification).setOnClickListener(View.OnClickListener {
            startActivity(Intent(this, SearchActivity::class.java)
                    .putExtra("WatchList", "Search")
                    .putStringArrayListExtra("item", null)
                    .putExtra("action", "search"))
        })

        openPlaceOrderDirect = intent.getBooleanExtra("openPlaceOrderDirect", false)

        // Direct-order path. No list is loaded, and neither notificationViewModel nor skeleton is
        // initialised, so the order flow starts from the notification payload alone.
        if (openPlaceOrderDirect == true) {
            // The payload arrives as a JSON string extra. The local notificationObject declared
            // here shadows the list field of the same name within this block.
            val data = intent.getStringExtra("dataPlaceOrderFromNotification")
            val notificationObject: JSONObject = JSONObject(data)
            try {
                Log.e("NotificationObj", notificationObject.toString())
                // Shows a placeholder price until the quote response arrives. This TextView is
                // passed down as the target that getQuotesDetailFromNotification would fill for a
                // "NOT" request.
                var lastTradePrice = findViewById<View>(R.id.bottomSheetDialogNotification)!!.findViewById<View>(R.id.lastTradePrice) as TextView
                try {
                    lastTradePrice.text = "--.--"
                } catch (e: Exception) {
                    Log.e("SetValueToException", e.message)
                }
                MyPref.getValueFromSharedPrefrence(this@notification_activity, "sAccountId")
                // Builds the quote request body. The "Symbol" key carries scripToken and "Token"
                // carries scripSymbol, and the quote callback maps them back when it fills the
                // order-screen extras ("symbol" from Token, "token" from Symbol).
                var rootObject = JSONObject()
                rootObject.put("Exchange", notificationObject.getString("exchangeName"))
                rootObject.put("Symbol", notificationObject.getString("scripToken"))
                // The exchange segment is derived from the exchange name through AppUtils rather
                // than read from the payload.
                rootObject.put("ExchangeSeg", AppUtils.getExchangeSegmenteByExchangeName(notificationObject.getString("exchangeName")))
                rootObject.put("Token", notificationObject.getString("scripSymbol"))
                rootObject.put("tradSymbol", notificationObject.getString("scripSymbol"))
                rootObject.put("uid", MyPref.getValueFromSharedPrefrence(this@notification_activity, "userid"))
                // The sheet headings are filled now because the quote callback later reads
                // companyNameHeading and companyNameSubHeading text to build the trade symbol and
                // company sub-name extras.
                findViewById<View>(R.id.bottomSheetDialogNotification)!!.findViewById<FiraSans_TextView>(R.id.companyNameHeading).setText(notificationObject.getString("scripSymbol"))
                findViewById<View>(R.id.bottomSheetDialogNotification)!!.findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).setText(notificationObject.getString("companyName"))
                findViewById<View>(R.id.bottomSheetDialogNotification)!!.findViewById<FiraSans_TextView>(R.id.companyNameHeadingExchange).setText(notificationObject.getString("exchangeName"))
                // Sets shared static state in AppUtils before the request is sent, so it is
                // already in place when the order screen starts. The whole notification payload
                // becomes modifyOrderObject, the call type is "RESEARCH ORDER", the price is "0"
                // and the quantity is "1".
                AppUtils.isPrefilledPriceMarketDepth = false
                AppUtils.preFilledPrice = "0";
                AppUtils.extraCallType = "RESEARCH ORDER"
                AppUtils.isPlaceOrderReadOnly = false
                AppUtils.modifyOrderObject = notificationObject
                AppUtils.preFilledPrice = "0";
                AppUtils.preFilledQty = "1";


                // Only the exact, case-sensitive text "Buy" maps to "B". Every other buySell
                // value, including "BUY", is sent as "S". The adapter, by contrast, upper-cases
                // before comparing.
                if (notificationObject.getString("buySell").toString().equals("Buy")) {
                    getQuotesDetailFromNotification(this@notification_activity, rootObject, "B", lastTradePrice)

                } else {
                    getQuotesDetailFromNotification(this@notification_activity, rootObject, "S", lastTradePrice)
                }
            } catch (e: JSONException) {
                Log.e("ErrorObj", e.message.toString())
            }
        } else {
            // The ViewModel is scoped to this activity, so it survives configuration changes while
            // the activity lives.
            notificationViewModel = ViewModelProviders.of(this).get(NotificationViewModel::class.java)

            // UiModeManager.getNightMode reports the night mode requested through the manager.
            // MODE_NIGHT_YES selects the dark background for the reminder button, and any other
            // value selects the light one. The log line prints the mode type, not the night mode.
            val uiManager = getSystemService(Context.UI_MODE_SERVICE) as UiModeManager

            Log.e("NightMode",uiManager.getCurrentModeType().toString())
            if (uiManager.getNightMode() == UiModeManager.MODE_NIGHT_YES) {
                findViewById<RelativeLayout>(R.id.reminderButton).setBackgroundResource(R.drawable.place_order_amount_dark)
            } else {
                findViewById<RelativeLayout>(R.id.reminderButton).setBackgroundResource(R.drawable.place_order_amout)
            }

            // The menu button on this screen only closes the activity.
            findViewById<ImageView>(R.id.menuButtonNotification).setOnClickListener(View.OnClickListener {
                finish()
            })

            // Opens the reminder list with openPlaceOrderDirect explicitly false.
            findViewById<RelativeLayout>(R.id.reminderButton).setOnClickListener(View.OnClickListener {
                val intent = Intent(this, reminder_list::class.java)
                intent.putExtra("openPlaceOrderDirect", false)
                startActivity(intent)
            })

            // Every filter handler follows the same steps. It stores its key, gives its own label
            // the topBarColor and its own highlighted drawable, returns the other three labels to
            // their fixed colours and the plain circle drawable, swaps the list for the skeleton
            // placeholders, and reloads. This one stores "OrderRelated", the only key that reaches
            // the order endpoint.
            findViewById<LinearLayout>(R.id.menuOrderReleted).setOnClickListener(View.OnClickListener {
                filterPosition = "OrderRelated"
                findViewById<Montserrat_TextView>(R.id.menuOrderReletedText).setTextColor(resources.getColor(R.color.topBarColor))
                findViewById<Montserrat_TextView>(R.id.menuBrokerMessageText).setTextColor(Color.parseColor("#E5945E"))
                findViewById<Montserrat_TextView>(R.id.menuResearchIdeaText).setTextColor(Color.parseColor("#5E74E5"))
                findViewById<Montserrat_TextView>(R.id.menuOffersText).setTextColor(Color.parseColor("#E6B738"))

                findViewById<LinearLayout>(R.id.menuOrderReleted).setBackgroundResource(R.drawable.order_related_circle)
                findViewById<LinearLayout>(R.id.menuBrokerMessage).setBackgroundResource(R.drawable.circle)
                findViewById<LinearLayout>(R.id.menuResearchIdea).setBackgroundResource(R.drawable.circle)
                findViewById<LinearLayout>(R.id.menuOffers).setBackgroundResource(R.drawable.circle)
                // The list is hidden and the skeleton shown before the load so that stale rows
                // never appear under the new filter. For the OrderRelated filter, the observer in
                // getNotificationData reverses this swap once rows are set.
                findViewById<LinearLayout>(R.id.skeltonViewNotification).visibility=View.VISIBLE
                findViewById<View>(R.id.notification_screen_skeltonView).visibility=View.VISIBLE
                findViewById<ListView>(R.id.listViewNotifiction).visibility=View.GONE
                skeleton.showSkeleton()
                getNotificationData()

            })
            // The broker-message filter stores the key "General" and reloads through
            // getAllNotifications.
            findViewById<LinearLayout>(R.id.menuBrokerMessage).setOnClickListener(View.OnClickListener {
                filterPosition = "General"
                findViewById<Montserrat_TextView>(R.id.menuOrderReletedText).setTextColor(Color.parseColor("#39E27C"))
                findViewById<Montserrat_TextView>(R.id.menuBrokerMessageText).setTextColor(resources.getColor(R.color.topBarColor))
                findViewById<Montserrat_TextView>(R.id.menuResearchIdeaText).setTextColor(Color.parseColor("#5E74E5"))
                findViewById<Montserrat_TextView>(R.id.menuOffersText).setTextColor(Color.parseColor("#E6B738"))

                findViewById<LinearLayout>(R.id.menuOrderReleted).setBackgroundResource(R.drawable.circle)
                findViewById<LinearLayout>(R.id.menuBrokerMessage).setBackgroundResource(R.drawable.broker_message_circle)
                findViewById<LinearLayout>(R.id.menuResearchIdea).setBackgroundResource(R.drawable.circle)
                findViewById<LinearLayout>(R.id.menuOffers).setBackgroundResource(R.drawable.circle)
                findViewById<LinearLayout>(R.id.skeltonViewNotification).visibility=View.VISIBLE
                findViewById<View>(R.id.notification_screen_skeltonView).visibility=View.VISIBLE
                findViewById<ListView>(R.id.listViewNotifiction).visibility=View.GONE
                skeleton.showSkeleton()
                getNotificationData()
            })
            // The research-idea filter stores the key "Order", which is also the row tag the
            // adapter draws as a recommendation card.
            findViewById<LinearLayout>(R.id.menuResearchIdea).setOnClickListener(View.OnClickListener {
                filterPosition = "Order"
                findViewById<Montserrat_TextView>(R.id.menuOrderReletedText).setTextColor(Color.parseColor("#39E27C"))
                findViewById<Montserrat_TextView>(R.id.menuBrokerMessageText).setTextColor(Color.parseColor("#E5945E"))
                findViewById<Montserrat_TextView>(R.id.menuResearchIdeaText).setTextColor(resources.getColor(R.color.topBarColor))
                findViewById<Montserrat_TextView>(R.id.menuOffersText).setTextColor(Color.parseColor("#E6B738"))

                findViewById<LinearLayout>(R.id.menuOrderReleted).setBackgroundResource(R.drawable.circle)
                findViewById<LinearLayout>(R.id.menuBrokerMessage).setBackgroundResource(R.drawable.circle)
                findViewById<LinearLayout>(R.id.menuResearchIdea).setBackgroundResource(R.drawable.research_idea_circle)
                findViewById<LinearLayout>(R.id.menuOffers).setBackgroundResource(R.drawable.circle)
                findViewById<LinearLayout>(R.id.skeltonViewNotification).visibility=View.VISIBLE
                findViewById<View>(R.id.notification_screen_skeltonView).visibility=View.VISIBLE
                findViewById<ListView>(R.id.listViewNotifiction).visibility=View.GONE
                skeleton.showSkeleton()
                getNotificationData()
            })
            // The offers filter stores "Offers" and reloads through getAllNotifications, like
            // every key except OrderRelated.
            findViewById<LinearLayout>(R.id.menuOffers).setOnClickListener(View.OnClickListener {
                filterPosition = "Offers"
                findViewById<Montserrat_TextView>(R.id.menuOrderReletedText).setTextColor(Color.parseColor("#39E27C"))
                findViewById<Montserrat_TextView>(R.id.menuBrokerMessageText).setTextColor(Color.parseColor("#E5945E"))
                findViewById<Montserrat_TextView>(R.id.menuResearchIdeaText).setTextColor(Color.parseColor("#5E74E5"))
                findViewById<Montserrat_TextView>(R.id.menuOffersText).setTextColor(resources.getColor(R.color.topBarColor))

                findViewById<LinearLayout>(R.id.menuOrderReleted).setBackgroundResource(R.drawable.circle)
                findViewById<LinearLayout>(R.id.menuBrokerMessage).setBackgroundResource(R.drawable.circle)
                findViewById<LinearLayout>(R.id.menuResearchIdea).setBackgroundResource(R.drawable.circle)
                findViewById<LinearLayout>(R.id.menuOffers).setBackgroundResource(R.drawable.offers_circle)
                findViewById<LinearLayout>(R.id.skeltonViewNotification).visibility=View.VISIBLE
                findViewById<View>(R.id.notification_screen_skeltonView).visibility=View.VISIBLE
                findViewById<ListView>(R.id.listViewNotifiction).visibility=View.GONE
                skeleton.showSkeleton()
                getNotificationData()

            })
            // Starts another instance of this activity with an empty "pos" and
            // openPlaceOrderDirect false, so it takes the list path and does the default load.
            findViewById<ImageView>(R.id.notificationBtnNotification).setOnClickListener(View.OnClickListener {
                val intent = Intent(this, notification_activity::class.java)
                intent.putExtra("pos", "")
                intent.putExtra("openPlaceOrderDirect", false)
                startActivity(intent)
            })

            // This assignment must come before the performClick calls below. Those run the filter
            // handlers synchronously, and each handler calls skeleton.showSkeleton, which would
            // throw on an uninitialised lateinit property.
            skeleton=(findViewById<View>(R.id.skeletonLayoutNotification) as Skeleton)

            // Rounds the corners of the skeleton mask blocks by 8 pixels-worth of float radius, as
            // set on the Skeleton view.
            skeleton.maskCornerRadius = 8f
            skeleton.showSkeleton()

            // performClick runs the matching handler exactly as a tap would, so highlighting,
            // skeleton display and loading stay in one place. For example, "pos" = "2" selects the
            // research-idea filter with the key "Order".
            if(defaultSelectedPos=="0")
            {
                findViewById<LinearLayout>(R.id.menuOrderReleted).performClick()
            }else if(defaultSelectedPos=="1")
            {
                findViewById<LinearLayout>(R.id.menuBrokerMessage).performClick()
            }else if(defaultSelectedPos=="2")
            {
                findViewById<LinearLayout>(R.id.menuResearchIdea).performClick()
            }else if(defaultSelectedPos=="3")
            {
                findViewById<LinearLayout>(R.id.menuOffers).performClick()
                }else{
                // Default start: filterPosition stays "All", no filter is highlighted, and the
                // load goes through getAllNotifications.
                findViewById<LinearLayout>(R.id.skeltonViewNotification).visibility=View.VISIBLE
                findViewById<View>(R.id.notification_screen_skeltonView).visibility=View.VISIBLE
                findViewById<ListView>(R.id.listViewNotifiction).visibility=View.GONE
                    skeleton.showSkeleton()
                getNotificationData()

            }
        }
    }

    /**
     * Caches a row's child views once per inflated row. It is stored in the row's tag so recycled
     * rows skip the lookups. The row must be non-null and its layout must contain every id,
     * otherwise construction throws.
     */
    private class ListRowHolder(row: View?) {
        public val notificationDate: TextView = row!!.findViewById(R.id.notificationDate)
        public val notificationTitle: TextView = row!!.findViewById(R.id.notificationTitle)
        public val notificationDesc: TextView = row!!.findViewById(R.id.notificationDesc)
        public val notificationButton1: TextView = row!!.findViewById(R.id.notificationButton1) as TextView
        public val notificationButton2: TextView = row!!.findViewById(R.id.notificationButton2) as TextView
        public val row2: LinearLayout = row!!.findViewById(R.id.row2)
        val textBox1: TextView = row!!.findViewById<TextView>(R.id.textBox1)
        val textBox2: TextView = row!!.findViewById<TextView>(R.id.textBox2)
        val textBox3: TextView = row!!.findViewById<TextView>(R.id.textBox3)
        val textBox4: TextView = row!!.findViewById<TextView>(R.id.textBox4)
        val textBox5Time: TextView = row!!.findViewById<TextView>(R.id.textBox5Time)
        val orderViewLine: View = row!!.findViewById<View>(R.id.orderViewLine)
        val notificationImage: ImageView = row!!.findViewById<ImageView>(R.id.notificationImage)
        val iconLayout: LinearLayout = row!!.findViewById<LinearLayout>(R.id.iconLayout)
    }

    /**
     * Reloads rows for the current filterPosition. Both row lists are emptied first, so each call
     * starts from nothing. The user id comes from shared preferences and is passed as text, so a
     * missing value becomes "null".
     */
    fun getNotificationData() {
        val userId = MyPref.getValueFromSharedPrefrence(this@notification_activity, "userid")
        notificationObject.clear()
        orderType.clear()
        // Every key other than "OrderRelated", including the default "All", goes to
        // getAllNotifications. NotificationDataObserver receives the activity and the user id to
        // handle the result.
        if (filterPosition != "OrderRelated") {
            notificationViewModel.getAllNotifications(this@notification_activity, userId.toString(), "YOUR_API_SECRET", 1).observe(this, NotificationDataObserver(this, userId.toString()))
        } else if (filterPosition == "All" || filterPosition == "OrderRelated") {
            // The observer is bound to this activity's lifecycle. Each emission decrypts the
            // payload and appends one row per element of OrderPushNotificationInfoResponse,
            // tagging each as "OrderRelated".
            notificationViewModel.GetOrderPushNotificationInformation(this@notification_activity, userId.toString(), "1", "200").observe(this@notification_activity, Observer { orderData ->
                try {
                    // AppConfig turns the encrypted data text into a JSON object. If the array is
                    // missing, the JSONException is caught silently, and the skeleton stays on
                    // screen with the list hidden.
                    val obj = AppConfig.getJSON_FromEncryptedString(orderData?.data.toString())
                    Log.e("orderData", obj.getJSONArray("OrderPushNotificationInfoResponse").toString())

                    val jsonarray = obj.getJSONArray("OrderPushNotificationInfoResponse")
                    for (i in 0 until jsonarray.length()) {
                        val json = jsonarray.getJSONObject(i)
                        orderType.add("OrderRelated")
                        notificationObject.add(json.toString())
                    }

                    // A fresh adapter is built on every emission instead of notifying the old one.
                    // It wraps the same two list objects, so positions stay aligned with
                    // buySellScrip and viewQuotes.
                    findViewById<ListView>(R.id.listViewNotifiction).adapter = notificationAdapter(this@notification_activity, notificationObject, orderType, this)

                    // The skeleton is dismissed only after the adapter is set, so the list appears
                    // already filled.
                    findViewById<LinearLayout>(R.id.skeltonViewNotification).visibility=View.GONE
                    findViewById<View>(R.id.notification_screen_skeltonView).visibility=View.GONE
                    findViewById<ListView>(R.id.listViewNotifiction).visibility=View.VISIBLE
                    skeleton.showOriginal()

                } catch (e: JSONException) {
                }
            })
        }
    }

    /**
     * Draws a notification row from the JSON text at a position, choosing the layout by the tag at
     * the same position in orderTypeList. It keeps references to the caller's lists, not copies.
     */
    class notificationAdapter(context: Context, list: ArrayList<String>, orderType: ArrayList<String>, notificationClickInterface: NotificationClickInterface) : BaseAdapter() {
        internal var sList: Array<String> = arrayOf("Sunday", "Monday")

        private val mInflator: LayoutInflater
        var context: Context
        var list: ArrayList<String>
        var orderTypeList: ArrayList<String>
        var notificationClickInterface: NotificationClickInterface

        init {
            // The inflater comes from the given context, which for this screen is the activity.
            mInflator = LayoutInflater.from(context)
            this.context = context
            this.list = list
            this.orderTypeList = orderType
            this.notificationClickInterface = notificationClickInterface
        }

        /**
         * The count follows the JSON list alone. orderTypeList must hold at least as many entries,
         * because getView reads it at every position.
         */
        override fun getCount(): Int {
            return list.size
        }

        override fun getItem(position: Int): Any {
            return list.get(position)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Reuses a recycled row and its cached holder when one is given, and otherwise inflates a
         * new row and stores its holder in the tag. Every branch below resets visibility and
         * listeners itself, because a recycled row still carries the previous row's state.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view: View
            val viewHolder: ListRowHolder
            if (convertView == null) {
                view = this.mInflator.inflate(R.layout.notification_list_row, parent, false)
                viewHolder = ListRowHolder(view)
                view.tag = viewHolder
            } else {
                view = convertView
                viewHolder = view.tag as ListRowHolder
            }

            // Rows past the end of the list are returned without changes.
            if (list.size > position) {
                val o: Any = list.get(position)
                // The row's JSON text is parsed again on every bind. Each branch reads its keys
                // with getString, which throws if a key is absent.
                val notificationObject: JSONObject = JSONObject(o.toString())
                // Order-status push row: no image or icon, plus two navigation buttons.
                if (orderTypeList.get(position).toString() == "OrderRelated") {
                    viewHolder.row2.visibility = View.GONE
                    Log.e("OrderDate", notificationObject.getString("CreatedDate"))
                    viewHolder.notificationImage.visibility = View.GONE
                    viewHolder.iconLayout.visibility = View.GONE

                    // Converts CreatedDate from a month-first, 12-hour English format with seconds
                    // and an AM/PM marker into a day-first display without seconds, formatted in
                    // the default locale. A value that does not match the input pattern makes
                    // parse throw out of getView.
                    val inputFormat: DateFormat = SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH)
                    val outputFormat: DateFormat = SimpleDateFormat("dd/MM/yyyy hh:mm a")
                    val date: Date = inputFormat.parse(notificationObject.getString("CreatedDate"))
                    val outputDateStr: String = outputFormat.format(date)
                    viewHolder.notificationDate.setText(outputDateStr)
                    // Both buttons are made visible again because a recycled row may have hidden
                    // them.
                    viewHolder.notificationButton1.visibility = View.VISIBLE
                    viewHolder.notificationButton2.visibility = View.VISIBLE
                    viewHolder.notificationButton1.setText(" Today's Orders ")
                    viewHolder.notificationButton2.setText("Positions")

                    // Listeners are reassigned on every bind so a recycled row never keeps another
                    // row's action. Button 1 opens the order book.
                    viewHolder.notificationButton1.setOnClickListener {
                        val intent = Intent(context, orderbook::class.java)
                        context.startActivity(intent)
                    }
                    // Button 2 opens holdinglistactivity with the "menuPos" and "positionPos"
                    // extras set to fixed values.
                    viewHolder.notificationButton2.setOnClickListener {
                        val intent = Intent(context, holdinglistactivity::class.java)
                        intent.putExtra("menuPos", "2")
                        intent.putExtra("positionPos", "1")
                        context.startActivity(intent)

                    }
                    viewHolder.notificationTitle.setText("ORDER")
                    viewHolder.notificationTitle.setTextColor(Color.parseColor("#39E27C"))
                    // Only TransactionType "B" reads as Buy; every other value reads as Sell.
                    val transstenang: String = if (notificationObject.getString("TransactionType") == "B") "Buy" else "Sell"
                    viewHolder.notificationDesc.visibility = View.VISIBLE
                    // Example: OrderStatus "complete", TransactionType "B" and TradingSymbol "ABC"
                    // give "Order complete! Your order to Buy shares of ABC is complete".
                    viewHolder.notificationDesc.setText("Order ${notificationObject.getString("OrderStatus")}! Your order to $transstenang shares of ${notificationObject.getString("TradingSymbol")} is ${notificationObject.getString("OrderStatus")}")

                    // Only the exact lowercase status "rejected" hides the Positions button. The
                    // buttons were made visible above, so other statuses keep both.
                    if (notificationObject.getString("OrderStatus") == "rejected") {
                        viewHolder.notificationButton2.visibility = View.GONE

                    }

                } else {
                    // Research rows: an ALERT message shows only its HTML text, while any other
                    // message type is drawn as a recommendation card.
                    if (orderTypeList.get(position).toString() == "Order") {
                        // The messageType comparison ignores case because the value is upper-cased
                        // first.
                        if (notificationObject.getString("messageType").toString().toUpperCase() == "ALERT") {
                            viewHolder.row2.visibility = View.GONE
                            viewHolder.notificationButton1.visibility = View.GONE
                            viewHolder.notificationButton2.visibility = View.GONE
                            viewHolder.notificationImage.visibility = View.GONE
                            viewHolder.iconLayout.visibility = View.GONE
                            // Html.fromHtml with FROM_HTML_MODE_COMPACT needs API 24 (N). Older
                            // devices use the single-argument overload.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                viewHolder.notificationDesc.setText(Html.fromHtml(notificationObject.getString("message"), Html.FROM_HTML_MODE_COMPACT))
                            } else {
                                viewHolder.notificationDesc.setText(Html.fromHtml(notificationObject.getString("message")))
                            }

                        } else {
                            // Recommendation card. row2 holds the text boxes and gets the
                            // topBarColor background.
                            viewHolder.row2.visibility = View.VISIBLE
                            viewHolder.row2.setBackgroundColor(context.resources.getColor(R.color.topBarColor))
                            // An upper-cased "BUY" reads "above" and anything else reads "below",
                            // both quoting priceRangeFrom. Example: buySell "buy", scripSymbol
                            // "XYZ" and priceRangeFrom "100" give "BUY XYZ above ₹100".
                            if (notificationObject.getString("buySell").toUpperCase() == "BUY") {
                                viewHolder.textBox1.setText(notificationObject.getString("buySell").toUpperCase() + " " + notificationObject.getString("scripSymbol") + " above ₹" + notificationObject.getString("priceRangeFrom"))

                            } else {
                                viewHolder.textBox1.setText(notificationObject.getString("buySell").toUpperCase() + " " + notificationObject.getString("scripSymbol") + " below ₹" + notificationObject.getString("priceRangeFrom"))
                            }
                            viewHolder.textBox2.setText("Target: ₹ " + notificationObject.getString("target"))
                            viewHolder.textBox3.setText("StopLoss: ₹ " + notificationObject.getString("stopLoss"))
                            viewHolder.textBox4.setText("Product type: " + notificationObject.getString("intradaybtstDelivery"))
                            viewHolder.notificationButton1.visibility = View.VISIBLE
                            viewHolder.notificationButton2.visibility = View.VISIBLE
                            // Button 1 shows the raw buySell text, while the click maps it
                            // case-insensitively: "BUY" sends "B" and anything else sends "S". The
                            // activity then reads the row JSON back by position.
                            viewHolder.notificationButton1.setText(notificationObject.getString("buySell"))
                            viewHolder.notificationButton2.setText("View Quotes")
                            viewHolder.notificationButton1.setOnClickListener {
                                if (notificationObject.getString("buySell").toUpperCase() == "BUY") {
                                    notificationClickInterface.buySellScrip(position, "B");
                                } else {
                                    notificationClickInterface.buySellScrip(position, "S");
                                }

                            }
                            // View Quotes hands over only the position. viewQuotes re-reads the
                            // row from the activity's list.
                            viewHolder.notificationButton2.setOnClickListener {
                                notificationClickInterface.viewQuotes(position);
                            }
                        }
                        // createdOn is year-first with a 12-hour hour field and no AM/PM marker.
                        // It is shown day-first with a two-digit year and an AM/PM marker.
                        val inputFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.ENGLISH)
                        val outputFormat: DateFormat = SimpleDateFormat("dd/MM/yy hh:mm a")
                        val date: Date = inputFormat.parse(notificationObject.getString("createdOn"))
                        val outputDateStr: String = outputFormat.format(date)
                        viewHolder.notificationDate.setText(outputDateStr)
                        // The extra time box is cleared because only follow-up rows use it and
                        // this row may be a recycled follow-up view.
                        viewHolder.textBox5Time.setText("")
                        // The title is the upper-cased messageType, so ALERT rows read "ALERT" and
                        // recommendation rows show their own type.
                        viewHolder.notificationTitle.setText(notificationObject.getString("messageType").toString().toUpperCase())

                        viewHolder.notificationTitle.setTextColor(Color.parseColor("#5E74E5"))
                        // Recommendation cards replace the description with fixed text, while
                        // ALERT rows keep the HTML message set earlier.
                        if (notificationObject.getString("messageType").toString().toUpperCase() != "ALERT") viewHolder.notificationDesc.setText("Recommendation Alert")
                    } else if (orderTypeList.get(position).toString() == "FollowUp") {
                        viewHolder.row2.visibility = View.VISIBLE
                        viewHolder.orderViewLine.visibility = View.VISIBLE
                        viewHolder.row2.setBackgroundColor(context.getColor(R.color.centerBackground))
                        if (notificationObject.getString("buySell").toUpperCase() == "BUY") {
                            viewHolder.textBox1.setText(notificationObject.getString("buySell").toUpperCase() + " " + notificationObject.getString("scripSymbol") + " above ₹" + notificationObject.getString("priceRangeFrom"))

                        } else {
                            viewHolder.textBox1.setText(notificationObject.getString("buySell").toUpperCase() + " " + notificationObject.getString("scripSymbol") + " below ₹" + notificationObject.getString("priceRangeFrom"))
                        }
                        viewHolder.textBox2.setText("Target: ₹ " + notificationObject.getString("target"))
                        viewHolder.textBox3.setText("StopLoss: ₹ " + notificationObject.getString("stopLoss"))
                        viewHolder.textBox4.setText("Product type: " + notificationObject.getString("intradaybtstDelivery"))
                        viewHolder.notificationButton1.visibility = View.VISIBLE
                        viewHolder.notificationButton2.visibility = View.VISIBLE


                        // Both timestamps use the same year-first input pattern. The row's main
                        // date shows followupCreatedOn, and textBox5Time shows the original
                        // createdOn prefixed with "Date: ".
                        val inputFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.ENGLISH)
                        val outputFormat: DateFormat = SimpleDateFormat("dd/MM/yy hh:mm a")
                        val date: Date = inputFormat.parse(notificationObject.getString("createdOn"))
                        val followupdate: Date = inputFormat.parse(notificationObject.getString("followupCreatedOn"))
                        val outputDateStr: String = outputFormat.format(date)

                        val outputDateStrfollowupdate: String = outputFormat.format(followupdate)
                        viewHolder.notificationDate.setText(outputDateStrfollowupdate)
                        viewHolder.textBox5Time.setText("Date: " + outputDateStr)
                        viewHolder.notificationButton1.setText(notificationObject.getString("buySell"))
                        viewHolder.notificationButton2.setText("View Quotes")
                        // Button 1 is hidden again after being made visible above, so only View
                        // Quotes is tappable on follow-up rows, although a buy/sell listener is
                        // still attached.
                        viewHolder.notificationButton1.visibility = View.GONE
                        viewHolder.notificationButton2.setOnClickListener {
                            notificationClickInterface.viewQuotes(position)
                        }

                        viewHolder.notificationButton1.setOnClickListener {
                            if (notificationObject.getString("buySell").toUpperCase() == "BUY") {
                                notificationClickInterface.buySellScrip(position, "B");
                            } else {
                                notificationClickInterface.buySellScrip(position, "S");
                            }
                        }
                        viewHolder.notificationTitle.setText(notificationObject.getString("messageType").toString().toUpperCase())

                        viewHolder.notificationTitle.setTextColor(Color.parseColor("#5E74E5"))
                        viewHolder.notificationDesc.visibility = View.VISIBLE
                        viewHolder.notificationDesc.setText(notificationObject.getString("followupMessage"))
                    } else {
                        // Broker message rows: no card or buttons, a fixed "BROKER UPDATES" title,
                        // and the HTML message as the description.
                        if (orderTypeList.get(position).toString() == "General") {
                            viewHolder.row2.visibility = View.GONE
                            viewHolder.notificationImage.visibility = View.GONE
                            viewHolder.iconLayout.visibility = View.GONE
                            val inputFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.ENGLISH)
                            val outputFormat: DateFormat = SimpleDateFormat("dd/MM/yy hh:mm a")
                            val date: Date = inputFormat.parse(notificationObject.getString("createdOn"))
                            val outputDateStr: String = outputFormat.format(date)
                            viewHolder.notificationDate.setText(outputDateStr)
                            viewHolder.notificationButton1.visibility = View.GONE
                            viewHolder.notificationButton2.visibility = View.GONE
                            viewHolder.notificationTitle.setText("BROKER UPDATES")
                            viewHolder.notificationTitle.setTextColor(Color.parseColor("#E5945E"))
                            viewHolder.notificationDesc.visibility = View.VISIBLE
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                viewHolder.notificationDesc.setText(Html.fromHtml(notificationObject.getString("message"), Html.FROM_HTML_MODE_COMPACT))
                            } else {
                                viewHolder.notificationDesc.setText(Html.fromHtml(notificationObject.getString("message")))
                            }
                        } else if (orderTypeList.get(position).toString() == "Offers") {
                            viewHolder.row2.visibility = View.GONE
                            viewHolder.notificationImage.visibility = View.GONE
                            viewHolder.iconLayout.visibility = View.GONE
                            val inputFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.ENGLISH)
                            val outputFormat: DateFormat = SimpleDateFormat("dd/MM/yy hh:mm a")
                            val date: Date = inputFormat.parse(notificationObject.getString("createdOn"))
                            val outputDateStr: String = outputFormat.format(date)
                            viewHolder.notificationDate.setText(outputDateStr)
                            viewHolder.notificationButton1.visibility = View.GONE
                            viewHolder.notificationButton2.visibility = View.GONE
                            viewHolder.notificationTitle.setText("OFFERS")
                            viewHolder.notificationTitle.setTextColor(Color.parseColor("#E6B738"))
                            viewHolder.notificationDesc.visibility = View.VISIBLE
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // The offer text is read from the "offerDetailes" key as spelled
                                // in the payload. The same key feeds the offer detail screen.
                                viewHolder.notificationDesc.setText(Html.fromHtml(notificationObject.getString("offerDetailes"), Html.FROM_HTML_MODE_COMPACT))
                            } else {
                                viewHolder.notificationDesc.setText(Html.fromHtml(notificationObject.getString("offerDetailes")))
                            }
                            viewHolder.notificationButton1.visibility = View.VISIBLE
                            viewHolder.notificationButton1.text = " View Detail "
                            viewHolder.notificationButton1.setOnClickListener {
                                // "NOTIFICATION_DETAIL" is a marker rather than a trade side.
                                // buySellScrip checks for it first and opens the offer detail
                                // screen.
                                notificationClickInterface.buySellScrip(position, "NOTIFICATION_DETAIL")
                            }
                        }
                    }
                }
            }
            return view
        }
    }

    /**
     * Handles both offer detail taps and recommendation buy/sell taps. The position indexes
     * notificationObject, which the adapter shares, so the row read here is the one that was
     * tapped.
     */
    override fun buySellScrip(position: Int, orderType: String) {
        Log.e("OrderType", position.toString() + " " + orderType);
        if (orderType.equals("NOTIFICATION_DETAIL")) {
            // The offer branch copies heading, details, validity, link, button text, refer status
            // and file path from the row into extras for offerDetail.
            var notificationObject1We: JSONObject = JSONObject(notificationObject.get(position))
            Log.e("Offer Object", notificationObject1We.toString())
            val intent = Intent(this, offerDetail::class.java)
            // getBoolean accepts a JSON boolean or the strings "true" and "false". The value is
            // forwarded as text in the "ReferStatus" extra.
            Log.e("ReferStatusAtClick",notificationObject1We.getBoolean("referStatus").toString())
            intent.putExtra("heading", notificationObject1We.getString("heading"))
            intent.putExtra("description", notificationObject1We.getString("offerDetailes"))
            intent.putExtra("validity", notificationObject1We.getString("durationTo"))
            intent.putExtra("url", notificationObject1We.getString("buttonHyperlink"))
            intent.putExtra("buttontext", notificationObject1We.getString("buttonText"))
            intent.putExtra("ReferStatus", notificationObject1We.getBoolean("referStatus").toString())
            intent.putExtra("FilePath", notificationObject1We.getString("filePath").toString())
            startActivity(intent)
        } else {
            // The recommendation branch fills the sheet headings and price placeholder first,
            // because the quote callback reads them back when it builds the order screen extras.
            try {
                val notificationObject1: JSONObject = JSONObject(notificationObject.get(position))

                var lastTradePrice = findViewById<View>(R.id.bottomSheetDialogNotification)!!.findViewById<View>(R.id.lastTradePrice) as TextView
                findViewById<View>(R.id.bottomSheetDialogNotification).findViewById<FiraSans_TextView>(R.id.companyNameHeading).setText(notificationObject1.getString("scripSymbol"))
                findViewById<View>(R.id.bottomSheetDialogNotification).findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).setText(notificationObject1.getString("companyName"))
                findViewById<View>(R.id.bottomSheetDialogNotification).findViewById<FiraSans_TextView>(R.id.companyNameHeadingExchange).setText(notificationObject1.getString("exchangeName"))

                try {
                    lastTradePrice.text = "--.--"
                } catch (e: Exception) {
                    Log.e("SetValueToException", e.message)
                }
                MyPref.getValueFromSharedPrefrence(this@notification_activity, "sAccountId")
                // This is the same request layout as the direct-order path, with scripToken under
                // "Symbol" and scripSymbol under "Token".
                var rootObject = JSONObject()
                rootObject.put("Exchange", notificationObject1.getString("exchangeName"))
                rootObject.put("Symbol", notificationObject1.getString("scripToken"))
                rootObject.put("ExchangeSeg", AppUtils.getExchangeSegmenteByExchangeName(notificationObject1.getString("exchangeName")))
                rootObject.put("Token", notificationObject1.getString("scripSymbol"))
                rootObject.put("tradSymbol", notificationObject1.getString("scripSymbol"))
                rootObject.put("uid", MyPref.getValueFromSharedPrefrence(this@notification_activity, "userid"))
                // Same AppUtils preparation as the direct-order path: research order type, this
                // row as modifyOrderObject, price "0" and quantity "1".
                AppUtils.isPrefilledPriceMarketDepth = false
                AppUtils.preFilledPrice = "0";
                AppUtils.extraCallType = "RESEARCH ORDER"
                AppUtils.isPlaceOrderReadOnly = false
                AppUtils.modifyOrderObject = notificationObject1
                AppUtils.preFilledPrice = "0";
                AppUtils.preFilledQty = "1";
                // orderType is "B" or "S" here, so the quote response opens the order screen
                // directly. The bottom sheet is not shown on this path.
                getQuotesDetailFromNotification(this@notification_activity, rootObject, orderType, lastTradePrice);
            } catch (e: JSONException) {
                Log.e("OrderType", e.message)
            }
        }
    }

    /**
     * Opens the quote sheet for the row at a position. It fills the headers, wires the sheet's
     * buttons, binds the three-tab pager, starts the price feed, and sends a "NOT" quote request
     * so the last traded price replaces the placeholder.
     */
    override fun viewQuotes(position: Int) {
        val notificationObject: JSONObject = JSONObject(this.notificationObject.get(position))
        Log.e("NotificationObject", notificationObject.toString())
        findViewById<View>(R.id.bottomSheetDialogNotification).findViewById<FiraSans_TextView>(R.id.companyNameHeading).setText(notificationObject.getString("scripSymbol"))
        findViewById<View>(R.id.bottomSheetDialogNotification).findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).setText(notificationObject.getString("companyName"))
        findViewById<View>(R.id.bottomSheetDialogNotification).findViewById<FiraSans_TextView>(R.id.companyNameHeadingExchange).setText(notificationObject.getString("exchangeName"))
        var lastTradePrice = findViewById<View>(R.id.bottomSheetDialogNotification).findViewById<View>(R.id.lastTradePrice) as TextView
        try {
            lastTradePrice.text = "--.--"
        } catch (e: Exception) {
            Log.e("SetValueToException", e.message)
        }
        // COLLAPSED brings the sheet up from hidden. The state callback then applies the rounded
        // background and shows the blur overlay.
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED

        // The sheet's own Buy and Sell buttons rebuild the request from this row. Unlike the
        // recommendation path, they set an empty call type and leave modifyOrderObject and the
        // prefilled quantity as they were.
        var buyButton = findViewById<View>(R.id.bottomSheetDialogNotification).findViewById<View>(R.id.buyButton) as TextView
        var sellButton = findViewById<View>(R.id.bottomSheetDialogNotification).findViewById<View>(R.id.sellButton) as TextView
        buyButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                MyPref.getValueFromSharedPrefrence(this@notification_activity, "userid")
                var rootObject = JSONObject()
                rootObject.put("Exchange", notificationObject.getString("exchangeName"))
                rootObject.put("Symbol", notificationObject.getString("scripToken"))
                rootObject.put("ExchangeSeg", AppUtils.getExchangeSegmenteByExchangeName(notificationObject.getString("exchangeName")))
                rootObject.put("Token", notificationObject.getString("scripSymbol"))
                rootObject.put("tradSymbol", notificationObject.getString("scripSymbol"))
                rootObject.put("uid", MyPref.getValueFromSharedPrefrence(this@notification_activity, "userid"))
                AppUtils.isPrefilledPriceMarketDepth = false
                AppUtils.preFilledPrice = "0";
                AppUtils.extraCallType = ""
                AppUtils.isPlaceOrderReadOnly = false
                getQuotesDetailFromNotification(this@notification_activity, rootObject, "B", lastTradePrice)
            }

        })
        sellButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                MyPref.getValueFromSharedPrefrence(this@notification_activity, "userid")
                var rootObject = JSONObject()
                rootObject.put("Exchange", notificationObject.getString("exchangeName"))
                rootObject.put("Symbol", notificationObject.getString("scripToken"))
                rootObject.put("ExchangeSeg", AppUtils.getExchangeSegmenteByExchangeName(notificationObject.getString("exchangeName")))
                rootObject.put("Token", notificationObject.getString("scripSymbol"))
                rootObject.put("tradSymbol", notificationObject.getString("scripSymbol"))
                rootObject.put("uid", MyPref.getValueFromSharedPrefrence(this@notification_activity, "userid"))
                AppUtils.isPrefilledPriceMarketDepth = false
                AppUtils.preFilledPrice = "0";
                AppUtils.extraCallType = ""
                AppUtils.isPlaceOrderReadOnly = false
                getQuotesDetailFromNotification(this@notification_activity, rootObject, "S", lastTradePrice)
            }

        })
        // Resolves to the Activity.hideKeyboard extension declared below, applied to this
        // activity.
        hideKeyboard()
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        // A new adapter with three tabs is set on every call, built from the stored user id and
        // this row's exchange and token.
        findViewById<ViewPager>(R.id.vpPager).adapter = WatchListBottomSheetAdapterForValue(supportFragmentManager, 3, findViewById<TabLayout>(R.id.tab_layoutBottomSheet), MyPref.getValueFromSharedPrefrence(this@notification_activity, "userid"), notificationObject.getString("exchangeName"), notificationObject.getString("scripToken"))

        // A tab selection moves the pager to the same index. Positions match because
        // setupWithViewPager below builds the tabs from this pager.
        findViewById<TabLayout>(R.id.tab_layoutBottomSheet).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                findViewById<ViewPager>(R.id.vpPager).setCurrentItem(tab.getPosition())
                Log.e("SelectedItem", tab.getPosition().toString())

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // Tabs are created from the adapter's page titles: QUOTES, MARKET DEPTH and ANALYSIS.
        findViewById<TabLayout>(R.id.tab_layoutBottomSheet).setupWithViewPager(findViewById<ViewPager>(R.id.vpPager));
        // The subscription key joins exchange and token with a pipe, for example "NSE|1234" for
        // exchange NSE and token 1234.
        var ScripData: String = notificationObject.getString("exchangeName") + "|" + notificationObject.getString("scripToken")
        Log.e("ScripData", ScripData)

        // Passes the key together with the stored session id and user id to
        // WebsocketClient.connect_to_server.
        WebsocketClient.connect_to_server(this@notification_activity, ScripData, MyPref.getValueFromSharedPrefrence(this@notification_activity, "userSessionId"), MyPref.getValueFromSharedPrefrence(this@notification_activity, "userid"))

        // The chart button hides the sheet before opening the chart for this exchange, symbol and
        // token.
        findViewById<FontAwesoneLEft_TextView>(R.id.showChart).setOnClickListener {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
            val intent = Intent(this@notification_activity, Chart::class.java)
            intent.putExtra("exchange", notificationObject.getString("exchangeName"))
            intent.putExtra("scripSymbol", notificationObject.getString("scripSymbol"))
            intent.putExtra("scripToken", notificationObject.getString("scripToken"))
            this@notification_activity.startActivity(intent)
        }

        // Adds the row's scrip to a watchlist through AppConfig, using its symbol, exchange and
        // token.
        findViewById<ImageView>(R.id.addToWatchlistQuotesWatchlist).setOnClickListener(View.OnClickListener {
            AppConfig.getWatchListFromQuotes(this, notificationObject.getString("scripSymbol"), notificationObject.getString("exchangeName"), notificationObject.getString("scripToken"))
        })

        MyPref.getValueFromSharedPrefrence(this@notification_activity, "userid")
        var rootObject = JSONObject()
        rootObject.put("Exchange", notificationObject.getString("exchangeName"))
        rootObject.put("Symbol", notificationObject.getString("scripToken"))
        rootObject.put("ExchangeSeg", AppUtils.getExchangeSegmenteByExchangeName(notificationObject.getString("exchangeName")))
        rootObject.put("Token", notificationObject.getString("scripSymbol"))
        rootObject.put("tradSymbol", notificationObject.getString("scripSymbol"))
        rootObject.put("uid", MyPref.getValueFromSharedPrefrence(this@notification_activity, "userid"))
        Log.e("RequestForQuotes", rootObject.toString())
        // The request and headings are stored in AppUtils for the market-depth view before the
        // quote request is sent.
        AppUtils.rootObjectForMarketDepth = rootObject
        AppUtils.companyNameHeadingMarketDepth = notificationObject.getString("scripSymbol")
        AppUtils.companySubHeadingMarketDepth = notificationObject.getString("companyName")
        // "NOT" tells getQuotesDetailFromNotification to only write the last traded price into the
        // sheet's price view.
        getQuotesDetailFromNotification(this@notification_activity, rootObject, "NOT", lastTradePrice)

    }

    /**
     * Feeds the quote sheet's pager. Every page is built from the same user id, exchange and
     * token, with the mode "SEARCH".
     */
    class WatchListBottomSheetAdapterForValue(fm: FragmentManager, internal var mNumOfTabs: Int, val tab_layout: TabLayout, var userid: String, var exchange: String, var token: String) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment { // here we should check the index of the fragments not their ID


            // Positions 0, 1 and 2 map to FirstFragment, Second and ThirdFragment. Any higher
            // position also gets ThirdFragment.
            when (position) {
                0 -> return FirstFragment().newInstance(userid, exchange, token, "SEARCH");
                1 -> return Second().newInstance(userid, exchange, token, "SEARCH");
                2 -> return ThirdFragment().newInstance(userid, exchange, token, "SEARCH");
                else -> return ThirdFragment().newInstance(userid, exchange, token, "SEARCH");

            }

        }

        /**
         * The page count is the constructor value, which viewQuotes sets to 3.
         */
        override fun getCount(): Int {
            return mNumOfTabs
        }

        /**
         * Titles exist for the first three pages only. Any other position has no title.
         */
        override fun getPageTitle(position: Int): CharSequence? {

            when (position) {

                0 -> return "QUOTES"
                1 -> return "MARKET DEPTH"
                2 -> return "ANALYSIS"
            }
            return null
        }

        /**
         * POSITION_NONE makes ViewPager treat every page as changed on notifyDataSetChanged, so it
         * rebuilds the fragments instead of keeping old ones.
         */
        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }
    }

    /**
     * Sends the encrypted quote request for rootObject and acts on the reply by orderType: "NOT"
     * writes the last traded price into extraTextView, and any other type such as "B" or "S" opens
     * PlaceOrderActivityTwoNew with the quote data. Both outer branches build the same request and
     * callback.
     */
    fun getQuotesDetailFromNotification(con: Context, rootObject: JSONObject, orderType: String, extraTextView: TextView) {
        if (orderType.equals("NOT")) {
            Log.e("RootObjectS", rootObject.toString())
            val p = Gson()
            // The access token stored in preferences is handed to the Retrofit configuration for
            // this request.
            val access_token = MyPref.getValueFromSharedPrefrence(con, "access_token")
            val apiService = RetrofitConfig.getRetrofitWithAccessToken(access_token, con).create(ApiInterface::class.java)
            val json = rootObject.toString()
            // The request JSON is AES-encrypted with the app's configured key before it is sent as
            // the request body.
            val appJson = AesKotlin.encrypt(json, AppConfig.ENCRYPTION_KEY)
            val remvnextline = appJson.replace("[\n]", "")
            Log.e("App1>>>>", remvnextline)
            val remvnextline1 = appJson.replace("[\n]", "")

            // The request runs asynchronously. A network failure is only logged, so the price
            // placeholder stays and no screen opens.
            apiService.getQuotesDetail(remvnextline1).enqueue(object : Callback<AuthResponse> {
                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                    Log.e("quotesDetail", "Error")

                }

                override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {

                    // The callback proceeds only on HTTP 200 with status "OK" and non-null data.
                    // Any other reply leaves the screen unchanged.
                    if (response.code() == 200) {
                        if (response.body().getStatus().equals("OK")) {
                            if (response.body().data != null) {
                                // The decrypted text is only logged. The parsed object comes from
                                // AppConfig's own decryption of the same data, deserialised into
                                // QuotesResponse with Gson.
                                val quotesResponse = AesKotlin.decrypt(response.body().data.toString(), AppConfig.ENCRYPTION_KEY)
                                Log.e("QuotesResOnFirst", quotesResponse)
                                Log.e("orderType", orderType)
                                var quotesAPIResponse1: QuotesResponse? = p.fromJson(AppConfig.getJSON_FromEncryptedString(response.body().data.toString()).toString(), QuotesResponse::class.java)
                                quotesAPIResponse = p.fromJson(AppConfig.getJSON_FromEncryptedString(response.body().data.toString()).toString(), QuotesResponse::class.java)

                                if (orderType.equals("NOT")) {
                                    extraTextView.text = quotesAPIResponse1?.ltp
                                } else {

                                    // setUpZeros turns the multiplier into a divisor by appending
                                    // one zero per digit of decimal precision, and the tick size
                                    // divided by that divisor is logged. Example: tickSize "5",
                                    // multiplier "1", precision "2" give a divisor of "100" and
                                    // log 0.05.
                                    val toBeDivide = quotesAPIResponse1?.multiplier
                                    val devider = quotesAPIResponse1?.decimalPrecision
                                    val somthing = quotesAPIResponse1?.tickSize
                                    val beDivider: String? = setUpZeros(toBeDivide, devider)
                                    Log.e("DeviderValue", beDivider!!)
                                    Log.e("DeviderValue", (somthing!!.toFloat() / beDivider.toFloat()).toString())

                                    var intent = Intent(this@notification_activity, PlaceOrderActivityTwoNew::class.java)
                                    intent.putExtra("exchange", rootObject.getString("Exchange"))
                                    intent.putExtra("exchSeg", AppUtils.getExchangeSegmenteByExchangeName(rootObject.getString("Exchange")))
                                    // Reverses the request's key layout: "symbol" gets the scrip
                                    // symbol stored under "Token", and "token" gets the scrip
                                    // token stored under "Symbol".
                                    intent.putExtra("symbol", rootObject.getString("Token"))
                                    intent.putExtra("token", rootObject.getString("Symbol"))
                                    intent.putExtra("company_name", rootObject.getString("Token"))
                                    intent.putExtra("company_sub_name", findViewById<View>(R.id.bottomSheetDialogNotification)!!.findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text.toString())
                                    intent.putExtra("trade_symbol", rootObject.getString("tradSymbol"))
                                    // NSE appends the quote's series to the trading symbol, for
                                    // example "ABC" and series "EQ" give "ABC-EQ". BSE uses the
                                    // sheet heading, and any other exchange uses the sheet
                                    // sub-heading.
                                    if (rootObject.getString("Exchange") == "NSE") {
                                        intent.putExtra("trade_symbol_placeorder", rootObject.getString("tradSymbol") + "-" + quotesAPIResponse1?.series)
                                    } else {
                                        if (rootObject.getString("Exchange") == "BSE") {
                                            intent.putExtra("trade_symbol_placeorder", findViewById<View>(R.id.bottomSheetDialogNotification)!!.findViewById<FiraSans_TextView>(R.id.companyNameHeading).text.toString())
                                        } else {
                                            intent.putExtra("trade_symbol_placeorder", findViewById<View>(R.id.bottomSheetDialogNotification)!!.findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text.toString())
                                        }
                                    }
                                    intent.putExtra("last_trade_price", (quotesAPIResponse1?.ltp))
                                    intent.putExtra("high", quotesAPIResponse1?.high)
                                    intent.putExtra("low", quotesAPIResponse1?.low)
                                    intent.putExtra("perchange", quotesAPIResponse1?.perChange)
                                    intent.putExtra("uid", MyPref.getValueFromSharedPrefrence(this@notification_activity, "userid"))
                                    intent.putExtra("PreClose", quotesAPIResponse1?.prvClose)
                                    intent.putExtra("OrderType", orderType)
                                    intent.putExtra("TickSize", quotesAPIResponse1?.tickSize)
                                    intent.putExtra("DecimalPrecision", quotesAPIResponse1?.decimalPrecision)
                                    Log.e("last_trade_price", quotesAPIResponse1?.ltp)



                                    intent.putExtra("Multiplier", toBeDivide)
                                    // When the screen was opened only to place an order, it
                                    // finishes first, so leaving the order screen does not return
                                    // here. startActivity still runs because finishing does not
                                    // stop the rest of this callback.
                                    if (openPlaceOrderDirect)
                                        finish()
                                    startActivity(intent)
                                }
                            }
                        } else {
                            val errormaessage = response.body().getErrorMessage()
                        }
                    }
                }
            })


        } else {
            // Same request and reply handling as the "NOT" branch above. Here orderType is "B" or
            // "S", so the reply goes to the order screen part of the callback.
            Log.e("RootObjectS", rootObject.toString())
            val p = Gson()

            val access_token = MyPref.getValueFromSharedPrefrence(con, "access_token")
            val apiService = RetrofitConfig.getRetrofitWithAccessToken(access_token, con).create(ApiInterface::class.java)
            val json = rootObject.toString()
            val appJson = AesKotlin.encrypt(json, AppConfig.ENCRYPTION_KEY)
            val remvnextline = appJson.replace("[\n]", "")
            Log.e("App1>>>>", remvnextline)
            val remvnextline1 = appJson.replace("[\n]", "")

            apiService.getQuotesDetail(remvnextline1).enqueue(object : Callback<AuthResponse> {
                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                    Log.e("quotesDetail", "Error")

                }

                override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {

                    if (response.code() == 200) {
                        if (response.body().getStatus().equals("OK")) {
                            if (response.body().data != null) {
                                val quotesResponse = AesKotlin.decrypt(response.body().data.toString(), AppConfig.ENCRYPTION_KEY)
                                Log.e("QuotesResOnFirst", quotesResponse)
                                Log.e("orderType", orderType)
                                var quotesAPIResponse1: QuotesResponse? = p.fromJson(AppConfig.getJSON_FromEncryptedString(response.body().data.toString()).toString(), QuotesResponse::class.java)
                                quotesAPIResponse = p.fromJson(AppConfig.getJSON_FromEncryptedString(response.body().data.toString()).toString(), QuotesResponse::class.java)

                                if (orderType.equals("NOT")) {
                                    extraTextView.text = quotesAPIResponse1?.ltp
                                } else {

                                    // The same divisor calculation and log as in the "NOT" branch,
                                    // before the order screen intent is built.
                                    val toBeDivide = quotesAPIResponse1?.multiplier
                                    val devider = quotesAPIResponse1?.decimalPrecision
                                    val somthing = quotesAPIResponse1?.tickSize
                                    val beDivider: String? = setUpZeros(toBeDivide, devider)
                                    Log.e("DeviderValue", beDivider!!)
                                    Log.e("DeviderValue", (somthing!!.toFloat() / beDivider.toFloat()).toString())

                                    var intent = Intent(this@notification_activity, PlaceOrderActivityTwoNew::class.java)
                                    intent.putExtra("exchange", rootObject.getString("Exchange"))
                                    intent.putExtra("exchSeg", AppUtils.getExchangeSegmenteByExchangeName(rootObject.getString("Exchange")))
                                    intent.putExtra("symbol", rootObject.getString("Token"))
                                    intent.putExtra("token", rootObject.getString("Symbol"))
                                    intent.putExtra("company_name", rootObject.getString("Token"))
                                    intent.putExtra("company_sub_name", findViewById<View>(R.id.bottomSheetDialogNotification)!!.findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text.toString())
                                    intent.putExtra("trade_symbol", rootObject.getString("tradSymbol"))
                                    // Trade symbol rule as above: NSE appends the series, BSE uses
                                    // the heading, and other exchanges use the sub-heading.
                                    if (rootObject.getString("Exchange") == "NSE") {
                                        intent.putExtra("trade_symbol_placeorder", rootObject.getString("tradSymbol") + "-" + quotesAPIResponse1?.series)
                                    } else {
                                        if (rootObject.getString("Exchange") == "BSE") {
                                            intent.putExtra("trade_symbol_placeorder", findViewById<View>(R.id.bottomSheetDialogNotification)!!.findViewById<FiraSans_TextView>(R.id.companyNameHeading).text.toString())
                                        } else {
                                            intent.putExtra("trade_symbol_placeorder", findViewById<View>(R.id.bottomSheetDialogNotification)!!.findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text.toString())
                                        }
                                    }
                                    intent.putExtra("last_trade_price", (quotesAPIResponse1?.ltp))
                                    intent.putExtra("high", quotesAPIResponse1?.high)
                                    intent.putExtra("low", quotesAPIResponse1?.low)
                                    intent.putExtra("perchange", quotesAPIResponse1?.perChange)
                                    intent.putExtra("uid", MyPref.getValueFromSharedPrefrence(this@notification_activity, "userid"))
                                    intent.putExtra("PreClose", quotesAPIResponse1?.prvClose)
                                    intent.putExtra("OrderType", orderType)
                                    intent.putExtra("TickSize", quotesAPIResponse1?.tickSize)
                                    intent.putExtra("DecimalPrecision", quotesAPIResponse1?.decimalPrecision)
                                    Log.e("last_trade_price", quotesAPIResponse1?.ltp)



                                    intent.putExtra("Multiplier", toBeDivide)
                                    // Direct launches finish here as well, so the order screen
                                    // replaces this activity.
                                    if (openPlaceOrderDirect)
                                        finish()
                                    startActivity(intent)
                                }
                            }
                        } else {
                            val errormaessage = response.body().getErrorMessage()
                        }
                    }
                }
            })


        }
    }

    /**
     * Appends as many "0" characters as the decimal precision, from "1" to "9", to the multiplier
     * text. Any other precision returns the multiplier unchanged. Examples: multiplier "1" with
     * precision "2" gives "100", and "10" with precision "3" gives "10000".
     */
    fun setUpZeros(beDivider: String?, devider: String?): String? {

        var beDivider = beDivider
        Log.e("Multiplier", beDivider)
        Log.e("DecimalPrecision", devider)

        if (devider == "1") {
            beDivider += "0"

        } else if (devider == "2") beDivider += "00" else if (devider == "3") beDivider += "000" else if (devider == "4") beDivider += "0000" else if (devider == "5") beDivider += "00000" else if (devider == "6") beDivider += "000000" else if (devider == "7") beDivider += "0000000" else if (devider == "8") beDivider += "00000000" else if (devider == "9") beDivider += "000000000"
        return beDivider
    }

    /**
     * Hides the soft keyboard attached to the window that holds the given view, using that view's
     * window token.
     */
    fun Context.hideKeyboard(view: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Delegates to the Context version through the fragment's activity, and does nothing when the
     * fragment has no view or no activity.
     */
    fun Fragment.hideKeyboard() {
        view?.let { activity?.hideKeyboard(it) }
    }

    /**
     * Uses the focused view, or a new unattached View when nothing has focus, so the Context
     * version always gets a view.
     */
    fun Activity.hideKeyboard() {
        hideKeyboard(currentFocus ?: View(this))
    }

    /**
     * Lets another component close this screen. It finishes only when the "method" extra is
     * "FinishActivity" and the "data" extra is the text "true".
     */
    private val exitMeBroadCast = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val message = intent.getStringExtra("data")
            val method = intent.getStringExtra("method")
            Log.e("ExitApp", "$message")
            Log.e("ExitApp", "$method")

            if (method == "FinishActivity" && message == "true") {
                Log.e("ExitApp", "Final")
                finish()
            }
        }
    }

    /**
     * Unregisters the receiver. An activity destroyed before any onResume never registered it, and
     * that case raises IllegalArgumentException with "Receiver not registered", which is logged
     * and ignored. Any other IllegalArgumentException is rethrown.
     */
    override fun onDestroy() {
        try {
            Log.e("ExitApp", "OnDestroyCalled")
            unregisterReceiver(exitMeBroadCast)
        } catch (e: IllegalArgumentException) {
            if (e.message!!.contains("Receiver not registered")) {
                // Ignore this exception. This is exactly what is desired
                Log.i("TAG", "Tried to unregister the receiver when it's not registered")
            } else {
                // unexpected, re-throw
                throw e
            }
        }
        super.onDestroy()
    }

    /**
     * Registers the receiver on each resume for the "return.exitme" action, so the close broadcast
     * can arrive while this activity is alive.
     */
    override fun onResume() {
        super.onResume()
        val intentFilter = IntentFilter()
        intentFilter.addAction("return.exitme")
        registerReceiver(exitMeBroadCast, intentFilter)
    }

    fun openQuotes() {

    }
}
