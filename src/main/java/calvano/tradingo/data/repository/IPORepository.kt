/*
 * IPO requests, each a one-line wrapper that passes the caller's Context and request JSON to
 * sendEncrypted with a lambda choosing the ApiInterface method. The call returns searchData
 * straight away; its value is set only when the enqueued request finishes, so callers must observe
 * it rather than read it.
 */
package calvano.tradingo.data.repository

import android.content.Context

import androidx.lifecycle.MutableLiveData

import org.json.JSONObject

import calvano.tradingo.model.AuthResponse

/**
 * The IPO calls of IPOUseCase on the main API (api/Ipo/...).
 * Every call posts into the one searchData and returns it (see sendEncrypted), so a later call's
 * result replaces an earlier one for every observer.
 */
class IPORepository {
    /**
     * One LiveData per repository instance: observers of one IPORepository see the replies of all
     * its calls, and nothing posted here reaches another instance.
     */
    val searchData = MutableLiveData<AuthResponse>()

    fun getIPOList(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> =
        sendEncrypted(con, rootObject, searchData) { api, body -> api.getIPOList(body) }

    /**
     * The ApiInterface methods use the upper-case IPO spelling (getIPOASBABanks, IPOPlaceOrder and
     * so on), unlike these wrappers, so search ApiInterface by that spelling.
     */
    fun getIpoASBAbanks(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> =
        sendEncrypted(con, rootObject, searchData) { api, body -> api.getIPOASBABanks(body) }

    fun getIpoPlaceOrderDetails(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> =
        sendEncrypted(con, rootObject, searchData) { api, body -> api.getIPOPlaceOrderDetails(body) }

    /**
     * Placing, modifying and cancelling post into the same searchData as the order book and bid
     * history, so a screen observing IpoOrderBook's result on this instance receives the
     * place-order reply as its next value.
     */
    fun IpoPlaceOrder(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> =
        sendEncrypted(con, rootObject, searchData) { api, body -> api.IPOPlaceOrder(body) }

    fun IpoOrderBook(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> =
        sendEncrypted(con, rootObject, searchData) { api, body -> api.IPOOrderBook(body) }

    fun IpoModifyOrder(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> =
        sendEncrypted(con, rootObject, searchData) { api, body -> api.IPOModifyOrder(body) }

    fun IpoCancelOrder(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> =
        sendEncrypted(con, rootObject, searchData) { api, body -> api.IPOCancelOrder(body) }

    fun IpoBidHistory(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> =
        sendEncrypted(con, rootObject, searchData) { api, body -> api.IPOBidHistory(body) }

    fun getIpoLogs(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> =
        sendEncrypted(con, rootObject, searchData) { api, body -> api.getIPOLogs(body) }

    /**
     * The offline variants follow exactly the same path as their online counterparts; only the
     * endpoint differs.
     */
    fun IpoPlaceOrderOffline(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> =
        sendEncrypted(con, rootObject, searchData) { api, body -> api.IPOPlaceOrderOffline(body) }

    fun IpoModifyOrderOffline(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> =
        sendEncrypted(con, rootObject, searchData) { api, body -> api.IPOModifyOrderOffline(body) }

    fun IpoCancelOrderOffline(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> =
        sendEncrypted(con, rootObject, searchData) { api, body -> api.IPOCancelOrderOffline(body) }
}
