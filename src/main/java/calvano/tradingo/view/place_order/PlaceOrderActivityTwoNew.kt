/*
 * Runs one order-entry screen. It reads the instrument and prefill values from the launching
 * Intent, checks price, trigger, stop-loss, target and quantity as they are typed, asks the server
 * what margin the order needs, and builds a confirmation dialog whose buttons pass the order
 * fields on for submission. Text watchers, click listeners, LiveData observers and broadcast
 * receivers all read and write the same mutable fields and a few top-level variables, so the
 * wiring order in onCreate and its delayed Handler posts matter. Selection flags become request
 * codes through getPrctType and AppUtils.getPcode, and request and response payloads pass through
 * AesKotlin.
 */
package calvano.tradingo.view.place_order

import android.app.Activity
import android.app.Dialog
import android.app.UiModeManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.InputFilter
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.mixpanel.android.mpmetrics.MixpanelAPI
import org.json.JSONArray
import org.json.JSONObject
import calvano.tradingo.R
import calvano.tradingo.utils.Log
import calvano.tradingo.utils.NetworkUtil
import kotlin.jvm.internal.Ref
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.viewmodel.LoginActivityViewModelNew
import calvano.tradingo.viewmodel.OrderBookViewModel
import calvano.tradingo.viewmodel.PlaceOrderViewModel
import calvano.tradingo.viewmodel.QuestionActivityViewModel
import calvano.tradingo.viewmodel.SettingViewModel
import calvano.tradingo.viewmodel.SplashActivityViewModel
import calvano.tradingo.viewmodel.TradingSettingViewModel
import calvano.tradingo.viewmodel.UserProfileViewModel
import calvano.tradingo.viewmodel.UtilViewModel
import android.content.DialogInterface
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.widget.Button
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.text.bold
import androidx.core.text.color
import androidx.core.text.italic
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.amar.library.ui.StickyScrollView
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.common.base.CharMatcher
import com.google.gson.Gson
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import io.socket.client.Socket
import kotlinx.android.synthetic.main.activity_place_order_two_new.*
import org.json.JSONException
import java.util.Timer
import java.util.TimerTask
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.forgot_client_code.placeorder_faq
import android.widget.EditText
import com.calvano.trading.Utils.AesKotlin
import calvano.tradingo.model.AuthResponse
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.CheckBox
import android.content.IntentFilter
import androidx.lifecycle.LiveData
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import calvano.tradingo.model.OrderBookModel
import android.net.Uri
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import calvano.tradingo.data.api_end_points.ApiInterface
import calvano.tradingo.model.ShowMarketPictureResponse
import calvano.tradingo.utils.RetrofitConfig
import java.security.SecureRandom
import kotlin.random.asKotlinRandom
import android.text.Spanned
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import kotlin.math.roundToInt
import okhttp3.ResponseBody
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.daimajia.swipe.SwipeLayout
import calvano.tradingo.utils.AppConfigJava
import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView

/**
 * Holds the body of the last margin request checkMargins sent, as a JSON string, and checkMargins
 * skips any new request whose body is identical. It is declared at file level, so it outlives the
 * screen; that is why onCreate clears it, and why a NOT OK reply clears it too, so the next call
 * goes out again instead of being treated as a duplicate.
 */
var checkMarginRequest = ""
/**
 * Index of the chosen row in BankListAdapter. It is shared by every adapter instance because it
 * sits at file level, so a selection survives re-creating the adapter; -1 means no bank row is
 * checked.
 */
var lastSelectedPosition = -1
/**
 * Read when an order is confirmed and sent: when true, both confirmation dialogs use the
 * after-market title and placeOrder sends prc_ftch_flag as YES instead of NO.
 */
var isAMOOrder = false
/**
 * Set by checkMargins from the margin reply. The quantity, disclosed-quantity and target watchers,
 * the read-only switch and the place button all read it, and while it is true those paths keep the
 * place button grey and disabled and the place button shows the add-funds message instead of
 * confirming.
 */
var isInsufficientFunds = false
/**
 * Turned off by hideRequiredAmount for MCX and NCDEX and back on by showRequiredAmount. While it
 * is false the scroll listener leaves the sticky header alone, and checkMargins neither marks
 * funds as insufficient nor shakes the add-fund box, even when the reply reports a shortfall.
 */
var strickyAnimationEnable = true
/**
 * Cleared by setupAddStopLossSection when buying a derivative whose sub-name ends in CE or PE, in
 * the same step that hides the stop-loss section, and set again when the side is sell on those
 * exchanges.
 */
var is_BO_CO_Enabled = true
var isPriceInRange = false
var isStoplossInRange = false

/*
 * Screen for entering and placing a buy or sell order.
 */
class PlaceOrderActivityTwoNew : AppCompatActivity() {

    companion object {
        /**
         * Static handle to the live screen so other classes can reach it through
         * getPlaceOrderActivity. onCreate stores the new instance and onDestroy clears it only
         * while it still points at the instance being destroyed, so an older screen finishing late
         * cannot blank the handle of a newer one.
         */
        private var placeOrderActivity: Activity? = null
        fun getPlaceOrderActivity(): Activity? {
            return placeOrderActivity
        }

        fun setPlaceOrderActivity(activity: Activity?) {
            placeOrderActivity = activity
        }
    }

    /**
     * Source of the lot-size, margin, circuit-range, cover-percentage and order-placement LiveData
     * calls made below; each call is observed with this activity as lifecycle owner, so results
     * stop arriving once the screen is destroyed.
     */
    lateinit var placeOrderViewModel: PlaceOrderViewModel

    lateinit var settingViewModel: SettingViewModel

    lateinit var loginViewModel: LoginActivityViewModelNew

    /**
     * Mixpanel client obtained from AppConfig. onCreate sends one event when the screen opens,
     * tagged with the saved user id as ClientId; getMixpanel hands the same client to other
     * classes.
     */
    private lateinit var mixpanel: MixpanelAPI
    fun getMixpanel(): MixpanelAPI = mixpanel

    /**
     * Used by sendSMS to send the one-time password message; it is created in onCreate, so sendSMS
     * needs onCreate to have run.
     */
    private lateinit var utilViewModel: UtilViewModel

    lateinit var userProfileViewModel: UserProfileViewModel

    /**
     * Queried for night mode when picking checkbox drawables. It is assigned in onCreate, so any
     * method that reads it, such as getPrefrencesData or the trailing checkbox listener, needs
     * onCreate to have run first.
     */
    lateinit var uiModeManager: UiModeManager

    /**
     * Behaviour of the page's bottom sheet. onCreate puts it in the hidden state, and
     * onBackPressed closes the sheet before letting the screen handle back.
     */
    var bottomSheetBehavior: BottomSheetBehavior<*>? = null

    lateinit var questionActivityViewModel: QuestionActivityViewModel

    /**
     * Product row flag, true for Intraday. Every handler that sets it also sets isDeliverySelected
     * to the opposite value, and getPrctType, updateBottomUI and updateButtonSelection branch on
     * it before looking at delivery.
     */
    private var isIntradayButtonSelected: Boolean = true
    fun isIntradayButtonSelected(): Boolean = isIntradayButtonSelected
    fun setIntradayButtonSelected(value: Boolean) { isIntradayButtonSelected = value }
    /**
     * The JvmName annotations give the Kotlin property accessors different JVM names, so the plain
     * getter and setter functions declared beside them can carry the names Java callers expect
     * without a clashing JVM signature; the same pattern repeats for the fields below.
     */
    @get:JvmName("intradayButtonSelectedValue") @set:JvmName("intradayButtonSelectedValue")
    var intradayButtonSelected: Boolean get() = isIntradayButtonSelected; set(value) { isIntradayButtonSelected = value }

    /**
     * Transaction side code taken from AppUtils.getTransactionType(isBuy), refreshed by
     * reflectDesignOnBuySell and LTPCoverPercentage. The target and stop-loss arithmetic compares
     * it with "B" to decide whether distances are added to or taken from the reference price, and
     * placeOrder sends it as the side.
     */
    @get:JvmName("getTTransTypeProperty") var tTransType: String = ""
    fun getTTransType(): String = tTransType

    /**
     * Last Available Cash string from the margin reply, stored by checkMargins through
     * setTotalAvailableCash.
     */
    private var totalAvailableCash: String = ""
    fun setTotalAvailableCash(value: String) { totalAvailableCash = value }

    /**
     * Instrument token from the Intent. It identifies the instrument in margin, lot-size,
     * market-picture and cover-percentage requests, it is matched against the tk key of live-feed
     * updates, and it is compared with the saved holding and position tokens when selling from
     * delivery.
     */
    @get:JvmName("getTokenProperty") var token: String = ""
    fun getToken(): String = token

    /**
     * Exchange code, NSE when the Intent carries none. It decides the stop-loss and target decimal
     * limit, whether quantity is sent as lots, the AMO code, the market-status group, which
     * per-exchange permission flag applies, and whether the stop-loss section can be hidden for
     * options.
     */
    @get:JvmName("getExchangeProperty") var exchange: String = ""
    fun getExchange(): String = exchange

    var symbol: String = ""

    /**
     * Comes from the Intent with no fallback; checkMargins returns without a request while it is
     * empty, and placeOrder does not send it.
     */
    @get:JvmName("getUidProperty") var uid: String = ""
    fun getUid(): String = uid

    var company_name: String = ""

    var company_sub_name=""

    /**
     * Last traded price as text; an "NA" from the Intent becomes "0". Market orders use it as the
     * reference for target and stop-loss prices, and the SL-market checks in placeOrderCall
     * compare the trigger with it.
     */
    @get:JvmName("getLast_trade_priceProperty") var last_trade_price: String = ""
    fun getLast_trade_price(): String = last_trade_price

    var trade_symbol: String = ""

    /**
     * Symbol string sent by placeOrder; trade_symbol, by contrast, only labels the confirmation
     * dialog.
     */
    var trade_symbol_placeorder: String = ""

    /**
     * Segment code. nse_cm and bse_cm mark cash equity, where quantity is shares and the net value
     * is quantity × price; every other segment counts lots and multiplies by lotSize.
     */
    var exchSeg: String = ""

    var high: String = ""

    var low: String = ""

    /**
     * Previous close, compared with the live price to colour the change label and compute the
     * change. An "NA" value from the Intent is blanked, and a blank value skips the change update
     * both in onCreate and in the live-feed receiver.
     */
    var PreClose: String = ""

    /**
     * Units per lot from the GetLotSize reply. When the reply leaves it empty it becomes 1000 for
     * CDS and BCD and 0 elsewhere, and it is 0 on a failed or unparseable reply, which makes lot
     * totals and derivative net values 0.
     */
    private var lotSize: Int = 0
    fun getLotSize(): Int = lotSize
    fun setLotSize(value: Int) { lotSize = value }

    var perchange: String = ""

    /**
     * "S" from the Intent opens the screen on the sell side; any other value opens on buy.
     * LTPCoverPercentage also reads it, rather than isBuy, to orient the stop-loss range.
     */
    var OrderType: String = ""
    @get:JvmName("orderTypeValue") val orderType: String get() = OrderType

    var marketPriceFlag = 0

    /**
     * Tick size as sent in the Intent, before scaling; DecimalTickSize is this value divided by
     * setUpZeros(Multiplier, DecimalPrecision). The trailing-stop label also shows it as "X
     * <TickSize>".
     */
    var TickSize = ""

    /**
     * Tick size in price units. E.g. TickSize "5" with Multiplier "1" and DecimalPrecision "2"
     * gives 5 / 100 = 0.05. Price, trigger, stop-loss and target must each be a whole number of
     * these ticks, checked after convertValueToInt scales both value and tick to integers.
     */
    private var DecimalTickSize: String = ""
    fun getDecimalTickSize(): String = DecimalTickSize
    @get:JvmName("decimalTickSizeValue") private val decimalTickSize: String get() = DecimalTickSize

    /**
     * Number of decimals a price carries, kept as text; convertValueToInt multiplies by ten this
     * many times before rounding, so the modulus checks compare integers.
     */
    private var DecimalPrecision: String = "0"
    fun getDecimalPrecision(): String = DecimalPrecision
    @get:JvmName("decimalPrecisionValue") private val decimalPrecision: String get() = DecimalPrecision

    /**
     * Base of the tick-size divisor; setUpZeros appends DecimalPrecision zeros to it, so "1" with
     * precision 2 becomes "100".
     */
    var Multiplier: String = "1"

    /**
     * Lot weight from the GetLotSize reply, shown next to the lot total for MCX and NCDEX only.
     */
    private var lotUnit: String = ""
    fun getLotUnit(): String = lotUnit
    fun setLotUnit(value: String) { lotUnit = value }

    /**
     * Lower circuit limit from the showMarketPicture reply; with priceMaxValue it bounds the price
     * and trigger fields. Both stay 0.0 until that reply arrives.
     */
    private var priceMinValue: Double = 0.0
    fun getPriceMinValue(): Double = priceMinValue
    fun setPriceMinValue(value: Double) { priceMinValue = value }

    private var priceMaxValue: Double = 0.0
    fun getPriceMaxValue(): Double = priceMaxValue
    fun setPriceMaxValue(value: Double) { priceMaxValue = value }

    /**
     * Restored into the price field when the market box is unchecked during a RESEARCH ORDER flow;
     * in every other flow the last traded price is restored instead.
     */
    @get:JvmName("getPriceRangeFromProperty") var priceRangeFrom: String = ""
    fun getPriceRangeFrom(): String = priceRangeFrom

    @get:JvmName("isDeliverySelectedProperty") @set:JvmName("setDeliverySelectedProperty") var isDeliverySelected: Boolean = false
    fun isDeliverySelected(): Boolean = isDeliverySelected
    fun setDeliverySelected(value: Boolean) { isDeliverySelected = value }
    @get:JvmName("deliverySelectedValue") @set:JvmName("deliverySelectedValue")
    var deliverySelected: Boolean get() = isDeliverySelected; set(value) { isDeliverySelected = value }

    var isStrickyStick = false

    /**
     * Order type flag, true for stop-loss; the Regular and SL handlers keep it the opposite of
     * isRegularSelected. It shows the trigger box, switches the price titles to SL Price, makes
     * the trigger field the reference for target and stop-loss on SL-market orders, and enables
     * the trigger-direction checks before confirmation.
     */
    @get:JvmName("isSLSelectedProperty") @set:JvmName("setSLSelectedProperty") var isSLSelected: Boolean = false
    fun isSLSelected(): Boolean = isSLSelected
    fun setSLSelected(value: Boolean) { isSLSelected = value }
    @get:JvmName("SLSelectedValue") @set:JvmName("SLSelectedValue")
    var SLSelected: Boolean get() = isSLSelected; set(value) { isSLSelected = value }

    /**
     * True while the market-price box is checked. The price field then holds a disabled "0", range
     * and tick errors on it are suppressed, the order is sent with price "0", and the LTP or
     * trigger is used as the reference for target and stop-loss instead of the typed price.
     */
    private var isMarketSelected: Boolean = false
    fun getMarketSelected(): Boolean = isMarketSelected
    fun isMarketSelected(): Boolean = isMarketSelected
    fun setMarketSelected(value: Boolean) { isMarketSelected = value }
    @get:JvmName("marketSelectedValue") @set:JvmName("marketSelectedValue")
    var marketSelected: Boolean get() = isMarketSelected; set(value) { isMarketSelected = value }

    var isBOSelected: Boolean = false

    var isCOSelected: Boolean = false

    /**
     * Confirmation dialog built by placeOrderCall for bracket orders; orderDialogNormal is the one
     * built for every other product. Each call to placeOrderCall creates a fresh Dialog into the
     * matching field.
     */
    var orderDialoBO: Dialog? = null

    var orderDialogNormal: Dialog? = null

    private var isRegularSelected: Boolean = true
    fun setRegularSelected(value: Boolean) { isRegularSelected = value }
    @get:JvmName("regularSelectedValue") @set:JvmName("regularSelectedValue")
    var regularSelected: Boolean get() = isRegularSelected; set(value) { isRegularSelected = value }

    private var isPOA: Boolean = false
    fun isPOA(): Boolean = isPOA

    /**
     * Order side. The buy and sell buttons set it, then reflectDesignOnBuySell recolours the
     * screen and refreshes tTransType and margins from it; every side-coloured drawable in the
     * listeners is picked from its value at that moment.
     */
    @get:JvmName("isBuyProperty") @set:JvmName("setBuyProperty") var isBuy = false
    fun isBuy(): Boolean = isBuy
    fun setBuy(value: Boolean) { isBuy = value }

    /**
     * Per-exchange permission flags, one per product for NSE, BSE, NFO, BFO, CDS and BCD, filled
     * by getTradingSetting. The place button allows a product when its flag is "1" or still "", so
     * everything is allowed until the setting feed arrives, and blocks it for any other value.
     */
    private var isNSE_Intraday = ""
    fun isNSE_Intraday(): String = isNSE_Intraday
    fun setNSE_Intraday(value: String) { isNSE_Intraday = value }

    private var isNSE_Delivery: String = ""
    fun isNSE_Delivery(): String = isNSE_Delivery
    fun setNSE_Delivery(value: String) { isNSE_Delivery = value }

    private var isNSE_CoverOrder: String = ""
    fun isNSE_CoverOrder(): String = isNSE_CoverOrder
    fun setNSE_CoverOrder(value: String) { isNSE_CoverOrder = value }

    private var isNSE_BracketOrder: String = ""
    fun isNSE_BracketOrder(): String = isNSE_BracketOrder
    fun setNSE_BracketOrder(value: String) { isNSE_BracketOrder = value }

    private var isBSE_Intraday: String = ""
    fun isBSE_Intraday(): String = isBSE_Intraday
    fun setBSE_Intraday(value: String) { isBSE_Intraday = value }

    private var isBSE_Delivery: String = ""
    fun isBSE_Delivery(): String = isBSE_Delivery
    fun setBSE_Delivery(value: String) { isBSE_Delivery = value }

    private var isBSE_CoverOrder: String = ""
    fun isBSE_CoverOrder(): String = isBSE_CoverOrder
    fun setBSE_CoverOrder(value: String) { isBSE_CoverOrder = value }

    private var isBSE_BracketOrder: String = ""
    fun isBSE_BracketOrder(): String = isBSE_BracketOrder
    fun setBSE_BracketOrder(value: String) { isBSE_BracketOrder = value }

    private var isNFO_Intraday: String = ""
    fun setNFO_Intraday(value: String) { isNFO_Intraday = value }

    private var isNFO_Delivery: String = ""
    fun setNFO_Delivery(value: String) { isNFO_Delivery = value }

    private var isNFO_CoverOrder: String = ""
    fun isNFO_CoverOrder(): String = isNFO_CoverOrder
    fun setNFO_CoverOrder(value: String) { isNFO_CoverOrder = value }

    private var isNFO_BracketOrder: String = ""
    fun isNFO_BracketOrder(): String = isNFO_BracketOrder
    fun setNFO_BracketOrder(value: String) { isNFO_BracketOrder = value }

    private var isBFO_Intraday: String = ""
    fun setBFO_Intraday(value: String) { isBFO_Intraday = value }

    private var isBFO_Delivery: String = ""
    fun setBFO_Delivery(value: String) { isBFO_Delivery = value }

    private var isBFO_CoverOrder: String = ""
    fun isBFO_CoverOrder(): String = isBFO_CoverOrder
    fun setBFO_CoverOrder(value: String) { isBFO_CoverOrder = value }

    private var isBFO_BracketOrder: String = ""
    fun isBFO_BracketOrder(): String = isBFO_BracketOrder
    fun setBFO_BracketOrder(value: String) { isBFO_BracketOrder = value }

    private var isCDS_Intraday: String = ""
    fun isCDS_Intraday(): String = isCDS_Intraday
    fun setCDS_Intraday(value: String) { isCDS_Intraday = value }

    private var isCDS_Delivery: String = ""
    fun isCDS_Delivery(): String = isCDS_Delivery
    fun setCDS_Delivery(value: String) { isCDS_Delivery = value }

    private var isCDS_CoverOrder: String = ""
    fun isCDS_CoverOrder(): String = isCDS_CoverOrder
    fun setCDS_CoverOrder(value: String) { isCDS_CoverOrder = value }

    private var isCDS_BracketOrder: String = ""
    fun isCDS_BracketOrder(): String = isCDS_BracketOrder
    fun setCDS_BracketOrder(value: String) { isCDS_BracketOrder = value }

    private var isBCD_Intraday: String = ""
    fun isBCD_Intraday(): String = isBCD_Intraday
    fun setBCD_Intraday(value: String) { isBCD_Intraday = value }

    private var isBCD_Delivery: String = ""
    fun isBCD_Delivery(): String = isBCD_Delivery
    fun setBCD_Delivery(value: String) { isBCD_Delivery = value }

    private var isBCD_CoverOrder: String = ""
    fun isBCD_CoverOrder(): String = isBCD_CoverOrder
    fun setBCD_CoverOrder(value: String) { isBCD_CoverOrder = value }

    private var isBCD_BracketOrder: String = ""
    fun isBCD_BracketOrder(): String = isBCD_BracketOrder
    fun setBCD_BracketOrder(value: String) { isBCD_BracketOrder = value }

    private lateinit var splashActivityViewModel: SplashActivityViewModel

    private lateinit var tradingSettingViewModel: TradingSettingViewModel

    /**
     * Used by getAMOStatus to request the after-market status for the saved account.
     */
    lateinit var orderBookViewModel: OrderBookViewModel

    /**
     * Last four-digit one-time password generated by sendSMS; it is overwritten on each send.
     */
    var sentOTP: String = ""

    /**
     * Phone number for the one-time password SMS; onCreate replaces it with cellAddr from the
     * saved account info whenever that key exists.
     */
    var mobileNumberToSend = "9898989898"

