/*
 * Hosts a watch list screen inside a navigation drawer, where every NavigationView child of the
 * drawer reports item taps back to this activity, which closes the drawer. Back first closes an
 * open drawer and only leaves the screen when the drawer is already shut. The watch_list options
 * menu is inflated, and its settings item is consumed without further action.
 */
package calvano.tradingo.view.watchlist

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.google.android.material.navigation.NavigationView

import calvano.tradingo.R

class WatchListActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_watch_list2)
        val drawer: DrawerLayout = findViewById(calvano.tradingo.justrade.R.id.drawer_layout)
        // Only direct children of the drawer are scanned, so a NavigationView nested deeper would
        // get no listener.
        for (i in 0 until drawer.childCount) {
            (drawer.getChildAt(i) as? NavigationView)?.setNavigationItemSelectedListener(this)
        }

    }

    override fun onBackPressed() {
        // The drawer id comes from calvano.tradingo.justrade.R, not the R imported here.
        val drawer: DrawerLayout = findViewById(calvano.tradingo.justrade.R.id.drawer_layout)
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.watch_list, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Returning true marks settings as handled, so the base class does nothing more with
            // it.
            R.id.action_settings -> true
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Every drawer item is handled the same way: the drawer closes and true is returned, so the
     * tapped item shows as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        item.itemId

        val drawerLayout: DrawerLayout = findViewById(calvano.tradingo.justrade.R.id.drawer_layout)
        drawerLayout.closeDrawer(GravityCompat.START)
        return true
    }
}
