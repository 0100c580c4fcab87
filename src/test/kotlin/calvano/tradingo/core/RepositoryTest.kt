/*
 * Runs SettingViewModel.GetUserPreferenceInformation against StubServer under Robolectric and
 * checks the AuthResponse it posts to LiveData. setUp resets the server and stores an access token
 * and user id in MyPref before every test. reply waits through idleUntil, which keeps draining the
 * main looper so the posted value can land. The tests check the status, the decrypted preferences,
 * and what follows an error: the user id stays when the session check answers OK, or it is cleared
 * and LoginActivityNew is started.
 */
package calvano.tradingo.core

import android.content.Context
import android.os.Looper
import androidx.lifecycle.LiveData
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.view.login.LoginActivityNew
import calvano.tradingo.viewmodel.SettingViewModel
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

/** The main API's request flow: ViewModel -> use case -> repository -> RetrofitConfig -> stand-in server. */
@RunWith(RobolectricTestRunner::class)
class RepositoryTest {
    /**
     * The Robolectric application, so the MyPref values written in setUp are the ones the
     * ViewModel and repository read back.
     */
    private val con: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // reset follows start, so every test begins from the server's initial state whatever an
        // earlier test changed in it.
        StubServer.start()
        StubServer.reset()
        MyPref.setValueToSharedPrefrence(con, "access_token", "T0KEN")
        MyPref.setValueToSharedPrefrence(con, "userid", "TEST01")
    }

    /** Idles the main looper until [done] holds (replies arrive on OkHttp threads), at most [ms]. */
    private fun idleUntil(ms: Long = 10_000, done: () -> Boolean) {
        // A deadline, not a failure: with the default 10_000 the loop gives up after about ten
        // seconds and returns quietly, leaving the caller's assertion to report what is missing.
        val end = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // One last idle after the loop, so work posted just as done turned true, or as time ran
        // out, still runs before the caller reads state.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun reply(live: LiveData<AuthResponse>): AuthResponse {
        idleUntil { live.value != null }
        // The !! throws NullPointerException when no reply was posted before idleUntil's deadline.
        return live.value!!
    }

    @Test
    fun replyCarriesTheDecryptedPayload() {
        // Opens a server session for TEST01; sessionExpiredLogsOut leaves this out to get the
        // expired answer.
        StubServer.login("TEST01")
        val r = reply(SettingViewModel().GetUserPreferenceInformation(con, "TEST01"))
        assertEquals("OK", r.status)
        // data comes back encrypted and AppConfig turns it into a JSON object whose fields are
        // checked.
        val prefs = AppConfig.getJSON_FromEncryptedString(r.data)
        assertEquals("TEST01", prefs.getString("UserId"))
        assertEquals("Nifty 50", prefs.getString("FirstIndex"))
    }

    @Test
    fun errorReplyPostsNotOkAndKeepsALiveSession() {
        StubServer.login("TEST01")
        // An unknown user id makes the server answer with an error, so the reply is NOT OK
        // although the session itself is live.
        val r = reply(SettingViewModel().GetUserPreferenceInformation(con, "NOBODY"))
        assertEquals("NOT OK", r.status)
        // done never holds, so this idles for the full two seconds, giving the follow-up session
        // request time to answer.
        idleUntil(2_000) { false }   // the session check (IsLoginActive) answers OK
        assertEquals("TEST01", MyPref.getValueFromSharedPrefrence(con, "userid"))
    }

    @Test
    fun sessionExpiredLogsOut() {
        // no session: the session check after the error answers "Session Expired"
        val r = reply(SettingViewModel().GetUserPreferenceInformation(con, "NOBODY"))
        assertEquals("NOT OK", r.status)
        // Logging out leaves userid as an empty string, so the wait ends once the session check
        // has been handled.
        idleUntil { MyPref.getValueFromSharedPrefrence(con, "userid") == "" }
        assertEquals("", MyPref.getValueFromSharedPrefrence(con, "userid"))
        // Robolectric records the intents started from the application; this takes the next one,
        // which must open the login screen.
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(LoginActivityNew::class.java.name, next.component!!.className)
    }
}