    var UPI_PAYMENT = 100

    /**
     * Checked once in onCreate; when true, reLogin runs with the credentials saved in preferences.
     */
    var isSessionExpired: Boolean = false

    /**
     * Progress bar of the latest confirmation dialog, the buy or sell one depending on side; the
     * other colour's bar is hidden when the dialog is built.
     */
    var progressBar: ProgressBar? = null

    /**
     * Validity sent with the order, either "DAY" or "IOC". The DAY/IOC buttons, the IOC checkbox
     * and getPrefrencesData set it, onCreate resets it to DAY, and the buy and sell handlers
     * repaint whichever of the pair is selected in the new side's colour.
     */
    @get:JvmName("getRetentionTypeProperty") @set:JvmName("setRetentionTypeProperty") var retentionType: String = "DAY"
    fun getRetentionType(): String = retentionType
    fun setRetentionType(value: String) { retentionType = value }

    var scount: String = ""

    var sIndex: String = ""

    /**
     * Lower bound of TriggerPriceRange from LTPCoverPercentage, kept as text; highValue holds the
     * upper bound, and from and to are derived from both.
     */
    var lowValue: String = ""

    var highValue: String = ""

    var secondRowSelected: String = "L"

    /* AtomBank*/
    var atomBankFound = false

    private var filter: InputFilter = PlaceOrderActivityTwoNewFilter()

    /**
     * First of three parallel lists filled in onCreate from bankdetails, one entry each per bank
     * that AppUtils.isBankAvailableForATOM accepts. Index i in all three lists is the same
     * account, which BankListAdapter relies on when it binds a row.
     */
    var userBankNamesList = ArrayList<String>()

    var userBankAccountNumberList: ArrayList<String> = ArrayList()

    var userBankBranchNameList: ArrayList<String> = ArrayList()

    /**
     * Lower bound of the allowed stop-loss distance, set by LTPCoverPercentage. When it equals to,
     * the stop-loss watcher skips the range check and only enforces the tick size.
     */
    private var from: Float = 0f
    fun getFrom(): Float = from

    /**
     * Upper bound of the allowed stop-loss distance; see from.
     */
    private var to: Float = 0f
    fun getTo(): Float = to

    @get:JvmName("getTopRowSelectedProperty") @set:JvmName("setTopRowSelectedProperty") var topRowSelected: String = "Intraday"
    fun getTopRowSelected(): String = topRowSelected
    fun setTopRowSelected(value: String) { topRowSelected = value }

