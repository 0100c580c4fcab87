/*
 * Builds one of three reminder forms in a single activity, chosen by the "pos" extra: "1" for
 * stock price or volume alerts, "2" for index alerts, and "3" for a free-text reminder written
 * into the device calendar. onCreate shows the matching panel, fills it from an AlertHistoryBean
 * when "modify" is "1", and wires the listeners. When a scrip or index is picked, the choice
 * returns through onActivityResult, which passes a subscription string to
 * WebsocketClient.connect_to_server. The live-feed receiver, registered only between onResume and
 * onPause, writes the matching token's price into selectedScripLTP, and the TextWatchers compare
 * typed targets against it to enable or disable the submit button. The compare, exchange, symbol
 * and source fields hold the form's current state on this activity, which is handed to the submit
 * click listeners, while the free-text path gathers a date and time into the *_custom fields and
 * ends in addEventToCalendar.
 */
package calvano.tradingo.view.reminder

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.provider.CalendarContract
import android.provider.CalendarContract.Events
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders

import com.google.gson.Gson
import com.livinglifetechway.quickpermissions_kotlin.runWithPermissions
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import me.grantland.widget.AutofitTextView

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import calvano.tradingo.R
import calvano.tradingo.data.api_end_points.ApiInterface
import calvano.tradingo.model.AlertHistoryBean
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.RetrofitConfig
import calvano.tradingo.utils.WebsocketClient
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.market.select_index_value
import calvano.tradingo.view.search.SearchActivity
import calvano.tradingo.viewmodel.AlertViewModel
import kotlin.jvm.internal.Ref

/**
 * Form state lives in public fields on the activity, so any object given this activity can read
 * them. pos decides which panel is live and which live-feed key is read.
 */
class reminder_detail : AppCompatActivity() {


    /**
     * Assigned once in onCreate through ViewModelProviders, so it comes from the activity's
     * ViewModel store. Reading it before onCreate throws UninitializedPropertyAccessException.
     */
    private lateinit var alertViewModel: AlertViewModel

    companion object {
        /**
         * Lets code that holds a reminder_detail reach the private lateinit view model. It throws
         * if called before onCreate has assigned it.
         */
        fun getAlertViewModel(activity: reminder_detail): AlertViewModel = activity.alertViewModel
    }
    /**
     * Zero means nothing has been chosen yet, because the set-reminder click treats date_custom ==
     * 0 and hour_custom == 0 as missing. month_custom keeps Calendar's zero-based months, so
     * January is stored as 0.
     */
    var date_custom: Int = 0
    var hour_custom: Int = 0
    var minute_custom: Int = 0
    var month_custom: Int = 0
    var year_custom: Int = 0
    /**
     * Holds the date picked in the write-own panel and also seeds the DatePickerDialog, so
     * reopening the picker starts on the last chosen day. It starts at the current date and time.
     */
    var cal = Calendar.getInstance()
    var userid: String = ""
    var actid: String = ""
    /**
     * Copied from the "pos" extra in onCreate. The live-feed receiver reads "ltp" when this is "1"
     * and "iv" when it is "2".
     */
    var pos: String = "0"
    /**
     * Compare codes are "lt=" or "gt=". Edited alerts arrive with "<t=" or ">t=", and onCreate
     * maps those onto these codes.
     */
    var compareIndexRelated: String = "lt="
    var exchangeForIndexRelated: String = ""
    var symbolForIndexRelated: String = ""
    /**
     * Source and alert-channel codes for index alerts. No code in this class changes them.
     */
    var sourceForIndexRelated: String = "indxalrt"
    var alertOnIndexRelated: String = "EMAILSMS"
    var exchangeForStockRelated: String = ""
    var symbolForStockRelated: String = ""
    /**
     * Token of the chosen scrip, set from the search result and matched against each live-feed
     * entry's "tk" key.
     */
    var scripTokenFormStockRelated: String = ""
    /**
     * Latest quote for that token, kept as text. "0" or "0.0" means no quote has arrived yet, and
     * both TextWatchers skip validation in that case.
     */
    var selectedScripLTP: String = "0"
    var compareForStockRelated: String = "lt="
    /**
     * "SLTP" marks a price alert and "TTVOLFD" a volume alert; the two radio buttons switch
     * between them.
     */
    var sourceForStockRelated: String = "SLTP"
    var alertOnForStockRelated: String = "EMAILSMS"

    /**
     * Listens for "return.exitme" broadcasts. It finishes only when method is "FinishActivity" and
     * data is "true". Kotlin's equals on a null String returns false, so a missing extra leaves
     * the screen open.
     */
    private val exitMeBroadCast = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val data = intent.getStringExtra("data")
            val method = intent.getStringExtra("method")
            Log.e("ExitApp", "$data")
            Log.e("ExitApp", "$method")

