/*
 * Gives screens a shared base with a side drawer, a two-slot header of market quotes and a bottom
 * tab bar. Subclasses supply the layout and two identifiers through abstract methods, and onCreate
 * only inflates that layout. setUpMenu, which nothing in this class calls, fills the drawer, wires
 * its items through menuSetting and requests a REST quote for each header slot through
 * getQuotesDetailFromWatchList. The callback of that request writes the price, change text and
 * colours into the header views and records the previous close in firstItemCloseValue or
 * secondItemCloseValue. onResume registers a live-feed receiver that onStop unregisters, and it
 * subscribes the websocket to both header instruments, while nearly all state is read from shared
 * preferences through MyPref.
 */
package calvano.tradingo.view.base_activity

import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout

import com.elyeproj.loaderviewlibrary.LoaderTextView
import com.google.gson.Gson
import com.suke.widget.SwitchButton
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import calvano.tradingo.R
import calvano.tradingo.data.api_end_points.ApiInterface
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.QuotesResponse
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.AppUtilsJava
import calvano.tradingo.utils.ConnectivityReceiver
import calvano.tradingo.utils.RetrofitConfig
import calvano.tradingo.utils.WebsocketClient
import calvano.tradingo.view.Chat.chat_list
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.custom_view.Montserrat_TextView
import calvano.tradingo.view.forgot_client_code.offerActivity
import calvano.tradingo.view.forgot_client_code.webViewActivity
import calvano.tradingo.view.fund_transfer.fund_transfer
import calvano.tradingo.view.holdinglist.holdinglistactivity
import calvano.tradingo.view.login.LoginActivityNew
import calvano.tradingo.view.market.HomeActivity
import calvano.tradingo.view.market.limitsDetails
import calvano.tradingo.view.market_status.market_status
import calvano.tradingo.view.orderbook.orderbook
import calvano.tradingo.view.recommendation.recmmendatin_activity
import calvano.tradingo.view.search_for_sidebar.SearchActivityForSidebar
import calvano.tradingo.view.setting.settingActivityNew
import calvano.tradingo.view.swastikaupdate.swastikaupdate

/**
 * Extends LiveFeedHost, overriding its item list and two close-value members, and registers as a
 * ConnectivityReceiver listener; subclasses provide the layout id, the selected position and the
 * class name handed to the settings screen.
 */
