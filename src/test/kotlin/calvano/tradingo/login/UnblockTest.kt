/*
 * Drives a blocked user through the whole unblock path against StubServer. The password screen for
 * BLOCK1 raises the "User blocked" dialog, and dismissing it leads to UnblockUser. The form is
 * filled from the server's own record of that user's PAN and email, so the details match whatever
 * the seed holds. The test then checks that the server's blocked flag is cleared and that the same
 * password now reaches the question screen.
 */
package calvano.tradingo.login

import calvano.tradingo.R
import calvano.tradingo.login.Screens.click
import calvano.tradingo.login.Screens.follow
import calvano.tradingo.login.Screens.pressOk
import calvano.tradingo.login.Screens.type
import calvano.tradingo.login.Screens.waitForDialog
import calvano.tradingo.login.SignIn.passwordScreen
import calvano.tradingo.login.SignIn.questionScreen
import calvano.tradingo.view.login.UnblockUser
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class UnblockTest {
    @Before
    fun server() {
        StubServer.start()
        // reset runs before every test, so a blocked flag cleared at the server by an earlier run
        // does not carry over.
        StubServer.reset()
    }

    @Test
    fun aBlockedUserUnblocksAndLogsInAgain() {
        val screen = passwordScreen("BLOCK1")
        type(screen, R.id.passwordEdt, "Pass@123")
        click(screen, R.id.passwordLoginBtn)
        waitForDialog("User blocked")
        pressOk()
        val unblock = follow(screen, UnblockUser::class.java)
        type(unblock, R.id.userIdUnblock, "BLOCK1")
        type(unblock, R.id.panCardUnblock, StubServer.state().users["BLOCK1"]!!.pan)
        type(unblock, R.id.emailUnblock, StubServer.state().users["BLOCK1"]!!.email)
        click(unblock, R.id.unblockButton)
        waitForDialog("unblocked successfully")
        assertFalse(StubServer.state().users["BLOCK1"]!!.blocked)
        questionScreen("BLOCK1", "Pass@123")
    }
}
