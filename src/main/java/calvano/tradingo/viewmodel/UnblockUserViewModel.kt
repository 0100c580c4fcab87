/*
 * Passes an unblock request made of user ID, PAN card number and email to
 * UnblockUserUserCase.unblockMeValidRequest and returns its LiveData<UnblockUserResponse> as the
 * only result channel.
 */
package calvano.tradingo.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import calvano.tradingo.domain.UnblockUserUserCase
import calvano.tradingo.model.UnblockUserResponse

class UnblockUserViewModel : ViewModel() {

    fun unblockMe(con: Context, userId: String, panCardNumber:String, emailId: String): LiveData<UnblockUserResponse> {
        return UnblockUserUserCase.unblockMeValidRequest(con, userId, panCardNumber, emailId)
    }

}
