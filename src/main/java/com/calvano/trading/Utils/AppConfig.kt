/*
 * Holds app-wide settings and shared mutable state in a companion object, plus helpers that call
 * the trading server. Every request follows the same path: build a JSON body, encrypt it with
 * AesKotlin and ENCRYPTION_KEY, send it through an ApiInterface built from the access token stored
 * in MyPref, and handle an AuthResponse in Retrofit's asynchronous callback. The watchlist flow
 * needs a fixed order: getWatchListFromQuotes stores the user, scrip token and exchange in the
 * _Global fields and opens a picker, and addItemToWatchList later reads those fields back.
 * saveOrder can end in directLogout, or in checkSessionForLogout, which verifies the token with
 * the server. Both can reach logout, which clears the stored session and opens LoginActivityNew.
 */
package com.calvano.trading.Utils

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.Window

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner

import com.google.gson.Gson
import com.mixpanel.android.mpmetrics.MixpanelAPI

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import calvano.tradingo.data.api_end_points.ApiInterface
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.utils.AppConfigJava
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.RetrofitConfig
import calvano.tradingo.utils.WebsocketClient
import calvano.tradingo.view.login.LoginActivityNew
import calvano.tradingo.view.market.HomeActivity
import calvano.tradingo.view.recommendation.recmmendatin_activity
import calvano.tradingo.viewmodel.RecommendationViewModel

class AppConfig {

