/*
 * Displays the holding bottom-sheet layout as a whole activity screen with its action bar hidden.
 */
package calvano.tradingo.view.holdingdetail

import android.os.Bundle

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity

import calvano.tradingo.R

class holdingdetail : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.holdingbottomsheet)
        val actionBar: ActionBar? = supportActionBar
        // Does nothing when the theme gives no support action bar.
        actionBar?.hide()
    }
}
