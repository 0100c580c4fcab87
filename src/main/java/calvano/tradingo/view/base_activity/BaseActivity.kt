/*
 * Drives the shared chrome of trading screens: a navigation drawer, a five-item bottom menu and a
 * header that shows two user-chosen instruments with their last price and change. Subclasses
 * supply the layout through getLayoutResourceId, and the layout must contain the drawer, menu and
 * header view ids used here. onResume registers a live-feed broadcast receiver and calls
 * updateValues, which reads the two slots from shared preferences and, after a short delay, sends
 * encrypted quote requests through Retrofit. getQuotesDetailFromWatchList handles each response
 * and writes the price, previous close, change text and colours back into whichever header views
 * exist. onStop unregisters the receiver, and logout clears the session keys and returns to the
 * login screen.
 */
package calvano.tradingo.view.base_activity

import android.annotation.SuppressLint
import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.elyeproj.loaderviewlibrary.LoaderTextView
import com.google.gson.Gson
import com.suke.widget.SwitchButton
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref

import org.json.JSONException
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
import calvano.tradingo.utils.SwipeLockableViewPager
import calvano.tradingo.view.AppFront.App_Front
import calvano.tradingo.view.Chat.chat_list
import calvano.tradingo.view.ExchangeMessages.exchangemessages
import calvano.tradingo.view.HomeScreen.Dashboard_Fragment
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
 * Abstract base for screens that share the drawer, the bottom menu and the two-instrument header.
 * It implements the connectivity listener interface and overrides state declared by LiveFeedHost.
 * It keeps the two previous-close values it fetches and the list handed to the search screen.
 * Subclasses must call setUpMenu themselves after onCreate has inflated their layout.
 */
