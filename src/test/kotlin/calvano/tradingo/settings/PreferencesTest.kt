package calvano.tradingo.settings

import android.view.View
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
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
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
        // Each pair's second choice has room beside the first.
        click(screen, R.id.headingRowOrderRelated)
        waitFor("the order choices laid out") { screen.findViewById<View>(R.id.validityDayRadio).width > 0 }
        assertTrue(listOf(R.id.priceCustomPriceRadio, R.id.orderTypeStoplossRadio, R.id.productTypeCNFRadio, R.id.validityIOCRadio)
            .all { screen.findViewById<View>(it).width > 0 })
        click(screen, R.id.validityIOCRadio)
        waitFor("the validity saved") { user.prefs["OrderRelated_Validity"] == "IOC" }
        assertEquals("IOC", MyPref.getValueFromSharedPrefrence(screen, "DefaultValidity"))
        assertFalse(screen.findViewById<LiquidRadioButton>(R.id.validityDayRadio).isChecked)
        assertEquals("Enter your own price", user.prefs["OrderRelated_Price"])
        assertEquals("NIGHT", user.prefs["General_Theme"])
        // The two price choices are one choice: ticking market price unticks the custom price.
        click(screen, R.id.priceMarketPriceRadio)
        waitFor("the market price saved") { user.prefs["OrderRelated_Price"] == "Place order at market price" }
        assertFalse(screen.findViewById<LiquidRadioButton>(R.id.priceCustomPriceRadio).isChecked)
    }
}
