/*
 * Sits between the alert screens and AlertUserCase. Each method hands its arguments, in the same
 * order, to the use-case method of the same name and returns that LiveData unchanged. The view
 * model keeps no fields, so nothing is cached between calls and every call starts a fresh use-case
 * call.
 */
package calvano.tradingo.viewmodel

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import calvano.tradingo.domain.AlertUserCase
import calvano.tradingo.model.AuthResponse

class AlertViewModel : ViewModel() {
    @Throws(Exception::class)
    fun Alert_AlertIndex(
        con: Context,
        uid: String,
        exarry: String
    ): LiveData<AuthResponse> {
        return AlertUserCase.Alert_AlertIndex(con, uid, exarry)
    }

    fun Alert_SecTradeAlert(
        con: Context,
        uid: String,
        Exchange: String,
        Source: String,
        Value: String,
        Direction: String,
        SendOn: String,
        Symbol: String,
        actid: String
    ): LiveData<AuthResponse> {
        // Every argument after con is a String, so the compiler cannot catch a swapped pair. The
        // order here must match the use case's parameters exactly.
        return AlertUserCase.Alert_SecTradeAlert(
            con,
            uid,
            Exchange,
            Source,
            Value,
            Direction,
            SendOn,
            Symbol,
            actid
        )
    }

    @Throws(Exception::class)
    fun Alert_Openorders(
        con: Context,
        uid: String,
        ccid: String,
        Exchange: String,
        s_prdt_ali: String
    ): LiveData<AuthResponse> {
        return AlertUserCase.Alert_Openorders(con, uid, ccid, Exchange, s_prdt_ali)
    }

    @Throws(Exception::class)
    fun Alert_PresonalTradeAlert(
        con: Context,
        uid: String,
        actid: String,
        Exchange: String,
        Token: String,
        Comment: String,
        Target: String,
        Senton: String
    ): LiveData<AuthResponse> {
        return AlertUserCase.Alert_PresonalTradeAlert(
            con,
            uid,
            actid,
            Exchange,
            Token,
            Comment,
            Target,
            Senton
        )
    }

    @Throws(Exception::class)
    fun Alert_ScripsearchAlerts(
        con: Context,
        uid: String,
        SearchFor: String,
        Exchange: String,
        Group: String
    ): LiveData<AuthResponse> {
        return AlertUserCase.Alert_ScripsearchAlerts(con, uid, SearchFor, Exchange, Group)
    }

    fun Alert_AlertHistory(
        con: Context,
        uid: String,
        s_prdt_ali: String
    ): LiveData<AuthResponse> {
        return AlertUserCase.Alert_AlertHistory(con, uid, s_prdt_ali)
    }

    fun Alert_CancelAlert(
        con: Context,
        uid: String,
        AlertId: String
    ): LiveData<AuthResponse> {
        return AlertUserCase.Alert_CancelAlert(con, uid, AlertId)
    }

    @Throws(Exception::class)
    fun Alert_ModifyPersonalAlrt(
        con: Context,
        uid: String,
        Comment: String,
        ATMNumbr: String,
        s_prdt_ali: String,
        Target: String,
        Senton: String,
        actid: String
    ): LiveData<AuthResponse> {
        // This method ends with Senton then actid, while Alert_ModifySecAlert ends with actid then
        // Senton, so callers of both need to watch the order.
        return AlertUserCase.Alert_ModifyPersonalAlrt(
            con,
            uid,
            Comment,
            ATMNumbr,
            s_prdt_ali,
            Target,
            Senton,
            actid
        )
    }

    @Throws(Exception::class)
    fun Alert_ModifySecAlert(
        con: Context,
        uid: String,
        ATMNumbr: String,
        s_prdt_ali: String,
        Target: String,
        Operation: String,
        actid: String,
        Senton: String
    ): LiveData<AuthResponse> {
        return AlertUserCase.Alert_ModifySecAlert(
            con,
            uid,
            ATMNumbr,
            s_prdt_ali,
            Target,
            Operation,
            actid,
            Senton
        )
    }
}
