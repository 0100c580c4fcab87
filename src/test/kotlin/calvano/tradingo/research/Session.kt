package calvano.tradingo.research

import android.app.Activity
import android.content.Intent
import android.os.Looper
import calvano.tradingo.utils.RetrofitConfig
import com.calvano.trading.Utils.MyPref
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

/** The state the sign-in screens leave for TEST01, with the stand-in server running and reseeded. */
object Session {
    fun start() {
        StubServer.start()
        StubServer.reset()
        StubServer.state().pricesMove = false
        val app = RuntimeEnvironment.getApplication()
        mapOf(
            "userid" to "TEST01", "sAccountId" to "TEST01", "access_token" to "token",
            "userSessionId" to StubServer.login("TEST01"),
            "exchEnabled" to "nse_cm|bse_cm|nse_fo|bse_fo|cde_fo|mcx_fo",
            "GetAccountInfo" to "{\"accountId\":\"TEST01\",\"accountName\":\"TEST USER ONE\",\"emailAddr\":\"test01@example.com\",\"cellAddr\":\"9800000001\"}",
            "FirstIndex" to "Nifty 50", "FirstIndexExchange" to "NSE", "FirstIndexType" to "INDEX", "FirstIndexTK" to "Nifty 50",
            "SecondIndex" to "SENSEX", "SecondIndexExchange" to "BSE", "SecondIndexType" to "INDEX", "SecondIndexTK" to "SENSEX"
        ).forEach { (k, v) -> MyPref.setValueToSharedPrefrence(app, k, v) }
        RetrofitConfig.getRetrofitWithAccessToken("token", app)   // the sign-in's calls leave the hosts' context set
    }

    /** Runs the main looper until cond holds (replies arrive on OkHttp threads), at most 10 s. */
    fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (runCatching(cond).getOrDefault(false)) return
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("timed out waiting for $what", cond())
    }

    /** The next activity the given one started that fits (by default one of the app's screens; crash-report mails are skipped), waiting for it. */
    fun started(from: Activity, fits: (Intent) -> Boolean = { it.component != null }): Intent {
        var next: Intent? = null
        waitFor("an activity to start") {
            generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull(fits)?.also { next = it } != null
        }
        return next!!
    }
}
