/*
 * Backs a positions screen with three calls: loading the position book, a partial conversion that
 * carries a Pcode and Ptocode pair, and squaring off a position. Each method forwards its Strings
 * by position, unchanged, to PositionActivityUseCase and returns that LiveData<AuthResponse>; no
 * state is kept between calls.
 */
package calvano.tradingo.viewmodel

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import calvano.tradingo.domain.PositionActivityUseCase
import calvano.tradingo.model.AuthResponse

class PositionActivityViewModel : ViewModel() {

    fun GetPositionBookList(con: Context,
        uid: String,
        actid: String,
        type: String,
        s_prdt_ali: String): LiveData<AuthResponse> {
        return PositionActivityUseCase.GetPositionBookList(con, uid, actid, type, s_prdt_ali)
    }

    /**
     * Pcode and Ptocode are adjacent Strings, so swapping them still compiles; keep them in the
     * use case's order.
     */
    fun PartialPositionConvertion(con: Context,
        uid: String,
        actid: String,
        branchid: String,
        brokname: String,
        s_prdt_ali: String,
        Pcode: String,
        Ptocode: String,
        Exchange: String,
        Qty: String,
        Tsym: String,
        Transtype: String,
        Token: String,
        Type: String
        ): LiveData<AuthResponse>{
        return PositionActivityUseCase.PartialPositionConvertion(con, uid, actid, branchid, brokname, s_prdt_ali,
            Pcode, Ptocode, Exchange, Qty, Tsym, Transtype, Token, Type)
    }

    @Throws(Exception::class)
    fun SquareOffPosition(
        con: Context,
        uid: String,
        actid: String,
        s_prdt_ali: String,
        Exchangeseg: String,
        Pcode: String,
        Netqty: String,
        Token: String,
        Symbol: String,
        orderSource: String,
    ): LiveData<AuthResponse> {
        return PositionActivityUseCase.SquareOffPosition(con, uid, actid, s_prdt_ali, Exchangeseg, Pcode, Netqty, Token, Symbol, orderSource)
    }

}
