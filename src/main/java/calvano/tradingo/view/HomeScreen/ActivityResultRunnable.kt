/*
 * Scrolls the dashboard's nested scroll view back to its top edge (y = 0) when run, looking the
 * view up on each run.
 */
package calvano.tradingo.view.HomeScreen

import androidx.core.widget.NestedScrollView

import calvano.tradingo.R

class ActivityResultRunnable (private val fragment: Dashboard_Fragment): Runnable {
    override fun run() {
        // Scroll up

        fragment.requireView().findViewById<NestedScrollView>(R.id.nestedScrollView)
            .scrollTo(0, 0)
    }
}
