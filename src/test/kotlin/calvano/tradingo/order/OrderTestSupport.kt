package calvano.tradingo.order

import android.content.Context
import android.content.Intent
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.place_order.PlaceOrderActivityTwoNew
import com.calvano.trading.Utils.MyPref
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** The signed-in state the login screens leave behind, with the stand-in server running in-process. */
object OrderTestSupport {
    val context: Context get() = RuntimeEnvironment.getApplication()

    fun signIn(uid: String = "TEST01") {
        StubServer.start()
        StubServer.reset()
        StubServer.state().pricesMove = false
        val session = StubServer.login(uid)
        val user = StubServer.state().users[uid]!!
        mapOf(
            "userid" to uid, "sAccountId" to uid, "s_prdt_ali" to "BO:BO||CNC:CNC||CO:CO||MIS:MIS||NRML:NRML",
            "userSessionId" to session, "access_token" to "test-token",
            "DefaultOrderPrice" to "Limit", "DefaultOrderType" to "Regular", "DefaultProductType" to "Intraday", "DefaultValidity" to "DAY",
            "GetAccountInfo" to """{"accountName":"${user.name}","accountId":"$uid","cellAddr":"${user.mobile}","bankdetails":[{"bankName":"${user.bankName}",""" +
                    """"bankBranchName":"${user.bankBranch}","bankAddres":"${user.bankAddress}","bankAccountNo":"${user.bankAccount}"}]}"""
        ).forEach { (k, v) -> MyPref.setValueToSharedPrefrence(context, k, v) }
        AppUtils.extraCallType = ""
        AppUtils.isPlaceOrderReadOnly = false
    }

    /** The order screen opened from a quote of this NSE scrip, as the quote sheet opens it. */
    fun orderIntent(token: String, side: String = "B"): Intent {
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

    /** Runs the main looper (and its clock) while replies arrive on OkHttp and worker threads, up to 15 s. */
    fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    /** An order placed at the stand-in server as the order screen sends it (uid TEST01, NSE); its order number. */
    fun placeAtServer(vararg fields: Pair<String, Any>): String {
        val body = JSONObject(mapOf("uid" to "TEST01", "exch" to "NSE", "Ret" to "DAY", "prctyp" to "MKT", "Pcode" to "MIS", *fields))
        val c = URL("http://127.0.0.1:8089/api/PlaceOrder/PlaceOrder").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.use { it.write(AesKotlin.encrypt(body.toString(), AppConfig.ENCRYPTION_KEY).toByteArray()) }
        val reply = JSONObject(c.inputStream.bufferedReader().readText())
        return JSONObject(AesKotlin.decrypt(reply.getString("Data"), AppConfig.ENCRYPTION_KEY)).getString("NordNo")
    }
}
