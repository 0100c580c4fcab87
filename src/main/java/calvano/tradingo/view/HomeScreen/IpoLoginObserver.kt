/*
 * Handles the IPO login reply. "NOT OK" is only logged; any other body is parsed as JSON. Unless
 * its status is "failed", the token is saved under ipo_token, the fragment adds its IPO section,
 * and the IPO master list is requested.
 */
package calvano.tradingo.view.HomeScreen

import android.util.Log

import androidx.lifecycle.Observer

import com.calvano.trading.Utils.MyPref

import org.json.JSONObject

internal class IpoLoginObserver(val fragment: Dashboard_Fragment) : Observer<String> {
    override fun onChanged(response: String) {
        if (response == "NOT OK") {
            Log.e("IPO Login", ">>>Error")
        } else {
            Log.e("IPO Login", ">>>$response")
            // JSONObject throws on a non-JSON body, and getString throws if status, token or
            // reason is absent.
            val responseObj = JSONObject(response)
            if (responseObj.getString("status") != "failed") {
                val token = responseObj.getString("token")
                MyPref.setValueToSharedPrefrence(fragment.activity!!, "ipo_token", token)
                fragment.addIPO()
                // Each successful reply adds an observer tied to the fragment's lifecycle.
                fragment.ipoViewModel.IPO_GetIpoMaster(fragment.activity!!).observe(fragment, DashboardFragmentIpoObserver(this@IpoLoginObserver))

            } else {
                Log.e("IPO Login", responseObj.getString("reason"))
            }
        }
    }
}
