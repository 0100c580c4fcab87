/*
 * Runs the trading preferences screen. It loads the user's saved choices through SettingViewModel,
 * shows them in radio buttons and checkboxes, and writes each later change to shared preferences
 * and back through the same view model. onCreate hides segment controls based on the exchEnabled
 * preference, registers the load and the watchlist fetch, then attaches listeners. Most listeners
 * update a field and call savePrefrencesData, but the theme pair calls updateTheme instead.
 * performChangeEvent is shared state that keeps the theme listener quiet while loaded values are
 * applied. A broadcast registered in onResume can close the screen, and onResume also refreshes
 * the two index names.
 */
package calvano.tradingo.view.prefrences

import android.app.UiModeManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.gson.Gson
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref

import java.util.ArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import me.omidh.liquidradiobutton.LiquidRadioButton

import org.json.JSONArray
import org.json.JSONObject

import calvano.tradingo.R
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.NightModeHelper
import calvano.tradingo.view.custom_view.Montserrat_TextView
import calvano.tradingo.view.search_for_sidebar.SearchActivityForSidebar
import calvano.tradingo.viewmodel.SettingViewModel
import calvano.tradingo.viewmodel.WatchListActivityViewModel

/**
 * Its mutable fields hold the current selection for each setting, and savePrefrencesData sends
 * them as they stand. Listeners write the fields, and getPrefrencesData fills them from the server
 * response.
 */
