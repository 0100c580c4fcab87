/*
 * When the dialog's button is pressed, detaches the adapter from the activity's watch list
 * RecyclerView, so the list shows no rows.
 */
package calvano.tradingo.view.recommendation

import android.content.DialogInterface
import androidx.recyclerview.widget.RecyclerView
import calvano.tradingo.R

class ClearWatchAdapterClickListener(private val observer: WatchListObserver) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        observer.activity.findViewById<RecyclerView>(R.id.watchRecycleView).adapter = null
    }
}
