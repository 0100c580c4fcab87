package calvano.tradingo.viewmodel

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import calvano.tradingo.domain.GetHoldingListUserCase
import calvano.tradingo.model.AuthResponse

/**
 * Must be called from a coroutine. Every argument is declared nullable, but GetHoldingListUserCase
 * takes non-null values, so a null argument throws NullPointerException here.
 */
class HoldingListViewModel : ViewModel() {
    suspend fun getHoldings(con: Context?,
                               userid: String?,
                               sAccountId: String?,
                               brkname: String?,
                               s_prdt_ali: String?,
                               symbol: String?,
                               exch: String?
    ): LiveData<AuthResponse> {
        return GetHoldingListUserCase.getHolding(con!!, userid!!, sAccountId!!, brkname!!, s_prdt_ali!!, symbol!!, exch!!)
    }
}