class prefrences : AppCompatActivity() {
    var theme : String = "Day"
    var position : String = "Day"
    /**
     * Each default string is the exact text that a radio listener assigns and that
     * getPrefrencesData compares against. Renaming one text means changing it in all three places.
     */
    var price : String = "Place order at market price"
    var orderType : String = "Regular"
    var productType : String = "Intraday"
    var validity : String = "Day"
    var segmentForUpdate : String = "Equity"
    /**
     * Only the search radios change this field. If the loaded search segment matches none of the
     * four texts, no radio is checked and the value stays "Equity".
     */
    var segmentForSearch : String = "Equity"
    var positionDefault : String = "Day"
    var userid : String = ""
    var mNightModeHelper: NightModeHelper? = null
    /**
     * These flags mirror the three recommendation checkboxes and feed the joined string built in
     * savePrefrencesData. They change only through the checkbox listeners, including when the load
     * sets the boxes.
     */
    var recommendationEquitySelected : Boolean = false
    var recommendationCommoditySelected : Boolean = false
    var recommendationCurrencySelected : Boolean = false
    /**
     * Finishes the screen only when the "return.exitme" broadcast carries method "FinishActivity"
     * and data "true". A missing extra is null, and a nullable equals on null gives false, so
     * nothing happens.
     */
    private val exitMeBroadCast: BroadcastReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            var data = intent.getStringExtra("data")
            var method = intent.getStringExtra("method")
            Log.e("ExitApp", "$data")
            Log.e("ExitApp", "$method")
            if (method.equals("FinishActivity") && data.equals("true")) {
                Log.e("ExitApp", "Final")
                finish()
            }
        }
    }
    override fun onDestroy() {
        try {
            Log.e("ExitApp", "OnDestroyCalled")
            // Unregistering throws IllegalArgumentException if the receiver is not registered at
            // that moment. The catch swallows only the case whose message says so.
            unregisterReceiver(exitMeBroadCast)
        } catch (e: IllegalArgumentException) {
            if (e.message!!.contains("Receiver not registered")) {
                // Ignore this exception. This is exactly what is desired
                Log.i("TAG", "Tried to unregister the receiver when it's not registered")
            } else {
                // unexpected, re-throw
                throw e
            }
        }

        // super.onDestroy runs after the unregister attempt, so the receiver is released before
        // the activity is torn down.
        super.onDestroy()
    }
    override fun onResume() {
        super.onResume()
        val filter = IntentFilter()
        filter.addAction("return.exitme")
        // The exit receiver is registered on every resume, not once in onCreate.
        registerReceiver(exitMeBroadCast, filter)
        var fIndexTw = findViewById<Montserrat_TextView>(R.id.firstIndexName)
        var sIndexTw = findViewById<Montserrat_TextView>(R.id.secondIndexName)
        // The index names are read here rather than in onCreate, so values stored while another
        // screen was in front show on return. savePrefrencesData later sends these TextViews' text
        // as the index names.
        fIndexTw.setText(MyPref.getValueFromSharedPrefrence(this,"FirstIndex"))
        sIndexTw.setText(MyPref.getValueFromSharedPrefrence(this,"SecondIndex"))
    }
    /**
     * Assigned in onCreate before getPrefrencesData runs. Any call to it or to savePrefrencesData
     * before that throws UninitializedPropertyAccessException.
     */
    lateinit var settingViewModel: SettingViewModel
    private lateinit var watchListViewModel: WatchListActivityViewModel
    /**
     * Rebuilt from scratch on every save. An empty string means no recommendation segment is
     * selected.
     */
    var preferedRecommendationSegmenet = ""
    /**
     * True except during the block in getPrefrencesData that applies loaded values. It gates only
     * the theme listener.
     */
    var performChangeEvent = true
    /**
     * Filled by getWatchList and copied into the chooser dialog each time it opens.
     */
    var watchlistNames = ArrayList<String>()
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_prefrences)

        actionBar?.hide()
        // Both view models must exist before getPrefrencesData and getWatchList below use them.
        watchListViewModel=ViewModelProviders.of(this)[WatchListActivityViewModel::class.java]
        settingViewModel=ViewModelProviders.of(this)[SettingViewModel::class.java]
        // This field feeds the load and the watchlist calls. savePrefrencesData and updateTheme
        // read userid from preferences again instead.
        userid = MyPref.getValueFromSharedPrefrence(this, "userid")
        val open_section = getIntent().getStringExtra("open_section")
        // Equity and currency controls stay visible if exchEnabled contains any of the six
        // substrings, which is why the if-body is empty. The match is by substring. For example,
        // "mcx_fo" alone hides these four controls but keeps commodity visible.
        if(MyPref.getValueFromSharedPrefrence(this,"exchEnabled").contains("nse_fo") || MyPref.getValueFromSharedPrefrence(this,"exchEnabled").contains("nse_cm") || MyPref.getValueFromSharedPrefrence(this,"exchEnabled").contains("bse_cm") || MyPref.getValueFromSharedPrefrence(this,"exchEnabled").contains("bse_fo") || MyPref.getValueFromSharedPrefrence(this,"exchEnabled").contains("cde_fo") || MyPref.getValueFromSharedPrefrence(this,"exchEnabled").contains("bcs_fo")){}
        else{
            findViewById<LiquidRadioButton>(R.id.preferedSearchEquityRadio).visibility = android.view.View.GONE
            findViewById<CheckBox>(R.id.segRecomEquity).visibility = android.view.View.GONE
            findViewById<LiquidRadioButton>(R.id.preferedSearchCurrencyRadio).visibility = android.view.View.GONE
            findViewById<CheckBox>(R.id.segRecomCurrency).visibility = android.view.View.GONE
        }
        // Same pattern for commodity: "mcx_fo" or "ncdex_fo" anywhere in exchEnabled keeps its
        // radio and checkbox.
        if(MyPref.getValueFromSharedPrefrence(this,"exchEnabled").contains("mcx_fo") || MyPref.getValueFromSharedPrefrence(this,"exchEnabled").contains("ncdex_fo")){}
        else{
            findViewById<LiquidRadioButton>(R.id.preferedSearchCommodityRadio).visibility = android.view.View.GONE
            findViewById<CheckBox>(R.id.segRecomCommodity).visibility = android.view.View.GONE
        }


        // LiveData delivers to a lifecycle owner only once it is at least started, so the load
        // result arrives after onCreate returns. By then the listeners below are attached, and the
        // checks the load makes fire them.
        getPrefrencesData()
        // Fetches the watchlists for exchange "nse" on the main thread. The call only registers an
        // observer, so the launch finishes at once.
        GlobalScope.launch(Dispatchers.Main) {
            getWatchList(userid,"nse",false)
        }
        // The three headings act as an accordion. Tapping an open section closes it. Tapping a
        // closed one opens it, closes the other two, and resets all three arrows.
        findViewById<RelativeLayout>(R.id.headingRowGeneral).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(findViewById<LinearLayout>(R.id.headingRowGeneralDetail).visibility == View.VISIBLE){
                    findViewById<LinearLayout>(R.id.headingRowGeneralDetail).visibility = View.GONE
                    findViewById<ImageView>(R.id.generalPrefArrow).setImageResource(R.drawable.pref_down)
                }else{
                    findViewById<LinearLayout>(R.id.headingRowOrderRelatedDetail).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.headingRowGeneralDetail).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.headingRowSegmentDetail).visibility = View.GONE
                    findViewById<ImageView>(R.id.generalPrefArrow).setImageResource(R.drawable.pref_up)
                    findViewById<ImageView>(R.id.orderPrefArrow).setImageResource(R.drawable.pref_down)
                    findViewById<ImageView>(R.id.segmentPrefArrow).setImageResource(R.drawable.pref_down)
                }
            }

        })
        findViewById<RelativeLayout>(R.id.headingRowOrderRelated).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(findViewById<LinearLayout>(R.id.headingRowOrderRelatedDetail).visibility == View.VISIBLE){
                    findViewById<LinearLayout>(R.id.headingRowOrderRelatedDetail).visibility = View.GONE
                    findViewById<ImageView>(R.id.orderPrefArrow).setImageResource(R.drawable.pref_down)
                }else{
                    findViewById<LinearLayout>(R.id.headingRowOrderRelatedDetail).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.headingRowGeneralDetail).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.headingRowSegmentDetail).visibility = View.GONE
                    findViewById<ImageView>(R.id.generalPrefArrow).setImageResource(R.drawable.pref_down)
                    findViewById<ImageView>(R.id.orderPrefArrow).setImageResource(R.drawable.pref_up)
                    findViewById<ImageView>(R.id.segmentPrefArrow).setImageResource(R.drawable.pref_down)
                }
            }

        })
        findViewById<RelativeLayout>(R.id.headingRowSegment).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(findViewById<LinearLayout>(R.id.headingRowSegmentDetail).visibility == View.VISIBLE){
                    findViewById<LinearLayout>(R.id.headingRowSegmentDetail).visibility = View.GONE
                    findViewById<ImageView>(R.id.segmentPrefArrow).setImageResource(R.drawable.pref_down)
                }else{
                    findViewById<LinearLayout>(R.id.headingRowSegmentDetail).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.headingRowOrderRelatedDetail).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.headingRowGeneralDetail).visibility = View.GONE
                    findViewById<ImageView>(R.id.generalPrefArrow).setImageResource(R.drawable.pref_down)
                    findViewById<ImageView>(R.id.orderPrefArrow).setImageResource(R.drawable.pref_down)
                    findViewById<ImageView>(R.id.segmentPrefArrow).setImageResource(R.drawable.pref_up)
                }
            }

        })

        // Finishing here leaves onDestroy to unregister the exit receiver.
        findViewById<ImageView>(R.id.backBtnImg).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })

        // The listener also runs when the button becomes unchecked. In that case the field keeps
        // its value but savePrefrencesData still sends everything again, so one switch can cause
        // two saves.
        findViewById<LiquidRadioButton>(R.id.priceMarketPriceRadio).setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if(isChecked){
                    price = "Place order at market price"
                }

                savePrefrencesData()
            }
        })
        // Only this exact price text selects the custom radio when preferences are loaded. Any
        // other stored value shows as market price.
        findViewById<LiquidRadioButton>(R.id.priceCustomPriceRadio).setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if(isChecked){
                    price = "Enter your own price"
                }

                savePrefrencesData()
            }
        })
        findViewById<LiquidRadioButton>(R.id.orderTypeRegularRadio).setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if(isChecked){
                    orderType = "Regular"
                }

                savePrefrencesData()
            }
        })
        findViewById<LiquidRadioButton>(R.id.orderTypeStoplossRadio).setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if(isChecked){
                    orderType = "Stoploss"
                }

                savePrefrencesData()
            }
        })
        findViewById<LiquidRadioButton>(R.id.productTypeIntradayRadio).setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if(isChecked){
                    productType = "Intraday"
                }

                savePrefrencesData()
            }
        })
        // This C/F text is what savePrefrencesData sends. On load, any product type other than
        // "Intraday" checks this radio.
        findViewById<LiquidRadioButton>(R.id.productTypeCNFRadio).setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if(isChecked){
                    productType = "Carry forward C/F"
                }

                savePrefrencesData()
            }
        })
        findViewById<LiquidRadioButton>(R.id.validityDayRadio).setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if(isChecked){
                    validity = "Day"
                }

                savePrefrencesData()
            }
        })
        // On load, any validity other than "Day" checks the IOC radio.
        findViewById<LiquidRadioButton>(R.id.validityIOCRadio).setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if(isChecked){
                    validity = "IOC"
                }

                savePrefrencesData()
            }
        })
        // The four search radios share segmentForSearch. The equity derivative radio is not among
        // the controls hidden by the exchEnabled checks above.
        findViewById<LiquidRadioButton>(R.id.preferedSearchEquityRadio).setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if(isChecked){
                    segmentForSearch = "Equity"
                }

                savePrefrencesData()
            }
        })
        findViewById<LiquidRadioButton>(R.id.preferedSearchCommodityRadio).setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if(isChecked){
                    segmentForSearch = "Commodity"
                }

                savePrefrencesData()
            }
        })
        findViewById<LiquidRadioButton>(R.id.preferedSearchCurrencyRadio).setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if(isChecked){
                    segmentForSearch = "Currency"
                }

                savePrefrencesData()
            }
        })
        findViewById<LiquidRadioButton>(R.id.preferedSearchEquityDerivativeRadio).setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if(isChecked){
                    segmentForSearch = "Equity Derivative (FnO)"
                }

                savePrefrencesData()
            }
        })

        // positionDefault is what gets saved. On load, any value other than "Day" checks the Net
        // radio.
        findViewById<LiquidRadioButton>(R.id.positionDayRadio).setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if(isChecked){
                    positionDefault = "Day"
                }

                savePrefrencesData()
            }
        })
        findViewById<LiquidRadioButton>(R.id.positionNetRadio).setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if(isChecked){
                    positionDefault = "Net"
                }

                savePrefrencesData()
            }
        })
        // The theme pair saves and applies the theme as the settings hub's Day and Night do. Only a
        // tick by the user counts: the stored theme shown on load (performChangeEvent false) does
        // nothing.
        val themeListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            if(isChecked && performChangeEvent){
                // Both radios share one listener, and the id of the button that fired decides the
                // mode. Any id other than the Night radio's counts as day.
                val night = buttonView.id == R.id.themeNightRadio
                // The theme is stored as upper-case "NIGHT"/"DAY" here, while the field starts as
                // "Day" and the load copies the server's General_Theme unchanged.
                theme = if (night) "NIGHT" else "DAY"
                AppUtils.themeChanged = true
                (getSystemService(UI_MODE_SERVICE) as UiModeManager).setNightMode(if (night) UiModeManager.MODE_NIGHT_YES else UiModeManager.MODE_NIGHT_NO)
                AppCompatDelegate.setDefaultNightMode(if (night) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO)
                // getPrefrencesData reads this NIGHT-MODE value, so the stored "YES" or "NO"
                // decides which theme radio is shown next time.
                MyPref.setValueToSharedPrefrence(this,"NIGHT-MODE",if (night) "YES" else "NO")
                // Sends only the theme, not the full save. See updateTheme.
                updateTheme(theme)
            }
        }
        findViewById<LiquidRadioButton>(R.id.themeDayRadio).setOnCheckedChangeListener(themeListener)
        findViewById<LiquidRadioButton>(R.id.themeNightRadio).setOnCheckedChangeListener(themeListener)

        findViewById<Montserrat_TextView>(R.id.changeWatchlist).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                // The names are copied into an array when the dialog opens. A later refresh of
                // watchlistNames does not change a dialog that is already showing. Passing -1 to
                // setSingleChoiceItems below preselects nothing.
                var ss = arrayOfNulls<String>(watchlistNames.size)
                watchlistNames.toArray(ss)
                Log.e("ArraySize", watchlistNames.toString())
                var builder = AlertDialog.Builder(this@prefrences)
                builder.setTitle("Choose a watchlist")

                builder.setSingleChoiceItems(ss,-1,object : DialogInterface.OnClickListener{
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        // The label changes before the server answers and stays even if the call
                        // fails. The next savePrefrencesData sends this label as the watchlist
                        // name.
                        findViewById<Montserrat_TextView>(R.id.nameOfWatchlistPref).setText(ss[which].toString())
                        GlobalScope.launch(Dispatchers.Main) {
                            // ss[which] is read when the coroutine runs, but ss never changes
                            // after the dialog is built, so the tapped name is sent.
                            setDefaultWatchList(ss[which].toString())
                        }
                        dialog!!.dismiss()
                    }
                })
                builder.setNeutralButton("Cancel",object : DialogInterface.OnClickListener{
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        dialog!!.cancel()
                    }
                })
                val dialog: AlertDialog = builder.create()
                dialog.show()
            }

        })
        // Both index buttons open the same search screen with an empty watchlist and a null item
        // list. They differ only in replaceIndexPosition, "0" here and "1" for the second.
        findViewById<Montserrat_TextView>(R.id.changeFirstIndex).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@prefrences, SearchActivityForSidebar::class.java)
                intent.putExtra("WatchList", "")
                intent.putStringArrayListExtra("item", null)
                intent.putExtra("replaceIndexPosition","0")

                startActivity(intent)
            }

        })
        findViewById<Montserrat_TextView>(R.id.changeSecondIndex).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@prefrences, SearchActivityForSidebar::class.java)
                intent.putExtra("WatchList", "")
                intent.putStringArrayListExtra("item", null)
                intent.putExtra("replaceIndexPosition","1")

                startActivity(intent)
            }

        })

        // Each checkbox copies isChecked into its flag and saves. Setting a box to its current
        // state does not fire the listener, so a load that leaves a box unchanged causes no save
        // for it.
        findViewById<CheckBox>(R.id.segRecomEquity).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            if(isChecked){

                recommendationEquitySelected = true
            }else{
                recommendationEquitySelected = false
            }
            savePrefrencesData()
        }

    })

        findViewById<CheckBox>(R.id.segRecomCommodity).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if(isChecked){

                    recommendationCommoditySelected = true
                }else{
                    recommendationCommoditySelected = false
                }
                savePrefrencesData()
            }

        })

        findViewById<CheckBox>(R.id.segRecomCurrency).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if(isChecked){

                    recommendationCurrencySelected = true
                }else{
                    recommendationCurrencySelected = false
                }
                savePrefrencesData()
            }

        })
    }

    /**
     * Registers an observer for the user's stored preferences. A "NOT OK" status is only logged.
     * Otherwise the payload is decrypted to JSON and applied only when PreferenceStatus is true;
     * when it is false the defaults stay. A missing key makes getString throw. The catch logs it,
     * so fields assigned before that key keep their new values and the controls stay as they were.
     */
    fun getPrefrencesData(){
        settingViewModel.GetUserPreferenceInformation(this,userid)
            .observe(this, Observer {
                if (it?.status.equals("NOT OK")){
                    Log.e("GetUserPreference",""+it?.errorMessage)
                }else{
                    try{
                        Log.e("GetUserPreference",""+ AppConfig.getJSON_FromEncryptedString(""+it?.data).toString())

                        var data = AppConfig.getJSON_FromEncryptedString(""+it?.data)
                        if(data.getBoolean("PreferenceStatus")){
                            // The loaded values go to the fields that the save below sends back.
                            theme = data.getString("General_Theme")
                            positionDefault = data.getString("General_DefaultPositionView")
                            price = data.getString("OrderRelated_Price")
                            orderType = data.getString("OrderRelated_OrderType")
                            productType = data.getString("OrderRelated_ProductType")
                            validity = data.getString("OrderRelated_Validity")
                            var recomSeg = data.getString("SegmentRelated_Recommendations")
                            var searchSeg = data.getString("SegmentRelated_Search")

                            // Recommendations are matched by substring. For example, "Equity,
                            // Currency" checks Equity and Currency and unchecks Commodity, and
                            // each box that flips runs its listener, updating the flag and saving.
                            if(recomSeg.contains("Equity")){
                                Log.e("Contain","Equity")
                                findViewById<CheckBox>(R.id.segRecomEquity).isChecked = true
                            }else{
                                Log.e("Contain Not","Equity")
                                findViewById<CheckBox>(R.id.segRecomEquity).isChecked = false
                            }
                            if(recomSeg.contains("Commodity")){
                                Log.e("Contain","Commodity")
                                findViewById<CheckBox>(R.id.segRecomCommodity).isChecked = true
                            }else{
                                Log.e("Contain Not","Commodity")
                                findViewById<CheckBox>(R.id.segRecomCommodity).isChecked = false
                            }
                            if(recomSeg.contains("Currency")){
                                Log.e("Contain","Currency")
                                findViewById<CheckBox>(R.id.segRecomCurrency).isChecked = true
                            }else{
                                Log.e("Contain Not","Currency")
                                findViewById<CheckBox>(R.id.segRecomCurrency).isChecked = false
                            }

                            // Radio checks in this block fire their listeners, which are not
                            // gated, so a flipped radio saves with fields only partly applied. The
                            // full save comes at the end.
                            if(positionDefault.equals("Day")){
                                findViewById<LiquidRadioButton>(R.id.positionDayRadio).isChecked =true
                            }else{

                                findViewById<LiquidRadioButton>(R.id.positionNetRadio).isChecked = true
                            }

                            // The gate is closed before the theme radios are set, so showing the
                            // stored theme neither changes the mode nor calls updateTheme.
                            performChangeEvent =false
                            // The theme radio follows the local NIGHT-MODE preference, not the
                            // server's General_Theme. Only "YES" (night on) selects night.
                            if(!MyPref.getValueFromSharedPrefrence(this,"NIGHT-MODE").equals("YES")){
                                findViewById<LiquidRadioButton>(R.id.themeDayRadio).isChecked =true
                            }else{

                                findViewById<LiquidRadioButton>(R.id.themeNightRadio).isChecked = true
                            }
                            if(price.equals("Enter your own price")){
                                findViewById<LiquidRadioButton>(R.id.priceCustomPriceRadio).isChecked =true
                            }else{
                                findViewById<LiquidRadioButton>(R.id.priceMarketPriceRadio).isChecked = true
                            }

                            // For each pair, only the first text selects the first radio. For
                            // example, an orderType of "Stoploss" or "" both check Stoploss.
                            if(orderType.equals("Regular")){
                                findViewById<LiquidRadioButton>(R.id.orderTypeRegularRadio).isChecked =true
                            }else{
                                findViewById<LiquidRadioButton>(R.id.orderTypeStoplossRadio).isChecked = true
                            }

                            if(productType.equals("Intraday")){
                                findViewById<LiquidRadioButton>(R.id.productTypeIntradayRadio).isChecked =true
                            }else{
                                findViewById<LiquidRadioButton>(R.id.productTypeCNFRadio).isChecked = true
                            }

                            if(validity.equals("Day")){
                                findViewById<LiquidRadioButton>(R.id.validityDayRadio).isChecked =true
                            }else{
                                findViewById<LiquidRadioButton>(R.id.validityIOCRadio).isChecked = true
                            }
                            // If none of the four texts matches, no search radio is checked, and
                            // segmentForSearch keeps its earlier value for the save below.
                            if(searchSeg.equals("Equity")){
                                findViewById<LiquidRadioButton>(R.id.preferedSearchEquityRadio).isChecked =true
                            }else if(searchSeg.equals("Commodity")){
                                findViewById<LiquidRadioButton>(R.id.preferedSearchCommodityRadio).isChecked = true
                            }else if(searchSeg.equals("Currency")){
                                findViewById<LiquidRadioButton>(R.id.preferedSearchCurrencyRadio).isChecked = true
                            }else if(searchSeg.equals("Equity Derivative (FnO)")){
                                findViewById<LiquidRadioButton>(R.id.preferedSearchEquityDerivativeRadio).isChecked = true
                            }

                            // Sends the complete loaded state once after every control is set. The
                            // theme gate reopens only after this, so user taps on the theme radios
                            // take effect from here on.
                            savePrefrencesData()
                            performChangeEvent =true

                        }
                    }catch (e:Exception){
                        Log.e("GetUserPreference","Exception "+e.message)
                    }

                }
            })
    }
    /**
     * Joins the three recommendation flags in the fixed order Equity, Commodity, Currency with ",
     * ". For example, commodity and currency selected gives "Commodity, Currency", and none gives
     * "". It then writes every setting to shared preferences and sends the same values through
     * AddUpdateUserPreferences.
     */
    fun savePrefrencesData(){
        preferedRecommendationSegmenet = ""
        //prefered Segment Recommendation

        if(recommendationEquitySelected){
            if(recommendationCommoditySelected){
                if(recommendationCurrencySelected){
                    preferedRecommendationSegmenet = "Equity, Commodity, Currency"
                }else{
                    preferedRecommendationSegmenet = "Equity, Commodity"
                }
            }else{
                if(recommendationCurrencySelected){
                    preferedRecommendationSegmenet = "Equity, Currency"
                }else{
                    preferedRecommendationSegmenet = "Equity"
                }
            }
        }else{
            if(recommendationCommoditySelected){
                if(recommendationCurrencySelected){
                    preferedRecommendationSegmenet = "Commodity, Currency"
                }else{
                    preferedRecommendationSegmenet = "Commodity"
                }
            }else{
                if(recommendationCurrencySelected){
                    preferedRecommendationSegmenet = "Currency"
                }
            }
        }
        Log.e("preferedRecSegmenet",preferedRecommendationSegmenet.toString())

        MyPref.setValueToSharedPrefrence(this,"DefaultOrderPrice",price)
        MyPref.setValueToSharedPrefrence(this,"DefaultOrderType",orderType)
        MyPref.setValueToSharedPrefrence(this,"DefaultProductType",productType)
        MyPref.setValueToSharedPrefrence(this,"DefaultValidity",validity)
        MyPref.setValueToSharedPrefrence(this,"DefaultSegmentRecommendations",preferedRecommendationSegmenet)
        MyPref.setValueToSharedPrefrence(this,"DefaultSegmentSearch",segmentForSearch)
        // The language is always written as "English", both here and in the server call below.
        MyPref.setValueToSharedPrefrence(this,"DefaultLanguage","English")
        MyPref.setValueToSharedPrefrence(this,"DefaultPosition",positionDefault)
        MyPref.setValueToSharedPrefrence(this,"DefaultTheme",theme)
        // The arguments are positional, with three trailing empty strings before the userid. The
        // watchlist name and both index names come from the TextViews' current text, so whatever
        // they display at call time is sent.
        settingViewModel.AddUpdateUserPreferences(this,theme,"English",
                findViewById<Montserrat_TextView>(R.id.nameOfWatchlistPref).text.toString(),positionDefault,
                findViewById<Montserrat_TextView>(R.id.firstIndexName).text.toString(),
                findViewById<Montserrat_TextView>(R.id.secondIndexName).text.toString(),price,orderType,productType,
                validity,preferedRecommendationSegmenet,segmentForSearch,"","","",MyPref.getValueFromSharedPrefrence(this,"userid"))
                .observe(this, Observer {
                    if (it?.status.equals("NOT OK")){
                        Log.e("GetUserPreference",""+it?.errorMessage)
                    }else{
                        try{
                            // The reply is decrypted with the shared key only to log it. No field
                            // or control changes on success, and a decrypt failure is only logged.
                            val decryptResponse =
                                AesKotlin.decrypt(""+it?.data, AppConfig.ENCRYPTION_KEY)
                            Log.e("GetUserPreference",decryptResponse)
                        }catch (e:Exception){
                            Log.e("GetUserPreference",""+e.message)

                        }

                    }
                })
    }
    /**
     * Only registers an observer, so it does not suspend. On success it fills watchlistNames from
     * the "values" array, shows the login default name when present, and shows the change button
     * only when more than one watchlist exists. The isSetDefault argument is not read.
     */
    suspend fun getWatchList(userid: String, exch: String, isSetDefault: Boolean) {
        watchListViewModel.getWatchListData(this, userid, exch)
            .observe(this, Observer {
                if (it?.status.equals("NOT OK")) {
                    // The comparison is exact, trailing space included. Any other wording of the
                    // server error shows the raw message instead of the empty-watchlist text.
                    if (it?.errorMessage.equals("Error converting value No Market Watch to type 'Calvano.Trading.Service.Entities.External.ThomsonReuters.MarketWatchValues'. Path 'values[0]', line 1, position 28. ")) {
                        Log.e("UnblockUser", "" + it?.errorMessage)
                        AppUtils.showErrorDialog(this, "Your watchlist is empty please add scrip on it.")
                    } else {
                        Log.e("UnblockUser", "" + it?.errorMessage)
                        AppUtils.showErrorDialog(this, it?.errorMessage)
                    }
                } else {
                    Log.e("WatchListResponse", AppConfig.getJSON_FromEncryptedString("" + it?.data).toString())
                    val gson = Gson()
                    // The encrypted payload is decrypted and parsed again here. A missing "values"
                    // key makes get throw, and there is no catch in this observer.
                    val data = JSONObject(AppConfig.getJSON_FromEncryptedString("" + it?.data).toString())
                    val array = JSONArray(data.get("values").toString())
                    // On an empty array the old names are kept, because clear() runs only when new
                    // names arrive.
                    if (array.length() <= 0) {
                        Toast.makeText(this, "Not Watch List Found", Toast.LENGTH_LONG).show()
                    } else {
                        watchlistNames.clear()
                        // Each element is stored as its string form. Non-string entries become
                        // their JSON text.
                        for (i in 0 until array.length() step 1) {
                            watchlistNames.add(array.get(i).toString())
                        }
                    }
                    if (watchlistNames.size > 0) {
                        // opt returns null only for a missing key. An explicit JSON null is
                        // JSONObject.NULL and would be shown as the text "null".
                        if (data.opt("logindefaultmw") != null) {
                            data.get("logindefaultmw").toString()
                            findViewById<Montserrat_TextView>(R.id.nameOfWatchlistPref).setText(data.get("logindefaultmw").toString())
                        }
                        // The change option is only useful with more than one watchlist
                        if (watchlistNames.size == 1) {
                            findViewById<Montserrat_TextView>(R.id.changeWatchlist).visibility = View.GONE
                        } else {
                            findViewById<Montserrat_TextView>(R.id.changeWatchlist).visibility = View.VISIBLE
                        }
                    }
                }
            })
    }
    /**
     * Asks the server to make the chosen watchlist the default. A failure shows the error in a
     * dialog, and success shows a toast. The label set in the dialog is not reverted either way.
     */
    suspend fun setDefaultWatchList(watchlistDefault: String) {
        watchListViewModel.setDefaultWatchList(this,userid,watchlistDefault)
                .observe(this, Observer {
                    if (it?.status.equals("NOT OK")){
                        Log.e("SetDefaultResponse",""+it?.errorMessage)
                        AppUtils.showErrorDialog(this,""+it?.errorMessage)
                    }else{
                        Toast.makeText(this, "Watchlist added as a default watchlist", Toast.LENGTH_LONG).show()
                        Log.e("SetDefaultResponse>>>","" +AppConfig.getJSON_FromEncryptedString(it?.data!!.toString()))
                    }
                })
    }
    /**
     * Restarts this screen with its own intent and no animation, adding open_section "1".
     * overridePendingTransition(0, 0) after finish suppresses the closing transition.
     */
    fun reload() {
        val intent = getIntent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        intent.putExtra("open_section","1")
        finish()
        overridePendingTransition(0, 0)
        startActivity(intent)
    }
    /**
     * Sends the given theme with every other preference as an empty string and the userid from
     * preferences. Only a "NOT OK" reply shows a toast, and success is silent.
     */
    fun updateTheme(theme: String){
        settingViewModel.AddUpdateUserPreferences(this,theme,
                "","",
                "","","","","","","","","","",
                "","",MyPref.getValueFromSharedPrefrence(this,"userid"))
                .observe(this, Observer {
                    if (it.status.equals("NOT OK")){
                        Toast.makeText(this,
                            "Unable to save settings",
                            Toast.LENGTH_SHORT).show()
                    }
                })
    }
}
