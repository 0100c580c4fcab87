/*
 * Finishes an index load for an NseIndexValuesObserver, working on that observer's fragment. It
 * builds a MarketListAdapter over the fragment's indexDataModel and attaches it to the indices
 * RecyclerView. The NSE and BSE buttons are enabled one second later on the main looper, and any
 * stored sort position is reapplied.
 */
package calvano.tradingo.view.market.fragment

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calvano.trading.Adapter.MarketListAdapter
import com.calvano.trading.Utils.MyPref

import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.R

internal class NseIndexValuesRunnable(private val observer: NseIndexValuesObserver<*>) : Runnable {
    override fun run() {
        // The cast to ItemListener throws ClassCastException if the fragment does not implement
        // that interface.
        observer.fragment.marketListAdapter = MarketListAdapter(
            observer.fragment.indexDataModel,
            observer.fragment as ItemListener
        )

        Log.e("FinalSize", observer.fragment.IndexName.size.toString() + "")
        // requireView throws if the fragment has no view, so this check only covers a missing
        // RecyclerView or a detached activity. When it fails, no adapter is attached, the buttons
        // are not touched and no sort is applied.
        if (observer.fragment.requireView().findViewById<RecyclerView>(R.id.indicesRecycleView) != null && observer.fragment.activity != null && observer.fragment.requireView()
                .findViewById<RecyclerView>(R.id.indicesRecycleView) != null
        ) {

            observer.fragment.requireView()
                .findViewById<RecyclerView>(R.id.indicesRecycleView).adapter =
                observer.fragment.marketListAdapter
            Handler(Looper.getMainLooper()).postDelayed({
                // The view is read again when the delayed task runs, so a view destroyed during
                // that second is skipped.
                val rootView = observer.fragment.view
                if (rootView != null && rootView
                        .findViewById<TextView>(R.id.nseButton) != null
                ) rootView
                    .findViewById<TextView>(R.id.nseButton).isEnabled = true
                if (rootView != null && rootView
                        .findViewById<TextView>(R.id.bseButton) != null
                ) rootView
                    .findViewById<TextView>(R.id.bseButton).isEnabled = true
            }, 1000)
            val positionAsString = MyPref.getValueFromSharedPrefrence(
                observer.fragment.activity!!,
                "indexSortId"
            )
            if (positionAsString != "") {
                observer.fragment.selectedPosition = positionAsString.toInt()
                observer.fragment.sortIndicesByPositon()
            }
        }
    }
}
