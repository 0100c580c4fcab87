/*
 * Turns order-related requests into flat JSON bodies and hands each one to a new
 * PlaceOrderRepository together with the caller's Context, returning whatever
 * LiveData<AuthResponse> the repository gives back. Each public request method calls one matching
 * format method, which copies its string arguments into a fresh JSONObject under fixed keys and
 * writes the result to the log at error level before returning it. The methods keep no state
 * between calls, so they can be called in any order. Every value is put as a String, so numbers
 * and flags reach the JSON as quoted strings, for example qty "10" becomes "qty":"10".
 */
package calvano.tradingo.domain

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import org.json.JSONException
import org.json.JSONObject
import calvano.tradingo.data.repository.PlaceOrderRepository
import calvano.tradingo.model.AuthResponse

/**
 * Has no members of its own. All behaviour lives in the companion object, so Kotlin callers use
 * PlaceOrderUserCase.placeOrder(...) without creating an instance.
 */
class PlaceOrderUserCase{

    companion object {
        /**
         * Forwards all 26 order fields to formatPlaceOrder in the same order as that method's
         * parameters. Because every parameter is a String, swapping two arguments still compiles
         * and silently puts a value under the wrong key.
         */
        fun placeOrder(
            con: Context, s_prdt_ali: String, uid: String, actid: String, tsym: String, exch: String, ttranstype: String,
            ret: String, prctyp: String, qty: String, discqty: String, mktPro: String, price: String,
            trigPrice: String, pcode: String, dateDays: String, amo: String, posSquareFlg: String,
            minQty: String, brokerClient: String, naicCode: String, orderSource: String, userTag: String,
            exchAlgoId: String, exchAlgoCategory: String, remarks: String, criteriaAttribute: String): LiveData<AuthResponse> {
            // A new repository is built on every call, so nothing is shared between two orders
            // placed one after another.
            return PlaceOrderRepository().placeOrderCall(
                con,
                formatPlaceOrder(s_prdt_ali,uid,actid,tsym,exch,ttranstype,
                        ret,prctyp,qty,discqty,mktPro,price,trigPrice,pcode,
                        dateDays,amo,posSquareFlg,minQty,brokerClient,naicCode,
                        orderSource,userTag,exchAlgoId,exchAlgoCategory,remarks,criteriaAttribute)
            )
        }

        /**
         * Does the same job as placeOrder for bracket orders. It identifies the instrument by
         * tokenNo rather than a trading symbol and carries the target, stop-loss and trailing
         * stop-loss settings that formatPlaceBracketOrder puts in the payload.
         */
        fun placeBracketOrder(
            con: Context, exch: String, tokenNo: String, ttranstype: String, qty: String, actid: String,
            uid: String, s_prdt_ali: String, ret: String, discqty: String, price: String, ltpOratp: String,
            sqrOffAbsOrTicks: String, sqrOffValue: String, slAbsOrTicks: String, slValue: String,
            trailingSL: String, tSLticks: String, naicCode: String, orderSource: String, userTag: String,
            exchAlgoId: String, exchAlgoCategory: String, criteriaAttribute: String, prctyp: String,
            trigPrice: String): LiveData<AuthResponse> {

            // The argument list matches formatPlaceBracketOrder position by position, ending with
            // prctyp and then trigPrice. Adding a field means changing both signatures and this
            // call together.
            return PlaceOrderRepository().placeBracketOrderCall(
                con,
                formatPlaceBracketOrder(exch,tokenNo,ttranstype,qty,actid,uid,
                    s_prdt_ali,ret,discqty,price,ltpOratp,sqrOffAbsOrTicks,sqrOffValue,
                    slAbsOrTicks,slValue,trailingSL,tSLticks,naicCode,
                            orderSource, userTag,exchAlgoId,exchAlgoCategory,criteriaAttribute,prctyp,trigPrice)
            )
        }

        /**
         * Builds the margin-check body with formatCheckMargin and passes it to the repository's
         * CheckMargin. Its last two parameters come as tSLticks then trailingSL, the same order
         * formatCheckMargin expects.
         */
        fun CheckMargin(
                con: Context, actid: String, uid: String, brokname: String, exch: String, segment:String, tokenNo:String,
                pcode: String, branchid: String, price: String, qty: String, ttranstype: String, prctyp: String,
                trigPrice: String, sqrOffAbsOrTicks: String, sqrOffValue: String, slAbsOrTicks: String,
                slValue: String, tSLticks: String,trailingSL: String): LiveData<AuthResponse> {
            return PlaceOrderRepository().CheckMargin(
                    con,
                    formatCheckMargin(actid, uid, brokname, exch, segment, tokenNo, pcode, branchid, price, qty,
                            ttranstype, prctyp, trigPrice, sqrOffAbsOrTicks, sqrOffValue, slAbsOrTicks, slValue,
                            tSLticks, trailingSL)
            )
        }

        /**
         * Sends only uid, exchange, symbol and transaction type. The parameter order here, uid
         * first, is kept as-is when the arguments are forwarded to formatLTPCoverPercentage.
         */
        fun LTPCoverPercentage(
                con: Context, uid: String, exchange: String, symbol: String,
                transtype: String): LiveData<AuthResponse> {
            return PlaceOrderRepository().LTPCoverPercentage(
                    con,
                    formatLTPCoverPercentage( uid, exchange, symbol, transtype)
            )
        }

        @Throws(Exception::class)
        fun CheckStrikePriceRange(con: Context, scripToken: String, userId: String): LiveData<AuthResponse> {
            return PlaceOrderRepository().CheckStrikePrice(
                    con,
                    formatCheckStrikePriceRange(scripToken, userId)
            )
        }

        /**
         * Sends only the exchange and the user id. The JSON keys are "Exchange" and "uid", with
         * different casing.
         */
        fun LoadRetentionType(con: Context, exchange: String, uid: String): LiveData<AuthResponse> {
            return PlaceOrderRepository().LoadRetentionType(
                    con,
                    formatLoadRetentionType(exchange, uid)
            )
        }

        /**
         * Sends the price as a string next to the exchange, token and user id, under the keys
         * shown in formatCheckCircuitPriceRange.
         */
        fun CheckCircuitPriceRange(con: Context, exchange: String, token: String, price: String, uid: String): LiveData<AuthResponse> {
            return PlaceOrderRepository().CheckCircuitPriceRange(
                    con,
                    formatCheckCircuitPriceRange(exchange, token, price, uid)
            )
        }

        /**
         * This is the only request that carries no user id; its body holds just the scrip token.
         */
        fun GetLotSize(con: Context, scripToken: String): LiveData<AuthResponse> {
            return PlaceOrderRepository().GetLotSize(
                    con,
                    formatGetLotSize(scripToken)
            )
        }

        /**
         * For example, scripToken "22" gives {"ScripToken":"22"}.
         */
        fun formatGetLotSize(scripToken: String): JSONObject {
            val orderData = JSONObject()
            orderData.put("ScripToken", scripToken)
            // Writes the full payload to the log at error level under the tag "JSON LOTS". Each
            // format method logs like this before returning.
            Log.e("JSON LOTS",orderData.toString())

            return orderData
        }

        /**
         * Keys are case-sensitive, and this body mixes capitalised keys ("Exchange", "Token",
         * "Price") with a lower-case "uid". Receivers must match them exactly.
         */
        fun formatCheckCircuitPriceRange(exchange: String, token: String, price: String, uid: String): JSONObject {
            val orderData = JSONObject()
            orderData.put("Exchange", exchange)
            orderData.put("Token", token)
            orderData.put("Price", price)
            orderData.put("uid", uid)
            Log.e("JSON", orderData.toString())

            return orderData
        }

        /**
         * Produces a two-key body, e.g. {"Exchange":"NSE","uid":"U1"} for exchange "NSE" and uid
         * "U1".
         */
        fun formatLoadRetentionType(exchange: String, uid: String): JSONObject {
            val orderData = JSONObject()
            orderData.put("Exchange", exchange)
            orderData.put("uid", uid)
            Log.e("JSON", orderData.toString())

            return orderData
        }

        /**
         * Builds {"ScripToken": ..., "UserId": ...}. Here the user id goes under "UserId", whereas
         * most other bodies in this object use "uid".
         */
        @Throws(JSONException::class)
        fun formatCheckStrikePriceRange(scripToken: String, userId: String): JSONObject {
            val orderData = JSONObject()
            orderData.put("ScripToken", scripToken)
            orderData.put("UserId", userId)
            Log.e("JSON", orderData.toString())

            return orderData
        }

        /**
         * Key order in the logged string is not guaranteed to follow the order of the put calls,
         * since JSONObject does not promise to keep insertion order.
         */
        fun formatLTPCoverPercentage(uid: String, exchange: String, symbol: String,
                                     transtype: String): JSONObject {
            val orderData = JSONObject()
            orderData.put("uid", uid)
            orderData.put("Exchange", exchange)
            orderData.put("Symbol", symbol)
            orderData.put("Transtype", transtype)
            Log.e("JSON-LtpCover", orderData.toString())

            return orderData
        }

        /**
         * Puts each of the 19 arguments under its own key. The spellings here ("TokenNo", "Pcode",
         * "Ttranstype", "TrigPrice") match those used by the order bodies, so the same field names
         * reach both checks and orders.
         */
        fun formatCheckMargin(actid: String, uid: String, brokname: String, exch: String, segment:String, tokenNo:String,
                              pcode: String, branchid: String, price: String, qty: String, ttranstype: String, prctyp: String,
                              trigPrice: String, sqrOffAbsOrTicks: String, sqrOffValue: String, slAbsOrTicks: String,
                              slValue: String, tSLticks: String,trailingSL: String): JSONObject {
            val orderData = JSONObject()
            orderData.put("actid", actid)
            orderData.put("uid", uid)
            orderData.put("brokname", brokname)
            orderData.put("exch", exch)
            orderData.put("segment", segment)
            orderData.put("TokenNo", tokenNo)
            orderData.put("Pcode", pcode)
            orderData.put("branchid", branchid)
            orderData.put("Price", price)
            orderData.put("qty", qty)
            orderData.put("Ttranstype", ttranstype)
            orderData.put("prctyp", prctyp)
            orderData.put("TrigPrice", trigPrice)

            // The target and stop-loss keys use a lower-case "ticks" and "value"
            // ("SqrOffAbsOrticks", "SLvalue"). formatPlaceBracketOrder uses the same spellings, so
            // changing one without the other makes the two payloads disagree.
            orderData.put("SqrOffAbsOrticks", sqrOffAbsOrTicks)
            orderData.put("SqrOffvalue", sqrOffValue)
            orderData.put("SLAbsOrticks", slAbsOrTicks)
            orderData.put("SLvalue", slValue)
            orderData.put("tSLticks", tSLticks)
            orderData.put("trailingSL", trailingSL)

            Log.e("JSON CHECKMARGIN", orderData.toString())

            return orderData
        }

        /**
         * Maps every parameter to exactly one key. Trading symbol goes to "Tsym", retention to
         * "Ret", and the algo fields to the underscore keys "Exch_Algo_Id" and
         * "Exch_Algo_Category".
         */
        fun formatPlaceOrder(
            s_prdt_ali: String, uid: String, actid: String, tsym: String, exch: String, ttranstype: String,
            ret: String, prctyp: String, qty: String, discqty: String, mktPro: String, price: String,
            trigPrice: String, pcode: String, dateDays: String, amo: String, posSquareFlg: String,
            minQty: String, brokerClient: String, naicCode: String, orderSource: String, userTag: String,
            exchAlgoId: String, exchAlgoCategory: String, remarks: String, criteriaAttribute: String
        ): JSONObject {
            // Kotlin String parameters cannot be null, so each put stores a value and no key is
            // dropped. An empty string is still sent as "".
            val orderData = JSONObject()
            orderData.put("s_prdt_ali", s_prdt_ali)
            orderData.put("uid", uid)
            orderData.put("actid", actid)
            orderData.put("Tsym", tsym)
            orderData.put("exch", exch)
            orderData.put("Ttranstype", ttranstype)

            orderData.put("Ret", ret)
            orderData.put("prctyp", prctyp)
            orderData.put("qty", qty)
            orderData.put("discqty", discqty)
            orderData.put("MktPro", mktPro)
            orderData.put("Price", price)
            orderData.put("TrigPrice", trigPrice)

            orderData.put("Pcode", pcode)
            orderData.put("DateDays", dateDays)
            orderData.put("AMO", amo)
            orderData.put("PosSquareFlg", posSquareFlg)
            orderData.put("MinQty", minQty)
            orderData.put("BrokerClient", brokerClient)

            orderData.put("naicCode", naicCode)
            orderData.put("orderSource", orderSource)
            orderData.put("userTag", userTag)
            orderData.put("Exch_Algo_Id", exchAlgoId)
            orderData.put("Exch_Algo_Category", exchAlgoCategory)
            orderData.put("remarks", remarks)
            orderData.put("criteriaAttribute", criteriaAttribute)
            // Uses the shared "JSON" tag, so its output cannot be told apart by tag from the
            // circuit, retention, strike and bracket payloads.
            Log.e("JSON", orderData.toString())
            return orderData
        }

        /**
         * Unlike formatPlaceOrder, this body has no "Tsym", "Pcode", "MktPro", "AMO" or "remarks"
         * keys. Instead it adds "TokenNo", "ltpOratp" and the target, stop-loss and trailing
         * stop-loss keys.
         */
        fun formatPlaceBracketOrder( exch:String, tokenNo: String, ttranstype: String, qty: String, actid:String,
                                     uid:String, s_prdt_ali:String, ret:String, discqty: String, price: String, ltpOratp: String,
                                     sqrOffAbsOrTicks: String, sqrOffValue: String, slAbsOrTicks: String, slValue: String,
                                     trailingSL: String, tSLticks:String, naicCode: String, orderSource: String, userTag: String,
                                     exchAlgoId: String, exchAlgoCategory: String, criteriaAttribute: String, prctyp: String,
                                     trigPrice: String): JSONObject {
            // The puts fill a fresh object with 25 distinct keys, one for each parameter, so a
            // repeated key would overwrite an earlier value rather than add a second one.
            val orderData = JSONObject()
            orderData.put("exch", exch)
            orderData.put("TokenNo", tokenNo)
            orderData.put("Ttranstype", ttranstype)
            orderData.put("qty", qty)
            orderData.put("actid", actid)

            orderData.put("uid", uid)
            orderData.put("s_prdt_ali", s_prdt_ali)
            orderData.put("Ret", ret)

            orderData.put("discqty", discqty)
            orderData.put("Price", price)
            orderData.put("ltpOratp", ltpOratp)
            orderData.put("SqrOffAbsOrticks", sqrOffAbsOrTicks)
            orderData.put("SqrOffvalue", sqrOffValue)

            orderData.put("SLAbsOrticks", slAbsOrTicks)
            orderData.put("SLvalue", slValue)
            orderData.put("trailingSL", trailingSL)

            orderData.put("tSLticks", tSLticks)
            orderData.put("naicCode", naicCode)
            orderData.put("orderSource", orderSource)
            orderData.put("userTag", userTag)
            orderData.put("Exch_Algo_Id", exchAlgoId)
            orderData.put("Exch_Algo_Category", exchAlgoCategory)
            orderData.put("criteriaAttribute", criteriaAttribute)

            // Price type and trigger price are written last but end up in the same flat object as
            // the rest.
            orderData.put("prctyp", prctyp)
            orderData.put("TrigPrice", trigPrice)

            Log.e("JSON", orderData.toString())

            return orderData
        }

    }

}
