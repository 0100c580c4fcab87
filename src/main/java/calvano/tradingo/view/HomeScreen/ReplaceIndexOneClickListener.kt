/*
 * Opens the sidebar search screen on click, passing the fragment's current item list, an empty
 * "WatchList" extra and replacement position "1".
 */
package calvano.tradingo.view.HomeScreen

import android.content.Intent
import android.view.View

import calvano.tradingo.view.search_for_sidebar.SearchActivityForSidebar

class ReplaceIndexOneClickListener(private val outer: WatchListLiveFeedReceiver):View.OnClickListener {

    private val fragment: WatchList_Fragment get() = outer.watchListFragment

    override fun onClick(view: View?) {

        val mIntent = Intent(fragment.activity!!, SearchActivityForSidebar::class.java)
        mIntent.putExtra("WatchList", "")
        mIntent.putStringArrayListExtra("item", fragment.item)
        // The position goes as the string "1", so the receiving screen has to read it with
        // getStringExtra.
        mIntent.putExtra("replaceIndexPosition", "1")
        fragment.startActivity(mIntent)
    }

}
