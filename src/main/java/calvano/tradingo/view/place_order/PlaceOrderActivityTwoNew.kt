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

class PlaceOrderActivityTwoNew : AppCompatActivity() {
    private lateinit var placeOrderViewModel: PlaceOrderViewModel
    lateinit var settingViewModel: SettingViewModel
    private lateinit var loginViewModel: LoginActivityViewModelNew
    lateinit var mixpanel: MixpanelAPI
    private lateinit var utilViewModel: UtilViewModel
    private lateinit var userProfileViewModel: UserProfileViewModel
    lateinit var uiModeManager: UiModeManager
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<*>

    private lateinit var questionActivityViewModel: QuestionActivityViewModel
    private var isIntradayButtonSelected: Boolean = true

    var tTransType: String = ""
    private var totalAvailableCash: String = ""
    var token: String = ""
    private var exchange: String = ""
    private var symbol: String = ""
    private var uid: String = ""
    private var company_name: String = ""
    private var company_sub_name: String = ""
    private var last_trade_price: String = ""
    private var trade_symbol: String = ""
    private var trade_symbol_placeorder: String = ""
    private var exchSeg: String = ""
    private var high: String = ""
    private var low: String = ""
    var PreClose: String = ""
    private var lotSize: Int = 0
    private var perchange: String = ""
    private var OrderType: String = ""
    private var TickSize: String = ""
    private var DecimalTickSize: String = ""
    private var DecimalPrecision: String = "0"
    private var Multiplier: String = "1"
    private var lotUnit: String = ""
    var priceMinValue: Double = 0.0
    var priceMaxValue: Double = 0.0


    private var priceRangeFrom: String = ""
    var isDeliverySelected: Boolean = false
    var isStrickyStick = false
    private var isSLSelected: Boolean = false
    private var isMarketSelected: Boolean = false
    private var isBOSelected: Boolean = false
    private var isCOSelected: Boolean = false
    private var orderDialoBO: Dialog? = null
    private var orderDialogNormal: Dialog? = null
    private var isRegularSelected: Boolean = true
    private var isPOA: Boolean = false
    private var isBuy: Boolean = false

    var isNSE_Intraday: String = ""
    var isNSE_Delivery: String = ""
    var isNSE_CoverOrder: String = ""
    var isNSE_BracketOrder: String = ""
    var isBSE_Intraday: String = ""
    var isBSE_Delivery: String = ""
    var isBSE_CoverOrder: String = ""
    var isBSE_BracketOrder: String = ""
    var isNFO_Intraday: String = ""
    var isNFO_Delivery: String = ""
    var isNFO_CoverOrder: String = ""
    var isNFO_BracketOrder: String = ""
    private var isBFO_Intraday: String = ""
    private var isBFO_Delivery: String = ""
    private var isBFO_CoverOrder: String = ""
    private var isBFO_BracketOrder: String = ""
    private var isCDS_Intraday: String = ""
    private var isCDS_Delivery: String = ""
    private var isCDS_CoverOrder: String = ""
    private var isCDS_BracketOrder: String = ""
    private var isBCD_Intraday: String = ""
    private var isBCD_Delivery: String = ""
    private var isBCD_CoverOrder: String = ""
    private var isBCD_BracketOrder: String = ""

    private lateinit var splashActivityViewModel: SplashActivityViewModel
    private lateinit var tradingSettingViewModel: TradingSettingViewModel
    lateinit var orderBookViewModel: OrderBookViewModel
    private var sentOTP: String = ""
    private var mobileNumberToSend = "9898989898"
    private var UPI_PAYMENT = 100

    var isSessionExpired: Boolean = false
    private var progressBar: ProgressBar? = null

    private var retentionType: String = "DAY"
    private var scount: String = ""
    private var sIndex: String = ""
    private var lowValue: String = ""
    private var highValue: String = ""
    private var secondRowSelected: String = "L"

    var atomBankFound: Boolean = false


    companion object {
        /**
         * Lives in the companion, so one reference is shared by every instance of this class
         * rather than held per screen.
         */
        var placeOrderActivity: Activity? = null
    }


    private var filter: InputFilter = PlaceOrderActivityTwoNewFilter()


    private var userBankNamesList: ArrayList<String> = ArrayList()
    private var userBankAccountNumberList: ArrayList<String> = ArrayList()
    private var userBankBranchNameList: ArrayList<String> = ArrayList()

    private var from: Float = 0f
    private var to: Float = 0f
    private var topRowSelected: String = "Intraday"


