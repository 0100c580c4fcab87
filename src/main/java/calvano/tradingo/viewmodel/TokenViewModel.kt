/*
 * Forwards session-token requests to TokenUseCase and returns each result as
 * LiveData<AuthResponse> for the caller to observe.
 */
package calvano.tradingo.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import calvano.tradingo.domain.TokenUseCase
import calvano.tradingo.model.AuthResponse

class TokenViewModel : ViewModel() {
    fun getOMSessionToken(con: Context, uid: String):LiveData<AuthResponse>
    {
        return TokenUseCase.getOMSessionToken(con,uid)
    }
    @Throws(Exception::class)
    fun validateOMSessionToken(con: Context, LoginID: String):LiveData<AuthResponse>
    {
        return TokenUseCase.validateOMSessionToken(con,LoginID)
    }
    @Throws(Exception::class)
    fun validateExternalSessionID(con : Context,uid : String,ccid : String,Exchange : String,s_prdt_ali:String):LiveData<AuthResponse>
    {
        // All five values are forwarded positionally, so uid, ccid, Exchange and s_prdt_ali must
        // be supplied in that order.
        return TokenUseCase.validateExternalSessionID(con,uid,ccid,Exchange,s_prdt_ali)
    }
}
