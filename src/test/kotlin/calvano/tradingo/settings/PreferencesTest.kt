package calvano.tradingo.settings

import calvano.tradingo.R
import calvano.tradingo.login.Screens.click
import calvano.tradingo.login.Screens.open
import calvano.tradingo.Session
import calvano.tradingo.Session.waitFor
import calvano.tradingo.view.prefrences.prefrences
import com.calvano.trading.Utils.MyPref
import me.omidh.liquidradiobutton.LiquidRadioButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class PreferencesTest {
    private val user get() = StubServer.state().users["TEST01"]!!

    @Before
    fun signedIn() = Session.start()

    @Test
    fun storedPreferencesAreShownAndAChangeIsSavedWithThem() {
        user.prefs.putAll(mapOf("General_Theme" to "NIGHT", "OrderRelated_Price" to "Enter your own price",
            "OrderRelated_OrderType" to "Regular", "OrderRelated_Validity" to "Day"))
        val screen = open(prefrences::class.java)
        waitFor("the stored price shown") { screen.findViewById<LiquidRadioButton>(R.id.priceCustomPriceRadio).isChecked }
        click(screen, R.id.validityIOCRadio)
        waitFor("the validity saved") { user.prefs["OrderRelated_Validity"] == "IOC" }
        assertEquals("IOC", MyPref.getValueFromSharedPrefrence(screen, "DefaultValidity"))
        assertEquals("Enter your own price", user.prefs["OrderRelated_Price"])
        assertEquals("NIGHT", user.prefs["General_Theme"])
        // The two price choices are one choice: ticking market price unticks the custom price.
        click(screen, R.id.priceMarketPriceRadio)
        waitFor("the market price saved") { user.prefs["OrderRelated_Price"] == "Place order at market price" }
        assertFalse(screen.findViewById<LiquidRadioButton>(R.id.priceCustomPriceRadio).isChecked)
    }
}