    companion object {


        // Unwraps [con] at most 20 times while it is not a LifecycleOwner
        fun Context.lifecycleOwner(con:Context): LifecycleOwner? {
            // The receiver is not read; the walk starts from [con]. Because the test
            // post-decrements, it sees 20, 19, … 1 before failing, so up to 20 baseContext steps
            // are taken. A context that is neither a LifecycleOwner nor a ContextWrapper makes the
            // cast throw ClassCastException instead of returning null.
            var curContext = con
            var maxDepth = 20
            while (maxDepth-- > 0 && curContext !is LifecycleOwner) {
                curContext = (curContext as ContextWrapper).baseContext
            }
            // The final type check decides the result, not the counter: if the steps run out while
            // still unwrapping, null is returned.
            return if (curContext is LifecycleOwner) {
                curContext
            } else {
                null
            }
        }


        // Unwraps the context until a FragmentActivity is found, with a bounded depth
        fun Context.fragmentActivity(): FragmentActivity? {
            // Unlike lifecycleOwner, the walk starts from the receiver and the test
            // pre-decrements. It checks 19 down to 1, so at most 19 unwraps happen. The same
            // ClassCastException applies to a context that is not a ContextWrapper.
            var curContext = this
            var maxDepth = 20
            while (--maxDepth > 0 && curContext !is FragmentActivity) {
                curContext = (curContext as ContextWrapper).baseContext
            }
            return if (curContext is FragmentActivity) {
                curContext
            } else {
                null
            }
        }


        /**
         * These _Global fields carry state from getWatchListFromQuotes, which writes them, to
         * addItemToWatchList, which reads the symbol and exchange back. They live in the
         * companion, so there is one copy for the whole process, and each starts as an empty
         * string until the first write.
         */
        var userid_Global: String = ""
        var symbolName_Global: String = ""
        var exchangeName_Global: String = ""
        var mixPanelToken: String = "YOUR_MIXPANEL_TOKEN"
        /**
         * lateinit: reading it before it has been assigned throws
         * UninitializedPropertyAccessException.
         */
        lateinit var context: Context

        /**
         * The current value of mixPanelToken is used on each call, so changing the token only
         * affects later calls.
         */
        fun getMixpanel(con: Context): MixpanelAPI {
            return MixpanelAPI.getInstance(con, mixPanelToken)
        }

        /**
         * Both are lateinit and must be assigned before first use, or the read throws
         * UninitializedPropertyAccessException.
         */
        lateinit var recommendationViewModel: RecommendationViewModel
        lateinit var recommendationAdapter: recmmendatin_activity.RecommendationsListAdapterForActivity

        var selectedpos: Int = 0
        var PREFERENCE_NAME: String = "MYAPP_PREF"

        var GRANT_TYPE: String = "password"

        var USER_NAME: String = "YOUR_USER_NAME"
        var PASSWORD: String = "YOUR_PASSWORD"

        @JvmField
        var ENCRYPTION_KEY: String = "YOUR_ENCRYPTION_KEY"

        /** The key in getter form, as the repositories and the widget call it. */
        fun getENCRYPTION_KEY(): String = ENCRYPTION_KEY

        /** Milliseconds a bottom sheet's choice waits before acting, so the sheet can close first. */
        var bottomSheetOpenDelay: Int = 300

        /** Colour of buy actions (TradingoApplication.colorOnBuySell). */
        var BuyColor: String = "#21CE99"

        /** Trailing stop-loss events of the order socket (TradingoApplication.socket). */
        const val TRAILING_STOPS = "trailing_stops"
        const val MY_STOPLOSS_ORDER_UPDATES = "my_stoploss_order_updates"
        const val DELETE_TRAILING_STOPS = "delete_trailing_stops"

        /**
         * Starts empty; no method here assigns it.
         */
        var APP_VERSION: String = ""


        /**
         * Decrypts with the current ENCRYPTION_KEY and parses the plaintext. Text that is not a
         * JSON object makes the constructor throw JSONException, which propagates to the caller.
         */
        fun getJSON_FromEncryptedString(string: String): JSONObject {
            return JSONObject(AesKotlin.decrypt(string, com.calvano.trading.Utils.AppConfig.Companion.ENCRYPTION_KEY))
        }

        /**
         * Same as above, but the plaintext must be a JSON array, or JSONException is thrown.
         */
        fun getJSONArray_FromEncryptedString(string: String): JSONArray {
            return JSONArray(AesKotlin.decrypt(string, com.calvano.trading.Utils.AppConfig.Companion.ENCRYPTION_KEY))
        }

        /**
         * The colour string goes through Color.parseColor, so it must be #RRGGBB, #AARRGGBB or a
         * named colour, or IllegalArgumentException is thrown. Below API 21 the call does nothing,
         * since Window.statusBarColor only exists from Lollipop.
         */
        fun changeStatusBarColor(window: Window, color: String, dayTheme: Boolean) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                window.statusBarColor = Color.parseColor(color)
            }
        }

        /**
         * Sends [rootObject] encrypted to the saveFeedRequest endpoint and returns at once; the
         * outcome only reaches the log, from Retrofit's callback. Unlike saveOrder, no reply here
         * leads to a session check or a logout. A "Session Expired" error is neither logged nor
         * acted on.
         */
        @Throws(Exception::class)
        fun saveFeedRequest(con:Context, rootObject : JSONObject) {
            var gson: Gson = Gson()


            Log.e("SaveOrder", rootObject.toString())

            // The access token is read from preferences on every call and handed to
            // RetrofitConfig, so a token saved after login is used without any other setup.
            var access_token: String = MyPref.getValueFromSharedPrefrence(con, "access_token")
            var apiService: ApiInterface =
                RetrofitConfig.getRetrofitWithAccessToken(access_token, con).create(
                    ApiInterface::class.java
                )

            val myJSONAsString: String = rootObject.toString()

            // The whole JSON body is encrypted with ENCRYPTION_KEY and only this string is sent,
            // so the server must decrypt with the same key.
            val encryptedKey: String =
                AesKotlin.encrypt(myJSONAsString, com.calvano.trading.Utils.AppConfig.Companion.ENCRYPTION_KEY)

            var encrypt: String = encryptedKey

            encrypt = encrypt.replace("[\n]", "")
            Log.e("App1>>>>", encrypt.toString())
            encrypt = encryptedKey.replace("[\n]", "")

            // enqueue returns immediately and delivers onResponse or onFailure later. Only the
            // setup steps above (preferences, Retrofit, encryption) can throw to the caller under
            // @Throws.
            apiService.saveFeedRequest(encrypt.toString()).enqueue(object : Callback<AuthResponse?> {
                override fun onResponse(call: Call<AuthResponse?>, response: Response<AuthResponse?>) {

                    // Success needs both HTTP 200 and a body status of exactly "OK"
                    // (case-sensitive equals). Every other combination falls through to the
                    // branches below, which differ only in what they log.
                    if (response!!.code() == 200 && response.body()!!.status.equals("OK")) {
                        var responseBody: AuthResponse? = response.body()


                        Log.e("SaveOrder", responseBody.toString())
                    } else if (response.body() != null) {
                        if (response.body()!!.errorMessage != null) {

                            if (!response.body()!!.errorMessage.equals("Session Expired")) {
                                Log.e(
                                    "SaveOrder",
                                    "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"" + response.body()!!.errorMessage +
                                            " \" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"
                                )
                            }
                        } else {
                            Log.e(
                                "SaveOrder",
                                "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"
                            )
                        }
                    } else {
                        Log.e(
                            "SaveOrder",
                            "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"
                        )
                    }
                }

                // Transport failures, such as no network, a timeout or a body that cannot be
                // converted, land here and are only logged; the caller is never told.
                override fun onFailure(call: Call<AuthResponse?>, t: Throwable) {
                    Log.e(
                        "SaveOrder",
                        "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"SOME THING WENT WRONG\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"
                    )
                }
            })

        }

        /**
         * Uses the same encrypt-and-post flow as saveFeedRequest, but sends to
         * AddOrderPushNotifications and handles the session. A "Session Expired" message logs out
         * at once. Any other non-OK reply asks the server whether the token is still valid,
         * through checkSessionForLogout.
         */
        @Throws(Exception::class)
        fun saveOrder(con: Context, rootObject: JSONObject) {
            var gson: Gson = Gson()


            Log.e("SaveOrder", rootObject.toString())


            var access_token: String = MyPref.getValueFromSharedPrefrence(con, "access_token")
            var apiService: ApiInterface =
                RetrofitConfig.getRetrofitWithAccessToken(access_token, con).create(
                    ApiInterface::class.java
                )

            val myJSONAsString: String = rootObject.toString()

            val encryptedKey: String =
                AesKotlin.encrypt(myJSONAsString,com.calvano.trading.Utils.AppConfig.Companion.ENCRYPTION_KEY)

            var encrypt: String = encryptedKey

            encrypt = encrypt.replace("[\n]", "")
            Log.e("App1>>>>", encrypt.toString())
            encrypt = encryptedKey.replace("[\n]", "")

            apiService.AddOrderPushNotifications(encrypt.toString()).enqueue(object : Callback<AuthResponse?> {
                override fun onResponse(call: Call<AuthResponse?>, response: Response<AuthResponse?>) {
                    // The success test matches saveFeedRequest's; the branches below choose
                    // between an immediate logout and a server-side token check.
                    if (response!!.code() == 200 && response.body()!!.status.equals("OK")) {
                        var responseBody: AuthResponse? = response.body()


                        Log.e("SaveOrder", responseBody.toString())
                    } else if (response.body() != null) {
                        if (response.body()!!.errorMessage != null) {

                            // This is an exact, case-sensitive match. The same words in any other
                            // case go to the else branch and are verified through
                            // checkSessionForLogout instead of logging out directly.
                            if (response.body()!!.errorMessage.equals("Session Expired")) {

                                directLogout(con)
                            } else {
                                checkSessionForLogout(con)
                                Log.e(
                                    "SaveOrder",
                                    "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"" + response.body()!!.errorMessage +
                                            " \" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"
                                )
                            }
                        } else {
                            checkSessionForLogout(con)
                            Log.e(
                                "SaveOrder",
                                "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"
                            )
                        }
                    } else {
                        checkSessionForLogout(con)
                        Log.e(
                            "SaveOrder",
                            "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"
                        )
                    }
                }

                // A network failure triggers no session check, so an offline device stays logged
                // in.
                override fun onFailure(call: Call<AuthResponse?>, t: Throwable) {
                    Log.e(
                        "SaveOrder",
                        "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"SOME THING WENT WRONG \" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"
                    )
                }
            })

        }

        /**
         * Reads the saved watchlists from preferences (WatchListCount, WatchList<i>,
         * WatchListShare<i>). It then opens a multi-choice picker with every watchlist name, plus
         * the names whose stored share string contains [symbolNameFromQuotes]. It also stores the
         * user id, exchange and scrip token in the _Global fields, which addItemToWatchList sends
         * later for the list the user picks.
         */
        fun getWatchListFromQuotes(con: Context, symbolNameFromQuotes: String, exchangeFromQuotes: String, scripTokenFromQuotes: String) {
            val userid = MyPref.getValueFromSharedPrefrence(con, "userid")
            userid_Global = userid;
            var exchangeName = ""
            var symbolName = ""

            exchangeName = exchangeFromQuotes
            // The scrip token is what gets stored for the later add request. The display symbol is
            // only used for logging and for the containment check below.
            symbolName = scripTokenFromQuotes

            exchangeName_Global = exchangeName
            symbolName_Global = symbolName


            Log.e("symbolToAddInWatchlist", symbolNameFromQuotes)
            var watchListCount = MyPref.getValueFromSharedPrefrence(con, "WatchListCount");

            // An empty count (never saved) only logs. A count of "0" passes this test, but the
            // check below then skips the picker.
            if (watchListCount.length > 0){

                try {
                    // The array is sized from the count: "3" gives three slots, filled from
                    // WatchList0..WatchList2. A count that is not a valid Int throws
                    // NumberFormatException, and a negative one makes arrayOfNulls throw. Both are
                    // caught by the empty catch below, so no picker appears.
                    var tempArray: Array<String?> = arrayOfNulls(watchListCount.toInt())
                    var tempArrayList: ArrayList<String?> = ArrayList<String?>()

                    if (watchListCount.toInt() > 0){

                        AppConfigJava.showLoadingDialog(con)
                        for (i in (0 until Integer.parseInt(watchListCount) step 1)) {

                            var tempWatchlistShare = MyPref.getValueFromSharedPrefrence(con, "WatchListShare" + i)
                            var tempWatchlistName = MyPref.getValueFromSharedPrefrence(con, "WatchList" + i)
                            tempArray[i] = tempWatchlistName
                            Log.e("WatchListShare---"+i, symbolNameFromQuotes + ":::"+ tempWatchlistShare.toString())

                            // Matching is a substring test on the stored share string for list i.
                            // Names that match are collected in the order the lists are stored.
                            if (tempWatchlistShare.toString().contains(symbolNameFromQuotes)){
                                tempArrayList?.add(MyPref.getValueFromSharedPrefrence(con, "WatchList" + i))
                                Log.e("Contain---"+i, MyPref.getValueFromSharedPrefrence(con, "WatchList" + i).toString())

                            }

                            // The last saved watchlist has been read: show the picker
                            if (i+1 == watchListCount.toInt()) {
                                AppConfigJava.dismissLoadingDialog()
                                Log.e("BooleanArray---", tempArrayList.toString())

                                // The picker opens once, on the last iteration, with all names and
                                // the matching subset, after the loading dialog is dismissed.
                                AppConfigJava.showMultichoiceWatchlist(con, tempArray, tempArrayList)
                            }
                        }
                    }
                }
                catch (e: Exception) {
                }
            } else {
                Log.e("watchlistcount", "0")
            }

        }

        /**
         * Asks the server for the contents of one watchlist and appends [watchlistName] to
         * [containedList] once for each matching entry. The list is filled inside the asynchronous
         * callback, so it is still unchanged when this method returns, and callers must wait for
         * the callback before reading it. A non-OK reply, a network failure or a JSONException
         * leaves it untouched.
         */
        @Throws(Exception::class)
        fun isWatchlistContainsScrip(con : Context, userid: String, watchlistName : String, symbolNameFromQuotes : String, exchangeFromQuotes: String, containedList: ArrayList<String>){
            var jsonObject = JSONObject()

            // The request body names the user and the watchlist (uid, MWname) and is encrypted
            // like every other request here.
            jsonObject.put("uid", userid)
            jsonObject.put("MWname", watchlistName)

            val gson = Gson()
            var apiService: ApiInterface?

            var access_token: String = MyPref.getValueFromSharedPrefrence(con, "access_token")

            apiService = RetrofitConfig.getRetrofitWithAccessToken(
                access_token,
                con
            ).create(ApiInterface::class.java)

            val myJSONAsString: String = jsonObject.toString()

            val encryptedKey: String =
                AesKotlin.encrypt(myJSONAsString,com.calvano.trading.Utils.AppConfig.Companion.ENCRYPTION_KEY)

            var encrypt: String = encryptedKey
            encrypt = encrypt.replace("[\n]", "");
            Log.e("App1>>>>", encrypt.toString())
            encrypt = encryptedKey.replace("[\n]", "");

            apiService.getMarketWatch(encrypt.toString()).enqueue(object : Callback<AuthResponse?> {
                override fun onResponse(
                    call: Call<AuthResponse?>,
                    response: Response<AuthResponse?>
                ) {
                    if (response!!.code() == 200 && response.body()!!.status.equals("OK")) {
                        var responseBody: AuthResponse? = response.body()

                        // Round-trips the body through Gson to get a separate AuthResponse
                        // instance before reading its encrypted data field.
                        var data = gson.fromJson(gson.toJson(responseBody), AuthResponse::class.java)

                        try {
                            var rawString = data?.data
                            // The data field is itself encrypted with the same key. Its plaintext
                            // must be a JSON object holding a "values" array of entries.
                            val secondryResponseData: String =
                                AesKotlin.decrypt(rawString!!.toString(), com.calvano.trading.Utils.AppConfig.Companion.ENCRYPTION_KEY)
                            var secondryResponseDataJson1 = JSONObject(secondryResponseData)

                            var jsonArray:JSONArray = secondryResponseDataJson1.getJSONArray("values")

                            // 0..length()-1 covers every entry and is empty when the array is
                            // empty (0..-1).
                            for (i in 0.. jsonArray.length()-1 step 1){
                                val orederHistoyObj = jsonArray.getJSONObject(i)

                                Log.e("checkS", symbolNameFromQuotes.toString())
                                Log.e("checkSymbolName", orederHistoyObj.getString("symbolname"))
                                Log.e("checkTradeSym", orederHistoyObj.getString("TradSym"))
                                Log.e("checkExchange", exchangeFromQuotes.toString())

                                // NSE entries are matched on "symbolname", while BSE and every
                                // other exchange are matched on "TradSym". An entry missing the
                                // key throws JSONException, which the catch below swallows, ending
                                // the scan at that entry.
                                if (exchangeFromQuotes == "NSE") {
                                    if (symbolNameFromQuotes == orederHistoyObj.getString("symbolname")) {
                                        containedList.add(watchlistName)
                                    }
                                } else if (exchangeFromQuotes == "BSE") {
                                    if (symbolNameFromQuotes == orederHistoyObj.getString("TradSym")) {
                                        containedList.add(watchlistName)
                                    }
                                } else {
                                    if (symbolNameFromQuotes == orederHistoyObj.getString("TradSym")) {
                                        containedList.add(watchlistName)
                                    }
                                }
                            }


                        }catch (error: JSONException){
                        }
                    }
                }

                override fun onFailure(call: Call<AuthResponse?>, t: Throwable) {
                }
            })
        }

        /**
         * Adds the scrip last chosen in getWatchListFromQuotes to watchlist [MWname]. The symbol
         * and exchange come from the _Global fields, so calling this before that method sends
         * empty strings. The uid in the body is re-read from preferences.
         */
        fun addItemToWatchList(con: Context, MWname: String) {

            val userid : String = userid_Global;
            val tempArraylistSymbolName : String = symbolName_Global;
            val tempArraylistExchangeName : String = exchangeName_Global;

            var access_token: String = MyPref.getValueFromSharedPrefrence(con, "access_token")
            var apiService: ApiInterface = RetrofitConfig.getRetrofitWithAccessToken(access_token, con).create(ApiInterface::class.java)
            var jsonObj : JSONObject = JSONObject()
            jsonObj.put("MWname", MWname);
            jsonObj.put("uid", MyPref.getValueFromSharedPrefrence(con, "userid"));
            jsonObj.put("Symbol", tempArraylistSymbolName);
            jsonObj.put("Exchange", tempArraylistExchangeName);
            android.util.Log.e("JSON", jsonObj.toString());
            val myJSONAsString: String = jsonObj.toString()
            val encryptedKey: String =AesKotlin.encrypt(myJSONAsString, com.calvano.trading.Utils.AppConfig.Companion.ENCRYPTION_KEY)
            var encrypt: String = encryptedKey
            encrypt = encrypt.replace("[\n]", "")
            android.util.Log.e("App1>>>>", encrypt.toString())
            encrypt = encryptedKey.replace("[\n]", "")
            apiService.addToMarketWatch(encrypt.toString())
                    .enqueue(object : Callback<AuthResponse?> {
                        override fun onResponse(call: Call<AuthResponse?>, response: Response<AuthResponse?>) {
                            // Only the HTTP code is checked here. The outcome is decided by the
                            // "stat" field inside the decrypted data, which must equal "Ok"
                            // exactly, unlike the "OK" status checks elsewhere in this class.
                            if (response!!.code() == 200) {
                                android.util.Log.e("<><><>", response.body().toString())

                                if (response.body()!!.data != null) {
                                    var secondryResponseData1 = response.body()!!.data
                                    var secondryResponseData: String =
                                        AesKotlin.decrypt(secondryResponseData1!!.toString(), com.calvano.trading.Utils.AppConfig.Companion.ENCRYPTION_KEY)
                                    var jsonObject1 = JSONObject(secondryResponseData)
                                    var responseStatus: String = jsonObject1.getString("stat")

                                    if (responseStatus == "Ok") {

                                        // WatchlistUpdated is stored as the string "TRUE"; nothing
                                        // in this class reads or clears it.
                                        MyPref.setValueToSharedPrefrence(con, "WatchlistUpdated", "TRUE")

                                        AppUtils.showSuccessDialog(con, "Scrip successfully added to watchlist")

                                    } else {
                                        // The error dialog shows the outer response's
                                        // errorMessage, not anything from the decrypted data.
                                        AppUtils.showErrorDialog(con, response.body()!!.errorMessage.toString())
                                    }
                                    // Decrypts the same data a second time, only so it can be
                                    // logged.
                                    var secondryResponseData2 = response.body()!!.data
                                    android.util.Log.e("AddToWatchList>>>>", "" + AesKotlin.decrypt(secondryResponseData2!!.toString(), com.calvano.trading.Utils.AppConfig.Companion.ENCRYPTION_KEY))
                                } else {
                                    android.util.Log.e("Data is Null", "")
                                }
                            }

                        }

                        // Failures are only logged; the user sees no dialog.
                        override fun onFailure(call: Call<AuthResponse?>, t: Throwable) {
                            val temp = t.message
                            android.util.Log.e("FailResponse>>>", temp.toString())
                        }
                    })
        }

        /**
         * Logs out with no server-side token check first; saveOrder calls it for a "Session
         * Expired" reply.
         */
        fun directLogout(con: Context) {
            logout(con)
        }

        /**
         * Asks the server whether the stored access token is still valid, and calls logout when it
         * is not. It does nothing when no user id is stored. logout leaves exactly that state
         * behind, so calls made after a logout stop at this check.
         */
        fun checkSessionForLogout(con: Context) {
            val userID = MyPref.getValueFromSharedPrefrence(con, "userid")

            if (userID != "") {

                val access_token: String =
                    MyPref.getValueFromSharedPrefrence(con, "access_token")
                val apiService: ApiInterface =
                    RetrofitConfig.getRetrofitWithAccessToken(access_token, con)!!.create(
                        ApiInterface::class.java
                    )

                val jsonObj = JSONObject()
                jsonObj.put("uid", userID)

                val myJSONAsString = jsonObj.toString()

                val encryptedKey: String? =
                    AesKotlin.encrypt(myJSONAsString, com.calvano.trading.Utils.AppConfig.Companion.ENCRYPTION_KEY)

                var encrypt: String? = encryptedKey

                encrypt = encrypt!!.replace("[\n]", "")

                calvano.tradingo.utils.Log.e("App1>>>>", encrypt.toString())
                encrypt = encryptedKey!!.replace("[\n]", "")

                apiService.tokenCheck(encrypt.toString()).enqueue(object : Callback<AuthResponse?> {
                    override fun onResponse(
                        call: Call<AuthResponse?>,
                        response: Response<AuthResponse?>
                    ) {
                        // Here the status is compared after uppercase(), so "ok" or "Ok" also
                        // count as valid. Any non-200 code or any other status logs the user out.
                        // On success the decrypted data is only logged.
                        if (response!!.code() == 200 && response.body()!!.status.toString().uppercase() == "OK") {
                            var responseBody: AuthResponse? = response.body()

                            var secondryResponseData = responseBody!!.data


                            var secondryResponseData1: String =
                                AesKotlin.decrypt(secondryResponseData.toString(),
                                    com.calvano.trading.Utils.AppConfig.Companion.ENCRYPTION_KEY
                                )

                            android.util.Log.e("ResponseOrderHistory", secondryResponseData1)
                        } else {
                            logout(con)
                        }
                    }

                    // A network failure is treated as inconclusive: no logout.
                    override fun onFailure(call: Call<AuthResponse?>, t: Throwable) {
                    }
                })
            }
        }

        /**
         * Tells the server this device is logging out, then clears the local session. With both a
         * user id and a UUID stored, the local clean-up waits for an OK reply, so a rejected or
         * failed request leaves the user signed in. If either is empty, the clean-up runs at once
         * and no request is sent.
         */
        fun logout(con : Context) {
            val userID = MyPref.getValueFromSharedPrefrence(con, "userid")
            val uuid = MyPref.getValueFromSharedPrefrence(con, "UUID")

            if (uuid != "" && userID != "") {


                // UserId and SourceId carry the stored user id and UUID; the fixed SourceType and
                // ReqType values go with every logout request.
                val jsonObj = JSONObject()
                jsonObj.put("UserId", userID);
                jsonObj.put("SourceId", uuid);
                jsonObj.put("SourceType", "mobile");
                jsonObj.put("ReqType", "logout");

                val gson: Gson = Gson()

                val access_token: String =
                    MyPref.getValueFromSharedPrefrence(con, "access_token")
                val apiService: ApiInterface =
                    RetrofitConfig.getRetrofitWithAccessToken(access_token, con)!!.create(
                        ApiInterface::class.java
                    )

                val myJSONAsString: String = jsonObj.toString()

                val encryptedKey: String =
                    AesKotlin.encrypt(myJSONAsString, com.calvano.trading.Utils.AppConfig.Companion.ENCRYPTION_KEY)

                Log.e("RequestedData", jsonObj.toString())

                var encrypt: String = encryptedKey

                encrypt = encrypt.replace("[\n]", "")

                Log.e("App1>>>>", encrypt.toString())
                encrypt = encryptedKey.replace("[\n]", "")

                apiService.UpdateDeviceID(encrypt.toString()).enqueue(object : Callback<AuthResponse?> {
                    override fun onResponse(
                        call: Call<AuthResponse?>,
                        response: Response<AuthResponse?>
                    ) {
                        if (response!!.code() == 200 && response.body()!!.status.equals("OK")) {
                            var responseBody: AuthResponse = response.body()!!

                            // Drops the shared socket client reference and signs out HomeActivity
                            // before blanking four preference values. The access token and UUID
                            // stay stored.
                            WebsocketClient.mWebSocketClient = null
                            HomeActivity.signOut(true)

                            // Blanking "userid" makes later checkSessionForLogout calls, and the
                            // server branch of logout, skip their requests.
                            MyPref.setValueToSharedPrefrence(con, "expires", "")
                            MyPref.setValueToSharedPrefrence(con, "userid", "")
                            MyPref.setValueToSharedPrefrence(con, "password", "")
                            MyPref.setValueToSharedPrefrence(con, "CLIENT_NAME", "")

                            val intent = Intent(con, LoginActivityNew::class.java)
                            // NEW_TASK is needed because [con] need not be an Activity. CLEAR_TOP
                            // removes any activities above an existing LoginActivityNew in the
                            // task.
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                            con.startActivity(intent)

                        } else {
                            android.util.Log.e(
                                "LogoutAPI",
                                "{\"Status\": \"NOT OK\", \"ErrorMessage\": \" \" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"
                            )
                        }
                    }

                    override fun onFailure(call: Call<AuthResponse?>, t: Throwable) {
                        Log.e("validateUser", "Error")

                        android.util.Log.e("LogoutAPI", t.message.toString())
                    }
                })
            }

            else {

                // This is the same local clean-up as the OK branch above; when changing one, keep
                // both in step.
                WebsocketClient.mWebSocketClient = null
                HomeActivity.signOut(true)
                MyPref.setValueToSharedPrefrence(con, "expires", "")
                MyPref.setValueToSharedPrefrence(con, "userid", "")
                MyPref.setValueToSharedPrefrence(con, "password", "")
                MyPref.setValueToSharedPrefrence(con, "CLIENT_NAME", "")

                val intent = Intent(con, LoginActivityNew::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                con.startActivity(intent)
            }
        }

    }

}
