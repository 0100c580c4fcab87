/*
 * Inflates a chat-entry screen and, once the host activity exists, prepares a support chat
 * session. updateUI first starts Firebase and asks for the instance-ID token in the background.
 * The token is handed to ZohoUtils whenever it arrives. updateUI then loads the saved account JSON
 * into the three contact fields. The two buttons read those fields when tapped, register the
 * stored user id as the chat visitor and open the chat list for the Research or Helpdesk
 * department. If an exception is thrown before the listeners are set, such as for unparsable
 * stored JSON, it is logged and neither button gets a click action.
 */
package calvano.tradingo.view.HomeScreen

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.calvano.trading.Utils.MyPref
import com.zoho.salesiqembed.ZohoSalesIQ

import org.json.JSONException
import org.json.JSONObject

import calvano.tradingo.R
import calvano.tradingo.utils.ZohoUtils

class Ask_fragment : Fragment() {
    fun newInstance(): Ask_fragment {
        return Ask_fragment()
    }

    /**
     * Filled by updateUI from the stored account JSON and read by both click listeners only when a
     * button is tapped.
     */
    var mobileNumber = ""
    var emailAddress = ""
    var name = ""
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_chatlist, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // updateUI dereferences activity with !!, so it only runs while the fragment is attached.
        if (isAdded) {
            updateUI()
        } else {
            Log.e("market fragment", " already added")
        }
    }

    fun updateUI() {
        try {
            FirebaseApp.initializeApp(activity!!)
            FirebaseInstanceId.getInstance().instanceId
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        calvano.tradingo.utils.Log.e("Token", task?.result?.token)
                        ZohoUtils.setToken(task?.result?.token)
                    } else {
                        calvano.tradingo.utils.Log.e("Token", task?.exception?.message)
                    }

                }
            val data = MyPref.getValueFromSharedPrefrence(activity!!, "GetAccountInfo");
            var jsonObject = JSONObject(data)
            // Keys are read in order, so if one is missing, that field and every field after it
            // keep their earlier values and no error is logged.
            try {
                emailAddress = jsonObject.getString("emailAddr")
                mobileNumber = jsonObject.getString("cellAddr")
                name = jsonObject.getString("accountName")
            } catch (e: JSONException) {
            }
            val userid = MyPref.getValueFromSharedPrefrence(activity!!, "userid")
            requireView().findViewById<LinearLayout>(R.id.wealth).setOnClickListener {


                try {
                    ZohoSalesIQ.registerVisitor(userid)
                    ZohoUtils.setUserDetail(name, emailAddress, mobileNumber)
                    ZohoUtils.setDepartment("Research")
                    ZohoUtils.getList("Research")
                } catch (e: Exception) {
                    calvano.tradingo.utils.Log.e("Exception", e.message)
                }
            }
            requireView().findViewById<LinearLayout>(R.id.helpdesk).setOnClickListener {

                try {
                    ZohoSalesIQ.registerVisitor(userid)
                    ZohoUtils.setUserDetail(name, emailAddress, mobileNumber)
                    ZohoUtils.setDepartment("Helpdesk")
                    ZohoUtils.getList("Helpdesk")
                } catch (e: Exception) {
                    calvano.tradingo.utils.Log.e("Exception", e.message)
                }
            }

        } catch (e: Exception) {
            calvano.tradingo.utils.Log.e("ZohoException", e.message)
        }

    }

}
