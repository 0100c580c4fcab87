/*
 * Covers the two recovery paths of the sign-in screens against the stub server. In the
 * forgotten-password path the app sends the user's details, and the server marks a reset and mails
 * a new password. In the forgotten-client-code path the code is looked up by PAN. clientCodeByPan
 * walks login, options and the by-PAN screen and submits without waiting, so each test waits for
 * its own outcome.
 */
package calvano.tradingo.login

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.widget.TextView
import calvano.tradingo.R
import calvano.tradingo.login.Screens.click
import calvano.tradingo.login.Screens.follow
import calvano.tradingo.login.Screens.idle
import calvano.tradingo.login.Screens.pressOk
import calvano.tradingo.login.Screens.type
import calvano.tradingo.login.Screens.waitForDialog
import calvano.tradingo.Session.waitFor
import calvano.tradingo.login.SignIn.loginScreen
import calvano.tradingo.login.SignIn.passwordScreen
import calvano.tradingo.view.forgot_client_code.forgot_client_code
import calvano.tradingo.view.forgot_client_code.forgot_password
import calvano.tradingo.view.forgot_client_code.option_forgot_client_code
import calvano.tradingo.view.login.PasswordActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class ForgotTest {
    @Before
    fun server() {
        StubServer.start()
        StubServer.reset()
    }

    @Test
    fun forgotPasswordSendsANewOneAndReturnsToThePasswordScreen() {
        val password = passwordScreen("TEST01")
        click(password, R.id.forgotPasswordLink)
        val forgot = follow(password, forgot_password::class.java)
        type(forgot, R.id.registeredEmail, "test01@example.com")
        type(forgot, R.id.registeredPAN, "ABCDE1234F")
        click(forgot, R.id.registeredDOB)                              // the date picker writes "1/1/1990"
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(1990, 0, 1); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        // Runs the posted work so the field holds the date before it is read.
        idle()
        assertEquals("1/1/1990", forgot.findViewById<TextView>(R.id.registeredDOB).text.toString())
        click(forgot, R.id.forgotPasswordSubmit)
        waitForDialog("Please check your mail")
        val user = StubServer.state().users["TEST01"]!!
        assertTrue(user.passwordReset)
        // The server's last mail to the user carries the password it now stores for them.
        assertTrue(user.outbox.last().contains(user.password))
        pressOk()
        // Confirming the dialog must lead back to the password screen; follow asserts the started
        // class.
        follow(forgot, PasswordActivity::class.java)
    }

    /** The forgot-client-code screen as the login screen opens it, this PAN sent. */
    private fun clientCodeByPan(pan: String): forgot_client_code {
        val login = loginScreen()
        click(login, R.id.forgotClientCodeLink)
        val options = follow(login, option_forgot_client_code::class.java)
        // option1 leads to the screen with the PAN field, as the follow and type below require.
        click(options, R.id.option1)
        val screen = follow(options, forgot_client_code::class.java)
        type(screen, R.id.registeredPANForgotClientCode, pan)
        click(screen, R.id.forgotClientCodeSubmit)
        return screen
    }

    @Test
    fun forgotClientCodeFindsItByPan() {
        val screen = clientCodeByPan("ABCDE1234F")
        // The code appears on the same screen rather than in a dialog, so the test polls the text
        // view.
        waitFor("the client code") { screen.findViewById<TextView>(R.id.forgotClientCodeText).text.contains("TEST01") }
    }

    /** Issue 30 item 3: a PAN of the right form that no client has is refused in words. */
    @Test
    fun forgotClientCodeRefusesAnUnknownPan() {
        clientCodeByPan("ZZZZZ9999Z")
        waitForDialog("Please enter correct PAN Number")
    }
}
