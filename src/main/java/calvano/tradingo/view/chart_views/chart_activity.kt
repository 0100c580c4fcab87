/*
 * Opens a page that loads a chart HTML file from the app's assets into a WebView, with JavaScript
 * turned off.
 */
package calvano.tradingo.view.chart_views

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import calvano.tradingo.R

class chart_activity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chart_layout)
       var myWebView: WebView = findViewById(R.id.webView)
        var  webSettings = myWebView.settings
         // With scripting disabled, the asset shows only its static markup and none of its scripts
         // run.
         webSettings.javaScriptEnabled = false
        findViewById<WebView>(R.id.webView).loadUrl("file:///android_asset/chart.html")
    }


}
