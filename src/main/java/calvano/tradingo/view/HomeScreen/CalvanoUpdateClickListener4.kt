/*
 * Opens the swastikaupdate activity from the owning Dashboard_Fragment when the attached view is
 * clicked.
 */
package calvano.tradingo.view.HomeScreen

import android.content.Intent
import android.view.View

import calvano.tradingo.view.swastikaupdate.swastikaupdate

class CalvanoUpdateClickListener4(private val fragment: Dashboard_Fragment): View.OnClickListener {
    override fun onClick(view: View?) {
        // The activity!! check throws if the fragment is detached when the click arrives.
        val intent = Intent(fragment.activity!!, swastikaupdate::class.java)
        fragment.startActivity(intent)
    }
}
