package calvano.tradingo.view.watchlist

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialRequestResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Status
import com.google.android.material.navigation.NavigationView
import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.Interface.OnStartDragListener
import calvano.tradingo.Interface.QuotesListner
import calvano.tradingo.Interface.ShowFeedData
import calvano.tradingo.R
import calvano.tradingo.model.QuotesValues
import calvano.tradingo.utils.ConnectivityReceiver
import calvano.tradingo.utils.SharedPrefs
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.login.LoginActivityNew
import calvano.tradingo.viewmodel.WatchListActivityViewModel

class WatchList : AppCompatActivity(), ItemListener, OnStartDragListener, QuotesListner,
    ShowFeedData, ConnectivityReceiver.ConnectivityReceiverListener,
    ResultCallback<CredentialRequestResult>,
    GoogleApiClient.OnConnectionFailedListener,
    GoogleApiClient.ConnectionCallbacks,
    NavigationView.OnNavigationItemSelectedListener{

    companion object {
        /**
         * Shared by every WatchList instance and kept after the activity is gone; this file only
         * ever appends to it.
         */
        var quotesValueArrayList: ArrayList<QuotesValues> = ArrayList()
    }

    lateinit var watchListViewModel: WatchListActivityViewModel

    private fun initSlideMenu() {
        supportActionBar?.hide()
        title = "WatchList"
        val drawer = findViewById<DrawerLayout>(calvano.tradingo.justrade.R.id.drawer_layout)
        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        val toggle = ActionBarDrawerToggle(
            this, drawer, findViewById<Toolbar>(R.id.toolbar),
            R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        drawer.addDrawerListener(toggle)
        // Matches the toolbar drawer icon to whether the drawer is currently open.
        toggle.syncState()
        navigationView.setNavigationItemSelectedListener(this)
    }

    private var mGoogleApiClient: GoogleApiClient? = null
    private val RC_REQUEST = 0

    // This function is used to setup googleapi client
    fun setUpGoogleApiClient() {
        mGoogleApiClient = GoogleApiClient
            .Builder(this)
            .addConnectionCallbacks(this)
            .addApi(Auth.CREDENTIALS_API)
            .enableAutoManage(
                this /* FragmentActivity */,
                this /* OnConnectionFailedListener */
            )
            .build()
        mGoogleApiClient?.connect()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for RC_REQUEST (0) are handled; any other request code passes through to
        // super only.
        if (requestCode == RC_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                showToast("Deleted")
                // A RESULT_OK with no data intent throws here; the Credential comes from the extra
                // under this key.
                val credential = data!!.getParcelableExtra<Credential>("com.google.android.gms.credentials.Credential")
                onCredentialSuccess(credential)
            } else {
                Log.d("", "Request failed")
            }
        }
    }

    private fun onCredentialSuccess(credential: Credential) {
        // Credential Delete
        Auth.CredentialsApi.delete(mGoogleApiClient, credential)
            .setResultCallback(object : ResultCallback<Status> {
                override fun onResult(status: Status) {
                    if (status.isSuccess) {
                        // Passing false leaves auto sign-in enabled and goes straight to the login
                        // screen.
                        signOut(false)
                    } else {
                        showToast("Account Deletion Failed")
                    }
                }
            })
    }

    fun showToast(s: String) {
        Toast.makeText(applicationContext, s, Toast.LENGTH_SHORT).show()
    }

    //This function is used to signout from google if login by google api
    private fun signOut(disableAutoSignIn: Boolean) {
        if (disableAutoSignIn) {
            // Uses the client held by LoginActivityNew, not this activity's mGoogleApiClient.
            Auth.CredentialsApi.disableAutoSignIn(LoginActivityNew.mGoogleApiClient)
        }
        val i = Intent(this, LoginActivityNew::class.java)
        startActivity(i)
        // Finishing right after starting login keeps Back from returning to the watch list; the
        // transition call comes after both so it applies to this switch.
        finish()
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
    }

    // this function is used to get watchlist data either by default or dynamic
    suspend fun getWatchList(userid: String?, exch: String?, isSetDefault: Boolean) {
        watchListViewModel.getWatchListData(this, userid, exch)
            .observe(
                this,
                Observer { watchListData ->
                    watchListData?.let {
                        // Makes sure element 0 exists and has at least one EI entry before
                        // indexing into it.
                        if (watchListData.isNotEmpty() && watchListData.get(0)!!.EI.size > 0) {

                            //as watchlist data will be null for user so set it default
                            for (exchOBJ in watchListData[0]!!.EI) {
                                if (!TextUtils.isEmpty(exchOBJ.Id)) {
                                    preferenceUtility.putData(
                                        SharedPrefs.PREF_WATCHLIST_ID,
                                        exchOBJ.Id
                                    )
                                    if (isSetDefault) {
                                        setdefaultWatchList(userid, exchOBJ.Id, exchOBJ.ListName)
                                    }
                                    isdefaultWatchlist = true
                                    // Stops at the first exchange entry with a non-empty Id, so
                                    // only that Id is stored and marked as the default; later
                                    // entries are ignored.
                                    return@Observer
                                }
                            }
                        }
                    }
                })
        // Registered on every call, even when no data arrives; the click throws if
        // bottomSheetFragmentWatchList is still null.
        findViewById<FiraSans_TextView>(R.id.nameOfWatchlist).setOnClickListener {
            bottomSheetFragmentWatchList!!.show(
                supportFragmentManager,
                bottomSheetFragmentWatchList!!.getTag()
            )
        }
    }

    suspend fun getFirstWatchListShares(userid: String?, wID: String?) {
        watchListViewModel
            .getMarketWatch(this, userid, wID)
            .observe(
                this@WatchList,
                Observer { watchListFirstShares ->
                    watchListFirstShares?.let {

                        // Only the last element of the emitted list is read, and only when its WL
                        // list has items.
                        if (watchListFirstShares.isNotEmpty() && watchListFirstShares[watchListFirstShares.size - 1]!!.WL.size > 0) {
                            for (j in watchListFirstShares[watchListFirstShares.size - 1]!!.WL.indices) {
                                Log.e(
                                    "Share Size",
                                    watchListFirstShares[watchListFirstShares.size - 1]!!.WL.get(j)!!.StkNm
                                )
                                var stockObj =
                                    watchListFirstShares[watchListFirstShares.size - 1]!!.WL.get(j)
                                val quotesValues = setValues(stockObj)
                                // The token and the quote are appended together, so a stock keeps
                                // the same position in both lists as long as the two lists started
                                // at the same length.
                                shareToken.add(watchListFirstShares[watchListFirstShares.size - 1]!!.WL.get(j)!!.SToken)
                                quotesValueArrayList.add(quotesValues)

                                watchListAdapter?.notifyDataSetChanged()
                            }
                        }
                    }
                })
    }
}
