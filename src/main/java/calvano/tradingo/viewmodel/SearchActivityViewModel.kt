/*
 * Serves a search screen from two use cases. Plain search, option lists and search history go to
 * SearchActivityUseCase, while quotes, market picture and scrip detail go to
 * WatchListActivityUseCase. Those last three are suspend functions with nullable parameters that
 * are forced non-null before the call. The rest are ordinary functions taking non-null Strings.
 * Every method returns the use case's LiveData without changing it.
 */
package calvano.tradingo.viewmodel

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import calvano.tradingo.domain.SearchActivityUseCase
import calvano.tradingo.domain.WatchListActivityUseCase
import calvano.tradingo.model.AuthResponse

class SearchActivityViewModel : ViewModel() {

    fun loadData(
        con: Context,
        scripName: String,
        instrumentType: String,
        segmentName: String,
        UserId: String,
    ): LiveData<AuthResponse> {
        return SearchActivityUseCase.getSearchedData(con, scripName, instrumentType, segmentName, UserId)
    }

    /**
     * Being suspend, this must run inside a coroutine, for example viewModelScope. A null argument
     * throws NullPointerException here.
     */
    suspend fun getQuotesDetail(
        con: Context?,
        exchange: String?,
        userid: String?,
        symbol: String?,
    ): LiveData<AuthResponse> {
        return WatchListActivityUseCase.getQuotesDetail(con!!, exchange!!, userid!!, symbol!!)
    }

    /**
     * This follows the same contract as getQuotesDetail: call it from a coroutine, and any null
     * argument throws NullPointerException before the use case runs.
     */
    suspend fun showMarketPicture(
        con: Context?,
        exchange: String?,
        userid: String?,
        symbol: String?,
    ): LiveData<AuthResponse> {
        return WatchListActivityUseCase.showMarketPicture(con!!, exchange!!, userid!!, symbol!!)
    }

    /**
     * Unlike the other two suspend calls, the result type itself is nullable, so callers must
     * handle a null LiveData as well as a null argument failing at the !! checks.
     */
    suspend fun getScripDetail(
        con: Context?,
        exchange: String?,
        searchFor: String?,
        group: String?,
        uid: String?
    ): LiveData<AuthResponse>?{
        return WatchListActivityUseCase.getScripDetail(con!!, exchange!!, searchFor!!, group!!, uid!!)
    }

    fun getSearchOption(
        con: Context,
        exchange: String,
        searchFor: String,
        group: String,
        UserId: String,
    ): LiveData<AuthResponse> {
        return SearchActivityUseCase.getSearchOptionData(con, exchange, searchFor, group, UserId)
    }

    /**
     * Unlike getSearchOption, this takes no user id, and its order is symbol, instrument type,
     * then exchange.
     */
    fun getOptionsByScripSymbol(
        con: Context,
        scripSymbol: String,
        instrumentType : String,
        exchangeName : String
    ): LiveData<AuthResponse> {
        return SearchActivityUseCase.searchForOptionsScripExpandList(con, scripSymbol, instrumentType, exchangeName)
    }

    fun getSearchHistoryByUserId(
        con: Context,
        UserId: String,
    ): LiveData<AuthResponse> {
        return SearchActivityUseCase.getSearchHistoryUserCase(con, UserId)
    }

    @Throws(Exception::class)
    fun addUserSearchHistory(
        con: Context,
        UserId: String,
        RowId: String,
        Exchange: String,
    ): LiveData<AuthResponse> {
        return SearchActivityUseCase.addUserSearchHistory(con, UserId, RowId, Exchange)
    }
}
