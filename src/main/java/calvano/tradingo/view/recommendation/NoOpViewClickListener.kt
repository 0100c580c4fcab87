/*
 * View click handler that ignores every tap, including a null view.
 */
package calvano.tradingo.view.recommendation

import android.view.View

object NoOpViewClickListener : View.OnClickListener {
    override fun onClick(view: View?) {

    }
}
