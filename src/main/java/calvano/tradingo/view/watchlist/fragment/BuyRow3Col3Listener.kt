/*
 * Turns a tap on a market-depth cell into a quote request, using the JSON root object shared
 * through AppUtils.rootObjectForMarketDepth, which must be set before the click. Blocked
 * scripOption codes get an error dialog. Otherwise the root object, the literal "B" and the text
 * shown in R.id.row_3Col_3 go to the outer fragment's getQuotesDetailFromMarketDepth. The outer
 * callback supplies the context.
 */
package calvano.tradingo.view.watchlist.fragment

import org.json.JSONObject
import android.util.Log
import android.view.View
import calvano.tradingo.R
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.custom_view.FiraSans_TextView

internal class BuyRow3Col3Listener(private val outer: ShowMarketPictureCallback) : View.OnClickListener {
    override fun onClick(view: View) {
        val mRootObject = AppUtils.rootObjectForMarketDepth
        if (mRootObject != null) {
            // if scripOption == UNDCUR,UNDIRC,UNDIRD,UNDIRT NOT ALLOW for trading
            if (mRootObject.has("scripOption")) {
                // Each match is exact and case-sensitive, so "undcur" or an empty value is not
                // blocked and goes on to the quote request.
                if (mRootObject.getString("scripOption").equals("UNDCUR")
                    || mRootObject.getString("scripOption").equals("UNDIRC")
                    || mRootObject.getString("scripOption").equals("UNDIRD")
                    || mRootObject.getString("scripOption").equals("UNDIRT")
                ) {
                    AppUtils.showErrorDialog(this.outer.context, "We are not allowing trading for this scrip")
                } else {
                    // The object passed is read again from AppUtils rather than from mRootObject,
                    // and view!! throws if the fragment's view has been destroyed.
                    this.outer.fragment.getQuotesDetailFromMarketDepth(
                        this.outer.context,
                        AppUtils.rootObjectForMarketDepth as JSONObject,
                        "B",
                        this.outer.fragment.view!!.findViewById<FiraSans_TextView>(R.id.row_3Col_3)
                            .getText().toString()
                    )
                }
            } else {
                // With no scripOption key, the listener skips the block check and sends the same
                // request as an allowed scrip.
                this.outer.fragment.getQuotesDetailFromMarketDepth(
                    this.outer.context,
                    AppUtils.rootObjectForMarketDepth as JSONObject,
                    "B",
                    this.outer.fragment.view!!.findViewById<FiraSans_TextView>(R.id.row_3Col_3).getText()
                        .toString()
                )
            }
        } else {
            Log.e("RootObject", "Null")
        }
    }
}
