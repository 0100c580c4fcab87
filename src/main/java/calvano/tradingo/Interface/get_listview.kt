/*
 * Single callback handing a ListView instance to its implementer.
 */
package calvano.tradingo.Interface

import android.widget.ListView

interface get_listview {
    fun getListView(listview : ListView)
}
