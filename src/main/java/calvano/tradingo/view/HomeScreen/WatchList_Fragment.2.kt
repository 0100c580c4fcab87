package calvano.tradingo.view.HomeScreen

import android.app.PictureInPictureParams
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.faltenreich.skeletonlayout.Skeleton
import com.google.android.gms.common.api.GoogleApiClient
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.calvano.trading.Adapter.NormalWatchListAdapter
import java.util.ArrayList
import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.Interface.OnStartDragListener
import calvano.tradingo.Interface.QuotesListner
import calvano.tradingo.Interface.ShowFeedData
import calvano.tradingo.R
import calvano.tradingo.model.QuotesResponse
import calvano.tradingo.model.QuotesValues
import calvano.tradingo.model.WatchListData
import calvano.tradingo.utils.ConnectivityReceiver
import calvano.tradingo.viewmodel.IndexViewModel
import calvano.tradingo.viewmodel.SearchActivityViewModel
import calvano.tradingo.viewmodel.SortDialogViewModel
import calvano.tradingo.viewmodel.WatchListActivityViewModel

/**
 * One fragment serves as the callback for item clicks, drag starts, quote results, feed updates
 * and connectivity changes.
 */
class WatchList_Fragment : Fragment(), ItemListener, OnStartDragListener,
    QuotesListner, ShowFeedData,
    ConnectivityReceiver.ConnectivityReceiverListener {

    var showCaseClickCounterWatchlist = 0
    var deaultWatchlist = ""

    val item = ArrayList<String>()
    val allWatchlistItem = ArrayList<String>()

    var x1 = 0.toDouble()
    var x2 = 0.toDouble()
    var y1 = 0.toDouble()
    var y2 = 0.toDouble()
    var MIN_DISTANCE = 150
    var firstItemCloseValue = "0"
    var secondItemCloseValue = "0"
    lateinit var searchViewModel : SearchActivityViewModel
    var clickedPosition = 9999
    lateinit var pictureInPictureParamsBuilder: PictureInPictureParams.Builder

    var selectedPosition = 0
    private val RC_REQUEST = 4

    var exch = "nse"
    var Mwname = ""
    var symbolname = ArrayList<String>()
    var companyname = ArrayList<String>()
    var high = ArrayList<String>()
    var low = ArrayList<String>()
    var Exchange = ArrayList<String>()
    var maxQty = ArrayList<String>()
    var TradSym = ArrayList<String>()
    var PerChange = ArrayList<String>()
    var Change = ArrayList<String>()
    var token  =ArrayList<String>()
    var ExchSeg  =ArrayList<String>()

    var typeOfList = ""
    var typeOfListNonSwipable = ""
    var scripTokenForFeedFileter: String? = ""
    var scripPositionForFeedFileter = 0
    var userid = ""

    var symbolnameNonSwipable = ArrayList<String>()
    var companynameNonSwipable = ArrayList<String>()
    var highNonSwipable = ArrayList<String>()
    var lowNonSwipable = ArrayList<String>()
    var ExchangeNonSwipable = ArrayList<String>()
    var maxQtyNonSwipable = ArrayList<String>()
    var TradSymNonSwipable = ArrayList<String>()
    var PerChangeNonSwipable = ArrayList<String>()
    var ChangeNonSwipable = ArrayList<String>()
    var tokenNonSwipable  =ArrayList<String>()
    var ExchSegNonSwipable  =ArrayList<String>()
    var openNonSwipable  =ArrayList<String>()
    var watchListDataList  =ArrayList<WatchListData>()

    var adapterNormal: NormalWatchListAdapter? = null

    var helper: ItemTouchHelper? = null
    var quotesAPIResponse: QuotesResponse? = null
    var quotesData: QuotesResponse? = null

    private var mGoogleApiClient: GoogleApiClient? = null
    private var indexViewModel: IndexViewModel? = null

    lateinit var mixpanel : MixpanelAPI

    var orderPlacedFromWatchlist = false

    private val internetConnectionReciever = InternetConnectionReciever()

    private lateinit var skeleton : Skeleton
    lateinit var titlebar : RelativeLayout
    lateinit var sortDialogViewModel : SortDialogViewModel
    private lateinit var watchListViewModel : WatchListActivityViewModel

    /**
     * Built when the fragment object is constructed, before onCreate or any view exists, with this
     * fragment as its callback target.
     */
    private val getLiveFeedService = GetLiveFeedService(this)

    /**
     * Returns a fresh fragment with no arguments bundle; nothing from this instance is copied into
     * it.
     */
    fun newInstance(): WatchList_Fragment {
        return WatchList_Fragment()
    }

    /**
     * Does nothing while no ItemTouchHelper is assigned, so drag requests before setup are
     * silently dropped.
     */
    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        if (helper != null)
        helper!!.startDrag(viewHolder)
    }

    /**
     * Requires the fragment to be attached: activity!! throws if this fires after the fragment is
     * detached.
     */
    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        if (isConnected) {
            Toast.makeText(activity!!, "Connected", Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(activity!!, "Not connected", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_watchlist, container, false)
    }

}
