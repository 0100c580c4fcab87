/*
 * Turns a tap on the R.id.row_4Col_4 market-depth cell into a quote request with side code "S". It
 * reads the JSON root object shared through AppUtils.rootObjectForMarketDepth, which must be set
 * before the click. Four scripOption codes trigger an error dialog. Otherwise it calls the outer
 * fragment's getQuotesDetailFromMarketDepth with the root object and the cell's shown text.
 */
package calvano.tradingo.view.watchlist.fragment

import org.json.JSONObject
import android.util.Log
import android.view.View
import calvano.tradingo.R
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.custom_view.FiraSans_TextView

internal class SellRow4Col4Listener(private val outer: ShowMarketPictureCallback) : View.OnClickListener {
    override fun onClick(view: View) {
        val mRootObject = AppUtils.rootObjectForMarketDepth
        if (mRootObject != null) {
            // if scripOption == UNDCUR,UNDIRC,UNDIRD,UNDIRT NOT ALLOW for trading
            if (mRootObject.has("scripOption")) {
                // Only these exact, case-sensitive values block trading. Any other value,
                // including an empty string, goes on to the request.
                if (mRootObject.getString("scripOption").equals("UNDCUR")
                    || mRootObject.getString("scripOption").equals("UNDIRC")
                    || mRootObject.getString("scripOption").equals("UNDIRD")
                    || mRootObject.getString("scripOption").equals("UNDIRT")
                ) {
                    AppUtils.showErrorDialog(outer.context, "We are not allowing trading for this scrip")
                } else {
                    // view!! throws if the fragment's view no longer exists. The cell text is read
                    // at tap time and passed unchanged.
                    this.outer.fragment.getQuotesDetailFromMarketDepth(
                        this.outer.context,
                        AppUtils.rootObjectForMarketDepth as JSONObject,
                        "S",
                        this.outer.fragment.view!!.findViewById<FiraSans_TextView>(R.id.row_4Col_4)
                            .getText().toString()
                    )
                }
            } else {
                // With no scripOption key present, the listener makes the same call as for an
                // allowed scrip.
                this.outer.fragment.getQuotesDetailFromMarketDepth(
                    this.outer.context,
                    AppUtils.rootObjectForMarketDepth as JSONObject,
                    "S",
                    this.outer.fragment.view!!.findViewById<FiraSans_TextView>(R.id.row_4Col_4)
                        .getText().toString()
                )
            }
        } else {
            // When the root object is missing, the listener logs under the tag "RootObject" and
            // makes no request.
            Log.e("RootObject", "Null")
        }
    }
}
