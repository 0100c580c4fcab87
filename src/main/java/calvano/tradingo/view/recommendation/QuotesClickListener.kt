/*
 * Forwards a tap on a row's quotes control to the search listener, tagged "QUOTES" with the row
 * position.
 */
package calvano.tradingo.view.recommendation

import android.view.View
import calvano.tradingo.Interface.SearchItemClickListner

class QuotesClickListener(private val searchItemClickListner: SearchItemClickListner, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        searchItemClickListner.itemClickOnSearchList(position, "QUOTES")
    }
}
