/*
 * Forwards market status and exchange message requests for a user and exchange to
 * MarketStatusUseCase and returns its LiveData unchanged.
 */
package calvano.tradingo.viewmodel

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import calvano.tradingo.domain.MarketStatusUseCase
import calvano.tradingo.model.AuthResponse

class MarketStatusViewModel : ViewModel(){

    @Throws(Exception::class)
    fun getMarketStatus(con: Context, uid: String, Exchange: String): LiveData<AuthResponse>? {
        return MarketStatusUseCase.getMarketStatus(con, uid, Exchange)
    }

    fun getExchangeMessages(con: Context, uid: String, Exch: String, itemCount: String): LiveData<AuthResponse>? {
        return MarketStatusUseCase.getExchangeMessages(con, uid, Exch, itemCount)
    }

}
