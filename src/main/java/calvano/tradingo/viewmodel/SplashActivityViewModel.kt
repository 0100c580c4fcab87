/*
 * Gives the splash screen one call that asks TokenResponseUseCase for its data and returns the
 * resulting LiveData<TokenResponse> without transforming it.
 */
package calvano.tradingo.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import calvano.tradingo.domain.TokenResponseUseCase
import calvano.tradingo.model.TokenResponse

class SplashActivityViewModel : ViewModel() {

    fun getTokenResponse(con: Context): LiveData<TokenResponse> {
        return TokenResponseUseCase.getDataFromRepository(con);
    }
}
