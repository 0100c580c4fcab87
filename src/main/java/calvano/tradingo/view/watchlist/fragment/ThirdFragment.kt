/*
 * Shows pivot-point support and resistance levels for one scrip on a watchlist tab. The fragment
 * is built through newInstance with exchange and token arguments. Once its view exists,
 * onViewCreated waits 100 ms and calls getQuotesDetailNew, which polls
 * FirstFragment.quotesResponseFirstFrag every second until that shared encrypted quotes string is
 * non-empty. The string is decoded through AppConfig into a QuotesResponse, whose high, low and
 * prvClose feed the pivot formulas that fill seven text views. getQuotesDetail computes the same
 * levels from its own encrypted request to ApiInterface.getQuotesDetail, but nothing in this class
 * calls it.
 */
package calvano.tradingo.view.watchlist.fragment

import android.content.Context
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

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
import calvano.tradingo.model.QuotesResponse
import calvano.tradingo.utils.RetrofitConfig
import calvano.tradingo.view.custom_view.FiraSans_TextView

class ThirdFragment : Fragment() {
    /**
     * newInstance sets this field on the instance it is called on, and onViewCreated overwrites it
     * from the arguments, so its value depends on which of the two ran last on this instance.
     */
    var token: String = ""
    /**
     * This is a member rather than a companion function, so it needs an existing ThirdFragment to
     * call on. It also copies tokenn into that caller's token field, while the returned fragment
     * receives the token only through its arguments. Values stored with putSerializable read back
     * through getString because each one is a String.
     */
    fun newInstance(userid: String, exchange: String,  tokenn: String, updatedFor: String): ThirdFragment {
        token = tokenn
        val fragment = ThirdFragment()
        val args = Bundle()
        args.putSerializable("userid", userid)
        args.putSerializable("exchange", exchange)
        args.putSerializable("token", token)
        args.putString("updatedFor", updatedFor)
        fragment.arguments = args
        return fragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The result is discarded, but the !! still makes a missing userid throw, as a missing
        // exchange or token does below. requireArguments throws if the fragment was created
        // without a bundle.
        requireArguments().getString("userid")!!
        val exchange = requireArguments().getString("exchange")!!
        // Reading the token back from the arguments means a recreated fragment gets it again, even
        // though newInstance assigned the field on a different instance.
        token=requireArguments().getString("token")!!
        val quotesDeatilPayload = JSONObject()
        quotesDeatilPayload.put("Exchange", exchange)
        quotesDeatilPayload.put("Symbol", token)
        quotesDeatilPayload.put(
            "uid",
            MyPref.getValueFromSharedPrefrence(requireActivity(), "userid")
        )
        // Handler() binds to the current thread's looper, which is the main one during
        // onViewCreated. After 100 ms the fragment may already be detached, so activity is checked
        // first, because requireActivity would throw.
        Handler().postDelayed({
            val con=activity
            if(con!=null) {
                getQuotesDetailNew(requireActivity()) }

        }, 100)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.tab_fragment_three, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.e("Third", "Created")
    }

    override fun onResume() {
        super.onResume()
        IntentFilter()
    }

    override fun onPause() {
        super.onPause()
    }

