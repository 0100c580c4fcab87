/*
 * Fetches a list of updates through RecommendationViewModel and shows each one's message, subject
 * and reformatted creation time in a RecyclerView. When the list comes back empty, it shows a
 * no-data panel instead, where a "Click here" link opens notification_activity. onCreate builds
 * that link, sets up the list and a loading skeleton, then calls getRecommendations, which
 * observes the response and refills three parallel lists that share one index per update. A
 * broadcast receiver is registered in onResume and unregistered in onDestroy; it closes the screen
 * when told to.
 */
package calvano.tradingo.view.swastikaupdate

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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton
import com.calvano.trading.Adapter.CalvanoUpdateAdapter
import com.calvano.trading.Utils.MyPref
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import okhttp3.ResponseBody
import org.json.JSONObject
import calvano.tradingo.R
import calvano.tradingo.view.base_activity.BaseActivity2
import calvano.tradingo.view.custom_view.FontAwesoneLEft_TextView
import calvano.tradingo.view.custom_view.Montserrat_TextView
import calvano.tradingo.view.notification.notification_activity
import calvano.tradingo.viewmodel.RecommendationViewModel

class swastikaupdate : BaseActivity2() {
    /**
     * postHeading, postTitle and postDate are filled together, one entry per update, so index i in
     * each describes the same update; the adapter relies on the three having equal length.
     */
    var postHeading = ArrayList<String>()
    var postTitle = ArrayList<String>()
    var postDate = ArrayList<String>()
    var userid: String = ""
    lateinit var recommendationViewModel: RecommendationViewModel
    private lateinit var skeleton: Skeleton

    override fun getExtendedClassName(): String {
        return this.localClassName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_swastikaupdate)



            // Tapping the link starts notification_activity with "pos" set to "1" and
            // "openPlaceOrderDirect" set to false.
            val clickableSpan: ClickableSpan = object : ClickableSpan() {
                override fun onClick(textView: View) {
                    val intent = Intent(this@swastikaupdate, notification_activity::class.java)
                    intent.putExtra("pos", "1")
                    intent.putExtra("openPlaceOrderDirect", false)
                    startActivity(intent)

                }
            }
        val text="No updates found for today Click here to view the previous updates"

        // Characters 27..37 are "Click here", which opens the previous updates
        val spannableString = SpannableString(text)
        // The end index is exclusive and the flags are 0, so each span covers exactly the ten
        // characters of "Click here".
        spannableString.setSpan(clickableSpan, 27, 37, 0)
        spannableString.setSpan(ForegroundColorSpan(Color.BLUE), 27, 37, 0)
        spannableString.setSpan(UnderlineSpan(), 27, 37, 0)

        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, and the
        // link would do nothing.
        findViewById<FontAwesoneLEft_TextView>(R.id.calvanoUpdateNotFoundTxt).movementMethod =
            LinkMovementMethod.getInstance()
        findViewById<FontAwesoneLEft_TextView>(R.id.calvanoUpdateNotFoundTxt).setText(spannableString, TextView.BufferType.SPANNABLE)
        findViewById<FontAwesoneLEft_TextView>(R.id.calvanoUpdateNotFoundTxt).isSelected=true


        setUpMenu()
        findViewById<RecyclerView>(R.id.swastikaupdateRV).layoutManager = LinearLayoutManager(this)!!

        recommendationViewModel = ViewModelProviders.of(this).get(RecommendationViewModel::class.java)
        supportActionBar?.hide()

        userid=MyPref.getValueFromSharedPrefrence(this,"userid")

