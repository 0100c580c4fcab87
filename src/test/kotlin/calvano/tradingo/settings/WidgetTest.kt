/*
 * Builds the watch list widget's rows the way a widget host would and checks them against
 * StubServer. A widget is created for the user id stored locally, WidgetService gives the view
 * factory for that widget id, and onDataSetChanged loads the rows. The row count must equal the
 * default watchlist's scrip count, and the first row must show that scrip's symbol and price.
 */
package calvano.tradingo.settings

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.widget.FrameLayout
import android.widget.TextView
import calvano.tradingo.R
import calvano.tradingo.widget.watchlist.WidgetProvider
import calvano.tradingo.widget.watchlist.WidgetService
import com.calvano.trading.Utils.MyPref
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    @Test
    fun theWidgetListsTheDefaultWatchlistWithPrices() {
        StubServer.start()
        StubServer.reset()
        // Prices are held still so the ltp read below equals the one the row was built from.
        StubServer.state().pricesMove = false
        val app = RuntimeEnvironment.getApplication()
        MyPref.setValueToSharedPrefrence(app, "userid", "TEST01")
        val id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetProvider::class.java, R.layout.watch_list_widget)
        val intent = Intent(app, WidgetService::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
        val rows = Robolectric.setupService(WidgetService::class.java).onGetViewFactory(intent)
        thread { rows.onDataSetChanged() }.join()     // the widget host asks on a binder thread
        val user = StubServer.state().users["TEST01"]!!
        val scrips = user.watchlist(user.defaultWatchlist).scrips
        assertEquals(scrips.size, rows.count)
        val scrip = StubServer.state().scrips[scrips[0]]!!
        val row = rows.getViewAt(0).apply(app, FrameLayout(app))
        assertEquals(scrip.tsym, row.findViewById<TextView>(R.id.widgetScripName).text.toString())
        // The row's price must show two decimals formatted with Locale.ROOT, e.g. an ltp of 1234.5
        // shows as 1234.50.
        assertEquals("%.2f".format(java.util.Locale.ROOT, scrip.ltp), row.findViewById<TextView>(R.id.widgetScripLtp).text.toString())
    }
}
