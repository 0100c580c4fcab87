/*
 * Sends an SMS through a separate gateway and returns the gateway's reply as LiveData. sendSMS
 * builds its own Retrofit client on RetrofitConfig.SMS_BaseURL and passes seven strings from the
 * request JSON as separate arguments. On reply it shows the text in a Toast and posts it to
 * searchData.
 */
package calvano.tradingo.data.repository

import android.content.Context
import android.widget.Toast

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.calvano.trading.Utils.MyPref

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import calvano.tradingo.data.api_end_points.ApiInterface
import calvano.tradingo.utils.RetrofitConfig

class UtilsRepository {

    val searchData = MutableLiveData<String>()
    @Throws(JSONException::class)
    fun sendSMS(con: Context, rootObject: JSONObject): MutableLiveData<String> {

        val gson = Gson()

        MyPref.getValueFromSharedPrefrence(con, "access_token")
        val retrofitApi: Retrofit = Retrofit.Builder()
            .baseUrl(RetrofitConfig.SMS_BaseURL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        val apiInterface =
            retrofitApi.create(ApiInterface::class.java)//Creating an object of our api interface

        val call = apiInterface.sendSMS("" + rootObject.getString("feedid"),
            "" + rootObject.getString("username"),
            "" + rootObject.getString("password"),
            "" + rootObject.getString("To"),
            "" + rootObject.getString("Text"),
            "" + rootObject.getString("time"),
            "" + rootObject.getString("senderid"))//calling the api
        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                // A null body becomes the text "null" through toString, and that text is both
                // shown and posted.
                Toast.makeText(con, response.body().toString(), Toast.LENGTH_LONG)
                    .show()
                // postValue may be called from any thread; observers receive the value on the main
                // thread afterwards.
                searchData!!.postValue(response.body().toString())
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                // A failure posts the fixed text "Error" and shows no Toast.
                searchData!!.postValue("Error")
            }
        })
        return searchData
    }
}
