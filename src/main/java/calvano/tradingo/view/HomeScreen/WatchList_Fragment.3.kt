package calvano.tradingo.view.HomeScreen

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calvano.trading.Utils.MyPref
import calvano.tradingo.R
import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.Interface.OnStartDragListener
import calvano.tradingo.Interface.QuotesListner
import calvano.tradingo.Interface.ShowFeedData
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.ConnectivityReceiver
import calvano.tradingo.utils.Log
import calvano.tradingo.utils.WebsocketClient

class WatchList_Fragment : Fragment(), ItemListener, OnStartDragListener, QuotesListner,ShowFeedData,ConnectivityReceiver.ConnectivityReceiverListener {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The catch covers only this setup; the refresh listener body runs later, outside it, so a
        // null there is not caught.
        try {

            // Returns early when detached, because every activity!! call below would throw if the
            // fragment has no activity.
            if (!isAdded)
                return

            // When offline, neither updateUI nor the refresh listener is set up.
            if (AppUtils.isInterConnectionIsAvailable(activity!!)) {

                updateUI()

                // Pull-to-refresh reconnects the websocket with the current scrip data
                view!!.findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayoutWatchlist).setOnRefreshListener {
                    Log.e("WebSocketData>>>", getWebSocketScripData())
                    WebsocketClient.connect_to_server(
                        activity!!,
                        getWebSocketScripData(),
                        MyPref.getValueFromSharedPrefrence(activity!!, "userSessionId"),
                        MyPref.getValueFromSharedPrefrence(activity!!, "userid")
                    )

                    // Clears the spinner as soon as connect_to_server returns.
                    view!!.findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayoutWatchlist).isRefreshing = false
                }
            }

        } catch (e: NullPointerException) {
            Log.e("WatchlistNullPointerEx", e.message)
        }
    }

}