    // Updates the last price and the change against the previous close for this token
    private val getLiveFeedService: BroadcastReceiver = object : BroadcastReceiver() {
        // Only messages whose method is getLiveFeed are handled. A two-element array is scanned
        // for objects that carry ltp; an array of any other length is scanned for objects carrying
        // both tk and ltp. Either way only the entry whose tk equals token updates the price
        // label, the change label and the coloured bar.
        override fun onReceive(
            context: Context,
            intent: Intent
        ) {

            val dataSent = intent.getStringExtra("data")
            val methodSend = intent.getStringExtra("method")
            Log.e("BroadCastPlaceOrder", dataSent)
            Log.e("BroadRecieve", methodSend)

            if (methodSend.equals("getLiveFeed")) {
                val jsonArray = JSONArray(dataSent)
                if (jsonArray.length() == 2) {
                    for (i in 0 until jsonArray.length()) {
                        if (jsonArray.getJSONObject(i).has("ltp")) {
                            val jsonObject: JSONObject = jsonArray.getJSONObject(i)

                            if (jsonObject.has("ltp")) {

                                // Updates for other instruments carried in the same feed message
                                // are skipped, so only this screen's token changes the labels.
                                if (jsonObject.getString("tk")
                                        .equals(token)
                                ) {
                                    // A failure while setting the price text is logged, and the
                                    // colour and change update below still run.
                                    try {
                                        findViewById<FiraSans_TextView>(R.id.repees2New).text =
                                            jsonObject.getString("ltp")
                                    } catch (ex: Exception) {
                                        Log.e("SetValueToException", ex.message)
                                    }
                                    // Both strings must be non-empty before toFloat; PreClose is
                                    // blanked in onCreate when the Intent gave NA, so no change is
                                    // computed for such an instrument.
                                    if (jsonObject.getString("ltp").isNotEmpty() &&
                                        PreClose.isNotEmpty()
                                    ) {
                                        val symbol: String

                                        // Above the previous close: green text and bar and a
                                        // leading plus. Equal: neutral text colour, bar left as it
                                        // was, no sign. Below: red text and bar and no added sign,
                                        // because the formatted numbers already carry the minus.
                                        if (jsonObject.getString("ltp")
                                                .toFloat() > PreClose.toFloat()
                                        ) {
                                            findViewById<FiraSans_TextView>(R.id.upAndDown2New).setTextColor(
                                                Color.parseColor(
                                                    "#21CE99"
                                                )
                                            )
                                            findViewById<View>(R.id.verticalLine).setBackgroundColor(
                                                Color.parseColor(
                                                    "#21CE99"
                                                )
                                            )
                                            symbol = "+"
                                        } else {
                                            if (jsonObject.getString("ltp")
                                                    .toFloat() == PreClose.toFloat()
                                            ) {
                                                findViewById<FiraSans_TextView>(R.id.upAndDown2New).setTextColor(
                                                    resources.getColor(
                                                        R.color.topBarTextColor
                                                    )
                                                )
                                                symbol = ""
                                            } else {
                                                findViewById<FiraSans_TextView>(R.id.upAndDown2New).setTextColor(
                                                    Color.parseColor(
                                                        "#EF534E"
                                                    )
                                                )
                                                findViewById<View>(R.id.verticalLine).setBackgroundColor(
                                                    Color.parseColor(
                                                        "#EF534E"
                                                    )
                                                )
                                                symbol = ""

                                            }
                                        }
                                        // Percent change against the previous close: ltp 105 with
                                        // PreClose 100 gives (105 - 100) / 100 * 100 = 5.0.
                                        // A PreClose of 0 gives Infinity or NaN, not an exception.
                                        val change = (((jsonObject.getString("ltp")
                                            .toDouble() - PreClose.toDouble()).div(
                                            PreClose.toDouble()
                                        )) * (100))
                                        Log.e(
                                            "changeReciever>>",
                                            change.toString()
                                        )

                                        // Both figures are rounded to two decimals by
                                        // String.format, which uses the device's default locale,
                                        // so the decimal separator follows that locale.
                                        val fin_change_percent =
                                            String.format(
                                                "%.2f",
                                                change
                                            )

                                        // changeAmount is the raw difference; with ltp 105 and
                                        // PreClose 100 the label reads +5.00 ( +5.00% ).
                                        val changeAmount =
                                            String.format(
                                                "%.2f",
                                                jsonObject.getString("ltp")
                                                    .toDouble() - PreClose.toDouble()
                                            )

                                        // For a fall the empty symbol leaves the minus of the
                                        // formatted numbers: ltp 98 with PreClose 100 reads -2.00
                                        // ( -2.00% ).
                                        if (change < 0) {
                                            findViewById<FiraSans_TextView>(R.id.upAndDown2New).text =
                                                symbol + changeAmount + " ( " + symbol + fin_change_percent + "% )"
                                        } else {
                                            findViewById<FiraSans_TextView>(R.id.upAndDown2New).text =
                                                symbol + changeAmount + " ( " + symbol + fin_change_percent + "% )"

                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Any other array length: each entry needs both tk and ltp, and a matching
                    // entry goes through the same colouring and change formula as the two-element
                    // case.
                    for (i in 0 until jsonArray.length()) {
                        val jsonObject: JSONObject = jsonArray.getJSONObject(i)
                        if (jsonObject.has("tk") && jsonObject.has("ltp")
                        ) {
                            if (token.equals(jsonObject.getString("tk"))

                            ) {
                                try {
                                    findViewById<FiraSans_TextView>(R.id.repees2New).text =
                                        jsonObject.getString("ltp")
                                } catch (ex: Exception) {
                                    Log.e("SetValueToException", ex.message)
                                }
                                if (jsonObject.getString("ltp").isNotEmpty() &&
                                    PreClose.isNotEmpty()
                                ) {
                                    val symbol: String

                                    if (jsonObject.getString("ltp")
                                            .toFloat() > PreClose.toFloat()
                                    ) {
                                        findViewById<FiraSans_TextView>(R.id.upAndDown2New).setTextColor(
                                            Color.parseColor(
                                                "#21CE99"
                                            )
                                        )
                                        findViewById<View>(R.id.verticalLine).setBackgroundColor(
                                            Color.parseColor(
                                                "#21CE99"
                                            )
                                        )
                                        symbol = "+"
                                    } else {
                                        if (jsonObject.getString("ltp")
                                                .toFloat() == PreClose.toFloat()
                                        ) {
                                            findViewById<FiraSans_TextView>(R.id.upAndDown2New).setTextColor(
                                                resources.getColor(
                                                    R.color.topBarTextColor
                                                )
                                            )
                                            symbol = ""
                                        } else {
                                            findViewById<FiraSans_TextView>(R.id.upAndDown2New).setTextColor(
                                                Color.parseColor(
                                                    "#EF534E"
                                                )
                                            )
                                            findViewById<View>(R.id.verticalLine).setBackgroundColor(
                                                Color.parseColor(
                                                    "#EF534E"
                                                )
                                            )
                                            symbol = ""

                                        }
                                    }
                                    // Same formula as the two-element branch, (ltp − PreClose) /
                                    // PreClose × 100; a PreClose of 0 gives Infinity or NaN rather
                                    // than an exception.
                                    val change = (((jsonObject.getString("ltp")
                                        .toDouble() - PreClose.toDouble()).div(
                                        PreClose.toDouble()
                                    )) * (100))
                                    Log.e(
                                        "changeReciever>>",
                                        change.toString()
                                    )

                                    val fin_change_percent =
                                        String.format(
                                            "%.2f",
                                            change
                                        )

                                    val changeAmount =
                                        String.format(
                                            "%.2f",
                                            jsonObject.getString("ltp")
                                                .toDouble() - PreClose.toDouble()
                                        )

                                    if (change < 0) {
                                        findViewById<FiraSans_TextView>(R.id.upAndDown2New).text =
                                            symbol + changeAmount + " ( " + symbol + fin_change_percent + "% )"
                                    } else {
                                        findViewById<FiraSans_TextView>(R.id.upAndDown2New).text =
                                            symbol + changeAmount + " ( " + symbol + fin_change_percent + "% )"

                                    }
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    // Closes this screen when a "FinishActivity" broadcast with data "true" arrives
    private val exitMeBroadCast: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent
        ) {
            val dataSent = intent.getStringExtra("data")
            val methodSend = intent.getStringExtra("method")
            android.util.Log.e("ExitApp", "$dataSent")
            android.util.Log.e("ExitApp", "$methodSend")
            // Both extras are compared with equals on nullable strings, so a broadcast missing
            // either extra fails the check and the screen stays open.
            if (methodSend.equals("FinishActivity") && dataSent.equals("true")) {
                android.util.Log.e("ExitApp", "Final")
                finish()
            }
        }

    }

    var targetPositive = true

    var stopLossTextPositive = true

    var assetSymbol = ""

    var stockPrice = 0.0

    var assetDescription = ""

    private var slabValue: Double = 25.0

    private var sliceValue: Double = 5.0

    var isBuySelected = true

    var sliceAmount = 0.0

    var clientCode = "demo"

    var fakeClientCome = false

    var clientName = "demo"

    var marketTopRowClickListener = false;

    // Views are looked up on every access
    private val ed_PriceEditTextNew: EditText
        get() = findViewById(R.id.ed_PriceEditTextNew)

    private val placeOrderButtonNew: TextView
        get() = findViewById(R.id.placeOrderButtonNew)

    private val edt_TargetNew: EditText
        get() = findViewById(R.id.edt_TargetNew)

    private val edt_stoplossNew: EditText
        get() = findViewById(R.id.edt_stoplossNew)

    private val txt_TargetNew: FiraSans_TextView
        get() = findViewById(R.id.txt_TargetNew)

    private val txt_stopLoss: FiraSans_TextView
        get() = findViewById(R.id.txt_stopLoss)

    /**
     * Sets the screen up in a fixed order: layout and saved account info, bottom sheet, bank
     * lists, view models, the buy or sell side, Intent fields and the derived tick size, listeners
     * for every control and field, the lot-size and market-status requests, and finally delayed
     * posts that apply the prefill, request margins and reveal the place button. The text watchers
     * are attached before those posts run, so field text set by the later steps goes through them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_place_order_two_new)
        // Underlines the clear link that empties stop-loss and target.
        clearData.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG)
        // GetAccountInfo must hold a JSON object, since the JSONObject constructor throws on
        // anything else; only a missing cellAddr key is tolerated, leaving the default number in
        // place.
        val getPrefs = MyPref.getValueFromSharedPrefrence(this, "GetAccountInfo")
        val getAccountInfoJsonObj = JSONObject(getPrefs)
        try {
            mobileNumberToSend = getAccountInfoJsonObj.getString("cellAddr")
        } catch (e: JSONException) {
        }
        orderBookViewModel = ViewModelProviders.of(this)[OrderBookViewModel::class.java]
        // The sheet starts hidden. The callback keeps the blur overlay and the sheet visible for
        // the Material library's expanded (3), collapsed (4) and half-expanded (6) states and
        // hides both once the sheet reaches the hidden state (5); dragging and settling leave them
        // as they are.
        bottomSheetBehavior =
            BottomSheetBehavior.from<View>(findViewById(R.id.bottomSheetDialogPlaceOrderPage))
        bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_HIDDEN)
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
        // GetAccountInfo is parsed again for its bankdetails array, which must be present because
        // getJSONArray throws when the key is missing.
        val getAccountInfo = JSONObject(
            MyPref.getValueFromSharedPrefrence(
                this,
                "GetAccountInfo"
            )
        )
        Log.e("GetAccountInfo", getAccountInfo.toString())
        val jsonArray = getAccountInfo.getJSONArray("bankdetails")
        // All three lists are cleared first, then only accepted banks are added, each to all three
        // lists in the same step so their indices stay aligned.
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

                // atomBankFound records that at least one saved bank passed
                // AppUtils.isBankAvailableForATOM; the lists hold only those banks.
                if (AppUtils.isBankAvailableForATOM(jobj.getString("bankName"))) {
                    atomBankFound = true

                    userBankNamesList.add(jobj.getString("bankName"))
                    userBankBranchNameList.add(jobj.getString("bankAddres"))
                    userBankAccountNumberList.add(jobj.getString("bankAccountNo"))
                }


            }
        }

        // Clearing the file-level dedup key makes the first checkMargins of this screen always
        // send, even when an earlier screen left an identical request body in it.
        checkMarginRequest = ""
        // Publishes this instance through the companion accessor so getPlaceOrderActivity returns
        // it.
        placeOrderActivity = this
        settingViewModel = ViewModelProviders.of(this)[SettingViewModel::class.java]

        // Tracks one opening event carrying the saved user id as ClientId.
        mixpanel = AppConfig.getMixpanel(this)
        val props = JSONObject()
        props.put("ClientId", MyPref.getValueFromSharedPrefrence(this, "userid"))
        mixpanel.track("Place Order Opened", props)

        // Draws headerPrice above its sibling views.
        headerPrice.bringToFront()
        supportActionBar?.hide()
        // The stop-loss and target box starts collapsed; its heading toggles it and
        // setupAddStopLossSection may open or hide it later.
        stopLossParentBox2New.setVisibility(View.GONE)
        uiModeManager = getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        Log.e("NightMode", uiModeManager.getCurrentModeType().toString())
        // Night mode chooses the arrow images and the fund box background; the market checkbox
        // gets the same unchecked drawable in both modes.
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

        // The launching Intent has to carry OrderType; "S" selects the sell side below and any
        // other value the buy side.
        OrderType = intent.getStringExtra("OrderType")
        splashActivityViewModel = ViewModelProviders.of(this)[SplashActivityViewModel::class.java]
        placeOrderViewModel = ViewModelProviders.of(this)[PlaceOrderViewModel::class.java]
        utilViewModel = ViewModelProviders.of(this)[UtilViewModel::class.java]
        loginViewModel = ViewModelProviders.of(this)[LoginActivityViewModelNew::class.java]
        questionActivityViewModel = ViewModelProviders.of(this)[QuestionActivityViewModel::class.java]
        userProfileViewModel = ViewModelProviders.of(this)[UserProfileViewModel::class.java]
        tradingSettingViewModel = ViewModelProviders.of(this)[TradingSettingViewModel::class.java]

        // Sell start: grey buy button, sell gradient, isBuy false; reflectDesignOnBuySell then
        // repaints the rest of the screen from isBuy and refreshes margins.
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

        // Runs after the side is known, because for derivative, currency and commodity exchanges
        // it hides or shows the stop-loss section by side.
        setupAddStopLossSection()
        // Switching to buy repaints both buttons, sets isBuy, recolours the screen and
        // re-evaluates the stop-loss section, then repaints the DAY/IOC validity buttons in the
        // buy colour. The retentionType test only picks which button to highlight; the value
        // written back is the one already held.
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
        // Mirror of the buy handler with isBuy false, so the highlighted validity button takes the
        // sell colour and the stop-loss section is re-evaluated for a sell.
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

        // Toggles the advanced box: the validity row and disclosed quantity row show or hide
        // together and the arrow flips to match.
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

        // Validity starts as DAY on every opening, before any listener can change it.
        retentionType = "DAY"
        // A missing exchange extra falls back to NSE, so every later exchange test has a value to
        // compare.
        exchange = if (intent.getStringExtra("exchange") == null) {
            "NSE"
        } else {
            intent.getStringExtra("exchange")
        }
        // Commodity exchanges hide the required-amount header and the top add-fund box, and
        // hideRequiredAmount turns off strickyAnimationEnable, which also stops checkMargins from
        // marking funds as short.
        if (exchange.equals("MCX") || exchange.equals("NCDEX")) {
            hideRequiredAmount()
        }
        // Currency exchanges allow four decimals in stop-loss and target; all others keep
        // addDecimalLimiter's default of two.
        if (exchange.equals("CDS") || exchange.equals("BCD")) {
            edt_stoplossNew.addDecimalLimiter(4)
            edt_TargetNew.addDecimalLimiter(4)
        } else {
            edt_stoplossNew.addDecimalLimiter()
            edt_TargetNew.addDecimalLimiter()
        }

        symbol = if (intent.getStringExtra("symbol") == null) {
            "SBI"
        } else {
            intent.getStringExtra("symbol")
        }

        // These extras have no fallback, so the launching Intent has to carry uid, token,
        // trade_symbol, trade_symbol_placeorder and exchSeg.
        uid = intent.getStringExtra("uid")
        token = intent.getStringExtra("token")
        trade_symbol = intent.getStringExtra("trade_symbol")
        trade_symbol_placeorder = intent.getStringExtra("trade_symbol_placeorder")
        exchSeg = intent.getStringExtra("exchSeg")
        // Numeric extras fall back to "0" when missing, so later toFloat calls have a number to
        // parse.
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

        // Requests the circuit limits for this instrument; the reply sets priceMinValue and
        // priceMaxValue asynchronously, so both are 0.0 until it arrives.
        var marketStatuParams = JSONObject()
        marketStatuParams.put("Exchange", exchange)
        marketStatuParams.put("Symbol", token)
        marketStatuParams.put(
            "uid",
            MyPref.getValueFromSharedPrefrence(this, "userid")
        )
        showMarketPicture(this, marketStatuParams)

        // The divisor is Multiplier followed by DecimalPrecision zeros, e.g. "1" and "2" give
        // "100", so TickSize "5" becomes a DecimalTickSize of 0.05.
        var deviderValue = setUpZeros(Multiplier, DecimalPrecision);
        android.util.Log.e("DeviderValue", deviderValue)

        DecimalTickSize = (TickSize.toFloat() / deviderValue.toFloat()).toString()

        // The label shows the raw TickSize after "X "; the trailing watcher strips that prefix
        // back off to multiply by it.
        txt_trailingValueMultiply.setText("X $TickSize")
        txt_trailingValue.setText("1")

        // Number of ticks in one price unit, e.g. TickSize 0.05 gives 20; it prefills the trailing
        // field when the trailing box is ticked, formatted with no decimals.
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

        // "NA" means there is no last price yet, so the trigger field starts at 0; otherwise it
        // starts at the last price.
        if (last_trade_price.equals("NA")) {
            edt_TriggerPriceNew.setText("0")
        } else {
            edt_TriggerPriceNew.setText(last_trade_price)
        }
        Log.e("last_trade_price", last_trade_price.toString())
        // A session flagged as expired logs in again before the screen fills its labels.
        if (isSessionExpired) {
            reLogin()
        }

        companyNameHeading2New.setText(company_name)
        companyNameSubHeading2New.setText(company_sub_name)
        companyNameHeadingExchange2New.setText(exchange)
        // Normalised after the trigger field is set, so the price label and price field show 0
        // instead of NA.
        if (last_trade_price.equals("NA")) {
            last_trade_price = "0"
        }
        repees2New.setText(last_trade_price)
        ed_PriceEditTextNew.setText(last_trade_price)
        Log.e("last_trade_price", last_trade_price)

        // An NA high is replaced with 0.0.
        if (high.equals("NA")) {
            high = "0.0"
        }
        // An NA previous close blanks PreClose, which skips the change label here and in the
        // live-feed receiver; low is reset alongside it.
        if (PreClose.equals("NA")) {
            low = "0.0"
            PreClose = ""
        }
        // Initial change label from the Intent values: colour and sign come from comparing LTP
        // with PreClose, the amount is their difference, and the percent is the perchange extra as
        // sent rather than recomputed. E.g. LTP 105, PreClose 100 and perchange "5.00" read +5.00
        // ( +5.00% ).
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
                        last_trade_price.toDouble() - PreClose.toDouble()
                    )


                if (perChanges.equals("NA")) {
                    perChanges = "0.0";
                }
                upAndDown2New.setText(
                    "$symbol$relativeChange" + " ( $symbol" + perChanges + "% )"
                )
            } catch (e: Exception) {
                // A non-numeric LTP or PreClose clears the label instead of throwing out of
                // onCreate.
                upAndDown2New.setText("")
            }
        }


        // Ignored in read-only mode. Otherwise selects the Intraday product, re-validates
        // stop-loss and target through updateBottomUI, repaints the pills, and asks for margins
        // with the new product code.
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

        // Runs on every scroll change; whether the StickyScrollView header is stuck decides which
        // price header shows, and nothing changes while strickyAnimationEnable is false.
        val scrollPlaceOrder = findViewById<View>(R.id.scrollViewPlaceOrder) as ScrollView
        scrollPlaceOrder.viewTreeObserver.addOnScrollChangedListener {

            if (strickyAnimationEnable) {
                if (findViewById<StickyScrollView>(R.id.sticky_scroll_item).isHeaderSticky) {
                    stickyLineBalance.setVisibility(View.VISIBLE)
                    // header is sticky
                    Log.e("Scrolling", "Header Sticky")
                    // The fade-in only plays when topLayout2 was hidden, so continuous scrolling
                    // does not replay the animation on every event.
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


        // Same steps as Intraday with the Delivery product, also skipped in read-only mode.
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
        // Taps toggle the swipe layout: a header that is half-open or open closes, any other state
        // opens it.
        headerPrice.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (headerPrice.getOpenStatus().toString()
                        .equals("Middle") || headerPrice.getOpenStatus().toString().equals("Open")
                ) {
                    headerPrice.close(true)
                } else {
                    headerPrice.open(true)
                }
            }
        })

        // Regular order type: updateBottomUI hides the trigger box, and margin requests use
        // prcType L or MKT depending on the market box.
        regularNew.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                setRegularSelected(true)
                setSLSelected(false)
                updateBottomUI()
                updateButtonSelection()
                checkMargins()
            }

        })

        // Stop-loss order type: the trigger box shows and margin requests use prcType SL or SL-M.
        slNew.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                setRegularSelected(false)
                setSLSelected(true)
                updateButtonSelection()
                checkMargins()
                updateBottomUI()
            }
        })



        // DAY/IOC pair in the order-type row; picking one colours it by side and greys the other.
        // The dayButtonValidity and iocButtonValidity buttons further down write the same
        // retentionType.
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

        // 200 ms later, a trailing box that is already ticked gets the checked drawable for the
        // current side.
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

        // Ticking fills the trailing field with the tick count and shows both trailing value rows;
        // unticking clears the field, whose watcher then shows 0, hides the rows and picks the
        // unchecked drawable for the current night mode.
        trailingCheckBox.setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(
                compoundButton: CompoundButton?,
                isChecked: Boolean
            ) {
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


        // Checking IOC sets retentionType to IOC and unchecking sets DAY; the checked drawable
        // follows the side.
        iocCheckBox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(p0: CompoundButton?, isChecked: Boolean) {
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
        // Validity is reset to DAY and the validity pair is painted before their click handlers
        // are attached.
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

        // Checked: the limit price box gives way to the market box and the price becomes a
        // disabled 0. Unchecked: the price returns to the research range start in RESEARCH ORDER
        // flows or to the last price otherwise, its error clears and editing is re-enabled. Either
        // way the trigger box, pills and margins refresh for the new price type.
        marketCheckBox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(p0: CompoundButton?, isChecked: Boolean) {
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

        // Toggles the stop-loss and target box open or closed.
        stopLossParentBoxHeadingNew.setOnClickListener {
            if (stopLossParentBox2New.getVisibility() == View.VISIBLE) {
                stopLossParentBox2New.setVisibility(View.GONE)
            } else {
                stopLossParentBox2New.setVisibility(View.VISIBLE)
            }
        }

        // Each setText("") runs that field's watcher first, which writes "0" into the computed
        // label; the following line then blanks the label. The clear link hides once the target
        // watcher sees both fields empty.
        clearData.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                edt_stoplossNew.setText("")
                txt_stopLoss.setText("")

                edt_TargetNew.setText("")
                txt_TargetNew.setText("")

            }
        })


        // Leaving any of these four fields asks for margins again; checkMargins drops the call
        // when the request body would be identical to the last one.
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


        // Shows the trailing amount in price terms: ticks typed times the tick size parsed back
        // from the multiply label, e.g. 20 × 0.05 = 1.00. An empty field shows 0.
        edt_traillingstoplossNew?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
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

        // A disclosed quantity above the quantity sets an error and disables the button; otherwise
        // the button follows isInsufficientFunds. For lot-based segments a line with disclosed
        // lots times lot size is built. Empty or non-numeric quantity makes toInt throw, and the
        // catch only logs it.
        edt_DisclosedQuantityNew?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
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

        // HOLDING flows cap the quantity at AppUtils.preFilledQty and refuse a blank field. Other
        // flows show quantity times lot size for lot-based segments and blank that total for cash
        // equity. Both paths set the button from isInsufficientFunds and then ask for margins.
        edt_QtyNew?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {

                if(AppUtils.extraCallType.equals("HOLDING")){
                    if (p0.toString().length == 0) {
                        edt_QtyNew.setError("Quantity cannot be blank")
                        placeOrderButtonNew.setBackgroundColor(resources.getColor(R.color.hintColor))
                        placeOrderButtonNew.setEnabled(false)
                    } else if(p0.toString().toInt() > AppUtils.preFilledQty.toInt()){
                        // E.g. preFilledQty 50 with 60 typed disables the button and shows the
                        // limit in the error.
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
                        // Lots total is lot size times the typed count, e.g. 3 lots of 50 shows
                        // 150; checkMargins reads this total for NFO and NCDEX.
                        lots_QtyNew.setText((getLotSize() * edt_QtyNew.getText().toString()
                            .toInt()).toString())
                        checkMargins()
                    }

                }else {

                    if (exchSeg.equals("nse_cm") || exchSeg.equals("bse_cm")) {
                        lots_QtyNew.setText("")
                    } else {
                        if (edt_QtyNew.getText().length > 0) {
                            lots_QtyNew.setText((getLotSize() * edt_QtyNew.getText().toString()
                                .toInt()).toString())
                        }
                    }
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

        // A lone "." becomes "0." with the cursor after it. Outside the circuit limits an error
        // appears only for SL orders, and only once the limits are loaded, meaning either one
        // differs from 0.0. Inside the limits the trigger must be a whole number of ticks.
        edt_TriggerPriceNew?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(triggerPrice: Editable?) {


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
                        if (isSLSelected()) {
                            if (!getPriceMinValue().toString().equals("0.0") || !getPriceMaxValue().toString().equals("0.0")) {
                                edt_TriggerPriceNew.setError("Enter trigger price between range ${getPriceMinValue()} - ${getPriceMaxValue()}");
                                disablePlaceOrderButton()
                            }

                        }
                    } else {

                        // modValue only feeds the log line; the decision below recomputes the
                        // modulus on Int values.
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
                        // Both sides are scaled by 10^precision, e.g. precision 2 and tick 0.05: a
                        // trigger of 101.25 gives 10125 % 5 = 0 and passes, 101.27 gives 10127 % 5
                        // = 2 and fails.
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


        // Validates the stop-loss distance as typed and, once it is valid, turns it into a
        // stop-loss price label and refreshes margins.
        edt_stoplossNew?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(stopLossValue: Editable?) {
                Log.e("StopLossChangedValue", stopLossValue.toString())
                // Empty or "0" means no stop-loss: the computed label shows 0, the trailing
                // section hides, the clear link hides when the target is empty too, and the button
                // is re-enabled.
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

                            // Equal bounds mean no range is in force, so only the tick rule
                            // applies. Otherwise the distance must lie within [from, to]: with
                            // from 2 and to 5, entering 6 shows Enter value between 2.00-5.00 and
                            // disables the button.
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
                                    // setupStoplossValue turns the valid distance into a price
                                    // label before margins are requested.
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
                            // A parse failure shows its message as a long toast and leaves the
                            // field's previous error state in place.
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

        // Validates the target distance: it computes the target price, checks it lies on the
        // profit side of the reference, and then applies the tick rule.
        edt_TargetNew?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(stopLossValue: Editable?) {
                Log.e("TargetChangedValue", stopLossValue.toString())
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


                            // Target price = reference + distance for buys, reference − distance
                            // for sells. The reference is the trigger for SL-market, the typed
                            // price for limit orders and the LTP for regular market orders. E.g. a
                            // buy limit at 100 with distance 5 gives 105.00.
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

                            // The computed target must not be below the reference for buys or
                            // above it for sells; when it is on the right side, the button is
                            // re-enabled unless funds are short.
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

                            // After the direction check, the distance itself must be whole ticks;
                            // this can disable the button again right after the direction check
                            // enabled it.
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
                                edt_TargetNew.setError("Target should be multiple of ${getDecimalTickSize()}");
                            }

                        } catch (e: NumberFormatException) {
                            // Non-numeric input is only logged; the labels keep their last values.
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
        // Cash equity keeps share quantity. Every other segment counts lots: titles and hint
        // switch, the quantity field accepts at most 5 characters, the lots total shows, Delivery
        // is relabelled C/F, and the lot size is fetched.
        if (exchSeg.equals("nse_cm") || exchSeg.equals("bse_cm") || exchSeg.equals("EQ")) {
            txt_DisclosedQuantityValue.setVisibility(View.GONE)
        } else {
            quantityTitleNew.setText("No. of Lots")
            edt_QtyNew.hint = "Enter No. of Lots"
            txt_DisclosedQuantityValue.setVisibility(View.GONE)
            disclosedQtyTitle.text = "Disclosed lots"
            edt_QtyNew.filters = arrayOf<InputFilter>(
                InputFilter.LengthFilter(5)
            )
            quantityLotsBoxNew.setVisibility(View.VISIBLE)
            deliveryNew.setText("C/F")
            // NOT OK goes to the session check. Otherwise the decrypted LotSize is used; an empty
            // value means 1000 for CDS and BCD and 0 elsewhere. LotWeight is kept as the unit and
            // shown for MCX and NCDEX. Margins are refreshed once the size is known, because NFO
            // and NCDEX margin quantity comes from the lots total.
            placeOrderViewModel.GetLotSize(this, token)
                .observe(this, Observer {
                    Gson()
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
                            // An unparseable reply is treated like a missing one: a toast and a
                            // lot size of 0.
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
        // Market status is requested per exchange group: NSE for equity and equity derivatives,
        // MCX for commodities, CDS for currency. The NSE group sends the userid preference as uid,
        // the other two send sAccountId.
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

        // Gathers field errors, promotes the product to BO or CO from stop-loss and target, checks
        // the per-exchange permission flag for the resulting code, and only then checks funds and
        // disclosed quantity before placeOrderCall builds the confirmation dialog. A blocked
        // product shows its own message; a field error shows the generic one.
        placeOrderButtonNew.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {

                var backgroundSet = true
                var backgroundSetString = "Enter correct values"
                // A price error only counts for limit orders, since market orders keep price at 0
                // with errors suppressed.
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


                // Stop-loss and target both above 0 make a bracket order; stop-loss alone above 0
                // makes a cover order. This overwrites topRowSelected, which later margin requests
                // also read.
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


                // Product code for the current product row, e.g. BO, CO, MIS, CNC or NRML, used to
                // pick which permission flag applies.
                var pCodeValue = AppUtils.getPcode(getTopRowSelected(), getExchange());
                Log.e("pCodeValue", pCodeValue)

                // Intraday checks the flag matching BO, CO or MIS for NSE, BSE, CDS, BCD, NFO or
                // BFO; any other exchange has no flag and passes.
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
                            if (isNFO_Intraday.equals("1") || isNFO_Intraday.equals("")
                            ) {
                            } else {
                                backgroundSet = false
                                backgroundSetString = "NFO intraday order not allow at this time"
                            }
                        } else if (getExchange().equals("BFO")) {
                            if (isBFO_Intraday.equals("1") || isBFO_Intraday.equals("")
                            ) {
                            } else {
                                backgroundSet = false
                                backgroundSetString = "BFO intraday order not allow at this time"
                            }
                        }
                    }
                } else {
                    // Delivery checks only the CNC/NRML flag and only for NSE, BSE, CDS and BCD;
                    // other exchanges pass.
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

                if (backgroundSet) {
                    // Short funds stop here with an add-funds message, before any disclosed
                    // quantity check.
                    if (isInsufficientFunds) {
                        AppUtils.showErrorDialog(
                            this@PlaceOrderActivityTwoNew,
                            "Insufficient Fund:  Add fund to place order"
                        )
                    } else {
                        // A disclosed quantity must not exceed the quantity and, when above 0,
                        // must be at least 25% of it on MCX and NCDEX or 10% elsewhere. E.g. with
                        // quantity 100, 8 fails outside MCX (below 10) and 20 fails on MCX (below
                        // 25); 0 or empty skips the check.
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

        // Applies the trigger rules to the limit price: a lone "." becomes "0.", the value must
        // lie within the circuit limits and be whole ticks, and errors are skipped for market
        // orders. A valid price also recomputes the target and stop-loss labels from the new
        // reference.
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
                        if (!isMarketSelected()) {
                            ed_PriceEditTextNew.setError("Please enter price between range ${getPriceMinValue()} - ${getPriceMaxValue()}");
                            placeOrderButtonNew.setEnabled(false)
                            placeOrderButtonNew.setBackgroundColor(resources.getColor(R.color.hintColor))
                        }
                    } else {
                        // Parse or format failures inside are swallowed, leaving the button and
                        // error state as they were.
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
                                // Target and stop-loss prices are rebuilt here because both depend
                                // on the price that just changed.
                                if (edt_TargetNew.getText().toString().length == 0 || edt_TargetNew.getText().toString().trim()
                                        .equals("0")
                                ) {
                                    txt_TargetNew.setText("0")
                                } else {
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

                                // Stop-loss price runs opposite to the target: reference −
                                // distance for buys and + distance for sells, e.g. a buy at 100
                                // with distance 2 shows 98.00.
                                if (edt_stoplossNew.getText().toString().length == 0 || edt_stoplossNew.getText().toString().trim()
                                        .equals("0")
                                ) {
                                    txt_stopLoss.setText("0")
                                } else {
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
                    // An empty price is reported as out of range for limit orders and disables the
                    // button.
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
        // Applies the initial selection to the trigger box and net value, then paints the default
        // Intraday, Regular and DAY pills and resets the product and type flags to match.
        updateBottomUI()
        defaultUI()

        // Pill selection is repainted again 100 ms later.
        Handler().postDelayed({ updateButtonSelection() }, 100)
        // Opens the add-funds sheet with the amount short and the payment modes
        addFundBoxNew.setOnClickListener(AddFundSheetClickListener(this))
        topLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        })
        Log.e("ExtraCallType", AppUtils.extraCallType.toString());
        // The prefill for the mode the screen was opened in (modify, holding, square off,
        // research), or else the saved order defaults
        Handler().post(OrderScreenSetup(this))
        // This margin request runs one second after the prefill post above, so it prices the
        // fields that prefill set.
        Handler().postDelayed({ checkMargins() }, 1000)

        // After 1.5 s the place button, margin and required-amount labels become visible and the
        // button enabled, the trading settings load, and the stop-loss section is re-evaluated.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                placeOrderButtonNew.setEnabled(true)
                placeOrderButtonNew.setVisibility(View.VISIBLE)
                marginUsedNew.setVisibility(View.VISIBLE)
                priceRequiredForOrderNew.setVisibility(View.VISIBLE)
                getTradingSetting()
                setupAddStopLossSection()
            }
        }, 1500)

    }

    /**
     * Greys and disables the place button; every validation failure in the watchers ends here so a
     * value just flagged cannot be submitted.
     */
    fun disablePlaceOrderButton() {
        findViewById<TextView>(R.id.placeOrderButtonNew).setBackgroundColor(resources.getColor(R.color.hintColor))
        findViewById<TextView>(R.id.placeOrderButtonNew).isEnabled = false
    }

    /**
     * Re-enables the place button in the side colour; it does not read isInsufficientFunds.
     */
    fun enablePlaceOrderButton() {
        if (isBuy) {
            findViewById<TextView>(R.id.placeOrderButtonNew).setBackgroundColor(
                resources.getColor(
                    R.color.lightColor
                )
            )
        } else {
            findViewById<TextView>(R.id.placeOrderButtonNew).setBackgroundColor(
                resources.getColor(
                    R.color.sell_color
                )
            )
        }

        findViewById<TextView>(R.id.placeOrderButtonNew).isEnabled = true
    }

    /**
     * Paints Intraday, Regular and DAY as selected in the side colour, greys Delivery, SL and IOC,
     * and resets the product and type flags to Intraday and Regular. It leaves retentionType and
     * the market flag alone.
     */
    fun defaultUI()
    {
        if (isBuy) {
            Log.e("IsBuy", "true")
            findViewById<FiraSans_TextView>(R.id.intradayNew).setTextColor(resources.getColor(R.color.lightColor))
            findViewById<FiraSans_TextView>(R.id.regularNew).setTextColor(resources.getColor(R.color.lightColor))
            findViewById<FiraSans_TextView>(R.id.dayNew).setTextColor(resources.getColor(R.color.lightColor))
            findViewById<TextView>(R.id.placeOrderButtonNew).setBackgroundColor(resources.getColor(R.color.lightColor))
            findViewById<CheckBox>(R.id.marketCheckBox).setText("Buy at market price")
        }
        else {
            Log.e("IsBuy", "false")
            findViewById<FiraSans_TextView>(R.id.intradayNew).setTextColor(resources.getColor(R.color.sell_color))
            findViewById<FiraSans_TextView>(R.id.regularNew).setTextColor(resources.getColor(R.color.sell_color))
            findViewById<FiraSans_TextView>(R.id.dayNew).setTextColor(resources.getColor(R.color.sell_color))
            findViewById<TextView>(R.id.placeOrderButtonNew).setBackgroundColor(resources.getColor(R.color.sell_color))
            findViewById<CheckBox>(R.id.marketCheckBox).setText("Sell at market price")
        }

        if(isBuy) {
            findViewById<FiraSans_TextView>(R.id.intradayNew).setBackgroundResource(R.drawable.rounded_select)
            findViewById<FiraSans_TextView>(R.id.regularNew).setBackgroundResource(R.drawable.rounded_select)
            findViewById<FiraSans_TextView>(R.id.dayNew).setBackgroundResource(R.drawable.rounded_select)
        }
        else {
            findViewById<FiraSans_TextView>(R.id.intradayNew).setBackgroundResource(R.drawable.rounded_select_sell)
            findViewById<FiraSans_TextView>(R.id.regularNew).setBackgroundResource(R.drawable.rounded_select_sell)
            findViewById<FiraSans_TextView>(R.id.dayNew).setBackgroundResource(R.drawable.rounded_select_sell)
        }
        findViewById<FiraSans_TextView>(R.id.intradayNew).setTextColor(Color.parseColor("#ffffff"))
        findViewById<FiraSans_TextView>(R.id.regularNew).setTextColor(Color.parseColor("#ffffff"))
        findViewById<FiraSans_TextView>(R.id.dayNew).setTextColor(Color.parseColor("#ffffff"))
        findViewById<FiraSans_TextView>(R.id.deliveryNew).setTextColor(resources.getColor(R.color.hintColor))
        findViewById<FiraSans_TextView>(R.id.slNew).setTextColor(resources.getColor(R.color.hintColor))
        findViewById<FiraSans_TextView>(R.id.iocNew).setTextColor(resources.getColor(R.color.hintColor))
        isIntradayButtonSelected = true
        isRegularSelected = true
        isDeliverySelected = false
        isSLSelected = false
        findViewById<FiraSans_TextView>(R.id.deliveryNew).setTextColor(resources.getColor(R.color.hintColor))
        findViewById<FiraSans_TextView>(R.id.slNew).setTextColor(resources.getColor(R.color.hintColor))
        findViewById<FiraSans_TextView>(R.id.slNew).setBackgroundResource(R.drawable.rounded_corner)
        findViewById<FiraSans_TextView>(R.id.iocNew).setTextColor(resources.getColor(R.color.hintColor))
        findViewById<FiraSans_TextView>(R.id.iocNew).setBackgroundResource(R.drawable.rounded_corner)
    }

    /**
     * Read-only mode locks the type and validity buttons; enableButtons reverses exactly the same
     * set.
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
     * Back closes the bottom sheet first; only when it is already hidden does the screen handle
     * back normally.
     */
    override fun onBackPressed() {
        bottomSheetBehavior?.apply {
            if (state == BottomSheetBehavior.STATE_HIDDEN) super.onBackPressed()
            else state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    /**
     * Both receivers are registered on every resume; the live-feed one is unregistered in onStop
     * and the exit one in onDestroy.
     */
    override fun onResume() {
        super.onResume()
        Log.e("OnResumeCalled", "here")
        registerReceiver(getLiveFeedService, IntentFilter().apply { addAction("return.liveFeed") })
        registerReceiver(
            exitMeBroadCast,
            IntentFilter().apply { addAction("return.exitme") })
    }

    /**
     * In read-only mode the place button reads Proceed. A market-picture request is sent with the
     * saved account id and the CDS exchange; like the one from onCreate, its reply sets
     * priceMinValue and priceMaxValue.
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
        super.onStart()
    }

    /**
     * Loads two things: the first entry of a JSON feed, from which AppConfigJava.getKey pulls
     * every per-exchange permission flag; and the user's trading settings through the view model,
     * whose Slab becomes the default quantity and whose Slices fills the slice field.
     */
    fun getTradingSetting() {

        AndroidNetworking.get(RetrofitConfig.getTradingSettingURL())
            .setPriority(Priority.LOW)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(json: JSONObject?) {

                    Log.e("tradingSetting", json.toString())
                    // The reply must be non-null and hold feed.entry with at least one object,
                    // since getJSONObject(0) throws on an empty array.
                    val feed: JSONObject? = json!!.getJSONObject("feed")
                    val entries: JSONArray? = feed?.getJSONArray("entry")
                    val tsetting: JSONObject? =
                        if (entries != null) entries.getJSONObject(0) else null

                    this@PlaceOrderActivityTwoNew.setNSE_Intraday(
                        AppConfigJava.getKey(tsetting, AppConfigJava.NSE_INTRADAY))
                    this@PlaceOrderActivityTwoNew.setNSE_Delivery(
                        AppConfigJava.getKey(tsetting, AppConfigJava.NSE_DELIVERY))
                    this@PlaceOrderActivityTwoNew.setNSE_CoverOrder(
                        AppConfigJava.getKey(tsetting, AppConfigJava.NSE_COVER_ORDER))
                    this@PlaceOrderActivityTwoNew.setNSE_BracketOrder(
                        AppConfigJava.getKey(tsetting, AppConfigJava.NSE_BRACKET_ORDER))


                    this@PlaceOrderActivityTwoNew.setBSE_Intraday(
                        AppConfigJava.getKey(tsetting, AppConfigJava.BSE_INTRADAY))
                    this@PlaceOrderActivityTwoNew.setBSE_Delivery(
                        AppConfigJava.getKey(tsetting, AppConfigJava.BSE_DELIVERY))
                    this@PlaceOrderActivityTwoNew.setBSE_CoverOrder(
                        AppConfigJava.getKey(tsetting, AppConfigJava.BSE_COVER_ORDER))
                    this@PlaceOrderActivityTwoNew.setBSE_BracketOrder(
                        AppConfigJava.getKey(tsetting, AppConfigJava.BSE_BRACKET_ORDER))


                    this@PlaceOrderActivityTwoNew.setNFO_Intraday(
                        AppConfigJava.getKey(tsetting, AppConfigJava.NFO_INTRADAY))
                    this@PlaceOrderActivityTwoNew.setNFO_Delivery(
                        AppConfigJava.getKey(tsetting, AppConfigJava.NFO_DELIVERY))
                    this@PlaceOrderActivityTwoNew.setNFO_CoverOrder(
                        AppConfigJava.getKey(tsetting, AppConfigJava.NFO_COVER_ORDER))
                    this@PlaceOrderActivityTwoNew.setNFO_BracketOrder(
                        AppConfigJava.getKey(tsetting, AppConfigJava.NFO_BRACKET_ORDER))


                    this@PlaceOrderActivityTwoNew.setBFO_Intraday(
                        AppConfigJava.getKey(tsetting, AppConfigJava.BFO_INTRADAY))
                    this@PlaceOrderActivityTwoNew.setBFO_Delivery(
                        AppConfigJava.getKey(tsetting, AppConfigJava.BFO_DELIVERY))
                    this@PlaceOrderActivityTwoNew.setBFO_CoverOrder(
                        AppConfigJava.getKey(tsetting, AppConfigJava.BFO_COVER_ORDER))
                    this@PlaceOrderActivityTwoNew.setBFO_BracketOrder(
                        AppConfigJava.getKey(tsetting, AppConfigJava.BFO_BRACKET_ORDER))


                    this@PlaceOrderActivityTwoNew.setCDS_Intraday(
                        AppConfigJava.getKey(tsetting, AppConfigJava.CDS_INTRADAY))
                    this@PlaceOrderActivityTwoNew.setCDS_Delivery(
                        AppConfigJava.getKey(tsetting, AppConfigJava.CDS_DELIVERY))
                    this@PlaceOrderActivityTwoNew.setCDS_CoverOrder(
                        AppConfigJava.getKey(tsetting, AppConfigJava.CDS_COVER_ORDER))
                    this@PlaceOrderActivityTwoNew.setCDS_BracketOrder(
                        AppConfigJava.getKey(tsetting, AppConfigJava.CDS_BRACKET_ORDER))


                    this@PlaceOrderActivityTwoNew.setBCD_Intraday(
                        AppConfigJava.getKey(tsetting, AppConfigJava.BCD_INTRADAY))
                    this@PlaceOrderActivityTwoNew.setBCD_Delivery(
                        AppConfigJava.getKey(tsetting, AppConfigJava.BCD_DELIVERY))
                    this@PlaceOrderActivityTwoNew.setBCD_CoverOrder(
                        AppConfigJava.getKey(tsetting, AppConfigJava.BCD_COVER_ORDER))
                    this@PlaceOrderActivityTwoNew.setBCD_BracketOrder(
                        AppConfigJava.getKey(tsetting, AppConfigJava.BCD_BRACKET_ORDER))

                }

                override fun onError(error: ANError?) {
                    Log.e("tradingSetting", error?.message.toString())
                }
            })

        tradingSettingViewModel.GetTradingSettings(
            this@PlaceOrderActivityTwoNew,
            ""
        )
            ?.observe(this@PlaceOrderActivityTwoNew, androidx.lifecycle.Observer {
                Gson()
                if (it?.status.toString().equals("NOT OK")) {
                    AppConfig.checkSessionForLogout(applicationContext)
                } else {
                    // The encrypted data must decrypt to an object with Grid, Slab and Slices; a
                    // null payload shows Cannot load trading setting instead.
                    if (it?.data.toString() != "null") {
                        var jsonObj = JSONObject(
                            AppConfig.getJSON_FromEncryptedString(
                                it?.data.toString()
                            ).toString()
                        );
                        var gridObj = jsonObj.getJSONObject("Grid")
                        slabValue = jsonObj.getString("Slab").toDouble()
                        sliceValue = jsonObj.getString("Slices").toDouble()

                        // Quantity passes through "0" before the slab value, so the quantity
                        // watcher runs twice and ends on the slab, e.g. Slab 25.0 gives "25".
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
     * true locks the order for viewing: type, validity and side buttons, checkboxes, help,
     * advanced heading and quantity editing are disabled, the market box is ticked with the side
     * drawable, and the exchange heading gains a coloured Exchange/segment label. false re-enables
     * those controls. Both keep the button disabled while funds are short and end by re-evaluating
     * the stop-loss section.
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

            // Ticking the market box runs its listener, which zeroes and disables the price field
            // and refreshes margins before the box itself is disabled.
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
     * Encrypts the JSON with the shared key and posts it with the saved access token; the reply
     * goes to PlaceOrderActivityTwoNewMarketStatusCallback created with this screen.
     */
    @Throws(Exception::class)
    fun getMarketStatus(
        con: Context, rootObject: JSONObject,
    ) {
        val gSon = Gson()
        val accessToken = MyPref.getValueFromSharedPrefrence(con, "access_token")
        val apiInterface =
            RetrofitConfig.getRetrofitWithAccessToken(accessToken, con).create(
                ApiInterface::class.java
            )
        val encryptData = AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY)
        val encryptString: String = encryptData.replace("[\n]", "")
        android.util.Log.e("App1>>>>", encryptString.toString())
        val apiStatus =
            apiInterface.getMarketStatus(encryptData.replace("[\n]", "").toString())

        apiStatus.enqueue(PlaceOrderActivityTwoNewMarketStatusCallback(this))


    }

    // Buy orders put the stop-loss below the reference price, sell orders above it
    fun setupStoplossValue() {

        // The reference price is the trigger for SL-market, the typed price for limits and the LTP
        // for regular market. E.g. a buy at 100 with stop-loss 2 shows 98.00 and a sell shows
        // 102.00. Every field read here must parse as a float.
        if (tTransType == "B") {
            if (isSLSelected) {
                if (isMarketSelected) {
                    val tri = findViewById<EditText>(R.id.edt_TriggerPriceNew).text.toString().toFloat()
                    val spl = findViewById<EditText>(R.id.edt_stoplossNew).text.toString().toFloat()
                    findViewById<FiraSans_TextView>(R.id.txt_stopLoss).text = "" + String.format("%.2f", tri - spl)
                } else {
                    val price = findViewById<EditText>(R.id.ed_PriceEditTextNew).text.toString().toFloat()
                    val spl = findViewById<EditText>(R.id.edt_stoplossNew).text.toString().toFloat()
                    findViewById<FiraSans_TextView>(R.id.txt_stopLoss).text = "" + String.format("%.2f", price - spl)
                }
            } else {
                if (isMarketSelected) {
                    val price: Float = last_trade_price.toFloat()
                    val spl = findViewById<EditText>(R.id.edt_stoplossNew).text.toString().toFloat()
                    findViewById<FiraSans_TextView>(R.id.txt_stopLoss).text = "" + String.format("%.2f", price - spl)
                } else {
                    val price = findViewById<EditText>(R.id.ed_PriceEditTextNew).text.toString().toFloat()
                    val spl = findViewById<EditText>(R.id.edt_stoplossNew).text.toString().toFloat()
                    findViewById<FiraSans_TextView>(R.id.txt_stopLoss).text = "" + String.format("%.2f", price - spl)
                }
            }
        } else {
            if (isSLSelected) {
                if (isMarketSelected) {
                    val tri = findViewById<EditText>(R.id.edt_TriggerPriceNew).text.toString().toFloat()
                    val spl = findViewById<EditText>(R.id.edt_stoplossNew).text.toString().toFloat()
                    findViewById<FiraSans_TextView>(R.id.txt_stopLoss).text = "" + String.format("%.2f", tri + spl)
                } else {
                    val price = findViewById<EditText>(R.id.ed_PriceEditTextNew).text.toString().toFloat()
                    val spl = findViewById<EditText>(R.id.edt_stoplossNew).text.toString().toFloat()
                    findViewById<FiraSans_TextView>(R.id.txt_stopLoss).text = "" + String.format("%.2f", price + spl)
                }
            } else {
                if (isMarketSelected) {
                    val price: Float = last_trade_price.toFloat()
                    val spl = findViewById<EditText>(R.id.edt_stoplossNew).text.toString().toFloat()
                    findViewById<FiraSans_TextView>(R.id.txt_stopLoss).text = "" + String.format("%.2f", price + spl)
                } else {
                    val price = findViewById<EditText>(R.id.ed_PriceEditTextNew).text.toString().toFloat()
                    val spl = findViewById<EditText>(R.id.edt_stoplossNew).text.toString().toFloat()
                    findViewById<FiraSans_TextView>(R.id.txt_stopLoss).text = "" + String.format("%.2f", price + spl)
                }
            }
        }
    }

    fun defaultOutlayValues() {
    }

    /**
     * Writing each field's text back into itself fires its watcher, so stop-loss and target are
     * re-validated and their labels recomputed against the current type and price. Then the
     * trigger box shows only for SL, and the net value is recomputed.
     */
    fun updateBottomUI() {
        findViewById<EditText>(R.id.edt_stoplossNew).setText(findViewById<EditText>(R.id.edt_stoplossNew).text.toString())
        findViewById<EditText>(R.id.edt_TargetNew).setText(findViewById<EditText>(R.id.edt_TargetNew).text.toString())
        Log.e("isIntradaySelected", "$isIntradayButtonSelected")
        Log.e("isDeliverySelected", "$isDeliverySelected")
        Log.e("isRegularSelected", "$isRegularSelected")
        Log.e("isSLSelected", "$isSLSelected")
        Log.e("isMarketSelected", "$isMarketSelected")
        if(isIntradayButtonSelected) {
            if(isIntradayButtonSelected && isRegularSelected) {
                findViewById<LinearLayout>(R.id.triggerPriceBox2New).visibility = View.GONE
            }
            else if(isIntradayButtonSelected && isSLSelected) {
                findViewById<LinearLayout>(R.id.triggerPriceBox2New).visibility = View.VISIBLE
            }
        }
        else if(isDeliverySelected) {
            if(isDeliverySelected && isRegularSelected) {
                findViewById<LinearLayout>(R.id.triggerPriceBox2New).visibility = View.GONE

                findViewById<ImageView>(R.id.stopLossArrowImage).setImageResource(R.drawable.ic_down_arrow)
            }
            else if(isDeliverySelected && isSLSelected) {
                findViewById<LinearLayout>(R.id.triggerPriceBox2New).visibility = View.VISIBLE
            }
        }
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
     * Repaints every side-dependent piece after isBuy changes, recomputing tTransType first
     * because watchers and margin requests read it. It ends by asking for margins, refreshing the
     * bottom UI, setting the currency or other-exchange labels, and applying the HOLDING or
     * RESEARCH ORDER restrictions.
     */
    fun reflectDesignOnBuySell() {
        tTransType = AppUtils.getTransactionType(isBuy);

        // The button is painted in the sell colour first and repainted in the side colour further
        // down.
        findViewById<TextView>(R.id.placeOrderButtonNew).setBackgroundColor(resources.getColor(R.color.sell_color));

        updateButtonSelection()

        if (isBuy) {
            findViewById<CheckBox>(R.id.marketCheckBox).setText("Buy at market price")

            if (findViewById<CheckBox>(R.id.marketCheckBox).isChecked) {
                if (isBuy) {
                    findViewById<CheckBox>(R.id.marketCheckBox).setButtonDrawable(R.drawable.buy_checked)
                } else {
                    findViewById<CheckBox>(R.id.marketCheckBox).setButtonDrawable(R.drawable.sell_checked)
                }
            } else {
                val nightMode: UiModeManager =
                    getSystemService(UI_MODE_SERVICE) as UiModeManager
                Log.e("NightMode", nightMode.currentModeType.toString())
                if (nightMode.nightMode == UiModeManager.MODE_NIGHT_YES) {
                    Log.e("NightMode", "Yes")

                    findViewById<CheckBox>(R.id.marketCheckBox).setButtonDrawable(R.drawable.uncheck_market_price)
                } else {
                    Log.e("NightMode", "No")

                    findViewById<CheckBox>(R.id.marketCheckBox).setButtonDrawable(R.drawable.uncheck_market_price)
                }

            }

            if (findViewById<CheckBox>(R.id.trailingCheckBox).isChecked) {
                if (isBuy) {
                    findViewById<CheckBox>(R.id.trailingCheckBox).setButtonDrawable(R.drawable.buy_checked)
                } else {
                    findViewById<CheckBox>(R.id.trailingCheckBox).setButtonDrawable(R.drawable.sell_checked)
                }
            } else {
                val nightMode: UiModeManager =
                    getSystemService(UI_MODE_SERVICE) as UiModeManager
                Log.e("NightMode", nightMode.currentModeType.toString())
                if (nightMode.nightMode == UiModeManager.MODE_NIGHT_YES) {
                    Log.e("NightMode", "Yes")

                    findViewById<CheckBox>(R.id.trailingCheckBox).setButtonDrawable(R.drawable.uncheck_ioc)
                } else {
                    Log.e("NightMode", "No")

                    findViewById<CheckBox>(R.id.trailingCheckBox).setButtonDrawable(R.drawable.uncheck_ioc)
                }

            }

            if (findViewById<CheckBox>(R.id.iocCheckBox).isChecked) {
                if (isBuy) {
                    findViewById<CheckBox>(R.id.iocCheckBox).setButtonDrawable(R.drawable.buy_checked)
                } else {
                    findViewById<CheckBox>(R.id.iocCheckBox).setButtonDrawable(R.drawable.sell_checked)
                }
            } else {
                val nightMode: UiModeManager =
                    getSystemService(UI_MODE_SERVICE) as UiModeManager
                Log.e("NightMode", nightMode.currentModeType.toString())
                if (nightMode.nightMode == UiModeManager.MODE_NIGHT_YES) {
                    Log.e("NightMode", "Yes")

                    findViewById<CheckBox>(R.id.iocCheckBox).setButtonDrawable(R.drawable.uncheck_ioc)
                } else {
                    Log.e("NightMode", "No")

                    findViewById<CheckBox>(R.id.iocCheckBox).setButtonDrawable(R.drawable.uncheck_ioc)
                }

            }


            if (isBuy) {
                findViewById<TextView>(R.id.placeOrderButtonNew).setBackgroundColor(resources.getColor(R.color.lightColor))

            } else {
                findViewById<TextView>(R.id.placeOrderButtonNew).setBackgroundColor(resources.getColor(R.color.sell_color))
            }
        } else {

            if (findViewById<CheckBox>(R.id.marketCheckBox).isChecked) {
                if (isBuy) {
                    findViewById<CheckBox>(R.id.marketCheckBox).setButtonDrawable(R.drawable.buy_checked)
                } else {
                    findViewById<CheckBox>(R.id.marketCheckBox).setButtonDrawable(R.drawable.sell_checked)
                }
            } else {
                val nightMode: UiModeManager =
                    getSystemService(UI_MODE_SERVICE) as UiModeManager
                Log.e("NightMode", nightMode.currentModeType.toString())
                if (nightMode.nightMode == UiModeManager.MODE_NIGHT_YES) {
                    Log.e("NightMode", "Yes")

                    findViewById<CheckBox>(R.id.marketCheckBox).setButtonDrawable(R.drawable.uncheck_market_price)
                } else {
                    Log.e("NightMode", "No")

                    findViewById<CheckBox>(R.id.marketCheckBox).setButtonDrawable(R.drawable.uncheck_market_price)
                }

            }
            findViewById<CheckBox>(R.id.marketCheckBox).setText("Sell at market price")


            if (findViewById<CheckBox>(R.id.trailingCheckBox).isChecked) {
                if (isBuy) {
                    findViewById<CheckBox>(R.id.trailingCheckBox).setButtonDrawable(R.drawable.buy_checked)
                } else {
                    findViewById<CheckBox>(R.id.trailingCheckBox).setButtonDrawable(R.drawable.sell_checked)
                }
            } else {
                val nightMode: UiModeManager =
                    getSystemService(UI_MODE_SERVICE) as UiModeManager
                Log.e("NightMode", nightMode.currentModeType.toString())
                if (nightMode.nightMode == UiModeManager.MODE_NIGHT_YES) {
                    Log.e("NightMode", "Yes")

                    findViewById<CheckBox>(R.id.trailingCheckBox).setButtonDrawable(R.drawable.unchecked)
                } else {
                    Log.e("NightMode", "No")

                    findViewById<CheckBox>(R.id.trailingCheckBox).setButtonDrawable(R.drawable.unchecked_day)
                }

            }

            if (findViewById<CheckBox>(R.id.iocCheckBox).isChecked) {
                if (isBuy) {
                    findViewById<CheckBox>(R.id.iocCheckBox).setButtonDrawable(R.drawable.buy_checked)
                } else {
                    findViewById<CheckBox>(R.id.iocCheckBox).setButtonDrawable(R.drawable.sell_checked)
                }
            } else {
                val nightMode: UiModeManager =
                    getSystemService(UI_MODE_SERVICE) as UiModeManager
                Log.e("NightMode", nightMode.currentModeType.toString())
                if (nightMode.nightMode == UiModeManager.MODE_NIGHT_YES) {
                    Log.e("NightMode", "Yes")

                    findViewById<CheckBox>(R.id.iocCheckBox).setButtonDrawable(R.drawable.uncheck_ioc)
                } else {
                    Log.e("NightMode", "No")

                    findViewById<CheckBox>(R.id.iocCheckBox).setButtonDrawable(R.drawable.uncheck_ioc)
                }

            }

            if (isBuy) {
                findViewById<TextView>(R.id.placeOrderButtonNew).setBackgroundColor(resources.getColor(R.color.lightColor))

            } else {
                findViewById<TextView>(R.id.placeOrderButtonNew).setBackgroundColor(resources.getColor(R.color.sell_color))
            }
        }

        // The side is part of the margin request body, so after a side change this request differs
        // from the last one and is sent.
        checkMargins();
        updateBottomUI();

        // Currency exchanges have no disclosed quantity row and label the ITC button F; others
        // show the row and ITC.
        if (exchange.equals("CDS") || exchange.equals("BCD")) {
            disclosedQuantityBox2New.setVisibility(View.GONE)
            itcButtonNew.setText("F")

        } else {
            disclosedQuantityBox2New.setVisibility(View.VISIBLE)
            itcButtonNew.setText("ITC")
        }

        // HOLDING and RESEARCH ORDER flows hide the advanced box and relabel Delivery as C/F.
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
     * Maps 1..26 to 'A'..'Z' by adding 64 to the character code, e.g. 3 gives 'C'.
     */
    fun getCharForNumber(i: Int): Char {
        return if (i > 0 && i < 27) (i + 64).toChar() else null!!
    }

    /**
     * Observes the after-market status for the saved account and hands each result to
     * PlaceOrderActivityTwoNewAmoStatusObserver created with this screen.
     */
    suspend fun getAMOStatus() {
        val userID = (MyPref.getValueFromSharedPrefrence(this@PlaceOrderActivityTwoNew, "sAccountId"))
        orderBookViewModel.AMOStatus(this@PlaceOrderActivityTwoNew, userID).observe(this@PlaceOrderActivityTwoNew, PlaceOrderActivityTwoNewAmoStatusObserver(this@PlaceOrderActivityTwoNew));
    }

    // Requests the margin for the current order fields and shows the returned
    // margin figures and funds status on the screen.
    fun checkMargins() {

        var qtyFinal: String
        Log.e("QTY1>>>", findViewById<EditText>(R.id.edt_QtyNew).text.toString())
        Log.e("QTY2>>>", findViewById<TextView>(R.id.lots_QtyNew).text.toString())
        // NFO and NCDEX send the lots total as quantity; every other exchange sends the typed
        // quantity.
        if (exchange == "NFO" || exchange == "NCDEX") {
            qtyFinal = findViewById<TextView>(R.id.lots_QtyNew).text.toString()
        } else {
            qtyFinal = findViewById<EditText>(R.id.edt_QtyNew).text.toString()
        }

        // The product code comes from topRowSelected; an MIS code then becomes BO when stop-loss
        // and target are both above 0, or CO with stop-loss alone, and the CO and plain cases hide
        // the trailing row.
        var ButtVal = AppUtils.getPcode(topRowSelected, exchange)


        var buySellValue: String = AppUtils.getTransactionType(isBuy)

        if (ButtVal == "MIS") {
            if (findViewById<EditText>(R.id.edt_stoplossNew).text.toString().length > 0 && findViewById<EditText>(R.id.edt_TargetNew).text.toString().length > 0) {
                if (findViewById<EditText>(R.id.edt_stoplossNew).text.toString().toDouble() > 0 && findViewById<EditText>(R.id.edt_TargetNew).text.toString().toDouble() > 0) {
                    ButtVal = "BO"
                } else if (findViewById<EditText>(R.id.edt_stoplossNew).text.toString().toDouble() > 0) {
                    findViewById<LinearLayout>(R.id.trailingStopLossView).visibility = View.GONE
                    ButtVal = "CO"
                } else {
                    findViewById<LinearLayout>(R.id.trailingStopLossView).visibility = View.GONE
                }
            }
        }


        // Without uid, exchange, segment and token there is nothing to price, so no request is
        // made and the dedup key stays as it was.
        if (uid.equals("", ignoreCase = true) || exchange.equals("", ignoreCase = true) || exchSeg.equals("", ignoreCase = true) || token.equals("", ignoreCase = true)) {
            return
        }

        // This object is only the dedup key; the view model call below receives the same values as
        // separate arguments.
        val requestedObj = JSONObject()
        requestedObj.put("actid", MyPref.getValueFromSharedPrefrence(this@PlaceOrderActivityTwoNew, "sAccountId"))
        requestedObj.put("uid", uid)
        requestedObj.put("brokname", MyPref.getValueFromSharedPrefrence(this@PlaceOrderActivityTwoNew, "brkname"))
        requestedObj.put("exch", exchange)
        requestedObj.put("segment", "" + exchSeg)
        requestedObj.put("TokenNo", token)
        requestedObj.put("Pcode", ButtVal)
        requestedObj.put("branchid", MyPref.getValueFromSharedPrefrence(this@PlaceOrderActivityTwoNew, "brnchid"))

        requestedObj.put("qty", qtyFinal)
        requestedObj.put("Price", findViewById<EditText>(R.id.ed_PriceEditTextNew).text.toString())
        requestedObj.put("Transtype", buySellValue)
        requestedObj.put("prcType", getPrctType())
        requestedObj.put("TrigPrice", "0")

        // Skip the request when nothing changed since the last one
        if (checkMarginRequest == requestedObj.toString()) {
            return
        }


        checkMarginRequest = requestedObj.toString()

        placeOrderViewModel.CheckMargin(
                this@PlaceOrderActivityTwoNew,
                "" + MyPref.getValueFromSharedPrefrence(this@PlaceOrderActivityTwoNew, "sAccountId"),
                "" + uid,
                "" + MyPref.getValueFromSharedPrefrence(this@PlaceOrderActivityTwoNew, "brkname"),
                "" + exchange,
                "" + exchSeg,
                "" + token,
                "" + ButtVal,
                "" + MyPref.getValueFromSharedPrefrence(this@PlaceOrderActivityTwoNew, "brnchid"),
                "" + findViewById<EditText>(R.id.ed_PriceEditTextNew).text.toString(),
                "" + qtyFinal,
                "" + buySellValue,
                "" + getPrctType(),
                "0",
                "",
                "",
                "",
                "",
                "",
                ""
        ).observe(this@PlaceOrderActivityTwoNew, Observer<AuthResponse> { response ->


            if (response?.status.equals("NOT OK")) {
                // NOT OK clears the key so the same request can be retried, re-enables the button
                // and lets AppConfig decide on a session logout.
                Log.e("CheckMargin>>>>", "" + response?.errorMessage)
                checkMarginRequest = ""
                enablePlaceOrderButton()
                AppConfig.checkSessionForLogout(this@PlaceOrderActivityTwoNew)
            } else {
                Log.e("CheckMargin>>>>", AesKotlin.decrypt("" + response?.data, AppConfig.ENCRYPTION_KEY))

                val decryptedObj =
                        JSONObject(AesKotlin.decrypt("" + response?.data, AppConfig.ENCRYPTION_KEY))


                findViewById<FiraSans_TextView>(R.id.marginUsedNew).text = String.format("%.2f", decryptedObj.getString("Order Margin").toDouble())
                findViewById<FiraSans_TextView>(R.id.availableBalanceTxt).text = String.format("%.2f", decryptedObj.getString("Order Margin").toDouble())

                // Funds available for this order are available cash − margin used + this order's
                // margin. E.g. cash 10000, used 4000 and order margin 2500 give 8500.
                val availableCash = decryptedObj.getString("Available Cash").toDouble()
                val marginUsed = decryptedObj.getString("Margin Used").toDouble()
                val orderMargin = decryptedObj.getString("Order Margin").toDouble()

                val tempPrice = ((availableCash - marginUsed) + orderMargin)
                findViewById<FiraSans_TextView>(R.id.priceRequiredForOrderNew).text = String.format("%.2f", tempPrice)

                if (findViewById<FiraSans_TextView>(R.id.priceRequiredForOrderNew).text.toString() == "0.0") {
                }


                findViewById<FiraSans_TextView>(R.id.yourBalanceTxt).text = String.format("%.2f", tempPrice)
                // The shortfall is order margin minus that figure, which reduces to margin used −
                // available cash; e.g. cash 1000, used 1500 and order 300 give 300 − (−200) = 500
                // to add. Without a shortfall the label shows 0.00.
                var finalMarginMsg = 0.0
                if (orderMargin > tempPrice) {
                    finalMarginMsg = orderMargin - tempPrice
                }

                if (finalMarginMsg < 0) {
                    findViewById<FiraSans_TextView>(R.id.marginNeedToAdd).text = String.format("%.2f", 0.00)
                } else {
                    findViewById<FiraSans_TextView>(R.id.marginNeedToAdd).text = String.format("%.2f", finalMarginMsg)
                }


                // A non-empty Insufficient Fund message other than "null" marks funds short,
                // shakes and shows the add-fund box and disables the button; otherwise funds are
                // marked sufficient.
                if (decryptedObj.has("Insufficient Fund")) {
                    if (decryptedObj.getString("Insufficient Fund").length > 0 && decryptedObj.getString("Insufficient Fund") != "null") {
                        if (strickyAnimationEnable) {
                            isInsufficientFunds = true
                            YoYo.with(Techniques.Shake)
                                    .duration(700)
                                    .repeat(1)
                                    .playOn(findViewById<FiraSans_TextView>(R.id.addFundBoxNew))
                            findViewById<FiraSans_TextView>(R.id.addFundBoxNew).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.placeOrderButtonNew).setBackgroundColor(resources.getColor(R.color.hintColor))
                            findViewById<TextView>(R.id.placeOrderButtonNew).isEnabled = false

                        }
                    } else {
                        isInsufficientFunds = false
                        findViewById<FiraSans_TextView>(R.id.addFundBoxNew).visibility = View.GONE
                        findViewById<TextView>(R.id.placeOrderButtonNew).isEnabled = true

                        if(isBuy()){
                            findViewById<TextView>(R.id.placeOrderButtonNew).setBackgroundColor(resources.getColor(R.color.lightColor))
                        }else{
                            findViewById<TextView>(R.id.placeOrderButtonNew).setBackgroundColor(resources.getColor(R.color.sell_color))
                        }
                    }
                } else {
                    isInsufficientFunds = false
                    findViewById<FiraSans_TextView>(R.id.addFundBoxNew).visibility = View.GONE
                    findViewById<TextView>(R.id.placeOrderButtonNew).isEnabled = true

                    if(isBuy()){
                        findViewById<TextView>(R.id.placeOrderButtonNew).setBackgroundColor(resources.getColor(R.color.lightColor))
                    }else{
                        findViewById<TextView>(R.id.placeOrderButtonNew).setBackgroundColor(resources.getColor(R.color.sell_color))
                    }

                }

                Log.e("Value1>>>>", "" + orderMargin)
                Log.e("Value2>>>>", "" + tempPrice)


                // This comparison runs after the Insufficient Fund check, so whenever it finds no
                // shortfall its result is what the flag and button end up with.
                if (orderMargin > tempPrice) {

                    if (strickyAnimationEnable) {
                        isInsufficientFunds = true
                        YoYo.with(Techniques.Shake)
                                .duration(700)
                                .repeat(1)
                                .playOn(findViewById<FiraSans_TextView>(R.id.addFundBoxNew))
                        findViewById<FiraSans_TextView>(R.id.addFundBoxNew).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.placeOrderButtonNew).setBackgroundColor(resources.getColor(R.color.hintColor))
                        findViewById<TextView>(R.id.placeOrderButtonNew).isEnabled = false

                    }
                } else {
                    isInsufficientFunds = false
                    findViewById<FiraSans_TextView>(R.id.addFundBoxNew).visibility = View.GONE
                    findViewById<TextView>(R.id.placeOrderButtonNew).isEnabled = true

                    if(isBuy()){
                        findViewById<TextView>(R.id.placeOrderButtonNew).setBackgroundColor(resources.getColor(R.color.lightColor))
                    }else{
                        findViewById<TextView>(R.id.placeOrderButtonNew).setBackgroundColor(resources.getColor(R.color.sell_color))
                    }
                }

                // Keeps the raw Available Cash text for other readers through
                // setTotalAvailableCash.
                val availableCashM = decryptedObj.getString("Available Cash")
                setTotalAvailableCash(availableCashM)

            }
        })

    }

    /**
     * Final checks before confirmation, each writing isValidate and msg in turn: quantity, price,
     * sell-from-holdings for NSE and BSE delivery, stop-loss and target pairing, and SL trigger
     * direction. It then derives side, product, AMO code, price type and price, and builds the
     * bracket or the normal confirmation dialog.
     */
    private fun placeOrderCall() {
        var isValidate = false
        var pcode = ""
        var msg = ""
        // Quantity is required and must not be "0" while the quantity box is visible.
        if (findViewById<LinearLayout>(R.id.quantityBox2New).visibility == View.VISIBLE) {
            isValidate = if (findViewById<EditText>(R.id.edt_QtyNew).text.toString().isNotEmpty() && findViewById<EditText>(R.id.edt_QtyNew).text.toString() != "0") {
                true
            } else {
                msg = "Enter Quantity First"
                false
            }
        } else {
            isValidate = true
        }

        // Price must be non-empty and, for limit orders, above 0.
        if (findViewById<EditText>(R.id.ed_PriceEditTextNew).visibility == View.VISIBLE) {
            isValidate = if (findViewById<EditText>(R.id.ed_PriceEditTextNew).text.toString().isEmpty()) {
                msg = "Enter Price "
                false
            } else if (findViewById<EditText>(R.id.ed_PriceEditTextNew).text.toString().toFloat() <= 0 && !isMarketSelected) {
                msg = "Enter Price "
                false
            } else {
                isValidate
            }
        }

        // Selling from NSE or BSE delivery outside SQUARE OFF needs the token among the holdings
        // saved in preferences (HoldingToken1 or HoldingToken2 with HoldingQty at each index below
        // TotalHolding) with enough quantity; the first match decides. E.g. a holding of 10 with
        // 12 entered gives Insufficient holding quantity. Any parse failure marks the order
        // invalid.
        if (AppUtils.extraCallType != "SQUARE OFF" && (exchange == "NSE" || exchange == "BSE") && !isBuy && isDeliverySelected) {
            try {
                isValidate = false
                msg = "This scrip is not in your holding"
                for (i in 0 until MyPref.getValueFromSharedPrefrence(this, "TotalHolding").toInt()) {
                    Log.e("HOLDING-TOKEN", token.toString())
                    Log.e("HOLDING-TOKEN", MyPref.getValueFromSharedPrefrence(this, "HoldingToken1" + i).toString())
                    Log.e("HOLDING-TOKEN", MyPref.getValueFromSharedPrefrence(this, "HoldingToken2" + i).toString())
                    if (token == MyPref.getValueFromSharedPrefrence(this, "HoldingToken1" + i) || token == MyPref.getValueFromSharedPrefrence(this, "HoldingToken2" + i)) {
                        val enteredQuantity = findViewById<EditText>(R.id.edt_QtyNew).text.toString().toInt()
                        val existingQuantity = MyPref.getValueFromSharedPrefrence(this, "HoldingQty" + i).toInt()
                        Log.e("EnteredQty", enteredQuantity.toString())
                        Log.e("EnteredQty", existingQuantity.toString())
                        if (enteredQuantity <= existingQuantity) {
                            isValidate = true
                            msg = ""
                        } else {
                            msg = "Insufficient holding quantity"
                            isValidate = false
                        }
                        break
                    }
                }
                // Not covered by holdings: fall back to open positions
                if (!isValidate) {
                    // Positions are indexed the same way with PositionToken and PositionQty; this
                    // loop does not stop at a match, so the last matching position decides.
                    msg = "This scrip is not in your holding and position"
                    for (i in 0 until MyPref.getValueFromSharedPrefrence(this, "TotalPosition").toInt()) {
                        if (token == MyPref.getValueFromSharedPrefrence(this, "PositionToken" + i)) {
                            val enteredQuantity = findViewById<EditText>(R.id.edt_QtyNew).text.toString().toInt()
                            val existingQuantity = MyPref.getValueFromSharedPrefrence(this, "PositionQty" + i).toInt()
                            Log.e("EnteredQty", enteredQuantity.toString())
                            Log.e("EnteredQty", existingQuantity.toString())
                            if (enteredQuantity <= existingQuantity) {
                                isValidate = true
                                msg = ""
                            } else {
                                isValidate = false
                                msg = "Insufficient position quantity"
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e("EnteredQty", e.message)
                isValidate = false
            }
        }

        // With SL selected and the stop-loss box open, a stop-loss above 0 needs a target and a
        // target above 0 needs a stop-loss; without SL, only a positive target without a stop-loss
        // is refused.
        if (isSLSelected) {
            if (findViewById<LinearLayout>(R.id.stopLossParentBox2New).visibility == View.VISIBLE) {
                if (findViewById<EditText>(R.id.edt_stoplossNew).text.toString().isNotEmpty()) {
                    if (findViewById<EditText>(R.id.edt_stoplossNew).text.toString().toFloat() > 0 && findViewById<EditText>(R.id.edt_TargetNew).text.toString().trim() == "") {
                        isValidate = false
                        msg = "Enter Target"
                    }
                } else if (findViewById<EditText>(R.id.edt_TargetNew).text.toString().isNotEmpty() && findViewById<EditText>(R.id.edt_TargetNew).text.toString().toFloat() > 0) {
                    if (findViewById<EditText>(R.id.edt_stoplossNew).text.toString().isEmpty()) {
                        isValidate = false
                        msg = "Enter Stoploss"
                    }
                }
            }
        } else if (findViewById<EditText>(R.id.edt_TargetNew).text.toString().isNotEmpty() && findViewById<EditText>(R.id.edt_TargetNew).text.toString().toFloat() > 0) {
            if (findViewById<EditText>(R.id.edt_stoplossNew).text.toString().isEmpty()) {
                isValidate = false
                msg = "Enter Stoploss"
            }
        }

        // Buy SL-market needs a trigger at or above LTP, and buy SL needs both fields with the
        // trigger at or below the SL price; sell SL-market needs a trigger at or below LTP, and
        // sell SL needs the trigger at or above the SL price. E.g. a buy SL at 100 with trigger
        // 101 is refused.
        if (isSLSelected) {

            if (isBuy) {
                if (isMarketSelected) {
                    if (findViewById<EditText>(R.id.edt_TriggerPriceNew).text.toString().toFloat() < last_trade_price.toFloat()) {
                        isValidate = false
                        msg = "Trigger should be more than the LTP"
                    }
                } else if (findViewById<EditText>(R.id.edt_TriggerPriceNew).text.toString().isEmpty()) {
                    isValidate = false
                    msg = "Trigger price cannot be blank"
                } else if (findViewById<EditText>(R.id.ed_PriceEditTextNew).text.toString().isEmpty()) {
                    isValidate = false
                    msg = "Price cannot be blank"
                } else if (findViewById<EditText>(R.id.edt_TriggerPriceNew).text.toString().toFloat() > findViewById<EditText>(R.id.ed_PriceEditTextNew).text.toString().toFloat()) {
                    isValidate = false
                    msg = "Trigger should be less than SL Price"
                }
            } else {
                if (isMarketSelected) {
                    if (findViewById<EditText>(R.id.edt_TriggerPriceNew).text.toString().toFloat() > last_trade_price.toFloat()) {
                        isValidate = false
                        msg = "Trigger price should be less than the LTP"
                    }
                } else if (findViewById<EditText>(R.id.edt_TriggerPriceNew).text.toString().toFloat() < findViewById<EditText>(R.id.ed_PriceEditTextNew).text.toString().toFloat()) {
                    msg = "Trigger should be more than the SL Price"
                    isValidate = false
                }
            }
        }

        if (!isValidate) {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
            return
        }
        val acccount_id = MyPref.getValueFromSharedPrefrence(this, "sAccountId")
        val userPrivileges = MyPref.getValueFromSharedPrefrence(this, "userPrivileges")
        val brnchid = MyPref.getValueFromSharedPrefrence(this, "brnchid")
        val email = MyPref.getValueFromSharedPrefrence(this, "email")
        val accountName = MyPref.getValueFromSharedPrefrence(this, "accountName")
        val dmw = MyPref.getValueFromSharedPrefrence(this, "dmw")
        val s_prdt_ali = MyPref.getValueFromSharedPrefrence(this, "s_prdt_ali")
        val sBrkName = MyPref.getValueFromSharedPrefrence(this, "brkname")

        var buyORSell: String = ""
        if (isBuy) {
            buyORSell = "B"
        } else {
            buyORSell = "S"
        }

        // BO and CO are recomputed from the stop-loss and target fields as they stand now, the
        // same rule as the place button.
        if (findViewById<EditText>(R.id.edt_stoplossNew).text.toString().isNotEmpty() && findViewById<EditText>(R.id.edt_TargetNew).text.toString().isNotEmpty() && findViewById<EditText>(R.id.edt_stoplossNew).text.toString().toFloat() > 0 && findViewById<EditText>(R.id.edt_TargetNew).text.toString().toFloat() > 0) {
            topRowSelected = "BO"
        } else if (findViewById<EditText>(R.id.edt_stoplossNew).text.toString().isNotEmpty() && findViewById<EditText>(R.id.edt_stoplossNew).text.toString().toFloat() > 0) {
            topRowSelected = "CO"
        }


        // The code depends only on exchange and whether the product is BO, and is passed unchanged
        // to the submit listener.
        var amo = "000"
        if (exchange == "NSE" || exchange == "NFO") {
            if (topRowSelected == "BO") {
                amo = "000"
            } else {
                amo = "100"
            }
        } else if (exchange == "BSE" || exchange == "BFO" || exchange == "BCD") {
            if (topRowSelected == "BO") {
                amo = "100"
            } else {
                amo = "88"
            }
        } else if (exchange == "NCDEX") {
            amo = "003"
        } else {
            amo = "00"
        }


        // Same mapping as getPrctType: SL-M, SL, MKT or L from the SL and market flags.
        var ordert: String = ""
        if (isSLSelected) {
            if (isMarketSelected) {
                ordert = "SL-M"
            } else {
                ordert = "SL"
            }
        } else {
            if (isMarketSelected) {
                ordert = "MKT"
            } else {
                ordert = "L"
            }
        }
        Log.e("PCODE>>>", topRowSelected + exchange)
        pcode = AppUtils.getPcode(topRowSelected, exchange)

        if (findViewById<EditText>(R.id.edt_QtyNew).text.toString() == "") {
            Toast.makeText(this, "Please enter quantity first", Toast.LENGTH_LONG).show();
        }

        // Market orders send price "0"; limit orders send the typed text.
        var price: String = ""
        if (isMarketSelected) {
            price = "0"
        } else {
            price = findViewById<EditText>(R.id.ed_PriceEditTextNew).text.toString()
        }
        Log.e("IsAMOOrder", isAMOOrder.toString())

        // Bracket orders have no market variant here: SL-M becomes SL and MKT becomes L, while the
        // price stays "0" when the market box is ticked.
        if (pcode == "BO") {
            if (isMarketSelected) {
                if (isSLSelected) {
                    ordert = "SL"
                } else {
                    ordert = "L"
                }
            }


            // Trailing is Y with the tick count when the trailing field holds anything other than
            // empty or "0"; otherwise N with an empty value.
            var isTrailing: String = ""
            var value: String = ""
            if (findViewById<EditText>(R.id.edt_traillingstoplossNew).text.toString().isNotEmpty() && findViewById<EditText>(R.id.edt_traillingstoplossNew).text.toString() != "0") {
                isTrailing = "Y"
                value = findViewById<EditText>(R.id.edt_traillingstoplossNew).text.toString()
            } else {
                isTrailing = "N"
            }

            // The dialog is modal and untitled, with a transparent window so only the layout's own
            // shape shows.
            orderDialoBO = Dialog(this)
            orderDialoBO!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            orderDialoBO!!.setCancelable(false)
            orderDialoBO!!.setContentView(R.layout.order_dialog)
            val window = orderDialoBO!!.window
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            //Dialog view
            val orderTitle = orderDialoBO!!.findViewById<TextView>(R.id.orderTitle)
            val dialogProgressBarSection = orderDialoBO!!.findViewById<LinearLayout>(R.id.progressBarSection)


            // Only the side's progress bar stays visible; progressBar keeps a reference to it.
            if (isBuy) {
                progressBar = orderDialoBO!!.findViewById(R.id.progressBarBuy)
                val progressBarSell = orderDialoBO!!.findViewById<ProgressBar>(R.id.progressBarSell)
                progressBarSell.visibility = View.GONE
            } else {
                progressBar = orderDialoBO!!.findViewById(R.id.progressBarSell)
                val progressBarBuy = orderDialoBO!!.findViewById<ProgressBar>(R.id.progressBarBuy)
                progressBarBuy.visibility = View.GONE
            }

            val amoDescText = orderDialoBO!!.findViewById<TextView>(R.id.amoDescText)
            val t5: RelativeLayout = orderDialoBO!!.findViewById<View>(R.id.orderDialogParentLayout) as RelativeLayout
            val contentLayout: LinearLayout = orderDialoBO!!.findViewById(R.id.orderDialogContentLayout)
            val scripSymbolDialog = orderDialoBO!!.findViewById<TextView>(R.id.scripSymbolDialog)
            val scripSubSymbolDialog = orderDialoBO!!.findViewById<TextView>(R.id.scripSubSymbolDialog)
            val scripQtyDialog = orderDialoBO!!.findViewById<TextView>(R.id.scripQtyDialog)
            val orderTypeDialog = orderDialoBO!!.findViewById<TextView>(calvano.tradingo.justrade.R.id.orderTypeDialog)
            val orderCategoryDialog = orderDialoBO!!.findViewById<TextView>(R.id.orderCategoryDialog)

            val orderCategoryDialog2 = orderDialoBO!!.findViewById<TextView>(R.id.orderCategoryDialog2)
            val orderExchangeDialog = orderDialoBO!!.findViewById<TextView>(R.id.orderExchangeDialog)
            val okDialogBtn = orderDialoBO!!.findViewById<TextView>(R.id.okDialogBtn)
            val closeDialogIcon = orderDialoBO!!.findViewById<ImageView>(R.id.closeDialogIcon)
            val triggerPriceDialog = orderDialoBO!!.findViewById<TextView>(R.id.triggerPriceDialog)
            val triggerPriceBoxOrderDialog = orderDialoBO!!.findViewById<LinearLayout>(R.id.triggerPriceBoxOrderDialog)
            val triggerPriceHeading = orderDialoBO!!.findViewById<TextView>(R.id.heading8)

            val avaMarginDialogValue = orderDialoBO!!.findViewById<TextView>(R.id.repees2NewDialog)
            val riskMarginDialogValue = orderDialoBO!!.findViewById<TextView>(R.id.upAndDown2NewDialog)
            val reqMarginDialogValue = orderDialoBO!!.findViewById<TextView>(R.id.repees2NewRequiredAmount)
            val dQtyDialogvalue = orderDialoBO!!.findViewById<TextView>(R.id.discloseQuantitityDialogvalue)
            val orderPriceDialog = orderDialoBO!!.findViewById<TextView>(R.id.orderPriceDialog)
            val heading5 = orderDialoBO!!.findViewById<TextView>(calvano.tradingo.justrade.R.id.heading5)
            val buyPriceRsSymbol = orderDialoBO!!.findViewById<TextView>(R.id.buyPriceRsSymbol)
            val orderValidityDialog = orderDialoBO!!.findViewById<TextView>(R.id.orderValidityDialog)
            val stoplossDialogLayout = orderDialoBO!!.findViewById<LinearLayout>(R.id.stoplossDialogLayout)
            val targetDialogLayout = orderDialoBO!!.findViewById<LinearLayout>(R.id.targetDialogLayout)
            val stoplossDialogvalue = orderDialoBO!!.findViewById<TextView>(R.id.stoplossDialogvalue)
            val targetDialogvalue = orderDialoBO!!.findViewById<TextView>(R.id.targetDialogvalue)

            // Bracket dialogs always show both the stop-loss and target prices from the computed
            // labels.
            stoplossDialogLayout.visibility = View.VISIBLE
            targetDialogLayout.visibility = View.VISIBLE
            stoplossDialogvalue.text = findViewById<FiraSans_TextView>(R.id.txt_stopLoss).text.toString()
            targetDialogvalue.text = findViewById<FiraSans_TextView>(R.id.txt_TargetNew).text.toString()

            if (retentionType == "IOC") {
                orderValidityDialog.text = "IOC"
            } else {
                orderValidityDialog.text = "DAY"
            }

            if (isBuy) {
                okDialogBtn.text = "BUY"
                okDialogBtn.setBackgroundResource(R.drawable.rounded_bg_button_buy)
                orderTitle.setTextColor(resources.getColor(R.color.lightColor))

            } else {
                okDialogBtn.text = "SELL"
                okDialogBtn.setBackgroundResource(R.drawable.rounded_bg_button_sell)
                orderTitle.setTextColor(resources.getColor(R.color.sell_color))

            }

            // The dialog copies the current price and change labels as they stand; the change
            // colour follows whether that text contains a minus sign.
            avaMarginDialogValue.text = findViewById<FiraSans_TextView>(R.id.repees2New).text.toString()
            if (findViewById<FiraSans_TextView>(R.id.upAndDown2New).text.contains("-")) {
                riskMarginDialogValue.setTextColor(Color.parseColor("#EF534E"))
            } else {
                riskMarginDialogValue.setTextColor(Color.parseColor("#21CE99"))
            }
            riskMarginDialogValue.text = findViewById<FiraSans_TextView>(R.id.upAndDown2New).text.toString()
            reqMarginDialogValue.text = findViewById<FiraSans_TextView>(R.id.marginUsedNew).text.toString()

            val disQty = if (findViewById<EditText>(R.id.edt_DisclosedQuantityNew).text.toString().isNotEmpty()) findViewById<EditText>(R.id.edt_DisclosedQuantityNew).text.toString() else "0"
            dQtyDialogvalue.text = disQty
            if (isMarketSelected) {
                orderPriceDialog.text = "Market Price"
                buyPriceRsSymbol.visibility = View.GONE
            } else {
                orderPriceDialog.text = findViewById<EditText>(R.id.ed_PriceEditTextNew).text.toString()
            }

            // Trigger shown comes from getTriggerPrice, and the trigger row hides unless SL is
            // selected.
            triggerPriceDialog.text = getTriggerPrice(pcode)
            if (isSLSelected == false) {
                triggerPriceBoxOrderDialog.visibility = View.GONE
            }

            scripSymbolDialog.text = trade_symbol
            scripQtyDialog.text = findViewById<EditText>(R.id.edt_QtyNew).text.toString()
            if (getPrctType() == "MKT") {
                orderTypeDialog.text = "Regular"
                if (buyORSell == "B") {
                    heading5.text = "Buy Price"
                } else {
                    heading5.text = "Sell Price"
                }
            } else if (getPrctType() == "L") {
                orderTypeDialog.text = "Regular"

                if (buyORSell == "B") {
                    heading5.text = "Buy Price"
                } else {
                    heading5.text = "Sell Price"
                }
            } else if (getPrctType() == "SL") {
                orderTypeDialog.text = "SL"
                triggerPriceHeading.text = "Order Trigger Price"
                if (buyORSell == "B") {
                    heading5.text = "SL Buy Price"
                } else {
                    heading5.text = "SL Sell Price"
                }
            } else if (getPrctType() == "SL-M") {
                triggerPriceHeading.text = "Order Trigger Price"
                orderTypeDialog.text = "SL Market"
                if (buyORSell == "B") {
                    heading5.text = "SL Buy Price"
                } else {
                    heading5.text = "SL Sell Price"
                }
            }
            orderCategoryDialog2.visibility = View.GONE
            // Category label: MIS shows Intraday, BO and CO show Intraday with a bracket or cover
            // note, NRML shows Carry Forward and CNC shows Delivery.
            pcode = AppUtils.getPcode(topRowSelected, exchange)
            if (pcode == "MIS") {
                orderCategoryDialog.text = "Intraday"
            } else if (pcode == "BO") {
                orderCategoryDialog.text = "Intraday"
                orderCategoryDialog2.visibility = View.VISIBLE
                orderCategoryDialog2.text = "(Bracket order)"
            } else if (pcode == "CO") {
                orderCategoryDialog.text = "Intraday"
                orderCategoryDialog2.visibility = View.VISIBLE
                orderCategoryDialog2.text = "(Cover order)"
            } else if (pcode == "NRML") {
                orderCategoryDialog.text = "Carry Forward"
            } else if (pcode == "CNC") {
                orderCategoryDialog.text = "Delivery"
            }

            scripSubSymbolDialog.text = company_sub_name
            orderExchangeDialog.text = exchange
            amoDescText.visibility = View.GONE

            if (isAMOOrder) {
                orderTitle.text = "Confirm after-market order"
            } else {
                orderTitle.text = "Confirm order"
            }

            // Close and confirm go to separate listener classes that receive the dialog's parent
            // layout and the order fields built above.
            closeDialogIcon.setOnClickListener(PlaceBracketDismissClickListener(this, t5))

            okDialogBtn.setOnClickListener(PlaceOrderSubmitClickListener(
                    this,
                    contentLayout,
                    t5,
                    dialogProgressBarSection,
                    ordert,
                    price,
                    buyORSell,
                    isTrailing,
                    value,
                    amo,
                    pcode
            ))

            // The place button hides while the dialog is up.
            val btnPlaceOrder = findViewById<TextView>(R.id.placeOrderButtonNew)
            btnPlaceOrder.visibility = View.GONE

            orderDialoBO!!.show()
            // The dialog panel slides from its current height to the _350sdp dimension, and its
            // content fades in after 500 ms.
            AppUtils.slideView(t5, t5.height, resources.getDimension(R.dimen._350sdp).toInt())
            Handler().postDelayed(PlaceOrderFadeInRunnable(contentLayout), 500L)

        } else {
            // Every product other than BO, including cover orders, uses the normal dialog.
            val qty = findViewById<EditText>(R.id.edt_QtyNew).text.toString()
            Log.e("QTY1>>>", qty)
            val lots = findViewById<TextView>(R.id.lots_QtyNew).text.toString()
            Log.e("QTY2>>>", lots)

            // The quantity sent is the lots total for NFO and NCDEX, matching checkMargins.
            val lastQty: String = if (exchange == "NFO" || exchange == "NCDEX") {
                findViewById<TextView>(R.id.lots_QtyNew).text.toString()
            } else {
                findViewById<EditText>(R.id.edt_QtyNew).text.toString()
            }

            // normal or co order dialog
            orderDialogNormal = Dialog(this)
            orderDialogNormal!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            orderDialogNormal!!.setCancelable(false)
            orderDialogNormal!!.setContentView(R.layout.order_dialog)
            val window = orderDialogNormal!!.window
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            //Dialog view
            val orderTitle = orderDialogNormal!!.findViewById<TextView>(R.id.orderTitle)
            val dialogProgressBarSection = orderDialogNormal!!.findViewById<LinearLayout>(R.id.progressBarSection)

            if (isBuy) {
                progressBar = orderDialogNormal!!.findViewById(R.id.progressBarBuy)
                val progressBarSell = orderDialogNormal!!.findViewById<ProgressBar>(R.id.progressBarSell)
                progressBarSell.visibility = View.GONE
            } else {
                progressBar = orderDialogNormal!!.findViewById(R.id.progressBarSell)
                val progressBarBuy = orderDialogNormal!!.findViewById<ProgressBar>(R.id.progressBarBuy)
                progressBarBuy.visibility = View.GONE
            }

            val amoDescText = orderDialogNormal!!.findViewById<TextView>(R.id.amoDescText)
            val t5: RelativeLayout = orderDialogNormal!!.findViewById<View>(R.id.orderDialogParentLayout) as RelativeLayout
            val contentLayout: LinearLayout = orderDialogNormal!!.findViewById(R.id.orderDialogContentLayout)
            val scripSymbolDialog = orderDialogNormal!!.findViewById<TextView>(R.id.scripSymbolDialog)
            val scripSubSymbolDialog = orderDialogNormal!!.findViewById<TextView>(R.id.scripSubSymbolDialog)
            val scripQtyDialog = orderDialogNormal!!.findViewById<TextView>(R.id.scripQtyDialog)
            val orderTypeDialog = orderDialogNormal!!.findViewById<TextView>(calvano.tradingo.justrade.R.id.orderTypeDialog)
            val orderCategoryDialog = orderDialogNormal!!.findViewById<TextView>(R.id.orderCategoryDialog)
            val orderCategoryDialog2 = orderDialogNormal!!.findViewById<TextView>(R.id.orderCategoryDialog2)
            val orderExchangeDialog = orderDialogNormal!!.findViewById<TextView>(R.id.orderExchangeDialog)
            val okDialogBtn = orderDialogNormal!!.findViewById<TextView>(R.id.okDialogBtn)
            val closeDialogIcon = orderDialogNormal!!.findViewById<ImageView>(R.id.closeDialogIcon)
            val triggerPriceDialog = orderDialogNormal!!.findViewById<TextView>(R.id.triggerPriceDialog)
            val triggerPriceBoxOrderDialog = orderDialogNormal!!.findViewById<LinearLayout>(R.id.triggerPriceBoxOrderDialog)
            val avaMarginDialogValue = orderDialogNormal!!.findViewById<TextView>(R.id.repees2NewDialog)
            val riskMarginDialogValue = orderDialogNormal!!.findViewById<TextView>(R.id.upAndDown2NewDialog)
            val reqMarginDialogValue = orderDialogNormal!!.findViewById<TextView>(R.id.repees2NewRequiredAmount)
            val dQtyDialogvalue = orderDialogNormal!!.findViewById<TextView>(R.id.discloseQuantitityDialogvalue)
            val orderPriceDialog = orderDialogNormal!!.findViewById<TextView>(R.id.orderPriceDialog)
            val heading5 = orderDialogNormal!!.findViewById<TextView>(calvano.tradingo.justrade.R.id.heading5)
            val buyPriceRsSymbol = orderDialogNormal!!.findViewById<TextView>(R.id.buyPriceRsSymbol)
            val orderValidityDialog = orderDialogNormal!!.findViewById<TextView>(R.id.orderValidityDialog)

            val stoplossDialogLayout = orderDialogNormal!!.findViewById<LinearLayout>(R.id.stoplossDialogLayout)
            val targetDialogLayout = orderDialogNormal!!.findViewById<LinearLayout>(R.id.targetDialogLayout)
            val stoplossDialogvalue = orderDialogNormal!!.findViewById<TextView>(R.id.stoplossDialogvalue)
            val targetDialogvalue = orderDialogNormal!!.findViewById<TextView>(R.id.targetDialogvalue)
            // Normal dialogs hide stop-loss and target and show only the stop-loss price, and only
            // for cover orders.
            stoplossDialogLayout.visibility = View.GONE
            targetDialogLayout.visibility = View.GONE

            if (pcode == "CO") {
                stoplossDialogvalue.text = findViewById<FiraSans_TextView>(R.id.txt_stopLoss).text.toString()
                stoplossDialogLayout.visibility = View.VISIBLE
            }

            if (retentionType == "IOC") {
                orderValidityDialog.text = "IOC"
            } else {
                orderValidityDialog.text = "DAY"
            }

            if (isBuy) {
                okDialogBtn.text = "BUY"
                okDialogBtn.setBackgroundResource(R.drawable.rounded_bg_button_buy)
                orderTitle.setTextColor(resources.getColor(R.color.lightColor))

            } else {
                okDialogBtn.text = "SELL"
                okDialogBtn.setBackgroundResource(R.drawable.rounded_bg_button_sell)
                orderTitle.setTextColor(resources.getColor(R.color.sell_color))
            }

            avaMarginDialogValue.text = findViewById<FiraSans_TextView>(R.id.repees2New).text.toString()
            if (findViewById<FiraSans_TextView>(R.id.upAndDown2New).text.contains("-")) {
                riskMarginDialogValue.setTextColor(Color.parseColor("#EF534E"))
            } else {
                riskMarginDialogValue.setTextColor(Color.parseColor("#21CE99"))
            }
            riskMarginDialogValue.text = findViewById<FiraSans_TextView>(R.id.upAndDown2New).text.toString()
            reqMarginDialogValue.text = findViewById<FiraSans_TextView>(R.id.marginUsedNew).text.toString()
            val disQty = if (findViewById<EditText>(R.id.edt_DisclosedQuantityNew).text.toString().isNotEmpty()) findViewById<EditText>(R.id.edt_DisclosedQuantityNew).text.toString() else "0"
            dQtyDialogvalue.text = disQty

            if (isMarketSelected) {
                orderPriceDialog.text = "Market Price"
                buyPriceRsSymbol.visibility = View.GONE
            } else {
                orderPriceDialog.text = findViewById<EditText>(R.id.ed_PriceEditTextNew).text.toString()
            }
            triggerPriceDialog.text = getTriggerPrice(pcode)
            if (isSLSelected == false) {
                triggerPriceBoxOrderDialog.visibility = View.GONE
            }
            scripSymbolDialog.text = trade_symbol
            scripQtyDialog.text = lastQty
            if (getPrctType() == "MKT") {
                orderTypeDialog.text = "Regular"
                if (buyORSell == "B") {
                    heading5.text = "Buy Price"
                } else {
                    heading5.text = "Sell Price"
                }
            } else if (getPrctType() == "L") {
                orderTypeDialog.text = "Regular"
                if (buyORSell == "B") {
                    heading5.text = "Buy Price"
                } else {
                    heading5.text = "Sell Price"
                }
            } else if (getPrctType() == "SL") {
                orderTypeDialog.text = "SL"
                if (buyORSell == "B") {
                    heading5.text = "SL Buy Price"
                } else {
                    heading5.text = "SL Sell Price"
                }
            } else if (getPrctType() == "SL-M") {
                orderTypeDialog.text = "SL Market"
                if (buyORSell == "B") {
                    heading5.text = "SL Buy Price"
                } else {
                    heading5.text = "SL Sell Price"
                }
            }
            orderCategoryDialog2.visibility = View.GONE
            pcode = AppUtils.getPcode(topRowSelected, exchange)
            if (pcode == "MIS") {
                orderCategoryDialog.text = "Intraday"
            } else if (pcode == "BO") {
                orderCategoryDialog.text = "Intraday"
                orderCategoryDialog2.visibility = View.VISIBLE
                orderCategoryDialog2.text = "(Bracket order)"
            } else if (pcode == "CO") {
                orderCategoryDialog.text = "Intraday"
                orderCategoryDialog2.visibility = View.VISIBLE
                orderCategoryDialog2.text = "(Cover order)"
            } else if (pcode == "NRML") {
                orderCategoryDialog.text = "Carry Forward"
            } else if (pcode == "CNC") {
                orderCategoryDialog.text = "Delivery"
            }

            scripSubSymbolDialog.text = company_sub_name
            orderExchangeDialog.text = exchange
            amoDescText.visibility = View.GONE

            if (isAMOOrder) {
                orderTitle.text = "Confirm after-market order"
            } else {
                orderTitle.text = "Confirm order"
            }

            // lotQty is passed to the confirm listener as 0.
            val lotQty = 0
            closeDialogIcon.setOnClickListener(PlaceOrderDismissClickListener(this, t5))
            okDialogBtn.setOnClickListener(PlaceOrderCallDismissListener(
                    this,
                    contentLayout,
                    t5,
                    dialogProgressBarSection,
                    lotQty,
                    ordert,
                    price,
                    buyORSell,
                    lastQty,
                    pcode,
                    amo
            ))

            val btnPlaceOrder = findViewById<TextView>(R.id.placeOrderButtonNew)
            btnPlaceOrder.visibility = View.GONE
            orderDialogNormal!!.show()
            AppUtils.slideView(t5, t5.height, resources.getDimension(R.dimen._350sdp).toInt())
            Handler().postDelayed(PlaceOrderCallFadeInRunnable(contentLayout), 500L)
        }

    }

    /**
     * Shows the order id, status reason and status in an alert after a 48 ms wait on a worker
     * thread.
     */
    fun showDialogAndMoveToOrderStatus(status: String, reason: String, orderid: String) {
        var waitTime = 48
        // The dialog is shown from a worker thread, so it is posted back to the UI thread
        Thread {
            Thread.sleep(waitTime.toLong())
            runOnUiThread {
                val dialog = AlertDialog.Builder(this)
                val orderIdKey = "Order Id"
                val statusKey = "status"
                val statusReason = "Status Reason"
                val message = orderIdKey + " : " + orderid + "\n" + statusReason + " : " + reason + "\n" + statusKey + " : " + status

                dialog.setMessage(message)
                dialog.setNegativeButton("Ok") { dialog, which ->
                    dialog.dismiss()
                }
                val alertDialog = dialog.create()
                alertDialog.show()
            }
        }.start()
        // The dialog's progress bar then runs to the end and the order status screen opens
        Thread(OrderStatusProgressRunnable(this, Ref.IntRef(), status, reason, orderid)).start()
    }

    /**
     * Repaints the product, type and validity pills from the flags alone, so it can be called
     * after any flag change; price titles switch between Price and SL Price. It reads the flags
     * but never changes them.
     */
    fun updateButtonSelection() {
        Log.e("InsideUpdateButton1","$isIntradayButtonSelected")
        Log.e("InsideUpdateButton2","$isDeliverySelected")
        Log.e("InsideUpdateButton3","$isRegularSelected")
        Log.e("InsideUpdateButton4","$isSLSelected")

        if (isIntradayButtonSelected) {
            if(isBuy) {
                findViewById<FiraSans_TextView>(R.id.intradayNew).setBackgroundResource(R.drawable.rounded_select)
            }
            else {
                findViewById<FiraSans_TextView>(R.id.intradayNew).setBackgroundResource(R.drawable.rounded_select_sell)
            }
            findViewById<FiraSans_TextView>(R.id.intradayNew).setTextColor(Color.parseColor("#ffffff"))
            findViewById<FiraSans_TextView>(R.id.deliveryNew).setTextColor(resources.getColor(R.color.hintColor))
            findViewById<FiraSans_TextView>(R.id.deliveryNew).setBackgroundResource(R.drawable.rounded_corner)

            if (isIntradayButtonSelected && isRegularSelected) {
                findViewById<FiraSans_TextView>(R.id.priceTitleNew).text = "Price"
                findViewById<FiraSans_TextView>(R.id.priceTitleNew2).text = "Price"
                if (isBuy) {
                    findViewById<FiraSans_TextView>(R.id.regularNew).setBackgroundResource(R.drawable.rounded_select)
                }
                else {

                    findViewById<FiraSans_TextView>(R.id.regularNew).setBackgroundResource(R.drawable.rounded_select_sell)
                }
                findViewById<FiraSans_TextView>(R.id.regularNew).setTextColor(Color.parseColor("#ffffff"))

                findViewById<FiraSans_TextView>(R.id.slNew).setTextColor(resources.getColor(R.color.hintColor))
                findViewById<FiraSans_TextView>(R.id.slNew).setBackgroundResource(R.drawable.rounded_corner)





            }
            else if (isIntradayButtonSelected && isSLSelected) {
                findViewById<FiraSans_TextView>(R.id.priceTitleNew).text = "SL Price"
                findViewById<FiraSans_TextView>(R.id.priceTitleNew2).text = "SL Price"
                if(isBuy) {
                    findViewById<FiraSans_TextView>(R.id.slNew).setBackgroundResource(R.drawable.rounded_select)
                }
                else {
                    findViewById<FiraSans_TextView>(R.id.slNew).setBackgroundResource(R.drawable.rounded_select_sell)
                }
                findViewById<FiraSans_TextView>(R.id.slNew).setTextColor(Color.parseColor("#ffffff"))

                findViewById<FiraSans_TextView>(R.id.regularNew).setTextColor(resources.getColor(R.color.hintColor))
                findViewById<FiraSans_TextView>(R.id.regularNew).setBackgroundResource(R.drawable.rounded_corner)
            }

        }
        else if (isDeliverySelected) {
            if(isBuy) {
                findViewById<FiraSans_TextView>(R.id.deliveryNew).setBackgroundResource(R.drawable.rounded_select)
            }
            else {
                findViewById<FiraSans_TextView>(R.id.deliveryNew).setBackgroundResource(R.drawable.rounded_select_sell)
            }
            findViewById<FiraSans_TextView>(R.id.deliveryNew).setTextColor(Color.parseColor("#ffffff"))
            findViewById<FiraSans_TextView>(R.id.intradayNew).setTextColor(resources.getColor(R.color.hintColor))
            findViewById<FiraSans_TextView>(R.id.intradayNew).setBackgroundResource(R.drawable.rounded_corner)




            if (isDeliverySelected && isRegularSelected) {
                findViewById<FiraSans_TextView>(R.id.priceTitleNew).text = "Price"
                findViewById<FiraSans_TextView>(R.id.priceTitleNew2).text = "Price"
                if (isBuy) {
                    findViewById<FiraSans_TextView>(R.id.regularNew).setBackgroundResource(R.drawable.rounded_select)
                }
                else {
                    findViewById<FiraSans_TextView>(R.id.regularNew).setBackgroundResource(R.drawable.rounded_select_sell)
                }
                findViewById<FiraSans_TextView>(R.id.regularNew).setTextColor(Color.parseColor("#ffffff"))
                findViewById<FiraSans_TextView>(R.id.slNew).setTextColor(resources.getColor(R.color.hintColor))
                findViewById<FiraSans_TextView>(R.id.slNew).setBackgroundResource(R.drawable.rounded_corner)
            }
            else if (isDeliverySelected && isSLSelected) {
                findViewById<FiraSans_TextView>(R.id.priceTitleNew).text = "SL Price"
                findViewById<FiraSans_TextView>(R.id.priceTitleNew2).text = "SL Price"
                if(isBuy) {
                    findViewById<FiraSans_TextView>(R.id.slNew).setBackgroundResource(R.drawable.rounded_select)
                }
                else {
                    findViewById<FiraSans_TextView>(R.id.slNew).setBackgroundResource(R.drawable.rounded_select_sell)
                }
                findViewById<FiraSans_TextView>(R.id.slNew).setTextColor(Color.parseColor("#ffffff"))
                findViewById<FiraSans_TextView>(R.id.regularNew).setTextColor(resources.getColor(R.color.hintColor))
                findViewById<FiraSans_TextView>(R.id.regularNew).setBackgroundResource(R.drawable.rounded_corner)
            }

        }
        if (retentionType == "DAY") {
            if(isBuy) {
                findViewById<FiraSans_TextView>(R.id.dayNew).setBackgroundResource(R.drawable.rounded_select)
                findViewById<FiraSans_TextView>(R.id.dayNew).setTextColor(Color.parseColor("#ffffff"))
                findViewById<FiraSans_TextView>(R.id.iocNew).setTextColor(resources.getColor(R.color.hintColor))
            }
            else {
                findViewById<FiraSans_TextView>(R.id.dayNew).setBackgroundResource(R.drawable.rounded_select_sell)
                findViewById<FiraSans_TextView>(R.id.dayNew).setTextColor(Color.parseColor("#ffffff"))
                findViewById<FiraSans_TextView>(R.id.iocNew).setTextColor(resources.getColor(R.color.hintColor))
            }
        }
        else {
            if(isBuy) {
                findViewById<FiraSans_TextView>(R.id.iocNew).setBackgroundResource(R.drawable.rounded_select)
                findViewById<FiraSans_TextView>(R.id.iocNew).setTextColor(Color.parseColor("#ffffff"))
                findViewById<FiraSans_TextView>(R.id.dayNew).setTextColor(resources.getColor(R.color.hintColor))
            }
            else {
                findViewById<FiraSans_TextView>(R.id.iocNew).setBackgroundResource(R.drawable.rounded_select_sell)
                findViewById<FiraSans_TextView>(R.id.iocNew).setTextColor(Color.parseColor("#ffffff"))
                findViewById<FiraSans_TextView>(R.id.dayNew).setTextColor(resources.getColor(R.color.hintColor))
            }
        }



    }

    /**
     * Price type for requests: MKT or L for regular and SL-M or SL for stop-loss, chosen by the
     * market box. Intraday and delivery map the same way; "" when neither product or neither type
     * flag is set.
     */
    fun getPrctType(): String {
        return if(isIntradayButtonSelected) {
            if(isRegularSelected) {
                if(isMarketSelected) {
                    "MKT"
                } else {
                    "L"
                }
            } else if(isSLSelected) {
                if(isMarketSelected) {
                    "SL-M"
                } else {
                    "SL"
                }
            } else { "" }
        } else if(isDeliverySelected) {
            if(isRegularSelected) {
                if(isMarketSelected) {
                    "MKT"
                } else {
                    "L"
                }
            } else if(isSLSelected) {
                if(isMarketSelected) {
                    "SL-M"
                } else {
                    "SL"
                }
            } else { "" }
        } else { "" }
    }

    /**
     * Fetches the allowed trigger range and turns it into the stop-loss distance window shown in
     * the title and enforced by the stop-loss watcher.
     */
    fun LTPCoverPercentage() {
        tTransType = AppUtils.getTransactionType(isBuy);
        placeOrderViewModel.LTPCoverPercentage(
            this@PlaceOrderActivityTwoNew,
            MyPref.getValueFromSharedPrefrence(this, "sAccountId"),
            exchange,
            token,
            tTransType
        )
            .observe(
                this@PlaceOrderActivityTwoNew, Observer {
                    if (it?.status.equals("NOT OK")) {
                        Log.e("LTPCoverpercentage>>>>", it?.errorMessage.toString())
                        AppConfig.checkSessionForLogout(this)

                    } else {
                        Log.e(
                            "LTPCoverpercentage>>>>",
                            AppConfig.getJSON_FromEncryptedString(it?.data.toString()).toString()
                        )
                        val mJSON =
                            AppConfig.getJSON_FromEncryptedString(it?.data.toString())
                        // TriggerPriceRange is sent as "low-high"
                        lowValue = mJSON.getString("TriggerPriceRange").split("-")[0].trim();
                        highValue = mJSON.getString("TriggerPriceRange").split("-")[1].trim();
                        Log.e("HighValue", highValue);
                        Log.e("LowValue", lowValue)
                        // The replacement character means a bound carried no usable number; the
                        // window then collapses to 0..0.
                        if (highValue != "\ufffd" && lowValue != "\ufffd") {


                            // Sell (OrderType "S"): from = low − LTP, to = high − LTP. Otherwise
                            // from = LTP − high, to = LTP − low. E.g. LTP 100 with range 95-98 on
                            // a buy gives 2 to 5.
                            if (orderType == "S") {
                                from = lowValue.toFloat() - last_trade_price.toFloat()
                                to = highValue.toFloat() - last_trade_price.toFloat()
                            } else {
                                from = last_trade_price.toFloat() - highValue.toFloat()
                                to = last_trade_price.toFloat() - lowValue.toFloat()
                            }

                        } else {
                            from = 0.0f;
                            to = 0.0f;
                        }

                        // Equal bounds drop the range from the title; otherwise a negative lower
                        // bound is raised to 0 before it shows.
                        if (from == to) {
                            findViewById<FiraSans_TextView>(R.id.stoploss_title).text = "Stoploss"
                        } else {
                            if (from < 0) {
                                from = 0.0f;
                            }
                            findViewById<FiraSans_TextView>(R.id.stoploss_title).text =
                                "Stoploss (" + String.format("%.2f", from) + "-" + String.format("%.2f", to) + ")"
                        }

                        findViewById<FiraSans_TextView>(R.id.targetTitle).text = "Target"
                    }
                })
    }

    /**
     * Trigger sent with the order: cover orders use the computed stop-loss price, SL types use the
     * trigger field, and regular types send "0".
     */
    fun getTriggerPrice(pcode: String): String {
        return if (pcode == "CO") {
            findViewById<FiraSans_TextView>(R.id.txt_stopLoss).text.toString()
        } else {
            if (isSLSelected) {
                findViewById<EditText>(R.id.edt_TriggerPriceNew).text.toString()
            } else if (isRegularSelected) {
                "0"
            } else {
                findViewById<EditText>(R.id.edt_TriggerPriceNew).text.toString()
            }
        }
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException; that
     * message is logged and any other IllegalArgumentException is rethrown.
     */
    override fun onStop() {
        super.onStop()
        try {
            Log.i("ExitApp", "Placeorder")
            unregisterReceiver(getLiveFeedService)
        } catch (e: IllegalArgumentException) {
            if (e.message!!.contains("Receiver not registered")) {
                // Ignore this exception. This is exactly what is desired
                Log.i("TAG", "Tried to unregister the receiver when it's not registered")
            } else {
                // unexpected, re-throw
                throw e
            }
        }
    }

    /**
     * Clears the static handle only when it still points at this instance, then unregisters the
     * exit receiver with the same not-registered handling as onStop.
     */
    override fun onDestroy() {
        if (placeOrderActivity === this) placeOrderActivity = null
        try {
            android.util.Log.e("ExitApp", "OnDestroyCalled")
            unregisterReceiver(exitMeBroadCast)
        } catch (e: IllegalArgumentException) {
            if (e.message!!.contains("Receiver not registered")) {
                // Ignore this exception. This is exactly what is desired
                android.util.Log.i("TAG", "Tried to unregister the receiver when it's not registered")
            } else {
                // unexpected, re-throw
                throw e
            }
        }
        super.onDestroy()

    }

    /**
     * Loads the order book for the saved account and product alias and hands it, with orderNumber,
     * to PlaceOrderActivityTwoNewOrderDetailObserver.
     */
    suspend fun getOrderDetailByNumber(orderNumber: String) {
        val sAccountId = MyPref.getValueFromSharedPrefrence(this, "sAccountId")
        val productAli = MyPref.getValueFromSharedPrefrence(this, "s_prdt_ali")
        val orderBookViewModel = ViewModelProviders.of(this).get(OrderBookViewModel::class.java)
        val weeklyHoldingViewModel: LiveData<AuthResponse> =
            orderBookViewModel.getOrderBookList(
                this,
                MyPref.getValueFromSharedPrefrence(
                    this,
                    "sAccountId"
                ),
                productAli
            )

        weeklyHoldingViewModel.observe(this, PlaceOrderActivityTwoNewOrderDetailObserver(this, orderNumber))
    }

    /**
     * Asks the server whether the typed price lies in the circuit range. NOT OK shows the server
     * message plus the tick rule, or Please enter price for an empty field, and market orders are
     * left alone. OK applies the tick rule and, when it passes, re-enables the button and
     * recomputes the target and stop-loss prices like the price watcher.
     */
    fun checkCircuitMargin() {
        placeOrderViewModel.CheckCircuitPriceRange(
            this@PlaceOrderActivityTwoNew,
            exchange,token,
            ed_PriceEditTextNew.text.toString(),
            uid
        ).observe(
            this@PlaceOrderActivityTwoNew,
            Observer<AuthResponse> {
                if (it?.status.equals("NOT OK")) {
                    if (ed_PriceEditTextNew.text.toString().length == 0) {
                        if (!isMarketSelected())
                        {
                            Log.e(
                                "CheckCircuitPrice>>>>",
                                it?.errorMessage.toString() + " and multiple of " + decimalTickSize.toString()
                            )
                            ed_PriceEditTextNew.error = "Please enter price"
                            placeOrderButtonNew.isEnabled = false
                            placeOrderButtonNew.setBackgroundColor(
                                resources.getColor(
                                    R.color.hintColor
                                )
                            )
                        }

                    } else  {
                        if (!isMarketSelected()) {
                            Log.e("CheckCircuitPrice>>>>", it?.errorMessage.toString())
                            ed_PriceEditTextNew.error =
                                it?.errorMessage.toString() + " and multiple of " + decimalTickSize.toString()
                            placeOrderButtonNew.isEnabled = false
                            placeOrderButtonNew.setBackgroundColor(
                                resources.getColor(
                                    R.color.hintColor
                                )
                            )
                        }
                    }
                } else {

                    try {
                       val value= ((convertValueToInt(ed_PriceEditTextNew.text.toString(),decimalPrecision).toDouble()) % (convertValueToInt(decimalTickSize,decimalPrecision)))
                        Log.e("AfterMultiply",ed_PriceEditTextNew.text.toString()+"::::::"+convertValueToInt(ed_PriceEditTextNew.text.toString(),decimalPrecision).toString()+"/"+convertValueToInt(decimalTickSize,decimalPrecision).toString()+"="+value.toString())
                        if (convertValueToInt(ed_PriceEditTextNew.text.toString(),decimalPrecision) % convertValueToInt(decimalTickSize,decimalPrecision)==0
                    )
                    {
                                Log.e(
                                    "CheckCircuitPrice>>>>",
                                    AesKotlin.decrypt(
                                        it?.data.toString(),
                                        AppConfig.ENCRYPTION_KEY
                                    )

                                )

                                ed_PriceEditTextNew.error = null

                                if (isBuy()) placeOrderButtonNew.setBackgroundColor(
                                    resources.getColor(
                                        R.color.lightColor
                                    )
                                )
                                else placeOrderButtonNew.setBackgroundColor(resources.getColor(R.color.sell_color))

                                placeOrderButtonNew.isEnabled = true

                                if (edt_TargetNew.text.toString().length != 0) {
                                    if (edt_TargetNew.text.toString().trim() != "0") {
                                        if (getTTransType() == "B") {

                                            if (isMarketSelected()) {
                                                val last_price = getLast_trade_price().toFloat()
                                                var addVlue =
                                                    last_price + edt_TargetNew.text.toString()
                                                        .toFloat()
                                                txt_TargetNew.setText("" + String.format(
                                                    "%.2f",
                                                    addVlue
                                                ))
                                            } else {
                                                var addVlue =
                                                    (ed_PriceEditTextNew.text.toString()
                                                        .toFloat()) + edt_TargetNew.text.toString()
                                                        .toFloat()
                                                txt_TargetNew.setText("" + String.format(
                                                    "%.2f",
                                                    addVlue
                                                ))
                                            }
                                        } else {

                                            if (isMarketSelected()) {
                                                val last_price =
                                                    getLast_trade_price().toFloat()
                                                var subVlue =
                                                    last_price - edt_TargetNew.text.toString()
                                                        .toFloat()
                                                txt_TargetNew.setText("" + String.format(
                                                    "%.2f",
                                                    subVlue
                                                ))
                                            } else {
                                                var subVlue =
                                                    (ed_PriceEditTextNew.text.toString()
                                                        .toFloat()) - edt_TargetNew.text.toString()
                                                        .toFloat()
                                                txt_TargetNew.setText("" + String.format(
                                                    "%.2f",
                                                    subVlue
                                                ))
                                            }

                                        }
                                    } else {

                                        txt_TargetNew.setText("0")
                                    }
                                } else {

                                    txt_TargetNew.setText("0")
                                }

                                if (edt_stoplossNew.text.toString().length != 0) {
                                    if (edt_stoplossNew.text.toString().trim() != "0") {
                                        if (getTTransType() == "B") {

                                            if (isMarketSelected()) {
                                                val last_price = getLast_trade_price().toFloat()
                                                var diffVlue =
                                                    last_price - edt_stoplossNew.text.toString()
                                                        .toFloat()
                                                txt_stopLoss.setText("" + String.format(
                                                    "%.2f",
                                                    diffVlue
                                                ))
                                            } else {
                                                var diffVlue =
                                                    (ed_PriceEditTextNew.text.toString()
                                                        .toFloat()) - edt_stoplossNew.text.toString()
                                                        .toFloat()
                                                txt_stopLoss.setText("" + String.format(
                                                    "%.2f",
                                                    diffVlue
                                                ))
                                            }
                                        } else {

                                            if (isMarketSelected()) {
                                                val last_price = getLast_trade_price().toFloat()
                                                var addVlue =
                                                    last_price + edt_stoplossNew.text.toString()
                                                        .toFloat()
                                                txt_stopLoss.setText("" + String.format(
                                                    "%.2f",
                                                    addVlue
                                                ))
                                            } else {
                                                var addVlue =
                                                    (ed_PriceEditTextNew.text.toString()
                                                        .toFloat()) + edt_stoplossNew.text.toString()
                                                        .toFloat()
                                                txt_stopLoss.setText("" + String.format(
                                                    "%.2f",
                                                    addVlue
                                                ))
                                            }
                                        }
                                    } else {

                                        txt_stopLoss.setText("0")
                                    }

                                } else {

                                    txt_stopLoss.setText("0")
                                }
                            }
                            else {
                                if (!isMarketSelected()) {

                                    Log.e("CheckCircuitPrice>>>>", it?.errorMessage.toString())
                                    ed_PriceEditTextNew.error =
                                        "Price should be multiple of " + decimalTickSize.toString()
                                    placeOrderButtonNew.isEnabled = false
                                    placeOrderButtonNew.setBackgroundColor(
                                        resources.getColor(
                                            R.color.hintColor
                                        )
                                    )
                                }
                            }
                    }
                    catch (e:Exception)
                    {

                    }

                }
            }
        )
    }

    /**
     * Logs in again with the account id and password saved in preferences.
     */
    fun reLogin() {
        loginFunction(
            "${MyPref.getValueFromSharedPrefrence(
                this@PlaceOrderActivityTwoNew,
                "sAccountId"
            )}",
            "${MyPref.getValueFromSharedPrefrence(
                this@PlaceOrderActivityTwoNew,
                "password"
            )}"
        )
    }

    /**
     * Requests a fresh token and hands each result, with the credentials, to TokenObserver.
     */
    fun loginFunction(userid : String, password : String){
        splashActivityViewModel.getTokenResponse(this@PlaceOrderActivityTwoNew).observe(this, TokenObserver(this, userid, password))
    }

    /**
     * Sends the order with product alias and account id from preferences, symbol, exchange, side,
     * validity, price type, quantity, disclosed quantity or 0, price, trigger from
     * getTriggerPrice, product code and naicCode. prc_ftch_flag is YES for after-market orders and
     * the square-off flag is Y only in SQUARE OFF flows; the reply goes to
     * PlaceOrderResultObserver.
     */
    fun placeOrder(qty:String,priceValue:String,pCode:String,naicCode:String){
        val prc_ftch_flag = if (isAMOOrder) "YES" else "NO"
        val squreOffValue = if (AppUtils.extraCallType=="SQUARE OFF") "Y" else "N"
        placeOrderViewModel.PlaceOrder(this@PlaceOrderActivityTwoNew,
            "${MyPref.getValueFromSharedPrefrence(
                this@PlaceOrderActivityTwoNew,
                "s_prdt_ali"
            )}",
            "${MyPref.getValueFromSharedPrefrence(
                this@PlaceOrderActivityTwoNew,
                "sAccountId"
            )}",
            "${MyPref.getValueFromSharedPrefrence(this@PlaceOrderActivityTwoNew, "sAccountId")}",
            trade_symbol_placeorder,
            "${exchange}",
            "${tTransType}",
            "${retentionType}",
            "${getPrctType()}",
            qty,
            "${if (findViewById<EditText>(R.id.edt_DisclosedQuantityNew).text.toString().isNotEmpty())findViewById<EditText>(R.id.edt_DisclosedQuantityNew).text.toString()else "0"}",
            ("NA"),
            priceValue,
            getTriggerPrice(pCode),
            pCode,
            "NA",
            prc_ftch_flag,
            "$squreOffValue",
                "0",
                "",
            "$naicCode",
            "MOB",
            "MOB",
            "",
            "",
            "Remark", "No").observe(this@PlaceOrderActivityTwoNew, PlaceOrderResultObserver<AuthResponse>(this@PlaceOrderActivityTwoNew))
    }

    fun sendSMS(qty:String,priceValue:String,pCode:String,naicCode:String){
        // One-time password digits come from a cryptographically secure source
        val random = SecureRandom().asKotlinRandom()
        // Four independent digits 0-9, so each of the 10,000 codes is equally likely; the code is
        // kept in sentOTP and sent in the verification text to mobileNumberToSend, and the
        // observer receives the order fields with the reply.
        sentOTP = "${(0..9).random(random)}${(0..9).random(random)}${(0..9).random(random)}${(0..9).random(random)}"
        utilViewModel.sendSMS(this@PlaceOrderActivityTwoNew,
            "SMS_AUTH_KEY","9000000000",
            "SMS_PASSWORD", mobileNumberToSend, sentOTP+" is your one time password for edis verification.",
            "SMS_TEMPLATE_ID", "SENDER"
        ).observe(this@PlaceOrderActivityTwoNew, SendSmsObserver<String>(this@PlaceOrderActivityTwoNew,qty, priceValue,pCode,naicCode))

    }

    /**
     * Builds the order-book request from the saved userid and product alias; GetOrderBookList then
     * decides whether the one-time password is sent.
     */
    fun callOrderBookApi(qty:String,priceValue:String,pCode:String,naicCode:String) {
        val rootObject = JSONObject()
        rootObject.put(
            "uid", MyPref.getValueFromSharedPrefrence(
                this@PlaceOrderActivityTwoNew,
                "userid"
            )
        )
        rootObject.put(
            "s_prdt_ali", MyPref.getValueFromSharedPrefrence(
                this@PlaceOrderActivityTwoNew,
                "s_prdt_ali"
            )
        )
        GetOrderBookList(this@PlaceOrderActivityTwoNew, rootObject,qty,priceValue,pCode,naicCode)
    }

    /**
     * Adds price × quantity over completed sell orders. The SMS goes out only when that total is
     * not above 2,500,000, e.g. 100 × 10,000 plus 500 × 3,000 is exactly 2,500,000 and still
     * sends. A non-200 code, a status other than OK, or a network failure sends nothing.
     */
    fun GetOrderBookList(
        con: Context, rootObject: JSONObject,qty: String,priceValue: String,pCode: String,naicCode: String) {
        val gson: Gson = Gson()
        val retofit = RetrofitConfig.getRetrofitWithAccessToken(
            MyPref.getValueFromSharedPrefrence(con, "access_token"), con
        )
        val api: ApiInterface = retofit.create(ApiInterface::class.java)
        val authCode = AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY)
        val data = authCode.replace("[\n]", "")
        Log.e("App1>>>>", data.toString())
        val call: Call<AuthResponse> =
            api.GetOrderBookList(authCode.replace("[\n]", ""))
        call.enqueue(
            object : Callback<AuthResponse> {
                override fun onResponse(
                    call: Call<AuthResponse>,
                    response: Response<AuthResponse>
                ) {
                    if (response.code() == 200) {
                        if (response.body()!!.status.equals("OK")){
                            val apiResponse = response.body()!!
                            val OrderBookResponse =  AppConfig.getJSONArray_FromEncryptedString((response.body()?.data).toString())
                            val orders = OrderBookResponse
                            var totalAmount = 0.0
                            for (i in 0 until  orders.length()) {
                                val order = orders.getJSONObject(i)
                                Log.e("OrdersList"+i, order.toString())
                                // Access properties of each order
                                 val tType = order.getString("Trantype")
                                 val sts = order.getString("Status")
                                 val prc = order.getString("Prc")
                                 val quantity = order.getString("Qty")
                                    if (tType == "S" && sts == "complete") {
                                        totalAmount += (prc.toDouble() * quantity.toDouble())
                                    }
                            }
                            Log.e("totalAmount", totalAmount.toString())
                          if(!(totalAmount>2500000)){
                              sendSMS(qty,priceValue,pCode,naicCode)
                          }
                        }
                    }
                }
                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                    Log.e("forgotPassword", "Error")
                }
            })
    }

    /**
     * Applies the saved defaults: market price unless a market-depth price was prefilled, Regular
     * or SL type, Intraday or Delivery product, then DAY validity. Each group refreshes the UI and
     * margins right away; the IOC box gets the unchecked drawable in both night modes.
     */
    fun getPrefrencesData(userid: String) {

        val defaultOrderPrice =  MyPref.getValueFromSharedPrefrence(this@PlaceOrderActivityTwoNew, "DefaultOrderPrice")
        val defaultOrderType =  MyPref.getValueFromSharedPrefrence(this@PlaceOrderActivityTwoNew, "DefaultOrderType")
        val defaultProductType =  MyPref.getValueFromSharedPrefrence(this@PlaceOrderActivityTwoNew, "DefaultProductType")
        val defaultValidity =  MyPref.getValueFromSharedPrefrence(this@PlaceOrderActivityTwoNew, "DefaultValidity")

        // A prefilled market-depth price wins over the market default and leaves the market box as
        // it is.
        if (defaultOrderPrice == "Place order at market price"){
            if (AppUtils.isPrefilledPriceMarketDepth){
                findViewById<EditText>(R.id.ed_PriceEditTextNew).setText(AppUtils.preFilledPrice.toString())
            }else {
                isMarketSelected = true
                findViewById<CheckBox>(R.id.marketCheckBox).isChecked = true
            }
        }else{
            if (AppUtils.isPrefilledPriceMarketDepth){
                findViewById<EditText>(R.id.ed_PriceEditTextNew).setText(AppUtils.preFilledPrice.toString())
            }else {
                isMarketSelected = false
                findViewById<CheckBox>(R.id.marketCheckBox).isChecked = false
            }
        }

        if (defaultOrderType == "Regular"){
            isRegularSelected = true
            isSLSelected = false
            updateBottomUI()
            updateButtonSelection()
            checkMargins()
        }else{
            isRegularSelected = false
            isSLSelected = true
            updateButtonSelection()
            checkMargins()
            updateBottomUI()
        }

        if (defaultProductType == "Intraday"){
            topRowSelected = "Intraday"
            isIntradayButtonSelected = true
            isDeliverySelected = false
            updateBottomUI()
            updateButtonSelection()
            checkMargins()
            checkMargins()
        }else{
            topRowSelected = "Delivery"
            isIntradayButtonSelected = false
            isDeliverySelected = true
            updateBottomUI()
            updateButtonSelection()
            checkMargins()
        }

        retentionType = "DAY"

        val currentNightMode: Int = uiModeManager.nightMode
        when (currentNightMode) {
            UiModeManager.MODE_NIGHT_YES -> {
                Log.e("NightMode", "Yes")
                findViewById<CheckBox>(R.id.iocCheckBox).setButtonDrawable(R.drawable.uncheck_ioc)
            }
            else -> {
                Log.e("NightMode", "No")
                findViewById<CheckBox>(R.id.iocCheckBox).setButtonDrawable(R.drawable.uncheck_ioc)
            }
        }

    }

    /**
     * Fetches market depth and keeps its lower and higher circuit limits as the price bounds. Only
     * a 200 reply with status OK changes them.
     */
    fun showMarketPicture(con: Context, rootObject: JSONObject) {
        val gson = Gson()
        val retofit = RetrofitConfig.getRetrofitWithAccessToken(
            MyPref.getValueFromSharedPrefrence(con, "access_token"), con
        )
        val api: ApiInterface = retofit.create(ApiInterface::class.java)
        val authCode = AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY)
        val data = authCode.replace("[\n]", "")
        Log.e("App1>>>>", data.toString())
        val call: Call<AuthResponse> =
            api.showMarketPicture(authCode.replace("[\n]", ""))
        call.enqueue(
            object : Callback<AuthResponse> {
                override fun onResponse(
                    call: Call<AuthResponse>,
                    response: Response<AuthResponse>
                ) {
                    if (response.code() == 200) {
                        if (response.body()!!.status.equals("OK")) {
                            val apiResponse = response.body()!!
                            val response_ =
                                gson.fromJson(
                                    AppConfig.getJSON_FromEncryptedString(
                                        (response.body()?.data).toString()
                                    ).toString(),
                                    ShowMarketPictureResponse::class.java
                                )
                            // Thousands separators are removed before parsing, e.g. "1,234.50"
                            // becomes 1234.5.
                            setPriceMinValue(response_.lowercircuitlimit!!.replace(",", "").toDouble())
                            setPriceMaxValue(response_.highercircuitlimit!!.replace(",", "").toDouble())

                            Log.e("MarketDepthPlaceOrder", response_.toString())
                        }
                    }
                }
                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                    Log.e("showMarketPicture", "Error")
                }
            })
    }

    /**
     * Builds a UPI pay URI with payee address, name, note, amount and INR as currency, then offers
     * every app that can handle it except one excluded package.
     */
    fun payUsingUpi(amount: String, upiId: String, name: String, note: String) {
        val uri = Uri.parse("upi://pay").buildUpon()
            .appendQueryParameter("pa", upiId)
            .appendQueryParameter("pn", name)
            .appendQueryParameter("tn", note)
            .appendQueryParameter("am", amount)
            .appendQueryParameter("cu", "INR")
            .build()
        val upiPayIntent = Intent(Intent.ACTION_VIEW)
        upiPayIntent.data = uri
        val chooser = ArrayList<Parcelable>()
        val packages = packageManager.queryIntentActivities(upiPayIntent, 0)
        Log.e("packagesSize", packages.size.toString())
        for (pkg in packages) {
            val resolveInfo = pkg.activityInfo.packageName
            Log.e("packagesSize", resolveInfo.toString())
            // One package name is left out of the offered apps.
            if (resolveInfo != "com.google.android.apps.nbu.paisa.user") {
                // making full functional intent
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = uri
                intent.setPackage(resolveInfo)
                chooser.add(intent)
            }
        }
        // The first app becomes the chooser target and the rest its initial intents; with no
        // matching app nothing opens.
        if (chooser.size > 0) {
            val last = chooser.removeAt(0) as Intent
            val finalChooser = Intent.createChooser(last, "Share.")
            val join = chooser.toTypedArray()
            finalChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, join)
            this@PlaceOrderActivityTwoNew.startActivity(finalChooser)
        }
    }

    /**
     * Opens the add-fund web page in a browser with the saved account id, amount, segment and
     * encoded account number in the query.
     */
    fun payForATOM(
        segmentType: String,
        amount: String,
        encodedBankAccountNumber: String,
    ) {
        val lUser = MyPref.getValueFromSharedPrefrence(this, "sAccountId");
        val lUrl = "https://broker.example/add-fund?sLoginId=$lUser&sAccountId=${lUser}&amount=$amount&segment=${segmentType}&selectedaccount=${encodedBankAccountNumber}"
            android.util.Log.e("URL>>>",lUrl);
        val intent =  Intent(Intent.ACTION_VIEW, Uri.parse(lUrl))
        startActivity(intent)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }

    /**
     * Hides the soft keyboard attached to the view's window.
     */
    fun hideKeyboard(context: Context, view: View) {
        val imm =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Does nothing when the fragment has no view or is not attached to an activity.
     */
    fun hideKeyboard(fragment: Fragment) {
        fragment.view?.let { fragNonNull ->
            fragment.activity?.let { ctx ->
                hideKeyboard(ctx, fragNonNull)
            }
        }
    }

    /**
     * Uses the focused view, or a new view when nothing has focus.
     */
    fun hideKeyboard(activity: Activity) {
        hideKeyboard(activity, activity.currentFocus ?: View(activity))
    }

    // Whether a network connection is up before a payment starts
    fun checkNetworkReal(): Boolean = NetworkUtil.isInternetAvailable(this)

    // The add-funds sheet's pay button: UPI, NEFT/RTGS details or net banking for the computed amount
    fun updateAtomButtonClick(amount: Double) = UpiPayClickListener(this, amount).onClick(null)

    fun getFilter(): InputFilter {
        return filter;
    }

    fun setFilter(filter: InputFilter) {
        this.filter = filter;
    }

    // Scales the value by 10^decimalPrecision and rounds it to an integer.
    fun convertValueToInt(mainValue: String, decimalPrecision: String): Int {
        // Works in Float and rounds at the end, e.g. "12.35" at precision 2 becomes about 1235.0
        // and rounds to 1235; the rounding makes the tick modulus checks compare exact integers.
        Log.e("DecimalPrecision>>>", decimalPrecision.toString());
        var beforeMul = mainValue.toFloat()

        for (i in 0 until decimalPrecision.toInt() step 1) {
            beforeMul = beforeMul * 10;
            Log.e("Converting>>>", beforeMul.toString())
        }
        Log.e("AfterMultiply>>>", beforeMul.roundToInt().toString());

        return beforeMul.roundToInt();
    }

    /**
     * Returns the multiplier with as many zeros appended as the precision names, for 1 through 9;
     * any other precision returns the multiplier unchanged. E.g. ("1", "3") gives "1000".
     */
    fun setUpZeros(multiplier: String, decimal_precision: String): String {
        var returnValue = multiplier;
        android.util.Log.e("Multiplier", multiplier);
        android.util.Log.e("DecimalPrecision", decimal_precision);
        if (decimal_precision.equals("1")) {
            returnValue = multiplier + "0";
        } else if (decimal_precision.equals("2")) {
            returnValue = multiplier + "00";

        } else if (decimal_precision.equals("3")) {
            returnValue = multiplier + "000";

        } else if (decimal_precision.equals("4")) {
            returnValue = multiplier + "0000";

        } else if (decimal_precision.equals("5")) {
            returnValue = multiplier + "00000";

        } else if (decimal_precision.equals("6")) {
            returnValue = multiplier + "000000";

        } else if (decimal_precision.equals("7")) {
            returnValue = multiplier + "0000000";

        } else if (decimal_precision.equals("8")) {
            returnValue = multiplier + "00000000";

        } else if (decimal_precision.equals("9")) {
            returnValue = multiplier + "000000000";

        }
        return returnValue;
    }

    /**
     * Scales, rounds to Int, then rebuilds whole and fractional parts: 3.14159 with 2 decimals
     * gives 314, then 314 / 100 = 3 and 14 / 100.0 = 0.14, so 3.14. Negative inputs keep their
     * sign in both parts.
     */
    fun roundToDecimals(input: Float, decimals: Int): Float {
        var factor = 1
        for (i in 0 until decimals) {
            factor *= 10
        }
        val value = input * factor
        val rounded = value.roundToInt()
        return rounded / factor + rounded % factor / factor.toFloat()
    }

    /**
     * Hides the header price and top add-fund box and turns off strickyAnimationEnable;
     * showRequiredAmount reverses all three.
     */
    fun hideRequiredAmount(){

        strickyAnimationEnable = false

        val headerPrice = findViewById<SwipeLayout>(R.id.headerPrice)
        headerPrice.visibility = View.GONE


        val addFundBoxTop = findViewById<RelativeLayout>(R.id.addFundBoxTop)
        addFundBoxTop.visibility = View.GONE
    }

    fun showRequiredAmount(){

        strickyAnimationEnable = true

        val headerPrice = findViewById<SwipeLayout>(R.id.headerPrice)
        headerPrice.visibility = View.VISIBLE


        val addFundBoxTop = findViewById<RelativeLayout>(R.id.addFundBoxTop)
        addFundBoxTop.visibility = View.VISIBLE
    }

    /**
     * Attaches a watcher that rewrites the field whenever decimalLimiter changes its text and
     * moves the cursor to the end. The rewrite fires the watcher again, which then finds nothing
     * to change and stops.
     */
    fun EditText.addDecimalLimiter(maxLimit: Int = 2) {
        val editText = this

        this.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                val str = editText.text.toString()
                if (str.isEmpty()) return
                val str2 = decimalLimiter(str, maxLimit)

                if (str2 != str) {
                    editText.setText(str2)
                    val pos = editText.text.length
                    editText.setSelection(pos)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * A leading "." gets a 0 in front, a second "." drops the last character, and digits past the
     * allowed decimals are cut. E.g. with 2 decimals "12.345" becomes "12.34" and ".5" becomes
     * "0.5". str[0] is read first, so callers pass non-empty text, as addDecimalLimiter does.
     */
    fun EditText.decimalLimiter(string: String, MAX_DECIMAL: Int): String {
        var str = string
        if (str[0] == '.') str = "0$str"
        val max = str.length

        var count = 0
        //Counting the decimal points
        for (element in str) {
            if (element in ".") {
                count++
            }
        }
        if (count > 1) {
            return str.dropLast(1)
        }
        var rFinal = ""
        var after = false
        var i = 0
        var decimal = 0
        var t: Char
        val decimalCount = MAX_DECIMAL
        while (i < max) {
            t = str[i]
            if (t == '.') {
                after = true
            } else if (after) {
                decimal++
                if (decimal > decimalCount)
                    return rFinal
            }
            rFinal += t
            i++
        }
        return rFinal
    }

    /**
     * Only derivative, currency and commodity exchanges are affected. Buying an option, detected
     * by a sub-name ending in CE or PE, hides the stop-loss heading and box. Selling always shows
     * the heading and opens the box only when stop-loss or target already holds text. Buying
     * anything else leaves the section as it was. company_sub_name needs at least two characters
     * for the suffix check.
     */
    fun setupAddStopLossSection() {
        Log.e("Data>>>>>", "" + exchange.toString() + " " + isBuy.toString() + " " + company_sub_name.toString())


        if (exchange == "NFO" || exchange == "BFO" || exchange == "CDS" || exchange == "BCD"  || exchange == "MCX"|| exchange == "NCDEX"){

            if(isBuy){
                val sub = company_sub_name.subSequence(
                    company_sub_name.toString().length - 2,
                    company_sub_name.toString().length
                )
                 if(sub == "CE" || sub == "PE"){
                     is_BO_CO_Enabled = false
                     val stopLossParentBoxNew = findViewById<RelativeLayout>(R.id.stopLossParentBoxHeadingNew)
                     stopLossParentBoxNew.visibility = View.GONE

                     val stopLossParentBox2New = findViewById<LinearLayout>(R.id.stopLossParentBox2New)
                     stopLossParentBox2New.visibility = View.GONE
                 }
            }else{
                is_BO_CO_Enabled = true

                val stopLossParentBoxNew = findViewById<RelativeLayout>(R.id.stopLossParentBoxHeadingNew)
                stopLossParentBoxNew.visibility = View.VISIBLE

                val stopLossNew = findViewById<EditText>(R.id.edt_stoplossNew)
                val targetNew = findViewById<EditText>(R.id.edt_TargetNew)
                if( stopLossNew.text.toString().length <= 0 && targetNew.text.toString().length <= 0){
                    return
                }

                val stopLossParentBoxNew2 = findViewById<LinearLayout>(R.id.stopLossParentBox2New)
                stopLossParentBoxNew2.visibility = View.VISIBLE
            }

        }
    }

    /**
     * Lists saved banks with one radio button each. The three lists must be the same length, since
     * each row reads all three at its position and the item count comes from the names list.
     */
    class BankListAdapter(
        val bankNameList: ArrayList<String>,
        val bankAccountNumberList: ArrayList<String>,
        val bankBranchNameList: ArrayList<String>

    ) : RecyclerView.Adapter<BankListAdapter.NameViewHolder>() {


        /* ViewHolder for our RecyclerView, it provides a reference to the views */
        class NameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var radioButtonBankList = itemView.findViewById(R.id.radioButtonBankList) as RadioButton
            var bankNameTxt = itemView.findViewById(R.id.bankNameTxt) as TextView
            var bankAccountNumberTxt = itemView.findViewById(R.id.bankAccountNumberTxt) as TextView
            var bankBranchNameTxt = itemView.findViewById(R.id.bankBranchNameTxt) as TextView
            var rightViewRadioButton =
                itemView.findViewById(R.id.rightViewRadioButton) as LinearLayout

            fun bindData(
                bankName: String,
                bankAccountNumber: String,
                bankBranchName: String,
                positon: Int
            ) {
                bankNameTxt.text = bankName
                bankAccountNumberTxt.text = bankAccountNumber
                bankBranchNameTxt.text = bankBranchName
            }

        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NameViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.select_bank_row, parent, false)

            return NameViewHolder(
                itemView
            )
        }


        /**
         * A row is checked only when its position equals lastSelectedPosition. Tapping the radio
         * or the area to its right stores this row and redraws every row, which unchecks the one
         * chosen before.
         */
        override fun onBindViewHolder(holder: NameViewHolder, @SuppressLint("RecyclerView") position: Int) {
            holder.bindData(
                bankNameList[position].toString(),
                bankAccountNumberList[position].toString(),
                bankBranchNameList[position].toString(),
                position
            )
            holder.radioButtonBankList.isChecked = lastSelectedPosition == position;
            holder.radioButtonBankList.setOnClickListener {
                lastSelectedPosition = position

                notifyDataSetChanged()
            }
            holder.rightViewRadioButton.setOnClickListener {
                holder.radioButtonBankList.isChecked = true
                lastSelectedPosition = position

                notifyDataSetChanged()
            }

        }

        override fun getItemCount() = bankNameList.size


    }
}
