/*
 * Robolectric tests of the preferences screen on a fixed 360dp by 640dp xhdpi screen, each run
 * after Session.start in the @Before method. A test seeds or clears stored state, opens the
 * prefrences activity through Screens.open and taps radio buttons with Screens.click. It then
 * checks the places a choice lands: the user's prefs map in StubServer's state, the local MyPref
 * store and, for the theme, AppCompatDelegate's default night mode. Conditions that depend on
 * later work go through Session.waitFor with a description, and plain assertions come after such a
 * wait.
 */
package calvano.tradingo.settings

import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import calvano.tradingo.R
import calvano.tradingo.login.Screens.click
import calvano.tradingo.login.Screens.closeAll
import calvano.tradingo.login.Screens.controllerOf
import calvano.tradingo.login.Screens.open
import calvano.tradingo.login.SignIn
import calvano.tradingo.Session
import calvano.tradingo.Session.waitFor
import calvano.tradingo.view.prefrences.prefrences
import com.calvano.trading.Utils.MyPref
import me.omidh.liquidradiobutton.LiquidRadioButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PreferencesTest {
    /**
     * A getter, so each use goes back to StubServer.state() and does not hold a map taken before
     * the test ran. The !! fails at once if TEST01 is absent.
     */
    private val user get() = StubServer.state().users["TEST01"]!!

    @Before
    fun signedIn() = Session.start()

    @Test
    fun storedPreferencesAreShownAndAChangeIsSavedWithThem() {
        // Four stored choices are seeded before the screen opens, so it has to read them: the
        // custom price must come up ticked. The theme and price entries let later asserts show
        // that saving validity leaves the other keys as they were.
        user.prefs.putAll(mapOf("General_Theme" to "NIGHT", "OrderRelated_Price" to "Enter your own price",
            "OrderRelated_OrderType" to "Regular", "OrderRelated_Validity" to "Day"))
        val screen = open(prefrences::class.java)
        waitFor("the stored price shown") { screen.findViewById<LiquidRadioButton>(R.id.priceCustomPriceRadio).isChecked }
        // Each pair's second choice has room beside the first.
        click(screen, R.id.headingRowOrderRelated)
        // Radio widths stay zero until the section is laid out, so this waits for the expanded
        // section before any width is measured.
        waitFor("the order choices laid out") { screen.findViewById<View>(R.id.validityDayRadio).width > 0 }
        assertTrue(listOf(R.id.priceCustomPriceRadio, R.id.orderTypeStoplossRadio, R.id.productTypeCNFRadio, R.id.validityIOCRadio)
            .all { screen.findViewById<View>(it).width > 0 })
        click(screen, R.id.validityIOCRadio)
        // IOC must reach both stores, the server prefs under OrderRelated_Validity and the local
        // key DefaultValidity. Day must then show unticked.
        waitFor("the validity saved") { user.prefs["OrderRelated_Validity"] == "IOC" }
        assertEquals("IOC", MyPref.getValueFromSharedPrefrence(screen, "DefaultValidity"))
        assertFalse(screen.findViewById<LiquidRadioButton>(R.id.validityDayRadio).isChecked)
        // The validity save must not rewrite the other seeded keys.
        assertEquals("Enter your own price", user.prefs["OrderRelated_Price"])
        assertEquals("NIGHT", user.prefs["General_Theme"])
        // The two price choices are one choice: ticking market price unticks the custom price.
        click(screen, R.id.priceMarketPriceRadio)
        waitFor("the market price saved") { user.prefs["OrderRelated_Price"] == "Place order at market price" }
        assertFalse(screen.findViewById<LiquidRadioButton>(R.id.priceCustomPriceRadio).isChecked)
    }

    /** Issue 35 item 4: after a first sign-in in Day the pair shows Day; ticking Night, then Day, saves and applies each. */
    @Test
    fun theThemePairShowsTheThemeAndTickingAppliesIt() {
        MyPref.removeSharedPrefrences(RuntimeEnvironment.getApplication())        // a new device
        // Signing in after the local store is emptied lets the app choose the theme with nothing
        // stored, and the test expects Day.
        SignIn.home()
        Session.feedHeld { closeAll() }                                            // only the preferences screen is recreated by a theme change
        val screen = open(prefrences::class.java)
        // The handle's get() is compared by identity below, because a theme change makes a new
        // activity instance while screen still refers to the old one.
        val shown = controllerOf(screen)
        waitFor("the theme shown") { listOf(R.id.themeDayRadio, R.id.themeNightRadio).any { screen.findViewById<LiquidRadioButton>(it).isChecked } }
        assertTrue(screen.findViewById<LiquidRadioButton>(R.id.themeDayRadio).isChecked)
        // The General heading is tapped before its theme radios, as the order heading is tapped
        // before the order radios in the test above.
        click(screen, R.id.headingRowGeneral)
        click(screen, R.id.themeNightRadio)
        waitFor("night saved") { user.prefs["General_Theme"] == "NIGHT" }
        assertEquals("YES", MyPref.getValueFromSharedPrefrence(screen, "NIGHT-MODE"))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // Identity inequality plus the Night tick shows the screen was rebuilt in night mode and
        // read the saved theme. Later taps go to shown.get(), not to the stale screen.
        waitFor("the screen recreated in night") { shown.get() !== screen && shown.get().findViewById<LiquidRadioButton>(R.id.themeNightRadio).isChecked }
        click(shown.get(), R.id.headingRowGeneral)
        click(shown.get(), R.id.themeDayRadio)
        // Switching back to Day must undo each Night effect: DAY on the server, NO locally and
        // MODE_NIGHT_NO.
        waitFor("day saved") { user.prefs["General_Theme"] == "DAY" }
        assertEquals("NO", MyPref.getValueFromSharedPrefrence(shown.get(), "NIGHT-MODE"))
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
    }
}
