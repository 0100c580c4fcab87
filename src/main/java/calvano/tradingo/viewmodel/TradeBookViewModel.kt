/*
 * Routes trade book, trade history and position conversion requests to TradeBookUseCase and
 * returns its LiveData<AuthResponse> unchanged, keeping no state between calls.
 */
package calvano.tradingo.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import calvano.tradingo.domain.TradeBookUseCase
import calvano.tradingo.model.AuthResponse

class TradeBookViewModel : ViewModel() {
    @Throws(Exception::class)
    fun GetTradeBookList(con: Context, uid: String, s_prdt_ali: String):LiveData<AuthResponse>
    {
        return TradeBookUseCase.GetTradeBookList(con,uid,s_prdt_ali)
    }
    @Throws(Exception::class)
    fun GetTradeHistoryList(con: Context,accountId: String,uid: String,fromDate: String,toDate: String,exch: String,SortType: String,SortOn: String):LiveData<AuthResponse>{
        // fromDate, toDate and the sort options are plain strings passed through. No format or
        // ordering check happens here, so a reversed range reaches the use case as given.
        return TradeBookUseCase.GetTradeHistoryList(con,accountId,uid,fromDate,toDate,exch,SortType,SortOn)
    }
    @Throws(Exception::class)
    fun PositionConvertion(con: Context, uid: String, s_prdt_ali: String, Nstordno: String, FillID: String,
    Pcode: String, Pchange: String):LiveData<AuthResponse>{
        return TradeBookUseCase.PositionConvertion(con,uid,s_prdt_ali,Nstordno,FillID,Pcode,Pchange)
    }
}
