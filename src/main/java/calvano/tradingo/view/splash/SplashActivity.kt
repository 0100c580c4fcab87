package calvano.tradingo.view.splash

import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.calvano.trading.Utils.MyPref

import calvano.tradingo.R
import calvano.tradingo.model.TokenResponse
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.AppFront.App_Front
import calvano.tradingo.view.login.LoginActivityNew
import calvano.tradingo.viewmodel.SplashActivityViewModel

/**
 * The launcher. It fetches the app token (the token repository stores access_token and expires
 * before it posts), then opens App_Front when a login is stored, else the login screen.
 */
class SplashActivity : AppCompatActivity() {

    private lateinit var splashActivityViewModel: SplashActivityViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        supportActionBar?.hide()

        splashActivityViewModel = ViewModelProviders.of(this)[SplashActivityViewModel::class.java]
        if (AppUtils.isInterConnectionIsAvailable(this)) {
            splashActivityViewModel.getTokenResponse(this).observe(this, Observer<TokenResponse> { token ->
                if (token == null) {
                    Toast.makeText(this, "Unable to generate the token", Toast.LENGTH_LONG).show()
                } else {
                    openNextScreen()
                }
            })
        } else {
            AppUtils.showErrorDialog(this, "Internet not available")
        }
    }

    private fun openNextScreen() {
        // The logouts blank userid and password, so both set means a session is stored.
        val intent = if (MyPref.getValueFromSharedPrefrence(this, "userid") != ""
            && MyPref.getValueFromSharedPrefrence(this, "password") != "") {
            Intent(this, App_Front::class.java).putExtra("pos", "0").putExtra("callAPI", "1")
        } else {
            Intent(this, LoginActivityNew::class.java)
        }
        startActivity(intent)
        finish()
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }
}
