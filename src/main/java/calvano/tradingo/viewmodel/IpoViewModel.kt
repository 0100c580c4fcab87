/*
 * Forwards each IPO request the screens make, from listing issues and banks through placing,
 * changing and cancelling bids to order books, logs and offline variants, to IPOUseCase and
 * returns the LiveData it produces unchanged. Nothing is stored between calls, so callers decide
 * the order of requests. Every value is a plain String, so only parameter order ties each value to
 * its meaning, and the compiler cannot catch two swapped values.
 */
package calvano.tradingo.viewmodel

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import org.json.JSONObject

import calvano.tradingo.domain.IPOUseCase
import calvano.tradingo.model.AuthResponse

/**
 * Has no fields, so nothing is cached between calls; callers must keep and observe the LiveData
 * each method returns to get its result.
 */
class IpoViewModel : ViewModel(){

    @Throws(Exception::class)
    fun IpoList(con: Context, uid: String, exch: String, sIMEI: String): LiveData<AuthResponse> {
       return IPOUseCase.getIpoList(con,uid,exch,sIMEI)
    }

    @Throws(Exception::class)
    fun IpoASBAbanks(con: Context, uid: String, exch: String): LiveData<AuthResponse> {
        return IPOUseCase.getIPOASBAbanks(con,uid,exch)
    }

    /**
     * compId and issueId are both Strings and come last, so swapping them still compiles.
     */
    @Throws(Exception::class)
    fun IpoPlaceOrderDetails(con: Context,uid: String,exch: String,sIMEI: String,compId: String,issueId: String): LiveData<AuthResponse> {
        return IPOUseCase.getIpoPlaceOrderDetails(con,uid,exch,sIMEI,compId,issueId)
    }

    /**
     * Takes 27 parameters and forwards them in declared order with no checks; quantity, price and
     * the bands stay text, so any parsing or validation happens outside this class.
     */
    @Throws(Exception::class)
    fun IpoPlaceOrder( con: Context,exch: String,sIMEI: String,uid: String,acctId: String,issueId: String,cutOff: String,orderType: String,
                    minQty: String,mulQty: String,quantity: String,price: String, refundType: String,strikePrice: String,dpId: String,
                    lowBand: String,highBand: String,marginRate: String,txnType: String,panNumber: String,bankAccountNo: String,
                    bankBranchName: String,bankName: String,bankAddress: String,bidNo: String,pCode: String,
                    orderSource: String
            ): LiveData<AuthResponse> {
        return IPOUseCase.IpoPlaceOrder(
            con,
        exch,
        sIMEI,
        uid,
        acctId,
        issueId,
        cutOff,
        orderType,
        minQty,
        mulQty,
        quantity,
        price,
        refundType,
        strikePrice,
        dpId,
        lowBand,
        highBand,
        marginRate,
        txnType,
        panNumber,
        bankAccountNo,
        bankBranchName,
        bankName,
        bankAddress,
        bidNo,
        pCode,
        orderSource
        )
    }

    /**
     * fromDate and toDate pass through as text, so their format is whatever IPOUseCase expects,
     * and nothing here checks that fromDate precedes toDate.
     */
    @Throws(Exception::class)
    fun IpoOrderBook(con: Context,uid: String,exch: String,sIMEI: String, acctId: String, fromDate: String, toDate: String, issueId: String): LiveData<AuthResponse> {
        return IPOUseCase.IpoOrderBook(con,uid,exch,sIMEI,acctId,fromDate,toDate,issueId)
    }

    /**
     * Takes the same 29 parameters, in the same order, as IPOUseCase.IpoModifyOrder.
     */
    @Throws(Exception::class)
    fun IpoModifyOrder( con: Context,exch: String,sIMEI: String,uid: String,appNum1: String,bidNo: String,issueId: String,minQty: String,
                    mulQty: String,floorPrice: String,maxPrice: String,refundType: String,quantity: String,price: String,marginRate: String,
                    cutOff: String,lowBand: String,highBand: String,orderType: String,dpId: String,strikePrice: String,acctId: String,
                    txnType: String,panNumber: String,bankAccountNo: String,bankBranchName: String,bankAddress: String,pCode: String,
                    orderSource: String
            ): LiveData<AuthResponse> {
        // Unlike IpoPlaceOrder, this list has appNum1, floorPrice and maxPrice but no bankName, so
        // the two calls cannot share an argument list.
        return IPOUseCase.IpoModifyOrder(
            con,
            exch,
            sIMEI,
            uid,
            appNum1,
            bidNo,
            issueId,
            minQty,
            mulQty,
            floorPrice,
            maxPrice,
            refundType,
            quantity,
            price,
            marginRate,
            cutOff,
            lowBand,
            highBand,
            orderType,
            dpId,
            strikePrice,
            acctId,
            txnType,
            panNumber,
            bankAccountNo,
            bankBranchName,
            bankAddress,
            pCode,
            orderSource
        )
    }

