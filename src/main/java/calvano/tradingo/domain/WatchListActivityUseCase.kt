/*
 * Builds JSON request bodies for watch-list, scrip-search and quote operations and hands them,
 * together with an Android Context, to WatchListRepository, which returns LiveData<AuthResponse>
 * for the caller to observe. Each public operation runs the same path: it creates a fresh
 * repository, calls one of the formatter functions below to turn its string arguments into a
 * JSONObject, then forwards that object to the matching repository method. No state is kept
 * between calls, so the operations can be called in any order. Every formatter logs the finished
 * body before returning it.
 */
package calvano.tradingo.domain

import android.content.Context
import android.util.Log

import androidx.lifecycle.LiveData

import org.json.JSONObject

import calvano.tradingo.data.repository.WatchListRepository
import calvano.tradingo.model.AuthResponse

class WatchListActivityUseCase {

    /**
     * All members live in the companion object, so callers use
     * WatchListActivityUseCase.getQuotesDetail(...) without creating an instance. Every function
     * is suspend and can only be called from a coroutine or another suspend function.
     */
    companion object {
        //+++++++++++++++get watch list request+++++++++++++++++++++++
        suspend fun getWatchListDataMakeRequeset(
            con: Context,
            userId: String,
            exch: String
        ): LiveData<AuthResponse> {
            // A new repository is created on every call, so nothing is shared between requests
            // made through this object.
            val watchlistRepository = WatchListRepository()
            val request: JSONObject = formatInputWatchListRequest(userId, exch)
            return watchlistRepository.getWatchListOfUser(con, request)
        }

        //+++++++++++++++get market watch list+++++++++++++++++++++++
        suspend fun getMarketWatchList(
            con: Context,
            userId: String,
            marketWatchName: String
        ): LiveData<AuthResponse> {
            val watchlistRepository = WatchListRepository()
            val request: JSONObject = formatMarketWatchListRequest(userId, marketWatchName)
            // This body is built by formatMarketWatchListRequest, which writes the list name under
            // "MWname" with a lower-case n. The delete and set-default bodies use "MWName"
            // instead, so a builder cannot be swapped for another without changing the key that is
            // sent.
            return watchlistRepository.getMarketWatchListResponse(con, request)
        }

        //+++++++++++++++get scrip detail+++++++++++++++++++++++
        suspend fun getScripDetail(
            con: Context,
            exchange: String,
            searchFor: String,
            group: String,
            uid: String
        ): LiveData<AuthResponse> {
            val watchlistRepository = WatchListRepository()
            // The arguments are passed positionally in the order exchange, searchFor, group, uid,
            // which matches formatSearchScript's parameter order and not this function's own
            // order.
            val request: JSONObject = formatSearchScript(exchange, searchFor, group, uid)
            return watchlistRepository.getScripDetail(con, request)
        }

        //+++++++++++++++delete from watch list+++++++++++++++++++++++
        suspend fun deleteFromWatchList(
            con: Context,
            userid: String,
            marketWatchName: String,
            symbol: String,
            exchange: String
        ): LiveData<AuthResponse> {
            val watchlistRepository = WatchListRepository()
            // The body carries four keys: the user, the list name under "MWName", and the symbol
            // and exchange of the entry to remove.
            val request: JSONObject =
                deleteMarketWatch(userid, marketWatchName, symbol, exchange)
            return watchlistRepository.deleteFromWatchListRequest(con, request)
        }


        //+++++++++++++++set default watchlist+++++++++++++++++++++++
        suspend fun setDefaultWatchList(
            con: Context,
            userid: String,
            marketWatchName: String
        ): LiveData<AuthResponse> {
            val watchlistRepository = WatchListRepository()
            val request: JSONObject = setDefaultWatchListRequest(userid, marketWatchName)
            return watchlistRepository.setDefaultWatchListRequest(con, request)
        }


        //+++++++++++++++get quotes detail+++++++++++++++++++++++
        suspend fun getQuotesDetail(
            con: Context,
            userid: String,
            exchange: String,
            symbol: String
        ): LiveData<AuthResponse> {
            val watchlistRepository = WatchListRepository()
            // getQuotesRequest takes exchange first and user id second, the reverse of this
            // function's parameters. Swapping these two arguments would send the user id under
            // "Exchange".
            val request = getQuotesRequest(exchange, userid, symbol)
            return watchlistRepository.getQuotesDetail(con, request)
        }

        //+++++++++++++++ show market picture+++++++++++++++++++++++
        suspend fun showMarketPicture(
            con: Context,
            userid: String,
            exchange: String,
            symbol: String
        ): LiveData<AuthResponse> {
            val watchlistRepository = WatchListRepository()
            // The body is identical to the one getQuotesDetail sends. Only the repository method
            // that receives it differs.
            val request = getQuotesRequest(exchange, userid, symbol)
            return watchlistRepository.showMarketPicture(con, request)
        }

        //+++++++++++++++ sort market watch request+++++++++++++++++++++++
        suspend fun sortMarketWatch(
            con: Context,
            userid: String,
            marketWatchName: String,
            list: String
        ): LiveData<AuthResponse> {
            val watchlistRepository = WatchListRepository()
            // The list is sent as a single string value under "list", not as a JSON array.
            val request: JSONObject = sortMarketWatchRequest(userid, marketWatchName, list)
            return watchlistRepository.sortMarketWatch(con, request)
        }


        //___________________sort market watch request formation__________________
        suspend fun sortMarketWatchRequest(userid: String, marketWatchName: String, list: String): JSONObject {
            val result = JSONObject()
            result.put("uid", userid)
            result.put("MWname", marketWatchName)
            result.put("list", list)
            // The whole body, including the user id, is written to the error-level log under the
            // tag "JSON" on every call. The same step appears in each formatter below.
            Log.e("JSON", result.toString())
            return result
        }


        //_________________ set default watch list request formation_______________
        suspend fun setDefaultWatchListRequest(userId: String, marketWatchName: String): JSONObject {
            // deleteWatchList also uses this builder, so any change to these keys changes the
            // delete body as well.
            val result = JSONObject()
            result.put("uid", userId)
            result.put("MWName", marketWatchName)
            Log.e("JSON", result.toString())
            return result
        }

        //_________________get quote request +++++++++++++++
        suspend fun getQuotesRequest(exchange: String, userid: String, symbol: String): JSONObject {
            // For example, ("NSE", "U1", "SBIN") produces an object with Exchange=NSE, Symbol=SBIN
            // and uid=U1. Empty strings are stored as given and are not checked.
            val result = JSONObject()
            result.put("Exchange", exchange)
            result.put("Symbol", symbol)
            result.put("uid", userid)
            Log.e("JSON", result.toString())
            return result
        }

        //__________________delete watch list (uses the default watch list request body)__________________
        suspend fun deleteWatchList(
            con: Context,
            userid: String,
            marketWatchName: String
        ): LiveData<AuthResponse> {
            val watchlistRepository = WatchListRepository()
            // Deleting a whole list sends the same uid and MWName body that setting the default
            // list sends. Only the repository call tells the two requests apart.
            val request: JSONObject = setDefaultWatchListRequest(userid, marketWatchName)
            return watchlistRepository.deleteWatchList(con, request)
        }



        //____________________ input watch list request formation________________
        suspend fun formatInputWatchListRequest(userId: String, exch: String): JSONObject {
            // For example, ("U1", "NSE") yields uid=U1 and exch=NSE. Note the lower-case "exch"
            // key, unlike the "Exchange" key used by the quote and search builders.
            val result = JSONObject()
            result.put("uid", userId)
            result.put("exch", exch)
            Log.e("JSON", result.toString())
            return result
        }

        //__________________ market watch list request formation__________________
        suspend fun formatMarketWatchListRequest(
            userId: String,
            marketWatchName: String
        ): JSONObject {
            val result = JSONObject()
            result.put("uid", userId)
            result.put("MWname", marketWatchName)
            Log.e("JSON", result.toString())
            return result
        }


        //____________________delete market watch request formation __________________
        suspend fun deleteMarketWatch(
            userId: String,
            marketWatchName: String,
            symbol: String,
            exchange: String
        ): JSONObject {
            val result = JSONObject()
            result.put("uid", userId)
            result.put("MWName", marketWatchName)
            result.put("Symbol", symbol)
            result.put("Exchange", exchange)
            Log.e("JSON", result.toString())
            return result
        }




        //_________________search scrip request formation___________________
        suspend fun formatSearchScript(
            exchange: String,
            searchFor: String,
            group: String,
            uid: String
        ): JSONObject {
            // The keys here are capitalised, apart from "uid", and each parameter is written
            // unchanged under its key.
            val result = JSONObject()
            result.put("Exchange", exchange)
            result.put("SearchFor", searchFor)
            result.put("Group", group)
            result.put("uid", uid)
            Log.e("JSON", result.toString())
            return result
        }
    }
}
