package calvano.tradingo.view.watchlist

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.google.android.gms.auth.api.credentials.CredentialRequestResult
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import java.util.ArrayList
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import calvano.tradingo.R
import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.Interface.OnStartDragListener
import calvano.tradingo.Interface.QuotesListner
import calvano.tradingo.Interface.ShowFeedData
import calvano.tradingo.data.api_end_points.ApiInterface
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.QuotesResponse
import calvano.tradingo.model.QuotesValues
import calvano.tradingo.utils.ConnectivityReceiver
import calvano.tradingo.utils.RetrofitConfig
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.dashboard.dashboard
import calvano.tradingo.view.fund_transfer.fund_transfer
import calvano.tradingo.view.holdinglist.holdinglistactivity
import calvano.tradingo.view.login.LoginActivityNew
import calvano.tradingo.view.market.market_price
import calvano.tradingo.view.orderbook.orderbook
import calvano.tradingo.view.watchlist.fragment.FirstFragment
import calvano.tradingo.view.watchlist.fragment.Second
import calvano.tradingo.view.watchlist.fragment.ThirdFragment

// The WatchList activity: it holds the side menu and bottom menu setup with their
// click handlers, the watchlist adapters and row holder, the bottom sheet fragment, and the
// companion object that keeps the quotes list.
class WatchList : AppCompatActivity(),
        ItemListener,
        OnStartDragListener,
        QuotesListner,
        ShowFeedData,
        ConnectivityReceiver.ConnectivityReceiverListener,
        ResultCallback<CredentialRequestResult>,
        GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks,
        NavigationView.OnNavigationItemSelectedListener
{
    private var token: ArrayList<String>? = null
    private var userid: String? = null


    fun addItemToWatchList(MWname: String, uid: String, Symbol: String, Exchange: String) {
        // This local token is the stored access_token preference and shadows the token field for
        // the rest of the method.
        val token = MyPref.getValueFromSharedPrefrence(this, "access_token")
        val ai = RetrofitConfig.getRetrofitWithAccessToken(token, this).create(ApiInterface::class.java)
        val json = JSONObject()
        json.put("MWname", MWname)
        val id = MyPref.getValueFromSharedPrefrence(this, "sAccountId")
        // The uid sent in the body is read from the stored sAccountId preference.
        json.put("uid", id)
        json.put("Symbol", Symbol)
        json.put("Exchange", Exchange)
        Log.e("JSON", json.toString())
        val jsonText = json.toString()
        val encrypted: String = AesKotlin.encrypt(jsonText, AppConfig.ENCRYPTION_KEY)
        // The body is encrypted with AppConfig.ENCRYPTION_KEY, and the response data is decrypted
        // with the same key, so both ends must share it.
        val body = encrypted.replace("[\n]", "")
        Log.e("App1>>>>", body.toString())
        val dd = encrypted.replace("[\n]", "")

        ai.addToMarketWatch(dd.toString()).enqueue(object : Callback<AuthResponse> {
            override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                // Only status 200 is handled; any other code leaves no toast, log or preference
                // change.
                if (response.code() == 200) {
                    Log.e("<><><>", response.body().toString())
                    if (response.body().data != null) {
                        val decryptToString: String = AesKotlin.decrypt(response.body().data!!.toString(), AppConfig.ENCRYPTION_KEY)
                        var js = JSONObject(decryptToString)
                        // getString throws if the decrypted JSON has no "stat" key. Only an exact
                        // "Ok" sets WatchlistUpdated to "TRUE" for other screens to read.
                        if (js.getString("stat").equals("Ok")) {
                            MyPref.setValueToSharedPrefrence(this@WatchList, "WatchlistUpdated", "TRUE")
                        } else {
                            // On any other stat the toast shows the whole decrypted response text,
                            // not a single field.
                            Toast.makeText(this@WatchList
                                    , AesKotlin.decrypt(response.body().data!!.toString(), AppConfig.ENCRYPTION_KEY)
                                    , Toast.LENGTH_LONG).show()
                        }
                        Log.e("AddToWatchList>>>>", "" + AesKotlin.decrypt(response.body().data!!.toString(), AppConfig.ENCRYPTION_KEY))
                    } else {
                        Toast.makeText(this@WatchList, "Data is null", Toast.LENGTH_LONG).show()
                        Log.e("Data is Null", "")
                    }
                }
            }

            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                Log.e("FailResponse>>>", t.message!!.toString())
            }
        })
    }

    // This only closes the drawer when it is open at the start edge; it never opens it.
    fun toggleNavigation() {
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(Gravity.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.START)
        }
    }

    // This wires the side menu rows, then calls setUpMenu so the bottom bar is set up in the same
    // pass.
    fun menuSetting() {
        findViewById<LinearLayout>(R.id.left_fundtransfer).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                toggleNavigation()
                var intent = Intent(this@WatchList, fund_transfer::class.java)
                // Fund transfer and passbook open the same screen and differ only in the pos
                // extra, "0" or "2". Both reset the Add and Get preferences to "0" before starting
                // it.
                intent.putExtra("pos", "0")
                MyPref.setValueToSharedPrefrence(this@WatchList, "Add", "0")
                MyPref.setValueToSharedPrefrence(this@WatchList, "Get", "0")
                startActivity(intent)
            }
        })

        findViewById<LinearLayout>(R.id.left_todaysorder).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                toggleNavigation()
                var intent = Intent(this@WatchList, orderbook::class.java)
                startActivity(intent)
            }
        })

        findViewById<LinearLayout>(R.id.left_holdings).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                toggleNavigation()
                var intent = Intent(this@WatchList, holdinglistactivity::class.java)
                // Holdings and positions share holdinglistactivity and differ only in menuPos, "1"
                // or "2"; positionPos is "1" for both.
                intent.putExtra("menuPos", "1")
                intent.putExtra("positionPos", "1")
                startActivity(intent)
            }
        })

        findViewById<LinearLayout>(R.id.left_positons).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                toggleNavigation()
                var intent = Intent(this@WatchList, holdinglistactivity::class.java)
                intent.putExtra("menuPos", "2")
                intent.putExtra("positionPos", "1")
                startActivity(intent)
            }
        })

        findViewById<LinearLayout>(R.id.left_passbook).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                toggleNavigation()
                var intent = Intent(this@WatchList, fund_transfer::class.java)
                intent.putExtra("pos", "2")
                MyPref.setValueToSharedPrefrence(this@WatchList, "Add", "0")
                MyPref.setValueToSharedPrefrence(this@WatchList, "Get", "0")
                startActivity(intent)
            }
        })

        findViewById<LinearLayout>(R.id.left_logout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Sign-out runs before the login screen starts. finish removes this activity so
                // back does not return here, and the transition is set after finish so it applies
                // to this exit.
                dashboard.signOut(false)
                startActivity(Intent(this@WatchList, LoginActivityNew::class.java))
                finish()
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
            }
        })
        setUpMenu()
    }

    fun setUpMenu() {
        // The watchlist icon and text get the selected look and the other four get the normal one,
        // which marks this screen in the bottom bar.
        findViewById<ImageView>(R.id.homeMenu).setImageResource(R.drawable.bottom_home)
        findViewById<FiraSans_TextView>(R.id.homeMenuText).setTextColor(resources.getColor(R.color.bottomMenuTextColor))
        findViewById<ImageView>(R.id.watchListMenu).setImageResource(R.drawable.bottom_watchlist_selected)
        findViewById<FiraSans_TextView>(R.id.watchListMenuText).setTextColor(resources.getColor(R.color.bottomMenuSelectedColor))
        findViewById<ImageView>(R.id.askMenu).setImageResource(R.drawable.bottom_ask)
        findViewById<FiraSans_TextView>(R.id.askMenuText).setTextColor(resources.getColor(R.color.bottomMenuTextColor))
        findViewById<ImageView>(R.id.marketMenu).setImageResource(R.drawable.bottom_market)
        findViewById<FiraSans_TextView>(R.id.marketMenuText).setTextColor(resources.getColor(R.color.bottomMenuTextColor))
        findViewById<ImageView>(R.id.reportsMenu).setImageResource(R.drawable.bottom_reports)
        findViewById<FiraSans_TextView>(R.id.reportsMenuText).setTextColor(resources.getColor(R.color.bottomMenuTextColor))

        findViewById<LinearLayout>(R.id.menuHomeLL).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                var intent = Intent(this@WatchList, dashboard::class.java)
                startActivity(intent)
            }
        })

        findViewById<LinearLayout>(R.id.menuWatchlistLL).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // This starts another WatchList on top of the current one rather than reusing it.
                var intent = Intent(this@WatchList, WatchList::class.java)
                startActivity(intent)
            }
        })

        // Ask and reports get listeners that do nothing when tapped.
        findViewById<LinearLayout>(R.id.menuAskLL).setOnClickListener(View.OnClickListener { })

        findViewById<LinearLayout>(R.id.menuMarketLL).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                var intent = Intent(this@WatchList, market_price::class.java)
                startActivity(intent)
            }
        })

        findViewById<LinearLayout>(R.id.menuReportsLL).setOnClickListener(View.OnClickListener { })

    }

    override fun setQuotesValues(quotesResponse: QuotesResponse) {

    }

    override fun itemClickedWithType(name: Int, type: String) {
        TODO("Not yet implemented")
    }

    override fun onConnected(p0: Bundle?) {
    }

    override fun onConnectionFailed(p0: ConnectionResult) {
    }

    override fun onConnectionSuspended(i: Int) {
    }

    // The page count comes from mNumOfTabs, not from the three titled pages. Every page gets the
    // same userid, exchange and token with the "WATCHLIST" tag.
    class WatchListBottomSheetAdapterForValue(fm: FragmentManager, internal var mNumOfTabs: Int, val tab_layout: TabLayout,
                                              var userid: String, var exchange: String, var token: String ) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> {
                    return FirstFragment().newInstance(userid, exchange, token, "WATCHLIST")
                }
                1 -> {
                    return Second().newInstance(userid, exchange, token, "WATCHLIST")
                }
                // Position 2 and any higher position both give a ThirdFragment.
                2 -> {
                    return ThirdFragment().newInstance(userid, exchange, token, "WATCHLIST")
                }
                else -> return ThirdFragment().newInstance(userid, exchange, token, "WATCHLIST")
            }
        }

        override fun getCount(): Int {
            return mNumOfTabs
        }

        override fun getPageTitle(position: Int): CharSequence? {

            // Positions past 2 have no title (null).
            when (position) {
                0 -> return "QUOTES"
                1 -> return "MARKET DEPTH"
                2 -> return "ANALYSIS"
                else -> return null
            }

        }


    }

    class BottomSheetFragmentWatchlist : BottomSheetDialogFragment() {
        override fun setupDialog(dialog: Dialog, style: Int) {
            // The layout is inflated with no parent, so it takes no layout params from a
            // container.
            val contentView = LayoutInflater.from(context).inflate(R.layout.content_watchlist_bottom_sheet, null)
            // A transparent window background lets the layout's own background show instead of the
            // dialog's default.
            dialog.window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            dialog.setContentView(contentView)
        }

        override fun onActivityCreated(savedInstanceState: Bundle?) {
            super.onActivityCreated(savedInstanceState)
            // The window animation is set here, after the dialog exists; the !! calls throw if
            // there is no dialog or window.
            dialog!!.window!!.attributes.windowAnimations = R.style.DialogAnimation
        }

    }

    override fun onResult(p0: CredentialRequestResult) {
    }

    internal class watchListItemAdapter(context: Context, var list: ArrayList<String>) : BaseAdapter() {
        internal var sList: Array<String> = arrayOf("Sunday", "Monday")
        private val mInflator: LayoutInflater

        init {
            this.mInflator = LayoutInflater.from(context)
        }

        override fun getCount(): Int {
            return list.size
        }

        override fun getItem(position: Int): Any {
            return list[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * A row is inflated only when no recycled view is passed in; its holder is kept in the
         * view tag, so recycled rows skip the findViewById lookup.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            val view: View?
            val listRowHolder: ListRowHolder
            if (convertView == null) {
                view = this.mInflator.inflate(R.layout.watchlist_text_row, parent, false)
                listRowHolder = ListRowHolder(view)
                view.tag = listRowHolder
            } else {
                view = convertView
                listRowHolder = view.tag as ListRowHolder
            }
            // The row text is the list string at this position, taken directly from the list
            // passed to the adapter.
            listRowHolder.label.setText(list.get(position))

            return view
        }
    }

    private class ListRowHolder(row: View?) {
        val label: TextView

        init {
            // A null row, or a row with no watchListItemText view, makes this cast throw.
            this.label = row?.findViewById(R.id.watchListItemText) as TextView
        }
    }

    companion object {

        /**
         * Being in the companion object, this one list is shared by every WatchList instance for
         * the life of the process.
         */
        var quotesValueArrayList: ArrayList<QuotesValues> = ArrayList()
    }
}
