/*
 * Starts a quote request from a tap on the R.id.row_3Col_4 market-depth cell, passing the literal
 * "S". It depends on AppUtils.rootObjectForMarketDepth holding the current JSON root object before
 * the tap. A scripOption equal to any of four codes shows an error dialog. Otherwise the outer
 * fragment's getQuotesDetailFromMarketDepth receives the root object and the cell text.
 */
package calvano.tradingo.view.watchlist.fragment

import org.json.JSONObject
import android.util.Log
import android.view.View
import calvano.tradingo.R
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.custom_view.FiraSans_TextView

internal class SellRow3Col4Listener(private val outer: ShowMarketPictureCallback) : View.OnClickListener {
    override fun onClick(view: View) {
        val mRootObject = AppUtils.rootObjectForMarketDepth
        if (mRootObject != null) {
            // if scripOption == UNDCUR,UNDIRC,UNDIRD,UNDIRT NOT ALLOW for trading
            if (mRootObject.has("scripOption")) {
                // Each comparison re-reads the key and tests exact, case-sensitive equality.
                // Example: "UNDIRT" stops here, while "undirt" proceeds.
                if (mRootObject.getString("scripOption").equals("UNDCUR")
                    || mRootObject.getString("scripOption").equals("UNDIRC")
                    || mRootObject.getString("scripOption").equals("UNDIRD")
                    || mRootObject.getString("scripOption").equals("UNDIRT")
                ) {
                    AppUtils.showErrorDialog(outer.context, "We are not allowing trading for this scrip")
                } else {
                    // The object comes from the shared AppUtils field, not from mRootObject. The
                    // cast holds only while that field is still non-null.
                    this.outer.fragment.getQuotesDetailFromMarketDepth(
                        this.outer.context,
                        AppUtils.rootObjectForMarketDepth as JSONObject,
                        "S",
                        this.outer.fragment.view!!.findViewById<FiraSans_TextView>(R.id.row_3Col_4)
                            .getText().toString()
                    )
                }
            } else {
                // An absent scripOption key skips blocking entirely.
                this.outer.fragment.getQuotesDetailFromMarketDepth(
                    this.outer.context,
                    AppUtils.rootObjectForMarketDepth as JSONObject,
                    "S",
                    this.outer.fragment.view!!.findViewById<FiraSans_TextView>(R.id.row_3Col_4)
                        .getText().toString()
                )
            }
        } else {
            // A tap made before any root object is stored produces only this log line.
            Log.e("RootObject", "Null")
        }
    }
}
