/*
 * Singleton click listener whose onClick does nothing for any view.
 */
package calvano.tradingo.view.HomeScreen

import android.view.View

object ReportsNoOpClickListener15 : View.OnClickListener {
    override fun onClick(view: View) {}
}
