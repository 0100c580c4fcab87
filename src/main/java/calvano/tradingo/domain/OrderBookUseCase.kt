/*
 * Builds JSON request bodies for order-book operations such as listing, reporting, cancelling,
 * modifying, exiting and history lookup, then passes each to a newly created OrderBookRepository
 * and returns the LiveData it yields. Every public operation is a suspend function in a companion
 * object, so it must be called from a coroutine or another suspend function, and nothing is stored
 * between calls. Each operation calls its format helper first and only then creates the
 * repository, so body construction always precedes the repository call. The format helpers are
 * plain functions that log the body they build under an error-level tag before returning it.
 */
package calvano.tradingo.domain

import android.content.Context
import android.util.Log

import androidx.lifecycle.LiveData

import org.json.JSONObject

import calvano.tradingo.data.repository.OrderBookRepository
import calvano.tradingo.model.AuthResponse

class OrderBookUseCase {
    companion object {

        /**
         * Sends only the user id and the s_prdt_ali value, under keys "uid" and "s_prdt_ali".
         */
        suspend fun GetOrderBookListUseCase(con: Context, userid: String,s_prdt_ali:String): LiveData<AuthResponse> {
            return OrderBookRepository().GetOrderBookList(con, formatOrderBook(userid,s_prdt_ali))
        }

        /**
         * The two report dates are passed through as strings with no parsing, so no format or
         * check that reportDate0 comes before reportDate1 is applied here.
         */
        suspend fun OrderReportUseCase(con: Context, uid: String,
                                       sAccountId:String,
                                       reportDate0:String,
                                       reportDate1:String): LiveData<AuthResponse> {
            return OrderBookRepository().OrderReport(con, formatOrderReport(uid,sAccountId,
                reportDate0,
                reportDate1))
        }
        /**
         * Eight strings are forwarded positionally to formatCancelOrders; being all the same type,
         * a swapped pair compiles and sends values under the wrong keys.
         */
        suspend fun CancelOrderUseCase(con: Context, uid: String, nestOrd: String,sStatus:String,sTradeSymbol:String,sExch:String,s_prdt_ali: String,criteriaAttribute:String,orderSource:String): LiveData<AuthResponse> {

            return OrderBookRepository().CancelOrder(
                con, formatCancelOrders(uid, nestOrd,sStatus,sTradeSymbol,sExch,s_prdt_ali,criteriaAttribute,orderSource)
            )
        }

        /**
         * The order number goes under key "NOrdNo", while the list and cancel bodies use other key
         * names for order numbers.
         */
        suspend fun OrderHistoryUseCase(con: Context, uid: String, s_prdt_ali : String, nOrdNo:String): LiveData<AuthResponse> {
            return OrderBookRepository().OrderHistory(con, formatOrderHistory(uid,s_prdt_ali,nOrdNo))
        }
        /**
         * Reuses formatUserId, so the body holds only the "uid" key.
         */
        suspend fun  AMOStatus(con: Context, uid: String): LiveData<AuthResponse> {
            return OrderBookRepository().AMOStatus(con, formatUserId(uid))
        }
        /**
         * This body uses lowercase "nestordernumber" for the order number, unlike the "NestOrd"
         * key used by ExitCO_Order and cancel; the keys are matched exactly and must not be
         * unified.
         */
        suspend fun ExitBO_Order(con: Context, uid: String, nestordernumber: String,  SyomOrderId: String, status: String) : LiveData<AuthResponse> {

            return OrderBookRepository().ExitBO_Order(con, formatExitOrder(uid, nestordernumber, SyomOrderId, status))
        }
        /**
         * Shares the "NestOrd" and "s_prdt_ali" keys with the cancel body but carries no status or
         * symbol.
         */
        suspend fun ExitCO_Order(con: Context, uid: String, nestOrd: String, s_prdt_ali: String) : LiveData<AuthResponse> {
            return OrderBookRepository().ExitCO_Order(con, formatExitCO_Order(uid, nestOrd, s_prdt_ali))
        }
        /**
         * Forwards 20 String parameters positionally; the call below must keep the exact parameter
         * order of formatModifyOrder, or values shift to other keys without any compile error.
         */
        suspend fun ModifyOrdersUseCase(con: Context, uid: String, actid: String,
                                        exchangeseg: String, tsym: String, nstordno: String,
                                        transtype: String, prctype: String, price: String, qty: String, dscqty: String,
                                        trgprc: String,validity: String, status: String, filledqty: String, pcode: String,
                                        mktpro: String,  dateDays:String,   s_prdt_ali: String,criteriaAttribute:String,orderSource:String): LiveData<AuthResponse> {
            return OrderBookRepository().ModifyOrder(con, formatModifyOrder(uid, actid, exchangeseg,
                tsym, nstordno, transtype, prctype, price, qty, dscqty, trgprc, validity, status, filledqty, pcode, mktpro, dateDays,    s_prdt_ali,criteriaAttribute,orderSource))
        }
        /**
         * Puts each of the 20 parameters under its own key, so the body always has 20 entries; all
         * values, including price, qty and trgprc, stay strings.
         */
        fun formatModifyOrder(uid: String, actid: String,
                              exchangeseg: String, tsym: String, nstordno: String,
                              transtype: String, prctype: String, price: String, qty: String, dscqty:String,
                              trgprc: String,  validity: String, status: String, filledqty: String, pcode: String,
                              mktpro: String, dateDays:String,  s_prdt_ali: String,criteriaAttribute:String,orderSource:String
        ): JSONObject {
            var jsonObject_input = JSONObject()
            // Only "uid" and the three trailing keys are lowercase here, while the rest start with
            // a capital letter; each key must be kept exactly as written.
            jsonObject_input.put("uid", uid)
            jsonObject_input.put("Actid", actid)
            jsonObject_input.put("Tsym", tsym)
            jsonObject_input.put("Exchangeseg", exchangeseg)
            jsonObject_input.put("Nstordno", nstordno)
            jsonObject_input.put("Transtype", transtype)
            jsonObject_input.put("Prctype", prctype)
            jsonObject_input.put("Price", price)
            jsonObject_input.put("Qty", qty)
            jsonObject_input.put("Dscqty", dscqty)
            jsonObject_input.put("Trgprc", trgprc)
            jsonObject_input.put("Validity", validity)
            jsonObject_input.put("Status", status )
            jsonObject_input.put("Filledqty", filledqty)
            jsonObject_input.put("Pcode", pcode)
            jsonObject_input.put("Mktpro", mktpro)
            jsonObject_input.put("DateDays", dateDays)
            jsonObject_input.put("s_prdt_ali", s_prdt_ali)
            jsonObject_input.put("criteriaAttribute",criteriaAttribute)
            jsonObject_input.put("orderSource", orderSource)

            Log.e("JSON-ModifyOrder", jsonObject_input.toString())
            return jsonObject_input
        }
        fun formatCancelOrders(uid: String, nestOrd: String,sStatus :String,sTradeSymbol: String,sExch:String,s_prdt_ali:String,criteriaAttribute:String,orderSource:String): JSONObject {
            var jsonObject_input = JSONObject()
            jsonObject_input.put("uid", uid)
            jsonObject_input.put("NestOrd", nestOrd)
            jsonObject_input.put("sStatus", sStatus)
            jsonObject_input.put("sTradeSymbol",sTradeSymbol)
            jsonObject_input.put("sExch",sExch)
            jsonObject_input.put("s_prdt_ali", s_prdt_ali)
            jsonObject_input.put("criteriaAttribute",criteriaAttribute)
            jsonObject_input.put("orderSource", orderSource)
            Log.e("JSON", jsonObject_input.toString())
            return jsonObject_input
        }
        fun formatExitOrder(uid: String, nestordernumber : String, SyomOrderId :String, status: String): JSONObject {
            var jsonObject_input = JSONObject()
            jsonObject_input.put("uid", uid)
            jsonObject_input.put("nestordernumber", nestordernumber)
            jsonObject_input.put("SyomOrderId",SyomOrderId)
            jsonObject_input.put("status",status)
            Log.e("JSON", jsonObject_input.toString())
            return jsonObject_input
        }
        fun formatExitCO_Order(uid: String, nestOrd :String, s_prdt_ali: String): JSONObject {
            var jsonObject_input = JSONObject()
            jsonObject_input.put("uid", uid)
            jsonObject_input.put("NestOrd", nestOrd)
            jsonObject_input.put("s_prdt_ali", s_prdt_ali)
            Log.e("JSON", jsonObject_input.toString())
            return jsonObject_input
        }

        fun formatOrderBook(userid: String,s_prdt_ali: String): JSONObject {
            var jsonObject_input = JSONObject()
            jsonObject_input.put("uid", userid)
            jsonObject_input.put("s_prdt_ali", s_prdt_ali)

            Log.e("JSON", jsonObject_input.toString())
            return jsonObject_input
        }

        fun formatOrderHistory(userid: String,s_prdt_ali : String,nOrdNo: String): JSONObject {
            var jsonObject_input = JSONObject()
            jsonObject_input.put("uid", userid)
            jsonObject_input.put("s_prdt_ali", s_prdt_ali)
            jsonObject_input.put("NOrdNo",nOrdNo)
            Log.e("JSON", jsonObject_input.toString())
            return jsonObject_input
        }
        /**
         * Shared by AMOStatus; produces a body with one "uid" entry.
         */
        fun formatUserId(userid: String): JSONObject {
            var jsonObject_input = JSONObject()
            jsonObject_input.put("uid", userid)
            Log.e("JSON", jsonObject_input.toString())
            return jsonObject_input
        }
        /**
         * Sends the two dates under "ReportDate0" and "ReportDate1" alongside the user and account
         * identifiers.
         */
        fun formatOrderReport(uid: String,sAccountId:String,
                              reportDate0:String,
                              reportDate1:String): JSONObject {
            var jsonObject_input = JSONObject()
            jsonObject_input.put("uid", uid)
            jsonObject_input.put("sAccountId", sAccountId)
            jsonObject_input.put("ReportDate0", reportDate0)
            jsonObject_input.put("ReportDate1", reportDate1)
            Log.e("JSON", jsonObject_input.toString())
            return jsonObject_input
        }
    }
}
