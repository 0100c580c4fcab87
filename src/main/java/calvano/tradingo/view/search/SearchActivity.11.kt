package calvano.tradingo.view.search

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.google.android.material.tabs.TabLayout
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import com.calvano.trading.Utils.MyPref.Companion.getValueFromSharedPrefrence
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import calvano.tradingo.Interface.SearchItemClickListner
import calvano.tradingo.Interface.ShowFeedData
import calvano.tradingo.Interface.get_listview
import calvano.tradingo.R
import calvano.tradingo.data.api_end_points.ApiInterface
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.utils.RetrofitConfig
import calvano.tradingo.view.search.fragment.cash_fragment_sidebar
import calvano.tradingo.view.search.fragment.future_fragment
import calvano.tradingo.view.search.fragment.options_fragment
import calvano.tradingo.view.watchlist.fragment.FirstFragment
import calvano.tradingo.view.watchlist.fragment.Second
import calvano.tradingo.view.watchlist.fragment.ThirdFragment

class SearchActivity : AppCompatActivity(), SearchItemClickListner, ShowFeedData, get_listview {

    private var cashFrag = cash_fragment_sidebar()
    private var futureFrag = future_fragment()
    private var optionFrag = options_fragment()

    /**
     * Returns the activity's own fragment instances instead of new ones. Any position past 2 falls
     * back to optionFrag, and its title is null.
     */
    class SearchViewPagerAdapter(fm: FragmentManager, internal var mNumOfTabs: Int, val context : SearchActivity, val cashFrag: cash_fragment_sidebar, val futureFrag: future_fragment, val optionFrag: options_fragment) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> {
                    return cashFrag
                }
                1 -> {
                    return futureFrag
                }
                2 -> {
                    return optionFrag
                }

            }
            return optionFrag
        }

        override fun getCount(): Int {
            // The tab count comes from the caller. Positions the when block does not cover still
            // produce pages through the fallback below.
            return mNumOfTabs
        }
        override fun getPageTitle(position: Int): CharSequence? {
            when (position) {
                0 -> {
                    return "CASH"
                }
                1 -> {
                    return "FUTURE"
                }
                2 -> {
                    return "OPTIONS"
                }

            }
            return null
        }




    }
    /**
     * Two-tab layout without cash. Position 0 is future and 1 is options. Extra positions repeat
     * optionFrag with a null title.
     */
    class SearchViewPagerAdapterForTwoMenu(fm: FragmentManager, internal var mNumOfTabs: Int, val context : SearchActivity, val cashFrag: cash_fragment_sidebar, val futureFrag: future_fragment, val optionFrag: options_fragment) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> {
                    return futureFrag
                }
                1 -> {
                    return optionFrag
                }


            }
            return optionFrag
        }

        override fun getCount(): Int {
            return mNumOfTabs
        }
        override fun getPageTitle(position: Int): CharSequence? {
            when (position) {
                0 -> {
                    return "FUTURE"
                }
                1 -> {
                    return "OPTIONS"
                }


            }
            return null
        }




    }
    /**
     * Position 0 reuses the cash fragment under a bonds title. Position 1 is options.
     */
    class SearchViewPagerAdapterForOneMenu(fm: FragmentManager, internal var mNumOfTabs: Int, val context : SearchActivity, val cashFrag: cash_fragment_sidebar, val futureFrag: future_fragment, val optionFrag: options_fragment) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> {
                    return cashFrag
                }
                1 -> {
                    return optionFrag
                }


            }
            return optionFrag
        }

        override fun getCount(): Int {
            return mNumOfTabs
        }
        override fun getPageTitle(position: Int): CharSequence? {
            when (position) {
                0 -> {
                    return "Bonds and Debt Instruments"
                }
                1 -> {
                    return "OPTIONS"
                }


            }
            return null
        }




    }
    /**
     * Builds a new fragment on every getItem call, tagged "SEARCH" as its source, for the scrip
     * given by userid, exchange and token.
     */
    class WatchListBottomSheetAdapterForValue(fm: FragmentManager, internal var mNumOfTabs: Int, val tab_layout: TabLayout, var userid: String, var exchange: String, var token: String) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> {
                    return FirstFragment().newInstance(userid, exchange, token, "SEARCH")
                }
                1 -> {
                    return Second().newInstance(userid, exchange, token, "SEARCH")
                }
                2 -> {
                    return ThirdFragment().newInstance(userid, exchange, token, "SEARCH")
                }

            }
            // Any position past 2 gets another ANALYSIS page.
            return ThirdFragment().newInstance(userid, exchange, token, "SEARCH")
        }

        override fun getCount(): Int {
            return mNumOfTabs
        }
        override fun getPageTitle(position: Int): CharSequence? {
            when (position) {
                0 -> {
                    return "QUOTES"
                }
                1 -> {
                    return "MARKET DEPTH"
                }
                2 -> {
                    return "ANALYSIS"
                }

            }
            return null
        }

        // Pages are always recreated on notifyDataSetChanged
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }

    }



  fun getWatchListFromQuotes(
        con: Context,
        symbolNameFromQuotes: String,
        exchangeFromQuotes: String,
        scripTokenFromQuotes: String
    ) {

        val items = ArrayList<String>()
        var userid: String = getValueFromSharedPrefrence(con, "userid")

        var `object` : JSONObject = JSONObject();
        `object`.put("uid",getValueFromSharedPrefrence(con,"sAccountId"));
        // The exchange is always sent as "nse" here, whatever exchangeFromQuotes holds; that value
        // only reaches the globals and the callback.
        `object`.put("exch","nse");

        AppConfig.userid_Global = userid
        AppConfig.exchangeName_Global = exchangeFromQuotes
        // addItemToWatchList reads these three globals later, so this call must run before it. The
        // scrip token is stored under the symbol-name field and later sent as "Symbol".
        AppConfig.symbolName_Global = scripTokenFromQuotes


        var gson = com.google.gson.Gson()
        var access_token = getValueFromSharedPrefrence(con, "access_token")
        var apiService =
            RetrofitConfig.getRetrofitWithAccessToken(access_token, con).create(ApiInterface::class.java)


        var app1 = AesKotlin.encrypt(`object`.toString(), AppConfig.ENCRYPTION_KEY)
        val newApp1 = app1.replace("[\n]", "")
        Log.e("App1>>>>", newApp1.toString())
        val body = app1.replace("[\n]", "")

        // The items list and the quote's symbol and exchange go to the callback, which fills the
        // list once the response arrives.
        apiService.getMarketWatchList(body).enqueue(
            WatchListFromQuotesCallback(
                this,
                gson,
                con,
                items,
                userid,
                symbolNameFromQuotes,
                exchangeFromQuotes
            )
        )

    }

    fun isWatchlistContainsScrip(
        con: Context,
        userid: String,
        watchlistName: String,
        symbolNameFromQuotes: String,
        exchangeFromQuotes: String,
        containedList: ArrayList<String>
    ) {

        var `object` = JSONObject()
        `object`.put("uid", userid)
        `object`.put("MWname", watchlistName)

        var gson = com.google.gson.Gson()
        var access_token = getValueFromSharedPrefrence(con, "access_token")
        var apiService =
            RetrofitConfig.getRetrofitWithAccessToken(access_token, con).create(ApiInterface::class.java)

        var app1 = AesKotlin.encrypt(`object`.toString(), AppConfig.ENCRYPTION_KEY)
        val newApp1 = app1.replace("[\n]", "")
        Log.e("App1>>>>", newApp1.toString())
        val body = app1.replace("[\n]", "")

        // containedList is filled inside the callback, so it is still unchanged when this method
        // returns.
        apiService.getMarketWatch(body).enqueue(
            IsWatchlistContainsScripCallback(
                gson,
                symbolNameFromQuotes,
                exchangeFromQuotes,
                containedList,
                watchlistName
            )
        )
    }


    fun addItemToWatchList(con: Context, s: String) {
        // These values come from the last getWatchListFromQuotes call, not from this method's
        // arguments, so adding without a prior lookup sends whatever scrip was stored before.
        var userid = AppConfig.userid_Global
        var scripToken = AppConfig.symbolName_Global
        var exchange = AppConfig.exchangeName_Global
        var access_token = getValueFromSharedPrefrence(con, "access_token")
        var apiService =
            RetrofitConfig.getRetrofitWithAccessToken(access_token, con).create(ApiInterface::class.java)
        var `object` = JSONObject()
        `object`.put("MWname", s)
        // The uid is the stored "sAccountId", not userid_Global, matching the uid used when the
        // watchlist is fetched.
        `object`.put("uid", getValueFromSharedPrefrence(this, "sAccountId"))
        `object`.put("Symbol", scripToken)
        `object`.put("Exchange", exchange)

        Log.e("JSON", `object`.toString())
        var app1 = AesKotlin.encrypt(`object`.toString(), AppConfig.ENCRYPTION_KEY)
        val newApp1 = app1.replace("[\n]", "")
        Log.e("App1>>>>", newApp1.toString())
        val body = app1.replace("[\n]", "")

        apiService.addToMarketWatch(body).enqueue(object : Callback<AuthResponse> {
            override fun onResponse(
                call: Call<AuthResponse>,
                response: Response<AuthResponse>
            ) {
                if (response.code() == 200) {

                    Log.e("<><><>", response.body().toString())
                    val responseStatus = response!!.body()!!

                    // The payload is AES-encrypted with the shared app key and must be decrypted
                    // before "stat" can be read. getString throws if that key is missing.
                    if (responseStatus!!.getData() != null) {
                        var stat = org.json.JSONObject(
                            AesKotlin.decrypt(
                                (response.body()!!.getData()).toString(),
                                AppConfig.ENCRYPTION_KEY
                            )
                        )


                        // The comparison is case-sensitive, so the flag is set only for exactly
                        // "Ok". Any other stat leaves "WatchlistUpdated" unchanged.
                        if (stat.getString("stat").equals("Ok")) {
                            MyPref.setValueToSharedPrefrence(
                                this@SearchActivity,
                                "WatchlistUpdated",
                                "TRUE"
                            )

                        }

                        Log.e(
                            "AddToWatchList>>>>", "" + AesKotlin.decrypt(
                                (response.body()!!.getData()).toString(),
                                AppConfig.ENCRYPTION_KEY
                            )
                        )
                    } else {
                        Log.e("Data is Null", "")
                    }

                }

            }

            // A network failure is only logged. The flag is not set and the caller is not told.
            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                Log.e("FailResponse>>>", t.message.toString())

            }
        })

    }


    /**
     * Shows each string in list as one row. The item id is just the position, so ids shift when
     * the list changes.
     */
    internal class searchItemAdapter (context: Context,var list: ArrayList<String>) : BaseAdapter() {
        private val mInflator: LayoutInflater
        internal var sList: Array<String> =
            arrayOf("Sunday", "Monday")

        init {
            this.mInflator = LayoutInflater.from(context)
        }

        override fun getCount(): Int {
            return list.size
        }

        override fun getItem(position: Int): Any {
            return list.get(position)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }


        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            val holder: ListRowHolder
            if (convertView == null) {
                convertView = mInflator!!.inflate(R.layout.watchlist_text_row, parent, false)
                holder = ListRowHolder(convertView)
                convertView?.tag = holder
            } else {
                // get holder back...much faster than inflate
                holder = convertView.tag as ListRowHolder
            }

            // Recycled rows keep their holder in the view tag, so only the text is rebound here.
            holder.label.text = list.get(position)

            return convertView!!
        }

    }
    private class ListRowHolder(row: View?) {
        val label: TextView


        init {
            // The cast throws if the inflated row has no watchListItemText view.
            this.label = row?.findViewById(R.id.watchListItemText) as TextView

        }
    }


}
