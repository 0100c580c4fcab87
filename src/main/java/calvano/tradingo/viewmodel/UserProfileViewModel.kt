/*
 * Fetches account details by forwarding uid and acctId to GetAccountInfoUseCase.getAccountInfo and
 * returning its LiveData<AuthResponse> without change.
 */
package calvano.tradingo.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import calvano.tradingo.domain.GetAccountInfoUseCase
import calvano.tradingo.model.AuthResponse

class UserProfileViewModel : ViewModel() {

    @Throws(Exception::class)
    fun getAccountInfo(con: Context, uid : String, acctId : String ): LiveData<AuthResponse> {
        return GetAccountInfoUseCase.getAccountInfo(con, uid,acctId)
    }

}
