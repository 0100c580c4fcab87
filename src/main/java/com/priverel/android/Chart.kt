/*
 * Shows a full-screen chart page in a WebView built in code. initWebView turns the exchange name
 * from the launching intent into the short code that the chart URL expects. It then picks a light
 * or dark theme from the NIGHT-MODE preference, loads the URL and makes the WebView the content
 * view.
 */
package com.priverel.android

import android.os.Bundle
import android.util.Log
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import java.net.URLEncoder
import com.calvano.trading.Utils.MyPref
import calvano.tradingo.R

class Chart : AppCompatActivity() {

    var exchange=""
    var scripToken=""
    var scripSymbol=""
    var exchangeExt=""
    var companyname=""

    var url = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initWebView()
        supportActionBar?.hide()
    }

    private fun initWebView() {
        exchange= intent.getStringExtra("exchange")
        scripSymbol= intent.getStringExtra("scripSymbol")
        scripToken= intent.getStringExtra("scripToken")
        companyname= intent.getStringExtra("companyname") ?: ""

        // BSE and NSE become B and N with extension C, and NFO, BFO and MCX become N, B and M with
        // extension D; any other value passes through unchanged and leaves the extension empty.
        if(exchange=="BSE"){
            exchange="B"
            exchangeExt="C"
        }
        else if(exchange=="NSE"){
            exchange="N"
            exchangeExt="C"
        }
        else if(exchange=="NFO"){
            exchange="N"
            exchangeExt="D"
            // The company name replaces the symbol here unless the intent carried none or an empty
            // one.
            scripSymbol=companyname.ifEmpty { scripSymbol }
        }
        else if(exchange=="BFO"){
            exchange="B"
            exchangeExt="D"
            scripSymbol=companyname.ifEmpty { scripSymbol }
        }
        else if(exchange=="MCX"){
            exchange="M"
            exchangeExt="D"
            scripSymbol=companyname.ifEmpty { scripSymbol }
        }


        val context = this

        // Only the exact value NO selects the light theme; a missing preference reads as empty and
        // so gets the dark theme.
        if (MyPref.getValueFromSharedPrefrence(
                context, "NIGHT-MODE") == "NO") {
            url =
                getString(R.string.server_base_url) + "default.aspx?" +
                        "exch=" + exchange +
                        "&sc=" + scripToken +
                        "&ss=" + URLEncoder.encode(scripSymbol, "UTF-8") +
                        "&thm=light"

        } else {
            url =
                getString(R.string.server_base_url) + "default.aspx?" +
                        "exch=" + exchange +
                        "&sc=" + scripToken +
                        "&ss=" + URLEncoder.encode(scripSymbol, "UTF-8") +
                        "&thm=dark"
        }

        Log.e("URL>>>>>>>>>>>>", url)

        val webView = WebView(context)
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.allowFileAccessFromFileURLs = false
        webSettings.textZoom = 100

        val chartUrl = url

        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                if (!url.equals(chartUrl)) {
                }
            }
        }

        webView.loadUrl(chartUrl)
        // setContentView runs inside initWebView, so onCreate hides the action bar only after the
        // page load has started.
        setContentView(webView)
    }

}
