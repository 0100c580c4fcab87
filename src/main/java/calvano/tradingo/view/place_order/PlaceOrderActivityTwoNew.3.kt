package calvano.tradingo.view.place_order

import android.app.Activity
import android.app.UiModeManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.bold
import androidx.core.text.color
import androidx.core.text.italic
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.amar.library.ui.StickyScrollView
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.common.base.CharMatcher
import com.google.gson.Gson
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref

import io.socket.client.Socket
import kotlinx.android.synthetic.main.activity_place_order_two_new.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import java.util.Timer
import java.util.TimerTask

import calvano.tradingo.R
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.Log
import calvano.tradingo.view.forgot_client_code.placeorder_faq
import calvano.tradingo.viewmodel.LoginActivityViewModelNew
import calvano.tradingo.viewmodel.OrderBookViewModel
import calvano.tradingo.viewmodel.PlaceOrderViewModel
import calvano.tradingo.viewmodel.QuestionActivityViewModel
import calvano.tradingo.viewmodel.SettingViewModel
import calvano.tradingo.viewmodel.SplashActivityViewModel
import calvano.tradingo.viewmodel.TradingSettingViewModel
import calvano.tradingo.viewmodel.UserProfileViewModel
import calvano.tradingo.viewmodel.UtilViewModel

// Whether the sticky header swaps the top layouts while scrolling
var strickyAnimationEnable = true

// Set when the available margin does not cover the order
var isInsufficientFunds = false

/*
 * Screen for entering and placing a buy or sell order.
 */
class PlaceOrderActivityTwoNew : AppCompatActivity() {


    companion object {
        /**
         * This points at the most recently created instance of this screen and is set in onCreate.
         */
        var placeOrderActivity: Activity? = null
    }

    var bottomSheetBehavior: BottomSheetBehavior<*>? = null

    lateinit var userProfileViewModel: UserProfileViewModel

    private lateinit var splashActivityViewModel: SplashActivityViewModel
    lateinit var placeOrderViewModel: PlaceOrderViewModel
    lateinit var loginViewModel: LoginActivityViewModelNew
    private lateinit var tradingSettingViewModel: TradingSettingViewModel
    private lateinit var utilViewModel: UtilViewModel
    lateinit var questionActivityViewModel: QuestionActivityViewModel

    lateinit var mixpanel: MixpanelAPI

    /**
     * True when at least one account's bank passes the ATOM check in onCreate.
     */
    private var atomBankFound = false
    private var from = 0f
    /**
     * This is the side of the order. It is set from the OrderType extra, where "S" means sell, and
     * by the buy and sell buttons. Colors, labels and checkbox drawables all follow it.
     */
    private var isBuy = false
    private var isMarketSelected = false
    private var isSLSelected = false
    private var lotSize = 0

    /**
     * These are per-exchange permission flags for each product. The place button lets an order
     * through when its flag is "1" or still at its initial value; any other value blocks it.
     */
    private var isNSE_Intraday = ""
    private var isNSE_Delivery = ""
    private var isNSE_CoverOrder = ""
    private var isNSE_BracketOrder = ""
    private var isBSE_Intraday = ""
    private var isBSE_Delivery = ""
    private var isBSE_CoverOrder = ""
    private var isBSE_BracketOrder = ""
    private var isNFO_CoverOrder = ""
    private var isNFO_BracketOrder = ""
    private var isBFO_CoverOrder = ""
    private var isBFO_BracketOrder = ""
    private var isCDS_Intraday = ""
    private var isCDS_Delivery = ""
    private var isCDS_CoverOrder = ""
    private var isCDS_BracketOrder = ""
    private var isBCD_Intraday = ""
    private var isBCD_Delivery = ""
    private var isBCD_CoverOrder = ""
    private var isBCD_BracketOrder = ""
    private var mobileNumberToSend = "0000000000"

    /**
     * The intraday and delivery buttons set both flags together, one true and the other false. The
     * place handler checks intraday first.
     */
    private var isDeliverySelected: Boolean = false
    private var isIntradayButtonSelected = true

    lateinit var settingViewModel: SettingViewModel

    lateinit var orderBookViewModel: OrderBookViewModel

    private var exchange = ""
    private var symbol = ""
    private var uid = ""
    private var token = ""
    private var company_name = ""
    private var company_sub_name = ""
    private var last_trade_price = ""
    private var trade_symbol = ""
    private var trade_symbol_placeorder = ""
    private var exchSeg = ""
    private var high = ""
    private var low = ""
    private var perchange = ""
    private var OrderType = ""
    private var PreClose = ""

    /**
     * TickSize, DecimalPrecision and Multiplier arrive as strings from the intent. DecimalTickSize
     * is derived from them in onCreate.
     */
    private var TickSize = ""
    private var DecimalTickSize = ""
    private var DecimalPrecision = "0"
    private var Multiplier = "1"

    /**
     * These are parallel lists: entry i of each belongs to the same bank account.
     */
    var userBankNamesList = ArrayList<String>()
    var userBankAccountNumberList = ArrayList<String>()
    var userBankBranchNameList = ArrayList<String>()

    /**
     * Either "DAY" or "IOC". It is passed on as the ProdType extra.
     */
    private var retentionType: String = "DAY"

