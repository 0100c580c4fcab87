/*
 * Runs the settings screen, where the user switches between a day and a night theme and turns the
 * fingerprint setting on or off. Each choice is saved in shared preferences through MyPref and
 * also sent to the server through SettingViewModel.AddUpdateUserPreferences. A failed save leads
 * to a toast and a session check. onCreate reads the CLASSNAME and POS extras and styles the
 * buttons from the stored preferences. backToPreviousScreeen later uses those extras, together
 * with AppUtils.themeChanged set by the theme buttons, to pick which screen to launch on the way
 * out. Two broadcast receivers are also declared: one finishes the screen when an exit broadcast
 * arrives, and the other parses live price JSON into the two header index views and forwards feed
 * and market-depth data to other listeners.
 */
package calvano.tradingo.view.setting

import android.app.UiModeManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.hardware.fingerprint.FingerprintManager
import android.app.KeyguardManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatToggleButton
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import kotlinx.android.synthetic.main.activity_settingpage.*
import me.omidh.liquidradiobutton.LiquidRadioButton
import org.json.JSONArray
import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.QuotesValues
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.account_setting.account_setting
import calvano.tradingo.view.apply_theme.Theme_Apply
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.forgot_client_code.webViewActivity
import calvano.tradingo.view.fund_transfer.fund_transfer
import calvano.tradingo.view.holdinglist.holdinglistactivity
import calvano.tradingo.view.market.HomeActivity
import calvano.tradingo.view.market.limitsDetails
import calvano.tradingo.view.market_status.market_status
import calvano.tradingo.view.orderbook.orderbook
import calvano.tradingo.view.prefrences.prefrences
import calvano.tradingo.view.profile_section.profile_section
import calvano.tradingo.view.recommendation.recmmendatin_activity
import calvano.tradingo.view.search_for_sidebar.SearchActivityForSidebar
import calvano.tradingo.view.watchlist.WatchList
import calvano.tradingo.viewmodel.SettingViewModel

/**
 * Activity behind activity_settingpage. It keeps the caller's identity in className and
 * posForReturn from onCreate until the user leaves. settingViewModel must be assigned in onCreate
 * before either update method runs; only listeners attached in onCreate call those methods.
 */
class settingActivityNew : AppCompatActivity() {

    /**
     * Holds the fully qualified class name of the opening screen, for example
     * calvano.tradingo.view.market.HomeActivity. backToPreviousScreeen matches it with contains,
     * so only the simple name inside it matters.
     */
    var className: String = ""
    /**
     * Read once from the "userid" preference. updateFingerprint and updateTheme read that
     * preference again rather than using this field.
     */
    var userid = ""
    /**
     * The POS extra kept as a string, "0" when the extra is absent. It is forwarded as "pos" or
     * "menuPos" to the screen opened on the way out.
     */
    var posForReturn: String = ""
    /**
     * The theme buttons set this to true, but backToPreviousScreeen decides from
     * AppUtils.themeChanged. A new instance built by recreate() starts with this field back at
     * false.
     */
    var themeChanged: Boolean = false
    /**
     * Assigned only inside checkFinger, on API 23 and above, when the fingerprint system service
     * exists.
     */
    private var fingerprintManager: FingerprintManager? = null
    /**
     * checkFinger stores here which of its three device checks failed. It stays "" when all pass
     * or when a SecurityException is caught.
     */
    var fingerPringErrorMessage = ""

    /**
     * lateinit: any use before the assignment in onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var settingViewModel: SettingViewModel

    /**
     * The receiver is registered only in onResume. An instance destroyed without ever being
     * resumed would therefore make unregisterReceiver throw IllegalArgumentException, which the
     * catch below absorbs.
     */
    override fun onDestroy() {
        try {
            Log.e("ExitApp","OnDestroyCalled")
            unregisterReceiver(exitMeBroadCast)
        } catch (e: IllegalArgumentException) {
            // Only the not-registered case is swallowed, matched on the message text. Any other
            // IllegalArgumentException is rethrown before super.onDestroy runs.
            if (e.message!!.contains("Receiver not registered")) {
                // Ignore this exception. This is exactly what is desired
                Log.i(
                    "TAG",
                    "Tried to unregister the receiver when it's not registered"
                )
            } else {
                // unexpected, re-throw
                throw e
            }
        }
        // The receiver is released first, so no exit broadcast can reach an activity that is
        // part-way through being torn down.
        super.onDestroy()
    }

    /**
     * Registers the exit receiver on every resume. Nothing unregisters it in onPause, so it keeps
     * receiving while the screen is paused or stopped until onDestroy.
     */
    override fun onResume() {
        super.onResume()
        val intentFilter = IntentFilter()
        // The sender's Intent action must equal this string exactly, or exitMeBroadCast never
        // runs.
        intentFilter.addAction("return.exitme")
        registerReceiver(exitMeBroadCast, intentFilter)
    }

