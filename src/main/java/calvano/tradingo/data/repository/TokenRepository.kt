/*
 * Runs the token and session network calls for the app and returns their results as LiveData.
 * getTokenResponseFromApi fetches an access token without one and saves it and its expiry to
 * shared preferences. getOMSessionToken, validateOMSessionToken and validateExternalSessionID read
 * that saved "access_token", encrypt their JSON request with AesKotlin.encrypt and
 * AppConfig.ENCRYPTION_KEY, and post each outcome to the shared searchData. The token call must
 * therefore have stored a token before the session calls are made. Every failure path either calls
 * AppConfig.directLogout or posts a placeholder AuthResponse built from a hand-written JSON
 * string.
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
import calvano.tradingo.model.TokenResponse
import calvano.tradingo.utils.RetrofitConfig

class TokenRepository {

    var access_token_value = ""

    /**
     * Shared by all three session methods, so each of their calls returns this same instance. An
     * observer of one call also sees results posted by the others on this repository. Each new
     * TokenRepository has its own instance, so callers must share the repository to share results.
     */
    val searchData: MutableLiveData<AuthResponse> = MutableLiveData()
    /**
     * Only getTokenResponseFromApi writes this, and it returns it. Like searchData, a later call
     * overwrites what an earlier call posted.
     */
    val tokenResponseData: MutableLiveData<TokenResponse> = MutableLiveData()

    /**
     * Returns tokenResponseData at once; its value arrives later from the enqueued call. A 200
     * reply posts the body, and a network failure posts null. Any other status posts nothing, so
     * observers keep the previous value.
     */
    fun getTokenResponseFromApi(
        con: Context,
        grant_type: String,
        username: String,
        password: String
    ): MutableLiveData<TokenResponse> {

        // This client carries no access token, because this call is the one that obtains it.
        val retrofit = RetrofitConfig.getRetrofitWithoutAccessToken(con)
        var httpCallGenerateToken = retrofit.create(ApiInterface::class.java)

        httpCallGenerateToken
            .getTokenForApp(grant_type, username, password)
            .enqueue(object : Callback<TokenResponse> {
                override fun onResponse(
                    call: Call<TokenResponse>,
                    response: Response<TokenResponse>
                ) {
                    // Only exactly 200 counts as success here; another 2xx code takes the silent
                    // no-post path.
                    if (response.code() == 200) {
                        var response = response.body()
                        // The !! on body and expires means a 200 reply without a body or expiry
                        // throws inside the callback. In that case nothing is saved or posted.
                        MyPref.setValueToSharedPrefrence(
                            con,
                            "expires",
                            response!!.expires!!
                        )
                        MyPref.setValueToSharedPrefrence(
                            con,
                            "access_token",
                            response.access_token!!
                        )

                        // Retrofit on Android runs callbacks on the main thread, so setting value
                        // directly, rather than posting it, is allowed here.
                        tokenResponseData.value = response!!

                        // Writes both values again into the AppConfig.PREFERENCE_NAME file.
                        // commit() writes synchronously on the callback thread, so the token is on
                        // disk before the callback returns.
                        var pref =
                            con.getSharedPreferences(AppConfig.PREFERENCE_NAME, Context.MODE_PRIVATE)
                        var editor = pref.edit()
                        editor.putString("expires", response!!.expires)
                        editor.putString("access_token", response.access_token)
                        editor.commit()
                    }

                }

                // Covers transport errors such as no connection or timeout, not HTTP error codes.
                // Observers receive null, so they must handle a null TokenResponse.
                override fun onFailure(call: Call<TokenResponse>, t: Throwable) {
                    Log.e("GeneratedToken", "Error")
                    tokenResponseData.value = null
                }


            })

        // The value is still the earlier one, or unset, at this point; callers must observe
        // instead of reading it right away.
        return tokenResponseData

    }


    /**
     * Sends rootObject encrypted and returns searchData, which is filled asynchronously. On a 200
     * reply the body is posted as is, with no check of its status field. This differs from the two
     * validate methods, which also require status "OK".
     */
    fun getOMSessionToken(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> {
        val gson = Gson()

        // Relies on getTokenResponseFromApi or another writer having stored this key earlier. The
        // value is passed through unchecked to the client builder.
        var accessToken =
            MyPref.getValueFromSharedPrefrence(con, "access_token")

        // Builds a client that attaches the saved token, unlike the token call, which uses the
        // client without one.
        val retrofit = RetrofitConfig.getRetrofitWithAccessToken(accessToken, con)

        var httpCallGenerateToken = retrofit.create(ApiInterface::class.java)

        // The whole JSON object is serialized with toString() and encrypted as one string. Any
        // exception from encrypt is thrown to the caller before a request is made.
        val encryptedStr =
            AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY)

        Log.e(
            "App1>>>>",
            encryptedStr.replace("[\n]", "")
        )


        // The encrypted string is the only argument, so how it is placed in the request is decided
        // by ApiInterface.
        httpCallGenerateToken.getOMSessionToken(
            encryptedStr.replace("[\n]", "")
        )
            .enqueue(object : Callback<AuthResponse> {
                override fun onResponse(
                    call: Call<AuthResponse>,
                    response: Response<AuthResponse>
                ) {
                    // Exact 200 only; 201 or 204 take the error branch below.
                    if (response.code() == 200) {
                        // The Gson round trip serializes the body and parses it back, giving a
                        // separate AuthResponse object with the same serialized fields.
                        searchData.value = gson.fromJson(
                            gson.toJson(response.body()!!),
                            AuthResponse::class.java
                        )
                    } else {
                        // A missing or unparsable error body throws, which lands in the catch and
                        // posts the generic error, the same as an unknown error message.
                        try {
                            // Retrofit leaves body() null for unsuccessful codes, so the error
                            // body is parsed. For a non-200 2xx such as 201 with a body, that
                            // body's errorMessage is used directly.
                            val loginData = (response.body()
                                ?: gson.fromJson(
                                    response.errorBody()!!.string(),
                                    AuthResponse::class.java
                                ))?.errorMessage
                            // equals on a nullable String returns false when the receiver is null,
                            // so a reply with no message takes the else branch instead of
                            // throwing.
                            if (loginData.equals("Session Expired")) {

                                // No value is posted in this branch, so observers of searchData
                                // see nothing new while the logout runs.
                                AppConfig.directLogout(con)
                            } else {
                                // Called before the placeholder is posted, so any session check
                                // runs before observers react to the error.
                                AppConfig.checkSessionForLogout(con)

                                // The placeholder uses "NOT OK" and "ERROR", so observers can tell
                                // it apart from a real reply. Its exact field mapping depends on
                                // how AuthResponse is annotated.
                                val resData = "{" +
                                        "\"Status\": \"NOT OK\"," +
                                        " \"ErrorMessage\": \"ERROR\"," +
                                        " \"Data\": \"NULL\", " +
                                        " \"Timestamp\": \"NULL\" " +
                                        "}"

                                searchData.setValue(
                                    gson.fromJson(
                                        resData,
                                        AuthResponse::class.java
                                    )
                                )
                            }

                        } catch (e: Exception) {
                            // Reached when the error body is null, unreadable or not valid
                            // AuthResponse JSON. These cases get the same handling as an unknown
                            // error message.
                            AppConfig.checkSessionForLogout(con)

                            val resData = "{" +
                                    "\"Status\": \"NOT OK\"," +
                                    " \"ErrorMessage\": \"ERROR\"," +
                                    " \"Data\": \"NULL\", " +
                                    " \"Timestamp\": \"NULL\" " +
                                    "}"

                            searchData.setValue(
                                gson.fromJson(
                                    resData,
                                    AuthResponse::class.java
                                )
                            )
                        }

                    }
                }

                // Transport failures post the same placeholder shape, but with the message "SOME
                // THING WENT WRONG " (trailing space included). This lets observers tell a network
                // failure from a server error.
                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                    Log.e("API", "Error")
                    AppConfig.checkSessionForLogout(con)
                    val resData = "{" +
                            "\"Status\": \"NOT OK\"," +
                            " \"ErrorMessage\": \"SOME THING WENT WRONG \"," +
                            " \"Data\": \"NULL\", " +
                            " \"Timestamp\": \"NULL\" " +
                            "}"

                    searchData.setValue(
                        gson.fromJson(
                            resData,
                            AuthResponse::class.java
                        )
                    )
                }


            })

        // Returns the shared instance, which may still hold a result from an earlier session call
        // until this one completes.
        return searchData

    }

    /**
     * Marks the method for Java callers. Only synchronous steps, such as encryption or client
     * creation, can throw from here; reply errors are delivered through searchData.
     */
    @Throws(Exception::class)
    fun validateOMSessionToken(
        con: Context, rootObject: JSONObject
    ): MutableLiveData<AuthResponse> {

        val gson = Gson()

        // Same token lookup as getOMSessionToken; an empty or stale token only surfaces as a
        // failed reply.
        var accessToken =
            MyPref.getValueFromSharedPrefrence(con, "access_token")

        val retrofit = RetrofitConfig.getRetrofitWithAccessToken(accessToken, con)

        var httpCallGenerateToken = retrofit.create(ApiInterface::class.java)

        val encryptedStr =
            AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY)

        Log.e(
            "App1>>>>",
            encryptedStr.replace("[\n]", "")
        )


        // Follows the same path as getOMSessionToken up to the reply, where it adds a status check
        // on 200.
        httpCallGenerateToken.validateOMSessionToken(
            encryptedStr.replace("[\n]", "")
        )
            .enqueue(object : Callback<AuthResponse> {
                override fun onResponse(
                    call: Call<AuthResponse>,
                    response: Response<AuthResponse>
                ) {
                    // A 200 is not enough here: the body's status must also equal "OK" before it
                    // is posted.
                    if (response.code() == 200) {
                        // The body is dereferenced with !! outside any try, so an empty 200 reply
                        // throws from the callback instead of posting.
                        if (response.body()!!.status.equals("OK")) {
                            searchData.value = gson.fromJson(
                                gson.toJson(response.body()!!),
                                AuthResponse::class.java
                            )

                        } else {
                            try {
                                // On 200 the body is present, so its errorMessage is read
                                // directly. For example, status "NOT OK" with "Session Expired"
                                // leads to directLogout and nothing is posted.
                                val loginData = response.body()!!.errorMessage
                                // Exact, case-sensitive match; any other message, or null, posts
                                // the "ERROR" placeholder.
                                if (loginData.equals("Session Expired")) {
                                    AppConfig.directLogout(con)
                                } else {
                                    AppConfig.checkSessionForLogout(con)

                                    val resData = "{" +
                                            "\"Status\": \"NOT OK\"," +
                                            " \"ErrorMessage\": \"ERROR\"," +
                                            " \"Data\": \"NULL\", " +
                                            " \"Timestamp\": \"NULL\" " +
                                            "}"

                                    searchData.setValue(
                                        gson.fromJson(
                                            resData,
                                            AuthResponse::class.java
                                        )
                                    )
                                }
                            } catch (e: Exception) {
                                AppConfig.checkSessionForLogout(con)

                                val resData = "{" +
                                        "\"Status\": \"NOT OK\"," +
                                        " \"ErrorMessage\": \"ERROR\"," +
                                        " \"Data\": \"NULL\", " +
                                        " \"Timestamp\": \"NULL\" " +
                                        "}"

                                searchData.setValue(
                                    gson.fromJson(
                                        resData,
                                        AuthResponse::class.java
                                    )
                                )
                            }

                        }
                    } else {
                        // A non-200 reply carries its message in the error body. If that is missing or
                        // unparsable, it throws into the catch below.
                        try {
                            // Same lookup as in getOMSessionToken: a non-null body wins, otherwise
                            // the error body is parsed as AuthResponse.
                            val loginData = (response.body()
                                ?: gson.fromJson(
                                    response.errorBody()!!.string(),
                                    AuthResponse::class.java
                                ))?.errorMessage
                            if (loginData.equals("Session Expired")) {
                                AppConfig.directLogout(con)
                            } else {
                                AppConfig.checkSessionForLogout(con)

                                val resData = "{" +
                                        "\"Status\": \"NOT OK\"," +
                                        " \"ErrorMessage\": \"ERROR\"," +
                                        " \"Data\": \"NULL\", " +
                                        " \"Timestamp\": \"NULL\" " +
                                        "}"

                                searchData.setValue(
                                    gson.fromJson(
                                        resData,
                                        AuthResponse::class.java
                                    )
                                )
                            }
                        } catch (e: Exception) {
                            AppConfig.checkSessionForLogout(con)

                            val resData = "{" +
                                    "\"Status\": \"NOT OK\"," +
                                    " \"ErrorMessage\": \"ERROR\"," +
                                    " \"Data\": \"NULL\", " +
                                    " \"Timestamp\": \"NULL\" " +
                                    "}"

                            searchData.setValue(
                                gson.fromJson(
                                    resData,
                                    AuthResponse::class.java
                                )
                            )
                        }

                    }
                }

                // Same transport-failure handling as getOMSessionToken, which writes to the same
                // searchData.
                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                    Log.e("API", "Error")
                    AppConfig.checkSessionForLogout(con)
                    val resData = "{" +
                            "\"Status\": \"NOT OK\"," +
                            " \"ErrorMessage\": \"SOME THING WENT WRONG \"," +
                            " \"Data\": \"NULL\", " +
                            " \"Timestamp\": \"NULL\" " +
                            "}"

                    searchData.setValue(
                        gson.fromJson(
                            resData,
                            AuthResponse::class.java
                        )
                    )
                }


            })

        // Shares searchData with the other session methods, so observers cannot tell which call
        // produced a value by the instance alone.
        return searchData
    }

    /**
     * Same request and reply handling as validateOMSessionToken; only the ApiInterface endpoint
     * differs.
     */
    @Throws(Exception::class)
    fun validateExternalSessionID(
        con: Context, rootObject: JSONObject
    ): MutableLiveData<AuthResponse> {

        val gson = Gson()

        var accessToken =
            MyPref.getValueFromSharedPrefrence(con, "access_token")

        val retrofit = RetrofitConfig.getRetrofitWithAccessToken(accessToken, con)

        var httpCallGenerateToken = retrofit.create(ApiInterface::class.java)

        val encryptedStr =
            AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY)

        Log.e(
            "App1>>>>",
            encryptedStr.replace("[\n]", "")
        )


        // Sends the same encrypted form of rootObject as the other session calls, to the
        // external-session endpoint.
        httpCallGenerateToken.validateExternalSessionID(
            encryptedStr.replace("[\n]", "")
        )
            .enqueue(object : Callback<AuthResponse> {
                override fun onResponse(
                    call: Call<AuthResponse>,
                    response: Response<AuthResponse>
                ) {
                    if (response.code() == 200) {
                        // As in validateOMSessionToken, a 200 needs status "OK"; an empty 200 body
                        // throws from the callback here.
                        if (response.body()!!.status.equals("OK")) {
                            searchData.value = gson.fromJson(
                                gson.toJson(response.body()!!),
                                AuthResponse::class.java
                            )

                        } else {
                            try {
                                // Any exception in this block, such as from errorMessage access,
                                // goes to the catch, which posts the generic placeholder.
                                val loginData = response.body()!!.errorMessage
                                if (loginData.equals("Session Expired")) {
                                    AppConfig.directLogout(con)

                                } else {
                                    AppConfig.checkSessionForLogout(con)

                                    val resData = "{" +
                                            "\"Status\": \"NOT OK\"," +
                                            " \"ErrorMessage\": \"ERROR\"," +
                                            " \"Data\": \"NULL\", " +
                                            " \"Timestamp\": \"NULL\" " +
                                            "}"

                                    searchData.setValue(
                                        gson.fromJson(
                                            resData,
                                            AuthResponse::class.java
                                        )
                                    )
                                }
                            } catch (e: Exception) {
                                AppConfig.checkSessionForLogout(con)

                                val resData = "{" +
                                        "\"Status\": \"NOT OK\"," +
                                        " \"ErrorMessage\": \"ERROR\"," +
                                        " \"Data\": \"NULL\", " +
                                        " \"Timestamp\": \"NULL\" " +
                                        "}"

                                searchData.setValue(
                                    gson.fromJson(
                                        resData,
                                        AuthResponse::class.java
                                    )
                                )
                            }

                        }
                    } else {
                        // A missing or unparsable error body on a non-200 ends in the catch, which
                        // posts the generic "ERROR" placeholder.
                        try {
                            // For a 400 whose error body parses to ErrorMessage "Session Expired",
                            // this yields that message, and directLogout follows.
                            val loginData = (response.body()
                                ?: gson.fromJson(
                                    response.errorBody()!!.string(),
                                    AuthResponse::class.java
                                ))?.errorMessage
                            if (loginData.equals("Session Expired")) {
                                AppConfig.directLogout(con)

                            } else {
                                AppConfig.checkSessionForLogout(con)

                                val resData = "{" +
                                        "\"Status\": \"NOT OK\"," +
                                        " \"ErrorMessage\": \"ERROR\"," +
                                        " \"Data\": \"NULL\", " +
                                        " \"Timestamp\": \"NULL\" " +
                                        "}"

                                searchData.setValue(
                                    gson.fromJson(
                                        resData,
                                        AuthResponse::class.java
                                    )
                                )
                            }
                        } catch (e: Exception) {
                            AppConfig.checkSessionForLogout(con)

                            val resData = "{" +
                                    "\"Status\": \"NOT OK\"," +
                                    " \"ErrorMessage\": \"ERROR\"," +
                                    " \"Data\": \"NULL\", " +
                                    " \"Timestamp\": \"NULL\" " +
                                    "}"

                            searchData.setValue(
                                gson.fromJson(
                                    resData,
                                    AuthResponse::class.java
                                )
                            )
                        }

                    }
                }

                // Posts the "SOME THING WENT WRONG " placeholder after checkSessionForLogout, the
                // same order as the other failure paths.
                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                    Log.e("API", "Error")
                    AppConfig.checkSessionForLogout(con)
                    val resData = "{" +
                            "\"Status\": \"NOT OK\"," +
                            " \"ErrorMessage\": \"SOME THING WENT WRONG \"," +
                            " \"Data\": \"NULL\", " +
                            " \"Timestamp\": \"NULL\" " +
                            "}"

                    searchData.setValue(
                        gson.fromJson(
                            resData,
                            AuthResponse::class.java
                        )
                    )
                }


            })

        // Returns the shared searchData, the same LiveData object as the other two session
        // methods.
        return searchData
    }

    /**
     * Logs each construction. Every new instance starts with empty LiveData, so results from
     * another instance's calls are not visible here.
     */
    init {
        Log.e("TokenRepository", "Invoked")
    }
}
