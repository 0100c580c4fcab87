/*
 * A tap on the menu button first dismisses an open quotes box. Only when none is open does it open
 * the drawer from the left, which needs the fragment's view to exist.
 */
package calvano.tradingo.view.HomeScreen

import android.view.Gravity
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import calvano.tradingo.R

class MenuSettingListener(private val fragment: Dashboard_Fragment) : View.OnClickListener {
    override fun onClick(v: View) {
        if (Dashboard_Fragment.isQuotesIsOpen()) {
            Dashboard_Fragment.closeQuotesBox()
        } else {
            fragment.view!!.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(
                Gravity.LEFT)

        }
    }
}
