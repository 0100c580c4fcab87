/*
 * Builds JSON bodies for scrip search, option-scrip search, option expansion lists and per-user
 * search history. Each body is sent, with the Context, to a newly created SearchDataRepository,
 * which returns LiveData<AuthResponse>. The body builders are private, so callers reach them only
 * through the public methods. Every builder logs its finished JSON at error level under the tag
 * "JSON", and the class keeps no state between calls.
 */
package calvano.tradingo.domain

import android.content.Context
import android.util.Log

import androidx.lifecycle.LiveData

import org.json.JSONException
import org.json.JSONObject

import calvano.tradingo.data.repository.SearchDataRepository
import calvano.tradingo.model.AuthResponse

class SearchActivityUseCase {
    companion object {
        fun getSearchedData(
            con: Context,
            scripName: String,
            instrumentType: String,
            segmentName: String,
            userId: String
        ): LiveData<AuthResponse> {
            return SearchDataRepository().searchScrip(
                con,
                formatSearchRequest(scripName, instrumentType, segmentName, userId)
            )
        }
        /**
         * Shares formatSearchRequest with getSearchedData. Only the repository method differs:
         * searchOptionScrip here, searchScrip there.
         */
        fun getSearchOptionData(
            con: Context,
            scripName: String,
            instrumentType: String,
            segmentName: String,
            userId: String
        ): LiveData<AuthResponse> {
            return SearchDataRepository().searchOptionScrip(
                con,
                formatSearchRequest(scripName, instrumentType, segmentName, userId)
            )
        }

        fun searchForOptionsScripExpandList(
            con: Context,
            scripSymbol: String,
            instrumentType: String,
            exchangeName: String
        ):LiveData<AuthResponse>{
            // exchangeName is passed into the builder's segmentName parameter, and that value ends
            // up under the ExchangeName key.
            return SearchDataRepository().searchForOptionsForExpandList(
                con,
                formatOptionScripSearch(scripSymbol, instrumentType, exchangeName)
            )
        }


        /**
         * The history request body carries a single UserId key.
         */
        fun getSearchHistoryUserCase(con: Context, userId: String)
                : LiveData<AuthResponse> {
            return SearchDataRepository().getSearchHistoryByUserId(con, formatSearchHistory(userId))
        }

        @Throws(Exception::class)
        fun addUserSearchHistory(con: Context, userId: String, rowId: String, exchange: String):LiveData<AuthResponse>{
            return SearchDataRepository().addUserSearchHistory(con, formataddUserSearchHistory(userId, rowId, exchange))
        }

        private fun formatSearchRequest(
            scripName: String,
            instrumentType: String,
            segmentName: String,
            userId: String
        ): JSONObject {
            val json = JSONObject()
            // Keys here are capitalised. For example, ("ABC","EQ","SEG",id) gives ScripName=ABC,
            // InstrumentType=EQ and SegmentName=SEG.
            json.put("ScripName", scripName)
            json.put("InstrumentType", instrumentType)
            json.put("SegmentName", segmentName)
            Log.e("JSON", json.toString())
            return json
        }

        private fun formatOptionScripSearch(
            scripSymbol: String,
            instrumentType: String,
            segmentName: String
        ):JSONObject{
            val json = JSONObject()
            // The option-expansion body uses ScripSymbol rather than the ScripName key used by the
            // plain search body.
            json.put("ScripSymbol",scripSymbol)
            json.put("InstrumentType", instrumentType)
            json.put("ExchangeName",segmentName)
            Log.e("JSON", json.toString())
            return json
        }

        private fun formatSearchHistory(userID: String): JSONObject {
            val json = JSONObject()
            json.put("UserId", userID)
            Log.e("JSON", json.toString())
            return json
        }

        @Throws(JSONException::class)
        private fun formataddUserSearchHistory(
            userId: String,
            rowId: String,
            exchange: String
        ): JSONObject {
            val json = JSONObject()
            json.put("UserId", userId)
            // RowId and Exchange are passed through exactly as given. No duplicate check happens
            // here, so adding the same row twice sends the same body twice.
            json.put("RowId", rowId)
            json.put("Exchange", exchange)
            Log.e("JSON", json.toString())
            return json
        }

    }
}
