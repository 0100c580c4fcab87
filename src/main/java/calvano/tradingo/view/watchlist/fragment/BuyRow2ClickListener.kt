/*
 * Does the same as the first-row listener but for the second depth row. It checks
 * AppUtils.rootObjectForMarketDepth, rejects the four listed scripOption codes with an error
 * dialog, and otherwise calls getQuotesDetailFromMarketDepth with code "B" and the row_2Col_3
 * text. SecondDataObserver writes bprice2 into row_2Col_3, so the price passed comes from the last
 * market picture shown.
 */
package calvano.tradingo.view.watchlist.fragment

import android.util.Log
import android.view.View
import org.json.JSONObject
import calvano.tradingo.R
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.custom_view.FiraSans_TextView

class BuyRow2ClickListener(private val outer: ShowMarketPictureCallback) : View.OnClickListener {
    override fun onClick(view: View?) {
        // If nothing has stored the depth JSON yet, the tap is logged and otherwise ignored.
        if (AppUtils.rootObjectForMarketDepth != null) {
            val rootObject: JSONObject =
                AppUtils.rootObjectForMarketDepth as JSONObject
            // Without scripOption the JSON is treated as tradable and goes directly to the
            // request.
            if (rootObject.has("scripOption")) {
                // Each code is compared exactly, so a different case or extra spaces will not
                // match.
                if (rootObject.getString("scripOption")
                        .equals("UNDCUR")
                    || rootObject.getString("scripOption")
                        .equals("UNDIRC")
                    || rootObject.getString("scripOption")
                        .equals("UNDIRD")
                    || rootObject.getString("scripOption")
                        .equals("UNDIRT")
                ) {
                    AppUtils.showErrorDialog(
                        outer.con,
                        "We are not allowing trading for this scrip"
                    )
                } else {
                    outer.second.getQuotesDetailFromMarketDepth(
                        outer.con,
                        AppUtils.rootObjectForMarketDepth as JSONObject,
                        "B",
                        outer.second.requireView().findViewById<FiraSans_TextView>(R.id.row_2Col_3).text.toString()
                    )
                }
            } else
                outer.second.getQuotesDetailFromMarketDepth(
                    outer.con,
                    AppUtils.rootObjectForMarketDepth as JSONObject,
                    "B",
                    outer.second.requireView().findViewById<FiraSans_TextView>(R.id.row_2Col_3).text.toString()
                )
        } else
            Log.e("RootObject", "Null")
    }
}
