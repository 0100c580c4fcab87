/*
 * A LinearSmoothScroller that returns the snapMode given at construction as both its vertical and
 * horizontal snap preference, so the target view is aligned the same way on either axis.
 */
package calvano.tradingo.view.recommendation

import android.content.Context

import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

    class SmoothScroller(
        private val recyclerView: RecyclerView,
        private val snapMode: Int,
        context: Context
    ) :
        LinearSmoothScroller(context) {
        override fun getVerticalSnapPreference(): Int {
            return snapMode
        }

        override fun getHorizontalSnapPreference(): Int {
            return snapMode
        }


    }
