package calvano.tradingo.view.HomeScreen

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.faltenreich.skeletonlayout.Skeleton
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Status
import calvano.tradingo.R
import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.Interface.OnStartDragListener
import calvano.tradingo.Interface.QuotesListner
import calvano.tradingo.Interface.ShowFeedData
import calvano.tradingo.utils.ConnectivityReceiver
import calvano.tradingo.utils.Log
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.login.LoginActivityNew
import calvano.tradingo.view.market.HomeActivity
import calvano.tradingo.viewmodel.WatchListActivityViewModel

class WatchList_Fragment : Fragment(), ItemListener, OnStartDragListener, QuotesListner,
    ShowFeedData,
    ConnectivityReceiver.ConnectivityReceiverListener {
    private var showCaseClickCounterWatchlist = 0
    private val RC_REQUEST: Int
    private var mGoogleApiClient: GoogleApiClient? = null
    lateinit var skeleton: Skeleton
    lateinit var watchListViewModel: WatchListActivityViewModel
    companion object Object {

    }

    private fun signOut(disableAutoSignIn: Boolean) {
        if (disableAutoSignIn)
            // Uses the client held by LoginActivityNew, not this fragment's mGoogleApiClient.
            Auth.CredentialsApi.disableAutoSignIn(LoginActivityNew.mGoogleApiClient)

        startActivity(
            Intent(activity!!, LoginActivityNew::class.java)
        )
    }

    private fun onCredentialSuccess(credential: Credential) {
        // Deletes the stored credential; only a successful delete leads to signing out, a failure
        // leaves the user here with a toast.
        Auth.CredentialsApi.delete(mGoogleApiClient, credential)
            .setResultCallback(object : ResultCallback<Status> {
                override fun onResult(status: Status) {
                    if (status.isSuccess) {
                        // Auto sign-in is left enabled on this path.
                        signOut(false)
                    } else
                        showToast("Account Deletion Failed")
                }

            })
    }

    fun showToast(s: String) {
        Toast.makeText(activity!!, s, Toast.LENGTH_SHORT).show()
    }

    private fun onDataLoaded() {
        skeleton.showOriginal()
    }

    suspend fun getWatchList(userid: String, exch: String, isSetDefault: Boolean) {


        // The activity is the lifecycle owner, so the observer outlives this fragment's view, and
        // each call adds another observer.
        if (activity != null) watchListViewModel.getWatchListData(activity!!, userid, exch)
            .observe(activity!!, WatchListDataObserver(this, userid, exch, isSetDefault))
        // Runs even when no activity is present and the fetch is skipped.
        view!!.findViewById<FiraSans_TextView>(R.id.nameOfWatchlist)
            .setOnClickListener(WatchListNameClickListener(this))
    }

    suspend fun getFirstWatchListShares(userid: String, s: String) {
        Log.e("ClickOnFull", s)
        // Here the fragment is the lifecycle owner.
        watchListViewModel.getMarketWatch(activity!!, userid, s)
            .observe(this, WatchListSharesObserver(this))
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == RC_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                showToast("Deleted")
                // A RESULT_OK reply must carry a Credential under EXTRA_KEY, or the !! throws.
                val credential = data!!.getParcelableExtra<Credential>(Credential.EXTRA_KEY)
                onCredentialSuccess(credential!!)
            } else {
                Log.d("", "Request failed")
            }
        } else if (requestCode == 7032 && resultCode == Activity.RESULT_OK) {
            // A show-case step was dismissed: move on to the next one
            if (HomeActivity.isWatchlistVisible) {
                // Pre-increment, so with the counter at 0 the first dismissal opens step 1.
                android.util.Log.e("ShowCaseCounter", (++showCaseClickCounterWatchlist).toString())
                openShowCaseViewWatchlist(showCaseClickCounterWatchlist)
            }
        }
    }


}
