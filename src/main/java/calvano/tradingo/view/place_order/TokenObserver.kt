/*
 * Starts the re-login chain by storing the token's expires and access_token values. It then
 * validates the user id and password and passes the reply to PasswordObserver.
 */
package calvano.tradingo.view.place_order

import android.widget.Toast
import androidx.lifecycle.Observer
import com.calvano.trading.Utils.MyPref
import calvano.tradingo.model.TokenResponse

internal class TokenObserver(
    val outer: PlaceOrderActivityTwoNew,
    private val userId: String,
    private val password: String
) : Observer<TokenResponse> {
    override fun onChanged(t: TokenResponse?) {
        if (t == null) {
            Toast.makeText(outer, "Unable to generate the token", Toast.LENGTH_LONG).show()
        } else {
            // A missing expires throws before anything is saved, while a missing access_token
            // throws after expires is already saved.
            val token = t.expires!!
            MyPref.setValueToSharedPrefrence(outer, "expires", token)
            val tokenNumber = t.access_token!!
            MyPref.setValueToSharedPrefrence(outer, "access_token", tokenNumber)
            outer.loginViewModel.validateUserPassword(
                outer,
                "" + this.userId,
                "" + this.password
            ).observe(outer, PasswordObserver(this))
        }
    }

}
