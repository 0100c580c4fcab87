/*
 * Builds JSON bodies for the user's watchlist sort preference and for a pair of index entries,
 * hands each body to a new SortDialogRepository and returns the LiveData<AuthResponse> it
 * produces. Each method assembles its JSONObject inline rather than through a separate formatter,
 * and no state survives between calls.
 */
package calvano.tradingo.domain

import android.content.Context
import android.util.Log

import androidx.lifecycle.LiveData

import org.json.JSONObject

import calvano.tradingo.data.repository.SortDialogRepository
import calvano.tradingo.model.AuthResponse

class SortDialogUseCase {
    companion object {
        /**
         * The two ids are put as Long, so they appear as JSON numbers, while UserId stays a
         * string. For example, wlShortId 2 and wlShortforId 5 produce "WLShortId":2 and
         * "WLShortForId":5 next to the string UserId.
         */
        fun setSortDialogPref(con: Context, wlShortId: Long,wlShortforId: Long, uid: String):LiveData<AuthResponse>{
            var mRepository = SortDialogRepository()
            val jsonInput = JSONObject()
            jsonInput.put("WLShortId", wlShortId)
            jsonInput.put("WLShortForId", wlShortforId)
            jsonInput.put("UserId", uid)
            Log.e("JSON",jsonInput.toString())
            return mRepository.setSortDialogPref(con,jsonInput)
        }
        @Throws(Exception::class)
        fun getSortDialogPref(con: Context, uid: String): LiveData<AuthResponse> {
            var mRepository = SortDialogRepository()
            val jsonInput = JSONObject()
            jsonInput.put("UserId", uid)
            return mRepository.getSortDialogPref(con,jsonInput)
        }
        /**
         * Sends ten index fields, five each for the first and second index, plus UserId. The keys
         * use an uppercase TK suffix even though the matching parameters end in Tk.
         */
        @Throws(Exception::class)
        fun updateIndices(
            con: Context,
            firstIndex: String,
            firstIndexExchange: String,
            firstIndexType: String,
            firstIndexTk:String,
            firstIndexCompanyName:String,
            secondIndex: String,
            secondIndexExchange: String,
            secondIndexType: String,
            secondIndexTk:String,
            secondIndexCompanyName:String,
            uid: String
        ): LiveData<AuthResponse> {
            var mRepository = SortDialogRepository()
            val jsonInput = JSONObject()
            jsonInput.put("FirstIndex", firstIndex)
            jsonInput.put("FirstIndexExchange", firstIndexExchange)
            jsonInput.put("FirstIndexType", firstIndexType)
            jsonInput.put("FirstIndexTK", firstIndexTk)
            jsonInput.put("FirstIndexCompanyName", firstIndexCompanyName)
            jsonInput.put("SecondIndex", secondIndex)
            jsonInput.put("SecondIndexExchange", secondIndexExchange)
            jsonInput.put("SecondIndexType", secondIndexType)
            jsonInput.put("SecondIndexTK", secondIndexTk)
            jsonInput.put("SecondIndexCompanyName", secondIndexCompanyName)
            jsonInput.put("UserId", uid)
            return mRepository.updateIndices(con, jsonInput)
        }
    }
}
