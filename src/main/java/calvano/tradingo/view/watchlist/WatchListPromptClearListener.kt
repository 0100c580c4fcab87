package calvano.tradingo.view.watchlist

import android.content.DialogInterface
import androidx.recyclerview.widget.RecyclerView
import calvano.tradingo.R

/**
 *
 * The **click event listener** for resetting watch list
 *
 */
internal class WatchListPromptClearListener
/**
 *
 * Constructor of [WatchListPromptClearListener]
 *
 * @param prompt the [WatchListPromptListener] ref
 */
    (
    // the watch list prompt
    private val prompt: WatchListPromptListener
) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        prompt.watchList.findViewById<RecyclerView>(R.id.watchRecycleView).adapter = null
    }
}
