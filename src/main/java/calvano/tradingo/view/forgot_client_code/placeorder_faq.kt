/*
 * Shows a help screen about placing orders as an accordion of five headings, each with an HTML
 * body rendered into a text view. onCreate fills the five bodies from the description strings. It
 * then wires each heading so that a tap either collapses its own open body or opens it while
 * closing the other four, flipping the arrow drawables to match. A tap on the outer area or the
 * cross image finishes the screen. While the screen is resumed, a broadcast receiver listens for
 * the "return.exitme" action and finishes the screen when the extras ask for it, and onDestroy
 * unregisters that receiver.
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
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible

import calvano.tradingo.R
import calvano.tradingo.view.custom_view.FiraSans_TextView

/**
 * Holds no state of its own beyond the five strings, and every open or closed flag is read back
 * from view visibility on each tap.
 */
class placeorder_faq : AppCompatActivity() {

    /**
     * HTML bodies shown in description1..description5. They are parsed with Html.fromHtml, so only
     * tags that parser understands take effect. Entities such as &#8220; render as typographic
     * quotes.
     */
    var description1HTMLStr = "<p>This is a tentative amount required to place the order. If you don't have sufficient funds, you will have to add funds to be able to place your order.</p>"
    /**
     * These strings are read only once, in onCreate, so assigning a new value afterwards does not
     * change text that is already shown.
     */
    var description2HTMLStr = "<p>Intraday orders are meant to be squared-off on the same day. For example, if you buy a stock using intraday, it will be sold on the same day. If you don't square-off on the same day then our machine automatically squares them off before market closing. Delivery or C/F (Carry Forward) orders are meant for taking a position for more than 1 day.</p>"
    /**
     * The backslash-escaped quotes are plain Kotlin string escapes, and the nested b and i tags
     * give the trigger price phrase both bold and italic styling.
     */
    var description3HTMLStr = "<p>Regular orders are simple orders with no conditions. Use SL orders when you have a condition to \"Buy above a certain price\" or to \"Sell below a certain price\". SL orders are only triggered when a certain <b><i>Trigger Price</i></b> is hit.</p>"
    /**
     * The two br tags give a blank line between paragraphs, while the following newline is
     * ordinary whitespace that HTML parsing folds into a space. The plus only joins the source
     * lines into one string.
     */
    var description4HTMLStr = "<p>Target & Stop Loss orders are counter orders to square-off your intraday trades when either your profit target is hit or when you want to stop your losses at a particular price. If you add Stop Loss to your order, one additional order gets recorded as a Stop Loss order. This is also called as a <b>Cover Order</b>. If you also add a Target along with Stop Loss, another order gets recorded as target order. This is also called as a <b>Bracket Order</b>.<br/><br/>\n" +
            "Stop Loss and Target can be added as points (not absolute price). For example when you wish to buy a share at Rs. 100 with Rs. 95 as stop loss price and Rs. 110 as your profit target, you will have to add Stop Loss as 5 (calculated as 100-95) and Target as 10 (calculated as 110-100).</p>"
    var description5HTMLStr = "<p>You can have your order validity as Day or IOC (Immediate Or Cancel). When you place your order and your desired price is not met, it remains pending on the exchange. If you select <b>&#8220;Day&#8221;</b> as validity, your order remains as pending through-out today's open market. If you select <b>&#8220;IOC&#8221;</b>, either your order will get executed or it will get cancelled. It won't remain pending as you wait for your desired price.<br/><br/>\n" +
            "<b>&#8220;Disclosed Quantity&#8221;</b> is useful when you are entering a very big order and you don't want anyone else in the market to know the exact size of your order. In such cases, you enter a lesser quantity as disclosed quantity which will be shown to everyone in the market. In this case you will have to enter at-least 10% of your order quantity as disclosed quantity.</p>"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before any findViewById below, because until the layout is set those
        // lookups find nothing and the property assignments on them would throw.
        setContentView(R.layout.activity_faq_placeorder)
        // supportActionBar is null when the theme has no action bar, and the safe call then skips
        // the hide.
        supportActionBar?.hide()

