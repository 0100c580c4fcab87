/*
 * Does nothing on click; attaching it still makes the view clickable.
 */
package calvano.tradingo.view.place_order

import android.view.View

internal object EmptyViewClickListener : View.OnClickListener {
    override fun onClick(v: View?) {}
}
