/*
 * Click handler with an empty body, so clicks do nothing.
 */
package calvano.tradingo.view.watchlist

import android.view.View

object SetUpMenuSecondEmptyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }

}
