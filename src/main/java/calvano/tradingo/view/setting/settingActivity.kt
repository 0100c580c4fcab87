/*
 * Lets the user choose the theme, display language, notifications and three order defaults
 * (product, order type and price) with pairs of toggle buttons, and applies the choices only after
 * a confirmation. Each button's listener sets a current-value field and restyles both buttons of
 * its pair. onCreate then taps the buttons that match the present state and copies the results
 * into matching baseline fields. Save compares the six current values with their baselines and
 * either says there is nothing to change or, on OK, writes the order defaults to MyPref, sets the
 * locale and night mode, and reopens WatchList.
 */
package calvano.tradingo.view.setting

import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import java.util.Locale
import com.calvano.trading.Utils.MyPref
import mehdi.sakout.fancybuttons.FancyButton
import calvano.tradingo.R
import calvano.tradingo.view.custom_view.FontAwesoneLEft_TextView
import calvano.tradingo.view.reset_password.reset_password
import calvano.tradingo.view.watchlist.WatchList

/**
 * All state is kept in twelve string fields that form six pairs. The field without the extra
 * "default" prefix tracks what is selected now, and its partner holds the value the screen opened
 * with. Only the save button reads the pairs.
 */
class settingActivity : AppCompatActivity() {

    /**
     * A baseline is set only in onCreate, and only when the stored or applied state differs from
     * its initial value. Otherwise it keeps the value written here, so each initial value must
     * match the button the layout shows as selected.
     */
    var themeName:String ="Light"
    var defaultThemeName ="Light"
    var languageName:String="English"
    var defaultlanguageName="English"
    var allowNotification:String="Yes"
    var defaultallowNotification="Yes"
    /**
     * Product, order and price hold short labels ("Intraday"/"Delivery", "Regular"/"SL",
     * "Custom"/"Market"). The save handler turns these into the longer strings kept in MyPref.
     */
    var defaultProduct="Intraday"
    var defaultdefaultProduct="Intraday"
    var defaultOrder="Regular"
    var defaultdefaultOrder="Regular"
    var defaultPrice="Custom"
    var defaultdefaultPrice="Custom"
    /**
     * Theme and language start from the ones currently applied, and product, order and price from
     * the stored order defaults. Notifications start at Yes each time this activity is created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        // This hides the framework action bar. If there is none, the safe call skips the hide.
        this.actionBar?.hide()

        // Every button lookup expects its id in R.layout.activity_setting. A missing id would give
        // a null view and fail on the first listener call below.
        val backBtn=findViewById<FontAwesoneLEft_TextView>(R.id.backBtn)
        val lightTheme=findViewById<FancyButton>(R.id.light_btn)
        val darkTheme=findViewById<FancyButton>(R.id.dark_btn)


        val engBtn=findViewById<FancyButton>(R.id.english_btn)
        val hindiBtn=findViewById<FancyButton>(R.id.hindi_btn)

        val allowBtn=findViewById<FancyButton>(R.id.allow_btn)
        val notallowBtn=findViewById<FancyButton>(R.id.notallow_btn)


        val intradayBtn=findViewById<FancyButton>(R.id.intradayBtn)
        val delieveryBtn=findViewById<FancyButton>(R.id.delivery)

        val regularBtn=findViewById<FancyButton>(R.id.regularBtn)
        val slBtn=findViewById<FancyButton>(R.id.slBtn)

        val customPriceBtn=findViewById<FancyButton>(R.id.customPriceBtn)
        val marketPriceBtn=findViewById<FancyButton>(R.id.marketPriceBtn)
            // Closing here keeps nothing: current selections live only in fields, so unsaved
            // choices are dropped.
            backBtn.setOnClickListener{
                finish()
            }
            // Each toggle listener follows one pattern. The tapped button gets the selected style
            // (fill and border #113860, white text), and its partner gets the unselected style
            // (white fill, #454545 text, #e6e7ee border). Tapping the button that is already
            // selected just applies the same styling again.
            lightTheme.setOnClickListener{
                themeName="Light"
                lightTheme.setBackgroundColor(Color.parseColor("#113860"))
                lightTheme.setTextColor(Color.parseColor("#ffffff"))
                lightTheme.setBorderColor(Color.parseColor("#113860"))

                darkTheme.setBackgroundColor(Color.parseColor("#ffffff"))
                darkTheme.setTextColor(Color.parseColor("#454545"))
                darkTheme.setBorderColor(Color.parseColor("#e6e7ee"))
            }
            darkTheme.setOnClickListener{
                themeName="Dark"
                darkTheme.setBackgroundColor(Color.parseColor("#113860"))
                darkTheme.setTextColor(Color.parseColor("#ffffff"))
                darkTheme.setBorderColor(Color.parseColor("#113860"))
                lightTheme.setBackgroundColor(Color.parseColor("#ffffff"))
                lightTheme.setTextColor(Color.parseColor("#454545"))
                lightTheme.setBorderColor(Color.parseColor("#e6e7ee"))
            }
        engBtn.setOnClickListener{
            languageName="English"
            engBtn.setBackgroundColor(Color.parseColor("#113860"))
            engBtn.setTextColor(Color.parseColor("#ffffff"))
            engBtn.setBorderColor(Color.parseColor("#113860"))
            hindiBtn.setBackgroundColor(Color.parseColor("#ffffff"))
            hindiBtn.setTextColor(Color.parseColor("#454545"))
            hindiBtn.setBorderColor(Color.parseColor("#e6e7ee"))
        }
        hindiBtn.setOnClickListener{
            languageName="Hindi"
            hindiBtn.setBackgroundColor(Color.parseColor("#113860"))
            hindiBtn.setTextColor(Color.parseColor("#ffffff"))
            hindiBtn.setBorderColor(Color.parseColor("#113860"))
            engBtn.setBackgroundColor(Color.parseColor("#ffffff"))
            engBtn.setTextColor(Color.parseColor("#454545"))
            engBtn.setBorderColor(Color.parseColor("#e6e7ee"))
        }
        allowBtn.setOnClickListener{
            allowNotification="Yes"
            allowBtn.setBackgroundColor(Color.parseColor("#113860"))
            allowBtn.setTextColor(Color.parseColor("#ffffff"))
            allowBtn.setBorderColor(Color.parseColor("#113860"))
            notallowBtn.setBackgroundColor(Color.parseColor("#ffffff"))
            notallowBtn.setTextColor(Color.parseColor("#454545"))
            notallowBtn.setBorderColor(Color.parseColor("#e6e7ee"))
        }
        notallowBtn.setOnClickListener{
            allowNotification="No"
            notallowBtn.setBackgroundColor(Color.parseColor("#113860"))
            notallowBtn.setTextColor(Color.parseColor("#ffffff"))
            notallowBtn.setBorderColor(Color.parseColor("#113860"))
            allowBtn.setBackgroundColor(Color.parseColor("#ffffff"))
            allowBtn.setTextColor(Color.parseColor("#454545"))
            allowBtn.setBorderColor(Color.parseColor("#e6e7ee"))
        }
        // Opening password reset does not read or change any of the pending selections.
        findViewById<FancyButton>(R.id.rest_password).setOnClickListener{
            val intent = Intent(this, reset_password::class.java)
            startActivity(intent)
        }

        intradayBtn.setOnClickListener{
            defaultProduct="Intraday"
            intradayBtn.setBackgroundColor(Color.parseColor("#113860"))
            intradayBtn.setTextColor(Color.parseColor("#ffffff"))
            intradayBtn.setBorderColor(Color.parseColor("#113860"))
            delieveryBtn.setBackgroundColor(Color.parseColor("#ffffff"))
            delieveryBtn.setTextColor(Color.parseColor("#454545"))
            delieveryBtn.setBorderColor(Color.parseColor("#e6e7ee"))
        }
        delieveryBtn.setOnClickListener{
            defaultProduct="Delivery"
            delieveryBtn.setBackgroundColor(Color.parseColor("#113860"))
            delieveryBtn.setTextColor(Color.parseColor("#ffffff"))
            delieveryBtn.setBorderColor(Color.parseColor("#113860"))
            intradayBtn.setBackgroundColor(Color.parseColor("#ffffff"))
            intradayBtn.setTextColor(Color.parseColor("#454545"))
            intradayBtn.setBorderColor(Color.parseColor("#e6e7ee"))
        }
        regularBtn.setOnClickListener{
            defaultOrder="Regular"
            regularBtn.setBackgroundColor(Color.parseColor("#113860"))
            regularBtn.setTextColor(Color.parseColor("#ffffff"))
            regularBtn.setBorderColor(Color.parseColor("#113860"))
            slBtn.setBackgroundColor(Color.parseColor("#ffffff"))
            slBtn.setTextColor(Color.parseColor("#454545"))
            slBtn.setBorderColor(Color.parseColor("#e6e7ee"))
        }
        slBtn.setOnClickListener{
            defaultOrder="SL"
            slBtn.setBackgroundColor(Color.parseColor("#113860"))
            slBtn.setTextColor(Color.parseColor("#ffffff"))
            slBtn.setBorderColor(Color.parseColor("#113860"))
            regularBtn.setBackgroundColor(Color.parseColor("#ffffff"))
            regularBtn.setTextColor(Color.parseColor("#454545"))
            regularBtn.setBorderColor(Color.parseColor("#e6e7ee"))
        }
        customPriceBtn.setOnClickListener{
            defaultPrice="Custom"
            customPriceBtn.setBackgroundColor(Color.parseColor("#113860"))
            customPriceBtn.setTextColor(Color.parseColor("#ffffff"))
            customPriceBtn.setBorderColor(Color.parseColor("#113860"))
            marketPriceBtn.setBackgroundColor(Color.parseColor("#ffffff"))
            marketPriceBtn.setTextColor(Color.parseColor("#454545"))
            marketPriceBtn.setBorderColor(Color.parseColor("#e6e7ee"))
        }
        marketPriceBtn.setOnClickListener{
            defaultPrice="Market"
            marketPriceBtn.setBackgroundColor(Color.parseColor("#113860"))
            marketPriceBtn.setTextColor(Color.parseColor("#ffffff"))
            marketPriceBtn.setBorderColor(Color.parseColor("#113860"))
            customPriceBtn.setBackgroundColor(Color.parseColor("#ffffff"))
            customPriceBtn.setTextColor(Color.parseColor("#454545"))
            customPriceBtn.setBorderColor(Color.parseColor("#e6e7ee"))
        }

        // Show the theme and language currently applied, and treat them as the saved values.
        if (Locale.getDefault().language == "hi") {
            // performClick runs the listener registered above, so the field and the button styling
            // are updated in one step. That is why every listener has to be attached before this
            // point. Example: a default language of "hi" sets languageName to "Hindi" and the
            // baseline to "Hindi". If the user then taps English, the two values differ and saving
            // offers a restart.
            hindiBtn.performClick()
            defaultlanguageName = languageName
        }
        // Only MODE_NIGHT_YES counts as dark. A follow-system or unspecified mode starts as Light,
        // even when the device itself is dark.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            darkTheme.performClick()
            defaultThemeName = themeName
        }
        // The order defaults are stored under the keys the order screen reads.
        if (MyPref.getValueFromSharedPrefrence(this, "DefaultProductType") == "Carry forward C/F") {
            // A stored value other than the one tested, or none at all, leads to no simulated tap,
            // so both fields keep "Intraday". The same holds for the order and price checks below.
            delieveryBtn.performClick()
            defaultdefaultProduct = defaultProduct
        }
        if (MyPref.getValueFromSharedPrefrence(this, "DefaultOrderType") == "Stoploss") {
            slBtn.performClick()
            defaultdefaultOrder = defaultOrder
        }
        if (MyPref.getValueFromSharedPrefrence(this, "DefaultOrderPrice") == "Place order at market price") {
            marketPriceBtn.performClick()
            defaultdefaultPrice = defaultPrice
        }

        findViewById<FancyButton>(R.id.saveData).setOnClickListener{

            // No change is reported only when all six current values equal their baselines.
            // Choosing a different button and then choosing the original one again counts as no
            // change.
            if(themeName == defaultThemeName && languageName==defaultlanguageName && allowNotification==defaultallowNotification && defaultProduct==defaultdefaultProduct && defaultOrder==defaultdefaultOrder && defaultPrice==defaultdefaultPrice ) {
                // The dialog cannot be cancelled, so the user must press OK to close it. Nothing
                // is written on this path.
                val builder: AlertDialog.Builder = AlertDialog.Builder(this)
                builder.setMessage("There are not changes to save.")
                    .setCancelable(false)
                    .setPositiveButton("OK") { dialog, _ ->

                        dialog.dismiss()
                    }
                val dialog = builder.create()
                dialog.show()
            }
            else {
                // This dialog cannot be cancelled either, so its only way out is OK, which applies
                // every selection.
                val builder: AlertDialog.Builder = AlertDialog.Builder(this)
                builder.setMessage("To reflect your changes app will restart.")
                    .setCancelable(false)
                    .setPositiveButton("OK") { dialog, _ ->
                        dialog.dismiss()
                        // Each short label is mapped back to the string onCreate tests for. Any
                        // label not matched writes the fallback, for example "Custom" becomes
                        // "Enter your own price". All three keys are written even if only one of
                        // them changed.
                        MyPref.setValueToSharedPrefrence(this, "DefaultProductType", if (defaultProduct == "Delivery") "Carry forward C/F" else "Intraday")
                        MyPref.setValueToSharedPrefrence(this, "DefaultOrderType", if (defaultOrder == "SL") "Stoploss" else "Regular")
                        MyPref.setValueToSharedPrefrence(this, "DefaultOrderPrice", if (defaultPrice == "Market") "Place order at market price" else "Enter your own price")
                        // Both branches set the JVM default locale and this activity's resources
                        // configuration. Because onCreate reads Locale.getDefault(), the next
                        // visit to this screen shows the language chosen here.
                        if (languageName.toString() == "English") {
                            val config =
                                resources.configuration
                            val lang = "en"
                            val locale = Locale(lang)
                            Locale.setDefault(locale)
                            config.locale = locale
                            resources.updateConfiguration(
                                config,
                                resources.displayMetrics
                            )
                        } else if (languageName.toString() == "Hindi") {
                            val config =
                                resources.configuration
                            val lang = "hi"
                            val locale = Locale(lang)
                            Locale.setDefault(locale)
                            config.locale = locale
                            resources.updateConfiguration(
                                config,
                                resources.displayMetrics
                            )
                        }

                        // Night mode goes through the AppCompat delegate, which applies it to the
                        // app, and through the UiModeManager system service, which other screens
                        // read. An unrecognised theme name leaves the current mode as it is.
                        if (themeName.toString() == "Light") {
                            (getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).setNightMode(
                                UiModeManager.MODE_NIGHT_NO
                            )
                            // The AppCompat setting is also what onCreate checks, via
                            // getDefaultNightMode, to decide which theme button starts selected.
                            AppCompatDelegate.setDefaultNightMode(
                                AppCompatDelegate.MODE_NIGHT_NO
                            )
                        } else if (themeName.toString() == "Dark") {
                            (getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).setNightMode(
                                UiModeManager.MODE_NIGHT_YES
                            )
                            AppCompatDelegate.setDefaultNightMode(
                                AppCompatDelegate.MODE_NIGHT_YES
                            )
                        }
                        // The intent is built from this activity's context before finish(), and
                        // starting it after finish() still works because finish only schedules
                        // this activity's removal.
                        val intent = Intent(this, WatchList::class.java)
                        finish()
                        startActivity(intent)
                        // This must follow startActivity so the slide animations apply to the
                        // switch into WatchList instead of the default transition.
                        overridePendingTransition(
                            R.anim.slide_from_right,
                            R.anim.slide_to_left
                        )
                    }
                val dialog = builder.create()
                dialog.show()

            }
        }
    }



}
