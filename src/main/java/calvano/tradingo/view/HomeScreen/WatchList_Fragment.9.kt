package calvano.tradingo.view.HomeScreen

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton
import com.calvano.trading.Utils.MyPref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.Interface.OnStartDragListener
import calvano.tradingo.Interface.QuotesListner
import calvano.tradingo.Interface.ShowFeedData
import calvano.tradingo.R
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.ConnectivityReceiver
import calvano.tradingo.utils.Log
import calvano.tradingo.utils.WebsocketClient
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.market.HomeActivity

class WatchList_Fragment : Fragment(), ItemListener,OnStartDragListener,
    QuotesListner, ShowFeedData, ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * Decides what the next resume reloads, and whether the skeleton is shown before or after
     * connectivity is checked.
     */
    private var orderPlacedFromWatchlist = false
    lateinit var skeleton: Skeleton
    private var userid: String? = null
    private var exch: String? = null
    private val getLiveFeedService = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
        }
    }
    private val internetConnectionReciever = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
        }
    }

    /**
     * The position indexes getExchange() and getToken() together, so both lists must hold an entry
     * at this position.
     */
    override fun deleteItemForPositon(position: Int) {
        Toast.makeText(requireActivity(),"$position",Toast.LENGTH_LONG).show()

        GlobalScope.launch(Dispatchers.Main) {
            deleteFromWatchList(
                getExchange()[position].toString(),getToken()[position].toString()
            )
        }
    }

    override fun onResume() {
        super.onResume()

        // Without braces this nested if covers only the skeleton block below: it runs on every
        // resume, online or not, unless orderPlacedFromWatchlist is set. The else branch further
        // down shows the skeleton itself after clearing the flag, so each resume shows it once.
        if (!orderPlacedFromWatchlist)
        if(activity!=null) {
            // The activity layout must hold skeletonLayoutWatchlist as a Skeleton, or this cast
            // throws. When the recycler view exists, this value is replaced below by a skeleton
            // built over that list.
            skeleton = requireActivity().findViewById<View>(R.id.skeletonLayoutWatchlist) as Skeleton
            if (requireView().findViewById<RecyclerView?>(R.id.watchRecycleView) != null) {
                val item = requireView().findViewById<RecyclerView>(R.id.watchRecycleView)
                skeleton = item.applySkeleton(R.layout.watchlist_skelton_row)
                skeleton.maskCornerRadius = 8f
                skeleton.showSkeleton()

            }
        }

        // When no connection is reported, none of the feed setup, receiver registration or
        // watchlist loading below runs on this resume.
        if(AppUtils.isInterConnectionIsAvailable(requireActivity())){
            Log.e("FirstIndex", MyPref.getValueFromSharedPrefrence(requireActivity(),"FirstIndex"))
            Log.e("SecondIndex", MyPref.getValueFromSharedPrefrence(requireActivity(),"SecondIndex"))
            // The index header is filled 500 ms later, so the fragment may have been detached by
            // then. isAdded is checked first because requireView() and requireActivity() throw
            // once it is detached.
            Handler().postDelayed({

                    if (isAdded)
                        if (HomeActivity.isInternetAvailable)
                            if (requireView().findViewById<FiraSans_TextView?>(R.id.titleIndex1) != null) {

                                requireView().findViewById<FiraSans_TextView>(R.id.titleIndex1)
                                    .setText(
                                        MyPref.getValueFromSharedPrefrence(
                                            requireActivity(),
                                            "FirstIndex"
                                        )
                                    )
                                requireView().findViewById<FiraSans_TextView>(R.id.titleIndex2)
                                    .setText(
                                        MyPref.getValueFromSharedPrefrence(
                                            requireActivity(),
                                            "SecondIndex"
                                        )
                                    )
                                requireView().findViewById<FiraSans_TextView>(R.id.ExchangeIndex1)
                                    .setText(
                                        MyPref.getValueFromSharedPrefrence(
                                            requireActivity(),
                                            "FirstIndexExchange"
                                        )
                                    )
                                requireView().findViewById<FiraSans_TextView>(R.id.ExchangeIndex2)
                                    .setText(
                                        MyPref.getValueFromSharedPrefrence(
                                            requireActivity(),
                                            "SecondIndexExchange"
                                        )
                                    )

                                // A stored type of "INDEX" shows the fixed label "Index". Any
                                // other value shows the stored company name instead.
                                if (MyPref.getValueFromSharedPrefrence(
                                        requireActivity(),
                                        "FirstIndexType"
                                    )
                                        .equals("INDEX")
                                )
                                    requireView().findViewById<FiraSans_TextView>(R.id.companyNameNifty)
                                        .setText("Index")
                                else
                                    requireView().findViewById<FiraSans_TextView>(R.id.companyNameNifty)
                                        .setText(
                                            MyPref.getValueFromSharedPrefrence(
                                                requireActivity(),
                                                "FirstIndexCompany"
                                            )
                                        )

                                if (MyPref.getValueFromSharedPrefrence(
                                        requireActivity(),
                                        "SecondIndexType"
                                    )
                                        .equals("INDEX")
                                )
                                    requireView().findViewById<FiraSans_TextView>(R.id.CompanyNameSensex)
                                        .setText("Index")
                                else
                                    requireView().findViewById<FiraSans_TextView>(R.id.CompanyNameSensex)
                                        .setText(
                                            MyPref.getValueFromSharedPrefrence(
                                                requireActivity(), "SecondIndexCompany"
                                            )
                                        )
                                // Each subscription key is the exchange segment, then '|', then
                                // the token. For example, segment "A" with token "123" and segment
                                // "B" with token "456" give "A|123&B|456" below.
                                val k1 = AppUtils.getExchangeSegmenteByExchangeName(
                                    MyPref.getValueFromSharedPrefrence(
                                        requireActivity(), "FirstIndexExchange"
                                    )
                                ) + '|' + MyPref.getValueFromSharedPrefrence(
                                    requireActivity(), "FirstIndexTK"
                                )

                                val k2 = AppUtils.getExchangeSegmenteByExchangeName(
                                    MyPref.getValueFromSharedPrefrence(
                                        requireActivity(), "SecondIndexExchange"
                                    )
                                ) + '|' + MyPref.getValueFromSharedPrefrence(
                                    requireActivity(), "SecondIndexTK"
                                )

                                var subscribeFeed: String = "$k1&$k2"

                                Log.e("SubscribeFeed", subscribeFeed.toString())

                                // The socket connects with both index keys, plus the session id
                                // and user id read from preferences at this moment.
                                WebsocketClient.connect_to_server(
                                    requireActivity(), subscribeFeed,
                                    MyPref.getValueFromSharedPrefrence(
                                        requireActivity(),
                                        "userSessionId"
                                    ),
                                    MyPref.getValueFromSharedPrefrence(requireActivity(), "userid")
                                )

                            }

            },500)

            // Both branches register the same two receivers for the same actions. Only the log
            // line differs between them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                Log.e("OnResumeCalled","here")
                val handler = Handler()
                val intentFilter = IntentFilter()
                intentFilter.addAction("return.liveFeed")
                intentFilter.addAction("update.menu_selection")
                requireActivity().registerReceiver(getLiveFeedService, intentFilter)
                GlobalScope.launch(Dispatchers.Main) {
                }

                val intentFilternetwork = IntentFilter()
                intentFilternetwork.addAction("com.androiderstack.broadcastreceiverdemo.NetworkChangeReceiver")
                requireActivity().registerReceiver(internetConnectionReciever, intentFilternetwork)
            }else{
                val intentFilter = IntentFilter()
                intentFilter.addAction("return.liveFeed")
                intentFilter.addAction("update.menu_selection")
                requireActivity().registerReceiver(getLiveFeedService, intentFilter)
                val intentFilternetwork = IntentFilter()
                intentFilternetwork.addAction("com.androiderstack.broadcastreceiverdemo.NetworkChangeReceiver")
                requireActivity().registerReceiver(internetConnectionReciever, intentFilternetwork)
            }

            Log.e("orderPlacedFromWatchlist", orderPlacedFromWatchlist.toString())
            // The flag picks the reload. When it is false, the full watchlist is fetched for the
            // stored user and exchange. When it is true, only the list whose name is shown in
            // nameOfWatchlist is reloaded.
            if(!orderPlacedFromWatchlist) {

                GlobalScope.launch(Dispatchers.Main) {
                    getWatchList(getUserid(), getExch(), false)
                }
            }else {
                // The flag is cleared before reloading, so the next resume goes back to the full
                // reload and the skeleton block above.
                orderPlacedFromWatchlist=false
                if(activity!=null) {
                    skeleton = requireActivity().findViewById<View>(R.id.skeletonLayoutWatchlist) as Skeleton
                    if (requireView().findViewById<RecyclerView?>(R.id.watchRecycleView) != null) {
                        val item = requireView().findViewById<RecyclerView>(R.id.watchRecycleView)
                        skeleton = item.applySkeleton(R.layout.watchlist_skelton_row)
                        skeleton.maskCornerRadius = 8f
                        skeleton.showSkeleton()

                    }
                }
                GlobalScope.launch(Dispatchers.Main) {
                    // The watchlist name is read from the on-screen title, so this reload depends
                    // on that text matching a saved list.
                    getFirstWatchListShares(
                        getUserid(),
                        requireView().findViewById<FiraSans_TextView>(R.id.nameOfWatchlist).text.toString()
                    )
                }
            }
        }


    }


}
