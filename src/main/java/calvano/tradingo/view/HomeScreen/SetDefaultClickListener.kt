/*
 * Click handler that launches a coroutine on the main dispatcher and calls setDefaultWatchList on
 * the fragment it holds.
 */
package calvano.tradingo.view.HomeScreen

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SetDefaultClickListener(private val fragment: WatchList_Fragment) : View.OnClickListener {
    override fun onClick(view: View) {
        GlobalScope.launch(Dispatchers.Main) {
            fragment.setDefaultWatchList()
        }
    }
}
