/*
 * Turns a tap on a row's trade button into a buy or sell order request, chosen from the row JSON's
 * buySell field.
 */
package calvano.tradingo.view.recommendation

import android.view.View
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import calvano.tradingo.Interface.SearchItemClickListner

class BuySellClickListener(private val mainObject: Ref.ObjectRef<*>, private val searchItemClickListner: SearchItemClickListner, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val target = (mainObject.element as JSONObject).getString("buySell").toString().lowercase()
        // The match ignores case, so "BUY" also buys; any other value, including empty, is sent as
        // SELL.
        if (target == "buy") {
            searchItemClickListner.itemClickOnSearchList(position, "PLACE_ORDER BUY")
        } else {
            searchItemClickListner.itemClickOnSearchList(position, "PLACE_ORDER SELL")
        }
    }
}
