/*
 * When the sidebar's segment is INDEX, clears the four shared index lists, then asks the activity
 * on the main dispatcher to fetch BSE index values for the stored user id; for any other segment
 * it does nothing.
 */
package calvano.tradingo.view.search_for_sidebar

import com.calvano.trading.Utils.MyPref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

//This class is helper class of SearchActivityForSidebar.
//It is used to setUp values.
class SetUpValuesRunnable(private val sidebar: SearchActivityForSidebar): Runnable {
    override fun run() {
        if (sidebar.segmentName == "INDEX") {
            val myUserId = MyPref.getValueFromSharedPrefrence(sidebar, "userid")

            sidebar.indexName.clear()
            sidebar.indexValue.clear()
            sidebar.indexChange.clear()
            sidebar.indexExchange.clear()

            GlobalScope.launch(Dispatchers.Main) {
                sidebar.getIndexValuesBSE("BSE", myUserId)
            }
        }
    }
}
