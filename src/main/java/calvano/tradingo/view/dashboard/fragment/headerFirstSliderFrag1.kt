/*
 * Shows the first header slide with three menu entries. Each tap logs a Mixpanel event tagged with
 * the stored account id, then opens a screen. Buy and sell both open the search screen and differ
 * only in the action extra. The third entry resets two stored preference values and then opens
 * fund transfer. Listeners are bound in onActivityCreated, after onCreateView has inflated the
 * layout, so every view lookup finds its target.
 */
package calvano.tradingo.view.dashboard.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import org.json.JSONObject
import calvano.tradingo.R
import calvano.tradingo.view.fund_transfer.fund_transfer
import calvano.tradingo.view.search.SearchActivity

class headerFirstSliderFrag1 : Fragment() {
    /**
     * This is assigned inside each click handler, not at creation, so it holds a value only after
     * a menu entry has been tapped.
     */
    lateinit var  mixpanel : MixpanelAPI
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.headersliderone,container,false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The three listeners share one pattern: get the client, build the properties, track an
        // event name unique to the entry, then start an activity.
        view!!.findViewById<LinearLayout>(R.id.slide1_Menu1).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                mixpanel = AppConfig.getMixpanel(getActivity()!!)

                    var props =  JSONObject()
                    // Every event carries ClientId, read from shared preferences under the
                    // sAccountId key.
                    props.put("ClientId", MyPref.getValueFromSharedPrefrence(activity!!,"sAccountId"))

                    mixpanel.track("Buy clicked from top header",props)
                val intent = Intent(activity!!, SearchActivity::class.java)
                intent.putExtra("WatchList", "Search")
                // Both search entries send WatchList as Search and a null item list. The action
                // extra is buy here and sell in the next listener.
                intent.putStringArrayListExtra("item", null)
                intent.putExtra("action", "buy")
                startActivity(intent)
            }
        })

        view!!.findViewById<LinearLayout>(R.id.slide1_Menu2).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                mixpanel = AppConfig.getMixpanel(getActivity()!!)

                var props =  JSONObject()
                props.put("ClientId", MyPref.getValueFromSharedPrefrence(activity!!,"sAccountId"))

                mixpanel.track("Sell clicked from top header",props)
                val intent = Intent(activity!!, SearchActivity::class.java)
                intent.putExtra("WatchList", "Search")
                intent.putStringArrayListExtra("item", null)
                intent.putExtra("action", "sell")
                startActivity(intent)
            }
        })

        view!!.findViewById<LinearLayout>(R.id.slide1_Menu3).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                mixpanel = AppConfig.getMixpanel(getActivity()!!)

                var props =  JSONObject()
                props.put("ClientId", MyPref.getValueFromSharedPrefrence(activity!!,"sAccountId"))

                mixpanel.track("Add funds click on header",props)
                val intent = Intent(activity!!, fund_transfer::class.java)
                // pos is sent as the string "0", not as an integer.
                intent.putExtra("pos", "0")
                // Add and Get are both set to "0" before the fund transfer screen starts.
                MyPref.setValueToSharedPrefrence(activity!!, "Add", "0")
                MyPref.setValueToSharedPrefrence(activity!!,
                    "Get",
                    "0"
                )


                startActivity(intent)
            }
        })
    }
}