        // A tap anywhere on outerArea that no clickable child consumes closes the screen, just as
        // the cross does.
        findViewById<RelativeLayout>(R.id.outerArea).setOnClickListener { finish() }
        // The two-argument fromHtml and FROM_HTML_MODE_COMPACT exist only from API 24. Compact
        // mode separates block elements with one newline, whereas the older one-argument call uses
        // the legacy spacing, so paragraph gaps can differ between the two branches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            findViewById<FiraSans_TextView>(R.id.description1).text =
                Html.fromHtml(description1HTMLStr.toString(), Html.FROM_HTML_MODE_COMPACT);
        } else {
            // setText and the text property assignment above are the same call, and both take the
            // Spanned result as a CharSequence.
            findViewById<FiraSans_TextView>(R.id.description1).setText(Html.fromHtml(description1HTMLStr.toString()));
        }

        // The same version split repeats for bodies two to five, so when a body's markup changes,
        // both branches of its pair pick it up from the one string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            findViewById<FiraSans_TextView>(R.id.description2).text =
                Html.fromHtml(description2HTMLStr.toString(), Html.FROM_HTML_MODE_COMPACT);
        } else {
            findViewById<FiraSans_TextView>(R.id.description2).setText(Html.fromHtml(description2HTMLStr.toString()));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            findViewById<FiraSans_TextView>(R.id.description3).text =
                Html.fromHtml(description3HTMLStr.toString(), Html.FROM_HTML_MODE_COMPACT);
        } else {
            findViewById<FiraSans_TextView>(R.id.description3).setText(Html.fromHtml(description3HTMLStr.toString()));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            findViewById<FiraSans_TextView>(R.id.description4).text =
                Html.fromHtml(description4HTMLStr.toString(), Html.FROM_HTML_MODE_COMPACT);
        } else {
            findViewById<FiraSans_TextView>(R.id.description4).setText(Html.fromHtml(description4HTMLStr.toString()));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            findViewById<FiraSans_TextView>(R.id.description5).text =
                Html.fromHtml(description5HTMLStr.toString(), Html.FROM_HTML_MODE_COMPACT);
        } else {
            findViewById<FiraSans_TextView>(R.id.description5).setText(Html.fromHtml(description5HTMLStr.toString()));
        }
        // This has the same effect as tapping outerArea. Either path ends the activity, which then
        // goes through onDestroy.
        findViewById<ImageView>(R.id.crossFaqPlaceOrder).setOnClickListener{
            finish()
        }


        // The open state comes from description1's current visibility, not from a field. For
        // example, with body 3 open, a tap here hides body 3, turns heading3's arrow down, shows
        // body 1 and turns heading1's arrow up.
        findViewById<FiraSans_TextView>(R.id.heading1).setOnClickListener{
            // isVisible is true only for View.VISIBLE, so a body that is INVISIBLE counts as
            // closed and gets opened.
            if(findViewById<FiraSans_TextView>(R.id.description1).isVisible){
                findViewById<FiraSans_TextView>(R.id.description1).visibility = View.GONE
                // The four arguments are the left, top, right and bottom drawables. The zeros
                // clear the other three sides, so only a right-hand arrow remains on the heading.
                findViewById<FiraSans_TextView>(R.id.heading1).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_arrow, 0)
            }
            else{

                // Every heading's arrow is reset rather than only the one previously open, so the
                // result does not depend on which body was open before the tap.
                findViewById<FiraSans_TextView>(R.id.heading1).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_up_arrow, 0)
                findViewById<FiraSans_TextView>(R.id.heading2).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_arrow, 0)
                findViewById<FiraSans_TextView>(R.id.heading3).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_arrow, 0)
                findViewById<FiraSans_TextView>(R.id.heading4).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_arrow, 0)
                findViewById<FiraSans_TextView>(R.id.heading5).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_arrow, 0)
                // Hiding with GONE rather than INVISIBLE removes the closed bodies from layout, so
                // the open body sits directly under its heading.
                findViewById<FiraSans_TextView>(R.id.description1).visibility = View.VISIBLE
                findViewById<FiraSans_TextView>(R.id.description2).visibility = View.GONE
                findViewById<FiraSans_TextView>(R.id.description3).visibility = View.GONE
                findViewById<FiraSans_TextView>(R.id.description4).visibility = View.GONE
                findViewById<FiraSans_TextView>(R.id.description5).visibility = View.GONE

            }
        }

        // This mirrors the heading1 handler with the indices swapped. Adding a sixth section means
        // adding it to the reset lists of every handler as well as giving it a handler of its own.
        findViewById<FiraSans_TextView>(R.id.heading2).setOnClickListener{
            if(findViewById<FiraSans_TextView>(R.id.description2).isVisible){
                findViewById<FiraSans_TextView>(R.id.description2).visibility = View.GONE
                findViewById<FiraSans_TextView>(R.id.heading2).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_arrow, 0)
            }
            else{
                findViewById<FiraSans_TextView>(R.id.heading2).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_up_arrow, 0)
                findViewById<FiraSans_TextView>(R.id.heading1).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_arrow, 0)
                findViewById<FiraSans_TextView>(R.id.heading3).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_arrow, 0)
                findViewById<FiraSans_TextView>(R.id.heading4).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_arrow, 0)
                findViewById<FiraSans_TextView>(R.id.heading5).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_arrow, 0)

                findViewById<FiraSans_TextView>(R.id.description2).visibility = View.VISIBLE
                findViewById<FiraSans_TextView>(R.id.description1).visibility = View.GONE
                findViewById<FiraSans_TextView>(R.id.description3).visibility = View.GONE
                findViewById<FiraSans_TextView>(R.id.description4).visibility = View.GONE
                findViewById<FiraSans_TextView>(R.id.description5).visibility = View.GONE

            }
        }

        // Here the arrow is set before the body is hidden, the reverse of the first two handlers.
        // Both changes happen in the same click callback, so the order does not show on screen.
        findViewById<FiraSans_TextView>(R.id.heading3).setOnClickListener{
            if(findViewById<FiraSans_TextView>(R.id.description3).isVisible){
                findViewById<FiraSans_TextView>(R.id.heading3).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_arrow, 0)
                findViewById<FiraSans_TextView>(R.id.description3).visibility = View.GONE
            }
            else{
                findViewById<FiraSans_TextView>(R.id.heading3).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_up_arrow, 0)
                findViewById<FiraSans_TextView>(R.id.heading1).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_arrow, 0)
                findViewById<FiraSans_TextView>(R.id.heading2).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_arrow, 0)
                findViewById<FiraSans_TextView>(R.id.heading4).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_arrow, 0)
                findViewById<FiraSans_TextView>(R.id.heading5).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_arrow, 0)

                findViewById<FiraSans_TextView>(R.id.description3).visibility = View.VISIBLE
                findViewById<FiraSans_TextView>(R.id.description1).visibility = View.GONE
                findViewById<FiraSans_TextView>(R.id.description2).visibility = View.GONE
                findViewById<FiraSans_TextView>(R.id.description4).visibility = View.GONE
                findViewById<FiraSans_TextView>(R.id.description5).visibility = View.GONE

            }
        }
        // Same toggle for section four: closing touches only its own pair, and opening resets
        // every other pair.
        findViewById<FiraSans_TextView>(R.id.heading4).setOnClickListener{
            if(findViewById<FiraSans_TextView>(R.id.description4).isVisible){
                findViewById<FiraSans_TextView>(R.id.heading4).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_arrow, 0)
                findViewById<FiraSans_TextView>(R.id.description4).visibility = View.GONE
            }
            else{
                findViewById<FiraSans_TextView>(R.id.heading4).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_up_arrow, 0)
                findViewById<FiraSans_TextView>(R.id.heading1).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_arrow, 0)
                findViewById<FiraSans_TextView>(R.id.heading2).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_arrow, 0)
                findViewById<FiraSans_TextView>(R.id.heading3).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_arrow, 0)
                findViewById<FiraSans_TextView>(R.id.heading5).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_arrow, 0)

                findViewById<FiraSans_TextView>(R.id.description4).visibility = View.VISIBLE
                findViewById<FiraSans_TextView>(R.id.description1).visibility = View.GONE
                findViewById<FiraSans_TextView>(R.id.description2).visibility = View.GONE
                findViewById<FiraSans_TextView>(R.id.description3).visibility = View.GONE
                findViewById<FiraSans_TextView>(R.id.description5).visibility = View.GONE

            }
        }
        // Same toggle for section five, the last in the reset lists of all the other handlers.
        findViewById<FiraSans_TextView>(R.id.heading5).setOnClickListener{
            if(findViewById<FiraSans_TextView>(R.id.description5).isVisible){
                findViewById<FiraSans_TextView>(R.id.heading5).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_arrow, 0)
                findViewById<FiraSans_TextView>(R.id.description5).visibility = View.GONE
            }
            else{
                findViewById<FiraSans_TextView>(R.id.heading5).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_up_arrow, 0)
                findViewById<FiraSans_TextView>(R.id.heading1).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_arrow, 0)
                findViewById<FiraSans_TextView>(R.id.heading2).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_arrow, 0)
                findViewById<FiraSans_TextView>(R.id.heading3).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_arrow, 0)
                findViewById<FiraSans_TextView>(R.id.heading4).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_arrow, 0)

                findViewById<FiraSans_TextView>(R.id.description5).visibility = View.VISIBLE
                findViewById<FiraSans_TextView>(R.id.description1).visibility = View.GONE
                findViewById<FiraSans_TextView>(R.id.description2).visibility = View.GONE
                findViewById<FiraSans_TextView>(R.id.description3).visibility = View.GONE
                findViewById<FiraSans_TextView>(R.id.description4).visibility = View.GONE

            }
        }

    }

    // Closes this screen when an exit request is broadcast.
    private val exitMeBroadCast = object : BroadcastReceiver() {
        // The receiver is registered without a Handler, so this runs on the main thread, and
        // finish can be called directly.
        override fun onReceive(context: Context, intent: Intent) {

            val messageReceived = intent.getStringExtra("data")
            val method = intent.getStringExtra("method")

            // getStringExtra returns null for a missing key. A missing extra is logged as "null"
            // and then fails the checks below, so the broadcast is ignored.
            Log.e("ExitApp",messageReceived.toString())
            Log.e("ExitApp",method.toString())

            // Both extras must match exactly: method equal to "FinishActivity" and data equal to
            // the string "true". getStringExtra gives null for a boolean extra, so a boolean true
            // would not match.
            if(method  == "FinishActivity")
            {
                if(messageReceived == "true")
                {

                    Log.e("ExitApp","Final")

                    // finish only requests closing, and the lifecycle then calls onDestroy, which
                    // unregisters this receiver.
                    finish()
                }

            }
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException when the receiver is not registered. That
     * happens, for example, if the activity is destroyed without ever reaching onResume, since
     * registration happens only there.
     */
    override fun onDestroy() {
        try {
            Log.e("ExitApp","OnDestroyCalled")
            unregisterReceiver(exitMeBroadCast)
        } catch (e: IllegalArgumentException) {
            val message = e.message
            // Only the not-registered case is identified, by its message text, and swallowed. Any
            // other IllegalArgumentException propagates, and super.onDestroy is then not reached.
            if (message!!.contains("Receiver not registered")) {
                Log.i("TAG", "Tried to unregister the receiver when it's not registered")
            } else {
                throw e
            }
        }

        super.onDestroy()
    }

    /**
     * Registration happens on every resume with the same receiver object and an action-only
     * filter, and the only unregister call is in onDestroy.
     */
    override fun onResume() {
        super.onResume()
        // also serves only to scope the new filter to this block while it gets its action and is
        // passed to registerReceiver.
        IntentFilter().also {
            it.addAction("return.exitme")
            // From here on the receiver gets broadcasts with action "return.exitme" and hands them
            // to onReceive above.
            registerReceiver(exitMeBroadCast, it)
        }
    }
}