    /**
     * Another 27-parameter list in its own order: bidNum comes first, and counting con as first,
     * exch is 18th and sIMEI 26th. componentMultiplier appears only here, so values taken from
     * IpoPlaceOrder must be reordered, not copied.
     */
    @Throws(Exception::class)
    fun IpoCancelOrder(
        con: Context,
        bidNum: String,
        cutOff: String,
        dpId: String,
        appNum1: String,
        acctId: String,
        issueId: String,
        minQty: String,
        lowBand: String,
        highBand: String,
        txnType: String,
        refundType: String,
        uid: String,
        quantity: String,
        price: String,
        marginRate: String,
        orderType: String,
        exch: String,
        panNumber: String,
        bankAccountNo: String,
        bankBranchName: String,
        bankName: String,
        bankAddress: String,
        pCode: String,
        componentMultiplier: String,
        sIMEI: String,
        orderSource: String
    ): LiveData<AuthResponse> {
        return IPOUseCase.IpoCancelOrder(con,bidNum,cutOff,dpId,appNum1,acctId,issueId,minQty,lowBand,highBand,txnType,refundType,uid,quantity,price,marginRate,orderType,exch,panNumber,bankAccountNo,bankBranchName,bankName,bankAddress,pCode,componentMultiplier,sIMEI,orderSource)
    }

    @Throws(Exception::class)
    fun IpoBidHistory( con: Context,uid: String,exch: String,acctId: String,appNum1: String,bidNum: String,issueId: String): LiveData<AuthResponse> {
        return IPOUseCase.IpoBidHistory(con,uid,exch,acctId,appNum1,bidNum,issueId)
    }

    @Throws(Exception::class)
    fun IpoLogs( con: Context,startDate: String,endDate: String,user: String): LiveData<AuthResponse> {
        return IPOUseCase.IpoLogs(con,startDate,endDate,user)
    }

    /**
     * Has the same parameters as IpoLogs, so the two differ only in which IPOUseCase method they
     * call.
     */
    @Throws(Exception::class)
    fun IpoPlaceOrderOffline( con: Context,startDate: String,endDate: String,user: String): LiveData<AuthResponse> {
        return IPOUseCase.IpoPlaceOrderOffline(con,startDate,endDate,user)
    }

    /**
     * Carries only identifiers plus the new quantity and price, far fewer fields than
     * IpoModifyOrder.
     */
    @Throws(Exception::class)
    fun IpoModifyOrderOffline( con: Context,uid: String,exchange: String,bidno: String,appno: String,accid: String,issueid: String,
            sIMEI: String,newqty: String,newprc: String,orderSource: String): LiveData<AuthResponse> {
        return IPOUseCase.IpoModifyOrderOffline(con,uid,exchange,bidno,appno,accid,issueid,sIMEI,newqty,newprc,orderSource)
    }

    /**
     * Same identifiers as the offline modify, but exchange comes after issueid instead of right
     * after uid.
     */
    @Throws(Exception::class)
    fun IpoCancelOrderOffline( con: Context,uid: String,bidno: String,appno: String,accid: String,issueid: String,
            exchange: String,sIMEI: String,orderSource: String): LiveData<AuthResponse> {
        return IPOUseCase.IpoCancelOrderOffline(con,uid,bidno,appno,accid,issueid,exchange,sIMEI,orderSource)
    }

    fun IPO_NewLogin(con: Context,member: String, loginId: String, password: String): LiveData<String> {
        return IPOUseCase.Ipo_NewLogin(con,member,loginId,password)
    }

    fun IPO_GetIpoMaster(con: Context): LiveData<String> {
        return IPOUseCase.Ipo_NewIPOMaster(con)
    }

    /**
     * The caller builds the request as a JSONObject, and it is forwarded whole instead of as
     * separate String parameters.
     */
    fun IPONew_AddIpo(con: Context,requestObject: JSONObject): LiveData<String> {
        return IPOUseCase.IPONew_AddIpo(con,requestObject)
    }

    fun IPONew_Transactions(con: Context,time: String): LiveData<String> {
        return IPOUseCase.IPONew_Transactions(con,time)
    }



}
