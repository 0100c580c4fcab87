/*
 * Handles a tap on the R.id.row_2Col_4 cell of the market-depth grid. The shared JSON in
 * AppUtils.rootObjectForMarketDepth must already be loaded. Four scripOption codes are refused
 * with an error dialog. Anything else calls the outer fragment's getQuotesDetailFromMarketDepth
 * with the root object, the literal "S" and the text currently shown in that cell.
 */
package calvano.tradingo.view.watchlist.fragment

import org.json.JSONObject
import android.util.Log
import android.view.View
import calvano.tradingo.R
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.custom_view.FiraSans_TextView

internal class SellRow2Col4Listener(private val outer: ShowMarketPictureCallback) : View.OnClickListener {
    override fun onClick(view: View) {
        val mRootObject = AppUtils.rootObjectForMarketDepth
        if (mRootObject != null) {
            // if scripOption == UNDCUR,UNDIRC,UNDIRD,UNDIRT NOT ALLOW for trading
            if (mRootObject.has("scripOption")) {
                // Matching is exact. An empty or lower-case scripOption is not blocked and falls
                // through to the quote request.
                if (mRootObject.getString("scripOption").equals("UNDCUR")
                    || mRootObject.getString("scripOption").equals("UNDIRC")
                    || mRootObject.getString("scripOption").equals("UNDIRD")
                    || mRootObject.getString("scripOption").equals("UNDIRT")
                ) {
                    AppUtils.showErrorDialog(outer.context, "We are not allowing trading for this scrip")
                } else {
                    // view!! throws if the fragment's view has been destroyed. The text is taken
                    // from the cell at click time, not when the listener is created.
                    this.outer.fragment.getQuotesDetailFromMarketDepth(
                        this.outer.context,
                        AppUtils.rootObjectForMarketDepth as JSONObject,
                        "S",
                        this.outer.fragment.view!!.findViewById<FiraSans_TextView>(R.id.row_2Col_4)
                            .getText().toString()
                    )
                }
            } else {
                // Without a scripOption key, the listener sends the same request as for an allowed
                // scrip.
                this.outer.fragment.getQuotesDetailFromMarketDepth(
                    this.outer.context,
                    AppUtils.rootObjectForMarketDepth as JSONObject,
                    "S",
                    this.outer.fragment.view!!.findViewById<FiraSans_TextView>(R.id.row_2Col_4)
                        .getText().toString()
                )
            }
        } else {
            // Only an error log is written when the root object is null, and no request is made.
            Log.e("RootObject", "Null")
        }
    }
}
