package calvano.tradingo.view.search

import android.content.IntentFilter
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import java.util.ArrayList
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import calvano.tradingo.Interface.SearchItemClickListner
import calvano.tradingo.Interface.ShowFeedData
import calvano.tradingo.Interface.get_listview
import calvano.tradingo.data.api_end_points.ApiInterface
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.QuotesValues
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.RetrofitConfig
import calvano.tradingo.viewmodel.SearchActivityViewModel

/**
 * Implements the search-item click, live-feed display and list callbacks, so this activity is
 * handed to those components as their listener.
 */
class SearchActivity : AppCompatActivity(), SearchItemClickListner, ShowFeedData,get_listview {


    /**
     * Companion fields are shared by every instance and outlive any one activity, so results stay
     * until replaced. checkStatusBoolean starts empty and has to be resized before it is indexed.
     */
    companion object {
        var quotesValueArrayListSearch = ArrayList<QuotesValues>()
        var checkStatusBoolean = BooleanArray(0)
    }

    var bottomSheetBehavior: BottomSheetBehavior<*>? = null

    lateinit var searchViewModel: SearchActivityViewModel
    /**
     * The first back press hides the bottom sheet; the activity only closes once the sheet is
     * already hidden.
     */
    override fun onBackPressed() {
        if (bottomSheetBehavior != null && bottomSheetBehavior?.state == BottomSheetBehavior.STATE_HIDDEN)
        {
            super.onBackPressed()
            hideKeyboard()
        }
        else
        {
            bottomSheetBehavior?.state  = BottomSheetBehavior.STATE_HIDDEN
        }

    }

    private val exchNameList: ArrayList<String> = ArrayList()






