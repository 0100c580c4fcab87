/*
 * Converts a tap on the R.id.row_1Col_4 market-depth cell into a quote request with the side code
 * "S". It reads the JSON root object shared through AppUtils.rootObjectForMarketDepth. Scrips
 * whose scripOption is one of four listed codes get an error dialog instead. Every other case
 * calls the outer fragment's getQuotesDetailFromMarketDepth with the root object and the cell's
 * displayed text.
 */
package calvano.tradingo.view.watchlist.fragment

import org.json.JSONObject
import android.util.Log
import android.view.View
import calvano.tradingo.R
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.custom_view.FiraSans_TextView

internal class SellRow1Col4Listener(private val outer: ShowMarketPictureCallback) : View.OnClickListener {
    override fun onClick(view: View) {
        val mRootObject = AppUtils.rootObjectForMarketDepth
        if (mRootObject != null) {
            // if scripOption == UNDCUR,UNDIRC,UNDIRD,UNDIRT NOT ALLOW for trading
            if (mRootObject.has("scripOption")) {
                // The checks are case-sensitive equality tests. For example, "UNDIRC" shows the
                // dialog, while "UNDIRX" continues to the request.
                if (mRootObject.getString("scripOption").equals("UNDCUR")
                    || mRootObject.getString("scripOption").equals("UNDIRC")
                    || mRootObject.getString("scripOption").equals("UNDIRD")
                    || mRootObject.getString("scripOption").equals("UNDIRT")
                ) {
                    AppUtils.showErrorDialog(outer.context, "We are not allowing trading for this scrip")
                } else {
                    // The root object is fetched again from AppUtils instead of reusing
                    // mRootObject. The cast therefore depends on that field still being set at
                    // this point.
                    this.outer.fragment.getQuotesDetailFromMarketDepth(
                        this.outer.context,
                        AppUtils.rootObjectForMarketDepth as JSONObject,
                        "S",
                        this.outer.fragment.view!!.findViewById<FiraSans_TextView>(R.id.row_1Col_4)
                            .getText().toString()
                    )
                }
            } else {
                // This branch runs when the key is absent, so no blocking applies.
                this.outer.fragment.getQuotesDetailFromMarketDepth(
                    this.outer.context,
                    AppUtils.rootObjectForMarketDepth as JSONObject,
                    "S",
                    this.outer.fragment.view!!.findViewById<FiraSans_TextView>(R.id.row_1Col_4)
                        .getText().toString()
                )
            }
        } else {
            // Nothing reaches the user when no root object has been stored.
            Log.e("RootObject", "Null")
        }
    }
}
