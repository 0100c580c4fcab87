package calvano.tradingo.holdings

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calvano.trading.Utils.MyPref
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import java.time.Duration

/** The state the sign-in and the home page leave for TEST01, with the stand-in server running and reseeded. */
object Session {
    fun start() {
        StubServer.start()
        StubServer.reset()
        StubServer.state().pricesMove = false
        val u = StubServer.state().users["TEST01"]!!
        mapOf(
            "userid" to "TEST01", "sAccountId" to "TEST01", "access_token" to "token", "accountName" to u.name,
            "userSessionId" to StubServer.login("TEST01"), "exchEnabled" to u.exchEnabled,
            "s_prdt_ali" to "BO:BO||CNC:CNC||CO:CO||MIS:MIS||NRML:NRML", "CLIENT_SEX" to "M",
            "FirstIndex" to "Nifty 50", "FirstIndexExchange" to "NSE", "FirstIndexType" to "INDEX", "FirstIndexTK" to "Nifty 50",
            "SecondIndex" to "SENSEX", "SecondIndexExchange" to "BSE", "SecondIndexType" to "INDEX", "SecondIndexTK" to "SENSEX",
            "GetAccountInfo" to """{"accountName":"${u.name}","accountId":"TEST01","cellAddr":"${u.mobile}","bankName":"${u.bankName}","bankAccountNo":"${u.bankAccount}","bankdetails":[{"bankName":"${u.bankName}",""" +
                    """"bankBranchName":"${u.bankBranch}","bankAddres":"${u.bankAddress}","bankAccountNo":"${u.bankAccount}"}]}"""
        ).forEach { (k, v) -> MyPref.setValueToSharedPrefrence(RuntimeEnvironment.getApplication(), k, v) }
    }

    /** Runs the main looper (and its clock) until cond holds (replies arrive on OkHttp threads), at most 10 s. */
    fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (cond()) return
            Thread.sleep(30)
        }
        assertTrue("timed out waiting for $what", cond())
    }

    /** The visible texts under a view. */
    fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    fun texts(a: Activity) = texts(a.window.decorView)
}