@SuppressLint("Registered")
abstract class BaseActivity : LiveFeedHost(), ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * Previous close of the first header slot, kept as text and starting at "0". Only a quote
     * response whose indexType is "INDEX1" overwrites it. The same value is also copied into
     * Dashboard_Fragment's static field.
     */
    override var firstItemCloseValue: String = "0"
    /**
     * Previous close of the second header slot, starting at "0". Any quote response whose
     * indexType is not "INDEX1" overwrites it, so a caller passing a mistyped tag writes here.
     */
    override var secondItemCloseValue: String = "0"
    /**
     * One receiver instance per activity, built with this activity. The same instance must be
     * registered and unregistered, because unregisterReceiver matches by object identity.
     */
    private val getLiveFeedService = LiveFeedReceiver(this)
    /**
     * True between a registration in onResume and the next onStop. It stops a second
     * registerReceiver call for the same instance when onResume runs again without an intervening
     * onStop.
     */
    private var liveFeedRegistered = false
    /**
     * Strings passed as the "item" extra to the sidebar search screen whenever either header slot
     * is tapped for editing. Nothing in this class adds to the list, so it holds only what
     * subclasses or the LiveFeedHost side put into it.
     */
    val item =ArrayList<String>()
    /**
     * Exposes the same list object as item rather than a copy, so changes through either name are
     * seen by both.
     */
    override val itemlist get() = item
    /**
     * Inflates the subclass layout immediately after super.onCreate. Every findViewById in this
     * class depends on that layout, so setUpMenu, menuSetting and updateValues must not run before
     * this.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResourceId())
    }

    @SuppressLint("CutPasteId")
    fun setUpMenu(pos: String) {

        Log.e("ValueInBase", pos.toString())
        val currentUserId: String = MyPref.getValueFromSharedPrefrence(this, "userid")


        var rootJObject = JSONObject()
        rootJObject.put("Exchange", MyPref.getValueFromSharedPrefrence(this, "FirstIndexExchange"))
        rootJObject.put("Symbol", MyPref.getValueFromSharedPrefrence(this, "FirstIndexTK"))
        rootJObject.put(
            "ExchangeSeg",
            AppUtils.getExchangeSegmenteByExchangeName(
                MyPref.getValueFromSharedPrefrence(
                    this,
                    "FirstIndexExchange"
                )
            )
        )
        rootJObject.put("Token", MyPref.getValueFromSharedPrefrence(this, "FirstIndex"))
        rootJObject.put("tradSymbol", MyPref.getValueFromSharedPrefrence(this, "FirstIndex"))
        rootJObject.put("uid", MyPref.getValueFromSharedPrefrence(this, "userid"))
        val quotesValueType: String = MyPref.getValueFromSharedPrefrence(this, "FirstIndexTK")
        if (!quotesValueType.equals("Nifty 50")) {
            if (!quotesValueType.equals("Nifty Bank")) {
                if (!quotesValueType.equals("Nifty IT")) {
                    if (!quotesValueType.equals("Nifty Auto")) {
                        if (!quotesValueType.equals("Nifty Pharma")) {
                            if (!quotesValueType.equals("Nifty CPSE")) {
                                if (!quotesValueType.equals("Nifty FMCG")) {
                                    if (!quotesValueType.equals("India VIX")) {
                                        if (!quotesValueType.equals("Nifty 100")) {
                                            if (!quotesValueType.equals("Nifty 200")) {
                                                if (!quotesValueType.equals("Nifty 500")) {
                                                    if (!quotesValueType.equals("Nifty Next 50")) {
                                                        if (!quotesValueType.equals("SENSEX")) {
                                                            if (!quotesValueType.equals("BSE-100")) {
                                                                if (!quotesValueType.equals("BSE-200")) {
                                                                    if (!quotesValueType.equals("BSE-500")) {
                                                                        if (!quotesValueType.equals(
                                                                                "BSEMIDCAP"
                                                                            )
                                                                        ) {
                                                                            if (!quotesValueType.equals(
                                                                                    "BSESMLCAP"
                                                                                )
                                                                            ) {

                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }


        var rootJObject7 = JSONObject()
        rootJObject7.put("Exchange", MyPref.getValueFromSharedPrefrence(this, "SecondIndexExchange"))
        rootJObject7.put("Symbol", MyPref.getValueFromSharedPrefrence(this, "SecondIndexTK"))
        rootJObject7.put(
            "ExchangeSeg",
            AppUtils.getExchangeSegmenteByExchangeName(
                MyPref.getValueFromSharedPrefrence(
                    this,
                    "SecondIndexExchange"
                )
            )
        )
        rootJObject7.put("Token", MyPref.getValueFromSharedPrefrence(this, "SecondIndex"))
        rootJObject7.put("tradSymbol", MyPref.getValueFromSharedPrefrence(this, "SecondIndex"))
        rootJObject7.put("uid", MyPref.getValueFromSharedPrefrence(this, "userid"))
        val quotesValueType2: String = MyPref.getValueFromSharedPrefrence(this, "SecondIndexTK")
        if (!quotesValueType2.equals("Nifty 50")) {
            if (!quotesValueType2.equals("Nifty Bank")) {
                if (!quotesValueType2.equals("Nifty IT")) {
                    if (!quotesValueType2.equals("Nifty Auto")) {
                        if (!quotesValueType2.equals("Nifty Pharma")) {
                            if (!quotesValueType2.equals("Nifty CPSE")) {
                                if (!quotesValueType2.equals("Nifty FMCG")) {
                                    if (!quotesValueType2.equals("India VIX")) {
                                        if (!quotesValueType2.equals("Nifty 100")) {
                                            if (!quotesValueType2.equals("Nifty 200")) {
                                                if (!quotesValueType2.equals("Nifty 500")) {
                                                    if (!quotesValueType2.equals("Nifty Next 50")) {
                                                        if (!quotesValueType2.equals("SENSEX")) {
                                                            if (!quotesValueType2.equals("BSE-100")) {
                                                                if (!quotesValueType2.equals("BSE-200")) {
                                                                    if (!quotesValueType2.equals("BSE-500")) {
                                                                        if (!quotesValueType2.equals(
                                                                                "BSEMIDCAP"
                                                                            )
                                                                        ) {
                                                                            if (!quotesValueType2.equals(
                                                                                    "BSESMLCAP"
                                                                                )
                                                                            ) {

                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }


        // The male drawable is chosen only when CLIENT_SEX is exactly "M". Any other stored value,
        // including an empty string or "m", shows the female drawable. clientImage must exist in
        // the layout, or the Kotlin call on the null view throws NullPointerException.
        if (MyPref.getValueFromSharedPrefrence(this, "CLIENT_SEX").equals("M")) {
            findViewById<ImageView>(R.id.clientImage).setImageResource(R.drawable.male_profile)
        } else {
            findViewById<ImageView>(R.id.clientImage).setImageResource(R.drawable.female_profile)
        }


        // GetAccountInfo is parsed as a JSON object that must contain accountName and accountId. A
        // JSONException from malformed text or a missing key is swallowed. In that case the client
        // name, client code and both slot-edit listeners are left unset, while the rest of
        // setUpMenu still runs.
        try {
            val clientData =
                JSONObject(MyPref.getValueFromSharedPrefrence(this, "GetAccountInfo")!!)
            // Layouts without leftClientName skip the header text and the two edit listeners
            // entirely. Layouts that have it must also contain leftClientCode, editIndexTop1 and
            // editIndexTop2.
            if (findViewById<Montserrat_TextView>(R.id.leftClientName) != null) {
                findViewById<Montserrat_TextView>(R.id.leftClientName).text = clientData.getString("accountName")
                findViewById<Montserrat_TextView>(R.id.leftClientCode).text = "CLIENT ID :  " + clientData.getString("accountId")


                // Tapping the second header slot opens the sidebar search with
                // replaceIndexPosition "1" and an empty WatchList extra. The search screen
                // therefore knows to replace the second slot rather than add to a watchlist.
                findViewById<LinearLayout>(R.id.editIndexTop2).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val intent = Intent(this@BaseActivity, SearchActivityForSidebar::class.java)
                        intent.putExtra("WatchList","")
                        intent.putStringArrayListExtra("item",item)
                        intent.putExtra("replaceIndexPosition","1")
                        startActivity(intent)

                    }
                })
                // Same launch as the second slot, but with replaceIndexPosition "0", so the first
                // stored slot is the one replaced.
                findViewById<LinearLayout>(R.id.editIndexTop1).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val intent = Intent(this@BaseActivity, SearchActivityForSidebar::class.java)
                        intent.putExtra("WatchList","")
                        intent.putStringArrayListExtra("item",item)
                        intent.putExtra("replaceIndexPosition","0")
                        startActivity(intent)

                    }
                })
            }
        } catch (e: JSONException) {
        }

        // Drawer listeners are attached before the bottom-menu highlight. A layout missing any
        // drawer row id therefore throws before the highlight is reached.
        menuSetting()
        // Exactly one item gets its selected drawable and the selected text colour, and the other
        // four are reset to normal. For example, pos "2" highlights askMenu and resets the home,
        // watchlist, market and reports items. The comparison is on the string, so an integer-like
        // value such as "02" matches none of the branches.
        if (pos.equals("0")) {
            findViewById<ImageView>(R.id.homeMenu).setImageResource(R.drawable.bottom_home_selected)

            findViewById<FiraSans_TextView>(R.id.homeMenuText).setTextColor(resources.getColor(R.color.bottomMenuSelectedColor))
            findViewById<ImageView>(R.id.watchListMenu).setImageResource(R.drawable.bottom_watchlist)
            findViewById<FiraSans_TextView>(R.id.watchListMenuText).setTextColor(resources.getColor(R.color.bottomMenuTextColor))
            findViewById<ImageView>(R.id.askMenu).setImageResource(R.drawable.bottom_ask)
            findViewById<FiraSans_TextView>(R.id.askMenuText).setTextColor(resources.getColor(R.color.bottomMenuTextColor))
            findViewById<ImageView>(R.id.marketMenu).setImageResource(R.drawable.bottom_market)
            findViewById<FiraSans_TextView>(R.id.marketMenuText).setTextColor(resources.getColor(R.color.bottomMenuTextColor))
            findViewById<ImageView>(R.id.reportsMenu).setImageResource(R.drawable.bottom_reports)
            findViewById<FiraSans_TextView>(R.id.reportsMenuText).setTextColor(resources.getColor(R.color.bottomMenuTextColor))
        } else if (pos.equals("1")) {
            findViewById<ImageView>(R.id.homeMenu).setImageResource(R.drawable.bottom_home)
            findViewById<FiraSans_TextView>(R.id.homeMenuText).setTextColor(resources.getColor(R.color.bottomMenuTextColor))
            findViewById<ImageView>(R.id.watchListMenu).setImageResource(R.drawable.bottom_watchlist_selected)
            findViewById<FiraSans_TextView>(R.id.watchListMenuText).setTextColor(resources.getColor(R.color.bottomMenuSelectedColor))
            findViewById<ImageView>(R.id.askMenu).setImageResource(R.drawable.bottom_ask)
            findViewById<FiraSans_TextView>(R.id.askMenuText).setTextColor(resources.getColor(R.color.bottomMenuTextColor))
            findViewById<ImageView>(R.id.marketMenu).setImageResource(R.drawable.bottom_market)
            findViewById<FiraSans_TextView>(R.id.marketMenuText).setTextColor(resources.getColor(R.color.bottomMenuTextColor))
            findViewById<ImageView>(R.id.reportsMenu).setImageResource(R.drawable.bottom_reports)
            findViewById<FiraSans_TextView>(R.id.reportsMenuText).setTextColor(resources.getColor(R.color.bottomMenuTextColor))
        } else if (pos.equals("2")) {
            findViewById<ImageView>(R.id.homeMenu).setImageResource(R.drawable.bottom_home)
            findViewById<FiraSans_TextView>(R.id.homeMenuText).setTextColor(resources.getColor(R.color.bottomMenuTextColor))
            findViewById<ImageView>(R.id.watchListMenu).setImageResource(R.drawable.bottom_watchlist)
            findViewById<FiraSans_TextView>(R.id.watchListMenuText).setTextColor(resources.getColor(R.color.bottomMenuTextColor))
            findViewById<ImageView>(R.id.askMenu).setImageResource(R.drawable.bottom_ask_selected)
            findViewById<FiraSans_TextView>(R.id.askMenuText).setTextColor(resources.getColor(R.color.bottomMenuSelectedColor))
            findViewById<ImageView>(R.id.marketMenu).setImageResource(R.drawable.bottom_market)
            findViewById<FiraSans_TextView>(R.id.marketMenuText).setTextColor(resources.getColor(R.color.bottomMenuTextColor))
            findViewById<ImageView>(R.id.reportsMenu).setImageResource(R.drawable.bottom_reports)
            findViewById<FiraSans_TextView>(R.id.reportsMenuText).setTextColor(resources.getColor(R.color.bottomMenuTextColor))
        } else if (pos.equals("3")) {
            findViewById<ImageView>(R.id.homeMenu).setImageResource(R.drawable.bottom_home)
            findViewById<FiraSans_TextView>(R.id.homeMenuText).setTextColor(resources.getColor(R.color.bottomMenuTextColor))
            findViewById<ImageView>(R.id.watchListMenu).setImageResource(R.drawable.bottom_watchlist)
            findViewById<FiraSans_TextView>(R.id.watchListMenuText).setTextColor(resources.getColor(R.color.bottomMenuTextColor))
            findViewById<ImageView>(R.id.askMenu).setImageResource(R.drawable.bottom_ask)
            findViewById<FiraSans_TextView>(R.id.askMenuText).setTextColor(resources.getColor(R.color.bottomMenuTextColor))
            findViewById<ImageView>(R.id.marketMenu).setImageResource(R.drawable.bottom_market_selected)
            findViewById<FiraSans_TextView>(R.id.marketMenuText).setTextColor(resources.getColor(R.color.bottomMenuSelectedColor))
            findViewById<ImageView>(R.id.reportsMenu).setImageResource(R.drawable.bottom_reports)
            findViewById<FiraSans_TextView>(R.id.reportsMenuText).setTextColor(resources.getColor(R.color.bottomMenuTextColor))
        } else if (pos.equals("4")) {
            findViewById<ImageView>(R.id.homeMenu).setImageResource(R.drawable.bottom_home)
            findViewById<FiraSans_TextView>(R.id.homeMenuText).setTextColor(resources.getColor(R.color.bottomMenuTextColor))
            findViewById<ImageView>(R.id.watchListMenu).setImageResource(R.drawable.bottom_watchlist)
            findViewById<FiraSans_TextView>(R.id.watchListMenuText).setTextColor(resources.getColor(R.color.bottomMenuTextColor))
            findViewById<ImageView>(R.id.askMenu).setImageResource(R.drawable.bottom_ask)
            findViewById<FiraSans_TextView>(R.id.askMenuText).setTextColor(resources.getColor(R.color.bottomMenuTextColor))
            findViewById<ImageView>(R.id.marketMenu).setImageResource(R.drawable.bottom_market)
            findViewById<FiraSans_TextView>(R.id.marketMenuText).setTextColor(resources.getColor(R.color.bottomMenuTextColor))
            findViewById<ImageView>(R.id.reportsMenu).setImageResource(R.drawable.bottom_report_selected)
            findViewById<FiraSans_TextView>(R.id.reportsMenuText).setTextColor(resources.getColor(R.color.bottomMenuSelectedColor))

        }

        // Bottom-menu taps are delegated to separate listener classes that receive this activity.
        // The askMenu row is handled by a class named PortfolioMenuClickListener, so the row id
        // and the listener name differ.
        findViewById<LinearLayout>(R.id.menuHomeLL).setOnClickListener(HomeMenuClickListener(this))
        findViewById<LinearLayout>(R.id.menuWatchlistLL).setOnClickListener(WatchlistMenuClickListener(this))
        findViewById<LinearLayout>(R.id.menuAskLL).setOnClickListener(PortfolioMenuClickListener(this))
        findViewById<LinearLayout>(R.id.menuMarketLL).setOnClickListener(MarketMenuClickListener(this))
        findViewById<LinearLayout>(R.id.menuReportsLL).setOnClickListener(ReportsMenuClickListener(this))
    }

    /**
     * Attaches a click listener to each drawer row, plus the theme switch. Most row handlers first
     * call toggleNavigation so the drawer is closed before the next screen opens; the theme switch
     * does not close it. Every id looked up here must exist in the layout, or the call on a null
     * view throws NullPointerException.
     */
    fun menuSetting() {
        // Opens fund transfer on tab "0". It also resets the Add and Get preference keys to "0"
        // before starting, so the target screen starts from those reset values. Passbook repeats
        // the same resets.
        findViewById<LinearLayout>(R.id.left_fundtransfer).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                toggleNavigation()
                val intent: Intent = Intent(this@BaseActivity, fund_transfer::class.java)
                intent.putExtra("pos", "0")
                MyPref.setValueToSharedPrefrence(this@BaseActivity, "Add", "0")
                MyPref.setValueToSharedPrefrence(this@BaseActivity, "Get", "0")
                startActivity(intent)
            }
        })
        findViewById<LinearLayout>(R.id.left_todaysorder).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                toggleNavigation()
                val intent: Intent = Intent(this@BaseActivity, orderbook::class.java)

                startActivity(intent)
            }
        })
        // Holdings and positions open the same activity and differ only in menuPos: "1" for
        // holdings and "2" for positions. positionPos is "1" for both.
        findViewById<LinearLayout>(R.id.left_holdings).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                toggleNavigation()
                val intent: Intent = Intent(this@BaseActivity, holdinglistactivity::class.java)
                intent.putExtra("menuPos", "1")
                intent.putExtra("positionPos", "1")
                startActivity(intent)
            }
        })
        findViewById<LinearLayout>(R.id.left_positons).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                toggleNavigation()
                val intent: Intent = Intent(this@BaseActivity, holdinglistactivity::class.java)
                intent.putExtra("menuPos", "2")
                intent.putExtra("positionPos", "1")
                startActivity(intent)
            }
        })
        // Passbook launches the fund transfer screen on its passbook tab ("pos" "2"), with the same
        // preference resets as fund transfer.
        findViewById<LinearLayout>(R.id.left_passbook).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                toggleNavigation()
                val intent: Intent = Intent(this@BaseActivity, fund_transfer::class.java)
                intent.putExtra("pos", "2")
                MyPref.setValueToSharedPrefrence(this@BaseActivity, "Add", "0")
                MyPref.setValueToSharedPrefrence(this@BaseActivity, "Get", "0")
                startActivity(intent)
            }
        })


        // Before opening settings, AppUtils.themeChanged is reset to false. The intent carries the
        // subclass's CLASSNAME and the position reported by HomeActivity's static
        // getSelectedFragmentPos. This activity then finishes, so back from settings does not
        // return to this instance.
        findViewById<Montserrat_TextView>(R.id.left_settings).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                toggleNavigation()
                val intent: Intent = Intent(this@BaseActivity, settingActivityNew::class.java)
                AppUtils.themeChanged = false
                intent.putExtra("CLASSNAME", getExtendedClassName())
                intent.putExtra("POS", HomeActivity.getSelectedFragmentPos().toString())
                startActivity(intent)
                finish()
            }
        })

        // Offers and the following update, limits, market status and chat rows only close the
        // drawer and start their screens. Limits is the one among them that passes an extra, an
        // empty defaultPosition.
        findViewById<LinearLayout>(R.id.left_offers).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                toggleNavigation()
                val intent: Intent = Intent(this@BaseActivity, offerActivity::class.java)

                startActivity(intent)
            }
        })
        findViewById<LinearLayout>(R.id.left_swastikaupdate).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                toggleNavigation()
                val intent: Intent = Intent(this@BaseActivity, swastikaupdate::class.java)

                startActivity(intent)
            }
        })
        findViewById<LinearLayout>(R.id.left_limit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                toggleNavigation()
                val intent: Intent = Intent(this@BaseActivity, limitsDetails::class.java)
                intent.putExtra("defaultPosition", "")
                startActivity(intent)
            }
        })
        findViewById<LinearLayout>(R.id.left_market).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                toggleNavigation()
                val intent: Intent = Intent(this@BaseActivity, market_status::class.java)
                startActivity(intent)
            }
        })
        // The IPO row, like the how-to-use row below, starts no screen; it only closes the drawer
        // and shows a long "Coming soon" toast.
        findViewById<LinearLayout>(R.id.left_ipo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                toggleNavigation()
                Toast.makeText(this@BaseActivity, "Coming soon", Toast.LENGTH_LONG).show()
            }
        })
        findViewById<LinearLayout>(R.id.left_askus).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                toggleNavigation()
                val intent: Intent = Intent(this@BaseActivity, chat_list::class.java)
                startActivity(intent)
            }
        })
        findViewById<LinearLayout>(R.id.left_howtouse).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                toggleNavigation()
                Toast.makeText(this@BaseActivity, "Coming soon", Toast.LENGTH_LONG).show()
            }
        })

        // Switching the theme sets the system UiModeManager night mode and stores "YES" or "NO"
        // under NIGHT-MODE. recreate() then rebuilds this activity, which re-runs onCreate and
        // reapplies resources. The "Updating" label is shown only until that recreation replaces
        // the view.
        findViewById<SwitchButton>(R.id.left_theme_toggle).setOnCheckedChangeListener { view, isChecked ->
            if (isChecked) {
                //do stuff when Switch is ON
                findViewById<Montserrat_TextView>(R.id.left_theme_text).text = "Updating"

                val uiManager =
                    getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
                uiManager.nightMode = UiModeManager.MODE_NIGHT_YES

                MyPref.setValueToSharedPrefrence(this@BaseActivity, "NIGHT-MODE", "YES")
            } else {
                //do stuff when Switch if OFF
                findViewById<Montserrat_TextView>(R.id.left_theme_text).text = "Updating"

                val uiManager =
                    getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
                uiManager.nightMode = UiModeManager.MODE_NIGHT_NO

                MyPref.setValueToSharedPrefrence(this@BaseActivity, "NIGHT-MODE", "NO")
            }
            recreate()
        }
        // Opens the in-app web view with a heading and a fixed page address passed as extras.
        findViewById<LinearLayout>(R.id.left_aboutus).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                toggleNavigation()
                val intent: Intent = Intent(this@BaseActivity, webViewActivity::class.java)
                intent.putExtra("heading", "About us")
                intent.putExtra("url", "https://broker.example/app/about")
                startActivity(intent)
            }
        })


        // Recommendations and exchange messages both pass position 999 as an Int extra. The
        // receiving screens must read it with getIntExtra, because the other drawer rows send
        // their positions as strings.
        findViewById<LinearLayout>(R.id.left_recommendations).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                toggleNavigation()
                val intent: Intent = Intent(this@BaseActivity, recmmendatin_activity::class.java)
                intent.putExtra("position", 999)
                startActivity(intent)
            }
        })
        findViewById<LinearLayout>(R.id.left_exchangemessage).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                toggleNavigation()
                val intent: Intent = Intent(this@BaseActivity, exchangemessages::class.java)
                intent.putExtra("position", 999)
                startActivity(intent)
            }
        })
        // Logout is delegated to LogoutMenuClickListener with this activity.
        findViewById<LinearLayout>(R.id.left_logout).setOnClickListener(LogoutMenuClickListener(this))

    }

    /**
     * Layout inflated in onCreate; it must contain every view id this class looks up without a
     * null check.
     */
    protected abstract fun getLayoutResourceId(): Int
    /**
     * Subclasses report their bottom-menu position as a string, matching the "0" to "4" values
     * setUpMenu expects.
     */
    protected abstract fun getSelectedFragmentPosition(): String
    /**
     * Name sent to the settings screen as CLASSNAME when the settings row is tapped.
     */
    protected abstract fun getExtendedClassName(): String
    /**
     * Despite its name, this only closes the start drawer when it is open and does nothing when
     * the drawer is closed. drawer_layout must exist in the layout.
     */
    fun toggleNavigation() {
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START))
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
    }

    /**
     * Returns false when there is no active network, because activeNetworkInfo is null and null ==
     * true is false. It returns true for a network that is connected or still connecting.
     */
    private fun isConnectedOrConnecting(context: Context): Boolean {
        val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: NetworkInfo? = connMgr.activeNetworkInfo
        return activeNetwork?.isConnectedOrConnecting == true
    }

    /**
     * An empty stored userid means no session. In that case the screen finishes and App_Front
     * opens with pos "0" and callAPI "1". The method does not return after this, so the receiver
     * registration and updateValues below still run on the finishing instance.
     */
    override fun onResume() {
        super.onResume()
        val pos: String = MyPref.getValueFromSharedPrefrence(this, "userid")!!
        if (pos.equals("")) {
            finish()
            val intent = Intent(this@BaseActivity, App_Front::class.java)
            intent.putExtra("pos", "0")
            intent.putExtra("callAPI", "1")
            startActivity(intent)
        }
        // The receiver is registered on resume unless already registered, and paired with the unregister in onStop. Any
        // exception here, including one thrown inside updateValues, is swallowed so that resume
        // completes.
        try {
            var intent: IntentFilter = IntentFilter();
            intent.addAction("return.liveFeed");
            if (!liveFeedRegistered) registerReceiver(getLiveFeedService, intent);
            liveFeedRegistered = true
            updateValues()
        } catch (e: Exception) {

        }
    }

    /**
     * Refreshes both header slots in two phases. First, every optional header and dashboard view
     * is reset to "N/A" and the dashboard labels are filled from preferences. Then, after 500 ms,
     * the header labels are filled and quote requests are sent. Each request result is written
     * back later by getQuotesDetailFromWatchList. Slots whose symbol is one of the listed index
     * names keep "N/A" in their value view because no request is sent for them.
     */
    fun updateValues() {
        Log.e("OnResume","BaseActivity")
        // Each view is looked up and null-checked, so layouts that contain only some of the header
        // or dashboard views are handled. "N/A" stays visible until a successful quote response
        // replaces it.
        if (findViewById<FiraSans_TextView>(R.id.headerNiftyValueTV) != null) findViewById<FiraSans_TextView>(R.id.headerNiftyValueTV).setText("N/A");
        if (findViewById<FiraSans_TextView>(R.id.headerSensexValueTV) != null) findViewById<FiraSans_TextView>(R.id.headerSensexValueTV).setText("N/A");
        if (findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange) != null) findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setText("N/A");
        if (findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange) != null) findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setText("N/A");
        if (findViewById<LoaderTextView>(R.id.headerNiftyValueTV_dash) != null) {
            findViewById<LoaderTextView>(R.id.headerNiftyValueTV_dash).text = "N/A";
        }
        if (findViewById<LoaderTextView>(R.id.headerSensexValueTV_dash) != null) {
            findViewById<LoaderTextView>(R.id.headerSensexValueTV_dash).text = "N/A";
        }
        if (findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash) != null) {
            findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash).text = "N/A";
        }
        if (findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash) != null) {
            findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash).text = "N/A";
        }
        // Dashboard titles show the stored slot value (FirstIndex, SecondIndex) and the stored
        // exchange names, read from preferences on each call.
        if (findViewById<FiraSans_TextView>(R.id.titleIndex1_dash) != null) findViewById<FiraSans_TextView>(R.id.titleIndex1_dash).setText(
            MyPref.getValueFromSharedPrefrence(
                this,
                "FirstIndex"
            )
        );
        if (
            findViewById<FiraSans_TextView>(R.id.titleIndex2_dash) != null) findViewById<FiraSans_TextView>(R.id.titleIndex2_dash).setText(
            MyPref.getValueFromSharedPrefrence(
                this,
                "SecondIndex"
            )
        );
        if (
            findViewById<FiraSans_TextView>(R.id.ExchangeIndex1_dash) != null) findViewById<FiraSans_TextView>(R.id.ExchangeIndex1_dash).setText(
            MyPref.getValueFromSharedPrefrence(
                this,
                "FirstIndexExchange"
            )
        );
        if (
            findViewById<FiraSans_TextView>(R.id.ExchangeIndex2_dash) != null) findViewById<FiraSans_TextView>(R.id.ExchangeIndex2_dash).setText(
            MyPref.getValueFromSharedPrefrence(
                this,
                "SecondIndexExchange"
            )
        );
        // A slot stored with type "INDEX" is labelled "Index". Any other type, including empty,
        // shows the stored company name for that slot.
        if(MyPref.getValueFromSharedPrefrence(this, "FirstIndexType").equals("INDEX")){
            if (findViewById<FiraSans_TextView>(R.id.companyNameNifty_dash) != null) {
                findViewById<FiraSans_TextView>(R.id.companyNameNifty_dash).setText("Index")
            };

        }
        else{
            if (findViewById<FiraSans_TextView>(R.id.companyNameNifty_dash) != null) {
                findViewById<FiraSans_TextView>(R.id.companyNameNifty_dash).setText(
                    MyPref.getValueFromSharedPrefrence(
                        this,
                        "FirstIndexCompany"
                    )
                )
            };
        }
        if(MyPref.getValueFromSharedPrefrence(this, "SecondIndexType").equals("INDEX")){
            if (findViewById<FiraSans_TextView>(R.id.CompanyNameSensex_dash) != null) {
                findViewById<FiraSans_TextView>(R.id.CompanyNameSensex_dash).setText("Index")
            };

        }
        else{
            if (findViewById<FiraSans_TextView>(R.id.CompanyNameSensex_dash) != null) {
                findViewById<FiraSans_TextView>(R.id.CompanyNameSensex_dash).setText(
                    MyPref.getValueFromSharedPrefrence(
                        this,
                        "SecondIndexCompany"
                    )
                )
            };
        }




        // The no-internet dialog is only dismissed here, when a network is connected or
        // connecting. Nothing in this method shows the dialog when offline.
        if (isConnectedOrConnecting(this)) {
            AppUtilsJava.dismissDialogInternetNotAvailable()
        }
        // Logs the two stored slot values on each refresh.
        Log.e("FirstIndex", MyPref.getValueFromSharedPrefrence(this, "FirstIndex"));
        Log.e("SecondIndex", MyPref.getValueFromSharedPrefrence(this, "SecondIndex"));
        // The block runs 500 ms later on the thread that called updateValues, which is the main
        // thread when called from onResume. Views may therefore be replaced or the activity
        // finished by the time it runs. The titleIndex1 check gates the whole header section,
        // which assumes titleIndex2, both exchange labels and both company labels exist whenever
        // titleIndex1 does.
        Handler().postDelayed({
            if (findViewById<FiraSans_TextView>(R.id.titleIndex1) != null) {
                    findViewById<FiraSans_TextView>(R.id.titleIndex1).setText(
                        MyPref.getValueFromSharedPrefrence(
                            this,
                            "FirstIndex"
                        )
                    );
                    findViewById<FiraSans_TextView>(R.id.titleIndex2).setText(
                        MyPref.getValueFromSharedPrefrence(
                            this,
                            "SecondIndex"
                        )
                    );
                    findViewById<FiraSans_TextView>(R.id.ExchangeIndex1).setText(
                        MyPref.getValueFromSharedPrefrence(
                            this,
                            "FirstIndexExchange"
                        )
                    );
                    findViewById<FiraSans_TextView>(R.id.ExchangeIndex2).setText(
                        MyPref.getValueFromSharedPrefrence(
                            this,
                            "SecondIndexExchange"
                        )
                    );

                    // Same "INDEX" versus company-name rule as the dashboard labels, applied to
                    // the main header labels.
                    if(MyPref.getValueFromSharedPrefrence(this, "FirstIndexType").equals("INDEX")){
                        findViewById<FiraSans_TextView>(R.id.companyNameNifty).setText("Index");
                    }
                    else{
                        findViewById<FiraSans_TextView>(R.id.companyNameNifty).setText(
                            MyPref.getValueFromSharedPrefrence(
                                this,
                                "FirstIndexCompany"
                            )
                        );
                    }
                    if(MyPref.getValueFromSharedPrefrence(this, "SecondIndexType").equals("INDEX")){
                        findViewById<FiraSans_TextView>(R.id.CompanyNameSensex).setText("Index");
                    }
                    else{
                        findViewById<FiraSans_TextView>(R.id.CompanyNameSensex).setText(
                            MyPref.getValueFromSharedPrefrence(
                                this,
                                "SecondIndexCompany"
                            )
                        );
                    }

                    val currentUserId: String =
                        MyPref.getValueFromSharedPrefrence(this, "userid")

                        // Quote request body for the first slot: Exchange and Symbol come from the
                        // stored exchange and TK values, and ExchangeSeg is derived from the
                        // exchange name by AppUtils. Token and tradSymbol both carry FirstIndex,
                        // and uid is the logged-in user id.
                        var rootJObject = JSONObject()
                        rootJObject.put(
                            "Exchange",
                            MyPref.getValueFromSharedPrefrence(
                                this,
                                "FirstIndexExchange"
                            )
                        )
                        rootJObject.put("Symbol", MyPref.getValueFromSharedPrefrence(this, "FirstIndexTK"))
                        rootJObject.put(
                            "ExchangeSeg",
                            AppUtils.getExchangeSegmenteByExchangeName(
                                MyPref.getValueFromSharedPrefrence(
                                    this,
                                    "FirstIndexExchange"
                                )
                            )
                        )
                        rootJObject.put("Token", MyPref.getValueFromSharedPrefrence(this, "FirstIndex"))
                        rootJObject.put(
                            "tradSymbol",
                            MyPref.getValueFromSharedPrefrence(this, "FirstIndex")
                        )
                        rootJObject.put("uid", MyPref.getValueFromSharedPrefrence(this, "userid"))
                        // Quotes are requested only for symbols outside the listed indices
                        val quotesValueType: String = MyPref.getValueFromSharedPrefrence(this, "FirstIndexTK")
                        // Each level requires the symbol to differ from one more name, so a
                        // request is sent only when FirstIndexTK matches none of the eighteen
                        // listed names. The comparison is exact and case-sensitive, so a value
                        // differing from a listed name only by letter case or by spacing still
                        // triggers a request.
                        if (!quotesValueType.equals("Nifty 50")) {
                            if (!quotesValueType.equals("Nifty Bank")) {
                                if (!quotesValueType.equals("Nifty IT")) {
                                    if (!quotesValueType.equals("Nifty Auto")) {
                                        if (!quotesValueType.equals("Nifty Pharma")) {
                                            if (!quotesValueType.equals("Nifty CPSE")) {
                                                if (!quotesValueType.equals("Nifty FMCG")) {
                                                    if (!quotesValueType.equals("India VIX")) {
                                                        if (!quotesValueType.equals("Nifty 100")) {
                                                            if (!quotesValueType.equals("Nifty 200")) {
                                                                if (!quotesValueType.equals("Nifty 500")) {
                                                                    if (!quotesValueType.equals("Nifty Next 50")) {
                                                                        if (!quotesValueType.equals("SENSEX")) {
                                                                            if (!quotesValueType.equals(
                                                                                    "BSE-100"
                                                                                )
                                                                            ) {
                                                                                if (!quotesValueType.equals(
                                                                                        "BSE-200"
                                                                                    )
                                                                                ) {
                                                                                    if (!quotesValueType.equals(
                                                                                            "BSE-500"
                                                                                        )
                                                                                    ) {
                                                                                        if (!quotesValueType.equals(
                                                                                                "BSEMIDCAP"
                                                                                            )
                                                                                        ) {
                                                                                            if (!quotesValueType.equals(
                                                                                                    "BSESMLCAP"
                                                                                                )
                                                                                            ) {
                                                                                                // The result goes to the main header value view,
                                                                                                // with "NOT" so the response is applied and "INDEX1"
                                                                                                // so it updates the first slot's close value and
                                                                                                // colours.
                                                                                                getQuotesDetailFromWatchList(
                                                                                                    this,
                                                                                                    rootJObject,
                                                                                                    "NOT",
                                                                                                    findViewById<FiraSans_TextView>(R.id.headerNiftyValueTV),
                                                                                                    "INDEX1"
                                                                                                )
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Same request body as the first slot, built from the SecondIndex keys,
                        // for the second header value.
                        var rootJObject7 = JSONObject()
                        rootJObject7.put(
                            "Exchange",
                            MyPref.getValueFromSharedPrefrence(
                                this,
                                "SecondIndexExchange"
                            )
                        )
                        rootJObject7.put("Symbol", MyPref.getValueFromSharedPrefrence(this, "SecondIndexTK"))
                        rootJObject7.put(
                            "ExchangeSeg",
                            AppUtils.getExchangeSegmenteByExchangeName(
                                MyPref.getValueFromSharedPrefrence(
                                    this,
                                    "SecondIndexExchange"
                                )
                            )
                        )
                        rootJObject7.put("Token", MyPref.getValueFromSharedPrefrence(this, "SecondIndex"))
                        rootJObject7.put(
                            "tradSymbol",
                            MyPref.getValueFromSharedPrefrence(this, "SecondIndex")
                        )
                        rootJObject7.put("uid", MyPref.getValueFromSharedPrefrence(this, "userid"))
                        val quotesValueType2: String = MyPref.getValueFromSharedPrefrence(this, "SecondIndexTK")
                        if (!quotesValueType2.equals("Nifty 50")) {
                            if (!quotesValueType2.equals("Nifty Bank")) {
                                if (!quotesValueType2.equals("Nifty IT")) {
                                    if (!quotesValueType2.equals("Nifty Auto")) {
                                        if (!quotesValueType2.equals("Nifty Pharma")) {
                                            if (!quotesValueType2.equals("Nifty CPSE")) {
                                                if (!quotesValueType2.equals("Nifty FMCG")) {
                                                    if (!quotesValueType2.equals("India VIX")) {
                                                        if (!quotesValueType2.equals("Nifty 100")) {
                                                            if (!quotesValueType2.equals("Nifty 200")) {
                                                                if (!quotesValueType2.equals("Nifty 500")) {
                                                                    if (!quotesValueType2.equals("Nifty Next 50")) {
                                                                        if (!quotesValueType2.equals("SENSEX")) {
                                                                            if (!quotesValueType2.equals(
                                                                                    "BSE-100"
                                                                                )
                                                                            ) {
                                                                                if (!quotesValueType2.equals(
                                                                                        "BSE-200"
                                                                                    )
                                                                                ) {
                                                                                    if (!quotesValueType2.equals(
                                                                                            "BSE-500"
                                                                                        )
                                                                                    ) {
                                                                                        if (!quotesValueType2.equals(
                                                                                                "BSEMIDCAP"
                                                                                            )
                                                                                        ) {
                                                                                            if (!quotesValueType2.equals(
                                                                                                    "BSESMLCAP"
                                                                                                )
                                                                                            ) {
                                                                                                // Same call as the first slot, but tagged "INDEX2",
                                                                                                // so the response updates the second slot's close
                                                                                                // value, colours and change text.
                                                                                                getQuotesDetailFromWatchList(
                                                                                                    this,
                                                                                                    rootJObject7,
                                                                                                    "NOT",
                                                                                                    findViewById<FiraSans_TextView>(R.id.headerSensexValueTV),
                                                                                                    "INDEX2"
                                                                                                )
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    // The dashboard copies are refreshed only while the home view pager shows page
                    // 0. vpHomeScreen must exist whenever titleIndex1 does. With both symbols
                    // outside the listed names and page 0 showing, one refresh therefore sends
                    // four quote requests: two for the header and two for the dashboard.
                    if (findViewById<SwipeLockableViewPager>(R.id.vpHomeScreen).getCurrentItem() == 0) {
                        // The titleIndex1_dash check covers the whole dashboard-label block, which
                        // assumes the other dashboard labels exist too.
                        if (findViewById<FiraSans_TextView>(R.id.titleIndex1_dash) != null) {

                            findViewById<FiraSans_TextView>(R.id.titleIndex1_dash).setText(
                                MyPref.getValueFromSharedPrefrence(
                                    this,
                                    "FirstIndex"
                                )
                            );
                            findViewById<FiraSans_TextView>(R.id.titleIndex2_dash).setText(
                                MyPref.getValueFromSharedPrefrence(
                                    this,
                                    "SecondIndex"
                                )
                            );
                            findViewById<FiraSans_TextView>(R.id.ExchangeIndex1_dash).setText(
                                MyPref.getValueFromSharedPrefrence(
                                    this,
                                    "FirstIndexExchange"
                                )
                            );
                            findViewById<FiraSans_TextView>(R.id.ExchangeIndex2_dash).setText(
                                MyPref.getValueFromSharedPrefrence(
                                    this,
                                    "SecondIndexExchange"
                                )
                            );
                            if(MyPref.getValueFromSharedPrefrence(this, "FirstIndexType").equals("INDEX")){
                                findViewById<FiraSans_TextView>(R.id.companyNameNifty_dash).setText("Index");
                            }
                            else{
                                findViewById<FiraSans_TextView>(R.id.companyNameNifty_dash).setText(
                                    MyPref.getValueFromSharedPrefrence(
                                        this,
                                        "FirstIndexCompany"
                                    )
                                );
                            }
                            if(MyPref.getValueFromSharedPrefrence(this, "SecondIndexType").equals("INDEX")){
                                findViewById<FiraSans_TextView>(R.id.CompanyNameSensex_dash).setText("Index");
                            }
                            else{
                                findViewById<FiraSans_TextView>(R.id.CompanyNameSensex_dash).setText(
                                    MyPref.getValueFromSharedPrefrence(
                                        this,
                                        "SecondIndexCompany"
                                    )
                                );
                            }
                        }
                        val currentUserId: String =
                            MyPref.getValueFromSharedPrefrence(this, "userid")
                            // Rebuilt with the same fields as the header request for the first
                            // slot, so the dashboard gets its own independent response.
                            var rootJObject = JSONObject()
                            rootJObject.put(
                                "Exchange",
                                MyPref.getValueFromSharedPrefrence(
                                    this,
                                    "FirstIndexExchange"
                                )
                            )
                            rootJObject.put(
                                "Symbol",
                                MyPref.getValueFromSharedPrefrence(this, "FirstIndexTK")
                            )
                            rootJObject.put(
                                "ExchangeSeg",
                                AppUtils.getExchangeSegmenteByExchangeName(
                                    MyPref.getValueFromSharedPrefrence(
                                        this,
                                        "FirstIndexExchange"
                                    )
                                )
                            )
                            rootJObject.put(
                                "Token",
                                MyPref.getValueFromSharedPrefrence(this, "FirstIndex")
                            )
                            rootJObject.put(
                                "tradSymbol",
                                MyPref.getValueFromSharedPrefrence(this, "FirstIndex")
                            )
                            rootJObject.put("uid", MyPref.getValueFromSharedPrefrence(this, "userid"))
                            val quotesValueType: String =
                                MyPref.getValueFromSharedPrefrence(this, "FirstIndexTK")
                            if (!quotesValueType.equals("Nifty 50")) {
                                if (!quotesValueType.equals("Nifty Bank")) {
                                    if (!quotesValueType.equals("Nifty IT")) {
                                        if (!quotesValueType.equals("Nifty Auto")) {
                                            if (!quotesValueType.equals("Nifty Pharma")) {
                                                if (!quotesValueType.equals("Nifty CPSE")) {
                                                    if (!quotesValueType.equals("Nifty FMCG")) {
                                                        if (!quotesValueType.equals("India VIX")) {
                                                            if (!quotesValueType.equals("Nifty 100")) {
                                                                if (!quotesValueType.equals("Nifty 200")) {
                                                                    if (!quotesValueType.equals("Nifty 500")) {
                                                                        if (!quotesValueType.equals("Nifty Next 50")) {
                                                                            if (!quotesValueType.equals(
                                                                                    "SENSEX"
                                                                                )
                                                                            ) {
                                                                                if (!quotesValueType.equals(
                                                                                        "BSE-100"
                                                                                    )
                                                                                ) {
                                                                                    if (!quotesValueType.equals(
                                                                                            "BSE-200"
                                                                                        )
                                                                                    ) {
                                                                                        if (!quotesValueType.equals(
                                                                                                "BSE-500"
                                                                                            )
                                                                                        ) {
                                                                                            if (!quotesValueType.equals(
                                                                                                    "BSEMIDCAP"
                                                                                                )
                                                                                            ) {
                                                                                                if (!quotesValueType.equals(
                                                                                                        "BSESMLCAP"
                                                                                                    )
                                                                                                ) {
                                                                                                    // The dashboard request is sent only if its target
                                                                                                    // value view exists. For the first slot this check
                                                                                                    // sits inside the name checks.
                                                                                                    if (findViewById<LoaderTextView>(R.id.headerNiftyValueTV_dash) != null) {
                                                                                                        getQuotesDetailFromWatchList(
                                                                                                            this,
                                                                                                            rootJObject,
                                                                                                            "NOT",
                                                                                                            findViewById<LoaderTextView>(R.id.headerNiftyValueTV_dash),
                                                                                                            "INDEX1"
                                                                                                        )
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Second-slot body for the dashboard, identical in fields to
                            // rootJObject7.
                            var rootJObject21 = JSONObject()
                            rootJObject21.put(
                                "Exchange",
                                MyPref.getValueFromSharedPrefrence(
                                    this,
                                    "SecondIndexExchange"
                                )
                            )
                            rootJObject21.put(
                                "Symbol",
                                MyPref.getValueFromSharedPrefrence(this, "SecondIndexTK")
                            )
                            rootJObject21.put(
                                "ExchangeSeg",
                                AppUtils.getExchangeSegmenteByExchangeName(
                                    MyPref.getValueFromSharedPrefrence(
                                        this,
                                        "SecondIndexExchange"
                                    )
                                )
                            )
                            rootJObject21.put(
                                "Token",
                                MyPref.getValueFromSharedPrefrence(this, "SecondIndex")
                            )
                            rootJObject21.put(
                                "tradSymbol",
                                MyPref.getValueFromSharedPrefrence(this, "SecondIndex")
                            )
                            rootJObject21.put("uid", MyPref.getValueFromSharedPrefrence(this, "userid"))

                            // For the second slot the view check is placed before the name checks.
                            // Either order sends the request only when the view exists and the
                            // symbol is not listed.
                            if (findViewById<LoaderTextView>(R.id.headerSensexValueTV_dash) != null) {
                                val quotesValueType2: String =
                                    MyPref.getValueFromSharedPrefrence(this, "SecondIndexTK")
                                if (!quotesValueType2.equals("Nifty 50")) {
                                    if (!quotesValueType2.equals("Nifty Bank")) {
                                        if (!quotesValueType2.equals("Nifty IT")) {
                                            if (!quotesValueType2.equals("Nifty Auto")) {
                                                if (!quotesValueType2.equals("Nifty Pharma")) {
                                                    if (!quotesValueType2.equals("Nifty CPSE")) {
                                                        if (!quotesValueType2.equals("Nifty FMCG")) {
                                                            if (!quotesValueType2.equals("India VIX")) {
                                                                if (!quotesValueType2.equals("Nifty 100")) {
                                                                    if (!quotesValueType2.equals("Nifty 200")) {
                                                                        if (!quotesValueType2.equals("Nifty 500")) {
                                                                            if (!quotesValueType2.equals(
                                                                                    "Nifty Next 50"
                                                                                )
                                                                            ) {
                                                                                if (!quotesValueType2.equals(
                                                                                        "SENSEX"
                                                                                    )
                                                                                ) {
                                                                                    if (!quotesValueType2.equals(
                                                                                            "BSE-100"
                                                                                        )
                                                                                    ) {
                                                                                        if (!quotesValueType2.equals(
                                                                                                "BSE-200"
                                                                                            )
                                                                                        ) {
                                                                                            if (!quotesValueType2.equals(
                                                                                                    "BSE-500"
                                                                                                )
                                                                                            ) {
                                                                                                if (!quotesValueType2.equals(
                                                                                                        "BSEMIDCAP"
                                                                                                    )
                                                                                                ) {
                                                                                                    if (!quotesValueType2.equals(
                                                                                                            "BSESMLCAP"
                                                                                                        )
                                                                                                    ) {
                                                                                                        // Dashboard value for the second slot, tagged
                                                                                                        // "INDEX2" like the header request.
                                                                                                        getQuotesDetailFromWatchList(
                                                                                                            this,
                                                                                                            rootJObject21,
                                                                                                            "NOT",
                                                                                                            findViewById<LoaderTextView>(R.id.headerSensexValueTV_dash),
                                                                                                            "INDEX2"
                                                                                                        )
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                        }
                    }

            }
        }, 500)

    }

    /**
     * Adds nothing beyond the superclass call.
     */
    override fun onPause() {
        super.onPause()
    }

    /**
     * super.onStop runs first. The flag is then cleared before unregistering, so the next onResume
     * registers again even if the unregister throws.
     */
    override fun onStop() {
        try {
            super.onStop()
            liveFeedRegistered = false
            unregisterReceiver(getLiveFeedService)
        } catch (e: IllegalArgumentException) {
            // Only the "Receiver not registered" IllegalArgumentException is swallowed and logged,
            // for example when onStop runs again without an intervening registration. Any other
            // IllegalArgumentException is rethrown. A null exception message makes the !! throw
            // NullPointerException instead.
            if (!e.message!!.contains("Receiver not registered")) {
                throw e
            }
            Log.i("TAG", "Tried to unregister the receiver when it's not registered")
        }
    }

    @Throws(Exception::class)
    fun getQuotesDetailFromWatchList(
        con: Context, rootObject: JSONObject, orderType: String, extraTextView: TextView,
        indexType: String
    ) {

        Log.e("RootObjectBaseActivity>>>>", rootObject.toString())
        val gson = Gson()

        // A null stored token makes the !! throw NullPointerException here, before any request is
        // built.
        var access_token: String? =
            MyPref.getValueFromSharedPrefrence(con, "access_token")
        val apiInterface: ApiInterface = RetrofitConfig.getRetrofitWithAccessToken(
            access_token!!,
            con
        )!!.create(
            ApiInterface::class.java
        )

        var requestedString: String = rootObject.toString()
        // The whole JSON text is encrypted, and the resulting string is the only request argument.
        var ingestTypeRequestPost: String =
            AesKotlin.encrypt(requestedString, AppConfig.ENCRYPTION_KEY)
        val ingestTypeRequest: String = ingestTypeRequestPost.replace("[\n]", "")
        Log.e("App1>>>>", ingestTypeRequest.toString())

        val ingestTypePost = ingestTypeRequestPost.replace("[\n]", "")
        val call: Call<AuthResponse> = apiInterface.getQuotesDetail(ingestTypePost.toString())

        call.enqueue(object : Callback<AuthResponse> {
            override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                // Responses with any other code, a status other than "OK" or a null data field are
                // dropped without logging or view changes.
                if (response.code() == 200) {
                    if (response.body()!!.status.equals("OK")) {
                        if (response.body()!!.data != null) {

                            //Post Response
                            var responseResultsTxt: String = AesKotlin.decrypt(
                                response.body()!!.data.toString(),
                                AppConfig.ENCRYPTION_KEY
                            )
                            Log.e("quotesResBaseAc", responseResultsTxt)

                            //Convert JSON object
                            val subsetObject: JSONObject? =
                                AppConfig.getJSON_FromEncryptedString(response.body()!!.data.toString())
                            // Gson maps the decrypted JSON into QuotesResponse; the code below
                            // reads only its ltp and prvClose fields.
                            val quotesRes: QuotesResponse =
                                gson.fromJson(subsetObject.toString(), QuotesResponse::class.java)
                            val specialOpenText = findViewById<LoaderTextView>(R.id.openValue)
                            if (orderType.equals("NOT")) {
                                // An ltp of "NA" is shown as "00.00". Any other value, including
                                // an empty string, is shown as received.
                                if(quotesRes!!.ltp == "NA"){
                                    extraTextView.setText("00.00")
                                }else{
                                    extraTextView.setText(quotesRes!!.ltp)
                                }
                                val firstItemLast: String? = quotesRes.ltp
                                val firstItemClose: String? = quotesRes.prvClose

                                Log.e(
                                    "PreClose",
                                    "CompanyName = " + firstItemLast + " C" + firstItemClose + "   "
                                )

                                // "INDEX1" writes the first close value both here and in
                                // Dashboard_Fragment's static field. Every other tag writes the
                                // second pair.
                                if(indexType.equals("INDEX1")){
                                    firstItemCloseValue = quotesRes.prvClose
                                    Dashboard_Fragment.firstItemCloseValue = quotesRes.prvClose
                                }
                                else{
                                    secondItemCloseValue = quotesRes.prvClose
                                    Dashboard_Fragment.secondItemCloseValue = quotesRes.prvClose

                                }


                                // Change text and colours are computed only when both values are
                                // present and are not the literal strings "null" or "NA". A sign
                                // is added only when last exceeds the close, in which case
                                // valueTxtChange becomes "+". A falling price gets its minus sign
                                // from the negative number itself.
                                if (firstItemLast != null && firstItemClose != null) {
                                    if (!firstItemLast.equals("null") && !firstItemClose.equals("null")
                                        && !firstItemLast.equals("NA") && !firstItemClose.equals("NA")
                                    ) {
                                        if (firstItemLast!!.isNotEmpty() && firstItemClose!!.isNotEmpty()) {

                                            var valueTxtChange: String = ""
                                            // Colours are applied to three optional views per
                                            // slot: the header change text, the dashboard change
                                            // text and the indexLine bar. A last price above or
                                            // equal to the close uses #21CE99, and a lower price
                                            // uses #EF534E. Each update has its own try so a
                                            // failure in one view does not stop the others.
                                            if (firstItemLast!!.toFloat() > firstItemClose!!.toFloat()) {

                                                valueTxtChange = "+"
                                                if(indexType.equals("INDEX1")){
                                                    if (findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange) != null) {
                                                        try {
                                                            findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setTextColor(
                                                                Color.parseColor(
                                                                    "#21CE99"
                                                                )
                                                            );
                                                        } catch (e: Exception) {
                                                        }
                                                    }
                                                    if (findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash) != null) {
                                                        try {
                                                            findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash).setTextColor(
                                                                Color.parseColor(
                                                                    "#21CE99"
                                                                )
                                                            );
                                                        } catch (e: Exception) {
                                                        }
                                                    }
                                                    if (findViewById<View>(R.id.indexLine1) != null) {
                                                        try {
                                                            findViewById<View>(R.id.indexLine1).setBackgroundColor(
                                                                Color.parseColor(
                                                                    "#21CE99"
                                                                )
                                                            );
                                                        } catch (e: Exception) {
                                                        }
                                                    }
                                                }
                                                else{
                                                    if (findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange) != null) {
                                                        try {
                                                            findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setTextColor(
                                                                Color.parseColor(
                                                                    "#21CE99"
                                                                )
                                                            );
                                                        } catch (e: Exception) {
                                                        }
                                                    }
                                                    if (findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash) != null) {
                                                        try {
                                                            findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash).setTextColor(
                                                                Color.parseColor(
                                                                    "#21CE99"
                                                                )
                                                            );
                                                        } catch (e: Exception) {
                                                        }
                                                    }
                                                    if (findViewById<View>(R.id.indexLine2) != null) {
                                                        try {
                                                            findViewById<View>(R.id.indexLine2).setBackgroundColor(
                                                                Color.parseColor(
                                                                    "#21CE99"
                                                                )
                                                            );
                                                        } catch (e: Exception) {
                                                        }
                                                    }

                                                }
                                            } else if (firstItemLast!!.toFloat() == firstItemClose.toFloat()) {
                                                if(indexType.equals("INDEX1")){
                                                    if (findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange) != null) {
                                                        try {
                                                            findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setTextColor(
                                                                Color.parseColor(
                                                                    "#21CE99"
                                                                )
                                                            );
                                                        } catch (e: Exception) {
                                                        }
                                                    }
                                                    if (findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash) != null) {
                                                        try {
                                                            findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash).setTextColor(
                                                                Color.parseColor(
                                                                    "#21CE99"
                                                                )
                                                            );
                                                        } catch (e: Exception) {
                                                        }
                                                    }
                                                    if (findViewById<View>(R.id.indexLine1) != null) {
                                                        try {
                                                            findViewById<View>(R.id.indexLine1).setBackgroundColor(
                                                                Color.parseColor(
                                                                    "#21CE99"
                                                                )
                                                            );
                                                        } catch (e: Exception) {
                                                        }
                                                    }
                                                }
                                                else{
                                                    if (findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange) != null) {
                                                        try {
                                                            findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setTextColor(
                                                                Color.parseColor(
                                                                    "#21CE99"
                                                                )
                                                            );
                                                        } catch (e: Exception) {
                                                        }
                                                    }
                                                    if (findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash) != null) {
                                                        try {
                                                            findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash).setTextColor(
                                                                Color.parseColor(
                                                                    "#21CE99"
                                                                )
                                                            );
                                                        } catch (e: Exception) {
                                                        }
                                                    }
                                                    if (findViewById<View>(R.id.indexLine2) != null) {
                                                        try {
                                                            findViewById<View>(R.id.indexLine2).setBackgroundColor(
                                                                Color.parseColor(
                                                                    "#21CE99"
                                                                )
                                                            );
                                                        } catch (e: Exception) {
                                                        }
                                                    }

                                                }
                                            } else {
                                                if(indexType.equals("INDEX1")){
                                                    if (findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange) != null) {
                                                        try {
                                                            findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setTextColor(
                                                                Color.parseColor(
                                                                    "#EF534E"
                                                                )
                                                            );
                                                        } catch (e: Exception) {
                                                        }
                                                    }
                                                    if (findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash) != null) {
                                                        try {
                                                            findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash).setTextColor(
                                                                Color.parseColor(
                                                                    "#EF534E"
                                                                )
                                                            );
                                                        } catch (e: Exception) {
                                                        }
                                                    }
                                                    if (findViewById<View>(R.id.indexLine1) != null) {
                                                        try {
                                                            findViewById<View>(R.id.indexLine1).setBackgroundColor(
                                                                Color.parseColor(
                                                                    "#EF534E"
                                                                )
                                                            );
                                                        } catch (e: Exception) {
                                                        }
                                                    }
                                                }
                                                else{
                                                    if (findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange) != null) {
                                                        try {
                                                            findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setTextColor(
                                                                Color.parseColor(
                                                                    "#EF534E"
                                                                )
                                                            );
                                                        } catch (e: Exception) {
                                                        }
                                                    }
                                                    if (findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash) != null) {
                                                        try {
                                                            findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash).setTextColor(
                                                                Color.parseColor(
                                                                    "#EF534E"
                                                                )
                                                            );
                                                        } catch (e: Exception) {
                                                        }
                                                    }
                                                    if (findViewById<View>(R.id.indexLine2) != null) {
                                                        try {
                                                            findViewById<View>(R.id.indexLine2).setBackgroundColor(
                                                                Color.parseColor(
                                                                    "#EF534E"
                                                                )
                                                            );
                                                        } catch (e: Exception) {
                                                        }
                                                    }

                                                }
                                            }


                                            
                                            // An unchanged price shows the fixed text "0.0 ( 0.0%
                                            // )" instead of a formatted difference.
                                            if (firstItemLast!!.toFloat() == firstItemClose.toFloat()) {
                                                if(indexType.equals("INDEX1")){
                                                    if (findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange) != null) {
                                                        try {
                                                            findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setText("0.0 ( 0.0% )");
                                                        } catch (e: Exception) {
                                                        }
                                                    }
                                                    if (findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash) != null) {
                                                        try {
                                                            findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash).text =
                                                                "0.0 ( 0.0% )";
                                                        } catch (e: Exception) {
                                                        }
                                                    }
                                                }
                                                else{
                                                    if (findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange) != null) {
                                                        try {
                                                            findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setText("0.0 ( 0.0% )");
                                                        } catch (e: Exception) {
                                                        }
                                                    }
                                                    if (findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash) != null) {
                                                        try {
                                                            findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash).text =
                                                                "0.0 ( 0.0% )";
                                                        } catch (e: Exception) {
                                                        }
                                                    }
                                                }

                                            } else {
                                                // Percentage change is (last - previous close) /
                                                // previous close * 100, with the close taken as
                                                // Double.
                                                // Example: last 18150.50, close 18000.00 gives a
                                                // difference of 150.50 and 150.50 / 18000 * 100 =
                                                // 0.836. A previous close of 0 makes this Double
                                                // division return infinity rather than throw.
                                                var changeReciever =
                                                    (firstItemLast!!.toDouble()
                                                            - firstItemClose!!.toDouble()) / firstItemClose!!.toDouble() * 100
                                                Log.e(
                                                    "changeReciever>>",
                                                    changeReciever.toString()
                                                )
                                                // Both values are formatted with two decimals in the
                                                // default locale, so some locales show a comma as
                                                // the decimal separator. For example, last 17900 and
                                                // close 18000 give "-100.00 ( -0.56% )", and last
                                                // 18150.50 with close 18000 gives "+150.50 ( +0.84%
                                                // )".
                                                var roundoff =
                                                    String.format("%.2f", changeReciever)
                                                var roundoffPoint = String.format(
                                                    "%.2f",
                                                    firstItemLast!!.toDouble() - firstItemClose!!.toDouble()
                                                )
                                                // The same text is written to the header and
                                                // dashboard change views of the chosen slot, each
                                                // only if present.
                                                if(indexType.equals("INDEX1")){
                                                    if (findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange) != null) {
                                                        try {
                                                            findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setText(
                                                                valueTxtChange + roundoffPoint + " ( " + valueTxtChange + roundoff + "% )"
                                                            );
                                                        } catch (e: Exception) {
                                                        }
                                                    }
                                                    if (findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash) != null) {
                                                        try {
                                                            findViewById<LoaderTextView>(R.id.headerNiftyValueTVChange_dash).setText(
                                                                valueTxtChange + roundoffPoint + " ( " + valueTxtChange + roundoff + "% )"
                                                            )
                                                        } catch (e: Exception) {
                                                        }
                                                    }
                                                }
                                                else{
                                                    if (findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange) != null) {
                                                        try {
                                                            findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setText(
                                                                valueTxtChange + roundoffPoint + " ( " + valueTxtChange + roundoff + "% )"
                                                            );
                                                        } catch (e: Exception) {
                                                        }
                                                    }
                                                    if (findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash) != null) {
                                                        try {
                                                            findViewById<LoaderTextView>(R.id.headerSensexValueTVChange_dash).setText(
                                                                valueTxtChange + roundoffPoint + " ( " + valueTxtChange + roundoff + "% )"
                                                            )
                                                        } catch (e: Exception) {
                                                        }
                                                    }
                                                }

                                            }
                                        }
                                    } else {
                                        // Reached when either value is the literal "null" or "NA".
                                        // The views keep their earlier text and colours.
                                        Log.e("highNotGreter>>", ">>>>")
                                    }
                                }
                            }

                        }
                    }
                }
            }

            // Network or conversion failures are only logged, so the slot keeps showing "N/A" or
            // its previous value.
            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                Log.e("quotesDetail", "Error")
            }
        })
    }

    /**
     * Appends as many zeros as DecimalPrecision names, for values "1" to "9". For example, ("1",
     * "2") returns "100" and ("5", "3") returns "5000". Any other precision, such as "0", "10" or
     * an empty string, returns Multiplier unchanged.
     */
    fun setUpZeros(Multiplier: String, DecimalPrecision: String): String {
        var multiplerNew: String = Multiplier
        Log.e("Multiplier", Multiplier)
        Log.e("DecimalPrecision", DecimalPrecision)

        if (DecimalPrecision.equals("1")) {
            multiplerNew = Multiplier + "0"
        } else if (DecimalPrecision.equals("2")) {
            multiplerNew = Multiplier + "00"
        } else if (DecimalPrecision.equals("3")) {
            multiplerNew = Multiplier + "000"
        } else if (DecimalPrecision.equals("4")) {
            multiplerNew = Multiplier + "0000"
        } else if (DecimalPrecision.equals("5")) {
            multiplerNew = Multiplier + "00000"
        } else if (DecimalPrecision.equals("6")) {
            multiplerNew = Multiplier + "000000"
        } else if (DecimalPrecision.equals("7")) {
            multiplerNew = Multiplier + "0000000"
        } else if (DecimalPrecision.equals("8")) {
            multiplerNew = Multiplier + "00000000"
        } else if (DecimalPrecision.equals("9")) {
            multiplerNew = Multiplier + "000000000"
        }
        return multiplerNew
    }

    /**
     * Ends the session. With no stored UUID or user id, only local state is cleared and the login
     * screen opens. Otherwise a logout request is posted first, and the local clear and navigation
     * happen only when the server answers 200 with status "OK". On any other answer or on a
     * failure, the user stays signed in and only a log line is written.
     */
    fun logout() {

        val currentUserId: String = MyPref.getValueFromSharedPrefrence(this, "userid")
        val currentUUID: String = MyPref.getValueFromSharedPrefrence(this, "UUID")


        if (currentUUID.equals("") || currentUserId.equals("")) {
            // Only expires, userid, password and CLIENT_NAME are blanked; other stored keys, such
            // as access_token and the slot values, are kept. The empty userid makes any
            // BaseActivity subclass redirect to App_Front on its next onResume.
            HomeActivity.signOut(true)
            MyPref.setValueToSharedPrefrence(this, "expires", "");
            MyPref.setValueToSharedPrefrence(this, "userid", "");
            MyPref.setValueToSharedPrefrence(this, "password", "");
            MyPref.setValueToSharedPrefrence(this, "CLIENT_NAME", "");

            val intent = Intent(this, LoginActivityNew::class.java)
            // NEW_TASK with CLEAR_TOP starts the login screen and, if it is already in the task,
            // clears the activities above it. This activity is not finished here.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
        } else {

            // The logout request identifies the user and the device UUID, with SourceType "mobile"
            // and ReqType "logout". It is sent through the UpdateDeviceID endpoint.
            var rootObject = JSONObject()
            rootObject.put("UserId", currentUserId)
            rootObject.put("SourceId", currentUUID)
            rootObject.put("SourceType", "mobile")
            rootObject.put("ReqType", "logout")

            val gson = Gson()


            var access_token: String? =
                MyPref.getValueFromSharedPrefrence(this, "access_token")
            val apiInterface: ApiInterface = RetrofitConfig.getRetrofitWithAccessToken(
                access_token!!,
                this
            )!!.create(
                ApiInterface::class.java
            )

            var requestedString: String = rootObject.toString()
            // Encrypted in the same way as the quote request, with the same shared key.
            var ingestTypeRequestPost: String =
                AesKotlin.encrypt(requestedString, AppConfig.ENCRYPTION_KEY)
            Log.e("RequestedData", rootObject.toString())
            val ingestTypeRequest: String = ingestTypeRequestPost.replace("[\n]", "")
            Log.e("App1>>>>", ingestTypeRequest.toString())


            val ingestTypePost = ingestTypeRequestPost.replace("[\n]", "")
            val call: Call<AuthResponse> = apiInterface.UpdateDeviceID(ingestTypePost.toString())

            call.enqueue(object : Callback<AuthResponse> {
                override fun onResponse(
                    call: Call<AuthResponse>,
                    response: Response<AuthResponse>
                ) {
                    // Both the 200 code and an "OK" status are required; only then are the same
                    // four keys cleared as in the offline branch.
                    if (response.code() == 200 && response.body()!!.status.equals("OK")) {
                        val logoutResponse: AuthResponse = response.body()!!

                        HomeActivity.signOut(true)
                        MyPref.setValueToSharedPrefrence(this@BaseActivity, "expires", "");
                        MyPref.setValueToSharedPrefrence(this@BaseActivity, "userid", "");
                        MyPref.setValueToSharedPrefrence(this@BaseActivity, "password", "");
                        MyPref.setValueToSharedPrefrence(this@BaseActivity, "CLIENT_NAME", "");

                        val intent = Intent(this@BaseActivity, LoginActivityNew::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        startActivity(intent)
                        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)


                    } else {
                        // A non-OK logout writes a fixed JSON-shaped text to the log rather than
                        // the server's message, so the real error is not recorded.
                        Log.e(
                            "LogoutAPI",
                            "{\"Status\": \"NOT OK\", \"ErrorMessage\": \" \" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"
                        )

                    }
                }

                // Transport failures log the throwable's message and leave the session unchanged.
                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                    Log.e("validateUser", "Error")
                    Log.e("LogoutAPI", t.message.toString())

                }
            })
        }

    }

}
