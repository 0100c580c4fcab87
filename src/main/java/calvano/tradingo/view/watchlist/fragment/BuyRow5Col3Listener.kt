/*
 * Responds to a tap on the R.id.row_5Col_3 depth cell by starting a quote request from shared
 * market-depth state. It relies on AppUtils.rootObjectForMarketDepth being populated before the
 * tap. It blocks four scripOption values with an error dialog and otherwise forwards the root
 * object, "B" and the cell text to the outer fragment's getQuotesDetailFromMarketDepth.
 */
package calvano.tradingo.view.watchlist.fragment

import org.json.JSONObject
import android.util.Log
import android.view.View
import calvano.tradingo.R
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.custom_view.FiraSans_TextView

internal class BuyRow5Col3Listener(private val outer: ShowMarketPictureCallback) : View.OnClickListener {
    override fun onClick(view: View) {
        val mRootObject = AppUtils.rootObjectForMarketDepth
        if (mRootObject != null) {
            // if scripOption == UNDCUR,UNDIRC,UNDIRD,UNDIRT NOT ALLOW for trading
            if (mRootObject.has("scripOption")) {
                // Only these four exact strings are refused. Any other value, including one
                // differing just in letter case, reaches the else branch.
                if (mRootObject.getString("scripOption").equals("UNDCUR")
                    || mRootObject.getString("scripOption").equals("UNDIRC")
                    || mRootObject.getString("scripOption").equals("UNDIRD")
                    || mRootObject.getString("scripOption").equals("UNDIRT")
                ) {
                    AppUtils.showErrorDialog(outer.context, "We are not allowing trading for this scrip")
                } else {
                    // fragment.view!! makes this throw a NullPointerException if the click arrives
                    // after the fragment's view is gone.
                    this.outer.fragment.getQuotesDetailFromMarketDepth(
                        this.outer.context,
                        AppUtils.rootObjectForMarketDepth as JSONObject,
                        "B",
                        this.outer.fragment.view!!.findViewById<FiraSans_TextView>(R.id.row_5Col_3).getText().toString()
                    )
                }
            } else {
                // A missing scripOption key is treated as tradable, and the request is identical
                // to the allowed branch above.
                this.outer.fragment.getQuotesDetailFromMarketDepth(
                    this.outer.context,
                    AppUtils.rootObjectForMarketDepth as JSONObject,
                    "B",
                    this.outer.fragment.view!!.findViewById<FiraSans_TextView>(R.id.row_5Col_3).getText().toString()
                )
            }
        } else {
            // A null root object is only logged, so the click has no visible effect.
            Log.e("RootObject", "Null")
        }
    }
}
