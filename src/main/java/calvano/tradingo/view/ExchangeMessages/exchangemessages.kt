/*
 * Shows exchange messages for one exchange, with a horizontal row of exchange names above the
 * list. onCreate builds a "no updates" notice whose link opens notification_activity, then fills
 * the menu and gets the view model. It then loads NSE messages through getRecommendations. That
 * method observes the view model's response, decrypts it and splits the "Exchmsg" text into rows.
 * The rows go into the parallel lists behind CalvanoUpdateAdapter. An exit broadcast receiver is
 * registered on resume and removed on destroy, the same way as on the chat screen.
 */
package calvano.tradingo.view.ExchangeMessages

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calvano.trading.Adapter.ExchangeMessageAdapter
import com.calvano.trading.Adapter.CalvanoUpdateAdapter
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref

import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.view.base_activity.BaseActivity2
import calvano.tradingo.view.custom_view.FontAwesoneLEft_TextView
import calvano.tradingo.view.custom_view.Montserrat_TextView
import calvano.tradingo.view.notification.notification_activity
import calvano.tradingo.viewmodel.MarketStatusViewModel

class exchangemessages : BaseActivity2() 	{
    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        TODO("Not yet implemented")
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.main_swastikaupdate
    }

    /**
     * postDate, postTitle and postHeading are parallel: each message adds one entry to each, so
     * index i across them is one row. Only the title carries text; the others get "".
     */
    var postDate: ArrayList<String> = ArrayList()
    var postTitle: ArrayList<String> = ArrayList()
    var postHeading: ArrayList<String> = ArrayList()
    /**
     * Filled once in onCreate; it is the item list of the exchange menu.
     */
    var menuTitle: ArrayList<String> = ArrayList()

    var userid = ""

    lateinit var marketStatusViewModel: MarketStatusViewModel
    override fun getExtendedClassName(): String {
        return localClassName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_exchange_message)
        findViewById<Montserrat_TextView>(R.id.calvanoUpdateTitle).setText("Exchange Messsages")
        // The link offsets below depend on this exact text.
        val ss = SpannableString("No updates found for today Click here to view the previous updates")
        var cs: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // notification_activity receives "pos" as the string "1" and
                // "openPlaceOrderDirect" as false.
                val intent = Intent(this@exchangemessages, notification_activity::class.java)
                intent.putExtra("pos", "1")
                intent.putExtra("openPlaceOrderDirect", false)
                startActivity(intent)
            }
        }
        // Offsets 27 to 37 (end exclusive) cover exactly "Click here". The first 27 characters are
        // "No updates found for today ", so editing that text means moving all three spans.
        ss.setSpan(cs, 27, 37, 0)
        ss.setSpan(ForegroundColorSpan(Color.BLUE), 27, 37,
            0)
        ss.setSpan(UnderlineSpan(), 27, 37, 0)
        // Without LinkMovementMethod the ClickableSpan would draw but not react to taps.
        findViewById<FontAwesoneLEft_TextView>(R.id.calvanoUpdateNotFoundTxt).movementMethod =
            LinkMovementMethod.getInstance()
        findViewById<FontAwesoneLEft_TextView>(R.id.calvanoUpdateNotFoundTxt).setText(ss,
            TextView.BufferType.SPANNABLE)
        findViewById<FontAwesoneLEft_TextView>(R.id.calvanoUpdateNotFoundTxt).isSelected=true
        setUpMenu()
        findViewById<RecyclerView>(R.id.swastikaupdateRV).layoutManager = LinearLayoutManager(this)

        // Must be assigned before getRecommendations, which uses this lateinit field.
        marketStatusViewModel =
            ViewModelProviders.of(this).get(MarketStatusViewModel::class.java)
        supportActionBar?.hide()
        // Read before getRecommendations, which sends it with each request.
        userid = MyPref.getValueFromSharedPrefrence(this@exchangemessages, "userid")
        postDate.clear()
        postTitle.clear()
        postHeading.clear()
        // With the reversed horizontal layout below, item 0 (NCDEX) sits at the end and NSE, the
        // default exchange of getRecommendations, at the start in a left-to-right layout.
        menuTitle.add("NCDEX")
        menuTitle.add("MCX")
        menuTitle.add("CDS")
        menuTitle.add("BCD")
        menuTitle.add("BSE")
        menuTitle.add("NSE")
        findViewById<RecyclerView>(R.id.mexchangeMessageMenu).setLayoutManager(
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true))
        findViewById<RecyclerView>(R.id.mexchangeMessageMenu).visibility = View.VISIBLE
        // The menu adapter gets postDate, the same list instance that getRecommendations appends
        // to.
        findViewById<RecyclerView>(R.id.mexchangeMessageMenu).adapter =
            ExchangeMessageAdapter( this.menuTitle, this.postDate)
        // Uses the default exchange "NSE".
        getRecommendations()
        findViewById<ImageView>(R.id.menuButtonMarketsCalvanoUpdate).setOnClickListener { finish() }
    }
    private val exitMeBroadCast: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val isFinish = intent.getStringExtra("data")
            val method = intent.getStringExtra("method")
            Log.e("ExitApp","$isFinish")
            Log.e("ExitApp","$method")
            // The screen only closes when "method" is "FinishActivity" and "data" is "true"; any
            // other broadcast on this action is just logged.
            if (method == "FinishActivity" && isFinish.equals("true")) {
                Log.e("ExitApp","Final")
                finish()
            }
        }
    }
    override fun onDestroy() {
        try {
            Log.e("ExitApp","OnDestroyCalled")
            unregisterReceiver(exitMeBroadCast)
        } catch (ex: IllegalArgumentException) {
            // As on the chat screen, only the "Receiver not registered" case is tolerated here.
            if (ex!!.message!!.contains("Receiver not registered")) {
                Log.i("TAG", "Tried to unregister the receiver when it's not registered")
            } else {
                // unexpected, re-throw
                throw ex
            }
        }
        super.onDestroy()
    }
    override fun onResume() {
        super.onResume()
        val intentFilter = IntentFilter()
        // The receiver listens for the same "return.exitme" action as chat_list, so one broadcast
        // can close both screens.
        intentFilter.addAction("return.exitme")
        registerReceiver(exitMeBroadCast, intentFilter)
    }
    override fun getSelectedFragmentPosition(): String {
        return ""
    }

    /**
     * The fourth argument is always "10". The observer is attached only if the view model returns
     * a non-null LiveData, and it runs on every emission while this activity is active.
     */
    fun getRecommendations(exch: String = "NSE"){
        marketStatusViewModel.getExchangeMessages(
            this,
            userid,
            exch,
            "10"
        )?.observe(this, androidx.lifecycle.Observer<AuthResponse> { response ->
            if (response != null) {
                // The response is decrypted twice, once for this log and once for the value read
                // below.
                Log.e("Messages", AppConfig.getJSON_FromEncryptedString(response.data.toString()).toString())
                // getString requires the "Exchmsg" key in the decrypted JSON.
                val msg:String=  AppConfig.getJSON_FromEncryptedString(response.data.toString()).getString("Exchmsg")
                // For exch "NSE", "hdr::NSE A::NSE B" splits into ["hdr", "A", "B"]. The loop
                // starts at 1, so text before the first marker is dropped and two rows are added.
                // Text with no marker gives no rows.
                val nse=msg.split("::$exch ")
                // Each emission appends to the lists, which are cleared before each load (onCreate,
                // an exchange tab).
                for (i in 1 until nse.size){
                    postTitle.add(nse[i])
                    postDate.add("")
                    postHeading.add("")
                }
                // These visibilities change on any non-null response, even one that added no rows.
                findViewById<LinearLayout>(R.id.noDataFound).visibility=View.GONE
                findViewById<RecyclerView>(R.id.swastikaupdateRV).visibility=View.VISIBLE
                // A new adapter is built on each emission over the same list instances, so it
                // shows every entry collected so far.
                findViewById<RecyclerView>(R.id.swastikaupdateRV).adapter =
                    CalvanoUpdateAdapter( this.postTitle, this.postDate, this.postHeading)
            }
        })
    }
}
