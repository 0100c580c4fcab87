/*
 * Shows a ranked list of market movers (top gainers, top losers or volume gainers) in a
 * RecyclerView. When a row is tapped, it fills the home activity's shared quote bottom sheet for
 * that scrip. onActivityCreated starts getTopN, which observes the view model's response, parses
 * its TopScrip array into gainersList and binds an adapter whose row clicks come back through
 * itemClickedWithType. A dropdown driven by opendialog changes category and topType and reloads
 * the list. The click handler wires the sheet's pager, tabs, swipe handling and buttons,
 * subscribes the scrip on the websocket client and calls getQuotesDetailFromWatchList with NOT to
 * fetch quotes into quotesAPIResponse, which the buy and sell buttons read later. While the
 * fragment is resumed, a broadcast receiver patches live prices into gainersList.
 */
package calvano.tradingo.view.market.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager.widget.ViewPager

import com.elyeproj.loaderviewlibrary.LoaderTextView
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import com.priverel.android.Chart
import com.warkiz.widget.IndicatorSeekBar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import calvano.tradingo.R
import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.data.api_end_points.ApiInterface
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.QuotesResponse
import calvano.tradingo.model.QuotesValues
import calvano.tradingo.model.TopBotScrip
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.LockableBottomSheetBehavior
import calvano.tradingo.utils.RetrofitConfig
import calvano.tradingo.utils.WebsocketClient
import calvano.tradingo.view.HomeScreen.WatchList_Fragment
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.custom_view.FontAwesoneLEft_TextView
import calvano.tradingo.view.market.HomeActivity
import calvano.tradingo.view.market.HomeActivity.Companion.bottomSheetBehavior
import calvano.tradingo.view.place_order.PlaceOrderActivityTwoNew
import calvano.tradingo.view.watchlist.fragment.FirstFragment
import calvano.tradingo.view.watchlist.fragment.Second
import calvano.tradingo.view.watchlist.fragment.ThirdFragment
import calvano.tradingo.viewmodel.IndexViewModel
import calvano.tradingo.viewmodel.WatchListActivityViewModel

class market : Fragment(), ItemListener {

    /**
     * Copies the last value given to setUserVisibleHint; the row-click handler checks
     * HomeActivity.isMarketVisible rather than this flag.
     */
    var marketvisible: Boolean = false

    override fun onResume() {
        super.onResume()
        // The receiver is registered here and unregistered in onPause, so live prices reach the
        // list only while the fragment is resumed. The two calls must stay paired, because
        // unregistering a receiver that is not registered throws.
        val filter = IntentFilter()

        // Both actions reach the same receiver, but it acts only on intents whose method extra is
        // getLiveFeed, whichever of the two actions carried them.
        filter.addAction("return.liveFeed")
        filter.addAction("update.menu_selection")

        requireActivity().registerReceiver(getLiveFeedService, filter)
    }

    override fun onPause() {
        super.onPause()
        requireActivity().unregisterReceiver(getLiveFeedService)
    }

