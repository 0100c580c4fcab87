package calvano.tradingo

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import calvano.tradingo.utils.WebsocketClient
import com.calvano.trading.Utils.MyPref
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import java.time.Duration

/** The state the sign-in screens leave for a user, with the stand-in server running in-process and reseeded; and the waits the screens' tests share. */
object Session {
    /** A new process before any sign-in: the stand-in server running, reseeded and its prices held still, and no feed connection yet. */
    fun fresh() {
        StubServer.start()
        StubServer.reset()
        StubServer.state().pricesMove = false
        // A new process has no feed connection; this JVM keeps the previous test's, which broadcasts to that test's application.
        WebsocketClient.mWebSocketClient = null; WebsocketClient.ConnectionIsOpen = false; WebsocketClient.lastSubscribedPipeSymbol = ""
    }

    fun start(uid: String = "TEST01") {
        fresh()
        val u = StubServer.state().users[uid]!!
        mapOf(
            "userid" to uid, "sAccountId" to uid, "access_token" to "token", "accountName" to u.name,
            "userSessionId" to StubServer.login(uid), "exchEnabled" to u.exchEnabled, "NIGHT-MODE" to "NO",
            "s_prdt_ali" to "BO:BO||CNC:CNC||CO:CO||MIS:MIS||NRML:NRML", "CLIENT_SEX" to "M",
            "FirstIndex" to "Nifty 50", "FirstIndexExchange" to "NSE", "FirstIndexType" to "INDEX", "FirstIndexTK" to "Nifty 50",
            "SecondIndex" to "SENSEX", "SecondIndexExchange" to "BSE", "SecondIndexType" to "INDEX", "SecondIndexTK" to "SENSEX",
            "GetAccountInfo" to """{"accountName":"${u.name}","accountId":"$uid","emailAddr":"${u.email}","cellAddr":"${u.mobile}","bankName":"${u.bankName}",""" +
                    """"bankAccountNo":"${u.bankAccount}","bankdetails":[{"bankName":"${u.bankName}","bankBranchName":"${u.bankBranch}",""" +
                    """"bankAddres":"${u.bankAddress}","bankAccountNo":"${u.bankAccount}"}]}"""
        ).forEach { (k, v) -> MyPref.setValueToSharedPrefrence(RuntimeEnvironment.getApplication(), k, v) }
    }

    /**
     * Runs [block] (a screen being recreated) while the stand-in feed sends nothing, once the ticks already sent have reached the screens.
     * Robolectric still delivers a broadcast queued before its receiver was unregistered (Android drops it: LoadedApk's mForgotten), so a
     * tick arriving while a page is destroyed would reach the destroyed page, which no device does.
     */
    fun feedHeld(block: () -> Unit) = synchronized(StubServer.state()) {
        Thread.sleep(300); shadowOf(Looper.getMainLooper()).idle()
        block(); shadowOf(Looper.getMainLooper()).idle()
    }

    /** Replies come back on OkHttp and worker threads: runs the main looper, its clock moving, until cond holds, at most 15 s. */
    fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (runCatching(cond).getOrDefault(false)) return
            Thread.sleep(30)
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

    /** The visible texts under a view. */
    fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    fun texts(a: Activity) = texts(a.window.decorView)
}
