/*
 * Fills a bottom sheet with one order's details. The order number arrives in the fragment
 * arguments, while the user id and product alias come from shared preferences. A JSON request
 * built from them is encrypted with AesKotlin and sent through Retrofit with the stored access
 * token. On a 200 reply with status "OK", the data field is turned into a JSON array and scanned
 * for rows whose Nstordno equals the order number. A matching row's quantity, product code, price,
 * transaction type and validity fill the sheet's text views. Failures show a toast only while the
 * fragment still has a context.
 */
package calvano.tradingo.view.watchlist.fragment

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
import calvano.tradingo.data.api_end_points.ApiInterface
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.utils.RetrofitConfig

class OrderBookFrag : Fragment() {

    /**
     * Set from the arguments in onViewCreated and compared with each row's Nstordno.
     */
    var orderNumber: String = ""
    var userid: String = ""
    var s_prdt_ali: String = ""
     /**
      * Builds a fresh fragment whose arguments carry the order number under the key onViewCreated
      * reads. It uses none of the receiver's state, so any instance can call it.
      */
     fun newInstance(orderNumber: String): OrderBookFrag {

        val frag = OrderBookFrag()
        val bundle = Bundle()
        bundle.putSerializable("orderNumber", orderNumber)
        frag.setArguments(bundle)

        return frag
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.tab_orderbook, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! calls throw when the arguments or the orderNumber entry are absent, so the
        // arguments must be set as newInstance sets them.
        orderNumber = arguments!!.getString("orderNumber")!!
        userid = MyPref.getValueFromSharedPrefrence(activity!!, "userid")
        s_prdt_ali = MyPref.getValueFromSharedPrefrence(activity!!, "s_prdt_ali")

        // The request holds uid and s_prdt_ali, and uid is read from the same preference key that
        // filled userid.
        val obj = JSONObject()
        obj.put("uid", MyPref.getValueFromSharedPrefrence(activity!!, "userid"))
        obj.put("s_prdt_ali", s_prdt_ali)
        GetOrderBookList(activity!!, obj)
    }

    @Throws(Exception::class)
    fun GetOrderBookList(con: Context, rootObject: JSONObject) {
        val gson = Gson()
        val token =
            MyPref.getValueFromSharedPrefrence(con, "access_token")
        val apiService: ApiInterface = RetrofitConfig.getRetrofitWithAccessToken(token, con)
            .create(ApiInterface::class.java)

        val input: String = rootObject.toString()
        // The JSON text is encrypted with AppConfig.ENCRYPTION_KEY, and the resulting string
        // becomes the request body; encrypt and requestBody hold the same value.
        val params = AesKotlin.encrypt(input, AppConfig.ENCRYPTION_KEY)

        val encrypt = params.replace("[\n]", "")
        Log.e("App1>>>>", encrypt)
        val requestBody = params.replace("[\n]", "")

        // enqueue runs the call asynchronously, so by the time either callback runs the fragment
        // may have lost its view or context.
        apiService.GetOrderBookList(requestBody).enqueue(object : Callback<AuthResponse> {
            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                Log.e("API", "Error")
                context?.let { Toast.makeText(it, "SOME THING WENT WRONG", Toast.LENGTH_SHORT).show() }
            }

            override fun onResponse(
                call: Call<AuthResponse>,
                response: Response<AuthResponse>
            ) {
                // Returning early when view is null skips replies that arrive after the view is
                // destroyed, where requireView() would throw.
                if (view == null) return

                when {
                    // Status must equal "OK" case-sensitively, so "ok" falls through to the error
                    // branch.
                    response.code() == 200 && response.body()!!.status.equals("OK", ignoreCase = false) -> {
                        var authResponse = response.body()!!
                        // The data field is passed as a string to
                        // AppConfig.getJSONArray_FromEncryptedString, and its JSONArray result is
                        // read row by row.
                        val fetchJAObject = AppConfig.getJSONArray_FromEncryptedString(
                            response.body()?.data.toString()
                        )
                        // The range 0..length-1 visits every index; for an empty array it is
                        // 0..-1, so the body never runs and the views stay unchanged.
                        for (i in 0..fetchJAObject.length() - 1) {
                            val jsonObject =
                                fetchJAObject.getJSONObject(i)

                            // Every matching row writes into the same views, so if two rows share
                            // the order number, the later row's values are the ones shown.
                            if (orderNumber == jsonObject.getString("Nstordno")) {
                                // The view was checked at the start of onResponse, so
                                // requireView() has a view here.
                                requireView().findViewById<TextView>(R.id.qtyOrderBottomSheet)
                                    .setText(jsonObject.getString("Qty"))

                                requireView().findViewById<TextView>(R.id.productTypeOrderBottomSheet)
                                    .setText(jsonObject.getString("Pcode"))
                                requireView().findViewById<TextView>(R.id.priceOrderBottomSheet)
                                    .setText(jsonObject.getString("Prc"))
                                requireView().findViewById<TextView>(R.id.orderTypeBottomSheet)
                                    .setText(jsonObject.getString("Trantype"))

                                requireView().findViewById<TextView>(R.id.validityBottomSheet)
                                    .setText(jsonObject.getString("Validity"))
                            }

                        }
                    }
                    else -> {
                        // Error responses carry no body
                        context?.let { Toast.makeText(it, (response.body()?.errorMessage ?: response.message()).toString(), Toast.LENGTH_SHORT).show() }
                    }
                }
            }
        })
    }

}
