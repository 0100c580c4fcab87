/*
 * Wraps the IPO service calls: a login made without a token, plus master list, add and
 * transactions calls made with the token stored under ipo_token. Each method creates a Retrofit
 * service, enqueues one call and returns the class's single searchData LiveData at once. The
 * callback later fills it with the raw response text, the error body text, or NOT OK when the call
 * fails outright. Because all four methods write to the same LiveData, an observer receives every
 * result of this instance in completion order and must know which request it is waiting for.
 */
package calvano.tradingo.data.repository

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.calvano.trading.Utils.MyPref
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import calvano.tradingo.data.api_end_points.ApiInterface
import calvano.tradingo.utils.RetrofitConfig

class IPO_NewRepository {

    /**
     * Values are set with setValue from Retrofit callbacks, which Retrofit on Android delivers on
     * the main thread, as setValue requires.
     */
    val searchData = MutableLiveData<String>()


    fun IPONew_Login(con: Context, rootObject: JSONObject): MutableLiveData<String> {



            val gson = Gson()




            val query = RetrofitConfig.getIPOWithoutAccessToken().create(ApiInterface::class.java)




            Log.e("JSON", "IPO login request")


            // The request object is sent as a plain JSON string, through a client built without
            // any access token.
            query.IPO_Login(rootObject.toString()).enqueue(object : Callback<String> {

                override fun onFailure(call: Call<String>, t: Throwable) {


                    searchData.setValue("NOT OK")
                }

                override fun onResponse(call: Call<String>, response: Response<String>) {




                    // isSuccessful covers HTTP 200 to 299. For any other code the error body text
                    // is posted instead, so observers can tell a server error from a success only
                    // by the content of the string.
                    if (response.isSuccessful) {


                        searchData.setValue(response.body())


                    } else {

                        searchData.setValue(response.errorBody()!!.string())
                    }


                }

            })


        return searchData

    }

    fun IPONew_IPOMaster(con: Context): MutableLiveData<String> {



        // The token is read from preferences at call time, so a value stored after an earlier call
        // is used by the next one.
        val query = RetrofitConfig.getIPOWithAccessToken(MyPref.getValueFromSharedPrefrence(con, "ipo_token")).create(ApiInterface::class.java)





        query.IPO_ipomaster().enqueue(object : Callback<String> {

            override fun onFailure(call: Call<String>, t: Throwable) {


                Log.e("API", "Error")
                searchData.setValue("NOT OK")
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {




                if (response.isSuccessful) {


                    searchData.setValue(response.body())


                } else {

                    searchData.setValue(response.errorBody()!!.string())
                }


            }

        })


        return searchData

    }


    fun IPONew_AddIpo(con: Context, rootObject: JSONObject): MutableLiveData<String> {



        val gson = Gson()

        val query = RetrofitConfig.getIPOWithAccessToken(MyPref.getValueFromSharedPrefrence(con, "ipo_token")).create(ApiInterface::class.java)




        // Only the key names of the request object are logged, not its values.
        Log.e("JSON", rootObject.names()?.toString() ?: "")


        query.IPO_add(rootObject.toString()).enqueue(object : Callback<String> {

            override fun onFailure(call: Call<String>, t: Throwable) {


                searchData.setValue("NOT OK")
                Log.e("ADDIPO", "NOT OK")
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {




                if (response.isSuccessful) {

                    searchData.setValue(response.body())
                    Log.e("ADDIPO", response.body().toString())

                } else {
                    // the error body can only be read once
                    val errorText = response.errorBody()!!.string()
                    Log.e("ADDIPO", errorText)
                    searchData.setValue(errorText)
                }


            }

        })


        return searchData

    }


    @Throws(JSONException::class)
    fun IPONew_Transactions(con: Context, jsonObject: JSONObject): MutableLiveData<String> {



        val query = RetrofitConfig.getIPOWithAccessToken(MyPref.getValueFromSharedPrefrence(con, "ipo_token")).create(ApiInterface::class.java)

        // getString throws JSONException when the time key is absent, before any request is made,
        // which is why the method declares that exception; the time string is the only argument
        // sent to the transactions call.
        var ttime = jsonObject.getString("time")



        query.IPO_transactions(ttime).enqueue(object : Callback<String> {

            override fun onFailure(call: Call<String>, t: Throwable) {


                Log.e("API", "Error")

                searchData.setValue("NOT OK")
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {




                if (response.isSuccessful) {

                    searchData.setValue(response.body())


                } else {

                    searchData.setValue(response.errorBody()!!.string())
                }


            }

        })


        return searchData

    }

}
