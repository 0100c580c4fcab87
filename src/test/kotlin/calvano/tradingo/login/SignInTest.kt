/*
 * Signs in through client code, password and year-of-birth question against the stub server. It
 * checks that a wrong password or year shows the server's message and goes nowhere. The happy path
 * also checks what sign-in leaves behind: the userid and watch lists in shared preferences and a
 * server-side session.
 */
package calvano.tradingo.login

import calvano.tradingo.login.Screens.follow
import calvano.tradingo.login.Screens.waitForDialog
import calvano.tradingo.login.SignIn.answer
import calvano.tradingo.login.SignIn.questionScreen
import calvano.tradingo.R
import calvano.tradingo.login.Screens.click
import calvano.tradingo.login.Screens.type
import calvano.tradingo.login.SignIn.passwordScreen
import calvano.tradingo.view.AppFront.App_Front
import calvano.tradingo.view.market.HomeActivity
import com.calvano.trading.Utils.MyPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @Before
    fun server() {
        StubServer.start()
        StubServer.reset()
    }

    @Test
    fun clientCodePasswordAndYearOfBirthLeadToTheHome() {
        val question = questionScreen("TEST01", "Pass@123")
        answer(question, "1990")
        val front = follow(question, App_Front::class.java)
        // The userid is already stored by the time App_Front opens.
        assertEquals("TEST01", MyPref.getValueFromSharedPrefrence(front, "userid"))
        assertNotNull(StubServer.state().users["TEST01"]!!.session)
        follow(front, HomeActivity::class.java)
        // the watch lists and their scrips the quote sheets' "+" offers, stored on the way
        assertEquals(listOf("2", "WL1", "WL2"), listOf("WatchListCount", "WatchList0", "WatchList1").map { MyPref.getValueFromSharedPrefrence(front, it) })
    }

    @Test
    fun aWrongPasswordShowsTheServersErrorAndStays() {
        val screen = passwordScreen("TEST01")
        type(screen, R.id.passwordEdt, "wrong")
        click(screen, R.id.passwordLoginBtn)
        waitForDialog("Invalid Password")
        // No screen started and the activity still running means the user stays on the password
        // screen.
        assertNull(shadowOf(screen).nextStartedActivity)
        assertFalse(screen.isFinishing)
    }

    @Test
    fun aWrongYearShowsTheServersErrorAndStays() {
        val question = questionScreen("TEST01", "Pass@123")
        // 1991 differs from the year that leads on in the other tests.
        answer(question, "1991")
        waitForDialog("Invalid Answer")
        assertNull(shadowOf(question).nextStartedActivity)
        // The password was accepted yet no session exists, so the password step alone does not
        // create one.
        assertNull(StubServer.state().users["TEST01"]!!.session)
    }
}
