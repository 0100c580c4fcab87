/*
 * Shows the exception detail layout with the action bar hidden; tapping the exceptionDetail text
 * closes the screen with a slide-left-to-right transition.
 */
package calvano.tradingo.view.view_exception

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import calvano.tradingo.R

class ViewException : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.exception_detail)
        supportActionBar?.hide()
        findViewById<TextView>(R.id.exceptionDetail).setOnClickListener {
            finish()
            // Calling this right after finish() makes the given animations apply to this closing
            // transition.
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
        }
    }
}
