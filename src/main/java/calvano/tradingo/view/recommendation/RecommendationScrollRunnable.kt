/*
 * Deferred task that scrolls the recommendations list to the activity's stored position once the
 * new adapter is in place.
 */
package calvano.tradingo.view.recommendation

import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import calvano.tradingo.R

class RecommendationScrollRunnable(private val observer: RecommendationsObserver) : Runnable {
    override fun run() {
        Log.e("SelectedPosSelectedPos", observer.activity.position.toString())
        // The position is compared as text; a stored 999 leaves the list where it is.
        if (observer.activity.position.toString() != "999") {
            val listviewRecommendations = observer.activity.findViewById<RecyclerView>(R.id.listviewRecommendations)
            // smoothSnapToPosition is an extension declared inside the activity
            with(observer.activity) {
                listviewRecommendations.smoothSnapToPosition(observer.activity.position)
            }
        }
    }
}
