/*
 * Shows the fills that belong to one order. It reads the order number from its arguments and the
 * user and product values from shared preferences. It then builds a JSON request, encrypts it with
 * AES and posts it through Retrofit. When the reply arrives, its encrypted data is decoded into a
 * JSON array, and the rows for this order are copied into four parallel lists. Those lists are
 * handed to a TradeBookAdapter on the list view. The request is made only from onViewCreated,
 * which reads the order number from the arguments bundle, so the fragment has to be created
 * through newInstance.
 */
package calvano.tradingo.view.watchlist.fragment

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.google.gson.Gson
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import calvano.tradingo.R
import calvano.tradingo.adapter.TradeBookAdapter
import calvano.tradingo.data.api_end_points.ApiInterface
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.utils.RetrofitConfig

class TradeBookFrag : Fragment() {

    /**
     * These four lists run in parallel: position i in each one describes the same matching fill,
     * so they must always be cleared and added to together.
     */
    var FilltimeList: ArrayList<String> = ArrayList()
    var tradeIdList: ArrayList<String> = ArrayList()
    var orderDetailList: ArrayList<String> = ArrayList()
    var orderTypeList: ArrayList<String> = ArrayList()
    var orderNumber: String = ""
    var userid: String = ""
    var s_prdt_ali: String = ""
    /**
     * This is called on an existing instance but returns a new fragment. The order number travels
     * in the arguments bundle, which the system keeps when it recreates the fragment.
     */
    fun newInstance(orderNumber: String): TradeBookFrag {

        val frag = TradeBookFrag()
        val bundle = Bundle()
        bundle.putSerializable("orderNumber", orderNumber)
        frag.setArguments(bundle)
        return frag
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.tab_tradebook, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both !! operators throw if the fragment was built without newInstance or the bundle
        // lacks the key. The activity!! calls below also need the fragment to be attached.
        orderNumber = getArguments()!!.getString("orderNumber")!!
        userid = MyPref.getValueFromSharedPrefrence(activity!!, "userid")
        s_prdt_ali = MyPref.getValueFromSharedPrefrence(activity!!, "s_prdt_ali")
        val jobj = JSONObject()
        jobj.put("uid", userid)
        jobj.put("s_prdt_ali", s_prdt_ali)

        GetTradeBookList(this.activity!!, jobj)
    }


    @Throws(Exception::class)
    fun GetTradeBookList(
        con: Context,
        rootObject: JSONObject
    ) {


        val gson = Gson()

        val Access_Token = MyPref.getValueFromSharedPrefrence(con, "access_token")
        val ninjainstance =
            RetrofitConfig.getRetrofitWithAccessToken(Access_Token, con).create(
                ApiInterface::class.java
            )
        // The server receives only the AES-encrypted text of the JSON object, not the plain JSON.
        var encRequest = AesKotlin.encrypt(
            rootObject.toString(),
            AppConfig.ENCRYPTION_KEY
        )
        val temp = encRequest.replace("[\n]", "")
        Log.e("App1>>>>", temp.toString())
        val enc = encRequest.replace("[\n]", "")

        // The call is asynchronous, so its callbacks can run after the view is gone, which is why
        // the adapter is set through view?.
        ninjainstance.GetTradeBookList(enc.toString()).enqueue(object :
            Callback<AuthResponse?> {
            override fun onResponse(
                call: Call<AuthResponse?>,
                response: Response<AuthResponse?>
            ) {
                // Only HTTP 200 with status "OK" fills the list. Any other code or status falls
                // through to the log below and leaves the current adapter as it was.
                if (response.code() == 200) {

                    if (response.body()!!.status.equals("OK")) {

                        val tradebookResponse = response.body()!!
                        Log.e(
                            "TradeBook",
                            AppConfig.getJSONArray_FromEncryptedString(response.body()?.data.toString())
                                .toString()
                        )
                        var array =
                            AppConfig.getJSONArray_FromEncryptedString(response.body()?.data.toString())

                        FilltimeList.clear()
                        tradeIdList.clear()
                        orderDetailList.clear()
                        orderTypeList.clear()

                        for (i in 0 until array.length()){
                            val obj = array.getJSONObject(i)

                            // Rows for other orders are skipped, so an order with no fills yields
                            // empty lists and an empty list view.
                            if (orderNumber.toString().equals(obj.getString("Nstordno"))) {
                                FilltimeList.add(obj.getString("Filltime"))
                                tradeIdList.add(obj.getString("usecs"))

                                // Any Trantype other than "B" is shown as Sell. For example,
                                // Fillqty 10, Trantype B and Price 250.5 give "10 Buy @ 250.5".
                                var tt = "Sell"
                                if (obj.getString("Trantype").equals("B"))
                                    tt = "Buy"
                                var str: String =
                                    obj.getString("Fillqty") + " " + tt + " @ " + obj.getString("Price")

                                orderDetailList.add(str.toString())
                                orderTypeList.add(obj.getString("Pcode"))
                            }
                        }

                        // The first and last rows carry the flag that ends the timeline at them.
                        val addSeperator = BooleanArray(FilltimeList.size)
                        // With one fill, both writes hit index 0. With no fills, the array is
                        // empty and this guard avoids writing to index -1.
                        if (FilltimeList.size > 0) {
                            addSeperator[0] = true
                            addSeperator[FilltimeList.size - 1] = true
                        }
                        view?.findViewById<ListView>(R.id.tradeBookList)?.adapter = TradeBookAdapter(con, FilltimeList, tradeIdList, orderDetailList, orderTypeList, addSeperator)

                        return
                    }
                }

                val errorResponse =
                    "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"" + response.body()?.errorMessage + " \" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"
                Log.e("TradeBook", errorResponse)
            }

            override fun onFailure(call: Call<AuthResponse?>, t: Throwable) {
                Log.e("API", "Error", t)
                // context is null once the fragment is detached, so the toast is skipped in that
                // case.
                context?.let {
                    Toast.makeText(it, "SOME THING WENT WRONG", Toast.LENGTH_SHORT).show()
                }
                val errorResponse =
                    "{\"Status\": \"NOT OK\", \"ErrorMessage\": \"SOME THING WENT WRONG\" , \"Data\": \"NULL\",  \"Timestamp\": \"NULL\" }"
                Log.e("TradeBook", errorResponse)
            }
        })
    }

}
