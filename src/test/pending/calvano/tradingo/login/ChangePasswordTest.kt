package calvano.tradingo.login

import calvano.tradingo.R
import calvano.tradingo.login.Screens.click
import calvano.tradingo.login.Screens.follow
import calvano.tradingo.login.Screens.pressOk
import calvano.tradingo.login.Screens.type
import calvano.tradingo.login.Screens.waitForDialog
import calvano.tradingo.login.SignIn.answer
import calvano.tradingo.login.SignIn.questionScreen
import calvano.tradingo.view.market.HomeActivity
import calvano.tradingo.view.reset_password.reset_password
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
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
        StubServer.state().users["TEST01"]!!.passwordReset = true
        val question = questionScreen("TEST01", "Pass@123")
        answer(question, "1990")
        val reset = follow(question, reset_password::class.java)
        type(reset, R.id.currentPassword, "Pass@123")
        type(reset, R.id.pwd, "Newpass@42")
        type(reset, R.id.pwd2, "Newpass@42")
        click(reset, R.id.resetPasswordButton)
        waitForDialog("Your password has been reset")
        assertEquals("Newpass@42", StubServer.state().users["TEST01"]!!.password)
        pressOk()
        follow(reset, HomeActivity::class.java)
    }
}
