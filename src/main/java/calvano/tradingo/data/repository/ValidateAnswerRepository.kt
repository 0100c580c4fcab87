/*
 * Sends an AES-encrypted JSON request to one of two authenticated endpoints and reports the result
 * through one shared LiveData. Both methods read the stored access token, build an ApiInterface
 * from RetrofitConfig, and encrypt the request JSON with AppConfig.ENCRYPTION_KEY. They then
 * remove newlines from the encrypted text and enqueue the call. The callback posts either the
 * server's AuthResponse or a built "NOT OK" response, so observers get error replies and failed
 * calls as an AuthResponse. Both methods write to validateUserPasswordResponse, so an observer
 * sees whichever reply arrived last.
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

class ValidateAnswerRepository {
    /**
     * Shared by validateMyAnswer and defaultloginRequest, and each call returns this same
     * instance, so the object alone does not show which request set its current value.
     */
    val validateUserPasswordResponse = MutableLiveData<AuthResponse>()


    /**
     * Returns the LiveData at once, and the Retrofit callback sets its value later on the main
     * thread, so callers must observe it rather than read value right after the call.
     */
    fun validateMyAnswer(con: Context, rootObject: JSONObject): MutableLiveData<AuthResponse> {
        val gson = Gson()

        val accessToken = MyPref.getValueFromSharedPrefrence(con, "access_token")
        val  user: ApiInterface = RetrofitConfig.getRetrofitWithAccessToken(accessToken, con).create(ApiInterface::class.java)
        // The whole request object is turned into a JSON string and encrypted, so only the cipher
        // text goes into the request.
        val App1 = AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY)
        Log.e("RequestValidateAnswer>", App1.replace("[\n]", ""))
        // The Regex removes every newline character, so the encrypted value is sent as one
        // unbroken string.
        val App2 = App1.replace(Regex("[\n]"), "")
        user.validateAnswer(App2)
            .enqueue(object : Callback<AuthResponse> {
                override fun onResponse(
                    call: Call<AuthResponse>,
                    response: Response<AuthResponse>
                ) {
                    // The && short-circuits, so body() is dereferenced only when the code is 200.
                    // A 200 reply whose status is anything other than "OK" goes to the else
                    // branch.
                    if (response.code() == 200 && response.body()!!.status == "OK"){
                        val node = response.body()!!
                        // Serializes the body back to JSON and parses it into a new AuthResponse
                        // before posting it.
                        validateUserPasswordResponse.value = gson.fromJson(gson.toJson(node), AuthResponse::class.java)
                    }
                    else{
                        // A non-200 reply has a null body(), so the !! throws and the catch posts
                        // "NOT OK" with an empty ErrorMessage. The message is quoted, so a quote
                        // in it keeps the JSON valid.
                        try {
                            // Appends a space to the server's message, so "Wrong answer" is posted
                            // as "Wrong answer ". A null errorMessage becomes the text "null ".
                            validateUserPasswordResponse.value = gson.fromJson(
                                "{\"Status\": \"NOT OK\", \"ErrorMessage\": " + JSONObject.quote(response.body()!!.errorMessage.toString() + " ") + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                AuthResponse::class.java
                            )
                        }
                        catch (e: Exception){
                            validateUserPasswordResponse.value = gson.fromJson("{\"Status\": \"NOT OK\", \"ErrorMessage\": \"\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                AuthResponse::class.java)
                        }

                    }
                }

                // Runs when no HTTP reply was received or the body could not be converted. The
                // Throwable is not passed on, and a fixed message is posted instead.
                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                    Log.e("validateAnswer", "Error")
                    validateUserPasswordResponse.value = gson.fromJson("{\"Status\": \"NOT OK\", \"ErrorMessage\": \"SOME THING WENT WRONG-\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                        AuthResponse::class.java)
                }
            })
        return validateUserPasswordResponse
    }

    /**
     * Same flow as validateMyAnswer but calls defaultLogin. It writes to the same LiveData, so
     * when both run, the later reply overwrites the earlier one.
     */
    fun defaultloginRequest(con: Context, rootObject: JSONObject):MutableLiveData<AuthResponse> {
        val gson = Gson()

        val accessToken = MyPref.getValueFromSharedPrefrence(con, "access_token")
        val  user: ApiInterface = RetrofitConfig.getRetrofitWithAccessToken(accessToken, con)
            .create(ApiInterface::class.java)
        val App1 = AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY)
        Log.e("App1>>>>", App1.replace("[\n]", ""))
        val App2 = App1.replace(Regex("[\n]"), "")
        user.defaultLogin(App2)
            .enqueue(object : Callback<AuthResponse> {
                override fun onResponse(
                    call: Call<AuthResponse>,
                    response: Response<AuthResponse>
                ) {
                    if (response.code() == 200 && response.body()!!.status == "OK"){
                        val node = response.body()!!
                        validateUserPasswordResponse.value = gson.fromJson(gson.toJson(node), AuthResponse::class.java)
                    }
                    else{
                        try {
                            validateUserPasswordResponse.value = gson.fromJson(
                                "{\"Status\": \"NOT OK\", \"ErrorMessage\": " + JSONObject.quote(response.body()!!.errorMessage.toString() + " ") + " , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                AuthResponse::class.java
                            )
                        }
                        catch (e: Exception){
                            validateUserPasswordResponse.value = gson.fromJson("{\"Status\": \"NOT OK\", \"ErrorMessage\": \"\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                                AuthResponse::class.java)
                        }

                    }
                }

                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                    Log.e("defaultLogin", "Error")
                    validateUserPasswordResponse.value = gson.fromJson("{\"Status\": \"NOT OK\", \"ErrorMessage\": \"SOME THING WENT WRONG \", \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }",
                        AuthResponse::class.java)
                }
            })
        return  validateUserPasswordResponse
    }

}
