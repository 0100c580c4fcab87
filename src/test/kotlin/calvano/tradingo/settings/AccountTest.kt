/*
 * Checks that the account settings screen shows brokerage rates from StubServer's seed, and each
 * segment's status from the enabled exchanges stored in preferences. Instead of Session.start, it
 * starts and resets the server and sets the user id and exchanges by hand before opening the
 * screen.
 */
package calvano.tradingo.settings

import android.widget.TextView
import calvano.tradingo.R
import calvano.tradingo.login.Screens.open
import calvano.tradingo.Session.waitFor
import calvano.tradingo.view.account_setting.account_setting
import com.calvano.trading.Utils.MyPref
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    @Test
    fun brokerageRatesAndEnabledSegmentsAreShown() {
        StubServer.start()
        StubServer.reset()
        val app = RuntimeEnvironment.getApplication()
        MyPref.setValueToSharedPrefrence(app, "userid", "TEST01")
        // Only nse_cm and bse_cm are enabled, so equity reads Enabled and commodity reads Not
        // Enabled.
        MyPref.setValueToSharedPrefrence(app, "exchEnabled", "nse_cm|bse_cm")
        val rates = StubServer.state().seed.getAsJsonObject("research").getAsJsonObject("brokerage")
        val screen = open(account_setting::class.java)
        fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()
        // The rates show together, so once equity delivery appears the commodity options rate is
        // checked at once.
        waitFor("the brokerage rates") { text(R.id.equityDelivery) == rates["equityDelivery"].asString }
        assertEquals(rates["commodityDerivativesOptions"].asString, text(R.id.commodityOptions))
        assertEquals("Enabled", text(R.id.equityStatus))
        assertEquals("Not Enabled", text(R.id.commodityStatus))
    }
}
