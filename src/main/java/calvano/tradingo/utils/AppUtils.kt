package calvano.tradingo.utils

import android.animation.ValueAnimator
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import androidx.fragment.app.DialogFragment
import calvano.tradingo.model.PositionVal
import calvano.tradingo.model.accountinfo.AccountInfoData
import calvano.tradingo.model.accountinfo.bankdetails
import com.calvano.trading.Utils.MyPref
import org.json.JSONObject
import java.text.DecimalFormat

/**
 * App-wide helpers: the error and success dialogs, number formats, the exchange-to-segment and
 * order-code mappings, and the order state that one screen leaves for the next (the market-depth
 * scrip, the prefilled price and quantity, the call type, the order being modified).
 */
class AppUtils {

    companion object {

        /** Quotes row (Exchange, token, tradSymbol, scripOption…) the order screen opens for. */
        var rootObjectForMarketDepth: JSONObject? = null
        var companyNameHeadingMarketDepth: String = ""
        var companySubHeadingMarketDepth: String = ""

        /** Why the order screen opens: "", "MODIFY ORDER", "SQUARE OFF", "HOLDING", "POSITION", "RESEARCH ORDER"… */
        var extraCallType: String = ""
        var preFilledPrice: String = "0"
        var preFilledQty: String = "1"
        var isPlaceOrderReadOnly: Boolean = false
        var isPrefilledPriceMarketDepth: Boolean = false
        /** The order-book row being modified when extraCallType is "MODIFY ORDER". */
        lateinit var modifyOrderObject: JSONObject
        /** The position being squared off or converted. */
        lateinit var positionValList: PositionVal

        var themeChanged: Boolean = false
        var enableFingerprintIn: Boolean = false
        var enableAutoTrailing: Boolean = false
        var isOnBottomsheet: Boolean = false
        var currentRMessageSheet: DialogFragment? = null
        var ErrorMessage: String = ""
        /** Whether the place-order screen's toolbar is collapsed (setCollapseToolBar/revertToNormalToolBar). */
        var isToolBarCollapsed: Boolean = false

        /** Add-funds amount limits (rupees). */
        const val YCB_AllowAmount_MIN: Int = 100
        const val YCB_AllowAmount_MAX: Long = 9999999999

        /** Grouped thousands, two decimals: 1234567.5 gives "1,234,567.50". */
        val myFormatter = DecimalFormat("#,##0.00")

        private var bankDetailDataArrayList = ArrayList<bankdetails>()
        private var accountInfoData: AccountInfoData? = null

        /** Banks that the ATOM payment gateway takes net-banking payments from. */
        private val ATOM_BANKS = listOf(
            "AXIS", "BANK OF BARODA", "BANK OF INDIA", "CANARA", "CITI", "HDFC", "ICICI", "IDBI",
            "INDUSIND", "KOTAK", "PUNJAB NATIONAL", "STATE BANK", "SBI", "UNION BANK", "YES BANK"
        )

        fun showErrorDialog(con: Context?, message: String?) {
            showDialog(con, "Error", message)
        }

        fun showSuccessDialog(con: Context?, message: String?) {
            showDialog(con, "Success", message)
        }

        private fun showDialog(con: Context?, title: String, message: String?) {
            if (con == null || (con is Activity && con.isFinishing)) return
            AlertDialog.Builder(con)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
                .show()
        }

        fun isInterConnectionIsAvailable(con: Context): Boolean {
            val cm = con.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val info = cm.activeNetworkInfo
            return info != null && info.isConnected
        }

        /** Exchange name to feed segment: NSE nse_cm, BSE bse_cm, NFO nse_fo, BFO bse_fo, CDS cde_fo, BCD bcs_fo, MCX mcx_fo, NCDEX ncx_fo. */
        fun getExchangeSegmenteByExchangeName(exchange: String?): String {
            return when (exchange) {
                "NSE" -> "nse_cm"
                "BSE" -> "bse_cm"
                "NFO" -> "nse_fo"
                "BFO" -> "bse_fo"
                "CDS" -> "cde_fo"
                "BCD" -> "bcs_fo"
                "MCX" -> "mcx_fo"
                "NCDEX" -> "ncx_fo"
                else -> exchange ?: ""
            }
        }

        fun getTransactionType(isBuy: Boolean): String {
            return if (isBuy) "B" else "S"
        }

        /** Order tab to product code: Intraday MIS; Delivery CNC on NSE/BSE, NRML elsewhere; BO and CO as they are. */
        fun getPcode(topRowSelected: String, exchange: String): String {
            return when (topRowSelected) {
                "Intraday" -> "MIS"
                "Delivery" -> if (exchange == "NSE" || exchange == "BSE") "CNC" else "NRML"
                else -> topRowSelected
            }
        }

        /** Exchange-approved algo id of orders from this app; "" where the exchange needs none. */
        fun getAlgoIdByExchangeName(exchange: String): String {
            return when (exchange) {
                "NSE", "NFO", "CDS" -> "YOUR_NSE_ALGO_ID"
                "BSE", "BFO", "BCD" -> "YOUR_BSE_ALGO_ID"
                else -> ""
            }
        }

        fun getDefaultRecommendationSegments(con: Context): String {
            return MyPref.getValueFromSharedPrefrence(con, "DefaultSegmentRecommendations")
        }

        fun isBankAvailableForATOM(bankName: String): Boolean {
            val name = bankName.uppercase()
            return ATOM_BANKS.any { name.contains(it) }
        }

        /** Text of an amount without grouping (e.g. "1234.50"), or 0.0 when it is no number. */
        fun convertStringToDouble(value: String): Double {
            return try {
                value.replace(",", "").trim().toDouble()
            } catch (e: NumberFormatException) {
                0.0
            }
        }

        /** Two decimals, no grouping: 1234.5 gives "1234.50". */
        fun getDecimalFormatLikeZerodhaLimit(value: Double): String {
            return DecimalFormat("0.00").format(value)
        }

        /** Limit amounts as shown: grouped thousands, two decimals. */
        fun getConvertedValueForTradingLimit(value: Double): String {
            return myFormatter.format(value)
        }

        /** Animates the view's height from currentHeight to newHeight. */
        fun slideView(view: View, currentHeight: Int, newHeight: Int) {
            val animator = ValueAnimator.ofInt(currentHeight, newHeight).setDuration(500)
            animator.addUpdateListener {
                view.layoutParams.height = it.animatedValue as Int
                view.requestLayout()
            }
            animator.start()
        }

        fun setCollapseToolBar() {
            isToolBarCollapsed = true
        }

        fun revertToNormalToolBar() {
            isToolBarCollapsed = false
        }

        fun setBankDetailData(list: List<bankdetails>) {
            bankDetailDataArrayList = ArrayList(list)
        }

        fun getBankDetailDataArrayList(): ArrayList<bankdetails> {
            return bankDetailDataArrayList
        }

        fun setAccountInfoDataArrayList(data: AccountInfoData) {
            accountInfoData = data
        }
    }
}
