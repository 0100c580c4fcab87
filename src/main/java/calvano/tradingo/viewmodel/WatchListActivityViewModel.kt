/*
 * Bridges watch-list operations to WatchListActivityUseCase. Each method unwraps its nullable
 * arguments with !! and returns the use case's LiveData<AuthResponse>. Because the methods are
 * suspend, they must be called from a coroutine, and the caller then observes the returned
 * LiveData for the result.
 */
package calvano.tradingo.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import calvano.tradingo.domain.WatchListActivityUseCase
import calvano.tradingo.model.AuthResponse

class WatchListActivityViewModel : ViewModel() {

    /**
     * Every parameter, including con, is declared nullable; a null one throws NullPointerException
     * here, since the use case takes non-null values.
     */
    suspend fun getWatchListData(con : Context?,userid: String?,exch: String?):LiveData<AuthResponse>{
        return WatchListActivityUseCase.getWatchListDataMakeRequeset(con!!,userid!!,exch!!)
    }

    /**
     * predefinedGroup is forwarded to getMarketWatchList, a differently named use case method. A
     * null argument fails here before the use case is reached.
     */
    suspend fun getMarketWatch(con: Context?, userid: String?, predefinedGroup: String?):LiveData<AuthResponse>{
        return WatchListActivityUseCase.getMarketWatchList(con!!,userid!!,predefinedGroup!!)
    }

    suspend fun deleteFromWatchList(
        con: Context?,
        userid: String?,
        segment: String?,
        scrip_code: String?,
        scrip_token: String?
    ):LiveData<AuthResponse>{
        // A scrip is identified by segment, scrip_code and scrip_token together, so all three must
        // be non-null.
        return WatchListActivityUseCase.deleteFromWatchList(con!!,userid!!,segment!!,scrip_code!!,scrip_token!!)
    }

    suspend fun setDefaultWatchList(
        con: Context?,
        userid: String?,
        watchListName: String?
    ):LiveData<AuthResponse>{
        return WatchListActivityUseCase.setDefaultWatchList(con!!,userid!!,watchListName!!)
    }

    suspend fun deleteWatchList(
        con: Context?,
        userid: String?,
        watchListName: String?
    ):LiveData<AuthResponse>{
        // Like setDefaultWatchList, this method identifies the list only by watchListName.
        return WatchListActivityUseCase.deleteWatchList(con!!,userid!!,watchListName!!)
    }

    suspend fun getQuotesDetail(
        con: Context?,
        exchange: String?,
        userid: String?,
        symbol: String?
    ):LiveData<AuthResponse>{
        // Here and in showMarketPicture, exchange comes before userid, unlike the other methods,
        // and this order must match the use case signature.
        return WatchListActivityUseCase.getQuotesDetail(con!!,exchange!!,userid!!,symbol!!)
    }

    suspend fun showMarketPicture(
        con: Context?,
        exchange: String?,
        userid: String?,
        symbol: String?
    ): LiveData<AuthResponse> {
        return WatchListActivityUseCase.showMarketPicture(con!!,exchange!!,userid!!,symbol!!)
    }

    suspend fun sortMarketWatch(
        con: Context?,
        userid: String?,
        sortOn: String?,
        list: String?
    ): LiveData<AuthResponse> {
        // sortOn and list are forwarded as strings, and the format of list is left to the use
        // case.
        return WatchListActivityUseCase.sortMarketWatch(con!!,userid!!,sortOn!!,list!!)
    }
}
