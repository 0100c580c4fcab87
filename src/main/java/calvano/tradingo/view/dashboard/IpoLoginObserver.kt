package calvano.tradingo.view.dashboard

import android.util.Log

import androidx.lifecycle.Observer

import com.calvano.trading.Utils.MyPref

import org.json.JSONObject

/**
 * The IPO service's login reply for the dashboard screen: "NOT OK" marks a failed request; on a
 * status other than "failed" the token is kept under "ipo_token" and the IPO is added.
 */
internal class IpoLoginObserver(private val activity: dashboard) : Observer<String> {
    override fun onChanged(response: String) {
        if (response == "NOT OK") {
            Log.e("IPO Login", ">>>Error")
        } else {
            val responseObj = JSONObject(response)
            if (responseObj.getString("status") != "failed") {
                MyPref.setValueToSharedPrefrence(activity, "ipo_token", responseObj.getString("token"))
                activity.addIPO()
            } else {
                Log.e("IPO Login", responseObj.getString("reason"))
            }
        }
    }
}
