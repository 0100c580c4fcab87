/*
 * Steps through the app intro and the old settings screen with the Screens helpers open and click.
 * The intro test checks that the option picked on the second page is stored as OptionSelected, and
 * that the third page's heading follows from that choice. On the last page the next button turns
 * into LET'S GO and is then hidden, and Get Started finishes the intro. The settings test follows
 * the password link to reset_password.
 */
package calvano.tradingo.settings

import android.view.View
import android.widget.Button
import android.widget.TextView
import calvano.tradingo.R
import calvano.tradingo.login.Screens.click
import calvano.tradingo.login.Screens.open
import calvano.tradingo.view.forgot_client_code.app_intro
import calvano.tradingo.view.reset_password.reset_password
import calvano.tradingo.view.setting.settingActivity
import com.calvano.trading.Utils.MyPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IntroTest {
    @Test
    fun theChosenOptionIsSavedAndShapesTheNextPagesUntilGetStarted() {
        val intro = open(app_intro::class.java)
        click(intro, R.id.nextButtonIntro)
        // The second option is stored as the string 2.
        click(intro, R.id.intro2_option2_txt)
        assertEquals("2", MyPref.getValueFromSharedPrefrence(intro, "OptionSelected"))
        click(intro, R.id.nextButtonIntro)
        assertEquals("Follow our recommendations to achieve success!", intro.findViewById<TextView>(R.id.heading1Intro3).text.toString())
        click(intro, R.id.nextButtonIntro)
        assertEquals("LET'S GO", intro.findViewById<Button>(R.id.nextButtonIntro).text.toString())
        click(intro, R.id.nextButtonIntro)
        // After LET'S GO the next button is gone and Get Started takes its place.
        assertEquals(View.GONE, intro.findViewById<View>(R.id.nextButtonIntro).visibility)
        click(intro, R.id.getStartedIntro)
        assertTrue(intro.isFinishing)
    }

    @Test
    fun theOldSettingsScreenLeadsToThePasswordChange() {
        val screen = open(settingActivity::class.java)
        click(screen, R.id.rest_password)
        // The tap must start reset_password, read as the next activity the settings screen
        // started.
        assertEquals(reset_password::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
