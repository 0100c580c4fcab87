package calvano.tradingo.watchlist

import android.os.Looper
import com.calvano.trading.Utils.MyPref
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import stubs.server.StubServer

/** The state the sign-in screens leave for TEST01, with the stand-in server running and reseeded. */
object WatchSession {
    fun start() {
        StubServer.start()
        StubServer.reset()
        StubServer.state().pricesMove = false
        val app = RuntimeEnvironment.getApplication()
        mapOf(
            "userid" to "TEST01", "sAccountId" to "TEST01", "access_token" to "token",
            "userSessionId" to StubServer.login("TEST01"),
            "exchEnabled" to "nse_cm|bse_cm|nse_fo|bse_fo|cde_fo|mcx_fo",
            "FirstIndex" to "Nifty 50", "FirstIndexExchange" to "NSE", "FirstIndexType" to "INDEX", "FirstIndexTK" to "Nifty 50",
            "SecondIndex" to "SENSEX", "SecondIndexExchange" to "BSE", "SecondIndexType" to "INDEX", "SecondIndexTK" to "SENSEX"
        ).forEach { (k, v) -> MyPref.setValueToSharedPrefrence(app, k, v) }
    }

    /** Runs the main looper until cond holds (replies arrive on OkHttp threads), at most 10 s. */
    fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))   // delayed posts run too
            if (cond()) return
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("timed out waiting for $what", cond())
    }
}