    lateinit var uiModeManager: UiModeManager


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_place_order_two_new)
        clearData.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG)
        val getPrefs = MyPref.getValueFromSharedPrefrence(this, "GetAccountInfo")
        // The stored account info must parse as JSON. Only a missing "cellAddr" is tolerated, in
        // which case the placeholder number is kept.
        val getAccountInfoJsonObj = JSONObject(getPrefs)
        try {
            mobileNumberToSend = getAccountInfoJsonObj.getString("cellAddr")
        } catch (e: JSONException) {
        }
        orderBookViewModel = ViewModelProviders.of(this)[OrderBookViewModel::class.java]
        bottomSheetBehavior =
            BottomSheetBehavior.from<View>(findViewById(R.id.bottomSheetDialogPlaceOrderPage))
        // The sheet starts hidden, and addFundBoxNew expands it.
        bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_HIDDEN)
        // This keeps the blur overlay and the sheet in step with the sheet's state. The overlay is
        // shown while the sheet is expanded (3), collapsed (4) or half-expanded (6), and both go
        // GONE when it is hidden (5). The dragging and settling states change nothing.
        bottomSheetBehavior?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    4 -> {
                        blurlayoutPlaceOrderPage.setVisibility(View.VISIBLE)
                        bottomSheetDialogPlaceOrderPage.setBackgroundResource(R.drawable.bottom_sheet_rounded)
                        bottomSheetDialogPlaceOrderPage.setVisibility(View.VISIBLE)
                    }
                    5 -> {
                        blurlayoutPlaceOrderPage.setVisibility(View.GONE)
                        bottomSheetDialogPlaceOrderPage.setBackgroundResource(R.drawable.bottom_sheet_rounded)
                        bottomSheetDialogPlaceOrderPage.setVisibility(View.GONE)
                    }
                    3 -> {
                        blurlayoutPlaceOrderPage.setVisibility(View.VISIBLE)
                        bottomSheetDialogPlaceOrderPage.setBackgroundResource(R.drawable.bottom_sheet_rounded)
                        bottomSheetDialogPlaceOrderPage.setVisibility(View.VISIBLE)
                    }
                    6 -> {
                        blurlayoutPlaceOrderPage.setVisibility(View.VISIBLE)
                        bottomSheetDialogPlaceOrderPage.setVisibility(View.VISIBLE)
                        bottomSheetDialogPlaceOrderPage.setBackgroundResource(R.drawable.bottom_sheet_rounded)
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
        val getAccountInfo = JSONObject(
            MyPref.getValueFromSharedPrefrence(
                this,
                "GetAccountInfo"
            )
        )
        Log.e("GetAccountInfo", getAccountInfo.toString())
        val jsonArray = getAccountInfo.getJSONArray("bankdetails")
        // The three lists are filled together, so index i in each refers to the same account. Only
        // banks accepted by AppUtils.isBankAvailableForATOM are added, and atomBankFound records
        // whether any were.
        userBankNamesList.clear()
        userBankAccountNumberList.clear()
        userBankBranchNameList.clear()
        for (i in 0 until jsonArray.length()) {
            val jobj = jsonArray.getJSONObject(i)
            if (jobj["bankName"] != null) {
                Log.e(
                    "Bank namesAddFund",
                    jobj.getString("bankName").toString()
                )

                if (AppUtils.isBankAvailableForATOM(jobj.getString("bankName"))) {
                    atomBankFound = true

                    userBankNamesList.add(jobj.getString("bankName"))
                    userBankBranchNameList.add(jobj.getString("bankAddres"))
                    userBankAccountNumberList.add(jobj.getString("bankAccountNo"))
                }


            }
        }

        placeOrderActivity = this
        settingViewModel = ViewModelProviders.of(this)[SettingViewModel::class.java]

        mixpanel = AppConfig.getMixpanel(this)
        val props = JSONObject()
        props.put("ClientId", MyPref.getValueFromSharedPrefrence(this, "userid"))
        mixpanel.track("Place Order Opened", props)

        headerPrice.bringToFront()
        supportActionBar?.hide()
        stopLossParentBox2New.setVisibility(View.GONE)
        uiModeManager = getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        Log.e("NightMode", uiModeManager.getCurrentModeType().toString())
        if (uiModeManager.getNightMode() == UiModeManager.MODE_NIGHT_YES) {
            Log.e("NightMode", "Yes")
            slideArrowImage1.setImageResource(R.drawable.light_arrow_one)
            slideArrowImage2.setImageResource(R.drawable.light_arrow_two)
            marketCheckBox.setButtonDrawable(R.drawable.uncheck_market_price)
            fundRequiredBox.setBackgroundResource(R.drawable.place_order_amout)
        } else {
            slideArrowImage1.setImageResource(R.drawable.dark_arrow_one)
            slideArrowImage2.setImageResource(R.drawable.dark_arrow_two)
            Log.e("NightMode", "No")
            marketCheckBox.setButtonDrawable(R.drawable.uncheck_market_price)
            fundRequiredBox.setBackgroundResource(R.drawable.place_order_amount_dark)
        }

        // Any OrderType other than "S" opens the screen on the buy side.
        OrderType = intent.getStringExtra("OrderType")
        splashActivityViewModel = ViewModelProviders.of(this)[SplashActivityViewModel::class.java]
        placeOrderViewModel = ViewModelProviders.of(this)[PlaceOrderViewModel::class.java]
        utilViewModel = ViewModelProviders.of(this)[UtilViewModel::class.java]
        loginViewModel = ViewModelProviders.of(this)[LoginActivityViewModelNew::class.java]
        questionActivityViewModel = ViewModelProviders.of(this)[QuestionActivityViewModel::class.java]
        userProfileViewModel = ViewModelProviders.of(this)[UserProfileViewModel::class.java]
        tradingSettingViewModel = ViewModelProviders.of(this)[TradingSettingViewModel::class.java]

        if(OrderType.equals("S")){
            buyButton.setBackgroundResource(R.drawable.net_rounded)
            buyButton.setTextColor(Color.parseColor("#A2A2A2"))

            sellButton.setBackgroundResource(R.drawable.sell_gradient)
            sellButton.setTextColor(Color.parseColor("#FFFFFF"))
            isBuy = false
            reflectDesignOnBuySell()

        }else{
            buyButton.setBackgroundResource(R.drawable.buy_gradient)
            buyButton.setTextColor(Color.parseColor("#FFFFFF"))
            sellButton.setBackgroundResource(R.drawable.net_rounded)
            sellButton.setTextColor(Color.parseColor("#A2A2A2"))
            Log.e("isChecked", "true")
            isBuy = true
            reflectDesignOnBuySell()

        }

        setupAddStopLossSection()
        // Switching side recolors everything and re-applies the current validity, so its
        // highlighted button takes the new side's color.
        buyButton.setOnClickListener {
            buyButton.setBackgroundResource(R.drawable.buy_gradient)
            buyButton.setTextColor(Color.parseColor("#FFFFFF"))

            sellButton.setBackgroundResource(R.drawable.net_rounded)
            sellButton.setTextColor(Color.parseColor("#A2A2A2"))
            Log.e("isChecked", "true")
            setBuy(true)
            reflectDesignOnBuySell()
            setupAddStopLossSection()
            Log.e("retentionType", getRetentionType().toString())
            if (getRetentionType().equals("DAY")) {
                setRetentionType("DAY")
                if (isBuy()) {
                    dayButtonValidity.setBackgroundResource(R.drawable.rounded_select)
                } else {
                    dayButtonValidity.setBackgroundResource(R.drawable.rounded_select_sell)
                }
                dayButtonValidity.setTextColor(Color.parseColor("#ffffff"))
                iocButtonValidity.setTextColor(resources.getColor(R.color.hintColor))
                iocButtonValidity.setBackgroundResource(R.drawable.rounded_corner)
            } else {
                setRetentionType("IOC")
                if (isBuy()) {
                    iocButtonValidity.setBackgroundResource(R.drawable.rounded_select)
                } else {
                    iocButtonValidity.setBackgroundResource(R.drawable.rounded_select_sell)
                }
                iocButtonValidity.setTextColor(Color.parseColor("#ffffff"))
                dayButtonValidity.setTextColor(resources.getColor(R.color.hintColor))
                dayButtonValidity.setBackgroundResource(R.drawable.rounded_corner)
            }
        }

        helpPlaceOrder.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var intent = Intent(this@PlaceOrderActivityTwoNew, placeorder_faq::class.java)
                startActivity(intent)

            }


        })
        sellButton.setOnClickListener {
            buyButton.setBackgroundResource(R.drawable.net_rounded)
            buyButton.setTextColor(Color.parseColor("#A2A2A2"))

            sellButton.setBackgroundResource(R.drawable.sell_gradient)
            sellButton.setTextColor(Color.parseColor("#FFFFFF"))
            setBuy(false)
            reflectDesignOnBuySell()
            setupAddStopLossSection()
            Log.e("retentionType", getRetentionType().toString())
            if (getRetentionType().equals("DAY")) {
                setRetentionType("DAY")
                if (isBuy()) {
                    dayButtonValidity.setBackgroundResource(R.drawable.rounded_select)
                } else {
                    dayButtonValidity.setBackgroundResource(R.drawable.rounded_select_sell)
                }
                dayButtonValidity.setTextColor(Color.parseColor("#ffffff"))
                iocButtonValidity.setTextColor(resources.getColor(R.color.hintColor))
                iocButtonValidity.setBackgroundResource(R.drawable.rounded_corner)
            } else {
                setRetentionType("IOC")
                if (isBuy()) {
                    iocButtonValidity.setBackgroundResource(R.drawable.rounded_select)
                } else {
                    iocButtonValidity.setBackgroundResource(R.drawable.rounded_select_sell)
                }
                iocButtonValidity.setTextColor(Color.parseColor("#ffffff"))
                dayButtonValidity.setTextColor(resources.getColor(R.color.hintColor))
                dayButtonValidity.setBackgroundResource(R.drawable.rounded_corner)
            }
        }

        // The validity and disclosed-quantity boxes are shown and hidden together, and the arrow
        // icon follows them.
        advanceBoxHeadingNew.setOnClickListener {
            if (validityTopbox.getVisibility() === View.VISIBLE) {
                validityTopbox.setVisibility(View.GONE)
                disclosedQuantityBox2New.setVisibility(View.GONE)
                stopLossArrowImageAdvance.setImageResource(R.drawable.ic_down_arrow)
            } else {
                validityTopbox.setVisibility(View.VISIBLE)
                disclosedQuantityBox2New.setVisibility(View.VISIBLE)
                stopLossArrowImageAdvance.setImageResource(R.drawable.ic_up_arrow)
            }
        }

        clearDataAdvance.setOnClickListener { }

        retentionType = "DAY"
        // A missing exchange defaults to NSE and a missing symbol to SBI. Missing numeric extras
        // default to "0".
        exchange = if (intent.getStringExtra("exchange") == null) {
            "NSE"
        } else {
            intent.getStringExtra("exchange")
        }
        // Commodity exchanges hide the required-amount box.
        if (exchange.equals("MCX") || exchange.equals("NCDEX")) {
            hideRequiredAmount()
        }
        // Currency exchanges allow 4 decimals on stop-loss and target, while the others use
        // addDecimalLimiter's default.
        if (exchange.equals("CDS") || exchange.equals("BCD")) {
            addDecimalLimiter(edt_stoplossNew, 4)
            addDecimalLimiter(edt_TargetNew, 4)
        } else {
            addDecimalLimiter(edt_stoplossNew)
            addDecimalLimiter(edt_TargetNew)
        }

        symbol = if (intent.getStringExtra("symbol") == null) {
            "SBI"
        } else {
            intent.getStringExtra("symbol")
        }

        uid = intent.getStringExtra("uid")
        token = intent.getStringExtra("token")
        trade_symbol = intent.getStringExtra("trade_symbol")
        trade_symbol_placeorder = intent.getStringExtra("trade_symbol_placeorder")
        exchSeg = intent.getStringExtra("exchSeg")
        high = if (intent.getStringExtra("high") == null) {
            "0"
        } else {
            intent.getStringExtra("high")
        }
        low = if (intent.getStringExtra("low") == null) {
            "0"
        } else {
            intent.getStringExtra("low")
        }
        perchange = if (intent.getStringExtra("perchange") == null) {
            "0"
        } else {
            intent.getStringExtra("perchange")
        }

        TickSize = if (intent.getStringExtra("TickSize") == null) {
            "0"
        } else {
            intent.getStringExtra("TickSize")
        }

        DecimalPrecision = if (intent.getStringExtra("DecimalPrecision") == null) {
            "0"
        } else {
            intent.getStringExtra("DecimalPrecision")
        }
        Multiplier = if (intent.getStringExtra("Multiplier") == null) {
            "0"
        } else {
            intent.getStringExtra("Multiplier")
        }

        var marketStatuParams = JSONObject()
        marketStatuParams.put("Exchange", exchange)
        marketStatuParams.put("Symbol", token)
        marketStatuParams.put(
            "uid",
            MyPref.getValueFromSharedPrefrence(this, "userid")
        )
        // This is requested with the screen's own exchange and token. onStart repeats the call for
        // CDS with the account id.
        showMarketPicture(this, marketStatuParams)

        // The divider is built from the multiplier and the decimal precision. Both arrive as
        // strings and default to "0" when their extra is missing.
        var deviderValue = setUpZeros(Multiplier, DecimalPrecision);
        android.util.Log.e("DeviderValue", deviderValue)

        // This is the tick size in price units, stored as the string form of a Float. With
        // TickSize "5" and a divider of "100" it is "0.05". Every tick-multiple check and
        // "multiple of" message uses this value.
        DecimalTickSize = (TickSize.toFloat() / deviderValue.toFloat()).toString()

        // The label must keep its "X " prefix. The trailing calculations strip exactly that prefix
        // and parse the rest as the tick size.
        txt_trailingValueMultiply.setText("X $TickSize")
        txt_trailingValue.setText("1")

        // This is the number of ticks in one price unit, used as the default trailing step:
        // TickSize 0.05 gives 20. Because this is Float division, a TickSize of 0 gives Infinity
        // instead of throwing.
        var trailingValue = 1 / TickSize.toFloat()

        company_name = intent.getStringExtra("company_name")
        company_sub_name = intent.getStringExtra("company_sub_name")
        last_trade_price = if (intent.getStringExtra("last_trade_price") == null) {
            "0"
        } else {
            intent.getStringExtra("last_trade_price")
        }

        PreClose = if (intent.getStringExtra("PreClose") == null) {
            "0"
        } else {
            intent.getStringExtra("PreClose")
        }

        // An "NA" last traded price appears as 0 in the trigger field.
        if (last_trade_price.equals("NA")) {
            edt_TriggerPriceNew.setText("0")
        } else {
            edt_TriggerPriceNew.setText(last_trade_price)
        }
        Log.e("last_trade_price", last_trade_price.toString())
        if (isSessionExpired) {
            reLogin()
        }

        companyNameHeading2New.setText(company_name)
        companyNameSubHeading2New.setText(company_sub_name)
        companyNameHeadingExchange2New.setText(exchange)
        // From here on an "NA" LTP is treated as 0, so the price field and the heading do not show
        // "NA".
        if (last_trade_price.equals("NA")) {
            last_trade_price = "0"
        }
        repees2New.setText(last_trade_price)
        ed_PriceEditTextNew.setText(last_trade_price)
        Log.e("last_trade_price", last_trade_price)

        if (high.equals("NA")) {
            high = "0.0"
        }
        if (PreClose.equals("NA")) {
            low = "0.0"
        }
        // The change line is colored by comparing the LTP with the previous close. A "+" is added
        // only when the price is up, because a negative difference already formats with its own
        // minus sign. An LTP of 105.5 against a close of 100, with perchange 1.2, gives "+5.50 (
        // +1.2% )". Any parse failure blanks the line.
        if (last_trade_price.length > 0 && PreClose.length > 0) {
            var symbol = "";

            try {
                if (last_trade_price.toFloat() > PreClose.toFloat()) {
                    symbol = "+";
                    upAndDown2New.setTextColor(Color.parseColor("#21CE99"))
                    verticalLine.setBackgroundColor(Color.parseColor("#21CE99"))
                } else if (last_trade_price.toFloat() == PreClose.toFloat()) {
                    symbol = "";
                    upAndDown2New.setTextColor(resources.getColor(R.color.topBarTextColor))
                    verticalLine.setBackgroundColor(Color.parseColor("#21CE99"))

                } else {
                    symbol = "";
                    upAndDown2New.setTextColor(Color.parseColor("#EF534E"))
                    verticalLine.setBackgroundColor(Color.parseColor("#EF534E"))
                }

                var perChanges = perchange;

                var relativeChange =
                    String.format(
                        "%.2f",
                        last_trade_price.toDouble() - PreClose.toFloat()
                    )


                if (perChanges.equals("NA")) {
                    perChanges = "0.0";
                }
                upAndDown2New.setText(
                    "$symbol$relativeChange" + " ( $symbol" + perChanges + "% )"
                )
            } catch (e: Exception) {
                upAndDown2New.setText("")
            }
        }


        // This is ignored in read-only mode. The selection flags are set before the UI and margin
        // updates because those updates read them.
        intradayNew.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtils.isPlaceOrderReadOnly == false) {
                    setTopRowSelected("Intraday")
                    setIntradayButtonSelected(true)
                    setDeliverySelected(false)
                    updateBottomUI()
                    updateButtonSelection()
                    checkMargins()
                    checkMargins()
                }
            }

        })

        val scrollPlaceOrder = findViewById<View>(R.id.scrollViewPlaceOrder) as ScrollView
        scrollPlaceOrder.viewTreeObserver.addOnScrollChangedListener {

            if (strickyAnimationEnable) {
                if (findViewById<StickyScrollView>(R.id.sticky_scroll_item).isHeaderSticky) {
                    stickyLineBalance.setVisibility(View.VISIBLE)
                    // header is sticky
                    Log.e("Scrolling", "Header Sticky")
                    // topLayout2 fades in only when it was not already visible. This stops
                    // repeated scroll events from restarting the animation while the header stays
                    // sticky.
                    if (topLayout2.getVisibility() != View.VISIBLE) {
                        YoYo.with(Techniques.FadeIn)
                            .duration(300)
                            .repeat(0)
                            .playOn(findViewById<LinearLayout>(R.id.topLayout2))
                    }
                    topLayout2.setVisibility(View.VISIBLE)
                    addFundBoxTop.setVisibility(View.GONE)
                    headerPrice.setVisibility(View.GONE)

                } else {
                    // header is not sticky
                    findViewById<LinearLayout>(R.id.companyDetailBox).setBackgroundResource(R.drawable.center_background)
                    stickyLineBalance.setVisibility(View.GONE)


                    addFundBoxTop.setVisibility(View.VISIBLE)
                    headerPrice.setVisibility(View.VISIBLE)
                    topLayout2.setVisibility(View.GONE)
                    Log.e("Scrolling", "Header Not  Sticky")
                }
            }
        }


        deliveryNew.setOnClickListener {
            if (!AppUtils.isPlaceOrderReadOnly) {
                setTopRowSelected("Delivery")
                setIntradayButtonSelected(false)
                setDeliverySelected(true)
                updateBottomUI()
                updateButtonSelection()
                checkMargins()
            }
        }
        headerPrice.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // This toggles the header panel: a half-open ("Middle") or open panel closes, and
                // any other state opens.
                if (headerPrice.getOpenStatus().toString()
                        .equals("Middle") || headerPrice.getOpenStatus().toString().equals("Open")
                ) {
                    headerPrice.close(true)
                } else {
                    headerPrice.open(true)
                }
            }
        })

        regularNew.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                setRegularSelected(true)
                setSLSelected(false)
                updateBottomUI()
                updateButtonSelection()
                checkMargins()
            }

        })

        slNew.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                setRegularSelected(false)
                setSLSelected(true)
                updateButtonSelection()
                checkMargins()
                updateBottomUI()
            }
        })



        dayNew.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                setRetentionType("DAY")
                if (isBuy()) {
                    dayNew.setBackgroundResource(R.drawable.rounded_select)

                } else {
                    dayNew.setBackgroundResource(R.drawable.rounded_select_sell)
                }
                dayNew.setTextColor(Color.parseColor("#ffffff"))
                iocNew.setTextColor(resources.getColor(R.color.hintColor))
                iocNew.setBackgroundResource(R.drawable.rounded_corner)

            }
        })

        iocNew.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                setRetentionType("IOC")
                if (isBuy()) {
                    iocNew.setBackgroundResource(R.drawable.rounded_select)

                } else {
                    iocNew.setBackgroundResource(R.drawable.rounded_select_sell)

                }
                iocNew.setTextColor(Color.parseColor("#ffffff"))
                dayNew.setTextColor(resources.getColor(R.color.hintColor))
                dayNew.setBackgroundResource(R.drawable.rounded_corner)

            }
        })

        // If the trailing box is already checked, its side-colored drawable is applied again after
        // 200 ms.
        val handler = Handler()
        handler.postDelayed(object : Runnable {
            override fun run() {
                if (trailingCheckBox.isChecked()) {
                    if (isBuy()) {
                        trailingCheckBox.setButtonDrawable(R.drawable.buy_checked)

                    } else {
                        trailingCheckBox.setButtonDrawable(R.drawable.sell_checked)

                    }
                }
            }
        }, 200)

        trailingCheckBox.setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(
                compoundButton: CompoundButton?,
                isChecked: Boolean
            ) {
                // This prefills the trailing field with trailingValue rounded to a whole number.
                // With TickSize 0.05 the field shows "20", which the trailing watcher turns into
                // 20 × 0.05 = 1.00. With TickSize 5 the value is 0.2, which rounds to "0".
                if (isChecked) {
                    edt_traillingstoplossNew.setText(
                        String.format(
                            "%.0f",
                            trailingValue
                        )
                    )
                    if (isBuy()) {
                        trailingCheckBox.setButtonDrawable(R.drawable.buy_checked)

                    } else {
                        trailingCheckBox.setButtonDrawable(R.drawable.sell_checked)

                    }
                    trailingValueBox.setVisibility(View.VISIBLE)
                    trailingValueBox2.setVisibility(View.VISIBLE)

                } else {
                    // Unchecking clears the field. The boxes are made INVISIBLE rather than GONE,
                    // so the layout keeps their space.
                    edt_traillingstoplossNew.setText("")
                    trailingValueBox.setVisibility(View.INVISIBLE)
                    trailingValueBox2.setVisibility(View.INVISIBLE)

                    if (uiModeManager.getNightMode() == UiModeManager.MODE_NIGHT_YES) {
                        Log.e("NightMode", "Yes")
                        trailingCheckBox.setButtonDrawable(R.drawable.unchecked)
                    } else {
                        Log.e("NightMode", "No")
                        trailingCheckBox.setButtonDrawable(R.drawable.unchecked_day)

                    }
                }
            }
        })


        iocCheckBox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(p0: CompoundButton?, isChecked: Boolean) {
                // Checked means IOC and unchecked means DAY.
                if (isChecked) {
                    setRetentionType("IOC")
                    if (isBuy()) {
                        iocCheckBox.setButtonDrawable(R.drawable.buy_checked)

                    } else {
                        iocCheckBox.setButtonDrawable(R.drawable.sell_checked)

                    }
                } else {
                    setRetentionType("DAY")
                    if (uiModeManager.getNightMode() == UiModeManager.MODE_NIGHT_YES) {
                        Log.e("NightMode", "Yes")
                        iocCheckBox.setButtonDrawable(R.drawable.uncheck_ioc)
                    } else {
                        Log.e("NightMode", "No")
                        iocCheckBox.setButtonDrawable(R.drawable.uncheck_ioc)
                    }
                }
            }
        })
        // Validity starts as DAY, highlighted in the side's color.
        retentionType = "DAY"
        if (isBuy) {
            dayButtonValidity.setBackgroundResource(R.drawable.rounded_select)
        } else {
            dayButtonValidity.setBackgroundResource(R.drawable.rounded_select_sell)
        }
        dayButtonValidity.setTextColor(Color.parseColor("#ffffff"))

        iocButtonValidity.setTextColor(resources.getColor(R.color.hintColor))
        iocButtonValidity.setBackgroundResource(R.drawable.rounded_corner)

        dayButtonValidity.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                setRetentionType("DAY")
                if (isBuy()) {
                    dayButtonValidity.setBackgroundResource(R.drawable.rounded_select)
                } else {
                    dayButtonValidity.setBackgroundResource(R.drawable.rounded_select_sell)
                }
                dayButtonValidity.setTextColor(Color.parseColor("#ffffff"))
                iocButtonValidity.setTextColor(resources.getColor(R.color.hintColor))
                iocButtonValidity.setBackgroundResource(R.drawable.rounded_corner)

            }
        })

        iocButtonValidity.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                setRetentionType("IOC")
                if (isBuy()) {
                    iocButtonValidity.setBackgroundResource(R.drawable.rounded_select)

                } else {
                    iocButtonValidity.setBackgroundResource(R.drawable.rounded_select_sell)

                }
                iocButtonValidity.setTextColor(Color.parseColor("#ffffff"))
                dayButtonValidity.setTextColor(resources.getColor(R.color.hintColor))
                dayButtonValidity.setBackgroundResource(R.drawable.rounded_corner)

            }
        })

        marketCheckBox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(p0: CompoundButton?, isChecked: Boolean) {
                // Market mode hides the price box, sets the price to "0" and disables the field.
                // Leaving market mode restores the research price range start for research orders,
                // or the LTP otherwise. Margins are recomputed in both cases.
                if (isChecked) {
                    if (isBuy()) {
                        marketCheckBox.setButtonDrawable(R.drawable.buy_checked)
                    } else {
                        marketCheckBox.setButtonDrawable(R.drawable.sell_checked)
                    }
                    priceBox2New.setVisibility(View.GONE)
                    priceBox2New2.setVisibility(View.VISIBLE)
                    ed_PriceEditTextNew.setText("0")
                    ed_PriceEditTextNew.setEnabled(false)
                    setMarketSelected(true)

                } else {
                    if (AppUtils.extraCallType.equals("RESEARCH ORDER")) {
                        ed_PriceEditTextNew.setText(getPriceRangeFrom())
                    } else {
                        ed_PriceEditTextNew.setText(getLast_trade_price())
                    }

                    ed_PriceEditTextNew.setError(null);
                    var uiModeManager =
                        getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
                    Log.e("NightMode", uiModeManager.getCurrentModeType().toString())
                    if (uiModeManager.getNightMode() == UiModeManager.MODE_NIGHT_YES) {
                        Log.e("NightMode", "Yes")
                        marketCheckBox.setButtonDrawable(R.drawable.uncheck_market_price)
                    } else {
                        Log.e("NightMode", "No")
                        marketCheckBox.setButtonDrawable(R.drawable.uncheck_market_price)
                    }
                    priceBox2New.setVisibility(View.VISIBLE)
                    priceBox2New2.setVisibility(View.INVISIBLE)

                    ed_PriceEditTextNew.setEnabled(true)
                    setMarketSelected(false)
                }
                updateBottomUI()
                updateButtonSelection()
                checkMargins()
            }

        })

        stopLossParentBoxHeadingNew.setOnClickListener {
            if (stopLossParentBox2New.getVisibility() == View.VISIBLE) {
                stopLossParentBox2New.setVisibility(View.GONE)
            } else {
                stopLossParentBox2New.setVisibility(View.VISIBLE)
            }
        }

        // This clears both offsets and their price labels. The watchers then treat the fields as
        // empty.
        clearData.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                edt_stoplossNew.setText("")
                txt_stopLoss.setText("")

                edt_TargetNew.setText("")
                txt_TargetNew.setText("")

            }
        })


        // Margins are recomputed when a field loses focus, in addition to the checks some text
        // watchers run.
        edt_QtyNew?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) checkMargins()
        }
        ed_PriceEditTextNew?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) checkMargins()
        }
        edt_stoplossNew?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) checkMargins()
        }
        edt_TargetNew?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) checkMargins()
        }


        edt_traillingstoplossNew?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // An empty field shows 0 instead of being parsed. Otherwise the label is ticks ×
                // tick size, reading the tick size back from the "X <tick>" label, so 20 ticks at
                // 0.05 shows 1.00.
                if (p0.toString().length == 0) {
                    txt_trailingValue.setText("0")
                } else {

                    txt_trailingValue.setText(
                        String.format(
                            "%.2f",
                            edt_traillingstoplossNew.getText().toString().toFloat() * txt_trailingValueMultiply.getText()
                                .toString().replace("X ", "").toFloat()
                        )
                    )
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        })

        edt_DisclosedQuantityNew?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // This flags a disclosed quantity above the order quantity. Both fields are parsed
                // as Int. An empty quantity, or a value that does not parse, lands in the catch
                // and is only logged.
                if (p0.toString().length != 0) {
                    try {

                        if (edt_DisclosedQuantityNew.text.toString().toInt() > edt_QtyNew.text.toString().toInt()
                        ) {
                            edt_DisclosedQuantityNew.setError("Disclosed quantity should be less than or equals to ${edt_QtyNew.text.toString()}");
                            placeOrderButtonNew.setBackgroundColor(resources.getColor(R.color.hintColor))
                            placeOrderButtonNew.setEnabled(false)

                        } else if (isInsufficientFunds) {
                            placeOrderButtonNew.setEnabled(false)
                            placeOrderButtonNew.setBackgroundColor(resources.getColor(R.color.hintColor))
                        } else {
                            placeOrderButtonNew.setEnabled(true)
                            if (isBuy()) {
                                placeOrderButtonNew.setBackgroundColor(resources.getColor(R.color.lightColor))
                            } else {
                                placeOrderButtonNew.setBackgroundColor(resources.getColor(R.color.sell_color))
                            }

                        }
                        if (exchSeg.equals("nse_cm") || exchSeg.equals("bse_cm")) {
                        } else {
                            // This label is for lot-based segments and shows disclosed lots × lot
                            // size, for example "Disclosed quantity 2X50= 100.0".
                            txt_DisclosedQuantityValue.setText("Disclosed quantity ${edt_DisclosedQuantityNew.getText().toString()}X${getLotSize().toString()}= ${edt_DisclosedQuantityNew.getText().toString().toDouble() * getLotSize()}")

                        }

                    } catch (Exception: Exception) {
                        Log.e("DiscException", Exception.message)
                    }
                }

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

        edt_QtyNew?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {

                // Holdings can be sold only up to the prefilled quantity. With preFilledQty 100,
                // entering 120 disables the button and shows an error. An empty field also
                // disables it.
                if(AppUtils.extraCallType.equals("HOLDING")){
                    if (p0.toString().length == 0) {
                        edt_QtyNew.setError("Quantity cannot be blank")
                        placeOrderButtonNew.setBackgroundColor(resources.getColor(R.color.hintColor))
                        placeOrderButtonNew.setEnabled(false)
                    } else if(p0.toString().toInt() > AppUtils.preFilledQty.toInt()){
                        placeOrderButtonNew.setBackgroundColor(resources.getColor(R.color.hintColor))
                        placeOrderButtonNew.setEnabled(false)
                        edt_QtyNew.setError("Quantity should be less than or equal to ${AppUtils.preFilledQty}")
                    }else if (isInsufficientFunds) {
                        placeOrderButtonNew.setEnabled(false)
                        placeOrderButtonNew.setBackgroundColor(resources.getColor(R.color.hintColor))
                    } else {
                        placeOrderButtonNew.setEnabled(true)
                        if (isBuy()) {
                            placeOrderButtonNew.setBackgroundColor(resources.getColor(R.color.lightColor))
                        } else {
                            placeOrderButtonNew.setBackgroundColor(resources.getColor(R.color.sell_color))
                        }
                        // Units shown = lots × lot size, so 3 lots of 50 show 150.
                        lots_QtyNew.setText((getLotSize() * edt_QtyNew.getText().toString()
                            .toInt()).toString())
                        checkMargins()
                    }

                }else {

                    if (exchange.equals("nse_cm") || exchange.equals("bse_cm")) {
                        lots_QtyNew.setText("")
                    } else {
                        if (edt_QtyNew.getText().length > 0) {
                            lots_QtyNew.setText((getLotSize() * edt_QtyNew.getText().toString()
                                .toInt()).toString())
                        }
                    }
                    // Outside holdings, the button state here depends only on the funds flag.
                    // Margins are recomputed in both cases.
                    if (isInsufficientFunds) {
                        placeOrderButtonNew.setEnabled(false)
                        placeOrderButtonNew.setBackgroundColor(resources.getColor(R.color.hintColor))
                        checkMargins()
                    } else {
                        placeOrderButtonNew.setEnabled(true)
                        if (isBuy()) {
                            placeOrderButtonNew.setBackgroundColor(resources.getColor(R.color.lightColor))
                        } else {
                            placeOrderButtonNew.setBackgroundColor(resources.getColor(R.color.sell_color))
                        }
                        checkMargins()
                    }
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        })

        edt_TriggerPriceNew?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(triggerPrice: Editable?) {


                // An empty trigger field leaves the earlier error and button state as they were.
                if (triggerPrice.toString().length > 0) {

                    if (triggerPrice.toString().length == 1 && triggerPrice.toString().equals(".")) {
                        if (triggerPrice.toString().equals(".")) {
                            edt_TriggerPriceNew.setText("0.")
                            edt_TriggerPriceNew.setSelection(2)

                        }
                        enablePlaceOrderButton();

                    } else if (triggerPrice.toString().toDouble() < getPriceMinValue() || triggerPrice.toString()
                            .toDouble() > getPriceMaxValue()
                    ) {
                        // An out-of-range trigger price is flagged only for SL orders, and only
                        // when a range is known, meaning at least one bound is not 0.0. For a
                        // regular order, an out-of-range trigger keeps whatever error and button
                        // state it already had.
                        if (isSLSelected()) {
                            if (!getPriceMinValue().toString().equals("0.0") || !getPriceMaxValue().toString().equals("0.0")) {
                                edt_TriggerPriceNew.setError("Enter trigger price between range ${getPriceMinValue()} - ${getPriceMaxValue()}");
                                disablePlaceOrderButton()
                            }

                        }
                    } else {

                        // This is used only in the log line below. The decision comes from the
                        // integer remainder test that follows.
                        var modValue =
                            convertValueToInt(
                                edt_TriggerPriceNew.getText().toString(),
                                getDecimalPrecision()
                            ).toDouble() % convertValueToInt(
                                getDecimalTickSize(),
                                getDecimalPrecision()
                            );
                        Log.e(
                            "AfterMultiply",
                            "${edt_TriggerPriceNew.getText().toString()}::::::${
                                convertValueToInt(
                                    edt_TriggerPriceNew.getText().toString(),
                                    getDecimalPrecision()
                                ).toString()
                            }/${
                                convertValueToInt(
                                    getDecimalTickSize(),
                                    getDecimalPrecision()
                                ).toString()
                            }=$modValue"
                        )
                        // The remainder test works on the integers that convertValueToInt returns
                        // for both the value and the tick, using the same precision. This means an
                        // exact result does not depend on floating-point remainders. If both were
                        // scaled by 100, 101.25 on a 0.05 tick gives 10125 % 5 == 0 and passes,
                        // while 101.23 gives 10123 % 5 == 3 and is rejected.
                        if (convertValueToInt(
                                (edt_TriggerPriceNew?.getText()).toString(),
                                getDecimalPrecision()
                            ) % convertValueToInt(
                                getDecimalTickSize(),
                                getDecimalPrecision()
                            ) == 0
                        ) {
                            edt_TriggerPriceNew.setError(null)
                            enablePlaceOrderButton();
                            checkMargins();
                            Log.e("StopLossChangedValue", triggerPrice.toString());
                            updateBottomUI()
                        } else {
                            disablePlaceOrderButton()
                            edt_TriggerPriceNew.setError("Trigger price should be multiple of ${getDecimalTickSize()}");
                        }

                    }
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        })


        edt_stoplossNew?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(stopLossValue: Editable?) {
                Log.e("StopLossChangedValue", stopLossValue.toString())
                // An empty field or "0" means no stop-loss. The button is re-enabled without any
                // range or tick check.
                if (stopLossValue.toString().length == 0 || stopLossValue.toString()
                        .trim().equals("0")
                ) {
                    checkMargins()
                    txt_stopLoss.setText("0")
                    trailingStopLossView.setVisibility(View.GONE)

                    if (edt_TargetNew.text.toString().length == 0) {
                        clearData.setVisibility(View.GONE)
                    }
                    enablePlaceOrderButton();
                } else {
                    if (stopLossValue.toString().length == 1 && stopLossValue.toString()
                            .equals(".")
                    ) {
                        if (stopLossValue.toString().equals(".")) {
                            edt_stoplossNew.setText("0.");
                            edt_stoplossNew.setSelection(2)

                        }
                        enablePlaceOrderButton();

                    } else {
                        try {
                            clearData.setVisibility(View.VISIBLE)

                            // When getTo() equals getFrom() there is no range to enforce, so only
                            // the tick rule applies. Otherwise the value must lie within getFrom()
                            // to getTo(), both inclusive, before the tick rule is checked. The
                            // error text shows both bounds to two decimals.
                            if (getTo().equals(getFrom())) {
                                var modValue =
                                    convertValueToInt(
                                        edt_stoplossNew.getText().toString(),
                                        getDecimalPrecision()
                                    ).toDouble() % convertValueToInt(
                                        getDecimalTickSize(),
                                        getDecimalPrecision()
                                    );
                                Log.e(
                                    "AfterMultiply",
                                    "${edt_stoplossNew.getText().toString()}::::::${
                                        convertValueToInt(
                                            edt_stoplossNew.getText().toString(),
                                            getDecimalPrecision()
                                        ).toString()
                                    }/${
                                        convertValueToInt(
                                            getDecimalTickSize(),
                                            getDecimalPrecision()
                                        ).toString()
                                    }=${modValue.toString()}"
                                )
                                if (convertValueToInt(
                                        (edt_stoplossNew?.getText()).toString(),
                                        getDecimalPrecision()
                                    ) % convertValueToInt(
                                        getDecimalTickSize(),
                                        getDecimalPrecision()
                                    ) == 0
                                ) {
                                    edt_stoplossNew.setError(null)
                                    enablePlaceOrderButton();
                                    setupStoplossValue();
                                    checkMargins();

                                } else {
                                    disablePlaceOrderButton()
                                    edt_stoplossNew.setError("Stoploss should be multiple of ${getDecimalTickSize()}");
                                }
                            } else {
                                if (edt_stoplossNew.getText().toString()
                                        .toFloat() > getTo() || edt_stoplossNew.getText()
                                        .toString().toFloat() < getFrom()
                                ) {
                                    if (!getTo().equals(getFrom())) {
                                        disablePlaceOrderButton()
                                        edt_stoplossNew.setError("Enter value between ${
                                            String.format(
                                                "%.2f",
                                                getFrom()
                                            )
                                        }-${String.format("%.2f", getTo())}");
                                    }

                                } else {
                                    var modValue =
                                        convertValueToInt(
                                            edt_stoplossNew.getText().toString(),
                                            getDecimalPrecision()
                                        ).toDouble() % convertValueToInt(
                                            getDecimalTickSize(),
                                            getDecimalPrecision()
                                        );
                                    Log.e(
                                        "AfterMultiply",
                                        "${edt_stoplossNew.getText().toString()}::::::${
                                            convertValueToInt(
                                                edt_stoplossNew.getText().toString(),
                                                getDecimalPrecision()
                                            ).toString()
                                        }/${
                                            convertValueToInt(
                                                getDecimalTickSize(),
                                                getDecimalPrecision()
                                            ).toString()
                                        }=${modValue.toString()}"
                                    )
                                    if (convertValueToInt(
                                            (edt_stoplossNew?.getText()).toString(),
                                            getDecimalPrecision()
                                        ) % convertValueToInt(
                                            getDecimalTickSize(),
                                            getDecimalPrecision()
                                        ) == 0
                                    ) {
                                        enablePlaceOrderButton();
                                        edt_stoplossNew.setError(null)

                                        setupStoplossValue();
                                        checkMargins();
                                    } else {
                                        disablePlaceOrderButton()
                                        edt_stoplossNew.setError("Stoploss should be multiple of ${getDecimalTickSize()}");
                                    }
                                }
                            }
                        } catch (e: NumberFormatException) {
                            // A value that cannot be parsed is shown to the user as a toast with
                            // the exception message, and is also logged.
                            Toast.makeText(this@PlaceOrderActivityTwoNew, e.message, Toast.LENGTH_LONG).show()
                            Log.e("Number Format Exception", e.message)


                        }
                    }
                }
            }

            override fun beforeTextChanged(
                stopLossValue: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                p0: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {

            }
        })

        edt_TargetNew?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(stopLossValue: Editable?) {
                Log.e("TargetChangedValue", stopLossValue.toString())
                // An empty field or "0" means no target: the label reads 0 and the trailing view
                // is hidden. The clear link is hidden only when the stop-loss field is empty as
                // well.
                if (stopLossValue.toString().length == 0 || stopLossValue.toString()
                        .trim().equals("0")
                ) {
                    checkMargins()
                    txt_TargetNew.setText("0")
                    trailingStopLossView.setVisibility(View.GONE)

                    if (edt_stoplossNew.text.toString().length == 0) {
                        clearData.setVisibility(View.GONE)
                    }
                } else {
                    // This is the same lone-dot rewrite as on the other price fields, and the
                    // watcher runs again with "0.".
                    if (stopLossValue.toString().length == 1 && stopLossValue.toString()
                            .equals(".")
                    ) {
                        if (stopLossValue.toString().equals(".")) {
                            edt_TargetNew.setText("0.")
                            edt_TargetNew.setSelection(2)

                        }
                    } else {
                        try {
                            clearData.setVisibility(View.VISIBLE)


                            // This turns the offset typed in the target field into an absolute
                            // target price. For SL orders in market mode the base is the trigger
                            // price. For any non-market order it is the limit price, and for
                            // regular market orders it is the last traded price. A buy adds the
                            // offset and a sell subtracts it, so base 100 with offset 5 gives
                            // 105.00 for a buy and 95.00 for a sell.
                            if (getTTransType().equals("B")) {
                                if (isSLSelected()) {
                                    if (isMarketSelected()) {
                                        txt_TargetNew.setText(
                                            "" + String.format(
                                                "%.2f",
                                                edt_TriggerPriceNew.getText().toString()
                                                    .toFloat() + edt_TargetNew.getText().toString()
                                                    .toFloat()
                                            )
                                        )
                                    } else {
                                        txt_TargetNew.setText(
                                            "" + String.format(
                                                "%.2f",
                                                ed_PriceEditTextNew.getText().toString()
                                                    .toFloat() + edt_TargetNew.getText().toString()
                                                    .toFloat()
                                            )
                                        )
                                    }
                                } else {
                                    if (isMarketSelected()) {
                                        txt_TargetNew.setText(
                                            "" + String.format(
                                                "%.2f",
                                                (getLast_trade_price().toFloat()) + edt_TargetNew.getText()
                                                    .toString()
                                                    .toFloat()
                                            )
                                        )
                                    } else {
                                        txt_TargetNew.setText(
                                            "" + String.format(
                                                "%.2f",
                                                ed_PriceEditTextNew.getText().toString()
                                                    .toFloat() + edt_TargetNew.getText().toString()
                                                    .toFloat()
                                            )
                                        )
                                    }
                                }
                            } else {
                                if (isSLSelected()) {
                                    if (isMarketSelected()) {
                                        txt_TargetNew.setText(
                                            "" + String.format(
                                                "%.2f",
                                                edt_TriggerPriceNew.getText().toString()
                                                    .toFloat() - edt_TargetNew.getText().toString()
                                                    .toFloat()
                                            )
                                        )
                                    } else {
                                        txt_TargetNew.setText(
                                            "" + String.format(
                                                "%.2f",
                                                ed_PriceEditTextNew.getText().toString()
                                                    .toFloat() - edt_TargetNew.getText().toString()
                                                    .toFloat()
                                            )
                                        )
                                    }
                                } else {
                                    if (isMarketSelected()) {
                                        txt_TargetNew.setText(
                                            "" + String.format(
                                                "%.2f",
                                                (getLast_trade_price().toFloat()) - edt_TargetNew.getText()
                                                    .toString()
                                                    .toFloat()
                                            )
                                        )
                                    } else {
                                        txt_TargetNew.setText(
                                            "" + String.format(
                                                "%.2f",
                                                ed_PriceEditTextNew.getText().toString()
                                                    .toFloat() - edt_TargetNew.getText().toString()
                                                    .toFloat()
                                            )
                                        )
                                    }
                                }
                            }

                            // This checks that the computed target lies on the profitable side of
                            // the same base: at or above it for a buy, at or below it for a sell.
                            // Equality passes. When the direction is fine, insufficient funds
                            // still keeps the button disabled.
                            if (getTTransType().equals("B")) {
                                if (isSLSelected()) {

                                    if (txt_TargetNew.getText().toString()
                                            .toFloat() < edt_TriggerPriceNew.getText()
                                            .toString().toFloat()
                                    ) {
                                        edt_TargetNew.setError("Target should be greater than Trigger Price")
                                        placeOrderButtonNew.setBackgroundColor(
                                            resources.getColor(
                                                R.color.hintColor
                                            )
                                        )
                                        placeOrderButtonNew.setEnabled(false)
                                    } else {
                                        if (isInsufficientFunds) {
                                            placeOrderButtonNew.setBackgroundColor(
                                                resources.getColor(
                                                    R.color.hintColor
                                                )
                                            )
                                            placeOrderButtonNew.setEnabled(false)

                                        } else {
                                            if (isBuy()) {
                                                placeOrderButtonNew.setBackgroundColor(
                                                    resources.getColor(
                                                        R.color.lightColor
                                                    )
                                                )
                                            } else {
                                                placeOrderButtonNew.setBackgroundColor(
                                                    resources.getColor(
                                                        R.color.sell_color
                                                    )
                                                )
                                            }
                                            placeOrderButtonNew.setEnabled(true)
                                        }
                                    }
                                } else {
                                    if (isMarketSelected()) {
                                        if (txt_TargetNew.getText().toString()
                                                .toFloat() < getLast_trade_price().toFloat()
                                        ) {
                                            edt_TargetNew.setError("Target should be greater than LTP")
                                            placeOrderButtonNew.setBackgroundColor(
                                                resources.getColor(
                                                    R.color.hintColor
                                                )
                                            )
                                            placeOrderButtonNew.setEnabled(false)
                                        } else {
                                            if (isInsufficientFunds) {
                                                placeOrderButtonNew.setBackgroundColor(
                                                    resources.getColor(
                                                        R.color.hintColor
                                                    )
                                                )
                                                placeOrderButtonNew.setEnabled(false)
                                            } else {
                                                if (isBuy()) {
                                                    placeOrderButtonNew.setBackgroundColor(
                                                        resources.getColor(
                                                            R.color.lightColor
                                                        )
                                                    )
                                                } else {
                                                    placeOrderButtonNew.setBackgroundColor(
                                                        resources.getColor(
                                                            R.color.sell_color
                                                        )
                                                    )
                                                }
                                                placeOrderButtonNew.setEnabled(true)
                                            }
                                        }
                                    } else {
                                        if (txt_TargetNew.getText().toString()
                                                .toFloat() < ed_PriceEditTextNew.getText()
                                                .toString().toFloat()
                                        ) {
                                            edt_TargetNew.setError("Target should be greater than price")
                                            placeOrderButtonNew.setBackgroundColor(
                                                resources.getColor(
                                                    R.color.hintColor
                                                )
                                            )
                                            placeOrderButtonNew.setEnabled(false)
                                        } else {
                                            if (isInsufficientFunds) {
                                                placeOrderButtonNew.setBackgroundColor(
                                                    resources.getColor(
                                                        R.color.hintColor
                                                    )
                                                )
                                                placeOrderButtonNew.setEnabled(false)
                                            } else {
                                                if (isBuy()) {
                                                    placeOrderButtonNew.setBackgroundColor(
                                                        resources.getColor(
                                                            R.color.lightColor
                                                        )
                                                    )
                                                } else {
                                                    placeOrderButtonNew.setBackgroundColor(
                                                        resources.getColor(
                                                            R.color.sell_color
                                                        )
                                                    )
                                                }
                                                placeOrderButtonNew.setEnabled(true)
                                            }
                                        }
                                    }
                                }
                            } else {
                                if (isSLSelected()) {
                                    if (txt_TargetNew.getText().toString()
                                            .toFloat() > edt_TriggerPriceNew.getText()
                                            .toString().toFloat()
                                    ) {
                                        edt_TargetNew.setError("Target should be less than Trigger Price")
                                        placeOrderButtonNew.setBackgroundColor(
                                            resources.getColor(
                                                R.color.hintColor
                                            )
                                        )
                                        placeOrderButtonNew.setEnabled(false)
                                    } else {
                                        if (isInsufficientFunds) {
                                            placeOrderButtonNew.setBackgroundColor(
                                                resources.getColor(
                                                    R.color.hintColor
                                                )
                                            )
                                            placeOrderButtonNew.setEnabled(false)
                                        } else {
                                            if (isBuy()) {
                                                placeOrderButtonNew.setBackgroundColor(
                                                    resources.getColor(
                                                        R.color.lightColor
                                                    )
                                                )
                                            } else {
                                                placeOrderButtonNew.setBackgroundColor(
                                                    resources.getColor(
                                                        R.color.sell_color
                                                    )
                                                )
                                            }
                                            placeOrderButtonNew.setEnabled(true)
                                        }
                                    }
                                } else {
                                    if (isMarketSelected()) {
                                        if (txt_TargetNew.getText().toString()
                                                .toFloat() > getLast_trade_price().toFloat()
                                        ) {
                                            edt_TargetNew.setError("Target should be less than LTP")
                                            placeOrderButtonNew.setBackgroundColor(
                                                resources.getColor(
                                                    R.color.hintColor
                                                )
                                            )
                                            placeOrderButtonNew.setEnabled(false)
                                        } else {
                                            if (isInsufficientFunds) {
                                                placeOrderButtonNew.setBackgroundColor(
                                                    resources.getColor(
                                                        R.color.hintColor
                                                    )
                                                )
                                                placeOrderButtonNew.setEnabled(false)
                                            } else {
                                                if (isBuy()) {
                                                    placeOrderButtonNew.setBackgroundColor(
                                                        resources.getColor(
                                                            R.color.lightColor
                                                        )
                                                    )
                                                } else {
                                                    placeOrderButtonNew.setBackgroundColor(
                                                        resources.getColor(
                                                            R.color.sell_color
                                                        )
                                                    )
                                                }
                                                placeOrderButtonNew.setEnabled(true)
                                            }
                                        }
                                    } else {
                                        if (txt_TargetNew.getText().toString()
                                                .toFloat() > ed_PriceEditTextNew.getText()
                                                .toString().toFloat()
                                        ) {
                                            edt_TargetNew.setError("Target should be less than Price")
                                            placeOrderButtonNew.setBackgroundColor(
                                                resources.getColor(
                                                    R.color.hintColor
                                                )
                                            )
                                            placeOrderButtonNew.setEnabled(false)
                                        } else {
                                            if (isInsufficientFunds) {
                                                placeOrderButtonNew.setBackgroundColor(
                                                    resources.getColor(
                                                        R.color.hintColor
                                                    )
                                                )
                                                placeOrderButtonNew.setEnabled(false)
                                            } else {
                                                if (isBuy()) {
                                                    placeOrderButtonNew.setBackgroundColor(
                                                        resources.getColor(
                                                            R.color.lightColor
                                                        )
                                                    )
                                                } else {
                                                    placeOrderButtonNew.setBackgroundColor(
                                                        resources.getColor(
                                                            R.color.sell_color
                                                        )
                                                    )
                                                }
                                                placeOrderButtonNew.setEnabled(true)
                                            }
                                        }
                                    }
                                }
                            }

                            // This runs after the direction check, and its result sets the final
                            // button state and error for the target field.
                            var modValue =
                                convertValueToInt(
                                    edt_TargetNew.getText().toString(),
                                    getDecimalPrecision()
                                ).toDouble() % convertValueToInt(
                                    getDecimalTickSize(),
                                    getDecimalPrecision()
                                );

                            Log.e(
                                "AfterMultiply",
                                "${edt_TargetNew.getText().toString()}::::::${
                                    convertValueToInt(
                                        edt_TargetNew.getText().toString(),
                                        getDecimalPrecision()
                                    ).toString()
                                }/${
                                    convertValueToInt(
                                        getDecimalTickSize(),
                                        getDecimalPrecision()
                                    ).toString()
                                }=${modValue.toString()}"
                            )

                            if (convertValueToInt(
                                    (edt_TargetNew?.getText()).toString(),
                                    getDecimalPrecision()
                                ) % convertValueToInt(
                                    getDecimalTickSize(),
                                    getDecimalPrecision()
                                ) == 0
                            ) {
                                enablePlaceOrderButton();
                                edt_TargetNew.setError(null)
                                setupStoplossValue();
                                checkMargins();
                            } else {
                                disablePlaceOrderButton()
                                edt_TargetNew.setError("Stoploss should be multiple of ${getDecimalTickSize()}");
                            }

                        } catch (e: NumberFormatException) {
                            // Parse failures are only logged. The field keeps its earlier error
                            // and the button its earlier state.
                            Log.e("Number Format Exception", e.message)
                        }
                    }
                }
            }

            override fun beforeTextChanged(
                stopLossValue: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                p0: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {

            }
        })


        Log.e("exchSeg", exchSeg)
        // Cash segments keep quantity in shares. Every other segment switches the field to lots,
        // relabels delivery as C/F and fetches the lot size for the token.
        if (exchSeg.equals("nse_cm") || exchSeg.equals("bse_cm") || exchSeg.equals("EQ")) {
            txt_DisclosedQuantityValue.setVisibility(View.GONE)
        } else {
            quantityTitleNew.setText("No. of Lots")
            edt_QtyNew.hint = "Enter No. of Lots"
            txt_DisclosedQuantityValue.setVisibility(View.GONE)
            disclosedQtyTitle.text = "Disclosed lots"
            // The limit is 5 digits, so at most 99999 lots can be entered.
            edt_QtyNew.filters = arrayOf<InputFilter>(
                InputFilter.LengthFilter(5)
            )
            quantityLotsBoxNew.setVisibility(View.VISIBLE)
            deliveryNew.setText("C/F")
            placeOrderViewModel.GetLotSize(this, token)
                .observe(this, Observer {
                    Gson()
                    // A "NOT OK" reply goes to the session check, and the lot size keeps its
                    // earlier value, which is 0 on the first load.
                    if (it?.status.equals("NOT OK")) {
                        AppConfig.checkSessionForLogout(this@PlaceOrderActivityTwoNew)
                        Log.e("GetLotSize>>>>", it?.errorMessage.toString())
                    } else {
                        try {
                            if (it?.data != null) {
                                Log.e(
                                    "GetLotSize>>>>",
                                    AppConfig.getJSON_FromEncryptedString(it?.data.toString()).toString()
                                )

                                var responseBodyStringJsonObject = JSONObject(
                                    AppConfig.getJSON_FromEncryptedString(
                                        it?.data.toString()
                                    ).toString()
                                )
                                // An empty LotSize falls back to 1000 for CDS and BCD and to 0
                                // elsewhere, and with 0 every lot-based total shows 0. A missing
                                // key or a malformed reply lands in the catch and also sets 0.
                                if (responseBodyStringJsonObject.getString("LotSize")
                                        .toString().length == 0
                                ) {
                                    if (exchange.equals("CDS") || exchange.equals("BCD")) {
                                        setLotSize(1000)
                                    } else {
                                        setLotSize(0)
                                    }
                                    lots_QtyNew.setText(getLotSize().toString())
                                } else {
                                    setLotSize(
                                        responseBodyStringJsonObject.getString("LotSize").toInt()
                                    )
                                    lots_QtyNew.setText(getLotSize().toString())
                                    // LotWeight is stored for every lot-based segment but shown as
                                    // the unit only on MCX and NCDEX.
                                    setLotUnit(responseBodyStringJsonObject.getString("LotWeight"))
                                    if (exchange.equals("MCX") || exchange.equals(
                                            "NCDEX"
                                        )
                                    ) {
                                        lots_Units.setText(getLotUnit())
                                    }

                                }
                                checkMargins()

                            } else {
                                Toast.makeText(
                                    this@PlaceOrderActivityTwoNew,
                                    "Unable to find lots size",
                                    Toast.LENGTH_SHORT
                                ).show()
                                setLotSize(0)
                                lots_QtyNew.setText(getLotSize().toString())
                            }
                        } catch (e: JSONException) {
                            Toast.makeText(
                                this@PlaceOrderActivityTwoNew,
                                "Unable to find lots size",
                                Toast.LENGTH_SHORT
                            ).show()
                            setLotSize(0)
                            lots_QtyNew.setText(getLotSize().toString())

                        }

                    }
                })

        }
        // Market status is requested per exchange family. Equity and equity-derivative exchanges
        // ask as "NSE" with the user id. Commodity exchanges ask as "MCX" and currency exchanges
        // as "CDS", both with the account id. Other exchanges get no status request.
        if (exchange.equals("NSE") || exchange.equals("NFO") || exchange.equals("BSE") || exchange.equals(
                "BFO"
            )
        ) {
            var marketStatuParams = JSONObject()
            marketStatuParams.put(
                "uid",
                MyPref.getValueFromSharedPrefrence(this, "userid")
            );
            marketStatuParams.put("Exchange", "NSE")
            getMarketStatus(this, marketStatuParams)
        } else if (exchange.equals("MCX") || exchange.equals("NCDEX") || exchange.equals("MCXFO") || exchange.equals(
                "NCDEXFO"
            )
        ) {

            var marketStatuParams = JSONObject()
            marketStatuParams.put(
                "uid",
                MyPref.getValueFromSharedPrefrence(this, "sAccountId")
            );
            marketStatuParams.put("Exchange", "MCX")
            getMarketStatus(this, marketStatuParams)
        } else if (exchange.equals("CDS") || exchange.equals("BCD")) {
            var marketStatuParams = JSONObject()
            marketStatuParams.put(
                "uid",
                MyPref.getValueFromSharedPrefrence(this, "sAccountId")
            );
            marketStatuParams.put("Exchange", "CDS")
            getMarketStatus(this, marketStatuParams)
        }

        placeOrderButtonNew.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {

                // backgroundSet says whether the order may go ahead, and backgroundSetString holds
                // the message shown when it may not.
                var backgroundSet = true
                var backgroundSetString = "Enter correct values"
                // A price error counts only for limit orders, because the price field is not used
                // in market mode. Errors on the stop-loss and trigger fields always block.
                if (isMarketSelected() == false) {
                    if (ed_PriceEditTextNew.getError() != null && ed_PriceEditTextNew.getError()
                            .toString().length > 0
                    ) {
                        backgroundSet = false;
                    }
                }
                if (edt_stoplossNew.getError() != null && edt_stoplossNew.getError()
                        .toString().length > 0
                ) {
                    backgroundSet = false
                }
                if (edt_TriggerPriceNew.getError() != null && edt_TriggerPriceNew.getError()
                        .toString().length > 0
                ) {
                    backgroundSet = false
                } else {
                    backgroundSetString = "Enter correct values"
                }


                // The product is inferred from the offsets before the permission checks. If both
                // stop-loss and target are above zero, BO is selected. A positive stop-loss on its
                // own selects CO. A positive target with no stop-loss, or no offsets at all,
                // leaves the current top row unchanged.
                if (edt_stoplossNew.getText().toString().length > 0
                    && edt_TargetNew.getText().toString().length > 0
                ) {
                    if (edt_stoplossNew.getText()
                            .toString().toFloat() > 0
                        && edt_TargetNew.getText()
                            .toString().toFloat() > 0
                    ) {
                        setTopRowSelected("BO")
                    } else {
                        if (edt_stoplossNew.getText().toString()
                                .toFloat() > 0f
                        ) {
                            setTopRowSelected("CO")
                        }
                    }
                } else if (edt_stoplossNew.getText().toString().length > 0
                    && edt_stoplossNew.getText().toString().toFloat() > 0
                ) {
                    setTopRowSelected("CO")
                }


                // The product code used below depends on the top row and the exchange. The
                // branches compare it with BO, CO and MIS for intraday, and with CNC and NRML for
                // delivery.
                var pCodeValue = AppUtils.getPcode(getTopRowSelected(), getExchange());
                Log.e("pCodeValue", pCodeValue)

                // Each product is checked against that exchange's flag for it. A flag equal to
                // "1", or still at its initial value, lets the order through. Any other value
                // blocks it and sets the message shown at the end. Exchanges without a branch are
                // not checked.
                if (isIntradayButtonSelected()) {
                    if (pCodeValue.equals("BO")) {
                        if (getExchange().equals("NSE")) {
                            if (isNSE_BracketOrder().equals("1") || isNSE_BracketOrder().equals("")) {
                            } else {
                                backgroundSet = false
                                backgroundSetString = "NSE bracket order not allow at this time"
                            }
                        } else if (getExchange().equals("BSE")) {
                            if (isBSE_BracketOrder().equals("1") || isBSE_BracketOrder().equals("")
                            ) {
                            } else {
                                backgroundSet = false
                                backgroundSetString = "BSE bracket order not allow at this time"
                            }
                        } else if (getExchange().equals("CDS")) {
                            if (isCDS_BracketOrder().equals("1") || isCDS_BracketOrder().equals("")
                            ) {
                            } else {
                                backgroundSet = false
                                backgroundSetString = "CDS bracket order not allow at this time"
                            }
                        } else if (getExchange().equals("BCD")) {
                            if (isBCD_BracketOrder().equals("1") || isBCD_BracketOrder().equals("")
                            ) {
                            } else {
                                backgroundSet = false
                                backgroundSetString = "BCD bracket order not allow at this time"
                            }
                        } else if (getExchange().equals("NFO")) {
                            if (isNFO_BracketOrder().equals("1") || isNFO_BracketOrder().equals("")
                            ) {
                            } else {
                                backgroundSet = false
                                backgroundSetString = "NFO bracket order not allow at this time"
                            }
                        } else if (getExchange().equals("BFO")) {
                            if (isBFO_BracketOrder().equals("1") || isBFO_BracketOrder().equals("")
                            ) {
                            } else {
                                backgroundSet = false
                                backgroundSetString = "BFO bracket order not allow at this time"
                            }
                        }
                    } else if (pCodeValue.equals("CO")) {
                        if (getExchange().equals("NSE")) {
                            if (isNSE_CoverOrder().equals("1") || isNSE_CoverOrder().equals("")
                            ) {
                            } else {
                                backgroundSet = false
                                backgroundSetString = "NSE cover order not allow at this time"
                            }
                        } else if (getExchange().equals("BSE")) {
                            if (isBSE_CoverOrder().equals("1") || isBSE_CoverOrder().equals("")
                            ) {
                            } else {
                                backgroundSet = false
                                backgroundSetString = "BSE cover order not allow at this time"
                            }
                        } else if (getExchange().equals("CDS")) {
                            if (isCDS_CoverOrder().equals("1") || isCDS_CoverOrder().equals("")
                            ) {
                            } else {
                                backgroundSet = false
                                backgroundSetString = "CDS cover order not allow at this time"
                            }
                        } else if (getExchange().equals("BCD")) {
                            if (isBCD_CoverOrder().equals("1") || isBCD_CoverOrder().equals("")
                            ) {
                            } else {
                                backgroundSet = false
                                backgroundSetString = "BCD cover order not allow at this time"
                            }
                        } else if (getExchange().equals("NFO")) {
                            if (isNFO_CoverOrder().equals("1") || isNFO_CoverOrder().equals("")
                            ) {
                            } else {
                                backgroundSet = false
                                backgroundSetString = "NFO cover order not allow at this time"
                            }
                        } else if (getExchange().equals("BFO")) {
                            if (isBFO_CoverOrder().equals("1") || isBFO_CoverOrder().equals("")
                            ) {
                            } else {
                                backgroundSet = false
                                backgroundSetString = "BFO cover order not allow at this time"
                            }
                        }
                    } else if (pCodeValue.equals("MIS")) {
                        if (getExchange().equals("NSE")) {
                            if (isNSE_Intraday().equals("1") || isNSE_Intraday().equals("")
                            ) {
                            } else {
                                backgroundSet = false
                                backgroundSetString = "NSE intraday order not allow at this time"
                            }
                        } else if (getExchange().equals("BSE")) {
                            if (isBSE_Intraday().equals("1") || isBSE_Intraday().equals("")
                            ) {
                            } else {
                                backgroundSet = false
                                backgroundSetString = "BSE intraday order not allow at this time"
                            }
                        } else if (getExchange().equals("CDS")) {
                            if (isCDS_Intraday().equals("1") || isCDS_Intraday().equals("")
                            ) {
                            } else {
                                backgroundSet = false
                                backgroundSetString = "CDS intraday order not allow at this time"
                            }
                        } else if (getExchange().equals("BCD")) {
                            if (isBCD_Intraday().equals("1") || isBCD_Intraday().equals("")
                            ) {
                            } else {
                                backgroundSet = false
                                backgroundSetString = "BCD intraday order not allow at this time"
                            }
                        } else if (getExchange().equals("NFO")) {
                            if (isNFO_CoverOrder().equals("1") || isNFO_CoverOrder().equals("")
                            ) {
                            } else {
                                backgroundSet = false
                                backgroundSetString = "NFO intraday order not allow at this time"
                            }
                        } else if (getExchange().equals("BFO")) {
                            if (isBFO_CoverOrder().equals("1") || isBFO_CoverOrder().equals("")
                            ) {
                            } else {
                                backgroundSet = false
                                backgroundSetString = "BFO intraday order not allow at this time"
                            }
                        }
                    }
                } else {
                    // Delivery orders are checked only for NSE, BSE, CDS and BCD. Other exchanges
                    // pass here.
                    if (isDeliverySelected()) {
                        if (pCodeValue.equals("CNC") || pCodeValue.equals("NRML")) {
                            if (getExchange().equals("NSE")) {
                                if (isNSE_Delivery().equals("1") || isNSE_Delivery().equals("")
                                ) {
                                } else {
                                    backgroundSet = false
                                    backgroundSetString =
                                        "CNC/NRML order not allow at this time in NSE"
                                }
                            } else if (getExchange().equals("BSE")) {
                                if (isBSE_Delivery().equals("1") || isBSE_Delivery().equals("")
                                ) {
                                } else {
                                    backgroundSet = false
                                    backgroundSetString =
                                        "CNC/NRML order not allow at this time in BSE"
                                }
                            } else if (getExchange().equals("CDS")) {
                                if (isCDS_Delivery().equals("1") || isCDS_Delivery().equals("")
                                ) {
                                } else {
                                    backgroundSet = false
                                    backgroundSetString =
                                        "CNC/NRML order not allow at this time in CDS"
                                }
                            } else if (getExchange().equals("BCD")) {
                                if (isBCD_Delivery().equals("1") || isBCD_Delivery().equals("")
                                ) {
                                } else {
                                    backgroundSet = false
                                    backgroundSetString =
                                        "CNC/NRML order not allow at this time in BCD"
                                }
                            }
                        }
                    }
                }

                // Product rules are checked before funds. An order blocked by its product shows
                // that message rather than the funds message.
                if (backgroundSet) {
                    if (isInsufficientFunds) {
                        AppUtils.showErrorDialog(
                            this@PlaceOrderActivityTwoNew,
                            "Insufficient Fund:  Add fund to place order"
                        )
                    } else {
                        // An empty disclosed quantity places the order directly. A value of 0
                        // skips the percentage rule.
                        if (edt_DisclosedQuantityNew.getText().toString().length > 0) {
                            if (edt_DisclosedQuantityNew.getText().toString().toInt() > edt_QtyNew.text.toString().toInt()
                            ) {
                                AppUtils.showErrorDialog(
                                    this@PlaceOrderActivityTwoNew,
                                    "Disclosed quantity should be less than quantity"
                                )
                            } else if (edt_DisclosedQuantityNew.getText()
                                    .toString().toInt() > 0
                            ) {
                                // A disclosed quantity has a floor: 25% of the order quantity on
                                // MCX and NCDEX, and 10% elsewhere. For a quantity of 40, MCX
                                // needs at least 10 and other exchanges at least 4. A value equal
                                // to the floor passes.
                                if (getExchange().toString()
                                        .uppercase().equals("MCX")
                                    || getExchange().toString()
                                        .uppercase().equals("NCDEX")
                                ) {
                                    if (edt_DisclosedQuantityNew.text.toString()
                                            .toInt()
                                            .toDouble() < (edt_QtyNew.getText()
                                            .toString().toDouble() * 25) / 100
                                    ) {
                                        AppUtils.showErrorDialog(
                                            this@PlaceOrderActivityTwoNew,
                                            "Disclosed quantity can't be less than 25% of order quantity"
                                        )
                                    } else {
                                        placeOrderCall()
                                    }
                                } else {
                                    if (edt_DisclosedQuantityNew.text.toString()
                                            .toInt()
                                            .toDouble() < (edt_QtyNew.getText()
                                            .toString().toDouble() * 10) / 100
                                    ) {
                                        AppUtils.showErrorDialog(
                                            this@PlaceOrderActivityTwoNew,
                                            "Disclosed quantity can't be less than 10% of order quantity"
                                        )
                                    } else {
                                        placeOrderCall()
                                    }
                                }

                            } else {
                                placeOrderCall()
                            }
                        } else {
                            placeOrderCall()
                        }
                    }
                } else {
                    AppUtils.showErrorDialog(this@PlaceOrderActivityTwoNew, backgroundSetString);
                }
            }

        })

        ed_PriceEditTextNew?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {

            }

            override fun onTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {

            }

            // This validates the limit price on every edit. An empty or out-of-range value is an
            // error unless market mode is on. An in-range value must sit on the tick grid. A valid
            // price also recomputes the target and stop-loss price labels from their offsets.
            override fun afterTextChanged(currentPrice: Editable?) {

                Log.e("priceMinValue", getPriceMinValue().toString())
                Log.e("priceMaxValue", getPriceMaxValue().toString())
                Log.e("priceMaxValue", currentPrice.toString())
                if (currentPrice.toString().length > 0) {
                    if (currentPrice.toString().length == 1 && currentPrice.toString()
                            .equals(".")
                    ) {
                        if (currentPrice.toString().equals(".")) {
                            ed_PriceEditTextNew.setText("0.")
                            ed_PriceEditTextNew.setSelection(2)

                        }
                        enablePlaceOrderButton();
                        checkMargins();
                    } else if (currentPrice.toString().toDouble() < getPriceMinValue() || currentPrice.toString()
                            .toDouble() > getPriceMaxValue()
                    ) {
                        // In market mode the field holds "0" or the fetched market price, so the
                        // range check is skipped.
                        if (!isMarketSelected()) {
                            ed_PriceEditTextNew.setError("Please enter price between range ${getPriceMinValue()} - ${getPriceMaxValue()}");
                            placeOrderButtonNew.setEnabled(false)
                            placeOrderButtonNew.setBackgroundColor(resources.getColor(R.color.hintColor))
                        }
                    } else {
                        try {

                            var modValue =
                                convertValueToInt(
                                    ed_PriceEditTextNew.getText().toString(),
                                    getDecimalPrecision()
                                ).toDouble() % convertValueToInt(
                                    getDecimalTickSize(),
                                    getDecimalPrecision()
                                );
                            Log.e(
                                "AfterMultiply",
                                "${ed_PriceEditTextNew.getText().toString()}::::::${
                                    convertValueToInt(
                                        ed_PriceEditTextNew.getText().toString(),
                                        getDecimalPrecision()
                                    ).toString()
                                }/${
                                    convertValueToInt(
                                        getDecimalTickSize(),
                                        getDecimalPrecision()
                                    ).toString()
                                }=${modValue.toString()}"
                            )


                            // This is the same integer tick test as the trigger field. Any
                            // exception in this block is swallowed, so a parse failure leaves the
                            // field without a new error.
                            if (convertValueToInt(
                                    ed_PriceEditTextNew.getText().toString(),
                                    getDecimalPrecision()
                                ) % convertValueToInt(
                                    getDecimalTickSize(),
                                    getDecimalPrecision()
                                ) == 0
                            ) {
                                ed_PriceEditTextNew.setError(null);
                                checkMargins();
                                if (isBuy()) {
                                    placeOrderButtonNew.setBackgroundColor(resources.getColor(R.color.lightColor))
                                } else {
                                    placeOrderButtonNew.setBackgroundColor(resources.getColor(R.color.sell_color))
                                }
                                placeOrderButtonNew.setEnabled(true)
                                // An empty or "0" target keeps its label at 0 and is not
                                // recomputed.
                                if (edt_TargetNew.getText().toString().length == 0 || edt_TargetNew.getText().toString().trim()
                                        .equals("0")
                                ) {
                                    txt_TargetNew.setText("0")
                                } else {
                                    // Target = base + offset for a buy and base − offset for a
                                    // sell. The base is the LTP in market mode and the typed price
                                    // otherwise. With price 100 and offset 5, a buy shows 105.00
                                    // and a sell 95.00.
                                    if (getTTransType().equals("B")) {
                                        if (isMarketSelected()) {
                                            txt_TargetNew.setText(
                                                "" + String.format(
                                                    "%.2f",
                                                    (getLast_trade_price().toFloat()) + edt_TargetNew.getText()
                                                        .toString().toFloat()
                                                )
                                            )
                                        } else {
                                            txt_TargetNew.setText(
                                                "" + String.format(
                                                    "%.2f",
                                                    ed_PriceEditTextNew.getText()
                                                        .toString().toFloat() + edt_TargetNew.getText()
                                                        .toString().toFloat()
                                                )
                                            )
                                        }
                                    } else {
                                        if (isMarketSelected()) {
                                            txt_TargetNew.setText(
                                                "" + String.format(
                                                    "%.2f",
                                                    (getLast_trade_price().toFloat()) - edt_TargetNew.getText()
                                                        .toString().toFloat()
                                                )
                                            )
                                        } else {
                                            txt_TargetNew.setText(
                                                "" + String.format(
                                                    "%.2f",
                                                    ed_PriceEditTextNew.getText()
                                                        .toString().toFloat() - edt_TargetNew.getText()
                                                        .toString().toFloat()
                                                )
                                            )
                                        }
                                    }
                                }

                                if (edt_stoplossNew.getText().toString().length == 0 || edt_stoplossNew.getText().toString().trim()
                                        .equals("0")
                                ) {
                                    txt_stopLoss.setText("0")
                                } else {
                                    // The stop-loss sits on the side opposite the target: a buy
                                    // subtracts the offset and a sell adds it. With price 100 and
                                    // offset 2, a buy shows 98.00 and a sell 102.00.
                                    if (getTTransType().equals("B")) {
                                        if (isMarketSelected()) {
                                            txt_stopLoss.setText(
                                                "" + String.format(
                                                    "%.2f",
                                                    (getLast_trade_price().toFloat()) - edt_stoplossNew.getText()
                                                        .toString().toFloat()
                                                )
                                            )
                                        } else {
                                            txt_stopLoss.setText(
                                                "" + String.format(
                                                    "%.2f",
                                                    ed_PriceEditTextNew.getText()
                                                        .toString().toFloat() - edt_stoplossNew.getText()
                                                        .toString().toFloat()
                                                )
                                            )
                                        }
                                    } else {
                                        if (isMarketSelected()) {
                                            txt_stopLoss.setText(
                                                "" + String.format(
                                                    "%.2f",
                                                    (getLast_trade_price().toFloat()) + edt_stoplossNew.getText()
                                                        .toString().toFloat()
                                                )
                                            )
                                        } else {
                                            txt_stopLoss.setText(
                                                "" + String.format(
                                                    "%.2f",
                                                    ed_PriceEditTextNew.getText()
                                                        .toString().toFloat() + edt_stoplossNew.getText()
                                                        .toString().toFloat()
                                                )
                                            )
                                        }
                                    }
                                }
                            } else {
                                if (!isMarketSelected()) {
                                    ed_PriceEditTextNew.setError("Price should be multiple of ${getDecimalTickSize()}");
                                    placeOrderButtonNew.setEnabled(false)
                                    placeOrderButtonNew.setBackgroundColor(resources.getColor(R.color.hintColor))
                                }
                            }


                        } catch (e: Exception) {

                        }
                    }
                } else {
                    // An empty price counts as out of range and disables the button, except in
                    // market mode.
                    if (!isMarketSelected()) {
                        ed_PriceEditTextNew.setError("Please enter price between range ${getPriceMinValue()} - ${getPriceMaxValue()}");
                        placeOrderButtonNew.setEnabled(false)
                        placeOrderButtonNew.setBackgroundColor(resources.getColor(R.color.hintColor))
                    }
                }
            }
        })
        backButtonPlaceOrderTwoNew.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        })
        updateBottomUI()
        defaultUI()

        Handler().postDelayed({ updateButtonSelection() }, 100)
        addFundBoxNew.setOnClickListener {
            bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
        topLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        })
        Log.e("ExtraCallType", AppUtils.extraCallType.toString());
        // Start-up is staged by these delays. The button highlight updates after 100 ms and a
        // margin check runs after 1 s. At 1.5 s the button and margin views appear and trading
        // settings load; their reply writes the slab quantity, which runs the quantity watcher
        // again.
        Handler().postDelayed({ checkMargins() }, 1000)

        Handler().postDelayed(object : Runnable {
            override fun run() {
                // At this point the place button is enabled whatever the other checks said. Later
                // edits and checkMargins decide its state from then on.
                placeOrderButtonNew.setEnabled(true)
                placeOrderButtonNew.setVisibility(View.VISIBLE)
                marginUsedNew.setVisibility(View.VISIBLE)
                priceRequiredForOrderNew.setVisibility(View.VISIBLE)
                getTradingSetting()
                setupAddStopLossSection()
            }
        }, 1500)

    }


    var marketPriceFlag = 0

    // One handler, so that pending price refreshes can be cancelled
    private val priceHandler = Handler()
    /**
     * This is one step of the market price refresh. It writes the fetched market price into the
     * price field only when marketPriceFlag is 1, then requests the next value.
     */
    var marketPriceRunnable: Runnable = object : Runnable {
        override fun run() {
            if (marketPriceFlag == 1) ed_PriceEditTextNew.setText(getMarketPriceRange())

            setUpMarket()
        }
    }

    private fun disablePlaceOrderButton() {
        placeOrderButtonNew.setEnabled(false)
        placeOrderButtonNew.setBackgroundColor(resources.getColor(R.color.hintColor))
    }

    /**
     * This enables the button in the side's color and does not read the funds flag.
     */
    private fun enablePlaceOrderButton() {
        placeOrderButtonNew.setEnabled(true)
        if (isBuy()) {
            placeOrderButtonNew.setBackgroundColor(resources.getColor(R.color.lightColor))
        } else {
            placeOrderButtonNew.setBackgroundColor(resources.getColor(R.color.sell_color))
        }
    }

    /**
     * Any pending refresh is removed before the request, and the next one is scheduled only when a
     * reply arrives, so at most one refresh is queued. A null reply ends the cycle until
     * setUpMarket runs again.
     */
    private fun setUpMarket() {
        clearGettingPriceInterval();
        var marketPriceParamters = JSONObject()
        marketPriceParamters.put(
            "uid",
            MyPref.getValueFromSharedPrefrence(this, "sAccountId")
        )
        // A fixed token is used when none was passed in.
        if (!getToken().isEmpty()) {
            marketPriceParamters.put("eSymbol", getToken())
        } else {
            marketPriceParamters.put("eSymbol", "26000")
        }
        marketPriceParamters.put("Exchange", "CDS")
        placeOrderViewModel.GetMarketPriceRange(this, marketPriceParamters).observe(this, Observer {
            if(it != null){
                startGettingPriceInterval()
                var jsonObj = JSONObject(it?.data.toString())
                // oppPriceVal is kept for the next refresh. The lower and upper limits only feed
                // the warning text.
                setMarketPriceRange(jsonObj.getString("oppPriceVal"))
                priceRequiredForOrderNew.setText("One or more orders might not be executed as market price fluctuates between ${jsonObj.getString("lowerlimit")} - ${jsonObj.getString("upperlimit")}")
            }
        })

    }

    /**
     * This hides the header extras and labels the swipe, cover and place buttons for the current
     * side.
     */
    private fun defaultUI() {

        middelLineLeft.setVisibility(View.GONE)
        middelLineRight.setVisibility(View.GONE)
        ltp_value_new.setVisibility(View.GONE)
        slice_new.setVisibility(View.GONE)
        addFundBoxTop.setVisibility(View.GONE)
        headerPrice.setVisibility(View.GONE)
        if (isBuy()) {
            buyButton.setBackgroundResource(R.drawable.buy_gradient)
            buyButton.setTextColor(Color.parseColor("#FFFFFF"))

            sellButton.setBackgroundResource(R.drawable.net_rounded)
            sellButton.setTextColor(Color.parseColor("#A2A2A2"))
            Log.e("isChecked", "true")
        } else {
            buyButton.setBackgroundResource(R.drawable.net_rounded)
            buyButton.setTextColor(Color.parseColor("#A2A2A2"))

            sellButton.setBackgroundResource(R.drawable.sell_gradient)
            sellButton.setTextColor(Color.parseColor("#FFFFFF"))
        }
        if (isBuy()) {
            findViewById<SwipeButton>(R.id.swipe_buy).setText("Slide to Buy")
            buyToCoverPlaceOrderButton.setText("Buy To Cover")
            placeOrderButtonNew.setText("Buy")
        } else {
            placeOrderButtonNew.setText("Sell")
            findViewById<SwipeButton>(R.id.swipe_buy).setText("Slide to Sell")
            buyToCoverPlaceOrderButton.setText("Sell To Cover")
        }
    }

    /**
     * This reposts itself every 5 ms. Exceptions from updateOutlay are swallowed, so the loop
     * keeps going.
     */
    var outLayDisplayRunnable: Runnable = object : Runnable {
        override fun run() {
            try {
                updateOutlay()
            } catch (e: Exception) {
            }
            Handler().postDelayed(this, 5)
        }
    }


    private fun updateOutlay() {

        var sign = "";
        // The sign compares the slider position with half the distance between getSwipeFrom() and
        // getSwipeTo(). For a slider from 20 to 100 the half is 40, so position 50 gives "-", 40
        // gives no sign and 30 gives "+".
        if ((getSwipeTo() - getSwipeFrom()) / 2 < getSwipePosition()) {
            sign = "-";
        } else if ((getSwipeTo() - getSwipeFrom()) / 2 == getSwipePosition()) {
            sign = "";
        } else {
            sign = "+";
        }
        // On a buy, the from-end is the buy side and the to-end the sell side; on a sell the ends
        // swap. The buy outlay subtracts the slice amount and the sell outlay adds it, so from
        // 100, to 120 and slice 5 on a buy show 95.00 and 125.00.
        if (getCallType().equals("ResearchCall")) {
            if (isBuy()) {
                bucketOutLay.setText(
                    "$sign" + "${
                        String.format(
                            "%.2f",
                            getSliceAmount()
                        )
                    }"
                )
                buyMarginRequired.setText(
                    "${
                        String.format(
                            "%.2f",
                            getSwipeFrom()
                        )
                    }"
                )
                sellMarginRequired.setText(
                    "${
                        String.format(
                            "%.2f",
                            getSwipeTo()
                        )
                    }"
                )

                buyOutLay.setText(
                    "$sign${
                        String.format(
                            "%.2f",
                            getSwipeFrom() - getSliceAmount()
                        )
                    }"
                )
                sellOutLay.setText(
                    "$sign${
                        String.format(
                            "%.2f",
                            getSwipeTo() + getSliceAmount()
                        )
                    }"
                )
            } else {
                bucketOutLay.setText(
                    "$sign" + "${
                        String.format(
                            "%.2f",
                            getSliceAmount()
                        )
                    }"
                )
                buyMarginRequired.setText(
                    "${
                        String.format(
                            "%.2f",
                            getSwipeTo()
                        )
                    }"
                )
                sellMarginRequired.setText(
                    "${
                        String.format(
                            "%.2f",
                            getSwipeFrom()
                        )
                    }"
                )

                buyOutLay.setText(
                    "$sign${
                        String.format(
                            "%.2f",
                            getSwipeTo() - getSliceAmount()
                        )
                    }"
                )
                sellOutLay.setText(
                    "$sign${
                        String.format(
                            "%.2f",
                            getSwipeFrom() + getSliceAmount()
                        )
                    }"
                )

            }
        } else {
            if (isBuy()) {
                bucketOutLay.setText(
                    "$sign" + "${
                        String.format(
                            "%.2f",
                            getSliceAmount()
                        )
                    }"
                )
                buyMarginRequired.setText(
                    "${
                        String.format(
                            "%.2f",
                            getSwipeFrom()
                        )
                    }"
                )
                sellMarginRequired.setText(
                    "${
                        String.format(
                            "%.2f",
                            getSwipeTo()
                        )
                    }"
                )

                buyOutLay.setText(
                    "$sign${
                        String.format(
                            "%.2f",
                            getSwipeFrom() - getSliceAmount()
                        )
                    }"
                )
                sellOutLay.setText(
                    "$sign${
                        String.format(
                            "%.2f",
                            getSwipeTo() + getSliceAmount()
                        )
                    }"
                )
            } else {
                bucketOutLay.setText(
                    "$sign" + "${
                        String.format(
                            "%.2f",
                            getSliceAmount()
                        )
                    }"
                )
                buyMarginRequired.setText(
                    "${
                        String.format(
                            "%.2f",
                            getSwipeTo()
                        )
                    }"
                )
                sellMarginRequired.setText(
                    "${
                        String.format(
                            "%.2f",
                            getSwipeFrom()
                        )
                    }"
                )

                buyOutLay.setText(
                    "$sign${
                        String.format(
                            "%.2f",
                            getSwipeTo() - getSliceAmount()
                        )
                    }"
                )
                sellOutLay.setText(
                    "$sign${
                        String.format(
                            "%.2f",
                            getSwipeFrom() + getSliceAmount()
                        )
                    }"
                )

            }
        }
    }

    /**
     * Keep this in step with enableButtons, since the two touch the same controls.
     */
    private fun disableButtons() {
        itcButtonNew.setEnabled(false)
        dayNew.setEnabled(false)

        session_marketNew.setEnabled(false)
        regularNew.setEnabled(false)
        iocButtonValidity.setEnabled(false)
        dayButtonValidity.setEnabled(false)
    }

    private fun enableButtons() {
        itcButtonNew.setEnabled(true)
        dayNew.setEnabled(true)

        session_marketNew.setEnabled(true)
        regularNew.setEnabled(true)
        iocButtonValidity.setEnabled(true)
        dayButtonValidity.setEnabled(true)
    }

    /**
     * The next refresh is scheduled 3 s after a reply.
     */
    fun startGettingPriceInterval() {
        priceHandler.postDelayed(marketPriceRunnable, 3000)
    }

    fun clearGettingPriceInterval() {
        priceHandler.removeCallbacks(marketPriceRunnable)
    }

    /**
     * This stops the refresh cycle while the screen is paused. The cycle resumes when setUpMarket
     * runs again.
     */
    override fun onPause() {
        priceHandler.removeCallbacks(marketPriceRunnable)
        super.onPause()
    }

    /**
     * Research orders return to the main screen rather than to whatever opened this one.
     */
    override fun onBackPressed() {
        if(AppUtils.extraCallType.equals("RESEARCH ORDER")){
            var intent = Intent(this@PlaceOrderActivityTwoNew, MainActivityNew::class.java)
            startActivity(intent)
            finish()
        }else{
            finish()
        }

    }

    /**
     * This handles authentication before placing an order. With no socket connection an error
     * sheet is shown instead. With fingerprint enabled, the fingerprint sheet offers the other
     * methods. Otherwise a user with no stored id goes to the login options, and everyone else
     * gets the MPIN sheet.
     */
    fun openSheetAndLogin(context: Activity) {
        if (TradingoApplication.socket.connected() == true) {
        if (AppUtils.enableFingerprintIn == true) {
            var bottomSheetMPIN = Bottom_Sheet_Enable_Fingerprint.newInstance(
                isBuy(),
                "PLACEORDER",
                "",
                "",
                getSelectedTopRow(),
                getExchange(), retentionType.toString()
            )

            bottomSheetMPIN.setOnButtonClickListener(object :
                Bottom_Sheet_Enable_Fingerprint.OnButtonClickListener {
                override fun onButtonClick(buttonType: String?) {
                    // Each choice is acted on after AppConfig.bottomSheetOpenDelay, once the
                    // sheet's click has been handled.
                    Handler().postDelayed({



                        if (buttonType.equals("CLICK")) {
                        } else if (buttonType.equals("NO, ThanksðŸ™")) {
                            AppUtils.enableFingerprintIn = false;
                        } else if (buttonType.equals("Don't Enable")) {
                            AppUtils.enableFingerprintIn = false;
                        } else if (buttonType.equals("MPIN")) {
                            isMpinOpened = true;

                            openCheckTOTP(getOrderScripName(), buttonType)
                        } else if (buttonType.equals("PASSWORD")) {
                            isMpinOpened = true;
                            openCheckTOTP(getOrderScripName(), buttonType)
                        } else if (buttonType.equals("TRADINGPASSWORD")) {
                            isMpinOpened = true;
                            openTradingPasswordConfirm(getOrderScripName())
                        } else if (buttonType.equals("GAUTO_TRADINGPASSWORD")) {
                            isMpinOpened = true;
                            openCheckTOTP(getOrderScripName(), buttonType)
                        } else if (buttonType.equals("CTCL")) {
                            // CTCL switches fingerprint off before opening its options screen.
                            isMpinOpened = true;
                            AppUtils.enableFingerprintIn = false
                            context.startActivity(Intent(context, CTCLOptions::class.java))
                        }

                    }, AppConfig.bottomSheetOpenDelay.toLong())
                }
            });
            bottomSheetMPIN.show(supportFragmentManager, "TEST")
            isLogingFromSheetFingerprint = true;
        } else {
            try {
                if (MyPref.getValueFromSharedPrefrence(this, "userid").equals("")) {
                    /* Without a user id, go to the login options first */
                    startActivity(
                        Intent(
                            this,
                            LoginTypeOptions::class.java
                        ).putExtra("ReturnToPrevios", "MainActivity")
                    )

                } else {
                    var bottomSheetMPIN = bottom_sheet_MPIN.newInstance(
                        getOrderScripName(),
                        getSelectedTopRow(),
                        "MPIN"
                    )

                    bottomSheetMPIN.setOnButtonClickListener(object :
                        bottom_sheet_MPIN.OnButtonClickListener {
                        override fun onButtonClick(buttonType: String?) {
                            Handler().postDelayed({
                                if (buttonType.equals("MPIN")) {
                                    isMpinOpened = true;
                                    openCheckTOTP(getOrderScripName(), buttonType)
                                } else if (buttonType.equals("PASSWORD")) {
                                    isMpinOpened = true;
                                    openCheckTOTP(getOrderScripName(), buttonType)
                                } else if (buttonType.equals("TRADINGPASSWORD")) {
                                    isMpinOpened = true;
                                    openTradingPasswordConfirm(getOrderScripName())
                                } else if (buttonType.equals("CTCL")) {
                                    isMpinOpened = true;
                                    AppUtils.enableFingerprintIn = false
                                    context.startActivity(Intent(context, CTCLOptions::class.java))
                                }
                            }, AppConfig.bottomSheetOpenDelay.toLong())
                        }
                    });
                    bottomSheetMPIN.show(supportFragmentManager, "TEST");
                }
            } catch (e: Exception) {
            }
        }
        }else{
            rMessageSheet.initialize(
                AppUtils.ErrorMessage,
                true
            )
            AppUtils.currentRMessageSheet = rMessageSheet;
            rMessageSheet.show(supportFragmentManager, "ExampleBottomSheet")
        }

    }

    var tMessageSheet: Error_message_sheet_TopNews? = null

    override fun onResume() {
        super.onResume()

        // When connected and no message sheet is tracked, a stored message containing "CONNECTED"
        // is copied into AppUtils.ErrorMessage for later sheets.
        if(TradingoApplication.socket.connected()){
            if(AppUtils.currentRMessageSheet == null){
                var perfs =
                    applicationContext.getSharedPreferences("SOCKET", Context.MODE_PRIVATE)

                var message = perfs.getString("Message", "Socket Off")
                if (message.toUpperCase().contains("CONNECTED")) {
                    AppUtils.ErrorMessage = message
                }
            }

        }else{
            // While disconnected, the raw socket data is saved to the SOCKET preferences and a
            // message sheet is shown.
            var perfs =
                applicationContext.getSharedPreferences("SOCKET", Context.MODE_PRIVATE)
            var editors: SharedPreferences.Editor?
            editors = perfs.edit()

            editors?.putString(
                "SocketObj",
                TradingoApplication.socket.rawData().toString()
            )
            editors?.apply()


            var message =  perfs.getString("Message", "Connecting please wait.")

            // When the socket is marked off, this polls every 2 s. The fifth tick, at about 10 s,
            // stops polling, so at most four checks run. The first check that finds the socket
            // connected stops polling and calls connectSocket.
            if(message == "Socket Off"){
                message = "Connecting please wait.";

                var timerMain = Timer(false)
                var i  = 0;
                // TimerTask.run executes on the Timer's own thread, not on the main thread.
                timerMain.scheduleAtFixedRate(object : TimerTask() {
                    override fun run() {
                        i++;
                        if(i == 5){
                            timerMain.cancel();
                        }else{
                            if(TradingoApplication.socket.connected()){
                                timerMain.cancel()
                                TradingoApplication.connectSocket(applicationContext, 0, true);
                            }
                        }
                    }
                }, 2000, 2000)
            }

            rMessageSheet.initialize(
                message,
                true
            )

            // Closing the sheet starts the same polling again after 200 ms.
            rMessageSheet.setCloseListener(object : R_Message_Bottom_Sheet_NEWS.CloseListener {
                override fun setOnButtonClickListner(message: String, register: Boolean) {
                    Handler().postDelayed({
                        var timerMain = Timer(false)
                        var i  = 0;
                        timerMain.scheduleAtFixedRate(object : TimerTask() {
                            override fun run() {
                                i++;
                                if(i == 5){
                                    timerMain.cancel();
                                }else{
                                    if(TradingoApplication.socket.connected()){
                                        timerMain.cancel()
                                        TradingoApplication.connectSocket(applicationContext, 0, true);
                                    }
                                }
                            }
                        }, 2000, 2000)
                    }, 200)
                }
            })

            AppUtils.currentRMessageSheet = rMessageSheet;
            rMessageSheet.show(supportFragmentManager, "ExampleBottomSheet")
        }

        Log.e("ExtraCallType", AppUtils.extraCallType)

        // The market-mode price field is refreshed from the LTP on every resume.
        ed_TriggerPriceMarket.setText(getLast_trade_price());
        placeOrderReadOnly(AppUtils.isPlaceOrderReadOnly)

        if (AppUtils.enableAutoTrailing) {
            checkBoxSharesNew.setChecked(true)
        } else {
            checkBoxSharesNew.setChecked(false)
        }

        // Market mode forces the checkbox on, whatever the stored auto-trailing preference says.
        if (getMarketSelected()) {
            checkBoxSharesNew.setChecked(true);
        }

        // This listener is attached after the setChecked calls above. On the first resume,
        // restoring the box's state therefore does not run it. On later resumes the listener set
        // by the previous resume is still attached, so that one does run.
        checkBoxSharesNew.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(p0: CompoundButton?, isChecked: Boolean) {

                if (AppUtils.isPlaceOrderReadOnly) {
                    AppUtils.showErrorDialog(this@PlaceOrderActivityTwoNew, "Read only mode!")
                } else {
                    // Turning the box off leaves market mode. The refresh stops, and the price
                    // returns to the LTP, or to the research price range start for research
                    // orders. The market checkbox is also cleared.
                    if (isChecked) {
                        reflectMarketOrder()
                        AppUtils.enableAutoTrailing = true;
                    } else {

                        setMarketSelected(false)
                        AppUtils.enableAutoTrailing = false;
                        marketPriceFlag = 0;
                        ombreBackgroroundNew.setBackgroundResource(android.R.color.transparent)
                        clearGettingPriceInterval()

                        if (isBuy()) {
                            marketCheckBox.setButtonDrawable(R.drawable.buy_checked)
                        } else {
                            marketCheckBox.setButtonDrawable(R.drawable.sell_checked)
                        }

                        ed_PriceEditTextNew.setText(getLast_trade_price())

                        if (AppUtils.extraCallType.equals("RESEARCH ORDER")) {
                            ed_PriceEditTextNew.setText(getPriceRangeFrom())
                            enableButtons()
                        }
                        ed_PriceEditTextNew.setError(null);
                        priceBox2New.setVisibility(View.VISIBLE)
                        priceBox2New2.setVisibility(View.INVISIBLE)
                        ed_PriceEditTextNew.setEnabled(true)

                        updateBottomUI()
                        updateButtonSelection()
                        marketCheckBox.setChecked(false)
                        checkMargins()
                    }

                }
            }

        })
    }

    var isSessionExpired = false


    /**
     * This runs before super.onStart(). In read-only mode the place button is renamed Proceed.
     */
    override fun onStart() {
        if (AppUtils.isPlaceOrderReadOnly) {
            placeOrderButtonNew.setText("Proceed")
        }

        var marketStatuParams = JSONObject()
        marketStatuParams.put(
            "uid",
            MyPref.getValueFromSharedPrefrence(this, "sAccountId")
        )
        marketStatuParams.put("Exchange", "CDS")
        showMarketPicture(this, marketStatuParams)

        if (!AppUtils.isOnBottomsheet) {

            var perfs =
                applicationContext.getSharedPreferences("SOCKET", Context.MODE_PRIVATE)
            var editors: SharedPreferences.Editor?
            editors = perfs.edit()

            editors?.putString(
                "SocketObj",
                TradingoApplication.socket.rawData().toString()
            )
            editors?.apply()

            Log.e("AppUtils.isOnBottomsheet", "AppUtils.isOnBottomsheet")
            var message =   perfs.getString("Message", "Socket Off");

            if(message.toUpperCase().contains("CONNECTED")){
                AppUtils.ErrorMessage = message;
            }else{
                var perfs =
                    applicationContext.getSharedPreferences("SOCKET", Context.MODE_PRIVATE)
                var editors: SharedPreferences.Editor?
                editors = perfs.edit()

                editors?.putString(
                    "SocketObj",
                    TradingoApplication.socket.rawData().toString()
                )
                editors?.apply()


                var message =   perfs.getString("Message", "Connecting please wait.");

                // Unlike onResume, this path reconnects at once and then polls every 3 s for up to
                // four checks. A connected socket dismisses the message sheet.
                if(message == "Socket Off"){
                    message = "Connecting please wait.";

                    TradingoApplication.connectSocket(applicationContext, 0, true);
                    AppUtils.currentRMessageSheet = rMessageSheet;
                    var timerMain = Timer(false)
                    var i  = 0;
                    timerMain.scheduleAtFixedRate(object : TimerTask() {
                        override fun run() {
                            i++;
                            if(i == 5){
                                timerMain.cancel();
                            }else{
                                if(TradingoApplication.socket.connected()){
                                    timerMain.cancel();
                                    TradingoApplication.connectSocket(applicationContext, 0, true);
                                    rMessageSheet.dismissBottomSheet();
                                }
                            }
                        }
                    }, 3000, 3000)
                }

                rMessageSheet.initialize(
                    message,
                    true
                )
                AppUtils.currentRMessageSheet = rMessageSheet;
                rMessageSheet.show(supportFragmentManager, "ExampleBottomSheet")
            }


        }
        super.onStart()
    }

    private fun tradingSessionExpired() {
        var bottomSheetMPIN = R_Message_Bottom_Sheet_NEWS.newInstance("Trading session expired")
        bottomSheetMPIN.show(supportFragmentManager, "MPIN")
        val mydialog: MaterialDialog = MaterialDialog.Builder(this)
            .setContentView(R.layout.custom_generic_dialog_layout)
            .show()
        (mydialog.findViewById(R.id.dialogHeading) as TextView).setText("Trading Session Expired!")
        (mydialog.findViewById(R.id.dialogText) as TextView).text =
            "Please login to continue trading"
        val cancel: Button =
            mydialog.findViewById(R.id.btn_cancel) as Button
        cancel.text = "Cancel"
        cancel.setOnClickListener {
        }
        (mydialog.findViewById(R.id.btn_cancel) as Button).setVisibility(View.GONE)

        val submit: Button = mydialog.findViewById(R.id.btn_ok) as Button
        submit.text = "Get Session"

        // Getting a new session clears all stored preferences and resets the login keys, with the
        // MPIN flag set to "0". It then opens the login options. The cancel button is hidden.
        submit.setOnClickListener {
            MyPref.removeSharedPrefrences(this@PlaceOrderActivityTwoNew)
            MyPref.setValueToSharedPrefrence(this@PlaceOrderActivityTwoNew, "userid", "")
            MyPref.setValueToSharedPrefrence(this@PlaceOrderActivityTwoNew, "sWebSessionId", "")
            MyPref.setValueToSharedPrefrence(this@PlaceOrderActivityTwoNew, "isUserMPIN", "0")
            MyPref.setValueToSharedPrefrence(this@PlaceOrderActivityTwoNew, "encPassword", "")

            mydialog.dismiss()


            startActivity(Intent(this, LoginTypeOptions::class.java).putExtra("ReturnToPrevios", "MainActivity"))
        }
    }

    fun getTradingSetting() {
        tradingSettingViewModel.GetTradingSettings(
            this@PlaceOrderActivityTwoNew,
            ""
        )
            ?.observe(this@PlaceOrderActivityTwoNew, androidx.lifecycle.Observer {
                Gson()
                if (it?.status.toString().equals("NOT OK")) {
                    AppConfig.checkSessionForLogout(applicationContext)
                } else {
                    // A null data field arrives here as the string "null" and is reported as a
                    // load failure.
                    if (it?.data.toString() != "null") {
                        var jsonObj = JSONObject(
                            AppConfig.getJSON_FromEncryptedString(
                                it?.data.toString()
                            ).toString()
                        );
                        var gridObj = jsonObj.getJSONObject("Grid")
                        // Slab and Slices arrive as decimal strings. The quantity is prefilled
                        // with the slab truncated to a whole number, so "25.0" becomes 25.
                        slabValue = jsonObj.getString("Slab").toDouble()
                        sliceValue = jsonObj.getString("Slices").toDouble()

                        edt_QtyNew.setText("0")
                        edt_QtyNew.setText(slabValue.toInt().toString())

                        slice_value_new.setText(sliceValue.toInt().toString())
                        if (gridObj.getString("IsDefault").toString().equals("N")
                            && gridObj.getString("ProductType").toString().trim().isEmpty()
                        ) {
                            if (gridObj.getString("ProductType").toString().equals("V")) {

                            } else {
                            }
                        }

                    } else {
                        AppUtils.showErrorDialog(
                            this@PlaceOrderActivityTwoNew,
                            "Cannot load trading setting"
                        )
                    }
                }
            })
    }


    /**
     * Read-only mode locks the inputs and forces market mode. The market box is checked, and its
     * listener zeroes and disables the price. Setting marketPriceFlag to 1 lets the price refresh
     * write the market price in. In both modes, insufficient funds keeps the button disabled.
     */
    private fun placeOrderReadOnly(status: Boolean) {
        if (status) {
            marketTopRowNew.setClickable(false)
            disableButtons()
            buyButton.isEnabled = false
            sellButton.isEnabled = false
            trailingCheckBox.setEnabled(false)

            buyButton.setEnabled(false)
            sellButton.setEnabled(false)
            marketCheckBox.setEnabled(false)
            checkBoxSharesNew.setEnabled(false)
            iocCheckBox.setEnabled(false)
            disableButtons()
            helpPlaceOrder.setEnabled(false)
            quantityTitleNew.setEnabled(false)
            edt_QtyNew.setFocusableInTouchMode(false)
            edt_QtyNew.isFocusable = false
            var addfundWithColor = SpannableStringBuilder()
                .color(Color.DKGRAY) { append("Exchange ") }
                .color(Color.parseColor("#04904E")) { append("$exchange") }
                .italic { color(Color.WHITE) { bold { append(">Segment") } } }
            advanceBoxHeadingNew.setEnabled(false)

            companyNameHeadingExchange2New.setText(addfundWithColor)
            stopLossParentBox.setClickable(false)

            marketCheckBox.setChecked(true);
            ombreBackgroroundNew.setBackgroundResource(R.drawable.ombre);
            marketPriceFlag = 1;
            if (isInsufficientFunds) {
                placeOrderButtonNew.setBackgroundColor(resources.getColor(R.color.hintColor))
                placeOrderButtonNew.setEnabled(false)
            }

            if (isBuy()) {
                marketCheckBox.setButtonDrawable(R.drawable.buy_checked)
            } else {
                marketCheckBox.setButtonDrawable(R.drawable.sell_checked)
            }

            checkBoxSharesNew.setEnabled(false);
            marketCheckBox.setEnabled(false)
            checkBoxSharesNew.setEnabled(false);
            marketCheckBox.setEnabled(false)
            setupAddStopLossSection()

        } else {
            // Leaving read-only re-enables the controls and the button unless funds are short.
            marketTopRowNew.setClickable(true)
            stopLossParentBox.setClickable(true)
            enableButtons()
            marketCheckBox.setEnabled(true)
            iocCheckBox.setEnabled(true)
            checkBoxSharesNew.setEnabled(true)
            checkBoxSharesNew.setEnabled(true);
            marketCheckBox.setEnabled(true)
            placeOrderButtonNew.setEnabled(true)
            var addfundWithColor = SpannableStringBuilder()
                .color(Color.DKGRAY) { append("Exchange ") }
                .color(Color.parseColor("#04904E")) { append("$exchange") }
                .italic { color(Color.WHITE) { bold { append(">Segment") } } }
            companyNameHeadingExchange2New.setText(addfundWithColor)
            if (isInsufficientFunds) {
                placeOrderButtonNew.setBackgroundColor(resources.getColor(R.color.hintColor))
                placeOrderButtonNew.setEnabled(false)
            }
            setupAddStopLossSection()

        }
    }

    /**
     * A "NOT OK" reply makes the screen read-only. Otherwise the status text goes to the line for
     * the exchange named in the request. Text containing "close" is shown in the negative color,
     * and anything else in green.
     */
    fun getMarketStatus(context: Context, marketStatuParams: JSONObject) {
        utilViewModel.isExchangeActive(context, marketStatuParams)
            .observe(this, Observer { it ->
                Gson()
                if (it?.status.equals("NOT OK")) {
                    placeOrderReadOnly(true)
                    AppConfig.checkSessionForLogout(this@PlaceOrderActivityTwoNew)
                } else {


                    // The reply is routed by the Exchange value that was sent, not by this
                    // screen's exchange.
                    if (marketStatuParams.getString("Exchange").equals("CDS")) {
                        cdsMarketStatusNew.setText("CDS: " + it?.data.toString())
                        if (it?.status.toString().lowercase() == "not ok") {
                            cdsMarketStatusNew.setTextColor(Color.parseColor("#DF9337"))
                        } else if (it?.data.toString().lowercase().contains("close")) {
                            cdsMarketStatusNew.setTextColor(resources.getColor(R.color.negitiveColor))
                        } else {
                            cdsMarketStatusNew.setTextColor(Color.parseColor("#04904E"))
                        }
                    } else if (marketStatuParams.getString("Exchange").equals("MCX")) {
                        mcxMarketStatusNew.setText("MCX: " + it?.data.toString())
                        if (it?.status.toString().lowercase() == "not ok") {
                            mcxMarketStatusNew.setTextColor(Color.parseColor("#DF9337"))
                        } else if (it?.data.toString().lowercase().contains("close")) {
                            mcxMarketStatusNew.setTextColor(resources.getColor(R.color.negitiveColor))
                        } else {
                            mcxMarketStatusNew.setTextColor(Color.parseColor("#04904E"))
                        }

                    } else if (marketStatuParams.getString("Exchange").equals("NSE")) {
                        nseMarketStatusNew.text = "NSE: " + it?.data.toString().toLowerCase()
                        if (it?.status.toString().lowercase() == "not ok") {
                            nseMarketStatusNew.setTextColor(Color.parseColor("#DF9337"))
                        } else if (it?.data.toString().lowercase().contains("close")) {
                            nseMarketStatusNew.setTextColor(resources.getColor(R.color.negitiveColor))
                        } else {
                            nseMarketStatusNew.setTextColor(Color.parseColor("#04904E"))
                        }

                    }
                }
            })
    }

    /**
     * This builds the stop-loss price label from the limit price and the typed offset. It also
     * moves the swipe control when the scaled offset falls strictly inside the slider limits. All
     * exceptions are swallowed, so an empty or unparsable field leaves the labels unchanged.
     */
    private fun setupStoplossValue() {
        try {
            placeOrderButtonNew.setEnabled(true)

            // The offset is divided by the same divider used to derive DecimalTickSize. With a
            // divider of 100, an offset of 250 gives 2.5.
            val modValue = ((edt_stoplossNew?.getText()).toString().toFloat()
                    / setUpZeros(getMultiplier(), getDecimalPrecision()).toFloat())

            // swipeButtonChange runs only when getTfrom() < modValue < getTto(). A value on either
            // limit, or outside them, leaves the swipe control alone.
            if (getTto() <= modValue || getTfrom() >= modValue) {
            } else {
                swipeButtonChange()
            }
            // For a buy the label is price − offset, and for a sell it is price + offset. With
            // price 100 and offset 2, that is 98.00 for a buy and 102.00 for a sell. A negative
            // scaled offset updates nothing.
            if (modValue >= 0.0 && getTTransType().equals("B")) {
                txt_stopLoss.setText(
                    "${
                        String.format(
                            "%.2f",
                            (ed_PriceEditTextNew.getText().toString()
                                .toFloat() - edt_stoplossNew.getText().toString().toFloat())
                        )
                    }"
                )
                trailingStopLossView.setVisibility(View.VISIBLE)


            } else if (modValue >= 0.0 && getTTransType().equals("S")) {
                txt_stopLoss.setText(
                    "${
                        String.format(
                            "%.2f",
                            (ed_PriceEditTextNew.getText().toString()
                                .toFloat() + edt_stoplossNew.getText().toString().toFloat())
                        )
                    }"
                )
                trailingStopLossView.setVisibility(View.VISIBLE)
                // The trailing amount is the tick count multiplied by the number after "X " in the
                // multiplier label, for example 20 × 0.05 = 1.00.
                if (edt_traillingstoplossNew.getText().toString().length == 0 || edt_traillingstoplossNew.getText().toString().trim().equals("0")) {
                    txt_trailingValue.setText("0")
                } else {

                    txt_trailingValue.setText(
                        "${
                            String.format(
                                "%.2f",
                                edt_traillingstoplossNew.getText().toString()
                                    .toFloat() * txt_trailingValueMultiply.getText()
                                    .toString().replace("X ", "").toFloat()
                            )
                        }"
                    )

                }
            }
        } catch (e: Exception) {

        }
    }

    var targetPositive = true
    var stopLossTextPositive = true
    var assetSymbol = ""
    var stockPrice = 0.0
    var assetDescription = ""

    /**
     * These are defaults until trading settings load. The slab becomes the prefilled quantity and
     * the slices fill the slice label.
     */
    private var slabValue: Double = 25.0
    private var sliceValue: Double = 5.0

    var isBuySelected = true
    var sliceAmount = 0.0
    var clientCode = "demo"
    var fakeClientCome = false
    var clientName = "demo"

    fun defaultOutlayValues() {
    }


    /**
     * This is the net order value shown at the bottom. Cash segments use quantity × price. Other
     * segments treat the quantity as lots, so 2 lots × 50 × 100.50 = 10050.00.
     */
    fun updateBottomUI() {
        if (exchSeg.equals("nse_cm") || exchSeg.equals("bse_cm")) {
            netPrice.setText("Net: " + "${
                String.format(
                    "%.2f",edt_QtyNew.getText().toString()
                        .toDouble() * (ed_PriceEditTextNew.getText().toString()
                        .toFloat())
                )
            }")

        } else {
            netPrice.setText("Net: " + "${
                String.format(
                    "%.2f",(edt_QtyNew.getText().toString()
                        .toDouble() * getLotSize().toDouble()) * (ed_PriceEditTextNew.getText().toString()
                        .toFloat())
                )
            }")
        }
    }

    /**
     * This applies the side's color to the button, bars, tabs and checkboxes, then relabels the
     * exchange-specific controls. Currency exchanges hide disclosed quantity, and holdings and
     * research orders hide the advanced section and show delivery as C/F.
     */
    private fun reflectDesignOnBuySell() {
        if (isBuy()) {
            placeOrderButtonNew.setText("Buy")

            placeOrderButtonNew.setBackgroundColor(resources.getColor(R.color.lightColor));


            actionModeBarNew.setBackgroundColor(resources.getColor(R.color.lightColor))

            var color = resources.getColor(R.color.lightColor);
            sliceAmountEt.setTextColor(color);
            riskPercentageEt.setTextColor(color);
            riskPercentageEt.setCompoundDrawableTintList(ColorStateList.valueOf(color));
            sliceAmountEt.setCompoundDrawableTintList(ColorStateList.valueOf(color));
            var color1 = resources.getColor(R.color.lightColor);
                    buySellTabLayout.selectedTabIndicatorColor = color1
            buySellTabLayout.setTabTextColors(
                resources.getColor(R.color.textColor),
                resources.getColor(R.color.lightColor)
            );


            cfButton.setColor(resources.getColor(R.color.lightColor))

            TradingoApplication.colorOnBuySell = AppConfig.BuyColor;
            checkBoxSharesNew.setButtonDrawable(R.drawable.buy_checked);

            marketCheckBox.setButtonDrawable(R.drawable.buy_checked);

            trailingCheckBox.setButtonDrawable(R.drawable.buy_checked);

            iocCheckBox.setButtonDrawable(R.drawable.buy_checked)


        } else {
            placeOrderButtonNew.setText("Sell")


            placeOrderButtonNew.setBackgroundColor(resources.getColor(R.color.sell_color));


            var color = resources.getColor(R.color.sell_color);
            sliceAmountEt.setTextColor(color);
            riskPercentageEt.setTextColor(color);
            riskPercentageEt.setCompoundDrawableTintList(ColorStateList.valueOf(resources.getColor(R.color.sell_color)));
            sliceAmountEt.setCompoundDrawableTintList(ColorStateList.valueOf(resources.getColor(R.color.sell_color)));

            actionModeBarNew.setBackgroundColor(resources.getColor(R.color.sell_color))

            var color1 = resources.getColor(R.color.sell_color);
                    buySellTabLayout.selectedTabIndicatorColor = color1
            buySellTabLayout.setTabTextColors(
                resources.getColor(R.color.textColor),
                resources.getColor(R.color.sell_color)
            );

            cfButton.setColor(resources.getColor(R.color.sell_color))


            checkBoxSharesNew.setButtonDrawable(R.drawable.sell_checked);


            marketCheckBox.setButtonDrawable(R.drawable.sell_checked);


            trailingCheckBox.setButtonDrawable(R.drawable.sell_checked);

            iocCheckBox.setButtonDrawable(R.drawable.sell_checked)


        }

        updateButtonSelection()
        if (exchange.equals("CDS") || exchange.equals("BCD")) {
            disclosedQuantityBox2New.setVisibility(View.GONE)
            itcButtonNew.setText("F")

        } else {
            disclosedQuantityBox2New.setVisibility(View.VISIBLE)
            itcButtonNew.setText("ITC")
        }

        if (AppUtils.extraCallType.equals("HOLDING")) {
            advanceBoxHeadingNew.setVisibility(View.GONE)
            deliveryNew.setText("C/F")
        }

        if(AppUtils.extraCallType.equals("RESEARCH ORDER")){
            advanceBoxHeadingNew.setVisibility(View.GONE)
            deliveryNew.setText("C/F")
        }

        updateBottomUI()

    }

    /**
     * This passes the order context to the TOTP screen. isApproveOrder is true only for the
     * ApproveCall call type.
     */
    private fun openCheckTOTP(scripDesc: String, orderType: String) {
        startActivity(
            Intent(
                applicationContext,
                ChecktotpActivity::class.java
            ).putExtra("scripDesc", scripDesc)
                .putExtra("scripToken", token)
                .putExtra("BorS", if (isBuy) "B" else "S")
                .putExtra("TopRow", getSelectedTopRow())
                .putExtra("isPriceEditableNew", true)
                .putExtra("OrderType", orderType)
                .putExtra("isApproveOrder", AppUtils.extraCallType.equals("ApproveCall"))
                .putExtra("extraCallType", AppUtils.extraCallType)

                .putExtra("ProdType", retentionType.toString())
        )
    }

    private fun openTradingPasswordConfirm(scripDesc: String) {


        startActivity(
            Intent(
                applicationContext,
                tradingPasswordConfirmActivityNEW::class.java
            )
                .putExtra("scripDesc", scripDesc)
                .putExtra("scripToken", token)
                .putExtra("BorS", if (isBuy) "B" else "S")
                .putExtra("TopRow", getSelectedTopRow())
                .putExtra("isApproveOrder", AppUtils.extraCallType.equals("ApproveCall"))
                .putExtra("extraCallType", AppUtils.extraCallType)
                .putExtra("ProdType", retentionType.toString())
        );


    }

    /**
     * This builds the product rows for the exchange. BSE uses its own codes NRM, B and C and has
     * no AMO. Other exchanges start with Regular, AMO, BO and CO, and CDS, BCD, MCX and NCDEX then
     * lose AMO and BO, leaving Regular and CO.
     */
    private fun getTopRow(): ArrayList<String> {
        var brackerOrder = "BO"
        var coverOrder = "CO"
        var regular = "Regular"

        if (exchange.equals("BSE")) {
            brackerOrder = "B"
            coverOrder = "C"
            regular = "NRM"
        }


        // Both branches rebuild userTopRows from scratch, so any earlier contents are replaced.
        userTopRows?.apply {
            userTopRows = ArrayList()
            if (regular.equals("NRM")) {
                userTopRows?.add(regular)
                userTopRows?.add(brackerOrder)
                userTopRows?.add(coverOrder)
            } else {
                userTopRows?.add(regular)
                userTopRows?.add("AMO")
                userTopRows?.add(brackerOrder)
                userTopRows?.add(coverOrder)
            }
        } ?: kotlin.run {
            userTopRows = ArrayList()
            if (regular.equals("NRM")) {
                userTopRows?.add(regular)
                userTopRows?.add(brackerOrder)
                userTopRows?.add(coverOrder)
            } else {
                userTopRows?.add(regular)
                userTopRows?.add("AMO")
                userTopRows?.add(brackerOrder)
                userTopRows?.add(coverOrder)
            }
        }
        var userTopRowsNew = ArrayList<String>();
        for (i in 0 until userTopRows!!.size) {
            if (exchange.equals("CDS") && userTopRows!!.get(i).equals("BO")) {
            } else if (exchange.equals("CDS") && userTopRows!!.get(i).equals("AMO")) {
            } else if (exchange.equals("BCD") && userTopRows!!.get(i).equals("BO")) {
            } else if (exchange.equals("BCD") && userTopRows!!.get(i).equals("AMO")) {
            } else if (exchange.equals("BSE") && userTopRows!!.get(i).equals("BO")) {
            } else if (exchange.equals("BSE") && userTopRows!!.get(i).equals("AMO")) {
            } else if (exchange.equals("MCX") && userTopRows!!.get(i).equals("AMO")) {
            } else if (exchange.equals("NCDEX") && userTopRows!!.get(i).equals("AMO")) {
            } else if (exchange.equals("NCDEX") && userTopRows!!.get(i).equals("BO")) {
            } else if (exchange.equals("MCX") && userTopRows!!.get(i).equals("BO")) {
            } else {
                userTopRowsNew.add(userTopRows!![i])
            }
        }
        return userTopRowsNew

    }

    /**
     * positive says whether the user moved toward the current side. On a buy, true sends "B" and
     * false sends "S"; a sell maps the other way. A null positive always sends "S".
     */
    fun openSheetAndTrade(context: Context, positive: Boolean?, sType: String?, call: String?) {
        var buySelect = "S";
        if (positive != null) {
            if (getBuy()) {
                if (positive) {
                    buySelect = "B"
                } else {
                    buySelect = "S"
                }
            } else {
                if (positive) {
                    buySelect = "S"
                } else {
                    buySelect = "B"
                }
            }
        }

        placeOrderViewModel.ButtonEntry(this, token, true).observe(this, Observer {
            Gson()
            if (it?.status.equals("NOT OK")) {
                AppConfig.checkSessionForLogout(this@PlaceOrderActivityTwoNew)
            } else {
                var selectedTopRow = ""
                // The top row is sent in short form: BO → B, CO → C, and anything else → NRM.
                when (getSelectedTopRow()) {
                    "BO" -> {
                        selectedTopRow = "B"
                    }
                    "CO" -> {
                        selectedTopRow = "C"
                    }
                    else -> {
                        selectedTopRow = "NRM"
                    }
                }
                if (call.equals("ResearchCall")) {
                    bottomSheetOrderPlacing.setVisibility(View.VISIBLE);

                    bottomSheetOrderPlacing.initialize(
                        this,
                        getOrderScripName(),
                        buySelect,
                        selectedTopRow,
                        getTokenToPass(),
                        false,
                        true,
                        false,
                        false,
                        gmtProvidedTime,
                        "Entry",
                        "",
                        sType,
                        call
                    )

                } else {
                    bottomSheetOrderPlacing.setVisibility(View.VISIBLE);

                    bottomSheetOrderPlacing.initialize(
                        this,
                        getOrderScripName(),
                        buySelect,
                        selectedTopRow,
                        getTokenToPass(),
                        false,
                        true,
                        false,
                        positive,
                        gmtProvidedTime,
                        "Entry",
                        "",
                        sType,
                        call
                    )
                }
                // Lot-based segments send lots as "<lots>*<lot size>", for example "3*50". Cash
                // segments send the bare quantity.
                if(exchSeg.equals("nse_cm") || exchSeg.equals("bse_cm")){
                    bottomSheetOrderPlacing.setOrderLots(edt_QtyNew.getText().toString())

                }else{
                    bottomSheetOrderPlacing.setOrderLots(edt_QtyNew.getText().toString() + "*" + getLotSize().toString())

                }
                bottomSheetOrderPlacing.setOrderQuantity(edt_QtyNew?.getText()?.toString())
                bottomSheetOrderPlacing.setOrderStoploss(edt_stoplossNew?.getText()?.toString())
                bottomSheetOrderPlacing.setOrderRiskPercentage(getSliceAmount())
                bottomSheetOrderPlacing.setOrderMargin(getSwipePosition())
                bottomSheetOrderPlacing.setOrderSliderMin(getSwipeFrom())
                bottomSheetOrderPlacing.setOrderSliderMax(getSwipeTo())
                bottomSheetOrderPlacing.initiallizeAnimatedGraph()
            }
        })
    }

    /**
     * This decides whether the swipe may go ahead. A blank quantity fails, and holdings cannot
     * exceed the prefilled quantity. When a target is present it must be at or beyond both the
     * trigger price and the LTP in the order's direction: at or above for a buy, at or below for a
     * sell. Any exception makes the check fail.
     */
    fun checkSlideAmount(): Boolean {
        var slidePass = true
        try {
            if (exchSeg.equals("nse_cm") || exchSeg.equals("bse_cm")
                && edt_QtyNew?.getText().toString()?.toInt() == 0
            ) {
                if (getCallType().equals("ApproveCall")) {
                    if (edt_QtyNew?.getText()?.toString() == null
                        || edt_QtyNew?.getText()?.toString()?.equals("")
                    ) {
                        slidePass = false
                    }
                } else {
                    if (AppUtils.extraCallType.equals("HOLDING")) {
                        if (edt_QtyNew?.getText()?.toString() == null
                            || edt_QtyNew?.getText()?.toString()?.equals("")
                        ) {
                            slidePass = false
                        } else if (edt_QtyNew?.getText()?.toString()?.toInt()
                                ?: 0 > AppUtils.preFilledQty.toInt()
                        ) {
                            slidePass = false

                        } else {
                            if (edt_QtyNew?.getText()?.toString() == null
                                || edt_QtyNew?.getText()?.toString()?.equals("")
                            ) {
                                slidePass = false
                            } else {
                                // With no target entered, no target rule applies.
                                if (edt_TargetNew?.getText()?.toString() == null
                                    || edt_TargetNew?.getText()?.toString()?.equals("")
                                ) {
                                    slidePass = true
                                } else {
                                    if (getTTransType().equals("B")) {
                                        slidePass = txt_TargetNew.getText().toString()
                                            .toFloat() >= edt_TriggerPriceNew.getText()
                                            .toString().toFloat() && txt_TargetNew.getText()
                                            .toString().toFloat() >= getLast_trade_price()
                                            .toFloat()
                                    } else {
                                        slidePass = txt_TargetNew.getText().toString()
                                            .toFloat() <= edt_TriggerPriceNew.getText()
                                            .toString().toFloat() && txt_TargetNew.getText()
                                            .toString().toFloat() <= getLast_trade_price()
                                            .toFloat()
                                    }
                                }
                            }
                        }

                    } else {
                        if (edt_QtyNew?.getText()?.toString() == null
                            || edt_QtyNew?.getText()?.toString()?.equals("")
                        ) {
                            slidePass = false
                        } else {
                            if (edt_TargetNew?.getText()?.toString() == null
                                || edt_TargetNew?.getText()?.toString()?.equals("")
                            ) {
                                slidePass = true
                            } else {
                                if (getTTransType().equals("B")) {
                                    slidePass = txt_TargetNew.getText().toString()
                                        .toFloat() >= edt_TriggerPriceNew.getText()
                                        .toString().toFloat() && txt_TargetNew.getText()
                                        .toString().toFloat() >= getLast_trade_price().toFloat()
                                } else {
                                    slidePass = txt_TargetNew.getText().toString()
                                        .toFloat() <= edt_TriggerPriceNew.getText()
                                        .toString().toFloat() && txt_TargetNew.getText()
                                        .toString().toFloat() <= getLast_trade_price().toFloat()
                                }
                            }
                        }
                    }
                }
            } else {
                if (getCallType().equals("ApproveCall")) {
                    if (edt_QtyNew?.getText()?.toString() == null
                        || lots_QtyNew?.getText()?.toString()?.equals("")
                        || lots_QtyNew?.getText()?.toString()?.equals("0")
                    ) {
                        slidePass = false
                    }
                } else {
                    if (AppUtils.extraCallType.equals("HOLDING")) {
                        if (edt_QtyNew?.getText()?.toString() == null
                            || edt_QtyNew?.getText()?.toString()?.equals("")
                        ) {
                            slidePass = false
                        } else if (edt_QtyNew?.getText()?.toString()?.toInt()
                                ?: 0 > AppUtils.preFilledQty.toInt()
                        ) {
                            slidePass = false

                        } else {
                            if (edt_TargetNew?.getText()?.toString() == null
                                || edt_TargetNew?.getText()?.toString()?.equals("")
                            ) {
                                slidePass = true
                            } else {
                                if (getTTransType().equals("B")) {
                                    slidePass = txt_TargetNew.getText().toString()
                                        .toFloat() >= edt_TriggerPriceNew.getText()
                                        .toString().toFloat() && txt_TargetNew.getText()
                                        .toString().toFloat() >= getLast_trade_price().toFloat()
                                } else {
                                    slidePass = txt_TargetNew.getText().toString()
                                        .toFloat() <= edt_TriggerPriceNew.getText()
                                        .toString().toFloat() && txt_TargetNew.getText()
                                        .toString().toFloat() <= getLast_trade_price().toFloat()
                                }
                            }
                        }

                    } else {
                        if (edt_QtyNew?.getText()?.toString() == null
                            || edt_QtyNew?.getText()?.toString()?.equals("")
                            || edt_QtyNew?.getText()?.toString()?.equals("0")
                        ) {
                            slidePass = false
                        } else {
                            if (edt_TargetNew?.getText()?.toString() == null
                                || edt_TargetNew?.getText()?.toString()?.equals("")
                            ) {
                                slidePass = true
                            } else {
                                if (getTTransType().equals("B")) {
                                    slidePass = txt_TargetNew.getText().toString()
                                        .toFloat() >= edt_TriggerPriceNew.getText()
                                        .toString().toFloat() && txt_TargetNew.getText()
                                        .toString().toFloat() >= getLast_trade_price().toFloat()
                                } else {
                                    slidePass = txt_TargetNew.getText().toString()
                                        .toFloat() <= edt_TriggerPriceNew.getText()
                                        .toString().toFloat() && txt_TargetNew.getText()
                                        .toString().toFloat() <= getLast_trade_price().toFloat()
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            slidePass = false
            Log.e("slidePass", e.message)
        }

        return slidePass
    }

    /**
     * This logs in again with the stored mobile number and password whenever the "isFailed" extra
     * is anything other than an empty string. A missing extra also takes the login path.
     */
    fun addloginData() {
        val extras = intent.extras
        if (null != extras) {
            if (extras.getString("isFailed").equals("")) {
            } else {
                val statusObj = extras.getParcelable<Parcelable>("status")

                var loginId = MyPref.getValueFromSharedPrefrence(this, "mobileNumber").trim()
                var password = MyPref.getValueFromSharedPrefrence(this, "passwordToSet").trim()

                var loginParameters = JSONObject()
                loginParameters.put("userId", loginId)
                loginParameters.put("userPassword", password)
                loginViewModel.otpverification(applicationContext, loginParameters)
                    .observe(this@PlaceOrderActivityTwoNew, Observer
                    {
                        Gson()
                        if (it?.status.equals("NOT OK")) {
                            // An empty error message is shown with the same not-found text.
                            if (it.errorMessage == "User Not found with same details" || it.errorMessage == ""
                            ) {
                                showInformationDialog(
                                    this@PlaceOrderActivityTwoNew,
                                    "User Not found with same details",
                                    ""
                                )
                            } else {
                                showInformationDialog(
                                    this@PlaceOrderActivityTwoNew,
                                    it?.errorMessage,
                                    ""
                                )
                            }

                        } else {

                            // On success, the session fields come from the "rmsg" JSON inside the
                            // "status" extra. The preference writes below expect UserId,
                            // connectedClientCode, sessionId and AppVersion to be present in it.
                            var rmsgObj = JSONObject(statusObj?.get("rmsg"))



                            var data: JSONObject = rmsgObj;

                            data.put("msg", statusObj?.get("msg"))

                            data.put("accountId", rmsgObj.getString("UserId"))
                            data.put(
                                "connectedClientCode",
                                rmsgObj.getString("connectedClientCode")
                            )
                            data.put("sessionId", rmsgObj.getString("sessionId"))
                            data.put("appVer", rmsgObj.getString("AppVersion"))
                            data.put("email", "")
                            data.put("nearestExpiryDate", "")
                            data.put("clientCode", "")
                            data.put("helpDesk", "")

                            var gmtProvidedTime = ""
                            var dateTimeArray = data.getString("gmtProvidedTime").split(":")
                            for (i in dateTimeArray.indices) {
                                when (i) {
                                    0 -> {
                                        var dateToFormat = dateTimeArray.get(i)
                                        dateToFormat = dateToFormat.substring(
                                            0,
                                            dateToFormat.length - 3
                                        )
                                        dateToFormat = "${dateToFormat.substring(6)}-${
                                            dateToFormat.substring(
                                                3,
                                                6
                                            )
                                        }${dateToFormat.substring(0, 3)}"

                                        var outPutDate = String
                                            .format("%" + 6 + "s", dateToFormat)
                                            .replace(" ", "SPACE");


                                        var dateStr = outPutDate;

                                        dateStr = dateStr!!.substring(
                                            0,
                                            dateStr!!.length - 18
                                        ).replace(CharMatcher.`is`(' '), '0')
                                        dateStr =
                                            dateStr!!.replace(getCharForNumber(0), ' ')
                                        dateStr = dateStr!!.replace("SPACE", " ");
                                        dateStr = dateStr!!.trim();

                                        gmtProvidedTime = dateStr;
                                    }
                                }
                            }
                            MyPref.setValueToSharedPrefrence(
                                this,
                                "gmtProvidedTime",
                                gmtProvidedTime ?: ""
                            )

                            MyPref.setValueToSharedPrefrence(
                                this,
                                "server_key",
                                data.getString("userSession") ?: ""
                            )
                            MyPref.setValueToSharedPrefrence(
                                this,
                                "emailID",
                                data.getString("emailID") ?: ""
                            )
                            MyPref.setValueToSharedPrefrence(
                                this,
                                "helpDesk",
                                data.getString("HELPDESK") ?: ""
                            )
                            // userid and sAccountId are both set from accountId.
                            MyPref.setValueToSharedPrefrence(
                                this,
                                "userid",
                                data.getString("accountId") ?: ""
                            )
                            MyPref.setValueToSharedPrefrence(
                                this,
                                "sAccountId",
                                data.getString("accountId") ?: ""
                            )
                            MyPref.setValueToSharedPrefrence(
                                this,
                                "sWebSessionId",
                                data.getString("sessionId") ?: ""
                            )

                            MyPref.setValueToSharedPrefrence(
                                this,
                                "isFirstTimeLogin",
                                data.getString("isFirstTimeLogin") ?: ""
                            )

                            updateUserProfileImage(this)

                            MyPref.setValueToSharedPrefrence(this, "isLoggedInNow", "regular")
                            openPinPasswordSetupDialog(this, false)

                        }
                    })
            }
        }
    }

    /**
     * This maps 1 to 'A' through 26 to 'Z'. Any other argument throws a NullPointerException from
     * null!!.
     */
    fun getCharForNumber(i: Int): Char {
        return if (i > 0 && i < 27) (i + 64).toChar() else null!!
    }

    var rMessageSheet =
        R_Message_Bottom_Sheet_NEWS.newInstance("Error")

    var marketTopRowClickListener = false;
    /**
     * This loads the user's trailing stops into AutoTrailingValues and shows them in the
     * autoTrailingValues container.
     */
    fun setUpCallApiTrailing(bottomsheet: Bottom_Sheet_Search_Instrument) {
        bottomsheet.trailingClicked()
        bottomsheet.setOnButtonClickListener(object :
            Bottom_Sheet_Search_Instrument.OnButtonClickListener {
            override fun onButtonClick(
                tradingSymbol: String?,
                prodType: String?,
                bestPrice: String?,
                correctToken: String?,
                stopLoss: String?,
                quantity: String?,
                isBuySelected: Boolean?
            ) {
                bottomsheet.dismiss()
                var trialingStops = JSONObject()
                trialingStops.put(
                    "uid",
                    MyPref.getValueFromSharedPrefrence(this@PlaceOrderActivityTwoNew, "userid")
                )

                trialingStops.put("Exchange", "NSE")

                placeOrderViewModel.GetTrailingStops(
                    this@PlaceOrderActivityTwoNew,
                    trialingStops
                ).observe(this@PlaceOrderActivityTwoNew, Observer {
                    Gson()
                    if (it?.status.equals("NOT OK")) {
                        AppConfig.checkSessionForLogout(this@PlaceOrderActivityTwoNew)
                    } else {
                        // A reply containing "close" is a message rather than data, and it is
                        // shown as an error.
                        if (it?.data.toString().toLowerCase().contains("close")) {
                            AppUtils.showErrorDialog(this@PlaceOrderActivityTwoNew, it?.data.toString())

                        } else {
                            AppUtils.setCollapseToolBar()

                            Handler().postDelayed({

                                AppUtils.revertToNormalToolBar()

                            }, 2000)
                            // The list is cleared before refilling, so it holds only the latest
                            // reply.
                            AutoTrailingValues.clear()
                            var jsonObj = JSONObject(it?.data.toString())
                            // The reply holds parallel arrays, and entry i of each describes one
                            // stop. Every array must be at least as long as tradingSymbol, or
                            // getString(i) throws a JSONException.
                            var tradingSymbolArray = jsonObj.getJSONArray("tradingSymbol");
                            var prodTypeArray = jsonObj.getJSONArray("prodType");
                            var bestPriceArray = jsonObj.getJSONArray("bestPrice");
                            var correctTokenArray = jsonObj.getJSONArray("correctToken");
                            var stopLossArray = jsonObj.getJSONArray("stopLoss");
                            var quantityArray = jsonObj.getJSONArray("quantity");
                            var isBuySelectedArray = jsonObj.getJSONArray("isBuySelected");
                            var maxPrice = jsonObj.getJSONArray("maxPrice");
                            var minPrice = jsonObj.getJSONArray("minPrice");
                            if (tradingSymbolArray.length() > 0) {
                                for (i in 0 until tradingSymbolArray.length()) {

                                    var model = AutoTrailingValueModel()
                                            model.setRiskSetting(jsonObj)
                                    model.setTradingSymbol(tradingSymbolArray.getString(i));
                                    model.setBestPrice(bestPriceArray.getString(i));
                                    model.setCorrectToken(correctTokenArray.getString(i));
                                    model.setStopLoss(stopLossArray.getString(i));
                                    model.setQuantity(quantityArray.getString(i));
                                    model.setProdType(prodTypeArray.getString(i));
                                    model.setIsBuySelected(
                                        isBuySelectedArray.getString(i).toBoolean()
                                    );
                                    model.setUid(trialingStops.getString("uid"));


                                    var modifiedMargin = TradingObservationModel();
                                    modifiedMargin.setMaxPrice(maxPrice.getString(i));
                                    modifiedMargin.setMinPrice(minPrice.getString(i));
                                    model.setMargin(modifiedMargin);

                                    AutoTrailingValues.add(model)
                                }


                                if (AutoTrailingValues.size > 0) {

                                    autoTrailingValues.setVisibility(View.VISIBLE)
                                    var autotrailingFragment = AutoTrailingFragment.newInstance(
                                        "Trailing Stops",
                                        bestPricePlaceholder
                                    )

                                    autotrailingFragment.setOnButtonClickListener(object : AutoTrailingFragment.setOnLongClickListener {
                                        override fun setOnButtonClickListner(position: Int, data: String) {
                                            // DELETE asks for confirmation, then emits
                                            // TRAILING_STOPS with a single execution entry
                                            // carrying data as best_price.
                                            if (data.equals("DELETE")) {
                                                var builder = AlertDialog.Builder(this@PlaceOrderActivityTwoNew);

                                                builder.setMessage("Are you sure you want to clear all subscriptions?")
                                                    .setCancelable(false)
                                                    .setPositiveButton("Yes", DialogInterface.OnClickListener { dialog, id ->
                                                        var jsonTrailingStopLoss = JSONObject()
                                                        var uid =
                                                            MyPref.getValueFromSharedPrefrence(
                                                                this@PlaceOrderActivityTwoNew,
                                                                "userid"
                                                            );
                                                        jsonTrailingStopLoss.put("uid", uid)

                                                        var executionArray = JSONArray()
                                                        var executionJSON = JSONObject();
                                                        executionJSON.put("best_price", data)
                                                        executionArray.put(executionJSON)
                                                        jsonTrailingStopLoss.put(
                                                            "execution",
                                                            executionArray
                                                        )


                                                        this@PlaceOrderActivityTwoNew.getTradingoApplicationContext()
                                                            .getSocket().emit(
                                                            AppConfig.TRAILING_STOPS,
                                                            jsonTrailingStopLoss
                                                        )
                                                        dialog.cancel()
                                                    })
                                                    .setNegativeButton("No", DialogInterface.OnClickListener { dialog, id ->
                                                        dialog.cancel()

                                                    })
                                                var alert = builder.create();
                                                alert.show();
                                                if (autoTrailingValues.getVisibility() == View.VISIBLE) {
                                                    autoTrailingValues.setVisibility(View.GONE)
                                                }
                                            } else {
                                                // With exactly one stream channel, the add-order
                                                // fragment is shown and the socket listens for
                                                // stop-loss order updates. AutoTrailingSliderValue
                                                // keeps the chosen row for the screen opened later.
                                                if (marketStreamChannels.length == 1) {
                                                    AutoTrailingSliderValue = position

                                                    autoTrailingValues.setVisibility(View.VISIBLE)
                                                    var autotrailingFragment =
                                                        AutoTrailingFragmentAddOrder.newInstance(
                                                            "Trailing Stops",
                                                            bestPricePlaceholder
                                                        )
                                                    if (tokenFound) {
                                                        getTradingoApplicationContext().getSocket()
                                                            .on(
                                                                Socket.EVENT_MESSAGE,
                                                                orderUpdatesRunnable
                                                            );
                                                    } else {
                                                        getTradingoApplicationContext().getSocket()
                                                            .on(
                                                                Socket.EVENT_MESSAGE,
                                                                orderUpdatesRunnable
                                                            );
                                                        tokenFound = true
                                                    }
                                                    autotrailingFragment.setBestPrice(
                                                        AutoTrailingValues.get(
                                                            position
                                                        ).getBestPrice()
                                                    )

                                                    var message = JSONObject();
                                                    message.put("best_price", data)
                                                    message.put(
                                                        "uid",
                                                        MyPref.getValueFromSharedPrefrence(
                                                            this@PlaceOrderActivityTwoNew,
                                                            "userid"
                                                        )
                                                    )


                                                    TradingoApplication.subscribe(
                                                        marketStreamChannels,
                                                        marketStreamChannels.length,
                                                        marketStreamToken,
                                                        "1501",
                                                        MyPref.getValueFromSharedPrefrence(
                                                            this@PlaceOrderActivityTwoNew,
                                                            "userid"
                                                        )
                                                    )

                                                    getTradingoApplicationContext().getSocket()
                                                        .emit(
                                                            AppConfig.MY_STOPLOSS_ORDER_UPDATES,
                                                            message
                                                        );
                                                    getTradingoApplicationContext().getSocket().on(
                                                        "my_stop_loss_order_updates",
                                                        orderUpdatesRunnable
                                                    );

                                                    if (autotrailingFragment is AutoTrailingFragmentAddOrder) {
                                                        autotrailingFragment.setOnButtonClickListener(
                                                            object :
                                                                AutoTrailingFragmentAddOrder.OnButtonClickListener {
                                                                override fun onButtonClick(
                                                                    buttonType: String?
                                                                ) {
                                                                    if (buttonType.equals("CANCEL")) {
                                                                        autoTrailingValues.setVisibility(
                                                                            View.GONE
                                                                        )

                                                                    } else {
                                                                        var intent = Intent(
                                                                            this@PlaceOrderActivityTwoNew,
                                                                            CreateTrailingStopLoss::class.java
                                                                        )
                                                                        // The new-stop screen opens with modify set to
                                                                        // "false". The list fragment's path below opens it
                                                                        // with "true".
                                                                        TrailingStopBestPrice =
                                                                            AutoTrailingValues.get(
                                                                                AutoTrailingSliderValue
                                                                            ).getBestPrice()

                                                                        intent.putExtra(
                                                                            "name",
                                                                            AutoTrailingValues.get(
                                                                                AutoTrailingSliderValue
                                                                            ).getTradingSymbol()
                                                                        ).putExtra(
                                                                            "instrument",
                                                                            marketStreamName.toString()
                                                                        )
                                                                            .putExtra(
                                                                                "modify",
                                                                                "false"
                                                                            )
                                                                            .putExtra(
                                                                                "token",
                                                                                marketStreamToken.toString()
                                                                            )
                                                                        startActivity(intent)

                                                                    }
                                                                }
                                                            })

                                                    } else if (autotrailingFragment is AutoTrailingFragment) {
                                                        autotrailingFragment.setOnButtonClickListener(
                                                            object :
                                                                AutoTrailingFragment.OnButtonClickListener {
                                                                override fun onButtonClick(
                                                                    buttonType: String?
                                                                ) {
                                                                    if (buttonType.equals("CANCEL")) {
                                                                        autoTrailingValues.setVisibility(
                                                                            View.GONE
                                                                        )

                                                                    } else {
                                                                        var intent = Intent(
                                                                            this@PlaceOrderActivityTwoNew,
                                                                            CreateTrailingStopLoss::class.java
                                                                        )
                                                                        TrailingStopBestPrice =
                                                                            AutoTrailingValues.get(
                                                                                position
                                                                            ).getBestPrice()

                                                                        intent.putExtra(
                                                                            "name",
                                                                            AutoTrailingValues.get(
                                                                                position
                                                                            ).getTradingSymbol()
                                                                        ).putExtra(
                                                                            "instrument",
                                                                            marketStreamName.toString()
                                                                        )
                                                                            .putExtra(
                                                                                "modify",
                                                                                "true"
                                                                            )
                                                                            .putExtra(
                                                                                "token",
                                                                                marketStreamToken.toString()
                                                                            )
                                                                        startActivity(intent)

                                                                    }
                                                                }
                                                            })
                                                    }
                                                } else {
                                                    if (marketStreamChannels.length == 0) {
                                                        autoTrailingValues.setVisibility(View.VISIBLE)
                                                        var autotrailingFragment =
                                                            AutoTrailingFragmentAddOrder.newInstance(
                                                                "Trailing Stops",
                                                                bestPricePlaceholder
                                                            )
                                                        if (tokenFound) {
                                                            getTradingoApplicationContext().getSocket()
                                                                .on(
                                                                    Socket.EVENT_MESSAGE,
                                                                    orderUpdatesRunnable
                                                                );

                                                        } else {
                                                            getTradingoApplicationContext().getSocket()
                                                                .on(
                                                                    Socket.EVENT_MESSAGE,
                                                                    orderUpdatesRunnable
                                                                );
                                                            tokenFound = true
                                                        }

                                                        autotrailingFragment.setBestPrice(
                                                            AutoTrailingValues.get(
                                                                position
                                                            ).getBestPrice()
                                                        )
                                                        var message = JSONObject();
                                                        message.put("best_price", data)
                                                        message.put(
                                                            "uid",
                                                            MyPref.getValueFromSharedPrefrence(
                                                                this@PlaceOrderActivityTwoNew,
                                                                "userid"
                                                            )
                                                        )

                                                        getTradingoApplicationContext().getSocket()
                                                            .emit(
                                                                AppConfig.MY_STOPLOSS_ORDER_UPDATES,
                                                                message
                                                            );
                                                        getTradingoApplicationContext().getSocket()
                                                            .on(
                                                                "my_stop_loss_order_updates",
                                                                orderUpdatesRunnable
                                                            );


                                                        if (autotrailingFragment is AutoTrailingFragmentAddOrder) {
                                                            autotrailingFragment.setOnButtonClickListener(
                                                                this@PlaceOrderActivityTwoNew
                                                            )

                                                        } else if (autotrailingFragment is AutoTrailingFragment) {
                                                            autotrailingFragment.setOnButtonClickListener(
                                                                this@PlaceOrderActivityTwoNew
                                                            )
                                                        }


                                                    }
                                                }
                                            }
                                        }
                                    })



                                        autotrailingFragment?.let {
                                            supportFragmentManager.beginTransaction()
                                                .replace(
                                                    R.id.autoTrailingValues,
                                                    it
                                                )
                                                .commitNow()
                                        }

                                }


                            }
                        }
                    }
                })
            }
        })

        bottomsheet.setOnLongClickAdapterLister(object :
            Bottom_Sheet_Search_Instrument.setOnLongClickAdapterListener {
            override fun setOnLongClickAdapterListener(view: View) {
                bottomsheet.dismiss()

                // This runs 500 ms after the search sheet is dismissed. The stream channel, token
                // and name come from the tags of the long-pressed view.
                Handler().postDelayed({
                    AutoTrailingValues.clear();
                    marketStreamChannels = view.tag1.toString();
                    marketStreamToken = view.tag2.toString();
                    marketStreamName = view.tag3.toString();
                    // Nothing is loaded when the channel tag is empty or is the string "null".
                    if (!marketStreamChannels.equals("null") && !marketStreamChannels.equals("")) {
                        var jsonObj = JSONObject(marketStreamChannels.get(0))
                        var name = jsonObj.getString("tradingsymbol")

                        var trialingStops = JSONObject()
                        trialingStops.put(
                            "uid",
                            MyPref.getValueFromSharedPrefrence(this, "userid")
                        )

                        trialingStops.put("Exchange", "NSE")
                        placeOrderViewModel.GetTrailingStops(
                            this@PlaceOrderActivityTwoNew,
                            trialingStops
                        ).observe(this@PlaceOrderActivityTwoNew, Observer {
                            Gson()
                            if (it?.status.equals("NOT OK")) {
                                AppConfig.checkSessionForLogout(this@PlaceOrderActivityTwoNew)
                            } else {
                                if (it?.data.toString().toLowerCase().contains("close")) {
                                    AppUtils.showErrorDialog(
                                        this@PlaceOrderActivityTwoNew,
                                        it?.data.toString()
                                    )

                                } else {
                                    var jsonObj = JSONObject(it?.data.toString())
                                    var tradingSymbolArray = jsonObj.getJSONArray("tradingSymbol");
                                    var prodTypeArray = jsonObj.getJSONArray("prodType");
                                    var bestPriceArray = jsonObj.getJSONArray("bestPrice");
                                    var correctTokenArray = jsonObj.getJSONArray("correctToken");
                                    var stopLossArray = jsonObj.getJSONArray("stopLoss");
                                    var quantityArray = jsonObj.getJSONArray("quantity");
                                    var isBuySelectedArray = jsonObj.getJSONArray("isBuySelected");

                                    var maxPrice = jsonObj.getJSONArray("maxPrice");
                                    var minPrice = jsonObj.getJSONArray("minPrice");

                                    if (tradingSymbolArray.length() > 0) {
                                        for (i in 0 until tradingSymbolArray.length()) {
                                            var model = AutoTrailingValueModel()
                                            model.setRiskSetting(jsonObj)

                                            model.setTradingSymbol(
                                                tradingSymbolArray.getString(
                                                    i
                                                )
                                            );
                                            model.setBestPrice(bestPriceArray.getString(i));
                                            model.setCorrectToken(
                                                correctTokenArray.getString(
                                                    i
                                                )
                                            );
                                            model.setStopLoss(stopLossArray.getString(i));
                                            model.setQuantity(quantityArray.getString(i));
                                            model.setProdType(prodTypeArray.getString(i));
                                            model.setIsBuySelected(
                                                isBuySelectedArray.getString(
                                                    i
                                                ).toBoolean()
                                            );
                                            model.setUid(trialingStops.getString("uid"));

                                            var modifiedMargin = TradingObservationModel();
                                            modifiedMargin.setMaxPrice(maxPrice.getString(i));
                                            modifiedMargin.setMinPrice(minPrice.getString(i));
                                            model.setMargin(modifiedMargin);

                                            AutoTrailingValues.add(model)
                                        }
                                        if (AutoTrailingValues.size > 0) {
                                            autoTrailingValues.setVisibility(View.VISIBLE)
                                            var autotrailingFragment =
                                                AutoTrailingFragment.newInstance(
                                                    "Trailing Stops",
                                                    bestPricePlaceholder
                                                )
                                            autotrailingFragment.setOnButtonClickListener(
                                                this@PlaceOrderActivityTwoNew
                                            )

                                            supportFragmentManager.beginTransaction()
                                                .replace(
                                                    R.id.autoTrailingValues,
                                                    autotrailingFragment
                                                )
                                                .commitNow()

                                            // A long press on a row emits DELETE_TRAILING_STOPS
                                            // for that row's best price.
                                            autotrailingFragment.setOnLongClickListener(object :
                                                AutoTrailingFragment.setOnLongClickListener {
                                                override fun setOnButtonClickListner(
                                                    position: Int,
                                                    data: String
                                                ) {
                                                    var jsonTrailingStopLoss = JSONObject()
                                                    var uid =
                                                        MyPref.getValueFromSharedPrefrence(
                                                            this@PlaceOrderActivityTwoNew,
                                                            "userid"
                                                        );
                                                    jsonTrailingStopLoss.put("uid", uid)

                                                    var executionArray = JSONArray()
                                                    var executionJSON = JSONObject();
                                                    executionJSON.put("best_price", data)
                                                    executionArray.put(executionJSON)
                                                    jsonTrailingStopLoss.put(
                                                        "execution",
                                                        executionArray
                                                    )


                                                    this@PlaceOrderActivityTwoNew.getTradingoApplicationContext()
                                                        .getSocket()
                                                        .emit(
                                                            AppConfig.DELETE_TRAILING_STOPS,
                                                            jsonTrailingStopLoss
                                                        )

                                                }
                                            })
                                        }


                                    }
                                }
                            }
                        })
                    }
                }, 500)
            }
        })

    }
}