    /**
     * setContentView must come first, because the synthetic properties such as onButton, dayButton
     * and profileRL resolve their views from the inflated layout. After that the method reads the
     * extras and preferences, styles the buttons to match the stored values, and only then
     * attaches the listeners.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settingpage)

        val pm: PackageManager = packageManager
        var pInfo: PackageInfo? = null
        pInfo = pm.getPackageInfo(packageName, 0)
        var version = pInfo.versionName

        // CLASSNAME later picks which screen backToPreviousScreeen restores; the dashboard's drawer
        // sends neither extra, so it is taken as the home screen's first page.
        className = intent.getStringExtra("CLASSNAME") ?: HomeActivity::class.java.name
        Log.e("CLASSNAME",className)
        Log.e("CLASSNAME",intent.getStringExtra("POS") ?: "0")
        Log.e("NightMode",MyPref.getValueFromSharedPrefrence(this,"NIGHT-MODE").toString())
        // An absent POS falls back to "0". For example, a drawer launch with no extras leaves
        // className as HomeActivity's name and posForReturn as "0", so a plain back press reopens
        // HomeActivity with pos "0".
        posForReturn = intent.getStringExtra("POS") ?: "0"
        Log.e("SettingPos",posForReturn.toString())
        userid = MyPref.getValueFromSharedPrefrence(this, "userid")

        actionBar?.hide()
        // ViewModelProviders.of(this) scopes the view model to this activity. Both update methods
        // go through this same instance.
        settingViewModel = ViewModelProviders.of(this).get(SettingViewModel::class.java)

        // When the device fails checkFinger, the whole fingerprint row is hidden. The on/off
        // styling below still runs against the hidden views.
        if (!checkFinger()){
            var ll : LinearLayout = findViewById(R.id.fingerPrintToggleViewParent)
            ll.visibility = View.GONE
        }

        // A stored "YES" checks the toggle here, before its change listener is attached further
        // down. Restoring the state on startup therefore does not call updateFingerprint or
        // contact the server.
        if (MyPref.getValueFromSharedPrefrence(this, "FINGERPRINT").equals("YES")) {
            var tb: AppCompatToggleButton =
                findViewById(R.id.fingerToggle)
            tb.isChecked = true

            onButton.setBackgroundResource(R.drawable.day_rounded)
            onButton.setTextColor(Color.parseColor("#ffffff"))
            offButton.setBackgroundResource(R.drawable.rounded_corner_settings)
            offButton.setTextColor(resources.getColor(R.color.dialogButtonColor))
            MyPref.setValueToSharedPrefrence(this, "FINGERPRINT", "YES")
        } else {
            offButton.setBackgroundResource(R.drawable.day_rounded)
            offButton.setTextColor(Color.parseColor("#ffffff"))
            onButton.setBackgroundResource(R.drawable.rounded_corner_settings)
            onButton.setTextColor(resources.getColor(R.color.dialogButtonColor))
            // Together with the "YES" branch, this rewrites the preference so that any stored
            // value other than "YES", including a missing one, becomes "NO".
            MyPref.setValueToSharedPrefrence(this, "FINGERPRINT", "NO")
        }

        // Only an exact "NO" highlights the day button. "YES", an unset value, or anything else
        // highlights the night button.
        if (MyPref.getValueFromSharedPrefrence(this, "NIGHT-MODE").equals("NO")) {
            dayButton.setBackgroundResource(R.drawable.day_rounded)
            dayButton.setTextColor(Color.parseColor("#ffffff"))
            nightButton.setBackgroundResource(R.drawable.rounded_corner_settings)
            nightButton.setTextColor(resources.getColor(R.color.dialogButtonColor))
        } else {
            nightButton.setBackgroundResource(R.drawable.day_rounded)
            nightButton.setTextColor(Color.parseColor("#ffffff"))
            dayButton.setBackgroundResource(R.drawable.rounded_corner_settings)
            dayButton.setTextColor(resources.getColor(R.color.dialogButtonColor))
        }

        // The order matters. The flags are set first, then the system and AppCompat night modes,
        // then the "NO" preference is written, and only then does recreate() rebuild the screen.
        // Because the preference is saved first, the new instance's onCreate reads "NO" and
        // highlights the day button. recreate() reuses the same Intent, so CLASSNAME and POS
        // survive into the new instance.
        dayButton.setOnClickListener {
            themeChanged = true
            // This is the flag backToPreviousScreeen reads. Unlike the instance field above, it is
            // not reset when recreate() builds a new activity object.
            AppUtils.themeChanged = true
            val  uiManager = getSystemService(UI_MODE_SERVICE) as UiModeManager
            uiManager.setNightMode(UiModeManager.MODE_NIGHT_NO)
            // AppCompatDelegate.setDefaultNightMode sets the night mode used by the app's
            // AppCompat activities, not just by this screen.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            MyPref.setValueToSharedPrefrence(this, "NIGHT-MODE", "NO")
            // The server call observes with this activity as the lifecycle owner. If the reply
            // arrives after recreate() has destroyed this instance, LiveData has already dropped
            // the observer, and no failure toast is shown.
            updateTheme("DAY")

            dayButton.setBackgroundResource(R.drawable.day_rounded)
            dayButton.setTextColor(Color.parseColor("#ffffff"))
            nightButton.setBackgroundResource(R.drawable.rounded_corner_settings)
            nightButton.setTextColor(resources.getColor(R.color.dialogButtonColor))
            // The window animation style is set just before recreate() so that the rebuild of the
            // screen uses it.
            window.setWindowAnimations(R.style.themeanimation)
            recreate()
            Handler(Looper.getMainLooper()).postDelayed({
                themeChanged = true
            }, 500)
        }

        // Only restyles the two buttons, saves "YES" and informs the server. It does not touch
        // fingerToggle, so the toggle's listener is not triggered and the toggle keeps its
        // previous checked state.
        onButton.setOnClickListener {
            onButton.setBackgroundResource(R.drawable.day_rounded)
            onButton.setTextColor(Color.parseColor("#ffffff"))
            offButton.setBackgroundResource(R.drawable.rounded_corner_settings)
            offButton.setTextColor(resources.getColor(R.color.dialogButtonColor))
            MyPref.setValueToSharedPrefrence(this, "FINGERPRINT", "YES")
            updateFingerprint("true")
        }

        // Mirror of onButton: it saves "NO" and sends "false", again without changing
        // fingerToggle.
        offButton.setOnClickListener {
            offButton.setBackgroundResource(R.drawable.day_rounded)
            offButton.setTextColor(Color.parseColor("#ffffff"))
            onButton.setBackgroundResource(R.drawable.rounded_corner_settings)
            onButton.setTextColor(resources.getColor(R.color.dialogButtonColor))
            MyPref.setValueToSharedPrefrence(this, "FINGERPRINT", "NO")
            updateFingerprint("false")
        }

        // Same sequence as the day button, with MODE_NIGHT_YES, the preference value "YES" and the
        // server value "NIGHT".
        nightButton.setOnClickListener {
            themeChanged = true
            AppUtils.themeChanged = true
            val width: UiModeManager = getSystemService(UI_MODE_SERVICE) as UiModeManager
            width.setNightMode(UiModeManager.MODE_NIGHT_YES)
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            MyPref.setValueToSharedPrefrence(this, "NIGHT-MODE", "YES")
            updateTheme("NIGHT")

            nightButton.setBackgroundResource(R.drawable.day_rounded)
            nightButton.setTextColor(Color.parseColor("#ffffff"))
            dayButton.setBackgroundResource(R.drawable.rounded_corner_settings)
            dayButton.setTextColor(resources.getColor(R.color.dialogButtonColor))
            window.setWindowAnimations(R.style.themeanimation)
            recreate()
            Handler(Looper.getMainLooper()).postDelayed({
                themeChanged = true
            }, 500)
        }

        // This listener fires for user taps and for any later programmatic change to isChecked.
        // Each change writes FINGERPRINT and makes one server call. The toggle and the on/off
        // buttons all write the same preference, so whichever is used last decides the stored
        // value.
        val button = findViewById<AppCompatToggleButton>(R.id.fingerToggle)
        button.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                MyPref.setValueToSharedPrefrence(this, "FINGERPRINT", "YES")
                updateFingerprint("true")
            } else {
                MyPref.setValueToSharedPrefrence(this, "FINGERPRINT", "NO")
                updateFingerprint("false")
            }
        }

        // Only an exact "YES" checks the night radio button. "NO", an unset value and any other
        // value all check the day radio button.
        if (MyPref.getValueFromSharedPrefrence(this, "NIGHT-MODE").equals("NO")) {
            val button = findViewById<LiquidRadioButton>(R.id.themeDayRadioSetting)
            button.setChecked(true)
        } else if (MyPref.getValueFromSharedPrefrence(this, "NIGHT-MODE").equals("YES")) {
            val button = findViewById<LiquidRadioButton>(R.id.themeNightRadioSetting)
            button.setChecked(true)
        } else {
            val button = findViewById<LiquidRadioButton>(R.id.themeDayRadioSetting)
            button.setChecked(true)
        }

        profileRL.setOnClickListener {
            val intent = Intent(this@settingActivityNew, profile_section::class.java)
            startActivity(intent)

        }

        preferencesRL.setOnClickListener {
            val intent = Intent(this@settingActivityNew, prefrences::class.java)
            intent.putExtra("open_section", "-1")
            startActivity(intent)
        }

        accountRL.setOnClickListener {
            val intent = Intent(this@settingActivityNew, account_setting::class.java)
            startActivity(intent)
        }

        // The on-screen back arrow and the system back key (see onBackPressed) take the same exit
        // path.
        menuBackSetting.setOnClickListener {
            backToPreviousScreeen()
        }

        // The heading and url extras tell webViewActivity what title to show and which page to
        // load inside the app.
        sebiLink.setOnClickListener {
            val intent = Intent(this@settingActivityNew, webViewActivity::class.java)
            intent.putExtra("heading", "SEBI")
            intent.putExtra("url", "https://www.sebi.gov.in/")
            startActivity(intent)

        }

        // This link alone hands its URL to ACTION_VIEW. It therefore opens in whatever app the
        // system resolves, rather than in webViewActivity like the other links.
        ncdexLink.setOnClickListener {
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.ncdex.com/"))
            startActivity(browserIntent)

        }

        nseLink.setOnClickListener {
            val intent = Intent(this@settingActivityNew, webViewActivity::class.java)
            intent.putExtra("heading", "NSE")
            intent.putExtra("url", "https://www.nseindia.com/")
            startActivity(intent)

        }

        bseLink.setOnClickListener {
            val intent = Intent(this@settingActivityNew, webViewActivity::class.java)
            intent.putExtra("heading", "BSE")
            intent.putExtra("url", "https://www.bseindia.com/")
            startActivity(intent)
        }

        mcxLink.setOnClickListener {
            val intent = Intent(this@settingActivityNew, webViewActivity::class.java)
            intent.putExtra("heading", "MCX")
            intent.putExtra("url", "https://www.mcxindia.com/")
            startActivity(intent)
        }
    }

    /**
     * Chooses the screen to show on the way out. It first branches on AppUtils.themeChanged, then
     * on which simple class name className contains, checked in the order written. Example:
     * className "calvano.tradingo.view.orderbook.orderbook" with the theme changed starts a fresh
     * orderbook and finishes this screen. With the theme unchanged, the same className only
     * finishes this screen.
     */
    fun backToPreviousScreeen(){

        Log.e("ClassName",className.toString()+"  "+themeChanged.toString()+"  "+AppUtils.themeChanged.toString())
        // After a theme switch, the originating screen is started again so that it is built under
        // the new night mode. If className matches none of the names below, this branch starts
        // nothing and finishes nothing, so the settings screen stays open.
        if (AppUtils.themeChanged) {
            // The home case goes through Theme_Apply, passing posForReturn as "pos" and callAPI
            // "1". This activity is finished 5000 ms later by a main-looper handler, so it remains
            // alive while Theme_Apply starts.
            if (className.contains("HomeActivity")){
                val intent = Intent(this, Theme_Apply::class.java)
                intent.putExtra("pos", posForReturn)
                intent.putExtra("callAPI", "1")
                startActivity(intent)
                Handler(Looper.getMainLooper()).postDelayed({
                    finish()
                }, 5000)
            }else if (className.contains("holdinglistactivity")){
                val intent = Intent(this, holdinglistactivity::class.java)
                intent.putExtra("menuPos", posForReturn)
                intent.putExtra("positionPos", "1")
                startActivity(intent)
                finish()
            }else if (className.contains("fund_transfer")){
                val intent = Intent(this, fund_transfer::class.java)
                intent.putExtra("pos","0")
                startActivity(intent)
                finish()
            }else if (className.contains("limitsDetails")){
                val intent = Intent(this, limitsDetails::class.java)
                intent.putExtra("defaultPosition","")
                startActivity(intent)
                finish()
            }else if (className.contains("market_status")){
                startActivity(Intent(
                    this,
                    market_status::class.java
                ))
                finish()
            }else if (className.contains("orderbook")){
                startActivity(Intent(
                    this,
                    orderbook::class.java
                ))
                finish()
            }else if (className.contains("recmmendatin_activity")){
                startActivity(Intent(
                    this,
                    recmmendatin_activity::class.java
                ))
                finish()
            }
        } else {
            if (className.contains("HomeActivity")){
                val intent = Intent(this, HomeActivity::class.java)
                intent.putExtra("pos",posForReturn)
                startActivity(intent)
                finish()
            }else{
                finish()
            }
        }
    }

