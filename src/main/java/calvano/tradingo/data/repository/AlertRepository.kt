/*
 * Alert requests, each a one-line wrapper that hands the caller's Context and request JSON to
 * sendEncrypted together with a lambda that picks the ApiInterface method. Each call returns at
 * once with searchData; the server's reply only becomes its value later, when the enqueued request
 * completes.
 */
package calvano.tradingo.data.repository

import android.content.Context

import androidx.lifecycle.MutableLiveData

import org.json.JSONObject

import calvano.tradingo.model.AuthResponse

/**
 * The alert calls of AlertUserCase (api/Alert/...).
 * Every call posts into the one searchData and returns it (see sendEncrypted), so a later call's
 * result replaces an earlier one for every observer.
 */
class AlertRepository {
    /**
     * Created once per repository instance, so two AlertRepository instances never share results,
     * while within one instance an observer of any returned value also receives the replies of
     * every other alert call.
     */
    val searchData = MutableLiveData<AuthResponse>()

    fun Alert_AlertIndex(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> =
        sendEncrypted(con, rootObject, searchData) { api, body -> api.Alert_AlertIndex(body) }

    /**
     * The endpoint is Alert_SecTraderAlert, spelled differently from this method, so look it up in
     * ApiInterface under that name.
     */
    fun Alert_SecTradeAlert(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> =
        sendEncrypted(con, rootObject, searchData) { api, body -> api.Alert_SecTraderAlert(body) }

    fun Alert_Openorders(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> =
        sendEncrypted(con, rootObject, searchData) { api, body -> api.Alert_Openorders(body) }

    fun Alert_PresonalTradeAlert(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> =
        sendEncrypted(con, rootObject, searchData) { api, body -> api.Alert_PresonalTradeAlert(body) }

    fun Alert_ScripsearchAlerts(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> =
        sendEncrypted(con, rootObject, searchData) { api, body -> api.Alert_ScripsearchAlerts(body) }

    fun Alert_AlertHistory(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> =
        sendEncrypted(con, rootObject, searchData) { api, body -> api.Alert_AlertHistory(body) }

    fun Alert_CancelAlert(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> =
        sendEncrypted(con, rootObject, searchData) { api, body -> api.Alert_CancelAlert(body) }

    fun Alert_ModifyPersonalAlrt(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> =
        sendEncrypted(con, rootObject, searchData) { api, body -> api.Alert_ModifyPersonalAlrt(body) }
}
