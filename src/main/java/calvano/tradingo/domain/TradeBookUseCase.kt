/*
 * Builds JSON request bodies for trade book, trade history and position conversion calls, passes
 * them to a new TradeBookRepository and returns LiveData<AuthResponse>. Each public call has a
 * matching format function that fills a JSONObject with fixed keys and logs it under the tag JSON
 * before returning it. The formatters can also be called on their own to inspect a body without
 * sending it.
 */
package calvano.tradingo.domain

import android.content.Context
import android.util.Log

import androidx.lifecycle.LiveData

import org.json.JSONException
import org.json.JSONObject

import calvano.tradingo.data.repository.TradeBookRepository
import calvano.tradingo.model.AuthResponse

class TradeBookUseCase {
    companion object {
        /**
         * Sends only the two-key body of uid and s_prdt_ali built by formatGetTradeBook.
         */
        @Throws(Exception::class)
        fun GetTradeBookList(
            con: Context,
            UID: String, s_prdt_ali: String
        ): LiveData<AuthResponse> {
            var tmpRepository = TradeBookRepository()
            return tmpRepository.GetTradeBookList(
                con,
                formatGetTradeBook(UID, s_prdt_ali)
            )
        }

        /**
         * The arguments go to formatGetTradeHistory in the same order. Dates and sort options
         * travel as plain strings, so their format is whatever the caller passes.
         */
        @Throws(Exception::class)
        fun GetTradeHistoryList(
            con: Context,
            accountID: String,UID: String,fromDate: String,toDate:String, exchange: String,
            sortType: String,sortOn: String
        ): LiveData<AuthResponse> {
            var tmpRepository = TradeBookRepository()
            return tmpRepository.GetTradeHistoryList(
                con,
                formatGetTradeHistory( accountID, UID, fromDate, toDate,exchange, sortType, sortOn)
            )
        }

        @Throws(Exception::class)
        fun PositionConvertion(
            con: Context,
            UID: String, s_prdt_ali: String,Nstordno:String,
            FillID: String,Pcode:String,Pchange:String
        ): LiveData<AuthResponse> {
            var tmpRepository = TradeBookRepository()
            return tmpRepository.PositionConvertion(
                con,
                formatPositionConvertion(UID, s_prdt_ali,Nstordno, FillID,Pcode,Pchange)
            )
        }

        /**
         * Builds six string entries. The key names keep the parameter spellings (Nstordno, FillID,
         * Pcode, Pchange), except that UID becomes the lowercase key uid.
         */
        @Throws(JSONException::class)
        fun formatPositionConvertion(UID: String, s_prdt_ali: String, Nstordno:String,
                                  FillID: String, Pcode:String,Pchange:String): JSONObject {
            val jsonObject = JSONObject()
            jsonObject.put("uid", UID)
            jsonObject.put("s_prdt_ali", s_prdt_ali)
            jsonObject.put("Nstordno", Nstordno)
            jsonObject.put("FillID", FillID)
            jsonObject.put("Pcode", Pcode)
            jsonObject.put("Pchange", Pchange)

            Log.e("JSON", jsonObject.toString())
            return jsonObject
        }

        /**
         * Key names mix styles: accountId and uid start in lowercase, the exchange is shortened to
         * exch, and SortType and SortOn start with capitals. Changing any of these spellings
         * changes the body that the repository receives.
         */
        @Throws(JSONException::class)
        fun formatGetTradeHistory(
            accountID: String, uid: String,fromDate:String,  toDate:String,exchange:String,
                                  sortType: String, sortOn: String
        ): JSONObject {
            val jsonObject = JSONObject()
            jsonObject.put("accountId", accountID)
            jsonObject.put("uid", uid)
            jsonObject.put("fromDate", fromDate)
            jsonObject.put("toDate", toDate)
            jsonObject.put("exch", exchange)
            jsonObject.put("SortType", sortType)
            jsonObject.put("SortOn", sortOn)

            Log.e("JSON", jsonObject.toString())
            return jsonObject
        }

        @Throws(JSONException::class)
        fun formatGetTradeBook(UID: String, s_prdt_ali: String): JSONObject {
            val jsonObject = JSONObject()
            jsonObject.put("uid", UID)
            jsonObject.put("s_prdt_ali", s_prdt_ali)
            Log.e("JSON", jsonObject.toString())
            return jsonObject

        }
    }
}