            if (method.equals("FinishActivity")) {
                if (data.equals("true")) {
                    Log.e("ExitApp", "Final")
                    this@reminder_detail.finish()
                }
            }
        }
    }

    /**
     * Fires when the user confirms the DatePickerDialog opened from dateValueWriteOwn. It stores
     * the three parts for addEventToCalendar, moves cal to the same day so the label and the next
     * dialog agree, and then refreshes the label.
     */
    val dateSetListener = object : DatePickerDialog.OnDateSetListener {
        override fun onDateSet(
            view: DatePicker,
            year: Int,
            monthOfYear: Int,
            dayOfMonth: Int
        ) {
            date_custom = dayOfMonth;
            month_custom = monthOfYear;
            year_custom = year;
            cal.set(Calendar.YEAR, year)
            cal.set(Calendar.MONTH, monthOfYear)
            cal.set(Calendar.DATE, dayOfMonth)
            updateDateInView()
        }
    }

    /**
     * Receives "return.liveFeed" broadcasts whose data extra holds a JSON array of quote objects.
     * It first re-broadcasts the array unchanged as "return.liveFeedData" and then scans the
     * entries for this screen's token.
     */
    private val getLiveFeedService = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val data = intent.getStringExtra("data")
            val method = intent.getStringExtra("method")
            Log.e("BroadCastReminderD", data)
            Log.e("BroadRecieve", method)

            // Other method values are ignored. JSONArray throws JSONException when data is not an
            // array, and nothing here catches it.
            if (method.equals("getLiveFeed")) {
                val rootArr = JSONArray(data)

                val liveFeedDataIntent = Intent("return.liveFeedData")

                // Appending "" leaves the array's JSON text unchanged.
                liveFeedDataIntent.putExtra("liveFeedData", rootArr.toString() + "")
                liveFeedDataIntent.putExtra("method", "liveFeedData")
                this@reminder_detail.sendBroadcast(liveFeedDataIntent)

                var rootObject: JSONObject
                // Each matching entry overwrites selectedScripLTP, so the last match in the array
                // wins. Example: with scripTokenFormStockRelated "123" and pos "1", an entry
                // {"tk":"123","ltp":"250.5"} sets selectedScripLTP to "250.5". Entries that lack
                // "tk", or lack the key the panel needs, leave the value unchanged.
                for (i in 0 until rootArr.length()) {
                    rootObject = rootArr.getJSONObject(i)
                    if (rootObject.has("tk")) {
                        if (rootObject.getString("tk").equals(scripTokenFormStockRelated)) {
                            // When pos is "3", the matching entry is skipped and no value is read.
                            if (pos == "1") {
                                if (rootObject.has("ltp")) {
                                    Log.e("SelectedLTP", rootObject.getString("ltp"))
                                    selectedScripLTP = rootObject.getString("ltp")
                                }
                            } else if (pos == "2") {
                                if (rootObject.has("iv")) {
                                    Log.e("SelectedLTP", rootObject.getString("iv"))
                                    selectedScripLTP = rootObject.getString("iv")
                                }
                            }
                        }
                    }
                }
            }

        }

    }

    override fun onRestart() {
        super.onRestart()
    }

    override fun onPause() {
        super.onPause()
        // Unregistering a receiver that is not registered throws IllegalArgumentException. Only
        // that case, recognised by its message text, is logged and swallowed. Any other
        // IllegalArgumentException is rethrown, and a null message makes the !! throw
        // NullPointerException.
        try {

            Log.e("ExitApp", "OnDestroyCalledAppFront")
            unregisterReceiver(getLiveFeedService)
        } catch (e: IllegalArgumentException) {
            val message = e.message
            if (message!!.contains("Receiver not registered")) {
                Log.i("TAG", "Tried to unregister the receiver when it's not registered")
            } else {
                // unexpected, re-throw
                throw e
            }
        }
    }

    /**
     * The live feed is registered here and removed in onPause, so prices update only while this
     * screen is in front. The exit receiver is registered in onCreate and removed only in
     * onDestroy, so a finish request still closes this screen while another activity covers it.
     * RECEIVER_NOT_EXPORTED limits both receivers to broadcasts from this app.
     */
    override fun onResume() {
        super.onResume()
        val dataFilterSearch = IntentFilter()
        dataFilterSearch.addAction("return.liveFeed")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) registerReceiver(
            getLiveFeedService,
            dataFilterSearch,
            Context.RECEIVER_NOT_EXPORTED
        ) else registerReceiver(getLiveFeedService, dataFilterSearch)
    }

    /**
     * Uses the same guarded unregister as onPause, but for the exit receiver. super.onDestroy runs
     * last, after the unregister attempt.
     */
    override fun onDestroy() {
        try {
            Log.e("ExitApp", "OnDestroyCalled")
            unregisterReceiver(exitMeBroadCast)
        } catch (e: IllegalArgumentException) {
            val message = e.message
            if (message!!.contains("Receiver not registered")) {
                Log.i("TAG", "Tried to unregister the receiver when it's not registered")
            } else {
                // unexpected, re-throw
                throw e
            }
        }

        super.onDestroy()
    }

    /**
     * Registers the exit receiver first, fills the alert-destination labels, loads ids from
     * preferences, and then sets up only the panel that pos selects. If pos is not "1", "2" or
     * "3", the panels keep the layout's default visibility and only the back and search buttons
     * get listeners.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reminer_detail)
        val exitMeFilter = IntentFilter()
        exitMeFilter.addAction("return.exitme")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) registerReceiver(
            exitMeBroadCast,
            exitMeFilter,
            Context.RECEIVER_NOT_EXPORTED
        ) else registerReceiver(exitMeBroadCast, exitMeFilter)
        // The JSONObject constructor sits outside the try, so a stored value that is not valid
        // JSON throws here. The try covers only a missing emailAddr or cellAddr key; in that case
        // the getString throws before the first label is set, so both labels keep their layout
        // text.
        val jsonObject =
            JSONObject(MyPref.getValueFromSharedPrefrence(this@reminder_detail, "GetAccountInfo"))
        try {
            this.findViewById<FiraSans_TextView>(R.id.alertSentTitleStock).text =
                "Alert will be sent on - \n" + jsonObject.getString("emailAddr") + " and " + jsonObject.getString(
                    "cellAddr"
                )
            this.findViewById<FiraSans_TextView>(R.id.alertSentTitleIndex).text =
                "Alert will be sent on - \n" + jsonObject.getString("emailAddr") + " and " + jsonObject.getString(
                    "cellAddr"
                )
        } catch (e: JSONException) {
        }
        userid = MyPref.getValueFromSharedPrefrence(this@reminder_detail, "userid")
        actid = MyPref.getValueFromSharedPrefrence(this@reminder_detail, "sAccountId")
        // The view model is created before any panel listener is attached, so a listener that
        // reaches it through getAlertViewModel finds it assigned.
        alertViewModel = ViewModelProviders.of(this).get(AlertViewModel::class.java)
        supportActionBar?.hide()

        // The cast throws if the caller left out the "pos" extra.
        pos = intent.getStringExtra("pos") as String
        // Write-own panel: a free-text reminder that ends as an event in a device calendar.
        if (pos == "3") {

            (this.findViewById<View>(R.id.writeOwn) as View).visibility = View.VISIBLE
            (this.findViewById<View>(R.id.stockRelated) as View).visibility = View.GONE
            (this.findViewById<View>(R.id.indexRelated) as View).visibility = View.GONE

            // The dialog opens on cal's current day, which is today until a date has been picked.
            this.findViewById<FiraSans_TextView>(R.id.dateValueWriteOwn)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        DatePickerDialog(
                            this@reminder_detail,
                            dateSetListener,
                            cal.get(Calendar.YEAR),
                            cal.get(Calendar.MONTH),
                            cal.get(Calendar.DATE)
                        ).show()
                    }

                })

            this.findViewById<FiraSans_TextView>(R.id.timeValueWriteOwn)
                .setOnClickListener(TimePickListener(this))

            this.findViewById<Button>(R.id.setReminderCustom)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // Checks run in this order: description, then date, then time. An empty
                        // description does nothing and shows no message. Only when all three are
                        // set are the values handed to addEventToCalendar, which finishes the
                        // activity after a successful insert.
                        if (findViewById<EditText>(R.id.customDesc).text.toString().length != 0) {
                            if (date_custom == 0) {
                                Toast.makeText(
                                    this@reminder_detail, "Please select date",
                                    Toast.LENGTH_LONG
                                ).show()
                            } else if (hour_custom == 0) {
                                Toast.makeText(
                                    this@reminder_detail, "Please select time",
                                    Toast.LENGTH_LONG
                                ).show()
                            } else {
                                addEventToCalendar(
                                    date_custom, month_custom, year_custom,
                                    hour_custom, minute_custom, findViewById<EditText>(
                                        R.id
                                            .customDesc
                                    ).text.toString()
                                )
                            }
                        }
                    }

                })

            this.findViewById<Button>(R.id.cancelReminderCustom)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        this@reminder_detail.finish()
                    }
                })

        } else if (pos == "2") {

            // Index panel. Cancel finishes the activity without setting a result.
            this.findViewById<Button>(R.id.cancelReminderIndexRelated)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        this@reminder_detail.finish()
                    }
                })

            val modify = intent.getStringExtra("modify");
            // Edit mode fills the form from the AlertHistoryBean in the "AlertData" extra. The
            // non-null cast throws if that extra is missing or of another type, so the ?. calls
            // below never meet null.
            if (modify == "1") {

                val alertData = intent.getSerializableExtra("AlertData") as AlertHistoryBean;
                Log.e("Data>>>>>>", alertData?.symbol)

                // Maps the stored "<t=" or ">t=" onto this screen's "lt=" or "gt=", with the
                // matching background and label. Any other operation keeps the default "lt=" and
                // the layout's label.
                if (alertData?.operation.equals("<t=")) {
                    compareIndexRelated = "lt="
                    this.findViewById<LinearLayout>(R.id.compareParentIndex)
                        .setBackgroundResource(R.drawable.reminder_less_than_equal)
                    this.findViewById<AutofitTextView>(R.id.compareTextIndex)
                        .setText("Less than equal to")
                } else if (alertData?.operation.equals(">t=")) {
                    this.findViewById<LinearLayout>(R.id.compareParentIndex)
                        .setBackgroundResource(R.drawable.reminder_greather_than_equal)
                    this.findViewById<AutofitTextView>(R.id.compareTextIndex)
                        .setText("Greater than equal to")
                    compareIndexRelated = "gt="
                }

                this.findViewById<EditText>(R.id.valueForIndexRelated).setText(alertData?.target)
                // Concatenating with "" turns a null exchange or symbol into the text "null"
                // rather than leaving the field empty.
                exchangeForIndexRelated = "" + alertData?.exchange;
                symbolForIndexRelated = "" + alertData?.symbol;

                // While editing, the index cannot be changed: the picker button shows the stored
                // symbol and is disabled, and the submit button reads UPDATE REMINDER.
                this.findViewById<TextView>(R.id.selectIndexBtn).setText("" + (alertData?.symbol));
                this.findViewById<TextView>(R.id.selectIndexBtn).isEnabled = false;
                this.findViewById<Button>(R.id.setReminderIndexRelated).setText("UPDATE REMINDER");
            }

            (this.findViewById<View>(R.id.writeOwn) as View).visibility = View.GONE
            (this.findViewById<View>(R.id.stockRelated) as View).visibility = View.GONE
            (this.findViewById<View>(R.id.indexRelated) as View).visibility = View.VISIBLE
            // The two compare buttons change only the label, the background and
            // compareIndexRelated. They do not re-run the value check, so the new direction is
            // applied only on the next edit of the value field.
            this.findViewById<FiraSans_TextView>(R.id.lessThanButtonIndex)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        findViewById<LinearLayout>(R.id.compareParentIndex).setBackgroundResource(
                            R.drawable
                                .reminder_less_than_equal
                        )
                        findViewById<AutofitTextView>(R.id.compareTextIndex).setText(
                            "Less than " +
                                    "equal to"
                        )
                        compareIndexRelated = "lt="
                    }
                })
            this.findViewById<FiraSans_TextView>(R.id.greaterThanButtonIndex)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        findViewById<LinearLayout>(R.id.compareParentIndex).setBackgroundResource(
                            R.drawable
                                .reminder_greather_than_equal
                        )
                        findViewById<AutofitTextView>(R.id.compareTextIndex).setText(
                            "Greater than " +
                                    "equal to"
                        )
                        compareIndexRelated = "gt="
                    }
                })

            // Opens the index picker with request code 400, and the choice comes back in
            // onActivityResult.
            this.findViewById<TextView>(R.id.selectIndexBtn)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        val intent =
                            Intent(this@reminder_detail, select_index_value::class.java);
                        startActivityForResult(intent, 400)
                    }
                })

            // Validation runs only while basedOn1StockRelated is checked and a nonzero quote has
            // arrived. Otherwise the submit button keeps whatever enabled state it had.
            this.findViewById<EditText>(R.id.valueForIndexRelated).addTextChangedListener(object :
                TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    if (findViewById<RadioButton>(R.id.basedOn1StockRelated).isChecked == true) {
                        if (!selectedScripLTP.equals("0") && !selectedScripLTP.equals("0.0")) {
                            // Text that does not parse as a number, including an empty field,
                            // disables submit and shows an error.
                            if (s.toString().toDoubleOrNull() == null) {
                                this@reminder_detail.findViewById<EditText>(R.id.valueForIndexRelated)
                                    .error = "Please Enter Valid Value"
                                this@reminder_detail.findViewById<Button>(R.id.setReminderIndexRelated)
                                    .isEnabled = false
                            } else {
                                // Example: with selectedScripLTP "250.5" and "gt=", typing 240
                                // disables submit and shows "Value should be greater than 250.5",
                                // while 250.5 or 260 enables it again. A value equal to the quote
                                // passes in both directions.
                                if (compareIndexRelated == "gt=") {
                                    if (findViewById<EditText>(R.id.valueForIndexRelated).text.toString()
                                            .toDouble() < selectedScripLTP.toDouble()
                                    ) {
                                        this@reminder_detail.findViewById<Button>(R.id.setReminderIndexRelated)
                                            .isEnabled = false
                                        this@reminder_detail.findViewById<EditText>(R.id.valueForIndexRelated)
                                            .error =
                                            "Value should be greater than " + selectedScripLTP
                                    } else {
                                        this@reminder_detail.findViewById<Button>(R.id.setReminderIndexRelated)
                                            .isEnabled = true
                                    }
                                } else if (compareIndexRelated == "lt=") {
                                    if (findViewById<EditText>(R.id.valueForIndexRelated).text.toString()
                                            .toDouble() > selectedScripLTP.toDouble()
                                    ) {
                                        this@reminder_detail.findViewById<Button>(R.id.setReminderIndexRelated)
                                            .isEnabled = false
                                        this@reminder_detail.findViewById<EditText>(R.id.valueForIndexRelated)
                                            .error =
                                            "Value should be less than " + selectedScripLTP
                                    } else {
                                        this@reminder_detail.findViewById<Button>(R.id.setReminderIndexRelated)
                                            .isEnabled = true
                                    }
                                } else {
                                    // For any compare code other than "gt=" or "lt=", every number
                                    // is accepted.
                                    this@reminder_detail.findViewById<Button>(R.id.setReminderIndexRelated)
                                        .isEnabled = true
                                }
                            }
                        }
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }
            })


            // The submit listener receives this activity and the modify flag boxed in a
            // Ref.ObjectRef. The flag is null when the "modify" extra is absent.
            this.findViewById<Button>(R.id.setReminderIndexRelated)
                .setOnClickListener(IndexRelatedClickListener(this, Ref.ObjectRef<String>().also { it.element = modify }))

        } else if (pos == "1") {
            // Stock panel: a price or volume alert on a scrip chosen through SearchActivity.
            this.findViewById<Button>(R.id.cancelReminderStockRelated)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        this@reminder_detail.finish()
                    }
                })

            val modify = intent.getStringExtra("modify");
            if (modify == "1") {

                val alertData = intent.getSerializableExtra("AlertData") as AlertHistoryBean;
                Log.e("Data>>>>>>", alertData?.symbol)

                // Any field other than "Security Last trade Price" is treated as a volume alert.
                // These radio changes happen before the checked-change listeners are attached
                // further down, so those listeners do not run here, and the matching state is set
                // directly instead.
                if (alertData?.field.toString().equals("Security Last trade Price")) {
                    this.findViewById<RadioButton>(R.id.basedOn1StockRelated).isChecked = true;
                    this.findViewById<RadioButton>(R.id.basedOn2StockRelated).isChecked = false;
                    sourceForStockRelated = "SLTP";
                    sourceForStockRelated = "SLTP";
                    this.findViewById<AutofitTextView>(R.id.compareText).setText("Greater than equals to");
                    this.findViewById<FiraSans_TextView>(R.id.greaterThanButton).performClick();
                    this.findViewById<FiraSans_TextView>(R.id.conditionTitle1Stock).setText("If stock is ");
                    this.findViewById<FiraSans_TextView>(R.id.stockValueTitle).setText("Price ");
                    this.findViewById<FiraSans_TextView>(R.id.lessThanButton).isEnabled = true;
                    compareForStockRelated = "gt="
                    this.findViewById<LinearLayout>(R.id.compareButtonParent)
                        .setBackgroundResource(R.drawable.reminder_greather_than_equal)
                } else {
                    this.findViewById<RadioButton>(R.id.basedOn2StockRelated).isChecked = true;
                    this.findViewById<RadioButton>(R.id.basedOn1StockRelated).isChecked = false;
                    sourceForStockRelated = "TTVOLFD";
                    sourceForStockRelated = "TTVOLFD";
                    this.findViewById<AutofitTextView>(R.id.compareText).setText("Greater than equals to");
                    compareForStockRelated = "gt="
                    this.findViewById<FiraSans_TextView>(R.id.conditionTitle1Stock).setText("If volume is ");
                    this.findViewById<FiraSans_TextView>(R.id.stockValueTitle).setText("Volume ");
                    this.findViewById<LinearLayout>(R.id.compareButtonParent)
                        .setBackgroundResource(R.drawable.reminder_greather_than_equal)
                    this.findViewById<FiraSans_TextView>(R.id.lessThanButton).isEnabled = false;
                }

                // The stored operation then decides the final compare code and overrides the "gt="
                // set just above. Anything other than "<t=" becomes "gt=".
                if (alertData?.operation.toString().equals("<t=")) {
                    this.findViewById<LinearLayout>(R.id.compareButtonParent)
                        .setBackgroundResource(R.drawable.reminder_less_than_equal)
                    this.findViewById<AutofitTextView>(R.id.compareText).setText("Less than equal to");
                    compareForStockRelated = "lt="
                } else {
                    this.findViewById<LinearLayout>(R.id.compareButtonParent)
                        .setBackgroundResource(R.drawable.reminder_greather_than_equal)
                    this.findViewById<AutofitTextView>(R.id.compareText)
                        .setText("Greater than equal to");
                    compareForStockRelated = "gt="
                }

                // Unlike the index panel, the scrip button stays enabled in edit mode, so the user
                // can pick a different scrip.
                this.findViewById<FiraSans_TextView>(R.id.stockRelatedSearch).setText(alertData?.symbolname);
                symbolForStockRelated = alertData?.symbolname.toString()
                this.findViewById<EditText>(R.id.priceValueStockRelated)
                    .setText(alertData?.target.toString());
                // Concatenating with "" turns a null exchange into the text "null".
                exchangeForStockRelated = "" + alertData?.exchange;
                this.findViewById<Button>(R.id.setReminderStockRelated).setText("UPDATE REMINDER");
            }

            (this.findViewById<View>(R.id.writeOwn) as View).visibility = View.GONE
            (this.findViewById<View>(R.id.stockRelated) as View).visibility = View.VISIBLE
            (this.findViewById<View>(R.id.indexRelated) as View).visibility = View.GONE
            // Choosing price resets the code to "gt=", enables the less-than button and relabels
            // the field as a price. Choosing volume also forces "gt=" but disables less-than, so a
            // volume alert can only be greater-than-or-equal. Each listener ignores the unchecked
            // call, so only the newly checked button acts.
            this.findViewById<RadioButton>(R.id.basedOn1StockRelated)
                .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                        if (isChecked) {
                            sourceForStockRelated = "SLTP"
                            findViewById<AutofitTextView>(R.id.compareText).setText(
                                "Greater than " +
                                        "equals to"
                            )
                            findViewById<FiraSans_TextView>(R.id.greaterThanButton).performClick()
                            findViewById<FiraSans_TextView>(R.id.conditionTitle1Stock).setText("If " +
                                    "stock" +
                                    " is ")
                            findViewById<FiraSans_TextView>(R.id.stockValueTitle).setText("Price " +
                                    "")
                            findViewById<FiraSans_TextView>(R.id.lessThanButton).isEnabled = true
                            compareForStockRelated = "gt="
                            findViewById<LinearLayout>(R.id.compareButtonParent).setBackgroundResource(
                                R.drawable.reminder_greather_than_equal
                            )
                        }
                    }
                })
            this.findViewById<RadioButton>(R.id.basedOn2StockRelated)
                .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                        if (isChecked) {
                            sourceForStockRelated = "TTVOLFD"
                            findViewById<AutofitTextView>(R.id.compareText).setText(
                                "Greater than " +
                                        "equals to"
                            )
                            compareForStockRelated = "gt="
                            findViewById<FiraSans_TextView>(R.id.conditionTitle1Stock).setText("If " +
                                    "volume" +
                                    " is ")
                            findViewById<FiraSans_TextView>(R.id.stockValueTitle).setText("Volume " +
                                    "")
                            findViewById<LinearLayout>(R.id.compareButtonParent).setBackgroundResource(
                                R.drawable.reminder_greather_than_equal
                            )
                            findViewById<FiraSans_TextView>(R.id.lessThanButton).isEnabled = false
                        }
                    }
                })


            // Compare buttons for the stock panel. Like the index ones, they do not re-run
            // validation of the typed price.
            this.findViewById<FiraSans_TextView>(R.id.lessThanButton)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        findViewById<LinearLayout>(R.id.compareButtonParent).setBackgroundResource(
                            R.drawable
                                .reminder_less_than_equal
                        )
                        findViewById<AutofitTextView>(R.id.compareText).setText("Less than " +
                                "equal to")
                        compareForStockRelated = "lt="
                    }
                })
            this.findViewById<FiraSans_TextView>(R.id.greaterThanButton)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        findViewById<LinearLayout>(R.id.compareButtonParent).setBackgroundResource(
                            R.drawable
                                .reminder_greather_than_equal
                        )
                        findViewById<AutofitTextView>(R.id.compareText).setText("Greater than " +
                                "equal to")
                        compareForStockRelated = "gt="
                    }
                })


            // Request code 100 tells onActivityResult that this is the stock scrip pick.
            // SearchActivity gets action "selectForBack", an empty WatchList and a null item list.
            this.findViewById<FiraSans_TextView>(R.id.stockRelatedSearch)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        val intent = Intent(this@reminder_detail, SearchActivity::class.java);
                        intent.putExtra("WatchList", "");
                        intent.putStringArrayListExtra("item", null);
                        intent.putExtra("action", "selectForBack")
                        startActivityForResult(intent, 100)
                    }
                })

            // Range checks apply only to price alerts (basedOn1StockRelated checked) and only once
            // selectedScripLTP holds a nonzero quote, so volume targets are never compared against
            // the quote.
            this.findViewById<EditText>(R.id.priceValueStockRelated).addTextChangedListener(object :
                TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    if (findViewById<RadioButton>(R.id.basedOn1StockRelated).isChecked == true) {
                        if (!selectedScripLTP.equals("0") && !selectedScripLTP.equals("0.0")) {
                            if (s.toString().toDoubleOrNull() == null) {
                                this@reminder_detail.findViewById<EditText>(R.id.priceValueStockRelated)
                                    .error = "Please Enter Valid Value"
                                this@reminder_detail.findViewById<Button>(R.id.setReminderStockRelated)
                                    .isEnabled = false
                            } else {
                                // Same rule as the index watcher: "gt=" rejects values below the
                                // quote and "lt=" rejects values above it, and each error message
                                // names the quote.
                                if (compareForStockRelated == "gt=") {
                                    if (findViewById<EditText>(R.id.priceValueStockRelated).text.toString()
                                            .toDouble() < selectedScripLTP.toDouble()
                                    ) {
                                        this@reminder_detail.findViewById<Button>(R.id.setReminderStockRelated)
                                            .isEnabled = false
                                        this@reminder_detail.findViewById<EditText>(R.id.priceValueStockRelated)
                                            .error =
                                            "Value should be greater than " + selectedScripLTP
                                    } else {
                                        this@reminder_detail.findViewById<Button>(R.id.setReminderStockRelated)
                                            .isEnabled = true
                                    }
                                } else if (compareForStockRelated == "lt=") {
                                    if (findViewById<EditText>(R.id.priceValueStockRelated).text.toString()
                                            .toDouble() > selectedScripLTP.toDouble()
                                    ) {
                                        this@reminder_detail.findViewById<Button>(R.id.setReminderStockRelated)
                                            .isEnabled = false
                                        this@reminder_detail.findViewById<EditText>(R.id.priceValueStockRelated)
                                            .error =
                                            "Value should be less than " + selectedScripLTP
                                    } else {
                                        this@reminder_detail.findViewById<Button>(R.id.setReminderStockRelated)
                                            .isEnabled = true
                                    }
                                } else {
                                    this@reminder_detail.findViewById<Button>(R.id.setReminderStockRelated)
                                        .isEnabled = true
                                }
                            }
                        }
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }
            })


            // Gets the same kind of boxed modify flag as the index submit button, so the flag is
            // null when the extra was not sent.
            this.findViewById<Button>(R.id.setReminderStockRelated)
                .setOnClickListener(StockRelatedClickListener(this, Ref.ObjectRef<String>().also { it.element = modify }))
        }

        // The back arrow finishes the activity without setting a result.
        this.findViewById<ImageView>(R.id.menuBackButtonReminder).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                this@reminder_detail.finish()
            }
        })
        // Opens the same search screen with startActivity rather than startActivityForResult, so
        // no result comes back here and no feed subscription is made.
        this.findViewById<ImageView>(R.id.searchBtnReminderDetail).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                val intent = Intent(this@reminder_detail, SearchActivity::class.java);
                intent.putExtra("WatchList", "");
                intent.putStringArrayListExtra("item", null);
                intent.putExtra("action", "selectForBack")
                startActivity(intent);
            }
        })

    }

    /**
     * Handles the two pickers. Each builds a subscription string made of the exchange segment, "|"
     * and an identifier, and passes it with the stored session id and user id to
     * WebsocketClient.connect_to_server. Results other than RESULT_OK leave every field unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e("RequestCode", requestCode.toString())
        Log.e("RequestCode", resultCode.toString())
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {

                // The !! operators and casts throw if the picker returns RESULT_OK without these
                // extras.
                exchangeForStockRelated = data!!.getStringExtra("SelectedExchange") as String
                symbolForStockRelated = data!!.getStringExtra("SelectedScrip") as String
                scripTokenFormStockRelated = data!!.getStringExtra("SelectedToken") as String
                // NSE symbols get an "-EQ" suffix, so "ABC" becomes "ABC-EQ". The button label
                // below still shows the raw "SelectedScrip" value.
                if (exchangeForStockRelated == "NSE") {
                    symbolForStockRelated = symbolForStockRelated + "-EQ"
                }

                // The segment code comes from AppUtils.getExchangeSegmenteByExchangeName, and the
                // token, not the symbol, follows the bar.
                val scripDataq =
                    AppUtils.getExchangeSegmenteByExchangeName(exchangeForStockRelated) + "|" + scripTokenFormStockRelated

                Log.e("SubscribeFeed", scripDataq);
                WebsocketClient.connect_to_server(
                    this,
                    scripDataq,
                    MyPref.getValueFromSharedPrefrence(this, "userSessionId"),
                    MyPref.getValueFromSharedPrefrence(this, "userid")
                )
                findViewById<FiraSans_TextView>(R.id.stockRelatedSearch).setText(data!!.getStringExtra("SelectedScrip"))
                Log.e(
                    "Selected", data!!.getStringExtra("SelectedScrip") + " " + data!!.getStringExtra(
                        "SelectedToken"
                    )
                );
            }
        } else if (requestCode == 400) {

            if (resultCode == Activity.RESULT_OK) {
                // For indexes, the "SelectedScrip" value fills the symbol, the token and the label
                // alike, and the symbol follows the bar in the subscription string.
                exchangeForIndexRelated = data!!.getStringExtra("SelectedExchange") as String
                symbolForIndexRelated = data!!.getStringExtra("SelectedScrip") as String
                scripTokenFormStockRelated = data!!.getStringExtra("SelectedScrip") as String

                Log.e("Selected", data!!.getStringExtra("SelectedScrip"));

                findViewById<TextView>(R.id.selectIndexBtn).setText(data!!.getStringExtra("SelectedScrip"))

                val scripDataq = AppUtils.getExchangeSegmenteByExchangeName(
                    exchangeForIndexRelated
                ) + "|" + symbolForIndexRelated

                Log.e("SubscribeFeed", scripDataq)
                WebsocketClient.connect_to_server(
                    this,
                    scripDataq,
                    MyPref.getValueFromSharedPrefrence(this, "userSessionId"),
                    MyPref.getValueFromSharedPrefrence(this, "userid")
                )
            }
        }


    }

    /**
     * Runs inside runWithPermissions, so the block needs READ_CALENDAR and WRITE_CALENDAR to be
     * granted. The month argument is zero-based, as the DatePickerDialog delivers it.
     */
    fun addEventToCalendar(
        date: Int,
        month: Int,
        year: Int,
        hour: Int,
        minute: Int,
        desc: String
    ) = runWithPermissions(
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR,
        ) {
            // Calendar.set(year, month, date, hour, minute) leaves seconds and milliseconds at the
            // values from getInstance, so the stored instant carries the current seconds.
            val cal = Calendar.getInstance()
            cal.set(year, month, date, hour, minute) // set the date and time
            val startTime = cal.timeInMillis


            // The end time is built the same way, so it matches the start except for the
            // milliseconds that pass between the two getInstance calls.
            val cal2 = Calendar.getInstance()
            cal2.set(year, month, date, hour, minute) // set the date and time
            val endTime = cal2.timeInMillis


            // Title and description both receive the same user text.
            val values = ContentValues()
            values.put(Events.DTSTART, startTime)
            values.put(Events.DTEND, endTime)

            values.put(Events.TITLE, desc)

            values.put(Events.DESCRIPTION, desc)
            // Events go to the first visible writable calendar on the device and a fixed time
            // zone, not the device's own zone.
            val calendarId = firstWritableCalendarId()
            if (calendarId == null) {
                Toast.makeText(
                    this@reminder_detail, "No calendar available on this device",
                    Toast.LENGTH_LONG
                ).show()
                return@runWithPermissions
            }
            values.put(Events.CALENDAR_ID, calendarId)
            values.put(Events.EVENT_TIMEZONE, "America/Los_Angeles")
            // If the provider refuses the insert, the success toast and finish are skipped.
            val uri =
                contentResolver.insert(Events.CONTENT_URI, values)
            if (uri == null) {
                Toast.makeText(
                    this@reminder_detail, "Unable to add event in calendar",
                    Toast.LENGTH_LONG
                ).show()
                return@runWithPermissions
            }

            Toast.makeText(
                this@reminder_detail, "Event added successfully in calendar",
                Toast.LENGTH_LONG
            ).show()

            // get the event ID that is the last element in the Uri
            val eventID = uri.lastPathSegment!!.toLong()

            // Finishing happens only after a successful insert; a missing calendar or a refused
            // insert keeps the form open.
            this@reminder_detail.finish()
        }

    /**
     * Queries Calendars for rows that are visible and have an access level of at least
     * CAL_ACCESS_CONTRIBUTOR, and returns the _ID of the first row. No sort order is given, so the
     * provider decides which row comes first. Returns null when the query gives no cursor or no
     * rows; use closes the cursor in every case.
     */
    private fun firstWritableCalendarId(): Long? {
        contentResolver.query(
            CalendarContract.Calendars.CONTENT_URI,
            arrayOf(CalendarContract.Calendars._ID),
            CalendarContract.Calendars.VISIBLE + " = ? AND " +
                    CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " >= ?",
            arrayOf("1", CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR.toString()),
            null
        )?.use { c ->
            if (c.moveToFirst()) return c.getLong(0)
        }
        return null
    }

    /**
     * Shows cal in "dd MMM yyyy" form. Locale.US keeps the month abbreviation in English whatever
     * the device locale.
     */
    private fun updateDateInView() {
        val myFormat = "dd MMM yyyy" // mention the format you need
        val sdf = SimpleDateFormat(myFormat, Locale.US)

        this.findViewById<FiraSans_TextView>(R.id.dateValueWriteOwn).setText(
            sdf.format(
                cal.time
            )
        )
    }

    /**
     * Encrypts the request JSON with the shared app key before sending. The !! throws if
     * encryption returns null. The reply is handled by QuotesCallback, which shows the last traded
     * price in extraTextView.
     */
    @Throws(Exception::class)
    fun getQuotesFromReminder(con: Context, rootObject: JSONObject, orderType: String, extraTextView: TextView)
    {
        Log.e("RootObject>>>>",rootObject.toString())

        val gson = Gson()
        // The stored access token is passed to RetrofitConfig.getRetrofitWithAccessToken, which
        // builds the client used for this one call.
        val token=MyPref.getValueFromSharedPrefrence(con,"access_token")
        val apiInterface = RetrofitConfig.getRetrofitWithAccessToken(token,con).create(
            ApiInterface::class.java)

        // The whole JSON body is encrypted with AppConfig.ENCRYPTION_KEY, and the resulting text
        // is what getQuotesDetail receives.
        var s =
            AesKotlin.encrypt(
                rootObject.toString(),
                AppConfig.ENCRYPTION_KEY
            )!!

        s=s.replace("[\n]", "")
        calvano.tradingo.utils.Log.e("App1>>>>", s.toString())

        s=s.replace("[\n]", "")

        // enqueue is Retrofit's asynchronous call, so this method returns at once. Failures of the
        // network call reach the callback rather than escaping through the @Throws clause.
        apiInterface.getQuotesDetail(s.toString()).enqueue(QuotesCallback(gson, extraTextView))
    }

}
