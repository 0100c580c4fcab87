/*
 * Serves order-entry screens with circuit-price and strike-price checks, retention types, margin,
 * lot size, cover percentage, and regular and bracket orders. Each method passes its arguments, in
 * the order received, to the matching PlaceOrderUserCase call. It returns that call's
 * LiveData<AuthResponse> untouched, so callers read the result by observing it. The class keeps no
 * fields and caches no result, so each call reaches the use case again. The Context is supplied
 * per call rather than stored in the ViewModel.
 */
package calvano.tradingo.viewmodel

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import calvano.tradingo.domain.PlaceOrderUserCase
import calvano.tradingo.model.AuthResponse

class PlaceOrderViewModel : ViewModel(){

    fun CheckCircuitPriceRange(
        con: Context, Exchange : String, Token : String, Price : String, uid : String,
    ): LiveData<AuthResponse> {
        // No argument is checked here, so an empty or malformed Price or Token string reaches the
        // use case as given.
        return PlaceOrderUserCase.CheckCircuitPriceRange(con, Exchange, Token, Price, uid)
    }

    fun LoadRetentionType(
        con: Context, Exchange : String, uid : String,
    ): LiveData<AuthResponse> {
        return PlaceOrderUserCase.LoadRetentionType(con, Exchange, uid)
    }

    /**
     * Every argument after the Context is a String passed by position, so this order must match
     * PlaceOrderUserCase.CheckMargin. Swapping two of them, such as tSLticks and trailingSL, still
     * compiles and sends wrong values.
     */
    fun CheckMargin(
        con: Context,
        actid: String,
        uid: String,
        brokname: String,
        exch: String,
        segment: String,
        TokenNo: String,
        Pcode: String,
        branchid: String,
        Price: String,
        qty: String,
        Ttranstype: String,
        prctyp: String,
        TrigPrice: String,
        SqrOffAbsOrticks: String,
        SqrOffvalue: String,
        SLAbsOrticks: String,
        SLvalue: String,
        tSLticks: String,
        trailingSL: String,
    ): LiveData<AuthResponse> {
        return PlaceOrderUserCase.CheckMargin(con,
            actid,
            uid,
            brokname,
            exch,
            segment,
            TokenNo,
            Pcode,
            branchid,
            Price,
            qty,
            Ttranstype,
            prctyp,
            TrigPrice,
            SqrOffAbsOrticks,
            SqrOffvalue,
            SLAbsOrticks,
            SLvalue,
            tSLticks,
            trailingSL)
    }

    /**
     * Unlike the other lookups in this class, this one takes only the scrip token and no user id.
     */
    fun GetLotSize(
        con: Context,
        ScripToken: String,
    ): LiveData<AuthResponse> {
        return PlaceOrderUserCase.GetLotSize(con, ScripToken)
    }

    @Throws(Exception::class)
    fun CheckStrikePriceRange(
        con: Context,
        ScripToken: String,
        UserId: String,
    ): LiveData<AuthResponse> {
        return PlaceOrderUserCase.CheckStrikePriceRange(con, ScripToken, UserId)
    }

    /**
     * The order here is uid then Exchange, whereas CheckCircuitPriceRange takes Exchange before
     * uid; all are Strings, so a misplaced argument compiles unnoticed.
     */
    fun LTPCoverPercentage(
        con: Context, uid : String, Exchange : String, Symbol : String, Transtype : String,
    ): LiveData<AuthResponse> {
        return PlaceOrderUserCase.LTPCoverPercentage(con, uid, Exchange, Symbol, Transtype)
    }

    /**
     * This forwards to the lower-case placeOrder. Every argument is a String forwarded by
     * position, so adding or moving a parameter means changing both signatures in step.
     */
    fun PlaceOrder(
            con: Context,
            s_prdt_ali: String,
            uid: String,
            actid: String,
            Tsym: String,
            exch: String,
            Ttranstype: String,
            Ret: String,
            prctyp: String,
            qty: String,
            discqty: String,
            MktPro: String,
            Price: String,
            TrigPrice: String,
            Pcode: String,
            DateDays: String,
            AMO: String,
            PosSquareFlg: String,
            MinQty: String,
            BrokerClient: String,
            naicCode: String,
            orderSource: String,
            userTag: String,
            Exch_Algo_Id: String,
            Exch_Algo_Category: String,
            remarks: String,
            criteriaAttribute: String,
    ): LiveData<AuthResponse> {
        return PlaceOrderUserCase.placeOrder(con,
            s_prdt_ali,
            uid,
            actid,
            Tsym,
            exch,
            Ttranstype,
            Ret,
            prctyp,
            qty,
            discqty,
            MktPro,
            Price,
            TrigPrice,
            Pcode,
            DateDays,
            AMO,
            PosSquareFlg,
            MinQty,
            BrokerClient,
            naicCode,
            orderSource,
            userTag,
            Exch_Algo_Id,
            Exch_Algo_Category,
            remarks,
            criteriaAttribute)
    }

    /**
     * Here trailingSL comes before tSLticks, the reverse of CheckMargin, and prctyp and TrigPrice
     * come last. Each list is forwarded in its own declared order, so a caller reusing one
     * argument list for the other would mix those values.
     */
    fun PlaceBracketOrder(
        con: Context,
        exch: String,
        TokenNo: String,
        Ttranstype: String,
        qty: String,
        actid: String,
        uid: String,
        s_prdt_ali: String,
        Ret: String,
        discqty: String,
        Price: String,
        ltpOratp: String,
        SqrOffAbsOrticks: String,
        SqrOffvalue: String,
        SLAbsOrticks: String,
        SLvalue: String,
        trailingSL: String,
        tSLticks: String,
        naicCode: String,
        orderSource: String,
        userTag: String,
        Exch_Algo_Id: String,
        Exch_Algo_Category: String,
        criteriaAttribute: String,
        prctyp : String,
        TrigPrice : String,
    ): LiveData<AuthResponse> {
        return PlaceOrderUserCase.placeBracketOrder(con,
            exch,
            TokenNo,
            Ttranstype,
            qty,
            actid,
            uid,
            s_prdt_ali,
            Ret,
            discqty,
            Price,
            ltpOratp,
            SqrOffAbsOrticks,
            SqrOffvalue,
            SLAbsOrticks,
            SLvalue,
            trailingSL,
            tSLticks,
            naicCode,
            orderSource,
            userTag,
            Exch_Algo_Id,
            Exch_Algo_Category,
            criteriaAttribute,
            prctyp,
            TrigPrice)
    }
}
