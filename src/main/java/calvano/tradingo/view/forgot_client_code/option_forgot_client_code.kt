/*
 * Offers two ways to recover a forgotten client code, and both options open the same
 * forgot_client_code screen. The back button closes this menu with a left-to-right slide.
 * isValidEmail checks an address against Android's built-in email pattern.
 */
package calvano.tradingo.view.forgot_client_code

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns

import androidx.appcompat.app.AppCompatActivity

import kotlinx.android.synthetic.main.fogot_client_code.*

import calvano.tradingo.R

class option_forgot_client_code : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fogot_client_code)
        supportActionBar?.hide()
        backBtn.setOnClickListener {
            this.finish()
            overridePendingTransition(
                R.anim.slide_from_left,
                R.anim.slide_to_right
            )

        }
        option1.setOnClickListener{
            val intent = Intent(this@option_forgot_client_code, forgot_client_code::class.java)
            startActivity(intent)
        }
        option2.setOnClickListener{
            val intent = Intent(this@option_forgot_client_code, forgot_client_code::class.java)
            startActivity(intent)
        }
    }
    /**
     * An empty or zero-length value returns false before the pattern is tried; otherwise the whole
     * text must match Patterns.EMAIL_ADDRESS.
     */
    fun isValidEmail(target: CharSequence): Boolean =
        !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches()
}
