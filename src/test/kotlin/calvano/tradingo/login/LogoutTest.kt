/*
 * Checks both ways a signed-in session ends: the drawer's logout and a session-expired reply from
 * the stub server. Each test signs TEST01 in through the year-of-birth question and ends the
 * session. It then asserts the screen the app falls back to and that the stored userid is emptied.
 */
package calvano.tradingo.login

import calvano.tradingo.R
import calvano.tradingo.login.Screens.click
import calvano.tradingo.login.Screens.follow
import calvano.tradingo.login.Screens.pressOk
import calvano.tradingo.login.Screens.waitForToast
import calvano.tradingo.login.SignIn.answer
import calvano.tradingo.login.SignIn.questionScreen
import calvano.tradingo.view.AppFront.App_Front
import calvano.tradingo.view.login.LoginActivityNew
import calvano.tradingo.view.market.HomeActivity
import calvano.tradingo.view.splash.SplashActivity
import com.calvano.trading.Utils.MyPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class LogoutTest {
    @Before
    fun server() {
        StubServer.start()
        StubServer.reset()
    }

    @Test
    fun logoutFromTheDrawerEndsTheSessionAndReturnsToLogin() {
        val question = questionScreen("TEST01", "Pass@123")
        answer(question, "1990")
        val home = follow(follow(question, App_Front::class.java), HomeActivity::class.java)
        // The logout entry sits inside the navigation drawer's view; pressOk then confirms the
        // dialog it raises.
        home.findViewById<android.view.View>(R.id.nav_view).findViewById<android.view.View>(R.id.left_logout).performClick()
        pressOk()
        follow(home, LoginActivityNew::class.java)
        assertEquals("", MyPref.getValueFromSharedPrefrence(home, "userid"))
        val user = StubServer.state().users["TEST01"]!!
        // The app's last request to the server was a logout, and the server dropped its session.
        assertEquals("logout", user.loginLog.last()["ReqType"])
        assertNull(user.session)
    }

    @Test
    fun aSessionExpiredReplyLogsOutTheSameWay() {
        val question = questionScreen("TEST01", "Pass@123")
        answer(question, "1990")
        follow(question, App_Front::class.java)
        // Back on the question screen after the server ended the session, validate asks again.
        StubServer.state().users["TEST01"]!!.session = null
        // With the session cleared on the server, answering again makes the reply report it
        // expired.
        click(question, R.id.validateAnswer)
        waitForToast("Session expired")
        // This path restarts from the splash screen, whereas the drawer logout goes to the login
        // screen.
        follow(question, SplashActivity::class.java)
        assertEquals("", MyPref.getValueFromSharedPrefrence(question, "userid"))
    }
}
