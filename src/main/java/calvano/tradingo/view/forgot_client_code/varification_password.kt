/*
 * Shows the verification layout with the caller's "type" extra as its heading, and a back button
 * that closes the screen with a slide animation; no input handling is wired here.
 */
package calvano.tradingo.view.forgot_client_code

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import calvano.tradingo.R
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.custom_view.FontAwesoneLEft_TextView

class varification_password : AppCompatActivity() {
    var type:String=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_varification)

        type=intent.getStringExtra("type")
        supportActionBar?.hide()

        findViewById<FontAwesoneLEft_TextView>(R.id.backBtn).setOnClickListener{
            // The transition override comes right after finish so that closing uses this
            // left-to-right slide instead of the default one.
            finish()
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
        }

        findViewById<FiraSans_TextView>(R.id.heading2).text=type

    }
}