    /************************************WATCHLIST API CALL**********************/
    fun getWatchList_2() {
        // The request body is JSON encrypted with the shared key, and the server replies with an
        // encrypted payload in data.
        val accessToken = MyPref.getValueFromSharedPrefrence(this, "access_token")
        val qrService = RetrofitConfig.getRetrofitWithAccessToken(accessToken, this)
            .create(ApiInterface::class.java)
        val jsonObject = JSONObject()
        jsonObject.put("exch", "nse")
        jsonObject.put("uid", MyPref.getValueFromSharedPrefrence(this, "sAccountId"))
        Log.e("JSON", jsonObject.toString())

        val stringDto_2 = jsonObject.toString()
        val encryptPhrase2 = AesKotlin.encrypt(stringDto_2, AppConfig.ENCRYPTION_KEY)
        val replacedText_2 = encryptPhrase2!!.replace("[\n]", "")
        Log.e("App1>>>>", replacedText_2.toString())

        val replacedText = encryptPhrase2!!.replace("[\n]", "")

        val call = qrService.getMarketWatchList(replacedText.toString())
        call.enqueue(object : Callback<AuthResponse> {
            override fun onResponse(
                call: Call<AuthResponse>,
                response: Response<AuthResponse>
            ) {
                // Only HTTP 200 is handled; any other status leaves the screen unchanged and shows
                // nothing.
                if (response.code() == 200) {
                    Log.e("<><><>", response.body().toString())
                    if (response.body()!!.data != null) {
                        Toast.makeText(
                            this@SearchActivity,
                            AesKotlin.decrypt(
                                response.body()!!.data!!.toString(),
                                AppConfig.ENCRYPTION_KEY
                            )!!, Toast.LENGTH_LONG
                        ).show()
                        Log.e(
                            "WatchList>>>>", "" + AesKotlin.decrypt(
                                response.body()!!.data!!.toString(), AppConfig.ENCRYPTION_KEY
                            )!!
                        )
                        val jsonString = AesKotlin.decrypt(
                            response.body()!!.data!!.toString(),
                            AppConfig.ENCRYPTION_KEY
                        )!!
                        // The decrypted reply must be a JSON object with a "values" array of
                        // watchlist names, or parsing throws.
                        val jsonobj = JSONObject(jsonString)
                        val jArray = jsonobj.getJSONArray("values")

                        // The list is cleared before refilling so names from an earlier call are
                        // not duplicated.
                        getNameOfWatchLists().clear()

                        for (i in 0 until jArray.length()) {
                            getNameOfWatchLists().add(jArray.get(i).toString())
                        }

                        // Appended last, so the create option always sits below every existing
                        // watchlist name in the dialog.
                        getNameOfWatchLists().add("Create New Playlist")
                        showSelectWatchList(getNameOfWatchLists())
                    } else {
                        Toast.makeText(
                            this@SearchActivity,
                            response.body()!!.errorMessage.toString(),
                            Toast.LENGTH_LONG
                        ).show()
                        Log.e("Data is Null", "")
                    }
                }

            }

            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                Log.e("FailResponse>>>", t.message!!.toString())
            }
        })

    }


    fun showSelectWatchList(filterItems: java.util.ArrayList<String>) {
        var items = filterItems.toTypedArray()
        // A checked index of -1 opens the dialog with no row preselected.
        val dialog = AlertDialog.Builder(this)
            .setSingleChoiceItems(items, -1, WatchListSelectListener(this, items))
            .show()


    }

    fun addItemToWatchList(watchListName: String, userAccountID: String, symbol: String, exchange: String) {
        val watchList = MyPref.getValueFromSharedPrefrence(this, "exchEnabled")
        // Each exchange code must match its segment key in the stored "exchEnabled" text, for
        // example "MCX" needs "mcx_fo". Matching is a case-sensitive substring check. Exchanges
        // not listed here fall through to null and are sent without a check.
        val alertText = when {
            exchange == "NSE" && !watchList.contains("nse_cm") -> "NSE segment is not enabled contact to support team to enable it"
            exchange == "BSE" && !watchList.contains("bse_cm") -> "BSE segment is not enabled contact to support team to enable it"
            exchange == "NFO" && !watchList.contains("nse_fo") -> "NFO segment is not enabled contact to support team to enable it"
            exchange == "BFO" && !watchList.contains("bse_fo") -> "BFO segment is not enabled contact to support team to enable it"
            exchange == "BCD" && !watchList.contains("bcs_fo") -> "BCD segment is not enabled contact to support team to enable it"
            exchange == "CDS" && !watchList.contains("cde_fo") -> "CDS segment is not enabled contact to support team to enable it"
            exchange == "MCX" && !watchList.contains("mcx_fo") -> "MCX segment is not enabled contact to support team to enable it"
            exchange == "NCDEX" && !watchList.contains("ncx_fo") -> "NCDEX segment is not enabled contact to support team to enable it"
            else -> null
        }
        // The add request is only sent when no segment is blocked; otherwise the reason is shown
        // instead.
        if (alertText == null) {
            val accessToken = MyPref.getValueFromSharedPrefrence(this, "access_token")
            val qrService = RetrofitConfig.getRetrofitWithAccessToken(accessToken, this)
                .create(ApiInterface::class.java)
            val jsonObject = JSONObject()
            jsonObject.put("MWname", watchListName)
            jsonObject.put(
                "uid",
                MyPref.getValueFromSharedPrefrence(this, "sAccountId")
            )
            jsonObject.put("Symbol", symbol)
            jsonObject.put("Exchange", exchange)
            Log.e("JSON", jsonObject.toString())
            Log.e("JSON", watchList.toString())
            val stringDto_2 = jsonObject.toString()
            val encryptPhrase2 = AesKotlin.encrypt(stringDto_2, AppConfig.ENCRYPTION_KEY)
            val replacedText_2 = encryptPhrase2!!.replace("[\n]", "")
            Log.e("App1>>>>", replacedText_2.toString())

            val replacedText = encryptPhrase2!!.replace("[\n]", "")

            val call = qrService.addToMarketWatch(replacedText.toString())
            call.enqueue(object : Callback<AuthResponse> {
                override fun onResponse(
                    call: Call<AuthResponse>,
                    response: Response<AuthResponse>
                ) {
                    if (response.code() == 200) {
                        Log.e("<><><>", response.body().toString())
                        if (response.body()!!.data != null) {

                            val data = response.body()!!.data!!
                            val decryptedData = AesKotlin.decrypt(data.toString(), AppConfig.ENCRYPTION_KEY)

                            val json = JSONObject(decryptedData)
                            val status = json.getString("stat")
                            // Only the exact, case-sensitive status "Ok" counts as success; any
                            // other value shows the decrypted reply as the error.
                            if (status == "Ok") {
                                // This records that the stored watchlists changed, as a "TRUE"
                                // preference flag.
                                MyPref.setValueToSharedPrefrence(this@SearchActivity, "WatchlistUpdated", "TRUE")
                                AppUtils.showSuccessDialog(
                                    this@SearchActivity,
                                    "Scrip successfully added to watchlist"
                                )

                            } else
                                AppUtils.showErrorDialog(
                                    this@SearchActivity,
                                    AesKotlin.decrypt(
                                        response.body()!!.data!!.toString(),
                                        AppConfig.ENCRYPTION_KEY
                                    )
                                )


                            Log.e(
                                "AddToWatchList>>>>", "" + AesKotlin.decrypt(
                                    response.body()!!.data!!.toString(), AppConfig.ENCRYPTION_KEY
                                )
                            )

                        } else {
                            AppUtils.showErrorDialog(
                                this@SearchActivity,
                                response.body()!!.errorMessage.toString()
                            )
                            Log.e("Data is Null", "")
                        }
                    }

                }

                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                    Log.e("FailResponse>>>", t.message!!.toString())
                }
            })
        }
        else
        {
            AppUtils.showErrorDialog(this@SearchActivity, alertText)
        }
    }


    fun getSearchHistoryByUserId(userId: String) {
        searchViewModel.getSearchHistoryByUserId(this, userId)
            .observe(this, SearchHistoryObserver(this))
    }

    fun addScriptoHistory(userId: String, rowId: String, exchange: String) {
        searchViewModel.addUserSearchHistory(
            this, userId, rowId, exchange
        ).observe(this, Observer {
            // A null result gives a null status, which does not equal "NOT OK", so it takes the
            // logging branch.
            if (it?.status.equals("NOT OK")) {
                // A "NOT OK" status is checked against the session before the error message is
                // logged.
                AppConfig.checkSessionForLogout(this)
                Log.e("AddHistoryResponse", "${it?.errorMessage}")
            } else
                Log.e(
                    "AddHistoryResponse",
                    "${AesKotlin.decrypt(it?.data.toString(), AppConfig.ENCRYPTION_KEY)}"
                )
        })
    }

    /******************************GET QUOTES SECTION *********************************/
    suspend fun getQuotesAndSetData(
        userid: String,
        exche: String,
        symbolToken: String,
        index: Int
    ) {

        var exchange: String
        exchange = "NSE"
        // The exchange falls back to "NSE" when index is past the end of exchNameList, for example
        // index 3 with two entries.
        if (exchNameList.size > index)
            exchange = exchNameList.get(index)

        searchViewModel.getQuotesDetail(
            this,
            MyPref.getValueFromSharedPrefrence(this, "userid"),
            exchange,
            symbolToken
        ).observe(
            this, QuotesObserver(this)
        )

    }

    override fun onDestroy() {
        try {
            Log.e("ExitApp", "OnDestroyCalled")
            // The receiver is only registered in onResume, so it may not be registered here if the
            // activity was never resumed.
            unregisterReceiver(exitMeBroadCast)

        } catch (e: IllegalArgumentException) {
            // Only the "Receiver not registered" failure is ignored; any other
            // IllegalArgumentException is re-thrown.
            if (e.message!!.contains("Receiver not registered")) {
                // Ignore this exception. This is exactly what is desired
                Log.i("TAG", "Tried to unregister the receiver when it's not registered")
            } else {
                // unexpected, re-throw
                throw e
            }
        }
        // Runs only after the unregister attempt has either succeeded or been ignored.
        super.onDestroy()
    }


    override fun onResume() {
        super.onResume()
        val filter = IntentFilter()
        filter.addAction("return.liveFeed")
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions; broadcasts sent by
        // this app are still received.
        ContextCompat.registerReceiver(this, getLiveFeedService, filter, ContextCompat.RECEIVER_NOT_EXPORTED)

        val filter1 = IntentFilter()
        filter1.addAction("return.exitme")
        // Registered on every resume, and unregistered only in onDestroy.
        ContextCompat.registerReceiver(this, exitMeBroadCast, filter1, ContextCompat.RECEIVER_NOT_EXPORTED)
    }




    override fun onStop() {
        super.onStop()


    }

}
