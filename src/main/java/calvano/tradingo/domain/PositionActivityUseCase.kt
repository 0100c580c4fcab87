/*
 * Turns position-book, square-off and partial-conversion requests into JSON bodies and hands each
 * body, with the caller's Context, to a newly created PositionRepository, returning the
 * LiveData<AuthResponse> that the repository gives back. Each public method that takes a Context
 * pairs with a builder of the same or a related name. The builder only assembles keys and logs the
 * finished body at error level under the tag "JSON". Everything lives in the companion object and
 * keeps no state, so the calls can come in any order.
 */
package calvano.tradingo.domain

import android.content.Context
import android.util.Log

import androidx.lifecycle.LiveData

import org.json.JSONException
import org.json.JSONObject

import calvano.tradingo.data.repository.PositionRepository
import calvano.tradingo.model.AuthResponse

class PositionActivityUseCase {
    companion object {
        /**
         * The inner call passes four Strings and no Context, so it resolves to the JSON-building
         * overload below rather than back to this one. A new repository instance is made on every
         * call.
         */
        fun GetPositionBookList(
            con: Context,
            uid: String,
            actid: String,
            type: String,
            s_prdt_ali: String
        ): LiveData<AuthResponse> = PositionRepository().GetPositionBookList(
            con,GetPositionBookList(
                uid, actid, type,
                s_prdt_ali
            )
        )
        @Throws(Exception::class)
        fun SquareOffPosition(
            con: Context,
            uid: String,
            actid: String,
            s_prdt_ali: String,
            exchangeSegment: String,
            pcode: String,
            netQty: String,
            token: String,
            symbol: String,
            orderSource: String
        ): LiveData<AuthResponse> = PositionRepository().SquareOffPosition(
            con,SquareOffPositionFormat(
                uid, actid, s_prdt_ali,exchangeSegment,pcode,
                netQty,token,symbol,orderSource
            )
        )
        /**
         * The Context-free overload of the same name builds the thirteen-field body. Every
         * parameter is a String, so swapping two arguments would still compile. Keep the order in
         * step with that overload.
         */
        fun PartialPositionConvertion(
            con: Context,
            uid: String,
            actid: String,
            branchid: String,
            brokname: String,
            s_prdt_ali: String,
            pcode: String,
            ptoCode: String,
            exchange: String,
            qty: String,
            tsym: String,
            transType: String,
            token: String,
            type: String
        ): LiveData<AuthResponse> = PositionRepository().PartialPositionConvertion(
            con,PartialPositionConvertion(
                uid,actid,branchid,brokname,s_prdt_ali,
                pcode,ptoCode,exchange,qty,tsym,
                transType,token,type
            )
        )

        /**
         * A call with ("U1","A1","T","P") yields a body with uid=U1, actid=A1, type=T and
         * s_prdt_ali=P. The keys are sent lower case, exactly as written.
         */
        fun GetPositionBookList(
            uid: String,
            actid: String,
            type: String,
            s_prdt_ali: String
        ): JSONObject {
            val jsonObject = JSONObject()
            jsonObject.put("uid", uid)
            jsonObject.put("actid", actid)
            jsonObject.put("type", type)
            jsonObject.put("s_prdt_ali", s_prdt_ali)
            // Logs the complete body, every field included, at error level.
            Log.e("JSON", jsonObject.toString())
            return jsonObject
        }

        @Throws(JSONException::class)
        fun SquareOffPositionFormat(
            uid: String,
            actid: String,
            s_prdt_ali: String,
            exchangeSegment: String,
            pcode: String,
            netQty: String,
            token: String,
            symbol: String,
            orderSource: String
        ):JSONObject {
            val jsonObject = JSONObject()
            jsonObject.put("uid", uid)
            jsonObject.put("actid", actid)
            jsonObject.put("s_prdt_ali", s_prdt_ali)
            // From here on the keys are capitalised (Exchangeseg, Pcode, Netqty and so on).
            // Changing a key's spelling or case changes the request that is sent.
            jsonObject.put("Exchangeseg",exchangeSegment)
            jsonObject.put("Pcode",pcode)
            // The net quantity travels as an unparsed String, so no numeric check happens here.
            jsonObject.put("Netqty",netQty)
            jsonObject.put("Token",token)
            jsonObject.put("Symbol",symbol)
            jsonObject.put("orderSource",orderSource)
            Log.e("JSON", jsonObject.toString())
            return jsonObject
        }

        fun PartialPositionConvertion(
            uid: String,
            actid: String,
            branchid: String,
            brokname: String,
            s_prdt_ali: String,
            pcode: String,
            ptoCode: String,
            exchange: String,
            qty: String,
            tsym: String,
            transType: String,
            token: String,
            type: String
        ): JSONObject {
            val jsonObject = JSONObject()
            jsonObject.put("uid", uid)
            jsonObject.put("actid",actid)
            jsonObject.put("branchid",branchid)
            jsonObject.put("brokname",brokname)
            jsonObject.put("s_prdt_ali",s_prdt_ali)
            // As in the square-off body, the first five keys are lower case and the rest
            // capitalised. Pcode and Ptocode are copied straight from the caller, with no check
            // that they differ.
            jsonObject.put("Pcode",pcode)
            jsonObject.put("Ptocode",ptoCode)
            jsonObject.put("Exchange",exchange)
            jsonObject.put("Qty",qty)
            jsonObject.put("Tsym",tsym)
            jsonObject.put("Transtype",transType)
            jsonObject.put("Token",token)
            jsonObject.put("Type",type)
            Log.e("JSON", jsonObject.toString())
            return jsonObject
        }


    }
}
