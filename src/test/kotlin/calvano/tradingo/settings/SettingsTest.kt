/*
 * Robolectric tests of the settings hub (settingActivityNew), the older settingActivity and the
 * hub's links, each run after Session.start. hub() opens the hub with the extras the home drawer
 * passes, CLASSNAME and POS. Theme tests follow a change to the server prefs, to the local
 * NIGHT-MODE key, to AppCompatDelegate's night mode and to the recreation of screens. Recreated
 * screens are compared by identity through controllerOf or an ActivityController. The tests of the
 * older screen restore the default Locale in a finally block, since choosing a language there can
 * change the process-wide default that later tests would inherit.
 */
package calvano.tradingo.settings

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.RecyclerView
import calvano.tradingo.R
import calvano.tradingo.login.Screens.click
import calvano.tradingo.login.Screens.controllerOf
import calvano.tradingo.login.Screens.dialogText
import calvano.tradingo.login.Screens.follow
import calvano.tradingo.login.Screens.open
import calvano.tradingo.login.Screens.pressOk
import calvano.tradingo.Session
import calvano.tradingo.Session.waitFor
import calvano.tradingo.view.account_setting.account_setting
import calvano.tradingo.view.apply_theme.Theme_Apply
import calvano.tradingo.view.market.HomeActivity
import calvano.tradingo.view.prefrences.prefrences
import calvano.tradingo.view.profile_section.profile_section
import calvano.tradingo.view.setting.settingActivity
import calvano.tradingo.view.setting.settingActivityNew
import com.calvano.trading.Utils.MyPref
import me.omidh.liquidradiobutton.LiquidRadioButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val user get() = StubServer.state().users["TEST01"]!!

    @Before
    fun signedIn() = Session.start()

    /** The settings hub as the home drawer opens it. */
    private fun hub() = open(settingActivityNew::class.java, Intent(RuntimeEnvironment.getApplication(), settingActivityNew::class.java)
        .putExtra("CLASSNAME", HomeActivity::class.java.name).putExtra("POS", "0"))

    /** Issue 33 item 3 too: the recreated hub shows its Night choice ticked, with a width of its own beside Day. */
    @Test @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun nightThemeIsSavedAndAppliedOnTheWayBack() {
        val hub = hub()
        // shown follows the hub across recreation, while hub stays the old instance and is
        // compared with it by identity.
        val shown = controllerOf(hub)
        click(hub, R.id.nightButton)
        waitFor("the theme saved") { user.prefs["General_Theme"] == "NIGHT" }
        assertEquals("YES", MyPref.getValueFromSharedPrefrence(hub, "NIGHT-MODE"))
        // A Night radio width above zero means the new hub has been laid out, so the ticks read
        // below are its own.
        waitFor("the hub recreated") { shown.get() !== hub && shown.get().findViewById<View>(R.id.themeNightRadioSetting).width > 0 }
        assertTrue("Night ticked", shown.get().findViewById<LiquidRadioButton>(R.id.themeNightRadioSetting).isChecked)
        assertFalse("Day ticked", shown.get().findViewById<LiquidRadioButton>(R.id.themeDayRadioSetting).isChecked)
        // Back is pressed on the old hub. It must lead to Theme_Apply, and Theme_Apply must in
        // turn start HomeActivity.
        click(hub, R.id.menuBackSetting)
        val theme = follow(hub, Theme_Apply::class.java)
        waitFor("the home") { shadowOf(theme).nextStartedActivity?.component?.className == HomeActivity::class.java.name }
    }

    @Test
    fun nightThemeFromTheHubRecreatesTheHomeBelowIt() {
        // Local keys are written before HomeActivity is built, so the home finds these values
        // stored when it starts.
        mapOf("UUID" to "device-1", "DashboardShowCaseOpened" to "TRUE", "ReportsShowCaseOpened" to "TRUE", "watchlistSortId" to "0")
            .forEach { (k, v) -> MyPref.setValueToSharedPrefrence(RuntimeEnvironment.getApplication(), k, v) }
        // Kept as an ActivityController so home.get() returns the current instance after a
        // recreation. It is compared with before by identity.
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent().putExtra("pos", "0")).setup()
        waitFor("the market page's indices") { (home.get().findViewById<RecyclerView>(R.id.indicesRecycleView).adapter?.itemCount ?: 0) > 0 }
        val before = home.get()
        // The hub opens over the running home, and its Night tap must rebuild the home below it,
        // not only the hub.
        Session.feedHeld { click(hub(), R.id.nightButton) }
        waitFor("the home recreated") { home.get() !== before }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))      // the old pages' delayed work and the next feed ticks
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals("Home", home.get().findViewById<TextView>(R.id.homeTitlebar).text.toString())
        // Luminance under 0.5 shows the recreated home's window background is dark. The cast
        // expects a ColorDrawable background.
        assertTrue("the home's window is dark", Color.luminance((home.get().window.decorView.background as ColorDrawable).color) < 0.5f)
    }

    /** once Hindi is applied from the old settings screen, English there is a change to save. */
    @Test
    fun theOldSettingsScreenSwitchesAnAppliedHindiBackToEnglish() {
        // Saved so the finally block puts back the default Locale whatever the language taps did.
        val locale = java.util.Locale.getDefault()
        try {
            val first = open(settingActivity::class.java)
            click(first, R.id.hindi_btn)
            click(first, R.id.saveData)
            // pressOk closes the dialog the Hindi save raises. The second open then starts with
            // Hindi applied, so tapping English counts as a change.
            pressOk()
            val again = open(settingActivity::class.java)
            click(again, R.id.english_btn)
            click(again, R.id.saveData)
            assertEquals("To reflect your changes app will restart.", dialogText())
        } finally { java.util.Locale.setDefault(locale) }
    }

    /** Delivery, SL and market price saved on the old settings screen become the order defaults, and show when it opens again. */
    @Test
    fun theOldSettingsScreenStoresTheOrderDefaults() {
        val locale = java.util.Locale.getDefault()
        try {
            val first = open(settingActivity::class.java)
            // Three choices are tapped on one screen before a single save.
            for (choice in listOf(R.id.delivery, R.id.slBtn, R.id.marketPriceBtn)) click(first, choice)
            click(first, R.id.saveData)
            pressOk()
            // The three local keys hold the labels of the chosen buttons, in the order product
            // type, order type and price.
            assertEquals(listOf("Carry forward C/F", "Stoploss", "Place order at market price"),
                listOf("DefaultProductType", "DefaultOrderType", "DefaultOrderPrice").map { MyPref.getValueFromSharedPrefrence(first, it) })
            // A fresh screen saved without any tap must find nothing changed. That holds only if
            // the screen reads back the three stored defaults.
            click(open(settingActivity::class.java), R.id.saveData)
            assertEquals("There are not changes to save.", dialogText())
        } finally { java.util.Locale.setDefault(locale) }
    }

    @Test
    fun fingerprintSwitchIsSaved() {
        val hub = hub()
        // The on and off buttons each write IsFingerPrint to the server prefs as the string true
        // or false.
        click(hub, R.id.onButton)
        waitFor("fingerprint on") { user.prefs["IsFingerPrint"] == "true" }
        click(hub, R.id.offButton)
        waitFor("fingerprint off") { user.prefs["IsFingerPrint"] == "false" }
    }

    @Test
    fun theHubLeadsToProfilePreferencesAndAccount() {
        val hub = hub()
        // Each link is checked against the hub's next started activity. Robolectric removes an
        // intent from that queue when it is read, so each loop pass sees the intent from its own
        // click.
        for ((link, screen) in listOf(R.id.profileRL to profile_section::class.java, R.id.preferencesRL to prefrences::class.java,
                R.id.accountRL to account_setting::class.java)) {
            click(hub, link)
            assertEquals(screen.name, shadowOf(hub).nextStartedActivity.component!!.className)
        }
    }
}