    // Waits until the first tab has loaded the quotes, then shows the pivot point levels from them
    public fun getQuotesDetailNew(con: Context){
        // Re-posts itself every second for as long as the first tab's stored response is empty;
        // once this fragment's view is gone (another scrip opened) it does nothing more.
        if (view == null) return
        if(FirstFragment.quotesResponseFirstFrag==""){
            // Each retry gets a new main-looper Handler, so the re-run call touches views on the
            // main thread, and the same con is passed along every time.
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed(object : Runnable {
                override fun run() {
                    getQuotesDetailNew(con)
                }
            }, 1000)
        }else{
            // The Gson parse sits outside the try below, so a stored string that cannot be decoded
            // or parsed throws here instead of showing the 0.0 fallback.
            val quotesResponse: QuotesResponse =
                Gson().fromJson(
                    AppConfig.getJSON_FromEncryptedString(FirstFragment.quotesResponseFirstFrag)
                        .toString(),
                    QuotesResponse::class.java
                )
            // Only s1Value is checked; the other six ids are assumed to be in the same layout.
            if(requireView().findViewById<FiraSans_TextView>(R.id.s1Value)!=null) {
                val close: String? = quotesResponse?.prvClose
                val low: String? = quotesResponse?.low
                val high: String? = quotesResponse?.high
                try {
                    // Pivot point P with supports S1-S3 and resistances R1-R3
                    val p =
                        ((high!!.toDouble() + low!!.toDouble() + close!!.toDouble()) / 3).toString()

                    // Worked example with high 110, low 90 and prvClose 100: P = 300 / 3 = 100, S1
                    // = 200 - 110 = 90.00, S2 = 100 - 20 = 80.00, S3 = 90 - 2 × 10 = 70.00. P
                    // keeps full Double precision through its string form and is rounded only by
                    // the two-decimal formats.
                    val s1: String = String.format("%.2f", ((2 * (p.toDouble()) - high.toDouble())))
                    val s2: String = String.format("%.2f", p.toDouble() - (high!!.toDouble() - low!!.toDouble()))
                    var s3Add: String? = null
                    s3Add = String.format(
                        "%.2f",
                        low!!.toDouble() - (2 * (high.toDouble() - p.toDouble()))
                    )
                    // Same example: R1 = 200 - 90 = 110.00, R2 = 20 + 100 = 120.00, R3 = 110 + 2 ×
                    // 10 = 130.00. Each resistance mirrors the matching support around P.
                    val r1: String = String.format("%.2f", ((2 * (p.toDouble()) - low!!.toDouble())))
                    val r2: String = String.format("%.2f", high!!.toDouble() - low!!.toDouble() + p.toDouble())
                    val r3: String = String.format("%.2f", high!!.toDouble() + 2 * (p.toDouble() - low!!.toDouble()))
                    // String.format without a Locale uses the device default, so the decimal
                    // separator may be a comma, while the catch always writes a literal 0.0.
                    requireView().findViewById<FiraSans_TextView>(R.id.pValue).setText(String.format("%.2f", p.toDouble()))
                    requireView().findViewById<FiraSans_TextView>(R.id.s1Value)
                        .setText(s1)
                    requireView().findViewById<FiraSans_TextView>(R.id.s2Value).setText(s2)
                    requireView().findViewById<FiraSans_TextView>(R.id.s3Value).setText(s3Add)
                    requireView().findViewById<FiraSans_TextView>(R.id.r1Value).setText(r1)
                    requireView().findViewById<FiraSans_TextView>(R.id.r2Value).setText(r2)
                    requireView().findViewById<FiraSans_TextView>(R.id.r3Value).setText(r3)
                } catch (e: RuntimeException) {
                    // A non-numeric or missing high, low or prvClose shows "0.0" in every field.
                    requireView().findViewById<FiraSans_TextView>(R.id.pValue).setText("0.0")
                    requireView().findViewById<FiraSans_TextView>(R.id.s1Value)
                        .setText("0.0")
                    requireView().findViewById<FiraSans_TextView>(R.id.s2Value).setText("0.0")
                    requireView().findViewById<FiraSans_TextView>(R.id.s3Value).setText("0.0")
                    requireView().findViewById<FiraSans_TextView>(R.id.r1Value).setText("0.0")
                    requireView().findViewById<FiraSans_TextView>(R.id.r2Value).setText("0.0")
                    requireView().findViewById<FiraSans_TextView>(R.id.r3Value).setText("0.0")
                }
            }
        }
    }
    /**
     * Any exception from the token lookup, the Retrofit setup or the encryption reaches the
     * caller. Failures after enqueue arrive in onFailure instead.
     */
    @Throws(Exception::class)
    fun getQuotesDetail(con: Context, rootObject: JSONObject) {
        val gson = Gson()
        // This local shadows the token field, so inside this method token is the stored access
        // token, not the scrip token.
        val token =
            MyPref.getValueFromSharedPrefrence(
                con,
                "access_token"
            )
        // A new Retrofit client and ApiInterface are built on every call, each carrying the access
        // token.
        val apiService = RetrofitConfig.getRetrofitWithAccessToken(token, con).create(
            ApiInterface::class.java
        )
        var requestObject: String = rootObject.toString()
        // The whole rootObject JSON is encrypted with the app key, and only the encrypted text is
        // passed to getQuotesDetail.
        val encryptedjson: String = AesKotlin.encrypt(requestObject, AppConfig.ENCRYPTION_KEY)
        val encryptedjson1: String = encryptedjson.replace("[\n]", "")
        Log.e("App1>>>>", encryptedjson1)
        val encryptedjson2: String = encryptedjson!!.replace("[\n]", "")
        val response: Call<AuthResponse> =
            apiService.getQuotesDetail(encryptedjson2.toString())
        // Retrofit runs this callback on the main thread, so the view can be updated directly.
        // Nothing is updated if the view is gone by the time the reply arrives.
        response!!.enqueue(object : Callback<AuthResponse> {
            override fun onResponse(
                call: Call<AuthResponse>,
                response: Response<AuthResponse>
            ) {
                // Any code other than 200 falls through to the errorMessage read at the end, which
                // leaves the view unchanged.
                if (response.code() == 200) {
                    // The comparison is case-sensitive, so only a status of exactly OK counts as
                    // success.
                    if (response.body()!!.status.equals("OK")) {
                        // A null data field ends the call through the return below without
                        // touching the view.
                        if (response.body()!!.data != null) {
                            // Decryption here only feeds the log; the parse below decodes the same
                            // data again through AppConfig.
                            Log.e("QuotesResOnThird", AesKotlin.decrypt(response.body()!!.data.toString(), AppConfig.ENCRYPTION_KEY));
                            val quotesResponse: QuotesResponse =
                                gson.fromJson(
                                    AppConfig.getJSON_FromEncryptedString(response.body()!!.data.toString())
                                        .toString(),
                                    QuotesResponse::class.java
                                )
                            // Once view is non-null here, requireView below returns that same
                            // view, because the check and the updates run in one main-thread
                            // callback.
                            if(view?.findViewById<FiraSans_TextView>(R.id.s1Value)!=null) {
                                val close: String? = quotesResponse?.prvClose
                                val low: String? = quotesResponse?.low
                                val high: String? = quotesResponse?.high
                                try {
                                    val p =
                                        ((high!!.toDouble() + low!!.toDouble() + close!!.toDouble()) / 3).toString()
                                    // These are the same formulas and the same 0.0 fallback as in
                                    // getQuotesDetailNew, and the Gson parse above is likewise
                                    // outside the try, so a malformed data string throws inside
                                    // onResponse.
                                    val s1: String = String.format("%.2f", ((2 * (p.toDouble()) - high.toDouble())))
                                    val s2: String = String.format("%.2f", p.toDouble() - (high!!.toDouble() - low!!.toDouble()))
                                    var s3Add: String? = null
                                    s3Add = String.format(
                                        "%.2f",
                                        low!!.toDouble() - (2 * (high.toDouble() - p.toDouble()))
                                    )
                                    val r1: String = String.format("%.2f", ((2 * (p.toDouble()) - low!!.toDouble())))
                                    val r2: String = String.format("%.2f", high!!.toDouble() - low!!.toDouble() + p.toDouble())
                                    val r3: String = String.format("%.2f", high!!.toDouble() + 2 * (p.toDouble() - low!!.toDouble()))
                                    requireView().findViewById<FiraSans_TextView>(R.id.pValue).setText(String.format("%.2f", p.toDouble()))
                                    requireView().findViewById<FiraSans_TextView>(R.id.s1Value)
                                        .setText(s1)
                                    requireView().findViewById<FiraSans_TextView>(R.id.s2Value).setText(s2)
                                    requireView().findViewById<FiraSans_TextView>(R.id.s3Value).setText(s3Add)
                                    requireView().findViewById<FiraSans_TextView>(R.id.r1Value).setText(r1)
                                    requireView().findViewById<FiraSans_TextView>(R.id.r2Value).setText(r2)
                                    requireView().findViewById<FiraSans_TextView>(R.id.r3Value).setText(r3)
                                } catch (e: RuntimeException) {
                                    requireView().findViewById<FiraSans_TextView>(R.id.pValue).setText("0.0")
                                    requireView().findViewById<FiraSans_TextView>(R.id.s1Value)
                                        .setText("0.0")
                                    requireView().findViewById<FiraSans_TextView>(R.id.s2Value).setText("0.0")
                                    requireView().findViewById<FiraSans_TextView>(R.id.s3Value).setText("0.0")
                                    requireView().findViewById<FiraSans_TextView>(R.id.r1Value).setText("0.0")
                                    requireView().findViewById<FiraSans_TextView>(R.id.r2Value).setText("0.0")
                                    requireView().findViewById<FiraSans_TextView>(R.id.r3Value).setText("0.0")
                                }
                            }
                        }
                        // Every OK reply reaches this line, with or without data, so the line
                        // after it runs only for a non-200 code or a status other than OK.
                        return
                    }
                }
                response.body()?.errorMessage
            }

            // Network and conversion failures are only logged, and the text views keep whatever
            // they showed before.
            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                Log.e("quotesDetail", "Error");
            }
        })
    }

}
