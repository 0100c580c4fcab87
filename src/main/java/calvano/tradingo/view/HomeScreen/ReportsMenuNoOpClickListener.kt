/*
 * Click listener that ignores every click, kept as a single shared object.
 */
package calvano.tradingo.view.HomeScreen

import android.view.View

object ReportsMenuNoOpClickListener : View.OnClickListener {
    override fun onClick(view: View) {}
}
