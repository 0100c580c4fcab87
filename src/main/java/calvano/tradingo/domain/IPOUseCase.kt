/*
 * Turns IPO screen inputs into JSON request bodies and hands them to a repository, which returns
 * LiveData for the caller to observe. Each public function in the companion object builds its body
 * with a matching format helper. It then creates a new IPORepository for that one call and invokes
 * the method of the same purpose, so no state is kept between calls and they may come in any
 * order. The format helpers copy each String argument into a JSONObject under a fixed key and log
 * it before returning. The four functions that use IPO_NewRepository skip the helpers: they build
 * a small body inline, send none, or forward the caller's own object, and they return
 * LiveData<String> instead of LiveData<AuthResponse>.
 */
package calvano.tradingo.domain

import android.content.Context
import android.util.Log

import androidx.lifecycle.LiveData

import org.json.JSONException
import org.json.JSONObject

import calvano.tradingo.data.repository.IPORepository
import calvano.tradingo.data.repository.IPO_NewRepository
import calvano.tradingo.model.AuthResponse

/**
 * Has no instance members. Every entry point sits in the companion object, so callers write
 * IPOUseCase.getIpoList(...) without creating an instance.
 */
class IPOUseCase {

    companion object {
        @Throws(Exception::class)
        fun getIpoList(
            con: Context,
            uid: String,
            exch: String,
            sIMEI: String
        ): LiveData<AuthResponse> {
            // The body comes from formatForgotPassword, which writes exactly the keys uid, exch
            // and sIMEI. It is the same three-key shape that getIpoList needs.
            return IPORepository().getIPOList(
                con,
                formatForgotPassword(uid, exch, sIMEI)
            )
        }
        @Throws(Exception::class)
        fun getIPOASBAbanks(
            con: Context,
            uid: String,
            exch: String
        ): LiveData<AuthResponse> {
            // Only uid and exch are sent. This request carries no sIMEI key.
            return IPORepository().getIpoASBAbanks(
                con,
                formatIPOASBBanks(uid, exch)
            )
        }

        @Throws(Exception::class)
        fun getIpoPlaceOrderDetails(
            con: Context,
            uid: String,
            exch: String,
            sIMEI: String,
            compId: String,
            issueId: String
        ): LiveData<AuthResponse> {
            // Adds compId and issueId to the usual uid, exch and sIMEI, giving a five-key body.
            return IPORepository().getIpoPlaceOrderDetails(
                con,
                formatPlaceOrderDetails(uid, exch, sIMEI, compId, issueId)
            )
        }

        /**
         * Every value travels as a String. Nothing here parses or range-checks quantity, price,
         * lowBand or highBand, so a malformed quantity such as "10a" is sent exactly as given.
         */
        @Throws(Exception::class)
        fun IpoPlaceOrder(
            con: Context,
            exch: String,
            sIMEI: String,
            uid: String,
            acctId: String,
            issueId: String,
            cutOff: String,
            orderType: String,
            minQty: String,
            mulQty: String,
            quantity: String,
            price: String,
            refundType: String,
            strikePrice: String,
            dpId: String,
            lowBand: String,
            highBand: String,
            marginRate: String,
            txnType: String,
            panNumber: String,
            bankAccountNo: String,
            bankBranchName: String,
            bankName: String,
            bankAddress: String,
            bidNo: String,
            pCode: String,
            orderSource: String
        ): LiveData<AuthResponse> {
            // Arguments are forwarded by position in the same order as formatPlacePlaceOrder's
            // parameters. All 26 are Strings, so swapping two of them in either list still
            // compiles and silently puts a value under the wrong key. Keep the two lists aligned.
            return IPORepository().IpoPlaceOrder(
                con,
                formatPlacePlaceOrder(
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
            )
        }

        /**
         * fromDate and toDate are passed through as text. Their format is whatever the caller
         * supplies, since nothing here converts or checks them.
         */
        @Throws(Exception::class)
        fun IpoOrderBook(
            con: Context,
            uid: String,
            exch: String,
            sIMEI: String,
            acctId: String,
            fromDate: String,
            toDate: String,
            issueId: String
        ): LiveData<AuthResponse> {
            return IPORepository().IpoOrderBook(
                con,
                formatIpoOrderBook(
                    uid,
                    exch,
                    sIMEI,
                    acctId,
                    fromDate,
                    toDate,
                    issueId
                )
            )
        }

        /**
         * Compared with IpoPlaceOrder, this takes appNum1, floorPrice and maxPrice and has no
         * bankName. The modify body therefore has 28 keys and no bankName key, even though the
         * other bank fields are present.
         */
        @Throws(Exception::class)
        fun IpoModifyOrder(
            con: Context,
            exch: String,
            sIMEI: String,
            uid: String,
            appNum1: String,
            bidNo: String,
            issueId: String,
            minQty: String,
            mulQty: String,
            floorPrice: String,
            maxPrice: String,
            refundType: String,
            quantity: String,
            price: String,
            marginRate: String,
            cutOff: String,
            lowBand: String,
            highBand:String,
            orderType:String,
            dpId:String,
            strikePrice:String,
            acctId:String,
            txnType:String,
            panNumber:String,
            bankAccountNo:String,
            bankBranchName:String,
            bankAddress:String,
            pCode:String,
            orderSource:String
        ): LiveData<AuthResponse> {
            // This is positional forwarding again. The order here matches formatModifyOrder one
            // for one, and nothing but that alignment keeps each value under its intended key.
            return IPORepository().IpoModifyOrder(
                con,
                formatModifyOrder(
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
            )
        }

        /**
         * The parameter order here differs from IpoPlaceOrder and IpoModifyOrder: it starts with
         * bidNum and ends with componentMultiplier, sIMEI and orderSource. Callers must follow
         * this list rather than copy the argument order of the other order calls.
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
            // In this body the bid key is bidNum, where the place and modify bodies use bidNo.
            return IPORepository().IpoCancelOrder(
                con,
                formatCancelOrder(
                    bidNum,
                    cutOff,
                    dpId,
                    appNum1,
                    acctId,
                    issueId,
                    minQty,
                    lowBand,
                    highBand,
                    txnType,
                    refundType,
                    uid,
                    quantity,
                    price,
                    marginRate,
                    orderType,
                    exch,
                    panNumber,
                    bankAccountNo,
                    bankBranchName,
                    bankName,
                    bankAddress,
                    pCode,
                    componentMultiplier,
                    sIMEI,
                    orderSource
                )
            )
        }

        /**
         * Sends no sIMEI. The request is keyed by uid, exch, acctId, appNum1, bidNum and issueId
         * only.
         */
        @Throws(Exception::class)
        fun IpoBidHistory(
            con: Context,
            uid: String,
            exch: String,
            acctId: String,
            appNum1: String,
            bidNum: String,
            issueId: String
        ): LiveData<AuthResponse> {
            return IPORepository().IpoBidHistory(
                con,
                formatIpoBidHistory(
                    uid,
                    exch,
                    acctId,
                    appNum1,
                    bidNum,
                    issueId
                )
            )
        }

        /**
         * The body has only startDate, endDate and user. No uid, exch or sIMEI is added here.
         */
        @Throws(Exception::class)
        fun IpoLogs(
            con: Context,
            startDate:String,
            endDate:String,
            user:String
        ): LiveData<AuthResponse> {
            return IPORepository().getIpoLogs(con, formatIpoLogs(
                startDate,
                endDate,
                user))
        }

        @Throws(Exception::class)
        fun IpoPlaceOrderOffline(
            con: Context,
            startDate:String,
            endDate:String,
            user:String
        ): LiveData<AuthResponse> {
            return IPORepository().IpoPlaceOrderOffline(con, formatIpoLogs(
                startDate,
                endDate,
                user))
        }


        /**
         * The offline requests use lower-case keys such as exchange, bidno, accid and issueid
         * instead of exch, bidNo, acctId and issueId. They send only the new quantity and price as
         * newqty and newprc, not the full set of order fields that IpoModifyOrder sends.
         */
        @Throws(Exception::class)
        fun IpoModifyOrderOffline(
           con: Context,
           uid:String,
           exchange:String,
           bidno:String,
           appno:String,
           accid:String,
           issueid:String,
           sIMEI:String,
           newqty:String,
           newprc:String,
           orderSource:String
        ): LiveData<AuthResponse> {
            // Forwarded in the formatter's parameter order: uid, exchange, bidno, appno, accid,
            // issueid, sIMEI, newqty, newprc, orderSource.
            return IPORepository().IpoModifyOrderOffline(
                con,formatIpoModifyOrderOffline(
                    uid,

                    exchange,
                    bidno,
                    appno,
                    accid,
                    issueid,
                    sIMEI,
                    newqty,
                    newprc,
                    orderSource))
        }

        /**
         * Its parameter order puts exchange after issueid, unlike IpoModifyOrderOffline where it
         * comes second. Match this list when calling.
         */
        @Throws(Exception::class)
        fun IpoCancelOrderOffline(con: Context,
                                  uid:String,
                                  bidno:String,
                                  appno:String,
                                  accid:String,
                                  issueid:String,
                                  exchange:String,
                                  sIMEI:String,
                                  orderSource:String): LiveData<AuthResponse> {
            // The eight-key body holds the order's identifiers plus sIMEI and orderSource. It has
            // no quantity or price.
            return IPORepository().IpoCancelOrderOffline(con,formatIpoCancelOrderOffline(

                uid,
                bidno,
                appno,
                accid,
                issueid,
                exchange,
                sIMEI,
                orderSource
            ))
        }

        /**
         * Builds the login body inline with the keys member, loginId and password. The result is
         * handed back as raw text in LiveData<String>, so parsing it is left to whoever observes
         * it.
         */
        fun Ipo_NewLogin(con: Context,member:String,loginId:String,password:String):LiveData<String>{
            return IPO_NewRepository().IPONew_Login(con,JSONObject().apply {
                put("member",member)
                put("loginId",loginId)
                put("password",password)
            })
        }
        /**
         * Sends no request body; only the Context reaches the repository.
         */
        fun Ipo_NewIPOMaster(con: Context):LiveData<String>{
            return IPO_NewRepository().IPONew_IPOMaster(con)
        }

        /**
         * Passes the caller's JSONObject through untouched, so the caller alone decides its keys.
         * No formatter runs and nothing is logged here.
         */
        fun IPONew_AddIpo(con: Context,requestObj: JSONObject):LiveData<String>{
            return IPO_NewRepository().IPONew_AddIpo(con,requestObj)
        }
        /**
         * The body holds a single key, time, with the caller's string as its value.
         */
        fun IPONew_Transactions(con: Context,time:String):LiveData<String>{
            return IPO_NewRepository().IPONew_Transactions(con,JSONObject().apply {
                put("time",time)
            })
        }



        /**
         * Used by getIpoList. JSONObject.put throws JSONException only for a null key or a
         * non-finite number, and neither can occur with these literal keys and String values. The
         * declared exception is therefore not raised in practice.
         */
        @Throws(JSONException::class)
        fun formatForgotPassword(
            uid: String,
            exch: String,
            sIMEI: String
        ): JSONObject {
            val obj = JSONObject()
            obj.put("uid", uid)
            obj.put("exch", exch)
            obj.put("sIMEI", sIMEI)
            // Every formatter writes to logcat at error level under tag "JSON" before returning.
            // The order formatters write only their key names, so the PAN and bank fields are
            // not in that output.
            Log.e("JSON", obj.toString())
            return obj
        }

        /**
         * Builds the two-key body for getIPOASBAbanks.
         */
        @Throws(JSONException::class)
        fun formatIPOASBBanks(
            uid: String,
            exch: String
        ): JSONObject {
            val obj = JSONObject()
            obj.put("uid", uid)
            obj.put("exch", exch)
            Log.e("JSON", obj.toString())
            return obj
        }

        /**
         * Writes seven keys in parameter order. Each key is written whatever its value, so the
         * body always has all seven, even when a date is blank.
         */
        @Throws(JSONException::class)
        fun formatIpoOrderBook(
            uid: String,
            exch: String,
            sIMEI: String,
            acctId: String,
            fromDate: String,
            toDate: String,
            issueId: String
        ): JSONObject {
            val obj = JSONObject()
            obj.put("uid", uid)
            obj.put("exch", exch)
            obj.put("sIMEI", sIMEI)
            obj.put("acctId", acctId)
            obj.put("fromDate", fromDate)
            obj.put("toDate", toDate)
            obj.put("issueId", issueId)
            Log.e("JSON", obj.toString())
            return obj
        }



        /**
         * Builds the five-key body for getIpoPlaceOrderDetails. As with every helper here, each
         * key is a string literal that matches its parameter name.
         */
        @Throws(JSONException::class)
        fun formatPlaceOrderDetails(
            uid: String,
            exch: String,
            sIMEI: String,
            compId: String,
            issueId: String
        ): JSONObject {
            val obj = JSONObject()
            obj.put("uid", uid)
            obj.put("exch", exch)
            obj.put("sIMEI", sIMEI)
            obj.put("compId", compId)
            obj.put("issueId", issueId)
            Log.e("JSON", obj.toString())
            return obj
        }
        /**
         * Builds the 26-key place-order body, one key per parameter under the same name; for
         * example, panNumber goes under "panNumber". The keys are literals, so renaming a
         * parameter does not rename its key.
         */
        @Throws(JSONException::class)
        fun formatPlacePlaceOrder(  exch: String,
        sIMEI: String,
        uid: String,
        acctId: String,
        issueId: String,
        cutOff: String,
        orderType: String,
        minQty: String,
        mulQty: String,
        quantity: String,
        price: String,
        refundType: String,
        strikePrice: String,
        dpId: String,
        lowBand: String,
        highBand: String,
        marginRate: String,
        txnType: String,
        panNumber: String,
        bankAccountNo: String,
        bankBranchName: String,
        bankName: String,
        bankAddress: String,
        bidNo: String,
        pCode: String,
        orderSource: String
        ): JSONObject {
            val obj = JSONObject()
            obj.put("exch", exch)
            obj.put("sIMEI", sIMEI)
            obj.put("uid", uid)
            obj.put("acctId", acctId)
            obj.put("issueId", issueId)
            obj.put("cutOff", cutOff)
            obj.put("orderType", orderType)
            obj.put("minQty", minQty)
            obj.put("mulQty", mulQty)
            obj.put("quantity", quantity)
            obj.put("price", price)
            obj.put("refundType", refundType)
            obj.put("strikePrice", strikePrice)
            obj.put("dpId", dpId)
            obj.put("lowBand", lowBand)
            obj.put("highBand", highBand)
            obj.put("marginRate", marginRate)
            obj.put("txnType", txnType)
            obj.put("panNumber", panNumber)
            obj.put("bankAccountNo", bankAccountNo)
            obj.put("bankBranchName", bankBranchName)
            obj.put("bankName", bankName)
            obj.put("bankAddress", bankAddress)
            obj.put("bidNo", bidNo)
            obj.put("pCode",pCode)
            obj.put("orderSource", orderSource)


            // names() returns null only for an object with no keys. After the 26 puts above it is
            // never null here, so the ?: branch is not taken.
            Log.e("JSON", obj.names()?.toString() ?: "")
            return obj
        }

        /**
         * Builds the 28-key modify body. Compared with formatPlacePlaceOrder, it adds appNum1,
         * floorPrice and maxPrice and leaves out bankName. It also takes acctId near the end
         * rather than fourth, so keep its argument order in step with IpoModifyOrder.
         */
        @Throws(JSONException::class)
        fun formatModifyOrder(exch: String,
        sIMEI: String,
        uid: String,
        appNum1: String,
        bidNo: String,
        issueId: String,
        minQty: String,
        mulQty: String,
        floorPrice: String,
        maxPrice: String,
        refundType: String,
        quantity: String,
        price: String,
        marginRate: String,
        cutOff: String,
        lowBand: String,
        highBand: String,
        orderType: String,
        dpId: String,
        strikePrice: String,
        acctId: String,
        txnType: String,
        panNumber: String,
        bankAccountNo: String,
        bankBranchName: String,
        bankAddress: String,
        pCode: String,
        orderSource: String): JSONObject {
            val obj = JSONObject()
            obj.put("exch", exch)
            obj.put("sIMEI", sIMEI)
            obj.put("uid", uid)
            obj.put("appNum1", appNum1)
            obj.put("bidNo", bidNo)
            obj.put("issueId", issueId)
            obj.put("minQty", minQty)
            obj.put("mulQty", mulQty)
            obj.put("floorPrice", floorPrice)
            obj.put("maxPrice", maxPrice)
            obj.put("refundType", refundType)
            obj.put("quantity", quantity)
            obj.put("price", price)
            obj.put("marginRate", marginRate)
            obj.put("cutOff", cutOff)
            obj.put("lowBand", lowBand)
            obj.put("highBand", highBand)
            obj.put("orderType", orderType)
            obj.put("dpId", dpId)
            obj.put("strikePrice", strikePrice)
            obj.put("acctId", acctId)
            obj.put("txnType", txnType)
            obj.put("panNumber", panNumber)
            obj.put("bankAccountNo", bankAccountNo)
            obj.put("bankBranchName", bankBranchName)
            obj.put("bankAddress", bankAddress)
            obj.put("pCode", pCode)
            obj.put("orderSource", orderSource)
            // Logs only the key list, for the same reason as the place-order helper. names() is
            // non-null after these puts.
            Log.e("JSON", obj.names()?.toString() ?: "")
            return obj
        }

        /**
         * Takes 26 parameters and writes each under its own name. Unlike the place-order body, it
         * includes appNum1 and componentMultiplier, uses bidNum for the bid, and has no mulQty or
         * strikePrice.
         */
        @Throws(JSONException::class)
        fun formatCancelOrder(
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
        ): JSONObject {
            val obj = JSONObject()

            obj.put("bidNum", bidNum)
            obj.put("cutOff", cutOff)
            obj.put("dpId", dpId)
            obj.put("appNum1", appNum1)
            obj.put("acctId", acctId)
            obj.put("issueId", issueId)
            obj.put("minQty", minQty)
            obj.put("lowBand", lowBand)
            obj.put("highBand", highBand)
            obj.put("txnType", txnType)
            obj.put("refundType", refundType)
            obj.put("uid", uid)
            obj.put("quantity", quantity)
            obj.put("price", price)
            obj.put("marginRate", marginRate)
            obj.put("orderType", orderType)
            obj.put("highBand", highBand)
            obj.put("orderType", orderType)
            obj.put("exch", exch)
            obj.put("panNumber", panNumber)
            obj.put("bankAccountNo", bankAccountNo)
            obj.put("bankBranchName", bankBranchName)
            obj.put("bankName", bankName)
            obj.put("bankAddress", bankAddress)
            obj.put("pCode", pCode)
            obj.put("componentMultiplier", componentMultiplier)
            obj.put("sIMEI", sIMEI)
            obj.put("orderSource", orderSource)

            // Again logs only the key names, which also leaves out the bank and PAN values.
            Log.e("JSON", obj.names()?.toString() ?: "")
            return obj
        }

        /**
         * Builds a six-key body with no sIMEI. The bid is identified by acctId, appNum1, bidNum
         * and issueId together with uid and exch.
         */
        @Throws(JSONException::class)
        fun formatIpoBidHistory(
            uid: String,
            exch: String,
            acctId: String,
            appNum1: String,
            bidNum: String,
            issueId: String
        ): JSONObject {
            val obj = JSONObject()
            obj.put("uid", uid)
            obj.put("exch", exch)
            obj.put("acctId", acctId)
            obj.put("appNum1", appNum1)
            obj.put("bidNum", bidNum)
            obj.put("issueId", issueId)
            Log.e("JSON", obj.toString())
            return obj
        }

        /**
         * Called from both IpoLogs and IpoPlaceOrderOffline. A change to these keys alters both
         * requests.
         */
        @Throws(JSONException::class)
        fun formatIpoLogs(
            startDate: String,
            endDate: String,
            user: String
        ): JSONObject {
            val obj = JSONObject()
            obj.put("startDate", startDate)
            obj.put("endDate", endDate)
            obj.put("user", user)
            Log.e("JSON", obj.toString())
            return obj
        }

        /**
         * The keys copy the parameter names exactly, so the lower-case spelling (bidno, accid,
         * issueid) is what the repository receives. Changing the case here changes the request.
         */
        @Throws(JSONException::class)
        fun formatIpoModifyOrderOffline(uid:String,
                                        exchange:String,
                                        bidno:String,
                                        appno:String,
                                        accid:String,
                                        issueid:String,
                                        sIMEI:String,
                                        newqty:String,
                                        newprc:String,
                                        orderSource:String
        ): JSONObject {
            val obj = JSONObject()
            obj.put("uid", uid)
            obj.put("exchange", exchange)
            obj.put("bidno", bidno)
            obj.put("appno", appno)
            obj.put("accid", accid)
            obj.put("issueid", issueid)
            obj.put("sIMEI", sIMEI)
            obj.put("newqty", newqty)
            obj.put("newprc", newprc)
            obj.put("orderSource", orderSource)
            // The whole body is logged, including newqty and newprc, because this helper uses
            // toString() rather than names().
            Log.e("JSON", obj.toString())
            return obj
        }

        /**
         * Builds an eight-key body. exchange follows issueid here, unlike
         * formatIpoModifyOrderOffline, and IpoCancelOrderOffline forwards its arguments in this
         * same order.
         */
        @Throws(JSONException::class)
        fun formatIpoCancelOrderOffline(        uid: String,
                                                bidno: String,
                                                appno: String,
                                                accid: String,
                                                issueid: String,
                                                exchange: String,
                                                sIMEI: String,
                                                orderSource: String): JSONObject {
            val obj = JSONObject()
            obj.put("uid", uid)
            obj.put("bidno", bidno)
            obj.put("appno", appno)
            obj.put("accid", accid)
            obj.put("issueid", issueid)
            obj.put("exchange", exchange)
            obj.put("sIMEI", sIMEI)
            obj.put("orderSource", orderSource)
            // Logs the full body, as the other short helpers do.
            Log.e("JSON", obj.toString())
            return obj
        }

    }
}
