/*
 * Sends a JSON object as the request body to the brokerage endpoint, using a Retrofit client built
 * without an access token, and reports the result through LiveData. The method returns searchData
 * at once, and the asynchronous callback fills it in later. On a successful response the value is
 * the raw ResponseBody. On an unsuccessful status code or a transport failure the value is null.
 * Every call on the same instance writes into that one field.
 */
package calvano.tradingo.data.repository

import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson

import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

import calvano.tradingo.data.api_end_points.ApiInterface
import calvano.tradingo.utils.RetrofitConfig

public class BrokerageRepository {
    /**
     * Shared across calls, so its final value comes from whichever enqueued request calls back
     * last.
     */
    val searchData = MutableLiveData<ResponseBody>()

    fun getBrokerage(con: Context, rootObject: JSONObject): MutableLiveData<ResponseBody> {

        val gson = Gson()
        val retrofitResearchPanel: Retrofit =
            RetrofitConfig.getRetrofitWithoutAccessTokenResearchPanel()
        val apiService = retrofitResearchPanel.create(ApiInterface::class.java)
        // The JSON object is sent as its string form, labelled as UTF-8 JSON.
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            rootObject.toString()
        )

        val call: Call<ResponseBody> = apiService.getBrokerageRequest(body)
        // enqueue returns immediately, and Retrofit on Android runs these callbacks on the main
        // thread, which LiveData's value setter requires.
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>, response: Response<ResponseBody>
            ) {
                Log.e("getBrokerageResponse", response.code().toString())
                // isSuccessful is true for any 2xx code, so the "200" log line also appears for
                // codes such as 204.
                if (response.isSuccessful) {
                    searchData.value = response.body()
                    Log.e("getBrokerageResponse", "200")

                } else {
                    searchData.value = null
                    Log.e("getBrokerageResponse", " Not 200")

                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                searchData.value = null
                Log.e("getBrokerageResponse", "on Failure")

            }
        })
        // Returned before the response arrives, so callers must observe it.
        return searchData
    }
}
