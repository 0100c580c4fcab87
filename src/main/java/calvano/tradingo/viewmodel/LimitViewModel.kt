package calvano.tradingo.viewmodel

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import calvano.tradingo.domain.LimitsUseCase
import calvano.tradingo.model.AuthResponse

class LimitViewModel : ViewModel(){

    /**
     * Callable only from a coroutine. A null argument throws NullPointerException here.
     */
    suspend fun getLimits(con: Context?,uid : String?, actid : String? , segment : String? , exchange: String?): LiveData<AuthResponse> {
        return LimitsUseCase.getLimits(con!!,uid!!,actid!!,segment!!,exchange!!)
    }
}
