/*
 * Shows one offer whose heading, HTML description, validity, image path, button label and target
 * URL all arrive as intent extras. onCreate fills the screen and wires the action button, which
 * either asks the view model for a referral code and opens a share chooser when the "ReferStatus"
 * extra is true, or opens webViewActivity with the heading and URL. A broadcast receiver
 * registered in onResume for the "return.exitme" action can close the screen. onDestroy
 * unregisters that receiver and tolerates the case where it was never registered.
 */
package calvano.tradingo.view.forgot_client_code

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.calvano.trading.Utils.MyPref

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.android.synthetic.main.activity_offer_detail.*

import org.json.JSONException
import org.json.JSONObject

import calvano.tradingo.R
import calvano.tradingo.utils.RetrofitConfig
import calvano.tradingo.viewmodel.RecommendationViewModel

class offerDetail : AppCompatActivity() {

    lateinit var recommendationViewModel: RecommendationViewModel
    var ReferStatus = false

    var userid: String = ""
    var filePath: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offer_detail)
        recommendationViewModel = ViewModelProviders.of(this).get(RecommendationViewModel::class.java)

        // A missing extra defaults to false, which sends the button to the web view branch.
        ReferStatus = intent.getBooleanExtra("ReferStatus", false)
        Log.e("ReferStatus", ReferStatus.toString())
        val heading = intent.getStringExtra("heading")
        val description = intent.getStringExtra("description")
        val validity = intent.getStringExtra("validity")
        filePath = intent.getStringExtra("FilePath")
        // The image URL is the recommendation base URL with filePath appended as is; the
        // placeholder drawable shows while it loads.
        Glide.with(this).load(RetrofitConfig.Recommendation_BASE_URL + filePath).placeholder(R.drawable.sliderimage).into(imageViewOfferDetail)

        // Validity must match this pattern, where hh is the 1 to 12 hour field; for example, month
        // 03 and day 05 come out of sfd2 as "05, Mar" followed by the four-digit year.
        val sfd1: SimpleDateFormat =
            SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.ENGLISH)
        // No locale is given, so the month abbreviation follows the device's default locale.
        val sfd2 = SimpleDateFormat("dd, MMM yyyy")

        // parse throws ParseException for text that does not match sfd1's pattern.
        val date = sfd1.parse(validity)
        val newDate = sfd2.format(date)
        val URL = intent.getStringExtra("url")

        val buttonText = intent.getStringExtra("buttontext")
        buttonOfferDetail.text = buttonText
        // The choice is read at click time from the field, not from the local copy of the extra.
        buttonOfferDetail.setOnClickListener {
            if (ReferStatus) {
                getReferalCodeByClientCode()
            } else {
                val i = Intent(this, webViewActivity::class.java)
                i.putExtra("heading", heading)
                i.putExtra("url", URL)
                startActivity(i)
            }


        }
        // The layout supplies its own back button in place of the action bar.
        supportActionBar?.hide()
        backBtnOffer.setOnClickListener {
            this.finish()
            // Called after finish so the closing screen slides out to the right.
            overridePendingTransition(
                R.anim.slide_from_left,
                R.anim.slide_to_right
            )
        }
        detailHeadingValidity.text = "Offer valid till $newDate"
        offerDetailTitle.text = heading
        // API 24 and later take the flags overload with compact mode; older versions use the
        // single-argument form. toString turns a missing description into the text "null".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val text = findViewById<TextView>(R.id.detailContent)
            text.text = Html.fromHtml(description.toString(), Html.FROM_HTML_MODE_COMPACT)
        } else {
            val text = findViewById<TextView>(R.id.detailContent)

            text.text = Html.fromHtml(description.toString())

        }

    }

    /**
     * Reads the stored "userid" preference and observes the view model's reply as a JSON string.
     * On status "success" it shares data.ClientReferralCode as plain text through a chooser. Any
     * other status, or a JSON error such as a missing key, shows the same toast.
     */
    fun getReferalCodeByClientCode() {
        val userid = MyPref.getValueFromSharedPrefrence(this@offerDetail, "userid")
        recommendationViewModel.getReferalCodeByClientCode(this@offerDetail, userid).observe(this@offerDetail, Observer {
            try {
                val jobj = JSONObject(it)
                if (jobj.getString("status") == "success") {

                    val data = jobj.getJSONObject("data")
                    val ClientReferralCode: String = data.getString("ClientReferralCode")
                    val sharingIntent = Intent(Intent.ACTION_SEND)
                    sharingIntent.type = "text/plain"
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Refer Friends")
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, ClientReferralCode)
                    startActivity(Intent.createChooser(sharingIntent, "Share with friends"))
                } else
                    Toast.makeText(this@offerDetail, "Unable to generate link", Toast.LENGTH_LONG).show()
            } catch (E: JSONException) {
                Toast.makeText(this@offerDetail, "Unable to generate link", Toast.LENGTH_LONG).show()
            }
        })
    }

    /**
     * Closes this screen only when the "method" extra is "FinishActivity" and the "data" extra is
     * "true". A missing extra is logged as "null" and fails the check.
     */
    private val exitMeBroadCast: BroadcastReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val message = intent.getStringExtra("data")
            val method = intent.getStringExtra("method")
            Log.e("ExitApp", message.toString())
            Log.e("ExitApp", method.toString())
            if (method == "FinishActivity" && message == "true") {
                Log.e("ExitApp", "Final")
                finish()
            }
        }
    }

    override fun onDestroy() {
        try {
            Log.e("ExitApp", "OnDestroyCalled")
            // Unregistering throws IllegalArgumentException when the receiver is not registered.
            // Only that message is swallowed; any other IllegalArgumentException is rethrown.
            unregisterReceiver(exitMeBroadCast)
        } catch (t: IllegalArgumentException) {
            if (t.message!!.contains("Receiver not registered")) {
                Log.i("TAG", "Tried to unregister the receiver when it's not registered")
            } else {
                throw t
            }
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        val intentFilter = IntentFilter()
        intentFilter.addAction("return.exitme")
        // On API 26 and later the receiver is registered as not exported, so other apps'
        // broadcasts do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) registerReceiver(exitMeBroadCast, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        else registerReceiver(exitMeBroadCast, intentFilter)

    }
}
