/*
 * Order book requests, each a one-line wrapper that passes the caller's Context and request JSON
 * to sendEncrypted with a lambda choosing the ApiInterface method. Each returns searchData
 * immediately, and the reply arrives as its value once the enqueued call completes.
 */
package calvano.tradingo.data.repository

import android.content.Context

import androidx.lifecycle.MutableLiveData

import org.json.JSONObject

import calvano.tradingo.model.AuthResponse

/**
 * The order book calls of OrderBookUseCase (api/OrderBook/..., api/BracketOrder/ExitBracketOrder).
 * Every call posts into the one searchData and returns it (see sendEncrypted), so a later call's
 * result replaces an earlier one for every observer.
 */
class OrderBookRepository {
    /**
     * Shared by every call on this instance, so a cancel or modify reply replaces the order list
     * for anyone observing it.
     */
    val searchData = MutableLiveData<AuthResponse>()

    fun GetOrderBookList(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> =
        sendEncrypted(con, rootObject, searchData) { api, body -> api.GetOrderBookList(body) }

    fun OrderReport(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> =
        sendEncrypted(con, rootObject, searchData) { api, body -> api.OrderReport(body) }

    /**
     * The endpoint is CancelOpenOrderss, named differently from this wrapper, so search
     * ApiInterface under that name.
     */
    fun CancelOrder(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> =
        sendEncrypted(con, rootObject, searchData) { api, body -> api.CancelOpenOrderss(body) }

    fun OrderHistory(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> =
        sendEncrypted(con, rootObject, searchData) { api, body -> api.OrderHistory(body) }

    fun AMOStatus(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> =
        sendEncrypted(con, rootObject, searchData) { api, body -> api.AMOStatus(body) }

    fun ExitBO_Order(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> =
        sendEncrypted(con, rootObject, searchData) { api, body -> api.ExitBO_Order(body) }

    fun ExitCO_Order(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> =
        sendEncrypted(con, rootObject, searchData) { api, body -> api.ExitCO_Order(body) }

    /**
     * Likewise routed to ModifyOpenOrders, not to an endpoint named ModifyOrder.
     */
    fun ModifyOrder(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> =
        sendEncrypted(con, rootObject, searchData) { api, body -> api.ModifyOpenOrders(body) }
}
