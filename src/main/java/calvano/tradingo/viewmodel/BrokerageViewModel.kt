/*
 * Forwards the user ID and security key to BrokerageUseCase and returns its LiveData unchanged.
 * The payload is a raw OkHttp ResponseBody, not a parsed AuthResponse.
 */
package calvano.tradingo.viewmodel

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import okhttp3.ResponseBody

import calvano.tradingo.domain.BrokerageUseCase

class BrokerageViewModel : ViewModel() {


    fun getBrokerage(
        con: Context,
        userId: String,
        securityKey: String
    ): LiveData<ResponseBody> {
        return BrokerageUseCase.getBrokerage(con,userId,securityKey)
    }
}
