package calvano.tradingo.view.watchlist

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.auth.api.credentials.CredentialRequestResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.navigation.NavigationView
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.calvano.trading.Adapter.NormalWatchListAdapter
import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.Interface.OnStartDragListener
import calvano.tradingo.Interface.QuotesListner
import calvano.tradingo.Interface.ShowFeedData
import calvano.tradingo.model.QuotesResponse
import calvano.tradingo.model.QuotesValues
import calvano.tradingo.model.WatchListData
import calvano.tradingo.utils.AppUtilsJava
import calvano.tradingo.utils.ConnectivityReceiver
import calvano.tradingo.viewmodel.IndexViewModel
import calvano.tradingo.viewmodel.SearchActivityViewModel
import calvano.tradingo.viewmodel.WatchListActivityViewModel

/**
 * The activity itself is the callback for drag, feed, connectivity, Google API and navigation
 * events, so it can be passed directly wherever those listeners are needed.
 */
class WatchList : AppCompatActivity(), ItemListener, OnStartDragListener, QuotesListner,
    ShowFeedData, ConnectivityReceiver.ConnectivityReceiverListener, ResultCallback<CredentialRequestResult>,
    GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks,
    NavigationView.OnNavigationItemSelectedListener {

    companion object {
        /**
         * Shared by every instance of this activity and kept for the life of the process, so
         * quotes outlive the activity being recreated.
         */
        var quotesValueArrayList = arrayListOf<QuotesValues>()
    }

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var mixpanel: MixpanelAPI

    internal var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    var userid: String = ""

    var selectedPosition: Int = 0
    var x1: Double = 0.0
    var x2: Double = 0.0
    var y1: Double = 0.0
    var y2: Double = 0.0
    val item = arrayListOf<String>()
    var MIN_DISTANCE = 150
    /**
     * Kept as strings, starting at "0" until a close value is stored.
     */
    var firstItemCloseValue = "0"
    var secondItemCloseValue = "0"

    var typeOfList = ""

    var typeOfListNonSwipable = ""

    var scripTokenForFeedFileter: String? = ""

    var clickedPosition = 9999

    private val internetConnectionReciever: InternetConnectionReciever =
        InternetConnectionReciever()

    lateinit var searchViewModel: SearchActivityViewModel

    /**
     * Built during construction, so the service gets this activity before onCreate has run.
     */
    private val getLiveFeedService: GetLiveFeedService = GetLiveFeedService(this)
    private lateinit var watchListViewModel: WatchListActivityViewModel

    private var indexViewModel: IndexViewModel? = null

    var quotesData: QuotesResponse? = null

    //GOOGLE LOGIN
    private val RC_REQUEST = 4
    /**
     * Stays null until a client is built, so every use must handle null.
     */
    private var mGoogleApiClient: GoogleApiClient? = null

    var exch = "nse"

    var adapterNormal: NormalWatchListAdapter? = null

    var watchListItemDialogOpened = false

    var helper: ItemTouchHelper? = null

    var Mwname = ""
    var symbolname = arrayListOf<String>()
    var companyname = arrayListOf<String>()
    var high = arrayListOf<String>()
    var low = arrayListOf<String>()
    var Exchange = arrayListOf<String>()
    var maxQty = arrayListOf<String>()
    var TradSym = arrayListOf<String>()
    var PerChange = arrayListOf<String>()
    var Change = arrayListOf<String>()
    var token = arrayListOf<String>()
    var ExchSeg = arrayListOf<String>()


    var symbolnameNonSwipable = arrayListOf<String>()
    var companynameNonSwipable = arrayListOf<String>()
    var highNonSwipable = arrayListOf<String>()
    var lowNonSwipable = arrayListOf<String>()
    var ExchangeNonSwipable = arrayListOf<String>()
    var maxQtyNonSwipable = arrayListOf<String>()
    var TradSymNonSwipable = arrayListOf<String>()
    var PerChangeNonSwipable = arrayListOf<String>()
    var ChangeNonSwipable = arrayListOf<String>()
    var tokenNonSwipable = arrayListOf<String>()
    var ExchSegNonSwipable = arrayListOf<String>()

    var watchListDataList = arrayListOf<WatchListData>()



    /**
     * Drag requests that arrive before helper is assigned are silently ignored.
     */
    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        if (helper != null) {
            helper?.startDrag(viewHolder)
        }
    }
    //Drag and drop end

    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        // Runs on every connectivity change: losing the connection shows the dialog and regaining
        // it dismisses it.
        if (!isConnected) {
            AppUtilsJava.showDialogInternetNotAvailable(this)
        } else {
            AppUtilsJava.dismissDialogInternetNotAvailable()
        }
    }
}
