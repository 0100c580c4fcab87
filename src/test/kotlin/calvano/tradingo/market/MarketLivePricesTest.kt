package calvano.tradingo.market

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import calvano.tradingo.R
import calvano.tradingo.Session
import calvano.tradingo.Session.waitFor
import calvano.tradingo.login.SignIn
import calvano.tradingo.utils.MyApp
import calvano.tradingo.utils.WebsocketClient
import calvano.tradingo.view.market.select_index_value
import com.calvano.trading.Utils.MyPref
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import stubs.server.StubServer
import java.net.ServerSocket
import java.net.URI

/** The market screens' rows follow the live feed: the home's market movers after a sign-in, and the index list (select_index_value); and a feed out of reach is tried again after a pause. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")        // the list takes the height the home leaves it
class MarketLivePricesTest {

    /** The row of the list showing the given name, and the text of its view [id]. */
    private fun rowText(rv: RecyclerView, name: String, id: Int): String? = (0 until rv.childCount).map { rv.getChildAt(it) }
        .firstOrNull { it.findViewById<TextView>(calvano.tradingo.justrade.R.id.companyNameHeading).text.toString() == name }
        ?.findViewById<TextView>(id)?.text?.toString()

    @Test
    fun marketMoversRowsFollowTheFeed() {
        Session.fresh()
        val home = SignIn.home()
        home.findViewById<View>(R.id.menuMarketLL).performClick()
        home.findViewById<ViewPager>(R.id.vpPagerMarkets).currentItem = 1
        val rv = home.findViewById<View>(R.id.vpPagerMarkets).findViewById<RecyclerView>(R.id.rvGainerLoosers)     // not the dashboard's gainers
        fun first() = rv.getChildAt(0).findViewById<TextView>(calvano.tradingo.justrade.R.id.companyNameHeading).text.toString()
        waitFor("top gainers") { first().isNotEmpty() }          // the rows, not the skeleton's placeholders
        val name = first()
        val scrip = StubServer.state().scrips.values.first { it.seg == "nse_cm" && it.sym == name }
        synchronized(StubServer.state()) { scrip.ltp = scrip.roundTick(scrip.ltp + 4 * scrip.tick) }
        waitFor("the feed's new price on $name's row") { rowText(rv, name, R.id.TradPrice) == "%.2f".format(scrip.ltp) }
    }

    @Test
    fun indexListRowsFollowTheFeed() {
        Session.start()
        val a = Robolectric.buildActivity(select_index_value::class.java).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.selectIndexRV)
        val sensex = StubServer.state().indices.first { it.name == "SENSEX" }
        waitFor("SENSEX's value") { rowText(rv, "SENSEX", R.id.repees) == "%.2f".format(sensex.ltp) }
        synchronized(StubServer.state()) { sensex.ltp += 25.0 }
        waitFor("SENSEX's new value") { rowText(rv, "SENSEX", R.id.repees) == "%.2f".format(sensex.ltp) }
    }

    /** A feed that cannot be reached, signed in and in the foreground, is tried again after a pause, not at once. */
    @Test
    fun unreachableFeedIsRetriedAfterAPause() {
        val app = RuntimeEnvironment.getApplication()
        MyPref.setValueToSharedPrefrence(app, "expires", "1"); MyApp.isAppInBackground = false
        WebsocketClient.connectFeed(app, URI("ws://127.0.0.1:${ServerSocket(0).use { it.localPort }}/"), "", "", "")
        Thread.sleep(1000)
        MyPref.setValueToSharedPrefrence(app, "expires", "")
        assertEquals(1, ShadowLog.getLogsForTag("Websocket").count { it.msg.contains("Closed") })
    }
}
