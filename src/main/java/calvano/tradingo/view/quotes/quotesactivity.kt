/*
 * Shows the quotes layout with the action bar hidden; the position screen reuses this layout, and
 * nothing is loaded here.
 */
package calvano.tradingo.view.quotes

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import calvano.tradingo.R

class quotesactivity :AppCompatActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activityquotes)
        supportActionBar?.hide()
    }
}
