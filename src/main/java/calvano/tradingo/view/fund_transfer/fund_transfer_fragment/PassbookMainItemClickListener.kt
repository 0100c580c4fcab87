/*
 * Stateless singleton item-click listener: one shared instance can be attached to any number of
 * list views.
 */
package calvano.tradingo.view.fund_transfer.fund_transfer_fragment

import android.view.View
import android.widget.AdapterView

internal object PassbookMainItemClickListener : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // item clicks are ignored
    }
}
