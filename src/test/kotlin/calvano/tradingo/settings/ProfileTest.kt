/*
 * Robolectric tests of the profile section and the change-of-details screens it leads to. Each
 * test starts from a sign-in done through the login screens in @Before and ends with every screen
 * closed in @After. A test opens profile_section with profile(), follows a tapped entry to the
 * screen it starts, types or taps, and reads the results back from StubServer state: the user's
 * mobile, the outbox of codes the server sent, and the list of KYC requests. lastCode ties the
 * server's outbox to the PIN fields, so a code is read only after the request that produced it.
 */
package calvano.tradingo.settings

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import calvano.tradingo.R
import calvano.tradingo.login.Screens
import calvano.tradingo.login.Screens.click
import calvano.tradingo.login.Screens.follow
import calvano.tradingo.login.Screens.open
import calvano.tradingo.login.Screens.type
import calvano.tradingo.login.Screens.waitForToast
import calvano.tradingo.Session.waitFor
import calvano.tradingo.login.SignIn.answer
import calvano.tradingo.login.SignIn.questionScreen
import calvano.tradingo.view.AppFront.App_Front
import calvano.tradingo.view.market.HomeActivity
import calvano.tradingo.view.profile_section.profile_section
import calvano.tradingo.view.update_profile.update_bankdetail.update_bankdetail
import calvano.tradingo.view.update_profile.update_mobile.update_mobile
import com.goodiebag.pinview.Pinview
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import calvano.tradingo.Session
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    private val user get() = StubServer.state().users["TEST01"]!!

    @Before
    fun signedIn() {
        // The server is started and reset before sign-in so each test sees the same TEST01. The
        // question is answered with 1990, and sign-in counts as done once App_Front's next started
        // activity is HomeActivity.
        StubServer.start()
        StubServer.reset()
        val question = questionScreen("TEST01", "Pass@123")
        answer(question, "1990")
        val front = follow(question, App_Front::class.java)
        waitFor("the home") { shadowOf(front).nextStartedActivity?.component?.className == HomeActivity::class.java.name }
    }

    @After
    fun close() = Screens.closeAll()

    /**
     * The profile counts as opened only when the phone field shows the server's mobile, so later
     * taps act on loaded details.
     */
    private fun profile() = open(profile_section::class.java).also { p ->
        waitFor("the client's details") { p.findViewById<TextView>(R.id.phoneDetail).text.toString() == user.mobile }
    }

    /** The code the server last sent, read from the user's outbox. */
    private fun lastCode(what: String): String {
        // Only the last outbox message is tested, by its start, so an earlier message of the same
        // kind does not satisfy the wait. The code is the text after the last space, e.g. "code is
        // 4821" yields "4821".
        waitFor("the $what") { user.outbox.lastOrNull()?.startsWith(what) == true }
        return user.outbox.last().substringAfterLast(" ")
    }

    @Test
    fun theClientsDetailsShowInTheirSections() {
        val shown = Session.texts(profile())
        // Passing the list as the message prints every text found whenever an expected item is
        // missing.
        assertTrue(shown.toString(), shown.containsAll(listOf(user.name, "E-mail", user.email, "Mobile", user.mobile, "Change password")))
    }

    @Test
    fun theMobileNumberChangesWithOtpAndActivationCode() {
        val profile = profile()
        click(profile, R.id.edtNumber)
        val screen = follow(profile, update_mobile::class.java)
        type(screen, R.id.edtNewEmailId, "9876501234")
        click(screen, R.id.generateOTP)
        // verifyRequestType moves from OTP to CODE. The same Pinview and button serve both steps,
        // so each code is typed only after the step has switched.
        waitFor("the OTP step") { screen.verifyRequestType == "OTP" }
        screen.findViewById<Pinview>(R.id.newpinviewMobile).setText(lastCode("OTP"))
        click(screen, R.id.generateActivationCodeMobile)
        waitFor("the code step") { screen.verifyRequestType == "CODE" }
        screen.findViewById<Pinview>(R.id.newpinviewMobile).setText(lastCode("Activation code"))
        // The second press, with the activation code, completes the change. Success means the
        // screen finishing and the server holding the new number.
        click(screen, R.id.generateActivationCodeMobile)
        waitFor("the screen to close") { screen.isFinishing }
        assertEquals("9876501234", user.mobile)
    }

    @Test
    fun anOpenRequestIsShownAsAlreadyInTheQueue() {
        val profile = profile()
        click(profile, R.id.edtNumber)
        val screen = follow(profile, update_mobile::class.java)
        type(screen, R.id.edtNewEmailId, "9876501234")
        click(screen, R.id.generateOTP)
        // Reading the OTP makes sure the first request reached the server before the profile entry
        // is tapped again, and that second tap is what should raise the already-in-queue toast.
        lastCode("OTP")
        click(profile, R.id.edtNumber)
        waitForToast("Your request is already in queue")
    }

    /** An account number typed after the IFSC was not checked by the penny drop, so no change request is sent for it. */
    @Test
    fun aBankAccountThePennyDropDidNotVerifyIsNotSent() {
        val profile = profile()
        click(profile, R.id.edtBankDetail)
        val screen = follow(profile, update_bankdetail::class.java)
        type(screen, R.id.edtNameOnCheque, user.name)
        // Typing the IFSC is followed by the failed-verification toast, and the account number is
        // typed only after it, so the number itself was never checked.
        type(screen, R.id.edtIFSCCode, "SBIN0000300")
        waitForToast("Account could not be verified")
        type(screen, R.id.edtNewBankAccountNumber, "123456789012")
        // A 1x1 PNG serves as both cheque images. Only its bytes are used, and they are served
        // through the content resolver.
        val image = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        for (upload in listOf(R.id.uploadFrontBank, R.id.uploadBackBank)) {
            click(screen, upload)
            val picked = Uri.parse("content://picker" + File.createTempFile("cheque", ".png").apply { writeBytes(image) }.path)   // as the system chooser answers
            shadowOf(screen.contentResolver).registerInputStream(picked, ByteArrayInputStream(image))
            // Each upload tap starts an activity for a result. The test registers a stream for the
            // content URI and delivers that URI as RESULT_OK to the intent the tap started.
            shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(picked))
        }
        click(screen, R.id.generateOTPBank)
        waitForToast("Unable to verify bank account")
        // The sleep and looper idle give any late request time to land before the check that no
        // KYC change request exists. Without them a delayed send could arrive after the assertion.
        Thread.sleep(500); Screens.idle()
        assertTrue(StubServer.state().kycRequests.isEmpty())
    }
}
