/*
 * Shows the user's saved reminders in a list and lets them add, edit or cancel one. onCreate binds
 * the views, reads userid and s_prdt_ali from preferences and sets up a floating button that opens
 * a sheet with three create options. onResume registers the exit receiver and calls getAlertData,
 * which masks the list with a skeleton, parses the view model's encrypted reply into alertList and
 * attaches an AlertListAdapter after a delay. Row actions come back through itemClickOnSearchList
 * as positions into alertList, so that list must hold exactly the rows the adapter was built from.
 */
package calvano.tradingo.view.reminder

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.SkeletonLayout
import com.faltenreich.skeletonlayout.applySkeleton
import com.gordonwong.materialsheetfab.MaterialSheetFab
import com.jaredrummler.materialspinner.MaterialSpinner
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref

import org.json.JSONObject

import calvano.tradingo.Interface.SearchItemClickListner
import calvano.tradingo.R
import calvano.tradingo.adapter.AlertListAdapter
import calvano.tradingo.model.AlertHistoryBean
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.Fab
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.viewmodel.AlertViewModel

class reminder_list : AppCompatActivity(), SearchItemClickListner {
    lateinit var alertviewmodel: AlertViewModel
    /**
     * Filled only by getAlertData and indexed by the positions given to editAlert and cancelAlert.
     */
    val alertList = ArrayList<AlertHistoryBean>()
    /**
     * Both stay empty until onCreate reads them, and are sent with every view model call.
     */
    var userid = ""
    var s_prdt_ali = ""
    /**
     * Assigned on each getAlertData call, so onDataLoaded fails if it runs before the first load.
     */
    private lateinit var skeleton: Skeleton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reminder_list)
        supportActionBar?.hide()
        // ViewModelProviders keeps one AlertViewModel per activity, so it survives configuration
        // changes.
        alertviewmodel = ViewModelProviders.of(this@reminder_list).get(AlertViewModel::class.java)

        val alertRecycler: RecyclerView = findViewById(R.id.alertRV)
        alertRecycler.layoutManager = LinearLayoutManager(this)

        // Read once per activity instance; later preference changes are not seen until it is
        // recreated.
        userid = MyPref.getValueFromSharedPrefrence(this, "userid")
        s_prdt_ali = MyPref.getValueFromSharedPrefrence(this, "s_prdt_ali")

        val fab: Fab = findViewById(R.id.fab)
        val fabSheet: View = findViewById(R.id.fab_sheet)
        val overlay: View = findViewById(R.id.overlay)

        val sheetColor = resources.getColor(R.color.labelTextColor)
        val fabColor = Color.parseColor("#21CE99")
        // Links the fab, the sheet and the overlay, so showSheet and hideSheet move between the
        // button and the open sheet.
        val mFabSheet = MaterialSheetFab<Fab>(fab, fabSheet, overlay, sheetColor, fabColor)

        val menuItem1: FiraSans_TextView = findViewById(R.id.menuItem1)
        // The three menu items differ only in the "pos" extra (1, 2 or 3). "modify" is "0" here
        // and "1" in editAlert, which marks a new reminder rather than an edit. The sheet is
        // hidden first so it is not still open when the user returns.
        menuItem1.setOnClickListener {
            if (mFabSheet.isSheetVisible) {
                mFabSheet.hideSheet()
            }
            val intent = Intent(this, reminder_detail::class.java)
            intent.putExtra("pos", "1")
            intent.putExtra("modify", "0")
            this.startActivity(intent)
        }
        val menuItem2: FiraSans_TextView = findViewById(R.id.menuItem2)
        menuItem2.setOnClickListener {
            if (mFabSheet.isSheetVisible) {
                mFabSheet.hideSheet()
            }
            val intent = Intent(this, reminder_detail::class.java)
            intent.putExtra("pos", "2")
            intent.putExtra("modify", "0")
            this.startActivity(intent)
        }
        val menuItem3: FiraSans_TextView = findViewById(R.id.menuItem3)
        menuItem3.setOnClickListener {
            if (mFabSheet.isSheetVisible) {
                mFabSheet.hideSheet()
            }
            val intent = Intent(this, reminder_detail::class.java)
            intent.putExtra("pos", "3")
            intent.putExtra("modify", "0")
            this.startActivity(intent)
        }
        fab.setOnClickListener {
            mFabSheet.showSheet()
        }
        val menuButtonReminderList: ImageView = findViewById(R.id.menuButtonReminderList)
        menuButtonReminderList.setOnClickListener {
            this.finish()
        }
    }

    /**
     * Required by SearchItemClickListner; this screen has nothing to expand.
     */
    override fun expandOptionsData(
        exchangeName: String,
        scripToken: String,
        InstrumentType: String,
        SegmentName: String,
        expirySpinner: MaterialSpinner,
        typeSpinner: MaterialSpinner,
        stockPriceSpinne: MaterialSpinner
    ) {

    }

    override fun itemClickOnSearchListForIcon(name: Int, type: String, imageView: ImageView) {
        TODO("Not yet implemented")
    }

    /**
     * The name parameter is a row position into alertList. Only the exact type "Edit" opens the
     * editor; any other string cancels that row's alert.
     */
    override fun itemClickOnSearchList(name: Int, type: String) {
        if (type.equals("Edit")) {
            editAlert(name)
        } else {
            cancelAlert(name)
        }
    }

    /**
     * Only the "Receiver not registered" IllegalArgumentException is swallowed, for example when
     * onResume never ran. Any other IllegalArgumentException is rethrown, and super.onDestroy is
     * then skipped.
     */
    override fun onDestroy() {
        try {
            Log.e("ExitApp", "OnDestroyCalled")
            unregisterReceiver(exitMeBroadCast)
        } catch (e: IllegalArgumentException) {
            if (e.message!!.contains("Receiver not registered")) {
                Log.i("TAG", "Tried to unregister the receiver when it's not registered")
            } else {
                throw e

            }
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // The receiver is registered on each resume and listens only for the "return.exitme"
        // action.
        var filter = IntentFilter()
        filter.addAction("return.exitme")
        registerReceiver(exitMeBroadCast, filter)
        // Reloading on each resume lets a reminder saved in reminder_detail appear on return.
        getAlertData()
    }


    // Closes this screen when an exit broadcast arrives.
    private val exitMeBroadCast: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent
        ) {
            // A missing extra comes back null and compares unequal below, so the screen stays
            // open.
            val data = intent.getStringExtra("data")
            val methodName = intent.getStringExtra("method")
            Log.e("ExitApp", data.toString())
            Log.e("ExitApp", methodName.toString())
            if (methodName.equals("FinishActivity")
                && data.equals("true")
            ) {
                Log.e("ExitApp", "Final")
                this@reminder_list.finish()
            }
        }
    }

    /**
     * Requires skeleton to be assigned by getAlertData first.
     */
    private fun onDataLoaded() {
        skeleton.showOriginal()
    }

    fun getAlertData() {
        // This first value is replaced at once by the skeleton built on the RecyclerView, which is
        // the one used from here on.
        skeleton = findViewById<SkeletonLayout>(R.id.skeletonLayoutReminder)
        val alertRecycler: RecyclerView = findViewById(R.id.alertRV)
        skeleton =
            alertRecycler.applySkeleton(R.layout.reminder_skelton_row)
        skeleton.maskCornerRadius = 8f
        skeleton.showSkeleton()
        // Each call adds a new observer, bound to this activity's lifecycle, on the LiveData the
        // view model returns.
        alertviewmodel.Alert_AlertHistory(
            this@reminder_list,
            userid,
            s_prdt_ali
        ).observe(this@reminder_list, androidx.lifecycle.Observer { hitResponse ->
            try {
                // On "NOT OK" the session check runs first, and then the server's message is shown
                // as it stands.
                if (hitResponse.status.equals("NOT OK")) {
                    AppConfig.checkSessionForLogout(this@reminder_list)
                    AppUtils.showErrorDialog(this@reminder_list, "${hitResponse.errorMessage}")
                    calvano.tradingo.utils.Log.e("AlertHistory", "${hitResponse.errorMessage}")
                } else {
                    calvano.tradingo.utils.Log.e(
                        "AlertHistory",
                        AesKotlin.decrypt("${hitResponse.data}", AppConfig.ENCRYPTION_KEY)
                    )
                    // A payload that is not valid encrypted JSON throws here and ends in the catch
                    // below.
                    val data = AppConfig.getJSONArray_FromEncryptedString("${hitResponse.data}")
                    // The server marks an empty list as a single row whose stat is "Not_Ok". The
                    // list and adapter are cleared before returning, so no earlier rows stay
                    // shown.
                    if (data.length() == 1) {
                        // If a lone row has no "stat" key, getString throws and the catch shows
                        // the load error.
                        if (data.getJSONObject(0).getString("stat").equals("Not_Ok")) {
                            alertList.clear()
                            findViewById<RecyclerView>(R.id.alertRV).adapter = null
                            skeleton.showOriginal()
                            AppUtils.showErrorDialog(this@reminder_list, "No reminder found")
                            return@Observer
                        }
                    }
                    // Cleared before refilling so that repeated loads, one per resume or cancel,
                    // do not stack duplicate rows.
                    alertList.clear()
                    for (i in 0 until data.length()) {
                        val objects: JSONObject = data.getJSONObject(i)
                        // Every key is required: one missing key throws JSONException, which skips
                        // the adapter step. Rows parsed before it stay in alertList.
                        val ATMNumbr: String = objects.getString("ATMNumbr")
                        val Tsym: String = objects.getString("Tsym")
                        val Field: String = objects.getString("Field")
                        val Operation: String = objects.getString("Operation")
                        val Target: String = objects.getString("Target")
                        val Exchange: String = objects.getString("Exchange")
                        val Symbol: String = objects.getString("Symbol")
                        val Senton: String = objects.getString("Senton")
                        val Source: String = objects.getString("Source")
                        val Comment: String = objects.getString("Comment")
                        val Nordno: String = objects.getString("Nordno")
                        val ExchSeg: String = objects.getString("ExchSeg")
                        val symbolname: String = objects.getString("symbolname")
                        val companyname: String = objects.getString("companyname")
                        val alertcomparatortype: String = objects.getString("alertcomparatortype")
                        val stat: String = objects.getString("stat")
                        val Emsg: String = objects.getString("Emsg")
                        // All arguments are Strings, so the order must match the AlertHistoryBean
                        // constructor; a swapped pair would still compile.
                        alertList.add(
                            AlertHistoryBean(
                                ATMNumbr,
                                Tsym,
                                Field,
                                Operation,
                                Target,
                                Exchange,
                                Symbol,
                                Senton,
                                Source,
                                Comment,
                                Nordno,
                                ExchSeg,
                                symbolname,
                                companyname,
                                alertcomparatortype,
                                stat,
                                Emsg
                            )
                        )
                    }
                    // The adapter is attached 1500 ms later on the main thread, so the skeleton
                    // shows for at least that long. The adapter receives alertList itself and this
                    // activity as its click listener.
                    Handler(Looper.getMainLooper()).postDelayed({
                        findViewById<RecyclerView>(R.id.alertRV).adapter =
                            AlertListAdapter(
                                alertList,
                                this@reminder_list
                            )
                    }, 1500)
                }
            } catch (ex: Exception) {
                // Any parse or decrypt failure unmasks the list and shows one generic message.
                calvano.tradingo.utils.Log.e("AlertHistory", "${ex.message}")
                skeleton.showOriginal()
                AppUtils.showErrorDialog(this@reminder_list, "Unable to load reminders")
            }
        })
    }

    /**
     * The position must be valid in alertList, or indexing throws before any request is sent; the
     * row's atMNumbr identifies the alert to cancel.
     */
    fun cancelAlert(position: Int) {
        alertviewmodel.Alert_CancelAlert(
            this@reminder_list,
            userid,
            alertList[position].atMNumbr
        ).observe(this@reminder_list, androidx.lifecycle.Observer { hitResponse ->
            if (!hitResponse.status.equals("NOT_OK")) {
                try {
                    calvano.tradingo.utils.Log.e(
                        "AlertCancel", AesKotlin.decrypt(
                            "${hitResponse.data}",
                            AppConfig.ENCRYPTION_KEY
                        )
                    )
                    // The parsed result is not kept; the call only makes a malformed reply throw
                    // into the catch.
                    AppConfig.getJSON_FromEncryptedString("${hitResponse.data}")
                    AppUtils.showSuccessDialog(this@reminder_list, "Alert deleted successfully")
                    // Success and failure both clear the adapter and reload, so the list is
                    // fetched again from the server either way.
                    findViewById<RecyclerView>(R.id.alertRV).adapter = null
                    getAlertData()
                } catch (ex: Exception) {
                    calvano.tradingo.utils.Log.e("AlertCancel", "${ex.message}")
                    AppUtils.showErrorDialog(this@reminder_list, "Unable to delete reminder")
                    findViewById<RecyclerView>(R.id.alertRV).adapter = null
                    getAlertData()
                }
            }
        })
    }

    /**
     * Opens reminder_detail in edit mode, with the whole row passed as the "AlertData" extra.
     */
    fun editAlert(position: Int) {
        // A row whose field is "Index Value" opens form "2", the same one menuItem2 opens; any
        // other field value opens form "1".
        if (alertList[position].field.equals("Index Value")) {
            val intent = Intent(this, reminder_detail::class.java)
            intent.putExtra("pos", "2")
            intent.putExtra("modify", "1")
            intent.putExtra("AlertData", alertList[position])
            startActivity(intent)
        } else {
            val intent = Intent(this, reminder_detail::class.java)
            intent.putExtra("pos", "1")
            intent.putExtra("modify", "1")
            intent.putExtra("AlertData", alertList[position])
            startActivity(intent)
        }
    }


}
