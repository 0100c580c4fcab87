/*
 * Lets the user look up a forgotten client code by email, mobile number or PAN. The caller's
 * "type" extra sets the heading and decides which of the three values the single input box fills,
 * and which key is sent. On submit, the activity passes the stored user id and those values to
 * VerificationActivityViewModel.forgotClientCode and observes the result. It logs either the error
 * message or the output of AppConfig.getJSONArray_FromEncryptedString applied to the data.
 */
package calvano.tradingo.view.forgot_client_code

import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import calvano.tradingo.R
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.custom_view.FontAwesoneLEft_TextView
import calvano.tradingo.viewmodel.VerificationActivityViewModel

class varification : AppCompatActivity() {
    var type: String = ""
    var userid = ""

    lateinit var verificationViewModel: VerificationActivityViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_varification)

        type = intent.getStringExtra("type")
        supportActionBar?.hide()
        userid = MyPref.getValueFromSharedPrefrence(this, "userid")

        // The ViewModel is scoped to this activity, so it survives configuration changes instead
        // of being recreated.
        verificationViewModel = ViewModelProviders.of(this).get(VerificationActivityViewModel::class.java)

        findViewById<FontAwesoneLEft_TextView>(R.id.backBtn).setOnClickListener {
            finish()
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
        }

        findViewById<FiraSans_TextView>(R.id.heading2).text = type
        findViewById<Button>(R.id.forgotClientCode).setOnClickListener {

            var email = ""
            var pan = ""
            var mobile = ""
            var key = ""


            // The entered value goes into the field that matches the chosen lookup type
            if (type.equals("email ID")) {
                email = findViewById<EditText>(R.id.usernameEdt).text.toString()
                key = "EMAIL"
            } else if (type.equals("mobile number")) {
                mobile = findViewById<EditText>(R.id.usernameEdt).text.toString()
                key = "CELL"
            } else if (type.equals("PAN Number")) {
                pan = findViewById<EditText>(R.id.usernameEdt).text.toString()
                key = "PAN"
            }

            // Values that were not chosen are passed as empty strings, and the result is observed
            // against this activity's lifecycle.
            verificationViewModel.forgotClientCode(
                this,
                userid,
                pan,
                mobile,
                email,
                key
            ).observe(this) { response ->
                if (response?.status.equals("NOT OK")) {
                    Log.e("LoginError", response?.errorMessage.toString())
                } else {
                    Log.e(
                        "ForgotClientCode",
                        AppConfig.getJSONArray_FromEncryptedString(response?.data.toString()).toString()
                    )
                }
            }

        }
    }

}
