/*
 * Drives SearchActivity and SearchActivityForSidebar against StubServer as user TEST01. The tests
 * cover cash search with quote pages and history, adding a result to a named watchlist, returning
 * a picked scrip to a caller, filling a header slot, a saved commodity segment, and the futures
 * and options tabs. The search helper builds the intent each SearchActivity test needs, and
 * typeAndWait types into the search box and waits for the cash results to fill. setUp calls
 * Session.start before each test.
 */
package calvano.tradingo.search

import calvano.tradingo.Session
import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.ListView
import androidx.viewpager.widget.ViewPager
import calvano.tradingo.R
import calvano.tradingo.view.search.SearchActivity
import calvano.tradingo.view.search_for_sidebar.SearchActivityForSidebar
import com.google.android.material.tabs.TabLayout
import com.jaredrummler.materialspinner.MaterialSpinner
import com.calvano.trading.Utils.MyPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer

/** Scrip search (SearchActivity) and the header slot picker (SearchActivityForSidebar), against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {

    /**
     * A getter, so each read looks the user up again in the server's current state.
     */
    private val user get() = StubServer.state().users["TEST01"]!!

    @Before
    fun setUp() = Session.start()

    private fun search(watchList: String, action: String): SearchActivity {
        // The intent carries the target watchlist, the action, and every watchlist name of the
        // user under item.
        val intent = Intent(RuntimeEnvironment.getApplication(), SearchActivity::class.java)
            .putExtra("WatchList", watchList).putExtra("action", action)
            .putStringArrayListExtra("item", ArrayList(user.watchlists.map { it.name }))
        return Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
    }

    /**
     * Can give null when the screen lacks this list, which typeAndWait treats as zero results.
     */
    private fun results(screen: Activity) = screen.findViewById<ListView>(R.id.listViewCashScrip)

    private fun typeAndWait(screen: Activity, text: String) {
        screen.findViewById<EditText>(R.id.searchTextBox).setText(text)
        // A missing list or adapter counts as zero, so the wait ends once the first result
        // appears.
        Session.waitFor("results for $text") { (results(screen)?.adapter?.count ?: 0) > 0 }
    }

    @Test
    fun findsCashScripsOpensTheQuoteSheetAndKeepsTheHistory() {
        val screen = search("Search", "search")
        typeAndWait(screen, "RELI")
        val list = results(screen)
        // scripSymbolList holds the symbols behind the rows, so index 0 is the first result.
        assertEquals("RELIANCE", screen.scripSymbolList[0])

        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        // Picking a result records its segment|token in the user's search history on the server.
        Session.waitFor("the search history entry") { user.searchHistory.contains("nse_cm|2885") }
        val pages = screen.findViewById<ViewPager>(R.id.vpPager).adapter!!
        assertEquals(listOf("QUOTES", "MARKET DEPTH", "ANALYSIS"), (0 until pages.count).map { pages.getPageTitle(it).toString() })

        // Clearing the box shows the history list, whose row count must match the server's
        // history.
        screen.findViewById<EditText>(R.id.searchTextBox).setText("")
        Session.waitFor("the history list") {
            screen.findViewById<ListView>(R.id.listViewCashScripEmpty).adapter?.count == user.searchHistory.size
        }
    }

    @Test
    fun addsAResultToTheWatchlistTheCallerNamed() {
        // The target is the last of the user's watchlists, named to the screen through the
        // WatchList extra.
        val target = user.watchlists.last().name
        val screen = search(target, "search")
        typeAndWait(screen, "SBIN")
        val row = results(screen).adapter.getView(0, null, results(screen))
        row.findViewById<android.view.View>(R.id.addToWatchListPlus).performClick()
        // Only the token suffix is checked, so the segment the scrip is stored under does not
        // matter.
        Session.waitFor("the scrip in $target") { user.watchlist(target).scrips.any { it.endsWith("|3045") } }
    }

    @Test
    fun selectForBackReturnsThePickedScrip() {
        // With selectForBack, a tap on a result finishes the screen with RESULT_OK and the token
        // in SelectedToken.
        val screen = search("", "selectForBack")
        typeAndWait(screen, "INFY")
        val list = results(screen)
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        Session.waitFor("the result") { screen.isFinishing }
        val result = shadowOf(screen).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("1594", result.getStringExtra("SelectedToken"))
    }

    @Test
    fun sidebarPickReplacesTheSecondHeaderSlot() {
        // replaceIndexPosition 1 selects the second header slot, which is saved under SecondIndex
        // below.
        val intent = Intent(RuntimeEnvironment.getApplication(), SearchActivityForSidebar::class.java)
            .putExtra("WatchList", "").putExtra("replaceIndexPosition", "1")
        val screen = Robolectric.buildActivity(SearchActivityForSidebar::class.java, intent).setup().get()
        typeAndWait(screen, "TCS")
        val row = results(screen).adapter.getView(0, null, results(screen))
        row.findViewById<android.view.View>(R.id.addToWatchListPlus).performClick()
        // The slot is saved on the server under prefs and locally in shared preferences along with
        // its token.
        Session.waitFor("the slot saved on the server") { user.prefs["SecondIndex"] == "TCS" }
        assertEquals("TCS", MyPref.getValueFromSharedPrefrence(screen, "SecondIndex"))
        assertEquals("11536", MyPref.getValueFromSharedPrefrence(screen, "SecondIndexTK"))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aSavedCommoditySegmentIsUsedWhenOneCommodityExchangeIsEnabled() {
        // Stored before the screen is built, so the search opens on the Commodity segment.
        MyPref.setValueToSharedPrefrence(RuntimeEnvironment.getApplication(), "DefaultSegmentSearch", "Commodity")
        val screen = search("Search", "search")
        assertEquals("Commodity", screen.findViewById<android.widget.TextView>(R.id.nameOfSearchOptions).text.toString())
    }

    /** On an expiry that has calls only, switching the option type to PUT leaves no call contract selected. */
    @Test
    fun aTypeTheExpiryLacksKeepsNoContractOfTheOtherType() {
        // Removing every NIFTY27JAN put leaves that expiry with calls only; the removal holds the
        // state's lock.
        synchronized(StubServer.state()) { StubServer.state().scrips.values.removeIf { it.tsym.startsWith("NIFTY27JAN") && it.opt == "PE" } }
        val screen = search("Search", "search")
        // Tab 2 is the options tab, whose rows live in listviewOption.
        screen.findViewById<TabLayout>(R.id.tab_layout).getTabAt(2)!!.select()
        screen.findViewById<EditText>(R.id.searchTextBox).setText("NIFTY")
        val options = screen.findViewById<ListView>(R.id.listviewOption)
        Session.waitFor("the options of NIFTY") { (options.adapter?.count ?: 0) > 0 }
        val row = options.adapter.getView(0, null, options)
        // Tapping the row title loads the expiry, type and strike and selects the lowest call,
        // token 40005.
        row.findViewById<android.view.View>(R.id.topBarTitle).performClick()
        Session.waitFor("the lowest call") { screen.selectedStripeTokenForOptionList == "40005" }
        // Position 0 of the type spinner is PUT; no view is passed with the click.
        row.findViewById<MaterialSpinner>(R.id.typeSpinner).listView.performItemClick(null, 0, 0)      // PUT
        // With no puts, the strike spinner empties and the selected token resets to an empty
        // string.
        assertEquals(emptyList<Any>(), row.findViewById<MaterialSpinner>(R.id.stockPriceSpinner).getItems<Any>())
        assertEquals("", screen.selectedStripeTokenForOptionList)
    }

    @Test
    fun futureAndOptionsTabsAndTheCommoditySegmentFindTheirScrips() {
        val screen = search("Search", "search")
        val box = screen.findViewById<EditText>(R.id.searchTextBox)
        // A local function, so each call reads the futures list again; a missing list or adapter
        // counts as zero.
        fun futures() = screen.findViewById<ListView>(R.id.listviewFuture)?.adapter?.count ?: 0
        screen.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        box.setText("SB")
        Session.waitFor("the futures of SB") { futures() > 0 }
        // SB matches one future, so the token list holds only 35011.
        assertEquals(listOf("35011"), screen.scripTokenList)

        screen.findViewById<TabLayout>(R.id.tab_layout).getTabAt(2)!!.select()
        box.setText("NIFTY")
        val options = screen.findViewById<ListView>(R.id.listviewOption)
        Session.waitFor("the options of NIFTY") { (options.adapter?.count ?: 0) > 0 }
        val row = options.adapter.getView(0, null, options)
        row.findViewById<android.view.View>(R.id.topBarTitle).performClick()
        // The strike spinner fills last, so waiting for its three items also covers the expiry and
        // type spinners.
        Session.waitFor("expiry, type and strike") { row.findViewById<MaterialSpinner>(R.id.stockPriceSpinner).getItems<Any>()?.size == 3 }
        assertEquals(listOf("28JAN2027"), row.findViewById<MaterialSpinner>(R.id.expirySpinner).getItems<Any>())
        assertEquals(listOf(22400.0, 22500.0, 22600.0), row.findViewById<MaterialSpinner>(R.id.stockPriceSpinner).getItems<Any>())
        // 40005 is the call at the lowest strike, 22400.
        assertEquals("40005", screen.selectedStripeTokenForOptionList)

        // The box is cleared before the segment changes, so the GOLD search starts from an empty
        // box.
        box.setText("")
        screen.findViewById<android.view.View>(R.id.nameOfSearchOptions).performClick()
        // The segment picker is a dialog, and rel_Comodity chooses the commodity segment.
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.rel_Comodity).performClick()
        box.setText("GOLD")
        // Both the token list and the futures list must update for the commodity segment.
        Session.waitFor("the commodity futures of GOLD") { screen.scripTokenList == listOf("220822") && futures() > 0 }
    }
}
