/*
 * When invoked as a function, builds a JSON request whose uid is the account id read from shared
 * preferences under sAccountId, then passes it to the activity's getMarketStatus.
 */
package calvano.tradingo.view.place_order

import com.calvano.trading.Utils.MyPref

import org.json.JSONObject

internal class PlaceOrderActivityTwoNewOnCreate402(private val parent: PlaceOrderActivityTwoNewOnCreate40) {
    operator fun invoke() {
        val requestObject = JSONObject()
        requestObject.put(
            "uid",
            MyPref.getValueFromSharedPrefrence(parent.poatn, "sAccountId")
        )
        parent.poatn.getMarketStatus(parent.poatn, requestObject)
    }
}
