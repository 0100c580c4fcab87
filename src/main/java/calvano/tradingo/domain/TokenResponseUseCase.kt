/*
 * Requests a token through a new TokenRepository using the grant type, user name and password
 * constants from AppConfig, so callers supply only a Context and get back the repository's
 * LiveData<TokenResponse>.
 */
package calvano.tradingo.domain

import android.content.Context

import androidx.lifecycle.LiveData

import com.calvano.trading.Utils.AppConfig

import calvano.tradingo.data.repository.TokenRepository
import calvano.tradingo.model.TokenResponse

class TokenResponseUseCase {
    companion object {
        fun getDataFromRepository(con: Context): LiveData<TokenResponse> {
            val tokenRepository = TokenRepository()
            return tokenRepository.getTokenResponseFromApi(
                con, AppConfig.GRANT_TYPE, AppConfig.USER_NAME, AppConfig.PASSWORD
            )
        }
    }
}
