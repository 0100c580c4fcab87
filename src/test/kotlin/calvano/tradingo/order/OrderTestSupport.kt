/*
 * Sets up the signed-in state the order tests start from and reaches the StubServer directly.
 * signIn starts a Session and writes the default order preferences and AppUtils flags. orderIntent
 * builds the Intent that opens PlaceOrderActivityTwoNew for a scrip taken from the server's state.
 * placeAtServer posts an encrypted order body over HTTP and returns the order number read from the
 * decrypted reply. orderIntent and placeAtServer always use uid TEST01, which is signIn's default.
 */
package calvano.tradingo.order

import android.content.Context
import android.content.Intent
import calvano.tradingo.Session
import org.robolectric.RuntimeEnvironment
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.place_order.PlaceOrderActivityTwoNew
import com.calvano.trading.Utils.MyPref
import stubs.server.StubServer
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/** The signed-in state the login screens leave behind, with the stand-in server running in-process. */
object OrderTestSupport {
    /**
     * Read on every access rather than cached, so it follows the application Robolectric builds
     * for the current test.
     */
    val context: Context get() = RuntimeEnvironment.getApplication()

    fun signIn(uid: String = "TEST01") {
        Session.start(uid)
        mapOf("DefaultOrderPrice" to "Limit", "DefaultOrderType" to "Regular", "DefaultProductType" to "Intraday", "DefaultValidity" to "DAY")
            .forEach { (k, v) -> MyPref.setValueToSharedPrefrence(context, k, v) }
        // These are global flags on AppUtils rather than per-screen state. OrderBookTest's modify
        // flow sets extraCallType to MODIFY ORDER, so resetting it here makes the order screen
        // open for a plain placement.
        AppUtils.extraCallType = ""
        AppUtils.isPlaceOrderReadOnly = false
    }

    /** The order screen opened from a quote of this NSE scrip, as the quote sheet opens it. */
    fun orderIntent(token: String, side: String = "B"): Intent {
        // first throws NoSuchElementException when the token has no nse_cm scrip in the server
        // state, so callers must pass a token the server holds.
        val s = StubServer.state().scrips.values.first { it.token == token && it.seg == "nse_cm" }
        return Intent(context, PlaceOrderActivityTwoNew::class.java)
            .putExtra("exchange", "NSE").putExtra("exchSeg", "nse_cm")
            .putExtra("symbol", s.token).putExtra("token", s.token)
            .putExtra("company_name", s.sym).putExtra("company_sub_name", s.name)
            .putExtra("trade_symbol", s.sym).putExtra("trade_symbol_placeorder", s.tsym)
            .putExtra("last_trade_price", "%.2f".format(s.ltp)).putExtra("PreClose", "%.2f".format(s.close))
            .putExtra("high", "%.2f".format(s.high)).putExtra("low", "%.2f".format(s.low)).putExtra("perchange", "0")
            .putExtra("TickSize", "5").putExtra("DecimalPrecision", "2").putExtra("Multiplier", "1")
            .putExtra("uid", "TEST01").putExtra("OrderType", side)
    }

    /** An order placed at the stand-in server as the order screen sends it (uid TEST01, NSE); its order number. */
    fun placeAtServer(vararg fields: Pair<String, Any>): String {
        // The defaults come first in the map, so a pair in fields with the same key replaces its
        // default. For example, passing "prctyp" to "L" turns the default MKT into a limit order.
        val body = JSONObject(mapOf("uid" to "TEST01", "exch" to "NSE", "Ret" to "DAY", "prctyp" to "MKT", "Pcode" to "MIS", *fields))
        val c = URL("http://127.0.0.1:8089/api/PlaceOrder/PlaceOrder").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        // use closes the output stream, which finishes the request body before the reply is read
        // below.
        c.outputStream.use { it.write(AesKotlin.encrypt(body.toString(), AppConfig.ENCRYPTION_KEY).toByteArray()) }
        val reply = JSONObject(c.inputStream.bufferedReader().readText())
        // The reply's Data field is itself encrypted JSON, and its NordNo is the order number
        // returned. getString throws JSONException if either key is missing.
        return JSONObject(AesKotlin.decrypt(reply.getString("Data"), AppConfig.ENCRYPTION_KEY)).getString("NordNo")
    }
}