    // Updates the last price and the change against the previous close for this token
    private val getLiveFeedService: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent
        ) {

            val dataSent = intent.getStringExtra("data")
            val methodSend = intent.getStringExtra("method")
            Log.e("BroadCastPlaceOrder", dataSent)
            Log.e("BroadRecieve", methodSend)

            // equals on the nullable extra is null-safe, so a broadcast without "method" does
            // nothing.
            if (methodSend.equals("getLiveFeed")) {
                val jsonArray = JSONArray(dataSent)
                // A two-element array is scanned for entries that carry "ltp". Any other length
                // goes through the else branch, which also requires "tk" before reading it.
                if (jsonArray.length() == 2) {
                    for (i in 0 until jsonArray.length()) {
                        if (jsonArray.getJSONObject(i).has("ltp")) {
                            val jsonObject: JSONObject = jsonArray.getJSONObject(i)

                            if (jsonObject.has("ltp")) {

                                // Here "tk" is read with getString, which throws JSONException if
                                // the entry has "ltp" but no "tk". Ticks for other tokens are
                                // ignored, so only this screen's instrument updates the header.
                                if (jsonObject.getString("tk")
                                        .equals(token)
                                ) {
                                    // A failure to set the price text is logged, and the change
                                    // calculation below still runs.
                                    try {
                                        findViewById<FiraSans_TextView>(R.id.repees2New).text =
                                            jsonObject.getString("ltp")
                                    } catch (ex: Exception) {
                                        Log.e("SetValueToException", ex.message)
                                    }
                                    // Both values must be non-empty before parsing. An empty
                                    // PreClose skips the change line and leaves its previous text
                                    // and colours in place.
                                    if (jsonObject.getString("ltp").isNotEmpty() &&
                                        PreClose.isNotEmpty()
                                    ) {
                                        val symbol: String

                                        // toFloat throws NumberFormatException on a non-numeric
                                        // ltp or PreClose. Only the price text assignment above is
                                        // inside a try, so this exception escapes onReceive.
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
                                            // Only a rise gets an explicit sign. For a fall,
                                            // "%.2f" already prints the minus, so ltp 95 against
                                            // 100 shows "-5.00 ( -5.00% )" and ltp 105 shows
                                            // "+5.00 ( +5.00% )".
                                            symbol = "+"
                                        } else {
                                            if (jsonObject.getString("ltp")
                                                    .toFloat() == PreClose.toFloat()
                                            ) {
                                                // When the price equals the previous close, only the
                                                // text colour resets. verticalLine keeps whatever
                                                // colour the previous tick gave it.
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
                                                // Left empty because the negative formatted amount
                                                // and percent carry their own minus sign.
                                                symbol = ""

                                            }
                                        }
                                        // Percent change against the previous close: ltp 105 with
                                        // PreClose 100 gives (105 - 100) / 100 * 100 = 5.0.
                                        // PreClose is narrowed to Float in the subtraction but
                                        // divided as a Double. A PreClose of 0 gives Infinity or
                                        // NaN, not an exception.
                                        val change = (((jsonObject.getString("ltp")
                                            .toDouble() - PreClose.toFloat()).div(
                                            PreClose.toDouble()
                                        )) * (100))
                                        Log.e(
                                            "changeReciever>>",
                                            change.toString()
                                        )

                                        // String.format uses the default locale, so the decimal
                                        // separator can be a comma on some devices.
                                        val fin_change_percent =
                                            String.format(
                                                "%.2f",
                                                change
                                            )

                                        val changeAmount =
                                            String.format(
                                                "%.2f",
                                                jsonObject.getString("ltp")
                                                    .toDouble() - PreClose.toFloat()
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
                } else {
                    for (i in 0 until jsonArray.length()) {
                        val jsonObject: JSONObject = jsonArray.getJSONObject(i)
                        if (jsonObject.has("tk") && jsonObject.has("ltp")
                        ) {
                            // Same token filter as the two-element branch, but "tk" was checked
                            // above, so a missing key skips the entry instead of throwing.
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
                                    // Same calculation as the two-element branch: ltp 98.5 against
                                    // PreClose 100 gives -1.5, shown as "-1.50 ( -1.50% )".
                                    val change = (((jsonObject.getString("ltp")
                                        .toDouble() - PreClose.toFloat()).div(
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
                                                .toDouble() - PreClose.toFloat()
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
            android.util.Log.e("ExitApp", dataSent)
            android.util.Log.e("ExitApp", methodSend)
            // Both the method and the data must match. equals on the nullable extras is null-safe,
            // so a broadcast missing either extra leaves the screen open.
            if (methodSend.equals("FinishActivity") && dataSent.equals("true")) {
                android.util.Log.e("ExitApp", "Final")
                finish()
            }
        }

    }

}
