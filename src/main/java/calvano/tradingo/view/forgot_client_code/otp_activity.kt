/*
 * Shows the OTP layout, hides the action bar, and closes with a left-to-right slide when the back
 * button is pressed.
 */
package calvano.tradingo.view.forgot_client_code

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import kotlinx.android.synthetic.main.activity_otp.*

import calvano.tradingo.R

class otp_activity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otp)
        supportActionBar?.hide()
        backBtn.setOnClickListener {
            this.finish()
            overridePendingTransition(
                R.anim.slide_from_left,
                R.anim.slide_to_right
            )

        }
    }
}
