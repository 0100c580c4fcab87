package calvano.tradingo.view.place_order

import android.app.Dialog
import android.app.UiModeManager
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.mixpanel.android.mpmetrics.MixpanelAPI
import calvano.tradingo.viewmodel.OrderBookViewModel
import calvano.tradingo.viewmodel.SettingViewModel

/**
 * Order screen. It holds the state of the order screen as properties: order
 * product and segment strings, price range values, selection flags, bank account
 * lists, and the view models, dialogs and helpers the screen uses.
 */
class PlaceOrderActivityTwoNew : AppCompatActivity() {
    /**
     * Reading this lateinit property before it is assigned throws
     * UninitializedPropertyAccessException. The same holds for orderBookViewModel, uiModeManager
     * and mixpanel.
     */
    lateinit var settingViewModel: SettingViewModel

    lateinit var orderBookViewModel: OrderBookViewModel

    var isNFO_Delivery = ""
    var isNFO_CoverOrder = ""
    var isNFO_BracketOrder = ""

    var isBFO_Intraday = ""
    var isBFO_Delivery = ""
    var isBFO_CoverOrder = ""
    var isBFO_BracketOrder = ""

    var isCDS_Intraday = ""
    var isCDS_Delivery = ""
    var isCDS_CoverOrder = ""
    var isCDS_BracketOrder = ""

    var isBCD_Intraday = ""
    var isBCD_Delivery = ""
    var isBCD_CoverOrder = ""
    var isBCD_BracketOrder = ""

    var priceRangeFrom = ""

    var sentOTP = ""

    var isDeliverySelected = false
    var isBuy = false
    var isStrickyStick = false


    var mobileNumberToSend = "9898989898"


    var UPI_PAYMENT = 100

    var scount = ""
    var sIndex = ""
    var lowValue = ""
    var highValue = ""

    /**
     * Intraday starts selected, the same default topRowSelected holds as "Intraday".
     */
    var isIntradayButtonSelected: Boolean = true

    var isRegularSelected: Boolean = true

    var tTransType = ""
    var totalAvailableCash = ""
    var exchange = ""
    var symbol = ""
    var uid = ""
    var token = ""
    var company_name = ""
    var company_sub_name = ""
    var last_trade_price = ""
    var trade_symbol = ""
    var trade_symbol_placeorder = ""
    var exchSeg = ""
    var high = ""
    var low = ""
    var perchange = ""
    var OrderType = ""

    var PreClose = ""


    var TickSize = ""
    var DecimalTickSize = ""
    var DecimalPrecision = "0"

    var Multiplier = "1"
    var priceMinValue = 0.0
    var priceMaxValue = 0.0

    /**
     * Both dialogs start as null, so reads need safe calls.
     */
    var orderDialoBO: Dialog? = null
    var orderDialogNormal: Dialog? = null

    lateinit var uiModeManager: UiModeManager

    var userBankNamesList = arrayListOf<String>()
    var userBankAccountNumberList = arrayListOf<String>()
    var userBankBranchNameList = arrayListOf<String>()



    /* AtomBank*/
    var atomBankFound = false

    var topRowSelected = "Intraday"
    var retentionType = "DAY"
    var secondRowSelected = "L"


    var isMarketSelected = false
    var isSLSelected = false
    var isBOSelected = false
    var isCOSelected = false

    var isPOA = false

    var lotUnit = ""
    var lotSize = 0

    var from = 0.0f
    var to = 0.0f
    var progressBar:ProgressBar?=null

    var isSessionExpired = false

    lateinit var mixpanel: MixpanelAPI

}
