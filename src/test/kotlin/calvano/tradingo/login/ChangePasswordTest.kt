/*
 * Walks a user whose stub-server record is marked for a password reset through sign-in, the reset
 * screen and the closing dialog. It then checks that the stub server holds the new password and
 * that the home screen is started. StubServer is started and reset before each test, so the record
 * edits here stay out of other tests.
 */
package calvano.tradingo.login

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import calvano.tradingo.R
import calvano.tradingo.Session
import calvano.tradingo.login.Screens.click
import calvano.tradingo.login.Screens.follow
import calvano.tradingo.login.Screens.type
import calvano.tradingo.login.SignIn.answer
import calvano.tradingo.login.SignIn.questionScreen
import calvano.tradingo.view.market.HomeActivity
import calvano.tradingo.view.reset_password.reset_password
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class ChangePasswordTest {
    @Before
    fun server() {
        StubServer.start()
        StubServer.reset()
    }

    @Test
    fun aPasswordMarkedForResetIsChangedAndTheUserGoesHome() {
        // Set before sign-in, so the answer step leads to reset_password rather than App_Front, as
        // the follow below asserts.
        StubServer.state().users["TEST01"]!!.passwordReset = true
        val question = questionScreen("TEST01", "Pass@123")
        answer(question, "1990")
        val reset = follow(question, reset_password::class.java)
        // The current password repeats the one signed in with, and both new fields carry the same
        // value.
        type(reset, R.id.currentPassword, "Pass@123")
        type(reset, R.id.pwd, "Newpass@42")
        type(reset, R.id.pwd2, "Newpass@42")
        click(reset, R.id.resetPasswordButton)
        // Waiting for the dialog first means the server reply has arrived before its stored
        // password is read.
        val done = shownDialogSaying("Your password has been reset")
        assertEquals("Newpass@42", StubServer.state().users["TEST01"]!!.password)
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(HomeActivity::class.java.name, Session.started(reset).component?.className)
    }

    /** The app's dialog saying [text]: the Smart Lock save finds no Play services on this host, and their own error dialog lies over it. */
    private fun shownDialogSaying(text: String): AlertDialog {
        var found: AlertDialog? = null
        Session.waitFor("a dialog saying '$text'") {
            // lastOrNull keeps the most recently shown match, and the message check passes over
            // any other dialog on top; waitFor reruns the block until it returns true.
            found = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
                .lastOrNull { it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text?.contains(text) == true }
            found != null
        }
        return found!!
    }
}
