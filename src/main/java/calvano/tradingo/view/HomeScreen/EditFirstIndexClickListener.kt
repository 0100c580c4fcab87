/*
 * On click, logs a Mixpanel event carrying the stored "sAccountId" value as ClientId, then opens
 * SearchActivityForSidebar with the fragment's item list, an empty WatchList extra and
 * replaceIndexPosition "0".
 */
package calvano.tradingo.view.HomeScreen

import android.app.Activity
import android.content.Intent
import android.view.View

import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref

import org.json.JSONObject

import calvano.tradingo.view.search_for_sidebar.SearchActivityForSidebar

class EditFirstIndexClickListener(private val fragment: Dashboard_Fragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Both `activity as Activity` casts throw if the fragment is detached, before the Intent
        // is built.
        fragment.mixpanel = AppConfig.getMixpanel(fragment.activity as Activity)
        val properties = JSONObject()
        properties.put("ClientId", MyPref.getValueFromSharedPrefrence(fragment.activity as Activity, "sAccountId"))
        fragment.mixpanel.track("Update first indices from home", properties)
        val intent = Intent(fragment.activity!!, SearchActivityForSidebar::class.java)
        intent.putExtra("WatchList", "")
        intent.putStringArrayListExtra("item", fragment.item)
        // The position is sent as the String "0", not an Int, so the receiver must read it with
        // getStringExtra.
        intent.putExtra("replaceIndexPosition", "0")
        fragment.startActivity(intent)

    }
}
