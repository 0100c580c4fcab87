/*
 * Sends five fund and ledger requests to the server and reports each outcome through one LiveData
 * that every method shares. Each method reads the saved access token, builds an API from it,
 * encrypts the JSON text of the request with AppConfig.ENCRYPTION_KEY and queues the call without
 * waiting for it. The callback turns the reply into an AuthResponse. That is a copy of the body
 * when the HTTP code is 200 and the status is OK, and a locally built NOT OK response otherwise.
 * Because all methods write to the same searchData, a caller that starts two requests on one
 * instance sees whichever reply arrives last.
 */
package calvano.tradingo.data.repository

import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import calvano.tradingo.data.api_end_points.ApiInterface
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.utils.RetrofitConfig

class FundTransferRepository {
    /**
     * This is the single result holder for the instance, and every method returns this same
     * object. An observer attached after one call therefore also receives the results of later
     * calls to any method here.
     */
    val searchData= MutableLiveData<AuthResponse>()

    /**
     * Returns searchData at once, before the server answers. Its current value may still be the
     * result of an earlier call, and the passbook reply comes later through the callback.
     */
    fun getPassbookData(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> {
        val gson=Gson()
        // A new API object is created on each call from the token stored under access_token. A
        // token saved after this call starts is used only by later calls.
        val api = RetrofitConfig.getRetrofitWithAccessToken(MyPref.getValueFromSharedPrefrence(con,"access_token"),
            con).create(ApiInterface::class.java)
        // The JSON text of rootObject is encrypted rather than the object itself, so the API
        // method receives one string argument whatever keys the request holds.
        val encryptedText= AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY)
        Log.e("App1>>>>", encryptedText.replace("[\n]", ""))
        val call =
            api.getPassBookData(encryptedText.replace("[\n]", ""))
        // enqueue returns immediately. The callback below is the only place searchData is set for
        // this request, and the value is assigned with setValue, so the callback has to run on the
        // main thread.
        call.enqueue(object : Callback<AuthResponse> {
            override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                // If the body is null, status.equals gives false through Kotlin's nullable equals,
                // so a 200 with no body takes the else branch. The match is case-sensitive, so a
                // status of ok is not accepted.
                if (response.code() == 200 && response.body()?.status.equals("OK")) {
                    val mResponse: AuthResponse? = response.body()!!
                    // Serialising the body and parsing it back gives observers a new AuthResponse
                    // built from the fields Gson maps, not the object Retrofit returned.
                    searchData.value=gson.fromJson(gson.toJson(mResponse),AuthResponse::class.java)
                } else {
                    // Unlike the other methods here, this branch never reads the server's
                    // errorMessage, so every reply that is not OK gets the same fixed text. Data
                    // and Timestamp are set to the string NULL, not to JSON null.
                    var jsonObject = "{\"Status\": \"NOT OK\", " +
                            "\"ErrorMessage\": \"Something went wrong\" " +
                            ", \"Data\": \"NULL\", " +
                            " \"Timestamp\": \"NULL\" }"
                    searchData.value=gson.fromJson(jsonObject,AuthResponse::class.java)
                }
            }

            // Runs when no usable HTTP response was obtained, for example after a network error.
            // The Throwable is neither logged nor passed on, so observers only get the fixed
            // message below.
            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                Log.e("API", "Error")
                var jsonObject = "{\"Status\": \"NOT OK\", " +
                        "\"ErrorMessage\": \"SOME THING WENT WRONG \"" +
                        ", \"Data\": \"NULL\", " +
                        " \"Timestamp\": \"NULL\" }"
                searchData.value=gson.fromJson(jsonObject,AuthResponse::class.java)
            }
        })
        return searchData
    }

    @Throws(Exception::class)
    fun GetLedgerCategoryList(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> {
        val gson=Gson()
        val api = RetrofitConfig.getRetrofitWithAccessToken(MyPref.getValueFromSharedPrefrence(con,"access_token"),
            con).create(ApiInterface::class.java)
        val encryptedText= AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY)
        Log.e("App1>>>>", encryptedText.replace("[\n]", ""))
        val call =
            api.GetLedgerCategoryList(encryptedText.replace("[\n]", ""))
        call.enqueue(object : Callback<AuthResponse> {
            override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                if (response.code() == 200 && response.body()?.status.equals("OK")) {
                    val mResponse: AuthResponse? = response.body()!!
                    searchData.value=gson.fromJson(gson.toJson(mResponse),AuthResponse::class.java)
                } else {
                    // This branch is reached both for a 200 whose status is not OK and for every
                    // other HTTP code.
                    try {
                        // The server text is quoted, with a space before the closing quote, so
                        // "Low balance" becomes "Low balance ". A quote or backslash in the text
                        // keeps the JSON valid. A null errorMessage is inserted as the text null.
                        var jsonObject = "{\"Status\": \"NOT OK\", " +
                                "\"ErrorMessage\": ${JSONObject.quote("${response.body()!!.errorMessage} ")}" +
                                " , \"Data\": \"NULL\", " +
                                " \"Timestamp\": \"NULL\" }"
                        searchData.value=gson.fromJson(jsonObject,AuthResponse::class.java)
                    }catch (e: Exception){
                        var jsonObject = "{\"Status\": \"NOT OK\", " +
                                "\"ErrorMessage\": \"\" " +
                                ", \"Data\": \"NULL\", " +
                                " \"Timestamp\": \"NULL\" }"
                        searchData.value=gson.fromJson(jsonObject,AuthResponse::class.java)
                    }
                }
            }

            // This is the same fixed failure value as in the passbook request, so observers cannot
            // tell from the value alone which method's call failed.
            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                Log.e("API", "Error")
                var jsonObject = "{\"Status\": \"NOT OK\", " +
                        "\"ErrorMessage\": \"SOME THING WENT WRONG \"" +
                        ", \"Data\": \"NULL\", " +
                        " \"Timestamp\": \"NULL\" }"
                searchData.value=gson.fromJson(jsonObject,AuthResponse::class.java)
            }
        })
        return searchData
    }

    /**
     * Follows the same steps and error mapping as GetLedgerCategoryList and differs only in the
     * API method it queues.
     */
    fun GetLedgerSubCategoryList(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> {
        val gson=Gson()
        val api = RetrofitConfig.getRetrofitWithAccessToken(MyPref.getValueFromSharedPrefrence(con,"access_token"),
            con).create(ApiInterface::class.java)
        val encryptedText= AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY)
        Log.e("App1>>>>", encryptedText.replace("[\n]", ""))
        val call =
            api.GetLedgerSubCategoryList(encryptedText.replace("[\n]", ""))
        call.enqueue(object : Callback<AuthResponse> {
            override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                if (response.code() == 200 && response.body()?.status.equals("OK")) {
                    val mResponse: AuthResponse? = response.body()!!
                    searchData.value=gson.fromJson(gson.toJson(mResponse),AuthResponse::class.java)
                } else {
                    try {
                        var jsonObject = "{\"Status\": \"NOT OK\", " +
                                "\"ErrorMessage\": ${JSONObject.quote("${response.body()!!.errorMessage} ")}" +
                                " , \"Data\": \"NULL\", " +
                                " \"Timestamp\": \"NULL\" }"
                        searchData.value=gson.fromJson(jsonObject,AuthResponse::class.java)
                    }catch (e: Exception){
                        var jsonObject = "{\"Status\": \"NOT OK\", " +
                                "\"ErrorMessage\": \"\" " +
                                ", \"Data\": \"NULL\", " +
                                " \"Timestamp\": \"NULL\" }"
                        searchData.value=gson.fromJson(jsonObject,AuthResponse::class.java)
                    }
                }
            }

            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                Log.e("API", "Error")
                var jsonObject = "{\"Status\": \"NOT OK\", " +
                        "\"ErrorMessage\": \"SOME THING WENT WRONG \"" +
                        ", \"Data\": \"NULL\", " +
                        " \"Timestamp\": \"NULL\" }"
                searchData.value=gson.fromJson(jsonObject,AuthResponse::class.java)
            }
        })
        return searchData
    }


    /**
     * Uses the same flow as the ledger lists but queues getFundsUtilisedList. Its result replaces
     * whatever value searchData held from a passbook or ledger request.
     */
    fun getFundsUtilisedList(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> {
        val gson=Gson()
        val api = RetrofitConfig.getRetrofitWithAccessToken(MyPref.getValueFromSharedPrefrence(con,"access_token"),
            con).create(ApiInterface::class.java)
        val encryptedText= AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY)
        Log.e("App1>>>>", encryptedText.replace("[\n]", ""))
        val call =
            api.getFundsUtilisedList(encryptedText.replace("[\n]", ""))
        call.enqueue(object : Callback<AuthResponse> {
            override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                if (response.code() == 200 && response.body()?.status.equals("OK")) {
                    val mResponse: AuthResponse? = response.body()!!
                    searchData.value=gson.fromJson(gson.toJson(mResponse),AuthResponse::class.java)
                } else {
                    try {
                        var jsonObject = "{\"Status\": \"NOT OK\", " +
                                "\"ErrorMessage\": ${JSONObject.quote("${response.body()!!.errorMessage} ")}" +
                                " , \"Data\": \"NULL\", " +
                                " \"Timestamp\": \"NULL\" }"
                        searchData.value=gson.fromJson(jsonObject,AuthResponse::class.java)
                    }catch (e: Exception){
                        var jsonObject = "{\"Status\": \"NOT OK\", " +
                                "\"ErrorMessage\": \"\" " +
                                ", \"Data\": \"NULL\", " +
                                " \"Timestamp\": \"NULL\" }"
                        searchData.value=gson.fromJson(jsonObject,AuthResponse::class.java)
                    }
                }
            }

            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                Log.e("API", "Error")
                var jsonObject = "{\"Status\": \"NOT OK\", " +
                        "\"ErrorMessage\": \"SOME THING WENT WRONG \"" +
                        ", \"Data\": \"NULL\", " +
                        " \"Timestamp\": \"NULL\" }"
                searchData.value=gson.fromJson(jsonObject,AuthResponse::class.java)
            }
        })
        return searchData
    }

    /**
     * Queues addPayout with the encrypted request. The outcome reaches the returned LiveData
     * later, so a caller must observe it rather than read value right after this method returns.
     */
    @Throws(Exception::class)
    fun withdrawFunds(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> {
        // Only the key names of the plain request are logged; the other methods in this class log
        // only the encrypted text.
        Log.e("WithdrawObj", rootObject.names()?.toString() ?: "")
        val gson=Gson()
        val api = RetrofitConfig.getRetrofitWithAccessToken(MyPref.getValueFromSharedPrefrence(con,"access_token"),
            con).create(ApiInterface::class.java)
        val encryptedText= AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY)
        Log.e("App1>>>>", encryptedText.replace("[\n]", ""))
        val call =
            api.addPayout(encryptedText.replace("[\n]", ""))
        call.enqueue(object : Callback<AuthResponse> {
            override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                // A withdrawal counts as accepted only when the code is 200 and the status is OK.
                // Any other reply, including a 200 with a different status, is published as NOT
                // OK.
                if (response.code() == 200 && response.body()?.status.equals("OK")) {
                    val mResponse: AuthResponse? = response.body()!!
                    searchData.value=gson.fromJson(gson.toJson(mResponse),AuthResponse::class.java)
                } else {
                    try {
                        var jsonObject = "{\"Status\": \"NOT OK\", " +
                                "\"ErrorMessage\": ${JSONObject.quote("${response.body()!!.errorMessage} ")}" +
                                " , \"Data\": \"NULL\", " +
                                " \"Timestamp\": \"NULL\" }"
                        searchData.value=gson.fromJson(jsonObject,AuthResponse::class.java)
                    }catch (e: Exception){
                        var jsonObject = "{\"Status\": \"NOT OK\", " +
                                "\"ErrorMessage\": \"\" " +
                                ", \"Data\": \"NULL\", " +
                                " \"Timestamp\": \"NULL\" }"
                        searchData.value=gson.fromJson(jsonObject,AuthResponse::class.java)
                    }
                }
            }

            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                Log.e("API", "Error")
                // No retry is made, and the withdrawal is reported as NOT OK with the fixed text.
                var jsonObject = "{\"Status\": \"NOT OK\", " +
                        "\"ErrorMessage\": \"SOME THING WENT WRONG \"" +
                        ", \"Data\": \"NULL\", " +
                        " \"Timestamp\": \"NULL\" }"
                searchData.value=gson.fromJson(jsonObject,AuthResponse::class.java)
            }
        })
        return searchData
    }
}
