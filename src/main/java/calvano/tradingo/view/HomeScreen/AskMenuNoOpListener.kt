/*
 * Click handler whose onClick ignores the tapped view and does nothing.
 */
package calvano.tradingo.view.HomeScreen

import android.view.View

object AskMenuNoOpListener : View.OnClickListener {
    override fun onClick(view: View) {
        // No action.
    }
}