    /**
     * super is not called, so the default finish-on-back is replaced. Every back press goes
     * through backToPreviousScreeen.
     */
    override fun onBackPressed() {
        backToPreviousScreeen()
    }

    /**
     * Lets another part of the app close this screen by broadcasting the "return.exitme" action.
     */
    private val exitMeBroadCast = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val `data` = intent.getStringExtra("data")
            val `method` = intent.getStringExtra("method")
            Log.e("ExitApp",`data`.toString())
            Log.e("ExitApp",`method`.toString())
            // Both extras must match: method "FinishActivity" and data "true". Kotlin's equals on
            // a null String? returns false, so a missing extra leaves the screen open.
            if (`method`.equals("FinishActivity")) {
                if (`data`.equals("true")){
                    Log.e("ExitApp","Final")
                    finish()
                }
            }
        }
    }

    /**
     * Sends only the fingerprint flag ("true" or "false") to the server. The flag takes its own
     * argument slot, every other preference argument is an empty string, and the last argument is
     * the stored userid. The local preference has already been written by the caller before this
     * runs.
     */
    fun updateFingerprint(status: String) {
        settingViewModel.AddUpdateUserPreferences(
            this, "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            status,
            "",
            "",
            MyPref.getValueFromSharedPrefrence(this, "userid")
        ).observe(this, object : Observer<AuthResponse> {
            override fun onChanged(authResponse: AuthResponse?) {
                // Only the status "NOT OK" produces a reaction: a toast, then
                // AppConfig.checkSessionForLogout. Any other status is silent. The !! throws if
                // the LiveData emits null.
                if (authResponse!!.status.equals("NOT OK")) {
                    Toast.makeText(this@settingActivityNew, "Unable to save settings", Toast.LENGTH_SHORT)
                        .show()
                    AppConfig.checkSessionForLogout(this@settingActivityNew)
                }
            }
        })
    }

    /**
     * Sends only the theme value ("DAY" or "NIGHT") as the first preference argument, with the
     * other slots empty and the userid last. The reply is handled exactly as in updateFingerprint.
     */
    fun updateTheme(theme: String) {
        settingViewModel.AddUpdateUserPreferences(
            this, theme,
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            MyPref.getValueFromSharedPrefrence(this, "userid")
        ).observe(this, object : Observer<AuthResponse> {
            override fun onChanged(authResponse: AuthResponse?) {
                if (authResponse!!.status.equals("NOT OK")) {
                    Toast.makeText(this@settingActivityNew, "Unable to save settings", Toast.LENGTH_SHORT)
                        .show()
                    AppConfig.checkSessionForLogout(this@settingActivityNew)
                }
            }
        })
    }

    /**
     * Returns true only when the device can use a fingerprint: API 23 or above, a fingerprint
     * service present, hardware detected, at least one fingerprint enrolled, and a secure lock
     * screen. onCreate hides the fingerprint row when this returns false.
     */
    fun checkFinger() : Boolean{
        // Below API 23 (M) the method returns false without touching FingerprintManager, so the
        // row is hidden on older devices.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            // The lookup is repeated for the cast, and a device without the service returns false
            // with no message set.
            if (getSystemService(Context.FINGERPRINT_SERVICE) != null) {
                fingerprintManager =
                    getSystemService(Context.FINGERPRINT_SERVICE) as FingerprintManager
                try {
                    // The checks run in a fixed order, and the first one to fail sets the message
                    // and returns. For example, hardware present with nothing enrolled gives
                    // "Fingerprint not configure", even if the lock screen is also not secure.
                    if (!fingerprintManager!!.isHardwareDetected) {
                        fingerPringErrorMessage = "Fingerprint not supported"
                        return false
                    } else if (!fingerprintManager!!.hasEnrolledFingerprints()) {
                        fingerPringErrorMessage = "Fingerprint not configure"
                        return false
                    } else if (!keyguardManager.isKeyguardSecure) {
                        fingerPringErrorMessage = "Secure lock not enable"
                        return false
                    } else
                        return true
                } catch (ignored: SecurityException) {
                    // After a caught SecurityException, execution falls through to the return true
                    // below, so the fingerprint row stays visible.
                    ignored.printStackTrace()
                }
                return true
            } else
                return false
        } else
            return false
    }

    /**
     * These two fields keep the last close value ("c") seen for each header index across feed
     * updates. A tick without "c" reuses the stored value. Before any "c" arrives the value is
     * "0", which makes the percentage 0 and the change equal to the full price.
     */
    var firstItemCloseValue: String ="0"
    var secondItemCloseValue : String ="0"
    /**
     * Passed as the "item" string-array extra whenever an edit-index row opens
     * SearchActivityForSidebar.
     */
    val item = ArrayList<String>()
    var typeForPositionBook = "DAY"
    /**
     * Handles live feed broadcasts. For each object whose "tk" equals the FirstIndexTK or
     * SecondIndexTK preference, it updates the matching header price view and change view. It also
     * rebroadcasts the raw feed on "return.liveFeedData" and forwards market-depth objects. The
     * preferences are read again for every object, so a change of the chosen indices takes effect
     * on the next tick.
     */
    private val getLiveFeedService = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val `data` = intent.getStringExtra("data")
            val `method` = intent.getStringExtra("method")
            Log.e("BroadCastWatchList", `data`)
            Log.e("BroadRecieve", `method`)
            // Only method "getLiveFeed" is processed. JSONArray throws JSONException if data is
            // not a valid JSON array.
            if (`method`.equals("getLiveFeed")) {
                val jsonArray = JSONArray(`data`)


                // The unchanged array is rebroadcast before any per-item parsing, so listeners on
                // "return.liveFeedData" receive it even if a later step throws.
                val intent1 = Intent("return.liveFeedData")
                intent1.putExtra("liveFeedData", "" + jsonArray.toString())
                intent1.putExtra("method", "liveFeedData")
                sendBroadcast(intent1)

                // Both values are reassigned for each matched object before they are read, so
                // nothing carries over between objects.
                var refresh: Float
                var refreshPrec: Float
                // An array of exactly two elements takes this path. Only here are objects filtered
                // on "ltp" and turned into QuotesValues. Arrays of any other length, including
                // empty ones, take the else path, which filters on "tk" and forwards "sno1"
                // objects instead.
                if( jsonArray.length()==2)
                {

                    for (i in 0 until jsonArray.length()) {
                        // In this path an object without "ltp" is skipped entirely, even when its
                        // type is INDEX and it carries "iv".
                        if (jsonArray.getJSONObject(i).has("ltp")) {
                            val `object` = jsonArray.getJSONObject(i)
                            if (`object`.has("ltp")) {
                                Log.e("TK>>>>",`object`.getString("tk") +"---"+MyPref.getValueFromSharedPrefrence(this@settingActivityNew, "FirstIndexTK"))
                                if (`object`.getString("tk").equals(MyPref.getValueFromSharedPrefrence(this@settingActivityNew, "FirstIndexTK"))) {
                                    // For a FirstIndexType of "INDEX" the price is read from "iv".
                                    // Any other type, including an unset one, reads "ltp".
                                    if(MyPref.getValueFromSharedPrefrence(this@settingActivityNew, "FirstIndexType").equals("INDEX")){
                                        // The null check skips the update when the current layout
                                        // has no such view. The object must also carry the price
                                        // key.
                                        if (
                                            findViewById<FiraSans_TextView>(R.id.headerNiftyValueTV)
                                            != null && `object`.has("iv")) {
                                            if (`object`.has("c")) {
                                                firstItemCloseValue = `object`.getString("c")
                                            }
                                            // The change is the price minus the stored close, and
                                            // the percentage is 100 times the change divided by
                                            // the close. Example: iv "102.5" and c "100" give a
                                            // change of 2.5 and a percentage of 2.5.
                                            if (firstItemCloseValue.length > 0) {
                                                val previousClose1 = firstItemCloseValue.toFloat()
                                                refresh = `object`.getString("iv").toFloat() - previousClose1
                                                // A close of zero or less sets the percentage to 0,
                                                // which avoids dividing by zero. The change is still
                                                // computed against that close.
                                                if (previousClose1 > 0 && previousClose1 > 0)
                                                    refreshPrec = 100 * refresh / previousClose1
                                                else
                                                    refreshPrec = 0f
                                            } else {
                                                refresh =  0f;
                                                refreshPrec =  0f;
                                            }
                                            // A positive change gets the lightColor and a "+"
                                            // prefix. A zero change gets lightColor with no
                                            // prefix. A negative change gets sell_color.
                                            val cike :String
                                            if (refresh > 0) {
                                                findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setTextColor(resources.getColor(R.color.lightColor))
                                                cike = "+"
                                            } else if (refresh < 0 ){
                                                findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setTextColor(resources.getColor(R.color.sell_color))
                                                // the negative value already carries its own minus sign
                                                cike = ""
                                            }else{
                                                findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setTextColor(resources.getColor(R.color.lightColor))
                                                cike = ""
                                            }
                                            // Rounding is done by formatting to two decimals and
                                            // parsing back to a Float. Example: 2.456 becomes
                                            // "2.46" and then 2.46. Because the Float is printed
                                            // afterwards, 2.5 becomes "2.50" and then shows as
                                            // "2.5", so trailing zeros are not kept.
                                            val value = String.format("%.2f", refresh)

                                            refresh = value.toFloat()

                                            val valuePrec = String.format("%.2f", refreshPrec)
                                            refreshPrec = valuePrec.toFloat()
                                            // The price view shows the raw string from the feed,
                                            // without rounding.
                                            findViewById<FiraSans_TextView>(R.id.headerNiftyValueTV).setText(`object`.getString("iv").toString())
                                            // The change view reads sign, change, then the
                                            // percentage in brackets. Example: c "200" with a
                                            // price of 190 shows "-10.0 (-5.0)", and c "100" with
                                            // 102.5 shows "+2.5 (2.5)".
                                            findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setText(cike+refresh+" ("+refreshPrec+")")

                                        }
                                    }else{
                                        // Same computation for a first index of non-INDEX type,
                                        // using "ltp" as the price.
                                        if (
                                            findViewById<FiraSans_TextView>(R.id.headerNiftyValueTV)
                                            != null && `object`.has("ltp")) {
                                            if (`object`.has("c")) {
                                                firstItemCloseValue = `object`.getString("c")
                                            }
                                            if (firstItemCloseValue.length > 0) {
                                                val previousClose1 = firstItemCloseValue.toFloat()
                                                refresh = `object`.getString("ltp").toFloat() - previousClose1
                                                if (previousClose1 > 0 && previousClose1 > 0)
                                                    refreshPrec = 100 * refresh / previousClose1
                                                else
                                                    refreshPrec = 0f
                                            } else {
                                                refresh =  0f;
                                                refreshPrec =  0f;
                                            }
                                            val cike : String
                                            if (refresh > 0) {
                                                findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setTextColor(resources.getColor(R.color.lightColor))
                                                cike = "+"
                                            } else if (refresh < 0 ){
                                                findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setTextColor(resources.getColor(R.color.sell_color))
                                                cike = ""
                                            }else{
                                                findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setTextColor(resources.getColor(R.color.lightColor))
                                                cike = ""
                                            }
                                            val value = String.format("%.2f", refresh)

                                            refresh = value.toFloat()

                                            val valuePrec = String.format("%.2f", refreshPrec)
                                            refreshPrec = valuePrec.toFloat()
                                            findViewById<FiraSans_TextView>(R.id.headerNiftyValueTV).setText(`object`.getString("ltp").toString())
                                            findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setText(cike+refresh+" ("+refreshPrec+")")
                                        }
                                    }

                                }
                                // An object can match both "tk" preferences, in which case it
                                // updates both headers. The second index uses secondItemCloseValue
                                // and the headerSensex views.
                                if (`object`.getString("tk").equals(MyPref.getValueFromSharedPrefrence(this@settingActivityNew, "SecondIndexTK"))){
                                    if(MyPref.getValueFromSharedPrefrence(this@settingActivityNew, "SecondIndexType").equals("INDEX")){
                                         if (
                                            findViewById<FiraSans_TextView>(R.id.headerSensexValueTV)
                                                != null && `object`.has("iv")) {
                                            if (`object`.has("c")) {
                                                 secondItemCloseValue = `object`.getString("c")
                                            }
                                            if (secondItemCloseValue.length > 0) {
                                                val previousClose1 = secondItemCloseValue.toFloat()
                                                refresh = `object`.getString("iv").toFloat() - previousClose1
                                                if (previousClose1 > 0 && previousClose1 > 0)
                                                    refreshPrec = 100 * refresh / previousClose1
                                                else
                                                    refreshPrec = 0f
                                            } else {
                                                refresh =  0f;
                                                refreshPrec =  0f;
                                            }
                                            val cike :String
                                            if (refresh > 0) {
                                                findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setTextColor(resources.getColor(R.color.lightColor))
                                                cike ="+"
                                            } else if (refresh < 0 ){
                                                findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setTextColor(resources.getColor(R.color.sell_color))
                                                cike = ""
                                            }else{
                                                findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setTextColor(resources.getColor(R.color.lightColor))
                                                 cike = ""
                                            }
                                            val value = String.format("%.2f", refresh)

                                            refresh = value.toFloat()

                                            val valuePrec = String.format("%.2f", refreshPrec)
                                            refreshPrec = valuePrec.toFloat()
                                            findViewById<FiraSans_TextView>(R.id.headerSensexValueTV).setText(`object`.getString("iv").toString())
                                            findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setText(cike+refresh+" ("+refreshPrec+")")


                                        }
                                    }else{
                                        if (
                                            findViewById<FiraSans_TextView>(R.id.headerSensexValueTV)
                                            != null && `object`.has("ltp")) {
                                            if (`object`.has("c")) {
                                                 secondItemCloseValue = `object`.getString("c")
                                            }
                                            // secondItemCloseValue is a non-null String, so this
                                            // test behaves the same as the length > 0 checks used
                                            // in the other branches.
                                            if (!secondItemCloseValue.isNullOrEmpty()) {
                                                val previousClose1 = secondItemCloseValue.toFloat()
                                                refresh = `object`.getString("ltp").toFloat() - previousClose1
                                                if (previousClose1 > 0 && previousClose1 > 0)
                                                    refreshPrec = 100 * refresh / previousClose1
                                                else
                                                    refreshPrec = 0f
                                            } else {
                                                refresh =  0f;
                                                refreshPrec =  0f;
                                            }
                                            val cike :String
                                            if (refresh > 0) {
                                                findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setTextColor(resources.getColor(R.color.lightColor))
                                                cike = "+"
                                            } else if (refresh < 0 ){
                                                findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setTextColor(resources.getColor(R.color.sell_color))
                                                cike = ""
                                            }else{
                                                findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setTextColor(resources.getColor(R.color.lightColor))
                                                 cike = ""
                                            }
                                            val value = String.format("%.2f", refresh)

                                            refresh = value.toFloat()

                                            val valuePrec = String.format("%.2f", refreshPrec)
                                            refreshPrec = valuePrec.toFloat()
                                            findViewById<FiraSans_TextView>(R.id.headerSensexValueTV).setText(`object`.getString("ltp").toString())
                                            findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setText(cike+refresh+" ("+refreshPrec+")")

                                        }
                                    }

                                }

                                if (`object`.getString("tk").equals("Nifty 50")) {
                                }
                                 if (`object`.getString("tk").equals("Nifty 500")) {

                                }
                                // The click listeners are attached again for every object that
                                // passes the "ltp" filter, each time replacing the previous
                                // listener. A click opens SearchActivityForSidebar with the item
                                // list and a replaceIndexPosition of "0".
                                if (findViewById<LinearLayout>(R.id.editIndexTop1) != null)
                                    findViewById<LinearLayout>(R.id.editIndexTop1).setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(view: View) {
                                            val  intent = Intent(this@settingActivityNew, SearchActivityForSidebar::class.java)
                                            intent.putExtra("WatchList","")
                                            intent.putStringArrayListExtra("item",item)
                                            intent.putExtra("replaceIndexPosition", "0")
                                            startActivity(intent)
                                        }
                                    })
                                // In this two-element path, editIndexTop2 also sends
                                // replaceIndexPosition "0".
                                if (findViewById<LinearLayout>(R.id.editIndexTop2) != null)
                                    findViewById<LinearLayout>(R.id.editIndexTop2).setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(view: View) {
                                            val  intent = Intent(this@settingActivityNew, SearchActivityForSidebar::class.java)
                                            intent.putExtra("WatchList","")
                                            intent.putStringArrayListExtra("item",item)
                                            intent.putExtra("replaceIndexPosition","0")
                                            startActivity(intent)
                                        }
                                    })


                                Log.e("QuotesObjectTOP>>>",`object`.toString())
                                // Objects with an "h" key become QuotesValues. optString returns
                                // "" for any missing key, so absent fields arrive as empty
                                // strings. Each such object appends a new entry to WatchList's
                                // shared list, and nothing here removes or replaces earlier
                                // entries.
                                if (`object`.has("h")) {
                                    Log.e("QuotesObjectValue",`object`.toString())

                                    val quotesValues = QuotesValues(
                                        `object`.optString("to"),
                                        `object`.optString("lo"),
                                        `object`.optString("ts"),
                                        `object`.optString("toi"),
                                        `object`.optString("ltp"),
                                        `object`.optString("ltq"),
                                        `object`.optString("tk"),
                                        `object`.optString("bs"),
                                        `object`.optString("ltt"),
                                        `object`.optString("lcl"),
                                        `object`.optString("tsq"),
                                        `object`.optString("cng"),
                                        `object`.optString("bp"),
                                        `object`.optString("bq"),
                                        `object`.optString("mc"),
                                        `object`.optString("isdc"),
                                        `object`.optString("name"),
                                        `object`.optString("tbq"),
                                        `object`.optString("yh"),
                                        `object`.optString("e"),
                                        `object`.optString("sp"),
                                        `object`.optString("op"),
                                        `object`.optString("c"),
                                        `object`.optString("ut"),
                                        `object`.optString("h"),
                                        `object`.optString("v"),
                                        `object`.optString("nc"),
                                        `object`.optString("ap"),
                                        `object`.optString("yl"),
                                        `object`.optString("ucl")
                                    )
                                    WatchList.Object.getQuotesValueArrayList().add(quotesValues)
                                }
                            }
                        }
                    }
                }else {
                    // Here every element is read as a JSONObject, and only those with "tk" are
                    // matched against the header preferences. The "sno1" check below runs for
                    // every element, whether or not it has "tk".
                    for (i in 0 until jsonArray.length()) {
                        val `object` = jsonArray.getJSONObject(i)
                        if (`object`.has("tk")) {
                            if (`object`.getString("tk").equals(MyPref.getValueFromSharedPrefrence(this@settingActivityNew, "FirstIndexTK"))) {
                                if(MyPref.getValueFromSharedPrefrence(this@settingActivityNew, "FirstIndexType").equals("INDEX")){
                                    if (
                                        findViewById<FiraSans_TextView>(R.id.headerNiftyValueTV)
                                        != null && `object`.has("iv")) {
                                        if (`object`.has("c")) {
                                            firstItemCloseValue = `object`.getString("c")
                                        }

                                        if (firstItemCloseValue.length > 0) {
                                            val previousClose1 = firstItemCloseValue.toFloat()
                                            refresh = `object`.getString("iv").toFloat() - previousClose1
                                            if (previousClose1 > 0 && previousClose1 > 0)
                                                refreshPrec = 100 * refresh / previousClose1
                                            else
                                                refreshPrec = 0f
                                        } else {
                                            refresh =  0f;
                                            refreshPrec =  0f;
                                        }
                                        val cike : String
                                        if (refresh > 0) {
                                            findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setTextColor(resources.getColor(R.color.lightColor))
                                            cike = "+"
                                        } else if (refresh < 0 ){
                                            findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setTextColor(resources.getColor(R.color.sell_color))
                                            cike = ""
                                        }else{
                                            findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setTextColor(resources.getColor(R.color.lightColor))
                                            cike = ""
                                        }
                                        val value = String.format("%.2f", refresh)

                                        refresh = value.toFloat()

                                        val valuePrec = String.format("%.2f", refreshPrec)
                                        refreshPrec = valuePrec.toFloat()
                                        // In this path the INDEX price text gets a trailing space
                                        // appended. The other three writers of a price view do not
                                        // add one.
                                        findViewById<FiraSans_TextView>(R.id.headerNiftyValueTV).setText(`object`.getString("iv").toString()+" ")
                                        findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setText(cike+refresh+" ("+refreshPrec+")")

                                    }
                                }else{
                                    if (
                                        findViewById<FiraSans_TextView>(R.id.headerNiftyValueTV)
                                        != null && `object`.has("ltp")) {
                                        if (`object`.has("c")) {
                                            firstItemCloseValue = `object`.getString("c")
                                        }

                                        if (firstItemCloseValue.length > 0) {
                                            val previousClose1 = firstItemCloseValue.toFloat()
                                            refresh = `object`.getString("ltp").toFloat() - previousClose1
                                            if (previousClose1 > 0 && previousClose1 > 0)
                                                refreshPrec = 100 * refresh / previousClose1
                                            else
                                                refreshPrec = 0f
                                        } else {
                                            refresh =  0f;
                                            refreshPrec =  0f;
                                        }
                                        val cike :String
                                        if (refresh > 0) {
                                            findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setTextColor(resources.getColor(R.color.lightColor))
                                            cike = "+"
                                        } else if (refresh < 0 ){
                                            findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setTextColor(resources.getColor(R.color.sell_color))
                                            cike = ""
                                        }else{
                                            findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setTextColor(resources.getColor(R.color.lightColor))
                                            cike = ""
                                        }
                                        val value = String.format("%.2f", refresh)

                                        refresh = value.toFloat()

                                        val valuePrec = String.format("%.2f", refreshPrec)
                                        refreshPrec = valuePrec.toFloat()
                                        findViewById<FiraSans_TextView>(R.id.headerNiftyValueTV).setText(`object`.getString("ltp").toString())
                                        findViewById<FiraSans_TextView>(R.id.headerNiftyValueTVChange).setText(cike+refresh+" ("+refreshPrec+")")

                                    }
                                }
                            }
                            // Second-index update for arrays whose length is not two. The rules
                            // match the first-index block: "iv" for INDEX, otherwise "ltp", with
                            // secondItemCloseValue as the stored close.
                            if (`object`.getString("tk").equals(MyPref.getValueFromSharedPrefrence(this@settingActivityNew, "SecondIndexTK"))) {
                                if(MyPref.getValueFromSharedPrefrence(this@settingActivityNew, "SecondIndexType").equals("INDEX")){
                                    if (  findViewById<FiraSans_TextView>(R.id.headerSensexValueTV)
                                        != null && `object`.has("iv")) {
                                        if (`object`.has("c")) {
                                            secondItemCloseValue = `object`.getString("c")
                                        }
                                        if (secondItemCloseValue.length > 0) {
                                            val previousClose1 = secondItemCloseValue.toFloat()
                                            refresh = `object`.getString("iv").toFloat() - previousClose1
                                            if (previousClose1 > 0 && previousClose1 > 0)
                                                refreshPrec = 100 * refresh / previousClose1
                                            else
                                                refreshPrec = 0f
                                        } else {
                                            refresh =  0f;
                                            refreshPrec =  0f;
                                        }

                                        val cike : String
                                        if (refresh > 0) {
                                            findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setTextColor(resources.getColor(R.color.lightColor))
                                            cike = "+"
                                        } else if (refresh < 0 ){
                                            findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setTextColor(resources.getColor(R.color.sell_color))
                                            cike = ""
                                        }else{
                                            findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setTextColor(resources.getColor(R.color.lightColor))
                                            cike = ""
                                        }
                                        val value = String.format("%.2f", refresh)

                                        refresh = value.toFloat()

                                        val valuePrec = String.format("%.2f", refreshPrec)
                                        refreshPrec = valuePrec.toFloat()
                                        findViewById<FiraSans_TextView>(R.id.headerSensexValueTV).setText(`object`.getString("iv").toString())
                                        findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setText(cike+refresh+" ("+refreshPrec+")")

                                    }
                                }else{
                                    if (  findViewById<FiraSans_TextView>(R.id.headerSensexValueTV)
                                        != null && `object`.has("ltp")) {
                                        if (`object`.has("c")) {
                                            secondItemCloseValue = `object`.getString("c")
                                        }
                                        if (secondItemCloseValue.length > 0) {
                                            val previousClose1 = secondItemCloseValue.toFloat()
                                            refresh = `object`.getString("ltp").toFloat() - previousClose1
                                            if (previousClose1 > 0 && previousClose1 > 0)
                                                refreshPrec = 100 * refresh / previousClose1
                                            else
                                                refreshPrec = 0f
                                        } else {
                                            refresh =  0f;
                                            refreshPrec =  0f;
                                        }

                                        val cike : String
                                        if (refresh > 0) {
                                            findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setTextColor(resources.getColor(R.color.lightColor))
                                            cike = "+"
                                        } else if (refresh < 0 ){
                                            findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setTextColor(resources.getColor(R.color.sell_color))
                                            cike = ""
                                        }else{
                                            findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setTextColor(resources.getColor(R.color.lightColor))
                                            cike = ""
                                        }
                                        val value = String.format("%.2f", refresh)

                                        refresh = value.toFloat()

                                        val valuePrec = String.format("%.2f", refreshPrec)
                                        refreshPrec = valuePrec.toFloat()
                                        findViewById<FiraSans_TextView>(R.id.headerSensexValueTV).setText(`object`.getString("ltp").toString())
                                        findViewById<FiraSans_TextView>(R.id.headerSensexValueTVChange).setText(cike+refresh+" ("+refreshPrec+")")

                                    }
                                }
                            }
                            // In this path editIndexTop1 sends replaceIndexPosition "0" and
                            // editIndexTop2 sends "1". Both carry the item list and are attached
                            // again for every object that has "tk".
                            if (findViewById<LinearLayout>(R.id.editIndexTop1) != null)
                                findViewById<LinearLayout>(R.id.editIndexTop1).setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(view: View) {
                                        val  intent = Intent(this@settingActivityNew, SearchActivityForSidebar::class.java)
                                        intent.putExtra("WatchList","")
                                        intent.putStringArrayListExtra("item",item)
                                        intent.putExtra("replaceIndexPosition","0")
                                        startActivity(intent)
                                    }
                                })
                            if (findViewById<LinearLayout>(R.id.editIndexTop2) != null)
                                findViewById<LinearLayout>(R.id.editIndexTop2).setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(view: View) {
                                        val  intent = Intent(this@settingActivityNew, SearchActivityForSidebar::class.java)
                                        intent.putExtra("WatchList","")
                                        intent.putStringArrayListExtra("item",item)
                                        intent.putExtra("replaceIndexPosition","1")
                                        startActivity(intent)
                                    }
                                })

                        }



                        // Each object carrying "sno1" is rebroadcast on its own as
                        // "return.marketDepth" with method "marketDepth". This happens only for
                        // arrays whose length is not two.
                        if (`object`.has("sno1")) {
                            Log.e("OBJ", `object`.toString())
                            val intent1 = Intent("return.marketDepth")
                            intent1.putExtra("marketDepthData", "" + `object`.toString())
                            intent1.putExtra("method", "marketDepth")
                            sendBroadcast(intent1)
                        }
                    }
                }
            }

        }
    }
}
