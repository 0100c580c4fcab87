/*
 * Sends an encrypted unblock request with the stored access token and reports the result as an
 * UnblockUserResponse on one LiveData field. The call is enqueued and the field is returned at
 * once. The callback later sets it to either the decrypted server payload or a NOT OK object built
 * in the stat/Emsg/Result shape.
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
import calvano.tradingo.model.UnblockUserResponse
import calvano.tradingo.utils.RetrofitConfig

class UnblockUserRepository {
    /**
     * Shared by all calls on this instance; each call returns this same object.
     */
    val validateUserPasswordResponse = MutableLiveData<UnblockUserResponse>()
    var access_token_value: String = ""

    init {
        Log.e("TokenRepository" , "Invoked")
    }


    /**
     * No session-expiry or logout handling happens here. Non-OK responses and transport failures
     * are only turned into NOT OK values.
     */
    fun makeUnbockRequest(con: Context, rootObject: JSONObject): MutableLiveData<UnblockUserResponse> {
        val gson = Gson()
        val tokenValue = MyPref.getValueFromSharedPrefrence(con, "access_token")
        val ocl: ApiInterface = RetrofitConfig.getRetrofitWithAccessToken(tokenValue, con)
                .create(ApiInterface::class.java)

        val encryptedString = AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY)

        val str = encryptedString.replace("[\n]", "")

        Log.e("App1>>>>", str);
        // The endpoint answers with an AuthResponse envelope, which the callback translates into
        // the UnblockUserResponse shape.
        ocl.unblockUser(encryptedString.replace("[\n]", "")).enqueue(object : Callback<AuthResponse> {
                    override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                        Log.e("unblockUser", "Error")
                        val data: String = "{\"stat\": \"NOT OK\", \"Emsg\": \"SOME THING WENT WRONG\", \"Result\": \"NULL\" }"
                        validateUserPasswordResponse.value = gson.fromJson(data, UnblockUserResponse::class.java);
                    }

                    override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                        if (response.code() != 200 || response.body()!!.status != "OK") {
                            try {
                                // For non-200 codes body() is null and the !! throws, so the catch
                                // posts an empty Emsg. For a 200 with a non-OK status, the server
                                // message (say "User not found") is quoted into Emsg.
                                val data: String = "{\"stat\": \"NOT OK\", \"Emsg\": " + JSONObject.quote("" + response.body()!!.errorMessage) + " , \"Result\": \"NULL\" }"
                                validateUserPasswordResponse.value = gson.fromJson(data, UnblockUserResponse::class.java);
                            } catch (e: Exception) {
                                val data = "{\"stat\": \"NOT OK\", \"Emsg\": \"\" , \"Result\": \"NULL\" }"
                                validateUserPasswordResponse.value = gson.fromJson(data, UnblockUserResponse::class.java);
                            }
                        } else {
                            // the response payload arrives encrypted
                            var strdata: String = response.body()!!.data.toString()
                            // The data is decrypted with the same key used for the request, and
                            // the plain text is parsed as UnblockUserResponse JSON.
                            var decryptedstr = AesKotlin.decrypt(strdata, AppConfig.ENCRYPTION_KEY)

                            Log.e("RESPONSE UNBLOCk", decryptedstr)
                            validateUserPasswordResponse.value = gson.fromJson(decryptedstr, UnblockUserResponse::class.java)

                        }

                    }
                })

        // Returned before the callback sets a value.
        return validateUserPasswordResponse
    }


}
