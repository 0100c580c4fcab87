/*
 * Sends three lookups to IndexUseCase (index detail by exchange, top keys, and top N by key) and
 * returns the use case's LiveData for each.
 */
package calvano.tradingo.viewmodel

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import calvano.tradingo.domain.IndexUseCase
import calvano.tradingo.model.AuthResponse

/**
 * Suspend functions that forward their arguments to IndexUseCase; a null argument throws
 * NullPointerException here.
 */
class IndexViewModel : ViewModel() {


    /**
     * getIndexDetial calls IndexUseCase.getIndexDetail, and getTopN calls gettopN, so callers use
     * the names as spelled in this class.
     */
    suspend fun getIndexDetial(
        con: Context?,
        uid: String?,
        exchange: String?
    ): LiveData<AuthResponse> {
        return IndexUseCase.getIndexDetail(con!!, uid!!, exchange!!)
    }

    suspend fun getTopKeys(
        con: Context?,
        uid: String?
    ): LiveData<AuthResponse> {
        return IndexUseCase.getTopKeys(con!!, uid!!)
    }

    /**
     * ascending and count stay Strings and are passed on unconverted, so no parsing or range check
     * happens in this method.
     */
    suspend fun getTopN(
        con: Context?,
        uid: String?,
        key: String?,
        ascending: String?,
        count: String?
    ): LiveData<AuthResponse> {
        return IndexUseCase.gettopN(con!!, uid!!, key!!, ascending!!, count!!)
    }
}
