/*
 * Lets page JavaScript report a change of chart interval, which is shown to the user as a short
 * toast.
 */
package com.priverel.android

import android.content.Context
import android.webkit.JavascriptInterface
import android.widget.Toast

class JSApplicationBridge(private val context: Context) {

    @JavascriptInterface
    fun onIntervalChanged(newInterval: String) {
        Toast.makeText(context, "New chart widget interval is $newInterval", Toast.LENGTH_SHORT).show()
    }

}