    // A feed tick for a listed mover replaces that row's price, as the watch list's and the
    // dashboard's receivers do for their rows.
    private val getLiveFeedService = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.getStringExtra("method") == "getLiveFeed") {
                // The data extra must hold JSON array text; each element is a tick object carrying
                // tk and, optionally, ltp.
                val ticks = JSONArray(intent.getStringExtra("data"))
                for (i in 0 until ticks.length()) {
                    // Ticks are matched to rows by token, taking the first row with that token. A
                    // tick with no matching row, or one without ltp, is skipped. For example, if
                    // the row at index 2 has token 1234, a tick with tk 1234 and ltp 101.5 sets
                    // that row's tradPrice to 101.5 and redraws only row 2.
                    val pos = gainersList.indexOfFirst { it.token == ticks.getJSONObject(i).optString("tk") }
                    if (pos >= 0 && ticks.getJSONObject(i).has("ltp")) {
                        gainersList[pos].tradPrice = ticks.getJSONObject(i).getString("ltp")
                        // The view lookup is null-safe, so a tick that arrives after the view is
                        // gone still updates the list data but redraws nothing.
                        view?.findViewById<RecyclerView>(R.id.rvGainerLoosers)?.adapter?.notifyItemChanged(pos)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Declared in the companion, so one list is shared by every instance of this fragment.
         */
        var quotesValueArrayList = ArrayList<QuotesValues>()
        /**
         * Reports the sheet as open whenever the shared bottomSheetBehavior is null or in any
         * state other than hidden, so collapsed, expanded and settling states all count as open.
         */
        fun isQuotesIsOpen(): Boolean {
            if (bottomSheetBehavior != null && bottomSheetBehavior!!.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                return false
            } else {
                return true
            }
        }
        /**
         * Does nothing while the home activity has not set bottomSheetBehavior.
         */
        fun closeQuotesBox() {
            if (bottomSheetBehavior != null) {
                bottomSheetBehavior!!.setState(BottomSheetBehavior.STATE_HIDDEN)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_gainnerloosers, container, false)
    }

    /**
     * The flag follows isVisibleToUser on every call, true or false.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (isVisibleToUser) {
            marketvisible = true
        } else {
            marketvisible = false
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Setup runs only when the fragment is attached and a connection is reported. Otherwise
        // the view models stay unset and no list is loaded. The dropdown's reload path calls
        // getTopN, which needs indexViewModel, so that path depends on this setup having run.
        if (isAdded() && AppUtils.isInterConnectionIsAvailable(requireActivity())) {
            watchListViewModel = ViewModelProviders.of(this).get(WatchListActivityViewModel::class.java)

            requireView().findViewById<RecyclerView>(R.id.rvGainerLoosers).layoutManager =
                LinearLayoutManager(requireActivity())

            // Kept in a field because the row-click handler passes it to the bottom-sheet pager
            // adapter.
            userid = MyPref.getValueFromSharedPrefrence(requireActivity(), "userid")

            indexViewModel = ViewModelProviders.of(this).get(IndexViewModel::class.java)

            // getTopN is a suspend function, so it is started from a coroutine on the main
            // dispatcher, where its view lookups and skeleton calls are allowed to run.
            GlobalScope.launch(Dispatchers.Main) {
                getTopN()
            }
            // Tapping the label that shows the current selection opens or closes the dropdown of
            // the other list choices.
            requireView().findViewById<TextView>(R.id.gainersDialogText)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        opendialog()
                    }

                })
        }
    }

    /**
     * Set by getTopN to a skeleton wrapped around the movers list. onDataLoaded reads it, so
     * getTopN must have run before any response is handled.
     */
    private lateinit var skeleton: Skeleton
    private lateinit var watchListViewModel: WatchListActivityViewModel

    private lateinit var indexViewModel: IndexViewModel
    /**
     * Shows the loading skeleton, requests the list for the current category, basket and topType,
     * and binds the result when the LiveData delivers it. Each delivery builds a new adapter
     * around the freshly parsed list instead of updating the old adapter.
     */
    suspend fun getTopN() {
        skeleton = requireActivity().findViewById<View>(R.id.skeltonLayoutMarketMovers) as Skeleton
        skeleton = requireView().findViewById<RecyclerView>(R.id.rvGainerLoosers)
            .applySkeleton(R.layout.watchlist_skelton_row)
        // Rounds the corners of the placeholder blocks; showSkeleton then covers the real rows
        // with placeholders built from watchlist_skelton_row.
        skeleton.maskCornerRadius = 8F
        skeleton.showSkeleton()
        // The observer is bound to the fragment's view lifecycle and is removed when the view is
        // destroyed.
        val topN = indexViewModel.getTopN(
            requireActivity(),
            MyPref.getValueFromSharedPrefrence(requireActivity(), "sAccountId"),
            category,
            basket,
            topType
        )
        // If the view was destroyed while the request was being set up, no observer is attached,
        // because viewLifecycleOwner may only be read while a view exists.
        if (view == null) return
        topN.observe(viewLifecycleOwner, Observer<AuthResponse> { response ->
            gainersList = Gson().fromJson(
                AppConfig.getJSON_FromEncryptedString(response.data.toString()).getJSONArray("TopScrip").toString(),
                object : TypeToken<ArrayList<TopBotScrip>>() {}.type
            )
            onDataLoaded()
            // MARKET GAINERS is also the type that itemClickedWithType accepts, and this fragment
            // is passed as the listener for row events.
            requireView().findViewById<RecyclerView>(R.id.rvGainerLoosers).adapter =
                com.calvano.trading.Adapter.GainnersLooserslistAdapter(gainersList, this, "MARKET GAINERS")
        })
    }

    /**
     * Swaps the skeleton placeholders back to the real rows; the observer calls it just before
     * installing the new adapter.
     */
    private fun onDataLoaded() {
        skeleton.showOriginal()
    }

    /**
     * With change animations turned off, notifyItemChanged redraws a row in place instead of
     * cross-fading it.
     */
    fun RecyclerView.disableItemAnimator() {
        (itemAnimator as? SimpleItemAnimator)?.run {
            supportsChangeAnimations = false
        }
    }

    /**
     * True while the dropdown panel is shown. opendialog flips it on every call, so successive
     * calls alternate between opening and closing the panel.
     */
    var gainerItemDialog = false
    var dialopgPositon = 0
    /**
     * Rebuilds the option list and toggles the dropdown. The list holds the three choices minus
     * the one the label already shows. For example, when the label reads Top 5 losers, the list is
     * Top 5 gainers followed by Volume gainers.
     */
    fun opendialog() {
        val list = ArrayList<String>()
        if (!requireView().findViewById<TextView>(R.id.gainersDialogText).text.toString()
                .equals("Top 5 gainers")
        ) {
            list.add("Top 5 gainers")
        }
        if (!requireView().findViewById<TextView>(R.id.gainersDialogText).text.toString()
                .equals("Top 5 losers")
        ) {
            list.add("Top 5 losers")
        }
        if (!requireView().findViewById<TextView>(R.id.gainersDialogText).text.toString()
                .equals("Volume gainers")
        ) {
            list.add("Volume gainers")
        }

        // A fresh adapter and click listener are installed on every call, so the listener always
        // indexes into the list built in this call.
        requireView().findViewById<ListView>(R.id.gainersItem).adapter =
            searchItemAdapter(requireActivity(), list)

        requireView().findViewById<ListView>(R.id.gainersItem)
            .onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Each choice sets the column headings, the request category and topType, and the
                // label. It then calls opendialog again: because the panel is open, that rebuilds
                // the list without the new choice and closes the panel. Finally getTopN reloads.
                // Top 5 gainers maps to %CHANGE_PREV_CLOSE with Gainers.
                if (list[position] == "Top 5 gainers") {
                    requireView().findViewById<TextView>(R.id.tvGainerLoser).text = "Gainers"
                    requireView().findViewById<TextView>(R.id.priceHeading).text = "PRICE"
                    category = "%CHANGE_PREV_CLOSE"
                    topType = "Gainers"
                    requireView().findViewById<TextView>(R.id.gainersDialogText).text = list[position]
                    opendialog()
                    GlobalScope.launch(Dispatchers.Main) {
                        getTopN()
                    }

                } else if (list[position].contains("losers")) {
                    // Any option text containing losers maps to %CHANGE_PREV_CLOSE with topType
                    // Losers.
                    requireView().findViewById<TextView>(R.id.tvGainerLoser).text = "Losers"
                    requireView().findViewById<TextView>(R.id.priceHeading).text = "PRICE"
                    category = "%CHANGE_PREV_CLOSE"
                    topType = "Losers"
                    requireView().findViewById<TextView>(R.id.gainersDialogText).text = list[position]
                    opendialog()
                    GlobalScope.launch(Dispatchers.Main) {
                        getTopN()
                    }
                } else {
                    // The remaining option, Volume gainers, requests category VOLUME with topType
                    // Gainers and relabels the price column VOLUME.
                    requireView().findViewById<TextView>(R.id.tvGainerLoser).text = "Volume Chng"
                    requireView().findViewById<TextView>(R.id.priceHeading).text = "VOLUME"
                    category = "VOLUME"
                    topType = "Gainers"
                    requireView().findViewById<TextView>(R.id.gainersDialogText).text = list[position]
                    opendialog()
                    GlobalScope.launch(Dispatchers.Main) {
                        getTopN()
                    }
                }
            }

        }

        //when to show popup
        if (gainerItemDialog) {
            // Closing: the label gets the down-arrow icon, the panel is removed from layout with
            // GONE, and the flag is cleared.
            requireView().findViewById<TextView>(R.id.gainersDialogText)
                .setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(
                        requireActivity(),
                        R.drawable.ic_down_arrow
                    ),
                    null
                )
            requireView().findViewById<RelativeLayout>(R.id.editDialog).visibility = View.GONE
            gainerItemDialog = false
        } else {
            // Opening: the panel is shown, the flag is set and the label gets the up-arrow icon.
            requireView().findViewById<RelativeLayout>(R.id.editDialog).visibility = View.VISIBLE
            gainerItemDialog = true
            requireView().findViewById<TextView>(R.id.gainersDialogText)
                .setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(
                        requireActivity(),
                        R.drawable.ic_up_arrow
                    ),
                    null
                )
        }
    }

    /**
     * Backs the dropdown ListView with plain strings, one market_movers_row per entry; getItem
     * returns the string and getItemId returns the position.
     */
    private class searchItemAdapter(context: Context, var list: ArrayList<String>) : BaseAdapter() {
        private val mInflator: LayoutInflater
        internal var sList = arrayOf("Sunday", "Monday")

        override fun getCount(): Int {
            return list.size
        }

        override fun getItem(position: Int): Any {
            return list[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view: View?
            val listRowHolder: ListRowHolder
            // The holder is stored in the row's tag when a row is first inflated. A recycled row
            // reuses that holder and skips the view lookup; only its text is reset.
            if (convertView == null) {
                view = this.mInflator.inflate(R.layout.market_movers_row, parent, false)
                listRowHolder = ListRowHolder(view)
                view!!.tag = listRowHolder
            } else {
                view = convertView
                listRowHolder = convertView.tag as ListRowHolder
            }

            listRowHolder.label.text = list[position]

            return view!!
        }

        init {
            mInflator = LayoutInflater.from(context)
        }
    }

    /**
     * Throws if the row is null or has no TextView with id watchListItemText, because the cast is
     * unchecked.
     */
    private class ListRowHolder(row: View?) {
        public val label: TextView = row?.findViewById<View>(R.id.watchListItemText) as TextView
    }

    /**
     * Touch-down and touch-up coordinates are kept in fields so the UP branch of the pager's touch
     * listener can compare them with the DOWN position.
     */
    var x1 = 0.0
    var x2 = 0.0
    var y1 = 0.0
    var y2 = 0.0
    /**
     * Set to the token of the scrip most recently opened in the sheet.
     */
    var scripTokenForFeedFileter: String? = ""
    var selectedPosition = 0
    override fun itemClicked(name: Int) {

    }

    override fun deleteItemForPositon(name: Int) {

    }

    /**
     * Minimum distance in pixels between touch-down and touch-up for a gesture to count as a swipe
     * in either axis.
     */
    var MIN_DISTANCE: Int = 150
    /**
     * Filled by the quotes request in getQuotesDetailFromWatchList. The buy and sell paths read it
     * to build the order screen's extras.
     */
    lateinit var quotesAPIResponse: QuotesResponse
    /**
     * Acts only for the MARKET GAINERS type and only while HomeActivity reports the market screen
     * as visible. name is the row's index in gainersList. Every listener set up below reads that
     * row through the list reference captured at the time of this click.
     */
    override fun itemClickedWithType(name: Int, type: String) {
        Log.e("CLICKTYPE", type.toString())
        if(type.equals("MARKET GAINERS") && HomeActivity.isMarketVisible)
        {
            Log.e("ItemClicked", name.toString())
            var gainerslosersList = ArrayList<TopBotScrip>()
            // This copies the reference, not the list. A later getTopN that assigns a new
            // gainersList leaves the sheet's buttons on the list from this click, while in-place
            // price updates to that same list stay visible.
            gainerslosersList = gainersList
            val pos = name
            val animation = AnimationUtils.loadAnimation(requireActivity(), R.anim.slide_up)
            requireActivity().findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                .setAnimation(animation)
            // The sheet is collapsed before its content is filled.
            if (bottomSheetBehavior != null)
                bottomSheetBehavior!!.setState(BottomSheetBehavior.STATE_COLLAPSED)
            // Three pages are requested, and the adapter's getCount returns this number.
            requireActivity().findViewById<ViewPager>(R.id.vpPagerHomeScreen).adapter =
                WatchListBottomSheetAdapterForValue(
                    requireActivity().getSupportFragmentManager(),
                    3,
                    requireActivity().findViewById(R.id.tab_layoutBottomSheetHomeScreen),
                    userid,
                    gainerslosersList.get(pos).exch,
                    gainerslosersList.get(pos).token
                )
            // A limit of 2 keeps both neighbours of the current page alive, so with three pages no
            // page fragment is torn down when the user switches tabs.
            requireActivity().findViewById<ViewPager>(R.id.vpPagerHomeScreen)
                .setOffscreenPageLimit(2)
            // Classifies each gesture by comparing the DOWN and UP points. Horizontal movement
            // beyond MIN_DISTANCE is checked before vertical movement. For example, DOWN at (100,
            // 100) and UP at (130, 400) gives deltaX 30 and deltaY 300, so the gesture is treated
            // as a downward vertical swipe.
            requireActivity().findViewById<ViewPager>(R.id.vpPagerHomeScreen)
                .setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                        when (event?.getAction()) {
                            MotionEvent.ACTION_DOWN -> {
                                x1 = event!!.x.toDouble()
                                y1 = event.y.toDouble()
                                // Each new gesture starts with the sheet unlocked, when the
                                // behavior is the lockable kind.
                                if (bottomSheetBehavior is LockableBottomSheetBehavior<*>) {
                                    (bottomSheetBehavior as LockableBottomSheetBehavior<*>).setLocked(
                                        false
                                    )
                                }
                                Log.e("Swipe", "None")
                            }

                            MotionEvent.ACTION_UP -> {
                                x2 = event!!.x.toDouble()
                                y2 = event.y.toDouble()
                                val deltaX: Double = x2 - x1
                                val deltaY: Double = y2 - y1
                                // The thresholds are compared with absolute deltas; the direction
                                // is then decided separately by comparing the end point with the
                                // start point.
                                if (Math.abs(deltaX) > MIN_DISTANCE) {
                                    // horizontal swipe: keep the sheet unlocked so the pager can scroll
                                    if (x2 > x1) {
                                        // The two horizontal branches differ only in the log text.
                                        if (bottomSheetBehavior is LockableBottomSheetBehavior<*>) {
                                            (bottomSheetBehavior as LockableBottomSheetBehavior<*>).setLocked(
                                                false
                                            )
                                        }
                                        Log.e("Swipe", "Left to Right")
                                    } else {
                                        if (bottomSheetBehavior is LockableBottomSheetBehavior<*>) {
                                            (bottomSheetBehavior as LockableBottomSheetBehavior<*>).setLocked(
                                                false
                                            )
                                        }
                                        Log.e("Swipe", "Right to Left")
                                    }
                                } else if (Math.abs(deltaY) > MIN_DISTANCE) {
                                    // A downward swipe hides a collapsed sheet and collapses an
                                    // expanded one. Any other state is left alone.
                                    if (y2 > y1) {
                                        // up to down: a collapsed sheet is hidden, an expanded one collapses
                                        if (bottomSheetBehavior != null && bottomSheetBehavior!!.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                                            if (bottomSheetBehavior != null) bottomSheetBehavior!!.setState(
                                                BottomSheetBehavior.STATE_HIDDEN
                                            )
                                        } else {
                                            if (bottomSheetBehavior != null && bottomSheetBehavior!!.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                                                if (bottomSheetBehavior != null) bottomSheetBehavior!!.setState(
                                                    BottomSheetBehavior.STATE_COLLAPSED
                                                )
                                            }
                                        }
                                    } else {
                                        // down to up
                                        if (bottomSheetBehavior != null && bottomSheetBehavior!!.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                                            // An upward swipe expands a collapsed sheet. An
                                            // expanded sheet is set to expanded again, so it stays
                                            // as it is.
                                            if (bottomSheetBehavior != null) bottomSheetBehavior!!.setState(
                                                BottomSheetBehavior.STATE_EXPANDED
                                            )
                                        } else {
                                            if (bottomSheetBehavior != null && bottomSheetBehavior!!.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                                                if (bottomSheetBehavior != null) bottomSheetBehavior!!.setState(
                                                    BottomSheetBehavior.STATE_EXPANDED
                                                )
                                            }
                                        }
                                    }
                                } else {
                                    // consider as something else - a screen tap for example
                                    if (bottomSheetBehavior is LockableBottomSheetBehavior<*>) {
                                        (bottomSheetBehavior as LockableBottomSheetBehavior<*>).setLocked(
                                            true
                                        )
                                    }
                                    Log.e("Swipe", "Other")
                                }
                            }
                        }
                        // The event is still passed to the pager's own onTouchEvent, so paging
                        // keeps working. When there is no view, the event is reported as consumed.
                        return v?.onTouchEvent(event) ?: true
                    }
                })
            // The listener from the previous item click is removed before a new one is added to
            // the shared TabLayout. The isMarketVisible check keeps it from moving the pager
            // when this screen is not showing.
            tabSelectedListener?.let {
                requireActivity().findViewById<TabLayout>(R.id.tab_layoutBottomSheetHomeScreen)
                    .removeOnTabSelectedListener(it)
            }
            tabSelectedListener = object : TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        // A null tab moves the pager to the first page; the check on activity
                        // guards only the non-null branch.
                        if (HomeActivity.isMarketVisible) {
                            if (tab != null) {
                                if (activity != null) requireActivity().findViewById<ViewPager>(R.id.vpPagerHomeScreen)
                                    .setCurrentItem(tab.getPosition())
                            } else {
                                requireActivity().findViewById<ViewPager>(R.id.vpPagerHomeScreen)
                                    .setCurrentItem(0)
                            }
                        }
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab?) {
                    }

                    override fun onTabReselected(tab: TabLayout.Tab?) {
                    }
                }
            requireActivity().findViewById<TabLayout>(R.id.tab_layoutBottomSheetHomeScreen)
                .addOnTabSelectedListener(tabSelectedListener!!)
            // setupWithViewPager links the tabs to the newly set adapter, and the tab titles come
            // from its getPageTitle.
            requireActivity().findViewById<TabLayout>(R.id.tab_layoutBottomSheetHomeScreen)
                .setupWithViewPager(
                    requireActivity().findViewById(
                        R.id.vpPagerHomeScreen
                    )
                )
            // The websocket subscription key is the exchange and the token joined by a pipe; for
            // example, exch NSE and token 1234 give NSE|1234.
            val s: String =
                gainerslosersList.get(pos).exch.toString() + "|" + gainerslosersList.get(pos).token.toString()
            scripTokenForFeedFileter = gainerslosersList.get(pos).token.toString()
            Log.e("ScripData", s)

            // Passes the key, together with the stored session id and user id, to the websocket
            // client.
            WebsocketClient.connect_to_server(
                requireActivity(), s,
                MyPref.getValueFromSharedPrefrence(requireActivity(), "userSessionId"), MyPref.getValueFromSharedPrefrence(requireActivity(), "userid")
            )

            requireActivity().findViewById<ImageView>(R.id.addToWatchlistQuotesWatchlist)
                .setOnClickListener(View.OnClickListener { })
            // Hides the sheet, then opens the chart screen for the clicked row, passing exchange,
            // token, symbol name and trading symbol as extras.
            requireActivity().findViewById<FontAwesoneLEft_TextView>(R.id.showChartHomeScreen)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (bottomSheetBehavior != null)
                            bottomSheetBehavior!!.setState(BottomSheetBehavior.STATE_HIDDEN)
                        val intent = Intent(requireActivity(), Chart::class.java)
                        intent.putExtra("exchange", gainerslosersList.get(pos).exch.toString())
                        intent.putExtra("scripToken", gainerslosersList.get(pos).token.toString())
                        intent.putExtra("scripSymbol", gainerslosersList.get(pos).symbolname.toString())
                        intent.putExtra("companyname", gainerslosersList.get(pos).tradSym.toString())
                        startActivity(intent)
                    }

                })
            // NSE rows are added to a watchlist by symbol name; BSE and every other exchange use
            // the trading symbol.
            requireActivity().findViewById<ImageView>(R.id.addToWatchlistHomeScreen)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (gainerslosersList.get(pos).exch.equals("NSE")) {
                            AppConfig.getWatchListFromQuotes(
                                requireActivity(),
                                gainerslosersList.get(pos).symbolname,
                                gainerslosersList.get(pos).exch,
                                gainerslosersList.get(pos).token
                            )
                        } else if (gainerslosersList.get(pos).exch.equals("BSE")) {
                            AppConfig.getWatchListFromQuotes(
                                requireActivity(),
                                gainerslosersList.get(pos).tradSym,
                                gainerslosersList.get(pos).exch,
                                gainerslosersList.get(pos).token
                            )
                        } else {
                            AppConfig.getWatchListFromQuotes(
                                requireActivity(),
                                gainerslosersList.get(pos).tradSym,
                                gainerslosersList.get(pos).exch,
                                gainerslosersList.get(pos).token
                            )
                        }
                    }

                })
            // Holds the sheet's last-trade-price view. The buy and sell handlers capture it, and
            // the quotes request writes the fetched ltp into it.
            var extraTextView: TextView? = null
            (requireActivity().findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                .findViewById<View>(calvano.tradingo.justrade.R.id.lastTradePrice) as TextView).also {
                extraTextView =
                    it
            }
            // The row's listed price is shown at once and later overwritten by the quote's ltp;
            // any exception here is ignored.
            try {
                extraTextView!!.text = "" + gainerslosersList.get(pos).tradPrice.toString()
            } catch (e: Exception) {
            }
            val extraTextView2 =
                requireActivity().findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                    .findViewById<View>(calvano.tradingo.justrade.R.id.lastTradePrice2) as TextView
            val extraTextViewLine: View =
                requireActivity().findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                    .findViewById<View>(R.id.bottomSheetChangeLine)

            // A change containing a minus sign selects the first colour and no prefix; any other
            // value selects the second colour and a + prefix. For example, change 12.5 with
            // perChange 1.2 shows +12.5 (+1.2% ), while -3.1 with -0.8 shows -3.1 (-0.8% ).
            val change: String
            if (gainerslosersList.get(pos).change.contains("-")) {
                extraTextView2.setTextColor(Color.parseColor("#EF534E"))
                extraTextViewLine.setBackgroundColor(Color.parseColor("#EF534E"))
                change = ""
            } else {
                extraTextView2.setTextColor(Color.parseColor("#21CE99"))
                extraTextViewLine.setBackgroundColor(Color.parseColor("#21CE99"))
                change = "+"
            }

            if (gainerslosersList.get(pos).change.contains("-")) {
                extraTextView2.setTextColor(Color.parseColor("#EF534E"))
                extraTextViewLine.setBackgroundColor(Color.parseColor("#EF534E"))
            } else {
                extraTextView2.setTextColor(Color.parseColor("#21CE99"))
                extraTextViewLine.setBackgroundColor(Color.parseColor("#21CE99"))
            }
            extraTextView2.text =
                change + gainerslosersList.get(pos).change + " (" +
                        change + gainerslosersList.get(pos).perChange + "% )"


            // Builds the same request object as the one built further down, reading the company
            // name from the sheet heading at the moment of the tap.
            requireActivity().findViewById<Button>(R.id.buyButtonHomeScreen)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        val userid: String? = MyPref.getValueFromSharedPrefrence(
                            requireActivity(), "userid"
                        )
                        val exch: String = gainerslosersList.get(pos).exch
                        val token: String = gainerslosersList.get(pos).token
                        val symbolname: String = gainerslosersList.get(pos).symbolname
                        val companyname: String =
                            requireActivity().findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                                .findViewById<FiraSans_TextView>(R.id.companyNameHeading)
                                .text.toString()
                        val rootObject = JSONObject()
                        rootObject.put("Exchange", exch)
                        rootObject.put("Symbol", token)
                        rootObject.put("ExchangeSeg", "")
                        rootObject.put("Token", symbolname)
                        rootObject.put("tradSymbol", companyname)
                        rootObject.put(
                            "uid",
                            MyPref.getValueFromSharedPrefrence(
                                requireActivity(), "userid"
                            )
                        )
                        // The order path runs only if the stored exchEnabled text contains the
                        // row's segment as a substring, for example nse_cm inside text such as
                        // nse_cm,bse_cm. Otherwise a toast reports that the exchange is not
                        // enabled.
                        if (MyPref.getValueFromSharedPrefrence(
                                requireActivity(),
                                "exchEnabled"
                            ).contains(gainerslosersList.get(pos).exchSeg.toString())
                        ) {
                            // The shared AppUtils order settings are reset before every buy,
                            // clearing any prefilled price, extra call type and read-only flag.
                            AppUtils.isPrefilledPriceMarketDepth = false
                            AppUtils.preFilledPrice = "0"
                            AppUtils.extraCallType = ""
                            AppUtils.isPlaceOrderReadOnly = false
                            // B marks a buy. getQuotesDetailFromWatchList takes its cached-quote
                            // branch for any type other than NOT.
                            getQuotesDetailFromWatchList(requireActivity(), rootObject, "B", extraTextView!!)
                        } else {
                            Toast.makeText(
                                requireActivity(),
                                "Exchange is not enable. Enable exchange for place order",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }

                })
            // Follows the same flow as the buy button but passes S as the order type.
            requireActivity().findViewById<Button>(R.id.sellButtonHomeScreen)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        val userid: String? = MyPref.getValueFromSharedPrefrence(
                            requireActivity(), "userid"
                        )
                        val exch: String = gainerslosersList.get(pos).exch
                        val token: String = gainerslosersList.get(pos).token
                        val symbolname: String = gainerslosersList.get(pos).symbolname
                        val companyname: String =
                            requireActivity().findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                                .findViewById<FiraSans_TextView>(R.id.companyNameHeading)
                                .text.toString()
                        val rootObject = JSONObject()
                        rootObject.put("Exchange", exch)
                        rootObject.put("Symbol", token)
                        rootObject.put("ExchangeSeg", "")
                        rootObject.put("Token", symbolname)
                        rootObject.put("tradSymbol", companyname)
                        rootObject.put(
                            "uid",
                            MyPref.getValueFromSharedPrefrence(
                                requireActivity(), "userid"
                            )
                        )
                        if (MyPref.getValueFromSharedPrefrence(
                                requireActivity(),
                                "exchEnabled"
                            ).contains(gainerslosersList.get(pos).exchSeg.toString())
                        ) {
                            AppUtils.isPrefilledPriceMarketDepth = false
                            AppUtils.preFilledPrice = "0"
                            AppUtils.extraCallType = ""
                            AppUtils.isPlaceOrderReadOnly = false
                            getQuotesDetailFromWatchList(requireActivity(), rootObject, "S", extraTextView!!)
                        } else {
                            Toast.makeText(
                                requireActivity(),
                                "Exchange is not enable. Enable exchange for place order",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }

                })
            (requireActivity().findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                .findViewById<View>(calvano.tradingo.justrade.R.id.lastTradePrice) as TextView).also {
                extraTextView =
                    it
            }
            try {
                extraTextView!!.text = "" + gainerslosersList.get(pos).tradPrice
            } catch (e: Exception) {
            }


            // BSE rows are headed by trading symbol and all others by symbol name. The heading is
            // read back later as the company name in the order and market-depth data.
            if (gainerslosersList.get(pos).exch.equals("BSE")) {
                requireActivity().findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                    .findViewById<FiraSans_TextView>(R.id.companyNameHeading)
                    .setText(gainerslosersList.get(pos).tradSym)
            } else {
                requireActivity().findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                    .findViewById<FiraSans_TextView>(R.id.companyNameHeading)
                    .setText(gainerslosersList.get(pos).symbolname)
            }
            requireActivity().findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                .findViewById<FiraSans_TextView>(R.id.companyNameSubHeading)
                .setText(gainerslosersList.get(pos).companyname)
            Log.e("ClickedPositon", pos.toString())
            Log.e(
                "Clicked At", pos.toString() + " " + gainerslosersList.get(pos).companyname + " "
                        + gainerslosersList.get(pos).symbolname.toString()
            )
            // The cash segments nse_cm and bse_cm show the company name under the heading. Other
            // segments show the trading symbol, replacing the text set just above.
            if (gainerslosersList.get(pos).exchSeg.equals("nse_cm") || gainerslosersList.get(pos).exchSeg.equals(
                    "bse_cm"
                )
            ) {
                requireActivity().findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                    .findViewById<FiraSans_TextView>(R.id.companyNameSubHeading)
                    .setText(gainerslosersList.get(pos).companyname)
            } else {
                requireActivity().findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                    .findViewById<FiraSans_TextView>(R.id.companyNameSubHeading)
                    .setText(gainerslosersList.get(pos).tradSym)
            }

            requireActivity().findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                .findViewById<FiraSans_TextView>(R.id.companyNameHeadingExchange)
                .setText(gainerslosersList.get(pos).exch)
            for (i in WatchList_Fragment.Object.quotesValueArrayList
                .indices) {
                if (gainerslosersList.get(pos).token.equals(
                        WatchList_Fragment.Object.quotesValueArrayList.get(
                            i
                        ).tk
                    )
                ) {
                    val lastTradePriceView =
                        requireActivity().findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                            .findViewById<View>(calvano.tradingo.justrade.R.id.lastTradePrice) as TextView
                }
            }
            // The sheet is made visible only after its texts and buttons are filled.
            requireActivity().findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                .setVisibility(View.VISIBLE)

            // This request object is built after the heading is set, so tradSymbol holds the
            // heading text chosen above.
            val userid: String? = MyPref.getValueFromSharedPrefrence(
                requireActivity(), "userid"
            )
            val exch: String = gainerslosersList.get(pos).exch
            val token: String = gainerslosersList.get(pos).token
            val symbolname: String = gainerslosersList.get(pos).symbolname
            val companyname: String =
                requireActivity().findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                    .findViewById<FiraSans_TextView>(R.id.companyNameHeading).text
                    .toString()
            val rootObject = JSONObject()
            rootObject.put("Exchange", exch)
            rootObject.put("Symbol", token)
            rootObject.put("ExchangeSeg", "")
            rootObject.put("Token", symbolname)
            rootObject.put("tradSymbol", companyname)
            rootObject.put(
                "uid",
                MyPref.getValueFromSharedPrefrence(
                    requireActivity(), "userid"
                )
            )
            // The request and both heading texts are stored in shared AppUtils fields, and the
            // request is also sent below.
            AppUtils.rootObjectForMarketDepth = rootObject
            AppUtils.companyNameHeadingMarketDepth =
                requireActivity().findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                    .findViewById<FiraSans_TextView>(R.id.companyNameHeading).text
                    .toString()
            AppUtils.companySubHeadingMarketDepth =
                requireActivity().findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                    .findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text
                    .toString()
            // NOT fetches fresh quotes for the sheet instead of opening an order. The response
            // fills quotesAPIResponse, which the buy and sell buttons need.
            getQuotesDetailFromWatchList(requireActivity(), rootObject, "NOT", extraTextView!!)

            // Launched on the main dispatcher, this block runs after the current click handling
            // returns. It collapses the sheet again, installs a fresh pager adapter built with the
            // user id from preferences, and relinks the tabs.
            GlobalScope.launch(Dispatchers.Main) {
                if (bottomSheetBehavior != null)
                    bottomSheetBehavior!!.setState(BottomSheetBehavior.STATE_COLLAPSED)

                requireActivity().findViewById<ViewPager>(R.id.vpPagerHomeScreen).adapter =
                    WatchListBottomSheetAdapterForValue(
                        requireActivity().getSupportFragmentManager(),
                        3,
                        requireActivity().findViewById(R.id.tab_layoutBottomSheetHomeScreen),
                        userid!!,
                        gainerslosersList.get(pos).exch,
                        gainerslosersList.get(pos).token
                    )
                requireActivity().findViewById<TabLayout>(R.id.tab_layoutBottomSheetHomeScreen)
                    .setupWithViewPager(requireActivity().findViewById(R.id.vpPagerHomeScreen))
            }
        }
    }

    private var tabSelectedListener: TabLayout.OnTabSelectedListener? = null
    /**
     * Filled from preferences in onActivityCreated and empty until then.
     */
    var userid: String = ""
    /**
     * Replaced by each getTopN result and updated in place by live-feed ticks. Row indexes
     * reported by the adapter refer to this list.
     */
    var gainersList = ArrayList<TopBotScrip>()
    var loosersList = ArrayList<TopBotScrip>()

    /**
     * Has two paths, chosen by orderType. Any type other than NOT opens the order screen at once
     * from the cached quotesAPIResponse. NOT sends an encrypted request for fresh quotes and, on
     * success, fills the quote fields in this fragment's view, the seek bars and extraTextView.
     */
    fun getQuotesDetailFromWatchList(
        con: Context,
        rootObject: JSONObject,
        orderType: String,
        extraTextView: TextView
    ) {
        if (!orderType.equals("NOT")) {
            // Reading quotesAPIResponse before any quotes response has arrived throws, because the
            // property is lateinit, and that case also ends in the toast below.
            try {
                // quotesAPIResponse is lateinit, set when the quote sheet's quotes arrive.
                if (quotesAPIResponse != null) {
                    // TickSize divided by the setUpZeros divisor gives valueQ. For example,
                    // TickSize "5" with Multiplier "1" and precision "2" gives 5 / 100 = 0.05.
                    // Both toFloat calls throw on non-numeric text, and the catch below then
                    // shows a message.
                    val devidervalue = setUpZeros(
                        quotesAPIResponse.multiplier,
                        quotesAPIResponse.decimalPrecision
                    )
                    Log.e("DeviderValue", devidervalue)
                    val valueQ = quotesAPIResponse.tickSize.toFloat() /
                            devidervalue.toFloat()
                    Log.e("DeviderValue", valueQ.toString())
                    // The request stores the token under Symbol and the symbol name under Token,
                    // so reading them crosswise here gives the symbol extra the symbol name and
                    // the token extra the token.
                    val intent = Intent(requireActivity(), PlaceOrderActivityTwoNew::class.java)
                    intent.putExtra("exchange", rootObject.getString("Exchange"))
                    intent.putExtra(
                        "exchSeg",
                        AppUtils.getExchangeSegmenteByExchangeName(rootObject.getString("Exchange"))
                    )
                    intent.putExtra("symbol", rootObject.getString("Token"))
                    intent.putExtra("token", rootObject.getString("Symbol"))
                    intent.putExtra(
                        "company_name",
                        requireActivity().findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                            .findViewById<FiraSans_TextView>(R.id.companyNameHeading).text
                            .toString()
                    )
                    intent.putExtra(
                        "company_sub_name",
                        requireActivity().findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                            .findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text
                            .toString()
                    )
                    intent.putExtra("trade_symbol", rootObject.getString("tradSymbol"))
                    // NSE order symbols get the quote's series appended after a hyphen; for
                    // example, tradSymbol ABC with series EQ gives ABC-EQ. BSE uses the trading
                    // symbol as it is, and other exchanges use the sheet's sub-heading text.
                    if (rootObject.getString("Exchange").equals("NSE")) {
                        intent.putExtra(
                            "trade_symbol_placeorder",
                            rootObject.getString("tradSymbol") + "-" + quotesAPIResponse.series
                        )
                    } else if (rootObject.getString("Exchange").equals("BSE")) {
                        intent.putExtra(
                            "trade_symbol_placeorder",
                            rootObject.getString("tradSymbol")
                        )
                    } else {
                        intent.putExtra(
                            "trade_symbol_placeorder",
                            requireActivity().findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                                .findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text
                                .toString()
                        )
                    }

                    intent.putExtra("last_trade_price", quotesAPIResponse.ltp)
                    intent.putExtra("high", quotesAPIResponse.high)
                    intent.putExtra("low", quotesAPIResponse.low)
                    intent.putExtra("perchange", quotesAPIResponse.perChange)
                    intent.putExtra(
                        "uid",
                        MyPref.getValueFromSharedPrefrence(requireActivity(), "userid")
                    )
                    intent.putExtra("PreClose", quotesAPIResponse.prvClose)
                    intent.putExtra("OrderType", orderType)
                    intent.putExtra("TickSize", quotesAPIResponse.tickSize)
                    intent.putExtra("DecimalPrecision", quotesAPIResponse.decimalPrecision)
                    intent.putExtra("Multiplier", quotesAPIResponse.multiplier)
                    startActivity(intent)
                }
            } catch (e: java.lang.Exception) {
                Toast.makeText(con, "Quote details are not available yet. Please try again", Toast.LENGTH_SHORT).show()
            }
        } else {
            Log.e("RootObject>>>>", rootObject.toString())
            val gson = Gson()
            val retrofit = RetrofitConfig.getRetrofitWithAccessToken(
                MyPref.getValueFromSharedPrefrence(con, "access_token"),
                con)
                .create(
                    ApiInterface::class.java
                )
            // The request JSON is encrypted with AppConfig.ENCRYPTION_KEY before it is sent
            // through the Retrofit client built with the stored access token.
            val value = AesKotlin.encrypt(rootObject.toString(), AppConfig.ENCRYPTION_KEY)
            Log.e("App1>>>>", value.replace("[\n]", "").toString())
            val value2 = value.replace("[\n]", "")
            retrofit.getQuotesDetail(
                value2.toString()
            )
                .enqueue(object : Callback<AuthResponse> {
                    override fun onResponse(
                        call: Call<AuthResponse>,
                        response: Response<AuthResponse>
                    ) {
                        // Success needs HTTP 200, status OK and non-null data. A 200 with status
                        // OK but null data returns with no message, and every other outcome falls
                        // through to the toast. For non-2xx codes Retrofit's body() is null, so
                        // the fallback text is shown.
                        if (response.code() == 200) {
                            if (response!!.body()!!.getStatus().equals("OK")) {
                                if (response.body()!!.getData() != null) {
                                    Log.e(
                                        "QuotesResOnFirst",
                                        AesKotlin.decrypt(
                                            response.body()!!.getData().toString(),
                                            AppConfig.ENCRYPTION_KEY
                                        )
                                    )
                                    // The parsed data replaces quotesAPIResponse, so from here on
                                    // the buy and sell buttons use the most recent quote.
                                    quotesAPIResponse = gson.fromJson<QuotesResponse>(
                                        AppConfig.getJSON_FromEncryptedString(
                                            response.body()!!
                                                .getData().toString()
                                        ).toString(),
                                        QuotesResponse::class.java

                                    )

                                    // The quote fields are filled only when this fragment's view
                                    // contains openValue. When it does not, those updates are
                                    // skipped, but the price view below is still updated.
                                    if (requireView().findViewById<View>(R.id.openValue) != null) {
                                        requireView().findViewById<LoaderTextView>(R.id.openValue).text =
                                            quotesAPIResponse.openPrice
                                        requireView().findViewById<LoaderTextView>(R.id.volumeValue).text =
                                            quotesAPIResponse.tradeVolume
                                        requireView().findViewById<LoaderTextView>(R.id.previousClose).text =
                                            quotesAPIResponse.prvClose
                                        requireView().findViewById<LoaderTextView>(R.id.averagePrice).text =
                                            quotesAPIResponse.vwapAveragePrice
                                        requireView().findViewById<LoaderTextView>(R.id.todaysLow).text =
                                            quotesAPIResponse.low
                                        requireView().findViewById<LoaderTextView>(R.id.todaysHigh).text =
                                            quotesAPIResponse.high
                                        requireView().findViewById<LoaderTextView>(R.id.weekLow).text =
                                            quotesAPIResponse.yearlyLowPrice
                                        requireView().findViewById<LoaderTextView>(R.id.weekHigh).text =
                                            quotesAPIResponse.yearlyHighPrice


                                        // Each seek bar spans its low-to-high range, with the
                                        // previous close as progress. For example, low 95, high
                                        // 105 and previous close 100 put the day bar's thumb in
                                        // the middle. A non-numeric value throws, and the
                                        // remaining bar updates are then skipped.
                                        try {
                                            requireView().findViewById<IndicatorSeekBar>(R.id.todaysSeekBar)
                                                .setMin((quotesAPIResponse.low).toFloat())
                                            requireView().findViewById<IndicatorSeekBar>(R.id.todaysSeekBar)
                                                .setMax((quotesAPIResponse.high).toFloat())
                                            requireView().findViewById<IndicatorSeekBar>(R.id.todaysSeekBar)
                                                .setProgress((quotesAPIResponse.prvClose).toFloat())
                                            requireView().findViewById<IndicatorSeekBar>(R.id.weekSeekBar)
                                                .setMin((quotesAPIResponse.yearlyLowPrice).toFloat())
                                            requireView().findViewById<IndicatorSeekBar>(R.id.weekSeekBar)
                                                .setMax((quotesAPIResponse.yearlyHighPrice).toFloat())
                                            requireView().findViewById<IndicatorSeekBar>(R.id.weekSeekBar)
                                                .setProgress((quotesAPIResponse.prvClose).toFloat())
                                        } catch (e: java.lang.Exception) {
                                        }
                                    }
                                    // With NOT, the sheet's price view shows the fetched ltp.
                                    // Other types open the order screen with the same extras as
                                    // the cached path, built from the quote just received.
                                    if (orderType.equals("NOT")) {
                                        extraTextView!!.text = quotesAPIResponse.ltp
                                    } else {
                                        val devidervalue = setUpZeros(
                                            quotesAPIResponse.multiplier,
                                            quotesAPIResponse.decimalPrecision
                                        )
                                        Log.e("DeviderValue", devidervalue)
                                        val valueQ = quotesAPIResponse.tickSize.toFloat() /
                                                devidervalue.toFloat()
                                        Log.e("DeviderValue", valueQ.toString())
                                        val intent = Intent(
                                            requireActivity(),
                                            PlaceOrderActivityTwoNew::class.java
                                        )
                                        intent.putExtra("exchange", rootObject.getString("Exchange"))
                                        intent.putExtra(
                                            "exchSeg",
                                            AppUtils.getExchangeSegmenteByExchangeName(
                                                rootObject.getString(
                                                    "Exchange"
                                                )
                                            )
                                        )
                                        intent.putExtra("symbol", rootObject.getString("Token"))
                                        intent.putExtra("token", rootObject.getString("Symbol"))
                                        intent.putExtra(
                                            "company_name",
                                            requireActivity().findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                                                .findViewById<FiraSans_TextView>(R.id.companyNameHeading).text
                                                .toString()
                                        )
                                        intent.putExtra(
                                            "company_sub_name",
                                            requireActivity().findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                                                .findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text
                                                .toString()
                                        )
                                        intent.putExtra(
                                            "trade_symbol",
                                            rootObject.getString("tradSymbol")
                                        )
                                        if (rootObject.getString("Exchange").equals("NSE")) {
                                            intent.putExtra(
                                                "trade_symbol_placeorder",
                                                rootObject.getString("tradSymbol") + "-" + quotesAPIResponse.series
                                            )
                                        } else if (rootObject.getString("Exchange").equals("BSE")) {
                                            intent.putExtra(
                                                "trade_symbol_placeorder",
                                                rootObject.getString("tradSymbol")
                                            )
                                        } else {
                                            intent.putExtra(
                                                "trade_symbol_placeorder",
                                                requireActivity().findViewById<View>(R.id.bottomSheetDialogHomeScreen)
                                                    .findViewById<FiraSans_TextView>(R.id.companyNameSubHeading).text
                                                    .toString()
                                            )
                                        }

                                        intent.putExtra("last_trade_price", quotesAPIResponse.ltp)
                                        intent.putExtra("high", quotesAPIResponse.high)
                                        intent.putExtra("low", quotesAPIResponse.low)
                                        intent.putExtra("perchange", quotesAPIResponse.perChange)
                                        intent.putExtra(
                                            "uid",
                                            MyPref.getValueFromSharedPrefrence(
                                                requireActivity(),
                                                "userid"
                                            )
                                        )
                                        intent.putExtra("PreClose", quotesAPIResponse.prvClose)
                                        intent.putExtra("OrderType", orderType)
                                        intent.putExtra("TickSize", quotesAPIResponse.tickSize)
                                        intent.putExtra(
                                            "DecimalPrecision",
                                            quotesAPIResponse.decimalPrecision
                                        )
                                        intent.putExtra("Multiplier", quotesAPIResponse.multiplier)
                                        startActivity(intent)
                                    }
                                }
                                // Returning here skips the error toast for every response with
                                // status OK.
                                return
                            }
                        }
                        Toast.makeText(con, response.body()?.getErrorMessage() ?: "Unable to load quote details", Toast.LENGTH_SHORT).show()
                    }

                    // Network and conversion failures only log and show a generic message;
                    // quotesAPIResponse keeps its previous value.
                    override fun onFailure(
                        call: Call<AuthResponse>, t: Throwable
                    ) {
                        Log.e("quotesDetail", "Error")
                        Toast.makeText(con, "Unable to load quote details", Toast.LENGTH_SHORT).show()
                    }
                })
        }
    }

    /**
     * Builds the tick-size divisor as text by appending DecimalPrecision zeros to Multiplier, for
     * precisions 1 to 9. For example, Multiplier 1 with precision 4 gives 10000, and Multiplier 25
     * with precision 2 gives 2500. Any other precision, including 0 or 10, returns Multiplier
     * unchanged.
     */
    fun setUpZeros(Multiplier: String, DecimalPrecision: String): String {
        var multiplier = Multiplier
        Log.e("Multiplier", multiplier)
        Log.e("DecimalPrecision", DecimalPrecision)

        if (DecimalPrecision.equals("1")) {
            multiplier += "0"

        } else if (DecimalPrecision.equals("2")) {
            multiplier += "00"
        } else if (DecimalPrecision.equals("3")) {
            multiplier += "000"

        } else if (DecimalPrecision.equals("4")) {
            multiplier += "0000"

        } else if (DecimalPrecision.equals("5")) {
            multiplier += "00000"

        } else if (DecimalPrecision.equals("6")) {
            multiplier += "000000"

        } else if (DecimalPrecision.equals("7")) {
            multiplier += "0000000"

        } else if (DecimalPrecision.equals("8")) {
            multiplier += "00000000"

        } else if (DecimalPrecision.equals("9")) {
            multiplier += "000000000"

        }

        return multiplier
    }

    override fun updateList(
        symbolname: ArrayList<String>,
        companyname: ArrayList<String>,
        high: ArrayList<String>,
        low: ArrayList<String>,
        Exchange: ArrayList<String>,
        maxQty: ArrayList<String>,
        TradSym: ArrayList<String>,
        PerChange: ArrayList<String>,
        Change: ArrayList<String>,
        token: ArrayList<String>,
        ExchSeg: ArrayList<String>
    ) {
        TODO("Not yet implemented")
    }


    /**
     * Request parameters for getTopN. The dropdown changes topType and category, while basket
     * stays NSE_OPEN_MARKET.
     */
    var topType: String = "Gainers"
    var category: String = "%CHANGE_PREV_CLOSE"
    var basket: String = "NSE_OPEN_MARKET"

    /**
     * Supplies the quote sheet's pages. Every page fragment gets the same user id, exchange, token
     * and the WATCHLIST tag.
     */
    class WatchListBottomSheetAdapterForValue(fm: FragmentManager, internal var mNumOfTabs: Int
                                              , val tab_layout: TabLayout, var userid: String, var exchange: String, var token: String) : FragmentStatePagerAdapter(fm) {
        /**
         * Positions 0 to 2 map to three different fragments. The page count comes from the
         * constructor, so a count above 3 repeats ThirdFragment at the extra positions.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> FirstFragment().newInstance(userid, exchange, token,"WATCHLIST")
                1 -> Second().newInstance(userid, exchange, token,"WATCHLIST")
                2 -> ThirdFragment().newInstance(userid, exchange, token,"WATCHLIST")
                else -> ThirdFragment().newInstance(userid, exchange, token,"WATCHLIST")
            }
        }

        /**
         * The shown callers always pass 3.
         */
        override fun getCount(): Int {
            return mNumOfTabs
        }

        /**
         * These titles become the tab labels through setupWithViewPager; positions past 2 get no
         * title.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            when (position) {
                0 -> return "QUOTES"
                1 -> return "MARKET DEPTH"
                2 -> return "ANALYSIS"
            }
            return null
        }
    }
}
