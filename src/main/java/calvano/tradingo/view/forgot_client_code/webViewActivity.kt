/*
 * Loads the URL from the "url" extra into a WebView, under the title given by the "heading" extra.
 * onCreate configures the WebView settings and installs a client that hides the progress bar when
 * a page finishes and sends tel: links to the dialer. Only then does it start the load. A
 * broadcast receiver is registered in onResume and unregistered in onDestroy, so an app-wide exit
 * broadcast can close the screen.
 */
package calvano.tradingo.view.forgot_client_code

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import calvano.tradingo.R
import calvano.tradingo.view.custom_view.FiraSans_TextView

class webViewActivity : AppCompatActivity() {
    var userid=""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)

        val offerUrl=intent.getStringExtra("url")
        val heading=intent.getStringExtra("heading")

        supportActionBar?.hide()
        findViewById<ImageView>(R.id.backBtnOffer).setOnClickListener{
            finish()
            overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right)
        }

        Log.e("OfferURL>>",offerUrl)

        findViewById<FiraSans_TextView>(R.id.webViewTitle).text=heading
        val webView = findViewById<WebView>(R.id.webView)
        // JavaScript and DOM storage are switched on so that scripted pages work inside the view.
        webView.settings.setJavaScriptEnabled(true)
        webView.settings.setDatabaseEnabled(true)
        webView.settings.setLoadsImagesAutomatically(true)
        webView.settings.setJavaScriptCanOpenWindowsAutomatically(true)
        webView.settings.setDisplayZoomControls(true)
        webView.settings.setDomStorageEnabled(true)

        // Several settings are assigned twice, and the later assignment wins, so zoom controls end
        // up neither built in nor displayed.
        webView.settings.loadsImagesAutomatically = true
        // An initial scale of 1, together with overview mode and a wide viewport, makes the page
        // start zoomed out to fit the screen width.
        webView.setInitialScale(1)
        webView.settings.defaultZoom = WebSettings.ZoomDensity.FAR
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true
        webView.settings.builtInZoomControls = false
        webView.settings.displayZoomControls = false
        webView.settings.domStorageEnabled = true
        webView.settings.allowFileAccess = false
        webView.setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Runs after each page load, including later navigations; this is the only place
                // the bar is hidden.
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            }

            // Phone links open the dialer instead of loading in the page
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                urlx: String
            ): Boolean {
                if (urlx.startsWith("tel:")) {
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse(urlx))
                    startActivity(intent)
                    // Returning true tells the WebView not to load the tel: link itself.
                    return true
                }
                // Any other URL gets the default handling, which lets the WebView load it in
                // place.
                return super.shouldOverrideUrlLoading(view, urlx)
            }
        })

        webView.loadUrl(offerUrl)

    }




    // Closes this screen when an exit broadcast asks for it
    private val exitMeBroadCast = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val yourData = intent.getStringExtra("data")
            val methodName = intent.getStringExtra("method")
            Log.e("ExitApp", "$yourData")
            Log.e("ExitApp", "$methodName")
            if (methodName.equals("FinishActivity") && yourData.equals("true")) {
                Log.e("ExitApp", "Final")
                finish()
            }
        }
    }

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
        val intentFilter = IntentFilter()
        intentFilter.addAction("return.exitme")
        // Registration happens on every resume. The single unregister in onDestroy catches the
        // not-registered case when no resume occurred.
        registerReceiver(exitMeBroadCast, intentFilter)
    }

}