abstract class BaseActivity2 : LiveFeedHost(), ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * Starts empty, and nothing in this class adds to it.
     */
    override val itemlist = arrayListOf<String>()
    /**
     * A single receiver instance is created per activity with this activity as its argument;
     * onResume registers this exact instance and onStop unregisters it, so both calls must keep
     * using this field.
     */
    private val getLiveFeedService = LiveFeedReceiver(this)
    /**
     * Holds the prvClose string from the latest quote response for the first header slot
     * (indexType INDEX1) and stays "0" until such a response arrives.
     */
    override var firstItemCloseValue = "0"
    /**
     * Holds the prvClose string for every quote response whose indexType is not INDEX1, and stays
     * "0" until one arrives.
     */
    override var secondItemCloseValue = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set here before setUpMenu or onResume run, because both of them look
        // up drawer, header and tab views by id.
        setContentView(getLayoutResourceId())

    }


    /**
     * The layout inflated in onCreate. The drawer views used by setUpMenu and menuSetting are
     * looked up without null checks, so this layout must contain them, while the header and tab
     * views are checked before use.
     */
    protected abstract fun getLayoutResourceId(): Int

    /**
     * Builds one quote request per header slot from the saved instrument keys and sends each
     * unless its TK value names one of the listed indices. It then sets the profile image and
     * theme switch, fills the client details, wires the drawer through menuSetting and sets up the
     * bottom tabs if present. It is not called from onCreate, so a subclass has to call it once
     * the layout exists.
     */
    fun setUpMenu() {
        MyPref.getValueFromSharedPrefrence(this, "userid")

        // Request body for the first slot: Exchange and Symbol come from FirstIndexExchange and
        // FirstIndexTK, Token and tradSymbol both come from FirstIndex, and ExchangeSeg is derived
        // from the exchange name by AppUtils.
        val rootObject = JSONObject()
        rootObject.put("Exchange", MyPref.getValueFromSharedPrefrence(this, "FirstIndexExchange"))
        rootObject.put("Symbol", MyPref.getValueFromSharedPrefrence(this, "FirstIndexTK"))
        rootObject.put(
            "ExchangeSeg",
            AppUtils.getExchangeSegmenteByExchangeName(
                MyPref.getValueFromSharedPrefrence(
                    this,
                    "FirstIndexExchange"
                )
            )
        )
        // Token and tradSymbol carry the same FirstIndex value; only Symbol uses the TK key.
        rootObject.put("Token", MyPref.getValueFromSharedPrefrence(this, "FirstIndex"))
        rootObject.put("tradSymbol", MyPref.getValueFromSharedPrefrence(this, "FirstIndex"))
        rootObject.put("uid", MyPref.getValueFromSharedPrefrence(this, "userid"))

        // A REST quote is requested only when FirstIndexTK matches none of these names exactly and
        // case-sensitively. For example, a stored SENSEX skips the call and the header keeps its
        // existing text, while any other value, an empty one included, sends the request.
        if (!(MyPref.getValueFromSharedPrefrence(this, "FirstIndexTK").equals("Nifty 50")
                    || MyPref.getValueFromSharedPrefrence(this, "FirstIndexTK")
                .equals("Nifty Bank")
                    || MyPref.getValueFromSharedPrefrence(this, "FirstIndexTK")
                .equals("Nifty IT")
                    || MyPref.getValueFromSharedPrefrence(this, "FirstIndexTK")
                .equals("Nifty Auto")
                    || MyPref.getValueFromSharedPrefrence(this, "FirstIndexTK")
                .equals("Nifty Pharma")
                    || MyPref.getValueFromSharedPrefrence(this, "FirstIndexTK")
                .equals("Nifty CPSE")
                    || MyPref.getValueFromSharedPrefrence(this, "FirstIndexTK")
                .equals("Nifty FMCG")
                    || MyPref.getValueFromSharedPrefrence(this, "FirstIndexTK")
                .equals("India VIX")
                    || MyPref.getValueFromSharedPrefrence(this, "FirstIndexTK")
                .equals("Nifty 100")
                    || MyPref.getValueFromSharedPrefrence(this, "FirstIndexTK")
                .equals("Nifty 200")
                    || MyPref.getValueFromSharedPrefrence(this, "FirstIndexTK")
                .equals("Nifty 500")
                    || MyPref.getValueFromSharedPrefrence(this, "FirstIndexTK")
                .equals("Nifty Next 50")
                    || MyPref.getValueFromSharedPrefrence(this, "FirstIndexTK")
                .equals("SENSEX")
                    || MyPref.getValueFromSharedPrefrence(this, "FirstIndexTK")
                .equals("BSE-100") || MyPref.getValueFromSharedPrefrence(this, "FirstIndexTK")
                .equals("BSE-200") || MyPref.getValueFromSharedPrefrence(this, "FirstIndexTK")
                .equals("BSE-500") || MyPref.getValueFromSharedPrefrence(this, "FirstIndexTK")
                .equals("BSEMIDCAP") || MyPref.getValueFromSharedPrefrence(this, "FirstIndexTK")
                .equals("BSESMLCAP"))
        ) {

            // The found view receives the last price. "NOT" is the only orderType for which the
            // callback updates views, and INDEX1 sends the rest of the result to the first slot's
            // change views and firstItemCloseValue.
            val headerNiftyValueTV =
                findViewById<FiraSans_TextView>(R.id.headerNiftyValueTV)
            getQuotesDetailFromWatchList(
                this,
                rootObject,
                "NOT",
                headerNiftyValueTV,
                "INDEX1"
            )
        }
        // Same request shape as the first slot, built from the SecondIndex, SecondIndexTK and
        // SecondIndexExchange keys.
        val rootObject2 = JSONObject()
        rootObject2.put("Exchange", MyPref.getValueFromSharedPrefrence(this, "SecondIndexExchange"))
        rootObject2.put("Symbol", MyPref.getValueFromSharedPrefrence(this, "SecondIndexTK"))
        rootObject2.put(
            "ExchangeSeg",
            AppUtils.getExchangeSegmenteByExchangeName(
                MyPref.getValueFromSharedPrefrence(
                    this,
                    "SecondIndexExchange"
                )
            )
        )
        // As in the first slot, Token and tradSymbol share the SecondIndex value.
        rootObject2.put("Token", MyPref.getValueFromSharedPrefrence(this, "SecondIndex"))
        rootObject2.put("tradSymbol", MyPref.getValueFromSharedPrefrence(this, "SecondIndex"))
        rootObject2.put("uid", MyPref.getValueFromSharedPrefrence(this, "userid"))

        // Same exact-match exclusion list as the first slot, applied to SecondIndexTK.
        if (!(MyPref.getValueFromSharedPrefrence(this, "SecondIndexTK").equals("Nifty 50")
                    || MyPref.getValueFromSharedPrefrence(this, "SecondIndexTK")
                .equals("Nifty Bank")
                    || MyPref.getValueFromSharedPrefrence(this, "SecondIndexTK")
                .equals("Nifty IT")
                    || MyPref.getValueFromSharedPrefrence(this, "SecondIndexTK")
                .equals("Nifty Auto")
                    || MyPref.getValueFromSharedPrefrence(this, "SecondIndexTK")
                .equals("Nifty Pharma")
                    || MyPref.getValueFromSharedPrefrence(this, "SecondIndexTK")
                .equals("Nifty CPSE")
                    || MyPref.getValueFromSharedPrefrence(this, "SecondIndexTK")
                .equals("Nifty FMCG")
                    || MyPref.getValueFromSharedPrefrence(this, "SecondIndexTK")
                .equals("India VIX")
                    || MyPref.getValueFromSharedPrefrence(this, "SecondIndexTK")
                .equals("Nifty 100")
                    || MyPref.getValueFromSharedPrefrence(this, "SecondIndexTK")
                .equals("Nifty 200")
                    || MyPref.getValueFromSharedPrefrence(this, "SecondIndexTK")
                .equals("Nifty 500")
                    || MyPref.getValueFromSharedPrefrence(this, "SecondIndexTK")
                .equals("Nifty Next 50")
                    || MyPref.getValueFromSharedPrefrence(this, "SecondIndexTK")
                .equals("SENSEX")
                    || MyPref.getValueFromSharedPrefrence(this, "SecondIndexTK")
                .equals("BSE-100") || MyPref.getValueFromSharedPrefrence(this, "SecondIndexTK")
                .equals("BSE-200") || MyPref.getValueFromSharedPrefrence(this, "SecondIndexTK")
                .equals("BSE-500") || MyPref.getValueFromSharedPrefrence(this, "SecondIndexTK")
                .equals("BSEMIDCAP") || MyPref.getValueFromSharedPrefrence(this, "SecondIndexTK")
                .equals("BSESMLCAP"))
        ) {

            val headerSensexValueTV =
                findViewById<FiraSans_TextView>(R.id.headerSensexValueTV)
            // INDEX2 matters here only because it is not INDEX1: the callback sends every
            // non-INDEX1 result to the second slot's views and to secondItemCloseValue.
            getQuotesDetailFromWatchList(
                this,
                rootObject2,
                "NOT",
                headerSensexValueTV,
                "INDEX2"
            )
        }
        // Only an exact M selects the male image; any other stored value, an empty one included,
        // shows the female image.
        if (MyPref.getValueFromSharedPrefrence(this, "CLIENT_SEX").equals("M")) {
            findViewById<ImageView>(R.id.clientImage).setImageResource(R.drawable.male_profile)
        } else {
            findViewById<ImageView>(R.id.clientImage).setImageResource(R.drawable.female_profile)
        }

        // Only an exact NO shows the day state; any other value, an unset one included, checks the
        // switch. The change listener that calls recreate is attached later in menuSetting, so
        // setting the initial state here happens before that listener is in place.
        if (MyPref.getValueFromSharedPrefrence(this, "NIGHT-MODE").equals("NO")) {
            findViewById<SwitchButton>(R.id.left_theme_toggle).isChecked = false
            findViewById<Montserrat_TextView>(R.id.left_theme_text).setText("Day Theme \nSelected")
        } else {
            findViewById<SwitchButton>(R.id.left_theme_toggle).isChecked = true
            findViewById<Montserrat_TextView>(R.id.left_theme_text).setText("Night Theme \nSelected")
        }
        // GetAccountInfo must hold JSON object text. The JSONObject constructor throws
        // JSONException if it does not, and getString below throws if accountName or accountId is
        // missing.
        val jsonObjectClientInfo = JSONObject(
            MyPref.getValueFromSharedPrefrence(
                this,
                "GetAccountInfo"
            )
        )
        // Client details and the two index-edit buttons are handled only when the layout has
        // leftClientName; the other ids used in this block are then expected to exist too.
        if (findViewById<Montserrat_TextView>(R.id.leftClientName) != null) {

            findViewById<Montserrat_TextView>(R.id.leftClientName).setText(
                jsonObjectClientInfo.getString(
                    "accountName"
                )
            )
            // The account id is shown after a fixed CLIENT ID label.
            findViewById<Montserrat_TextView>(R.id.leftClientCode).setText(
                "CLIENT ID :  " + jsonObjectClientInfo.getString(
                    "accountId"
                )
            )
            // Both edit buttons open the sidebar search screen with an empty WatchList and a null
            // item list. They differ only by replaceIndexPosition: 1 here and 0 for editIndexTop1.
            findViewById<LinearLayout>(R.id.editIndexTop2).setOnClickListener {

                val intent = Intent(this, SearchActivityForSidebar::class.java)
                intent.putExtra("WatchList", "")
                intent.putStringArrayListExtra("item", null)
                intent.putExtra("replaceIndexPosition", "1")
                startActivity(intent)
            }

            findViewById<LinearLayout>(R.id.editIndexTop1).setOnClickListener {

                val intent = Intent(this, SearchActivityForSidebar::class.java)
                intent.putExtra("WatchList", "")
                intent.putStringArrayListExtra("item", null)
                intent.putExtra("replaceIndexPosition", "0")
                startActivity(intent)
            }
        }

        // Every lookup in menuSetting is unchecked, so the drawer entries it wires must exist in
        // the layout by this point.
        menuSetting()


        // The bottom tab bar is set up only when homeMenu exists. All five tabs get their icon and
        // the same bottomMenuTextColor here. Each tab reopens HomeActivity with its index as the
        // string extra pos, from 0 for home to 4 for reports, and then finishes this activity so
        // it is removed from the back stack.
        if (findViewById<ImageView>(R.id.homeMenu) != null) {
            findViewById<ImageView>(R.id.homeMenu).setImageResource(R.drawable.bottom_home)
            findViewById<FiraSans_TextView>(R.id.homeMenuText).setTextColor(resources.getColor(R.color.bottomMenuTextColor))

            findViewById<ImageView>(R.id.watchListMenu).setImageResource(R.drawable.bottom_watchlist)
            findViewById<FiraSans_TextView>(R.id.watchListMenuText).setTextColor(
                resources.getColor(
                    R.color.bottomMenuTextColor
                )
            )

            findViewById<ImageView>(R.id.askMenu).setImageResource(R.drawable.bottom_ask)
            findViewById<FiraSans_TextView>(R.id.askMenuText).setTextColor(resources.getColor(R.color.bottomMenuTextColor))

            findViewById<ImageView>(R.id.marketMenu).setImageResource(R.drawable.bottom_market)
            findViewById<FiraSans_TextView>(R.id.marketMenuText).setTextColor(resources.getColor(R.color.bottomMenuTextColor))

            findViewById<ImageView>(R.id.reportsMenu).setImageResource(R.drawable.bottom_reports)
            findViewById<FiraSans_TextView>(R.id.reportsMenuText).setTextColor(resources.getColor(R.color.bottomMenuTextColor))

            // Home tab, pos 0; the other four tabs below follow the same pattern with pos 1 to 4.
            findViewById<LinearLayout>(R.id.menuHomeLL).setOnClickListener {
                val intent = Intent(this, HomeActivity::class.java)
                intent.putExtra("pos", "0")
                startActivity(intent)
                finish()
            }

            findViewById<LinearLayout>(R.id.menuWatchlistLL).setOnClickListener {
                val intent = Intent(this, HomeActivity::class.java)
                intent.putExtra("pos", "1")
                startActivity(intent)
                finish()
            }

            findViewById<LinearLayout>(R.id.menuAskLL).setOnClickListener {
                val intent = Intent(this, HomeActivity::class.java)
                intent.putExtra("pos", "2")
                startActivity(intent)
                finish()
            }

            findViewById<LinearLayout>(R.id.menuMarketLL).setOnClickListener {
                val intent = Intent(this, HomeActivity::class.java)
                intent.putExtra("pos", "3")
                startActivity(intent)
                finish()
            }

            findViewById<LinearLayout>(R.id.menuReportsLL).setOnClickListener {
                val intent = Intent(this, HomeActivity::class.java)
                intent.putExtra("pos", "4")
                startActivity(intent)
                finish()
            }
        }
    }

    /**
     * Attaches click listeners to the drawer entries. Most entries close the drawer through
     * toggleNavigation, start their screen and finish this one. Settings and ask-us start their
     * screen without finishing, IPO and how-to-use only show a Coming soon toast, the theme switch
     * recreates this activity, and logout goes straight to logout without closing the drawer.
     */
    fun menuSetting() {
        // Fund transfer and passbook open the same screen, with pos 0 and 2 respectively, and both
        // reset the Add and Get preferences to 0 before starting it.
        findViewById<LinearLayout>(R.id.left_fundtransfer).setOnClickListener {
            toggleNavigation()
            val intent = Intent(this, fund_transfer::class.java)
            intent.putExtra("pos", "0")
            MyPref.setValueToSharedPrefrence(this, "Add", "0")
            MyPref.setValueToSharedPrefrence(this, "Get", "0")
            startActivity(intent)
            finish()
        }
        findViewById<LinearLayout>(R.id.left_todaysorder).setOnClickListener {
            toggleNavigation()
            val intent = Intent(this, orderbook::class.java)
            startActivity(intent)
            finish()
        }
        // Holdings and positions share holdinglistactivity and differ only by menuPos, 1 and 2;
        // positionPos is 1 for both.
        findViewById<LinearLayout>(R.id.left_holdings).setOnClickListener {
            toggleNavigation()
            val intent = Intent(this, holdinglistactivity::class.java)
            intent.putExtra("menuPos", "1")
            intent.putExtra("positionPos", "1")
            startActivity(intent)
            finish()
        }
        findViewById<LinearLayout>(R.id.left_positons).setOnClickListener {
            toggleNavigation()
            val intent = Intent(this, holdinglistactivity::class.java)
            intent.putExtra("menuPos", "2")
            intent.putExtra("positionPos", "1")
            startActivity(intent)
            finish()
        }
        findViewById<LinearLayout>(R.id.left_passbook).setOnClickListener {
            toggleNavigation()
            val intent = Intent(this, fund_transfer::class.java)
            intent.putExtra("pos", "2")
            MyPref.setValueToSharedPrefrence(this, "Add", "0")
            MyPref.setValueToSharedPrefrence(this, "Get", "0")
            startActivity(intent)
            finish()
        }
        // Settings is the only entry looked up as a Montserrat_TextView. It clears
        // AppUtils.themeChanged and passes the subclass's class name and selected position as
        // CLASSNAME and POS. It does not finish this activity, so back returns here.
        findViewById<Montserrat_TextView>(R.id.left_settings).setOnClickListener {
            toggleNavigation()
            val intent = Intent(this, settingActivityNew::class.java)
            AppUtils.themeChanged = false
            intent.putExtra("CLASSNAME", getExtendedClassName())
            intent.putExtra("POS", getSelectedFragmentPosition())
            startActivity(intent)
        }

        // Offers, the update screen, limits and market status each close the drawer, start their
        // screen and finish this one, passing no extras apart from the empty defaultPosition for
        // limits.
        findViewById<LinearLayout>(R.id.left_offers).setOnClickListener {
            toggleNavigation()
            val intent = Intent(this, offerActivity::class.java)
            startActivity(intent)
            finish()
        }

        findViewById<LinearLayout>(R.id.left_swastikaupdate).setOnClickListener {
            toggleNavigation()
            val intent = Intent(this, swastikaupdate::class.java)
            startActivity(intent)
            finish()
        }

        findViewById<LinearLayout>(R.id.left_limit).setOnClickListener {
            toggleNavigation()
            val intent = Intent(this, limitsDetails::class.java)
            intent.putExtra("defaultPosition", "")
            startActivity(intent)
            finish()
        }
        findViewById<LinearLayout>(R.id.left_market).setOnClickListener {
            toggleNavigation()
            val intent = Intent(this, market_status::class.java)
            startActivity(intent)
            finish()
        }
        // IPO only closes the drawer and shows a toast; no screen is opened.
        findViewById<LinearLayout>(R.id.left_ipo).setOnClickListener {
            toggleNavigation()
            Toast.makeText(this, "Coming soon", Toast.LENGTH_LONG).show()
        }
        // Ask-us leaves this activity on the back stack, like settings.
        findViewById<LinearLayout>(R.id.left_askus).setOnClickListener {
            toggleNavigation()
            val intent = Intent(this, chat_list::class.java)
            startActivity(intent)
        }
        // How-to-use behaves like IPO: it closes the drawer and shows a toast.
        findViewById<LinearLayout>(R.id.left_howtouse).setOnClickListener {
            toggleNavigation()
            Toast.makeText(this, "Coming soon", Toast.LENGTH_LONG).show()
        }

        val themeToggle =
            findViewById<SwitchButton>(R.id.left_theme_toggle)
        // On every change the switch sets the system night mode through UiModeManager and stores
        // YES or NO under NIGHT-MODE, which setUpMenu reads to restore the switch. It then
        // recreates this activity. The drawer is not closed on this path.
        themeToggle.setOnCheckedChangeListener { view, isChecked ->
            if (isChecked) {
                // The label reads Updating until the recreated activity sets it again from
                // NIGHT-MODE in setUpMenu.
                findViewById<Montserrat_TextView>(R.id.left_theme_text).setText("Updating")
                val uiManager = getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
                uiManager.setNightMode(UiModeManager.MODE_NIGHT_YES)
                MyPref.setValueToSharedPrefrence(this, "NIGHT-MODE", "YES")
            } else {
                findViewById<Montserrat_TextView>(R.id.left_theme_text).setText("Updating")
                val uiManager = getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
                uiManager.setNightMode(UiModeManager.MODE_NIGHT_NO)
                MyPref.setValueToSharedPrefrence(this, "NIGHT-MODE", "NO")
            }
            // Runs for both branches, after the preference is saved, so the rebuilt activity reads
            // the new value.
            recreate()
        }

        // Opens the web view screen with a heading and a fixed page address passed as extras, then
        // finishes this activity.
        findViewById<LinearLayout>(R.id.left_aboutus).setOnClickListener {
            toggleNavigation()
            val intent = Intent(this, webViewActivity::class.java)
            intent.putExtra("heading", "About us")
            intent.putExtra("url", "https://broker.example/app/about")
            startActivity(intent)
            finish()
        }
        // The recommendations screen gets an integer position extra, unlike the string extras the
        // other entries pass.
        findViewById<LinearLayout>(R.id.left_recommendations).setOnClickListener {
            toggleNavigation()
            val intent = Intent(this, recmmendatin_activity::class.java)
            intent.putExtra("position", 999)
            startActivity(intent)
            finish()
        }
        // logout itself decides whether to call the server before clearing the session.
        findViewById<LinearLayout>(R.id.left_logout).setOnClickListener {
            logout()
        }
    }

    /**
     * Closes the start-side drawer only if it is open. It never opens the drawer, so calling it
     * while the drawer is closed does nothing.
     */
    fun toggleNavigation() {
        if (findViewById<DrawerLayout>(R.id.drawer_layout)
                .isDrawerOpen(Gravity.START)
        ) {
            findViewById<DrawerLayout>(R.id.drawer_layout)
                .closeDrawer(Gravity.START)
        }

    }


    /**
     * Supplied by the subclass and passed as the POS extra to the settings screen.
     */
    protected abstract fun getSelectedFragmentPosition(): String
    /**
     * Supplied by the subclass and passed as the CLASSNAME extra to the settings screen.
     */
    protected abstract fun getExtendedClassName(): String

    /**
     * Returns true only when there is an active network that is connected or connecting; with no
     * active network the result is false.
     */
    private fun isConnectedOrConnecting(context: Context): Boolean {
        val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo = connMgr.activeNetworkInfo
        return netInfo != null && netInfo.isConnectedOrConnecting
    }

    /**
     * Registers the live-feed receiver and resets the four header value and change views to N/A.
     * It dismisses the no-internet dialog when a network is present, then after 500 ms fills the
     * header labels and subscribes the websocket to both saved instruments.
     */
    override fun onResume() {
        super.onResume()

        // The receiver gets only broadcasts whose action is return.liveFeed, and it stays
        // registered until onStop.
        val intentFilter = IntentFilter()
        intentFilter.addAction("return.liveFeed")
        registerReceiver(getLiveFeedService, intentFilter)
        Log.e("OnResume", "BaseActivity2")
        // Each header view is checked on its own, so a layout may include any subset of these
        // four.
        if (findViewById<FiraSans_TextView>(R.id.headerNiftyValueTV) != null)
            findViewById<FiraSans_TextView>(R.id.headerNiftyValueTV).setText("N/A")
        if (findViewById<FiraSans_TextView>(R.id.headerSensexValueTV) != null)
            findViewById<FiraSans_TextView>(R.id.headerSensexValueTV).setText("N/A")

        if (findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange) != null)
            findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setText("N/A")
        if (findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange) != null)
            findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setText("N/A")

        // This only dismisses the dialog; nothing here shows it when there is no network.
        if (isConnectedOrConnecting(this)) {
            AppUtilsJava.dismissDialogInternetNotAvailable()

        }

        Log.e(
            "FirstIndexBaseActivity2", MyPref.getValueFromSharedPrefrence(
                this,
                "FirstIndex"
            )
        )
        Log.e(
            "SecondIndexBaseActivity2", MyPref.getValueFromSharedPrefrence(
                this,
                "SecondIndex"
            )
        )
        // Handler() binds to the looper of the calling thread, here the main thread from onResume,
        // so the block runs on the UI thread about 500 ms later.
        Handler().postDelayed({

            // Everything in the block depends on titleIndex1. If it exists, titleIndex2, both
            // exchange views and both company views are assumed to exist as well.
            if (findViewById<FiraSans_TextView>(R.id.titleIndex1) != null) {
                findViewById<FiraSans_TextView>(R.id.titleIndex1).setText(
                    MyPref.getValueFromSharedPrefrence(this, "FirstIndex")
                )
                findViewById<FiraSans_TextView>(R.id.titleIndex2).setText(
                    MyPref.getValueFromSharedPrefrence(this, "SecondIndex")
                )
                findViewById<FiraSans_TextView>(R.id.ExchangeIndex1).setText(
                    MyPref.getValueFromSharedPrefrence(this, "FirstIndexExchange")
                )
                findViewById<FiraSans_TextView>(R.id.ExchangeIndex2).setText(
                    MyPref.getValueFromSharedPrefrence(this, "SecondIndexExchange")
                )

                // Exactly INDEX shows the word Index; any other type shows the stored company name
                // for that slot.
                if (MyPref.getValueFromSharedPrefrence(this, "FirstIndexType").equals(
                        "INDEX"
                    )
                ) {
                    findViewById<FiraSans_TextView>(R.id.companyNameNifty).setText("Index")
                } else {
                    findViewById<FiraSans_TextView>(R.id.companyNameNifty).setText(
                        MyPref.getValueFromSharedPrefrence(this, "FirstIndexCompany")
                    )
                }

                if (MyPref.getValueFromSharedPrefrence(this, "SecondIndexType").equals(
                        "INDEX"
                    )
                ) {
                    findViewById<FiraSans_TextView>(R.id.CompanyNameSensex).setText("Index")
                } else {
                    findViewById<FiraSans_TextView>(R.id.CompanyNameSensex).setText(
                        MyPref.getValueFromSharedPrefrence(this, "SecondIndexCompany")
                    )
                }
                // The subscription string has the form segment|TK&segment|TK, with the first slot
                // before the second. For example, segments A and B with TK values X and Y give
                // A|X&B|Y. Segments come from AppUtils by exchange name.
                val subeds = AppUtils.getExchangeSegmenteByExchangeName(
                    MyPref.getValueFromSharedPrefrence(
                        this,
                        "FirstIndexExchange"
                    )
                ) + "|" + MyPref.getValueFromSharedPrefrence(
                    this,
                    "FirstIndexTK"
                ) + "&" + AppUtils.getExchangeSegmenteByExchangeName(
                    MyPref.getValueFromSharedPrefrence(
                        this,
                        "SecondIndexExchange"
                    )
                ) + "|" + MyPref.getValueFromSharedPrefrence(
                    this,
                    "SecondIndexTK"
                )
                Log.e("SubscribeFeed", subeds.toString())

                // Passes the subscription string together with the stored userSessionId and
                // userid. What the connection delivers, and how, is up to WebsocketClient.
                WebsocketClient.connect_to_server(
                    this@BaseActivity2,
                    subeds,
                    MyPref.getValueFromSharedPrefrence(
                        this@BaseActivity2,
                        "userSessionId"
                    ),
                    MyPref.getValueFromSharedPrefrence(
                        this@BaseActivity2,
                        "userid"
                    )
                )
            }
        }, 500)

    }

    /**
     * super.onStop runs first inside the try. If unregistering throws IllegalArgumentException
     * because the receiver was not registered, the error is logged and ignored; any other
     * IllegalArgumentException is thrown again.
     */
    override fun onStop() {

        try {
            super.onStop()
            unregisterReceiver(getLiveFeedService)
        } catch (ex: IllegalArgumentException) {
            val message = ex.message
            if (message!!.contains("Receiver not registered")) {
                Log.i("TAG", "Tried to unregister the receiver when it's not registered")
            } else {
                throw ex
            }
        }
    }

    /**
     * Sends an encrypted quote request for one instrument. When the reply is usable and orderType
     * is NOT, the callback writes the last price into extraTextView and updates the change text
     * and colours of the slot named by indexType. con supplies the access token and the Retrofit
     * context. The call is asynchronous, so the method returns before any view changes, and a
     * failure is only logged.
     */
    @Throws(Exception::class)
    fun getQuotesDetailFromWatchList(
        con: Context,
        rootObject: JSONObject,
        orderType: String,
        extraTextView: TextView,
        indexType: String
    ) {
        Log.e("RootObjec", rootObject.toString())
        val gson = Gson()
        // The client is built with the stored access_token on every call; nothing is cached
        // between calls.
        val retrofitApiClient = RetrofitConfig.getRetrofitWithAccessToken(
            MyPref.getValueFromSharedPrefrence(con, "access_token"),
            con
        )
            .create(ApiInterface::class.java)

        // The JSON body is AES-encrypted with AppConfig.ENCRYPTION_KEY and sent to getQuotesDetail
        // as a single string argument.
        val encrypted = AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY)

        val app1 = encrypted.replace("[\n]", "")

        Log.e("App1>>>>", app1.toString())

        val reArrangedJS = encrypted.replace("[\n]", "")

        // enqueue runs the request in the background and calls back later.
        val call = retrofitApiClient.getQuotesDetail(reArrangedJS.toString())
        call.enqueue(object : Callback<AuthResponse> {
            override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                // Anything other than HTTP 200 with status OK and non-null data is ignored without
                // a log, so the header views keep their current text.
                if (response.code() == 200) {
                    if (response.body()!!.status.equals("OK")) {

                        if (response.body()!!.data != null) {

                            // The data is decrypted here only for logging; the parsed object below
                            // is built separately through AppConfig.getJSON_FromEncryptedString
                            // from the same encrypted data.
                            Log.e(
                                "quotesResBaseAc",
                                AesKotlin.decrypt(response.body()!!.data.toString(), AppConfig.ENCRYPTION_KEY)
                            )

                            // Maps the decrypted JSON onto QuotesResponse; only its ltp and
                            // prvClose fields are used below.
                            val quotesData: QuotesResponse = gson.fromJson(
                                AppConfig.getJSON_FromEncryptedString(
                                    response.body()!!.data.toString()
                                ).toString(), QuotesResponse::class.java
                            )

                            val openValue = findViewById<LoaderTextView>(R.id.openValue)

                            // Any orderType other than NOT ends the callback here with no view
                            // change.
                            if (orderType.equals("NOT")) {

                                // A last price of NA is shown as 00.00; otherwise the raw ltp
                                // string goes into the view as received.
                                if (quotesData?.ltp.equals("NA")) {
                                    extraTextView.setText("00.00")
                                } else {
                                    extraTextView.setText(quotesData?.ltp)
                                }

                                // companyNameX holds the last price and preCloseX the previous
                                // close; every comparison and calculation below uses these two
                                // strings.
                                val companyNameX: String? = quotesData?.ltp
                                val preCloseX: String? = quotesData.prvClose
                                Log.e(
                                    "PreClose",
                                    "CompanyName = $companyNameX C$preCloseX   "
                                )

                                // The previous close is stored before any of the checks below, so
                                // it is recorded as received even when it fails them.
                                if (indexType.equals("INDEX1")) {
                                    firstItemCloseValue = quotesData.prvClose
                                } else {
                                    secondItemCloseValue = quotesData.prvClose
                                }

                                // Change text and colours are updated only when both values are
                                // non-null, are not the text null or NA, and are non-empty;
                                // otherwise the change views keep their N/A or earlier text.
                                if (companyNameX != null && preCloseX != null) {

                                    if (!companyNameX.equals("null") && !preCloseX.equals("null") && !companyNameX.equals(
                                            "NA"
                                        ) && !preCloseX.equals("NA")
                                    ) {

                                        if (companyNameX.length > 0 && preCloseX.length > 0) {

                                            // sign prefix shown before the change values
                                            val priceClose: String
                                            // A rising price sets the + prefix and applies the
                                            // first colour to three views of the slot: the change
                                            // text, its dash copy and the indicator line. Each
                                            // view is null-checked and each colour call has its
                                            // own try, so a failure on one view does not stop the
                                            // others.
                                            if (companyNameX.toFloat() > preCloseX.toFloat()) {
                                                priceClose = "+"
                                                if (indexType.equals("INDEX1")) {
                                                    if (findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange) != null) {
                                                        try {
                                                            findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setTextColor(
                                                                Color.parseColor(
                                                                    "#21CE99"
                                                                )
                                                            )
                                                        } catch (e: Exception) {

                                                        }
                                                    }
                                                    if (findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash) != null) {
                                                        try {
                                                            findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash).setTextColor(
                                                                Color.parseColor(
                                                                    "#21CE99"
                                                                )
                                                            )
                                                        } catch (e: Exception) {

                                                        }
                                                    }
                                                    if (findViewById<View>(R.id.indexLine1) != null) {
                                                        try {
                                                            findViewById<View>(R.id.indexLine1).setBackgroundColor(
                                                                Color.parseColor(
                                                                    "#21CE99"
                                                                )
                                                            )
                                                        } catch (e: Exception) {

                                                        }
                                                    }
                                                } else {
                                                    if (findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange) != null) {
                                                        try {
                                                            findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setTextColor(
                                                                Color.parseColor(
                                                                    "#21CE99"
                                                                )
                                                            )
                                                        } catch (e: Exception) {

                                                        }
                                                    }
                                                    if (findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash) != null) {
                                                        try {

                                                            findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash).setTextColor(
                                                                Color.parseColor(
                                                                    "#21CE99"
                                                                )
                                                            )
                                                        } catch (e: Exception) {

                                                        }
                                                    }
                                                    if (findViewById<View>(R.id.indexLine2) != null) {
                                                        try {

                                                            findViewById<View>(R.id.indexLine2).setBackgroundColor(
                                                                Color.parseColor(
                                                                    "#21CE99"
                                                                )
                                                            )
                                                        } catch (e: Exception) {

                                                        }
                                                    }
                                                }

                                            } else {
                                                // No prefix is used when the price is not rising,
                                                // because a negative difference already formats with
                                                // its own minus sign. An unchanged price gets the
                                                // same colour as a rise; only a fall takes the
                                                // second colour.
                                                priceClose = ""
                                                if (companyNameX.toFloat() == preCloseX.toFloat()) {
                                                    if (indexType.equals("INDEX1")) {
                                                        if (findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange) != null) {
                                                            try {
                                                                findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setTextColor(
                                                                    Color.parseColor(
                                                                        "#21CE99"
                                                                    )
                                                                )
                                                            } catch (e: Exception) {

                                                            }
                                                        }
                                                        if (findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash) != null) {
                                                            try {
                                                                findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash).setTextColor(
                                                                    Color.parseColor(
                                                                        "#21CE99"
                                                                    )
                                                                )
                                                            } catch (e: Exception) {

                                                            }
                                                        }
                                                        if (findViewById<View>(R.id.indexLine1) != null) {
                                                            try {
                                                                findViewById<View>(R.id.indexLine1).setBackgroundColor(
                                                                    Color.parseColor(
                                                                        "#21CE99"
                                                                    )
                                                                )
                                                            } catch (e: Exception) {

                                                            }
                                                        }
                                                    } else {
                                                        if (findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange) != null) {
                                                            try {
                                                                findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setTextColor(
                                                                    Color.parseColor(
                                                                        "#21CE99"
                                                                    )
                                                                )
                                                            } catch (e: Exception) {

                                                            }
                                                        }
                                                        if (findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash) != null) {
                                                            try {

                                                                findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash).setTextColor(
                                                                    Color.parseColor(
                                                                        "#21CE99"
                                                                    )
                                                                )
                                                            } catch (e: Exception) {

                                                            }
                                                        }
                                                        if (findViewById<View>(R.id.indexLine2) != null) {
                                                            try {

                                                                findViewById<View>(R.id.indexLine2).setBackgroundColor(
                                                                    Color.parseColor(
                                                                        "#21CE99"
                                                                    )
                                                                )
                                                            } catch (e: Exception) {

                                                            }
                                                        }
                                                    }
                                                } else {
                                                    // Falling price: the second colour goes to the same
                                                    // three views of the slot.
                                                    if (indexType.equals("INDEX1")) {
                                                        if (findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange) != null) {
                                                            try {
                                                                findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setTextColor(
                                                                    Color.parseColor(
                                                                        "#EF534E"
                                                                    )
                                                                )
                                                            } catch (e: Exception) {

                                                            }
                                                        }
                                                        if (findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash) != null) {
                                                            try {
                                                                findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash).setTextColor(
                                                                    Color.parseColor(
                                                                        "#EF534E"
                                                                    )
                                                                )
                                                            } catch (e: Exception) {

                                                            }
                                                        }
                                                        if (findViewById<View>(R.id.indexLine1) != null) {
                                                            try {
                                                                findViewById<View>(R.id.indexLine1).setBackgroundColor(
                                                                    Color.parseColor(
                                                                        "#EF534E"
                                                                    )
                                                                )
                                                            } catch (e: Exception) {

                                                            }
                                                        }
                                                    } else {
                                                        if (findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange) != null) {
                                                            try {
                                                                findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setTextColor(
                                                                    Color.parseColor(
                                                                        "#EF534E"
                                                                    )
                                                                )
                                                            } catch (e: Exception) {

                                                            }
                                                        }
                                                        if (findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash) != null) {
                                                            try {
                                                                findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash).setTextColor(
                                                                    Color.parseColor(
                                                                        "#EF534E"
                                                                    )
                                                                )
                                                            } catch (e: Exception) {

                                                            }
                                                        }
                                                        if (findViewById<View>(R.id.indexLine2) != null) {
                                                            try {
                                                                findViewById<View>(R.id.indexLine2).setBackgroundColor(
                                                                    Color.parseColor(
                                                                        "#EF534E"
                                                                    )
                                                                )
                                                            } catch (e: Exception) {

                                                            }
                                                        }
                                                    }

                                                }

                                            }
                                            // The change text is written in a separate pass after
                                            // the colours. An unchanged price gets fixed zero text
                                            // instead of computed values.
                                            if (companyNameX.toFloat() == preCloseX.toFloat()) {
                                                if (indexType.equals("INDEX1")) {
                                                    if (findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange) != null) {
                                                        try {
                                                            findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setText(
                                                                "0.0" + " ( " + "0.0" + "% )"
                                                            )
                                                        } catch (e: Exception) {

                                                        }
                                                    }
                                                    if (findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash) != null) {
                                                        try {
                                                            findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash).setText(
                                                                "0.0" + " ( " + "0.0" + "% )"
                                                            )
                                                        } catch (e: Exception) {

                                                        }
                                                    }
                                                } else {
                                                    if (findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange) != null) {
                                                        try {
                                                            findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setText(
                                                                "0.0" + " ( " + "0.0" + "% )"
                                                            )
                                                        } catch (e: Exception) {

                                                        }
                                                    }
                                                    if (findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash) != null) {
                                                        try {
                                                            findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash).setText(
                                                                "0.0" + " ( " + "0.0" + "% )"
                                                            )
                                                        } catch (e: Exception) {

                                                        }
                                                    }
                                                }
                                            } else {

                                                // Change as a percentage of the previous close,
                                                // computed in Double. For example, a last price of
                                                // 105 against 100 gives 5.0, shown with the
                                                // difference as +5.00 ( +5.00% ), and 98 against 100
                                                // gives -2.00 ( -2.00% ). A previous close of 0 with
                                                // a different price divides by zero and yields an
                                                // infinite value.
                                                val change =
                                                    (((companyNameX.toDouble() - preCloseX.toDouble()) / preCloseX.toDouble()) * 100)
                                                Log.e("changeReciever>>", change.toString())
                                                // Both numbers are rounded to two decimals by
                                                // String.format before display.
                                                val changePercent: String =
                                                    String.format("%.2f", change)
                                                val changePrice: String = String.format(
                                                    "%.2f",
                                                    companyNameX.toDouble() - preCloseX.toDouble()
                                                )
                                                // The main change view and its dash copy in the
                                                // chosen slot receive the same text.
                                                if (indexType.equals("INDEX1")) {
                                                    if (findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange) != null) {
                                                        try {
                                                            findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setText(
                                                                priceClose + changePrice + " ( " + priceClose + changePercent + "% )"
                                                            )
                                                        } catch (e: Exception) {

                                                        }
                                                    }
                                                    if (findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash) != null) {
                                                        try {
                                                            findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash).setText(
                                                                priceClose + changePrice + " ( " + priceClose + changePercent + "% )"
                                                            )
                                                        } catch (e: Exception) {

                                                        }
                                                    }
                                                } else {
                                                    if (findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange) != null) {
                                                        try {
                                                            findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setText(
                                                                priceClose + changePrice + " ( " + priceClose + changePercent + "% )"
                                                            )
                                                        } catch (e: Exception) {

                                                        }
                                                    }
                                                    if (findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash) != null) {
                                                        try {
                                                            findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash).setText(
                                                                priceClose + changePrice + " ( " + priceClose + changePercent + "% )"
                                                            )
                                                        } catch (e: Exception) {

                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // Reached when either value is the text null or NA.
                                        Log.e("highNotGreter>>", ">>>>")
                                    }
                                }
                            }
                        }
                    }
                }

            }

            // Network or conversion failures are only logged; the header keeps its N/A or earlier
            // values.
            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                Log.e("quotesDetail", "Error")
            }
        })


    }

    /**
     * Signs the user out. If both userid and UUID are stored, it reports the logout to the server
     * first and clears the session only after a 200 OK reply; if either is empty, it clears the
     * session at once. Both paths call HomeActivity.signOut(true), blank the same four preferences
     * and open the login screen.
     */
    fun logout() {

        val userid = MyPref.getValueFromSharedPrefrence(
            this,
            "userid"
        )
        val uuid = MyPref.getValueFromSharedPrefrence(
            this,
            "UUID"
        )
        // If either value is empty, the server call is skipped and the local sign-out below runs.
        if (!uuid.equals("") && !userid.equals("")) {
            // Logout body: the stored UUID is sent as SourceId, together with the fixed source
            // type mobile and request type logout.
            val rootObject = JSONObject()
            rootObject.put("UserId", userid)
            rootObject.put("SourceId", uuid)
            rootObject.put("SourceType", "mobile")
            rootObject.put("ReqType", "logout")

            val gson = Gson()
            val retrofitApiClient = RetrofitConfig.getRetrofitWithAccessToken(
                MyPref.getValueFromSharedPrefrence(
                    this,
                    "access_token"
                ), this
            )
                .create(ApiInterface::class.java)
            // Encrypted and passed as a single string, the same way as the quote request.
            val encrypted = AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY)
            Log.e("RequestedData", rootObject.toString())
            val app1 = encrypted.replace("[\n]", "")
            Log.e("App1>>>>", app1.toString())
            val reArrangedJS = encrypted.replace("[\n]", "")

            // The logout request goes through the UpdateDeviceID endpoint.
            val call = retrofitApiClient.UpdateDeviceID(reArrangedJS.toString())
            call.enqueue(object : Callback<AuthResponse> {
                override fun onResponse(
                    call: Call<AuthResponse>,
                    response: Response<AuthResponse>
                ) {
                    // Only HTTP 200 with status OK clears the session. Any other reply is only
                    // logged, and the user stays on this screen still signed in.
                    if (response.code() == 200 && response.body()!!.status.equals("OK")) {
                        val validateUserDetailsResponse = response.body()!!
                        // On this path and in the local branch below, the preferences blanked here
                        // are expires, userid, password and CLIENT_NAME, in that order, before the
                        // login screen opens.
                        HomeActivity.signOut(true)
                        MyPref.setValueToSharedPrefrence(
                            this@BaseActivity2,
                            "expires",
                            ""
                        )
                        MyPref.setValueToSharedPrefrence(
                            this@BaseActivity2,
                            "userid",
                            ""
                        )
                        MyPref.setValueToSharedPrefrence(
                            this@BaseActivity2,
                            "password",
                            ""
                        )
                        MyPref.setValueToSharedPrefrence(
                            this@BaseActivity2,
                            "CLIENT_NAME",
                            ""
                        )
                        val intent =
                            Intent(this@BaseActivity2, LoginActivityNew::class.java)
                        // CLEAR_TASK with NEW_TASK starts the login screen in a fresh task
                        // after sign-out.
                        intent.flags =
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                        overridePendingTransition(
                            R.anim.slide_from_right,
                            R.anim.slide_to_left
                        )
                    } else {
                        // The logged text is a fixed string, not the server's reply.
                        Log.e(
                            "LogoutAPI",
                            "{\"Status\": \"NOT OK\", \"ErrorMessage\": \" \" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"
                        )

                    }

                }

                // A failed logout request leaves every stored value unchanged; only the message is
                // logged.
                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                    Log.e("validateUser", "Error")
                    Log.e("LogoutAPI", t.message.toString())
                }
            })
        } else {

            // Local sign-out without a server call, used when userid or UUID is empty; it matches
            // the steps of the successful server path.
            HomeActivity.signOut(true)
            MyPref.setValueToSharedPrefrence(
                this@BaseActivity2,
                "expires",
                ""
            )
            MyPref.setValueToSharedPrefrence(
                this@BaseActivity2,
                "userid",
                ""
            )
            MyPref.setValueToSharedPrefrence(
                this@BaseActivity2,
                "password",
                ""
            )
            MyPref.setValueToSharedPrefrence(
                this@BaseActivity2,
                "CLIENT_NAME",
                ""
            )
            val intent =
                Intent(this@BaseActivity2, LoginActivityNew::class.java)
            // Same task flags as the server path, so the login screen starts in a new task and
            // earlier activities are cleared.
            intent.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            // The slide animation applies to this transition into the login screen.
            overridePendingTransition(
                R.anim.slide_from_right,
                R.anim.slide_to_left
            )
        }


    }


}
