/*
 * Handles a tap on the R.id.row_4Col_3 cell of the market-depth view, with the same checks as the
 * other row listeners. It reads AppUtils.rootObjectForMarketDepth and refuses scrips whose
 * scripOption is one of four codes by showing a dialog. Otherwise it calls the fragment's
 * getQuotesDetailFromMarketDepth with that object, the literal "B" and the cell's current text.
 */
package calvano.tradingo.view.watchlist.fragment

import org.json.JSONObject
import android.util.Log
import android.view.View
import calvano.tradingo.R
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.custom_view.FiraSans_TextView

internal class BuyRow4Col3Listener(private val outer: ShowMarketPictureCallback) : View.OnClickListener {
    override fun onClick(view: View) {
        val mRootObject = AppUtils.rootObjectForMarketDepth
        if (mRootObject != null) {
            // if scripOption == UNDCUR,UNDIRC,UNDIRD,UNDIRT NOT ALLOW for trading
            if (mRootObject.has("scripOption")) {
                // getString is called up to four times on the same key. A value such as "UNDIRD"
                // stops here with the dialog, and no quote request follows.
                if (mRootObject.getString("scripOption").equals("UNDCUR")
                    || mRootObject.getString("scripOption").equals("UNDIRC")
                    || mRootObject.getString("scripOption").equals("UNDIRD")
                    || mRootObject.getString("scripOption").equals("UNDIRT")
                ) {
                    AppUtils.showErrorDialog(outer.context, "We are not allowing trading for this scrip")
                } else {
                    // The cast to JSONObject succeeds only while the shared AppUtils field is
                    // still non-null. The cell text is passed as displayed, without parsing.
                    this.outer.fragment.getQuotesDetailFromMarketDepth(
                        this.outer.context,
                        AppUtils.rootObjectForMarketDepth as JSONObject,
                        "B",
                        this.outer.fragment.view!!.findViewById<FiraSans_TextView>(R.id.row_4Col_3).getText().toString()
                    )
                }
            } else {
                this.outer.fragment.getQuotesDetailFromMarketDepth(
                    this.outer.context,
                    AppUtils.rootObjectForMarketDepth as JSONObject,
                    "B",
                    this.outer.fragment.view!!.findViewById<FiraSans_TextView>(R.id.row_4Col_3).getText().toString()
                )
            }
        } else {
            // A tap made before the root object is set only writes an error log entry tagged
            // "RootObject". The user sees nothing.
            Log.e("RootObject", "Null")
        }
    }
}
