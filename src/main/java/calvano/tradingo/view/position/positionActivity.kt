/*
 * Displays the quotes layout without an action bar, then asks the view model for the position
 * book, passing the stored account id twice, "DAY" and a stored product value from shared
 * preferences. The returned LiveData is observed with this activity as lifecycle owner, so updates
 * stop when it is destroyed. A "NOT OK" status logs the error message and triggers the session
 * logout check; any other response has its data decrypted with the app key and logged. No response
 * is drawn on screen.
 */
package calvano.tradingo.view.position

import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref

import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.viewmodel.PositionActivityViewModel

class positionActivity : AppCompatActivity() {
    private lateinit var positionActivityViewModel: PositionActivityViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activityquotes)
        supportActionBar?.hide()
        positionActivityViewModel = ViewModelProviders.of(this).get(PositionActivityViewModel::class.java)
        positionActivityViewModel.GetPositionBookList(this,
            MyPref.getValueFromSharedPrefrence(this,"sAccountId"),
            MyPref.getValueFromSharedPrefrence(this,"sAccountId"),"DAY",MyPref.getValueFromSharedPrefrence(this,"s_prdt_ali")).
            observe(this, object : Observer<AuthResponse?> {
                override fun onChanged(authResponse: AuthResponse?) {
                    // If authResponse is null, the safe call yields null and equals returns false,
                    // so a null response takes the decrypt branch.
                    if(authResponse?.status.equals("NOT OK")){
                        Log.e("PositionResponse>>>>",authResponse?.errorMessage.toString())
                        AppConfig.checkSessionForLogout(this@positionActivity)
                    }
                    else{
                        Log.e("PositionResponse>>>>",AesKotlin.decrypt(authResponse?.data.toString(),
                            AppConfig.ENCRYPTION_KEY))
                    }

                }

            })
    }
}