        // The lists are emptied before the first load; getRecommendations clears them again on
        // each response.
        postTitle.clear()
        postDate.clear()
        postHeading.clear()
        skeleton = findViewById<View>(R.id.skeltonSwastikaupdate) as Skeleton
        // applySkeleton wraps the RecyclerView and uses watchlist_skelton_row to draw placeholder
        // rows, which showSkeleton displays while the request is pending.
        skeleton =
            findViewById<RecyclerView>(R.id.swastikaupdateRV).applySkeleton(R.layout.watchlist_skelton_row)
        skeleton.maskCornerRadius = 8f
        skeleton.showSkeleton()
        getRecommendations()
        // The menu button closes this screen and returns to the previous one.
        findViewById<ImageView>(R.id.menuButtonMarketsCalvanoUpdate).setOnClickListener{
            finish()
        }


    }
    fun getRecommendations() {
        // Observing with this activity as lifecycle owner means onChanged runs only while the
        // activity is active, and the observer is dropped when it is destroyed.
        recommendationViewModel.getScripGeneral(this, "YOUR_API_KEY")
            .observe(this, object : Observer<ResponseBody> {
                override fun onChanged(responseBody: ResponseBody?) {

                    // A null response is ignored, leaving the current views unchanged.
                    if (responseBody != null) {
                        // ResponseBody.string() reads and consumes the body, so it can be read
                        // only once per response.
                        val resp = JSONObject(responseBody.string())
                        val jsonObject = JSONObject(resp.toString())
                        // getBoolean throws if "isError" is missing; when it is true, the
                        // recommendation title and pager are hidden and the server message is
                        // logged.
                        val isError = jsonObject.getBoolean("isError")
                        if (isError) {
                            findViewById<Montserrat_TextView>(R.id.recommendationTitle).visibility = View.GONE
                            findViewById<ViewPager>(R.id.recommendationViewPager).visibility = View.GONE
                            Log.e("Recommendations", jsonObject.optString("message"))
                        } else {
                            val detailsObject = jsonObject.getJSONObject("result")
                            // Clearing here makes each new emission replace the list rather than
                            // append to the previous one.
                            postTitle.clear()
                            postDate.clear()
                            postHeading.clear()
                            val datas = detailsObject.getJSONArray("datas")
                            Log.e("Recommendations", datas.toString())
                            for (g in 0 until datas.length()) {
                                val recommendationObj = datas.getJSONObject(g)
                                Log.e("CalvanoUpdate", recommendationObj.toString())
                                postTitle.add(recommendationObj.getString("message"))
                                postHeading.add(recommendationObj.getString("subject"))
                                val originalFormat: DateFormat =
                                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
                                val targetFormat: DateFormat =
                                    SimpleDateFormat("dd, MMM yyyy hh-mm a")
                                val date: Date = originalFormat.parse(recommendationObj.getString("createdOn"))
                                val formattedDate = targetFormat.format(date)

                                postDate.add(formattedDate)
                            }

                            // Only postTitle is checked, which is enough because every loop pass
                            // adds one entry to each list.
                            if (postTitle.size > 0) {
                                findViewById<LinearLayout>(R.id.noDataFound).visibility = View.GONE
                                findViewById<RecyclerView>(R.id.swastikaupdateRV).visibility = View.VISIBLE
                                val adapter =
                                    CalvanoUpdateAdapter(postTitle, postDate, postHeading)
                                findViewById<RecyclerView>(R.id.swastikaupdateRV).adapter = adapter


                            }
                            else {
                                findViewById<LinearLayout>(R.id.noDataFound).visibility = View.VISIBLE
                                findViewById<RecyclerView>(R.id.swastikaupdateRV).visibility = View.GONE
                            }
                        }

                    }
                }

            })
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        TODO("Not yet implemented")
    }

    override fun onResume() {
        super.onResume()
        val resultIntent = IntentFilter()
        resultIntent.addAction("return.exitme")
        // The filter matches only the "return.exitme" action, so the receiver sees only those
        // broadcasts.
        registerReceiver(exitMeBroadCast, resultIntent)
    }


    override fun onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. That case is detected by its message and only logged, while any other
        // IllegalArgumentException is rethrown.
        try {
            Log.e("ExitApp", "OnDestroyCalled")
            unregisterReceiver(exitMeBroadCast)
        } catch (e: IllegalArgumentException) {
            val msg = e.message!!
            if (msg.contains("Receiver not registered")) {
                Log.i("TAG", "Tried to unregister the receiver when it's not registered")
            } else {
                throw e
            }
        }
        // super.onDestroy runs after the unregister attempt, whichever catch branch is taken.
        super.onDestroy()
    }


    private fun onDataLoaded() {
        // showOriginal removes the placeholder rows and reveals the real RecyclerView content.
        skeleton.showOriginal()
    }


    private val exitMeBroadCast: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val data = intent.getStringExtra("data")
            val method = intent.getStringExtra("method")
            Log.e("ExitApp", "$data")
            Log.e("ExitApp", "$method")
            // Both extras must match exactly; a missing extra yields null, which fails the
            // comparison, so the activity stays open.
            if (method == "FinishActivity" && data == "true") {
                Log.e("ExitApp", "Final")

                finish()
            }
        }
    }

    override fun getLayoutResourceId(): Int {
        // Returns the same layout that onCreate passes to setContentView.
        return R.layout.main_swastikaupdate

    }

    override fun getSelectedFragmentPosition(): String {
        return "";
    }
}
