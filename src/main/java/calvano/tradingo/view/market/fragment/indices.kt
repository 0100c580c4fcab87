/*
 * Shows a list of market indices for one exchange at a time, lets the user switch exchange and
 * sort the rows, and updates rows from live broadcasts. onActivityCreated reads the saved sort
 * choice and user id, starts the first request and wires up the exchange buttons, the sort icon
 * and the RecyclerView. Requests go through IndexViewModel, and its LiveData is observed with
 * observer classes that receive this fragment. The sort dialog, the exchange reload and the
 * live-feed receiver all change indexDataModel in place, then either notify the adapter or attach
 * a new one. The receiver is registered in onResume and removed in onStop, and tapping a row fills
 * the bottom sheet in HomeActivity.
 */
package calvano.tradingo.view.market.fragment

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.faltenreich.skeletonlayout.Skeleton
import com.calvano.trading.Adapter.MarketListAdapter
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import com.calvano.trading.Utils.MyPref
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.R
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.IndexDataModel
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.market.HomeActivity
import calvano.tradingo.viewmodel.IndexViewModel
import calvano.tradingo.viewmodel.SortDialogViewModel

/**
 * Implements ItemListener, and each MarketListAdapter built here is handed this fragment, so row
 * callbacks such as itemClicked come back to it.
 */
class indices : Fragment(), ItemListener {

    /**
     * Nullable until a sort builds it. Every use in this file either checks it for null or assigns
     * it first.
     */
    var marketListAdapter: MarketListAdapter? = null
    /**
     * Four string lists that are cleared together with indexDataModel. In this file only IndexName
     * is read, as the membership test for live-feed tokens and in the size logs.
     */
    var IndexName = ArrayList<String>()
    var IndexValue = ArrayList<String>()
    var IndexChange = ArrayList<String>()
    var IndexExchange = ArrayList<String>()
    /**
     * The rows that are sorted, cleared and patched. Every change here happens in place, and the
     * list is never replaced.
     */
    var indexDataModel = ArrayList<IndexDataModel>()
    /**
     * Read from the "userid" preference in onActivityCreated and empty until then. It is passed to
     * the first request's observer, to the sort save and to the bottom-sheet pager adapter.
     */
    var userid = ""


    /**
     * indeviewModel and indexViewModel are both fetched from ViewModelProviders.of(this) with the
     * same class, so they refer to the one instance held for this fragment. Only indexViewModel is
     * used for requests.
     */
    lateinit var indeviewModel: IndexViewModel
    lateinit var listener: ItemListener

    /**
     * setSortDialogPref reads this, so it must already be assigned, which happens in the online
     * branch of onActivityCreated, before apply runs with the default box checked.
     */
    lateinit var sortDialogViewModel: SortDialogViewModel


    /**
     * The sort choice. 0 means nothing is stored or the stored text does not parse, 1 to 4 select
     * one of four IndexDataModel comparators, and 5 means the user deselected every entry in the
     * dialog.
     */
    var selectedPosition = 0

    private lateinit var indexViewModel: IndexViewModel
    /**
     * Must be assigned before onDataLoaded runs, because reading an unset lateinit throws
     * UninitializedPropertyAccessException.
     */
    lateinit var skeleton : Skeleton
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the view itself; the container
        // only supplies layout params.
        return inflater.inflate(R.layout.fragment_indices, container, false)
    }

    private fun onDataLoaded() {
        // Replaces the skeleton placeholder with the real layout.
        skeleton.showOriginal()
    }



    /**
     * All setup is skipped when the fragment is not added or AppUtils reports no connection. In
     * that case no click listeners are set and the RecyclerView gets no layout manager.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (isAdded) {
            if (AppUtils.isInterConnectionIsAvailable(activity!!)) {
                // an empty value is stored when the sort order is cleared
                selectedPosition =
                    MyPref.getValueFromSharedPrefrence(activity!!, "indexSortId")
                        .toIntOrNull() ?: 0

                // Assigned here, before the sort icon listener exists, so a dialog apply can never
                // reach setSortDialogPref with this property still unset.
                sortDialogViewModel =
                    ViewModelProviders.of(this).get(SortDialogViewModel::class.java)
                userid = MyPref.getValueFromSharedPrefrence(activity!!, "userid")
                indeviewModel = ViewModelProviders.of(this).get(IndexViewModel::class.java)

                indexViewModel = ViewModelProviders.of(this).get(IndexViewModel::class.java)
                // Instance fields survive a rebuilt view, so the lists are emptied to keep rows
                // from an earlier view out of the new one.
                IndexName.clear()
                IndexValue.clear()
                IndexChange.clear()
                IndexExchange.clear()
                indexDataModel.clear()
                userid = MyPref.getValueFromSharedPrefrence(activity!!, "userid")


                // A second connectivity check, this time through HomeActivity, controls only the
                // first load. The buttons and the sort icon are wired up either way.
                if(HomeActivity.isInternetAvailable()){
                    // The first load requests "NSE" through getIndexValuesBSE, which attaches
                    // BseIndexValuesObserver with userid. The exchange buttons reload through
                    // getIndexValueSingal and IndexValueSingalObserver instead.
                    GlobalScope.launch(Dispatchers.Main) {
                        getIndexValuesBSE("NSE", userid)
                    }
                }

                // Change animations are turned off so that the per-row notifyItemChanged calls
                // from the live feed rebind each row in place instead of cross-fading it on every
                // update.
                requireView().findViewById<RecyclerView>(R.id.indicesRecycleView).disableItemAnimator()
                requireView().findViewById<RecyclerView>(R.id.indicesRecycleView).addItemDecoration(
                    DividerItemDecoration(
                        requireView().findViewById<RecyclerView>(R.id.indicesRecycleView).context,
                        DividerItemDecoration.VERTICAL
                    )
                )
                // Selecting NSE gives this button the filled style and BSE the grey one, flips the
                // two flags and swaps the left and right gradients. The BSE listener below does
                // the same steps in mirror image.
                requireView().findViewById<TextView>(R.id.nseButton).setOnClickListener {
                    requireView().findViewById<TextView>(R.id.nseButton)
                        .setBackgroundResource(R.drawable.button_gradient_home)
                    isNSESelected = true
                    isBSESelected = false
                    requireView().findViewById<TextView>(R.id.bseButton)
                        .setBackgroundResource(R.drawable.button_corner_gray)

                    requireView().findViewById<TextView>(R.id.nseButton)
                        .setTextColor(resources.getColor(R.color.white))
                    requireView().findViewById<TextView>(R.id.bseButton).setTextColor(
                        resources.getColor(R.color.buttonNSE)
                    )
                    requireView().findViewById<ImageView>(R.id.rightBackground)
                        .setBackgroundResource(R.drawable.background_gradient_one)
                    requireView().findViewById<ImageView>(R.id.leftBackground)
                        .setBackgroundResource(R.drawable.background_gradient_two)

                    // The request is dispatched to run later on the main thread, so the
                    // notifyDataSetChanged below redraws the rows already held; the reload tells
                    // the adapter itself when it clears them.
                    GlobalScope.launch(Dispatchers.Main) {
                        getIndexValueSingal("NSE", userid)
                    }

                    if (marketListAdapter != null){
                        marketListAdapter!!.notifyDataSetChanged()
                    }
                }
                // Mirror of the NSE handler: BSE gets the filled style, the gradients go the other
                // way, and the reload asks for "BSE".
                requireView().findViewById<TextView>(R.id.bseButton).setOnClickListener {
                    requireView().findViewById<TextView>(R.id.bseButton)
                        .setBackgroundResource(R.drawable.button_gradient_home)
                    isBSESelected = true
                    isNSESelected = false
                    requireView().findViewById<TextView>(R.id.nseButton)
                        .setBackgroundResource(R.drawable.button_corner_gray)

                    requireView().findViewById<TextView>(R.id.bseButton)
                        .setTextColor(resources.getColor(R.color.white))
                    requireView().findViewById<TextView>(R.id.nseButton).setTextColor(
                        resources.getColor(R.color.buttonNSE)
                    )
                    requireView().findViewById<ImageView>(R.id.rightBackground)
                        .setBackgroundResource(R.drawable.background_gradient_two)
                    requireView().findViewById<ImageView>(R.id.leftBackground)
                        .setBackgroundResource(R.drawable.background_gradient_one)

                    GlobalScope.launch(Dispatchers.Main) {
                        getIndexValueSingal("BSE", userid)
                    }

                    if (marketListAdapter != null){
                        marketListAdapter!!.notifyDataSetChanged()
                    }
                }
                // Opens the sort dialog. The dialog works on the current selectedPosition and on
                // whatever rows indexDataModel holds at that moment.
                requireView().findViewById<ImageView>(R.id.sortValuesIndices).setOnClickListener {
                    shortDialog()
                }
                // A new LinearLayoutManager is also created on every sort, which starts the list
                // back at its first row.
                requireView().findViewById<RecyclerView>(R.id.indicesRecycleView).layoutManager =
                    LinearLayoutManager(activity)
                val list = ArrayList<String>()
                list.add("hi")
            }


        }
    }

    /**
     * Both flags start false. After either exchange button is tapped, exactly one of them is true.
     */
    var isNSESelected: Boolean = false
    var isBSESelected: Boolean = false

    /**
     * Builds a new dialog each time it opens. The four entries write selectedPosition directly, so
     * the fragment field changes while the dialog is open; apply sorts the rows and may save the
     * choice, and close puts the old value back.
     */
    fun shortDialog() {
        Log.e("SortPos", selectedPosition.toString())

        // activity!! throws if the fragment is detached, so this must only be called while the
        // fragment is attached.
        val dialog = Dialog(activity!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back presses and outside taps are ignored, so only the close icon or apply dismiss the
        // dialog. Closing restores selectedPosition to the value it had when the dialog opened.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_sort)
        // A transparent window background lets the shape drawn by the dialog layout show instead
        // of the default window frame.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))


        val menu1Text = dialog.findViewById<View>(R.id.menu1Text) as TextView
        val menu2Text = dialog.findViewById<View>(R.id.menu2Text) as TextView
        val menu3Text = dialog.findViewById<View>(R.id.menu3Text) as TextView
        val menu4Text = dialog.findViewById<View>(R.id.menu4Text) as TextView
        val closeIcon = dialog.findViewById<View>(R.id.closeIcon) as ImageView
        val applyButton = dialog.findViewById<View>(R.id.apply) as TextView
        val setDefaultCheckBoxSort = dialog.findViewById<View>(R.id.setDefaultCheckBoxSort) as CheckBox

        // Captured before any tap can change selectedPosition, so close goes back to the value the
        // dialog opened with.
        val openedPosition = selectedPosition
        closeIcon.setOnClickListener {
            selectedPosition = openedPosition
            dialog.dismiss()
        }


        // Paints the current choice. Values 1 to 4 highlight one entry and tick the default box.
        // Value 5 greys all four entries and leaves the box as the layout set it. Value 0 matches
        // no branch, so the layout's own look is kept.
        if (selectedPosition == 1) {
            selectedPosition = 1
            menu1Text.setBackgroundResource(R.drawable.bg_border_line_color)
            menu1Text.setTextColor(
                resources.getColor(R.color.dialogButtonColor))

            menu2Text.setBackgroundResource(R.drawable.bg_border_line)
            menu2Text.setTextColor(Color.parseColor("#A2A2A2"))

            menu3Text.setBackgroundResource(R.drawable.bg_border_line)
            menu3Text.setTextColor(Color.parseColor("#A2A2A2"))

            menu4Text.setBackgroundResource(R.drawable.bg_border_line)
            menu4Text.setTextColor(Color.parseColor("#A2A2A2"))
            setDefaultCheckBoxSort.isChecked = true
        } else if (selectedPosition == 2) {
            selectedPosition = 2
            menu1Text.setBackgroundResource(R.drawable.bg_border_line)
            menu1Text.setTextColor(Color.parseColor("#A2A2A2"))

            menu2Text.setBackgroundResource(R.drawable.bg_border_line_color)
            menu2Text.setTextColor(
                resources.getColor(R.color.dialogButtonColor))

            menu3Text.setBackgroundResource(R.drawable.bg_border_line)
            menu3Text.setTextColor(Color.parseColor("#A2A2A2"))

            menu4Text.setBackgroundResource(R.drawable.bg_border_line)
            menu4Text.setTextColor(Color.parseColor("#A2A2A2"))
            setDefaultCheckBoxSort.isChecked = true
        } else if (selectedPosition == 3) {
            selectedPosition = 3
            menu1Text.setBackgroundResource(R.drawable.bg_border_line)
            menu1Text.setTextColor(Color.parseColor("#A2A2A2"))

            menu2Text.setBackgroundResource(R.drawable.bg_border_line)
            menu2Text.setTextColor(Color.parseColor("#A2A2A2"))

            menu3Text.setBackgroundResource(R.drawable.bg_border_line_color)
            menu3Text.setTextColor(
                resources.getColor(R.color.dialogButtonColor))

            menu4Text.setBackgroundResource(R.drawable.bg_border_line)
            menu4Text.setTextColor(Color.parseColor("#A2A2A2"))
            setDefaultCheckBoxSort.isChecked = true
        } else if (selectedPosition == 4) {
            selectedPosition = 4
            menu1Text.setBackgroundResource(R.drawable.bg_border_line)
            menu1Text.setTextColor(Color.parseColor("#A2A2A2"))

            menu2Text.setBackgroundResource(R.drawable.bg_border_line)
            menu2Text.setTextColor(Color.parseColor("#A2A2A2"))

            menu3Text.setBackgroundResource(R.drawable.bg_border_line)
            menu3Text.setTextColor(Color.parseColor("#A2A2A2"))

            menu4Text.setBackgroundResource(R.drawable.bg_border_line_color)
            menu4Text.setTextColor(
                resources.getColor(R.color.dialogButtonColor))
            setDefaultCheckBoxSort.isChecked = true
        } else if (selectedPosition == 5) {
            selectedPosition = 5
            menu1Text.setBackgroundResource(R.drawable.bg_border_line)
            menu1Text.setTextColor(Color.parseColor("#A2A2A2"))

            menu2Text.setBackgroundResource(R.drawable.bg_border_line)
            menu2Text.setTextColor(Color.parseColor("#A2A2A2"))

            menu3Text.setBackgroundResource(R.drawable.bg_border_line)
            menu3Text.setTextColor(Color.parseColor("#A2A2A2"))

            menu4Text.setBackgroundResource(R.drawable.bg_border_line)
            menu4Text.setTextColor(Color.parseColor("#A2A2A2"))

        }
        // Tapping the highlighted entry deselects it: selectedPosition becomes 5 and all four
        // entries turn grey. Tapping any other entry selects it instead. For example, starting
        // from 2, tapping menu2 gives 5, and then tapping menu3 gives 3.
        menu1Text.setOnClickListener {
            if (selectedPosition == 1) {
                selectedPosition = 5
                menu1Text.setBackgroundResource(R.drawable.bg_border_line)
                menu1Text.setTextColor(Color.parseColor("#A2A2A2"))

                menu2Text.setBackgroundResource(R.drawable.bg_border_line)
                menu2Text.setTextColor(Color.parseColor("#A2A2A2"))

                menu3Text.setBackgroundResource(R.drawable.bg_border_line)
                menu3Text.setTextColor(Color.parseColor("#A2A2A2"))

                menu4Text.setBackgroundResource(R.drawable.bg_border_line)
                menu4Text.setTextColor(Color.parseColor("#A2A2A2"))
            } else {
                selectedPosition = 1
                menu1Text.setBackgroundResource(R.drawable.bg_border_line_color)
                menu1Text.setTextColor(
                    resources.getColor(R.color.dialogButtonColor))

                menu2Text.setBackgroundResource(R.drawable.bg_border_line)
                menu2Text.setTextColor(Color.parseColor("#A2A2A2"))

                menu3Text.setBackgroundResource(R.drawable.bg_border_line)
                menu3Text.setTextColor(Color.parseColor("#A2A2A2"))

                menu4Text.setBackgroundResource(R.drawable.bg_border_line)
                menu4Text.setTextColor(Color.parseColor("#A2A2A2"))
            }

        }
        // The same toggle for entry 2: it flips between 2 and 5, or moves to 2 from any other
        // value.
        menu2Text.setOnClickListener {
            if (selectedPosition == 2) {
                selectedPosition = 5
                menu1Text.setBackgroundResource(R.drawable.bg_border_line)
                menu1Text.setTextColor(Color.parseColor("#A2A2A2"))

                menu2Text.setBackgroundResource(R.drawable.bg_border_line)
                menu2Text.setTextColor(Color.parseColor("#A2A2A2"))

                menu3Text.setBackgroundResource(R.drawable.bg_border_line)
                menu3Text.setTextColor(Color.parseColor("#A2A2A2"))

                menu4Text.setBackgroundResource(R.drawable.bg_border_line)
                menu4Text.setTextColor(Color.parseColor("#A2A2A2"))
            } else {
                selectedPosition = 2
                menu1Text.setBackgroundResource(R.drawable.bg_border_line)
                menu1Text.setTextColor(Color.parseColor("#A2A2A2"))

                menu2Text.setBackgroundResource(R.drawable.bg_border_line_color)
                menu2Text.setTextColor(
                    resources.getColor(R.color.dialogButtonColor))

                menu3Text.setBackgroundResource(R.drawable.bg_border_line)
                menu3Text.setTextColor(Color.parseColor("#A2A2A2"))

                menu4Text.setBackgroundResource(R.drawable.bg_border_line)
                menu4Text.setTextColor(Color.parseColor("#A2A2A2"))
            }

        }
        // The same toggle for entry 3, flipping between 3 and 5.
        menu3Text.setOnClickListener {
            if (selectedPosition == 3) {
                selectedPosition = 5
                menu1Text.setBackgroundResource(R.drawable.bg_border_line)
                menu1Text.setTextColor(Color.parseColor("#A2A2A2"))

                menu2Text.setBackgroundResource(R.drawable.bg_border_line)
                menu2Text.setTextColor(Color.parseColor("#A2A2A2"))

                menu3Text.setBackgroundResource(R.drawable.bg_border_line)
                menu3Text.setTextColor(Color.parseColor("#A2A2A2"))

                menu4Text.setBackgroundResource(R.drawable.bg_border_line)
                menu4Text.setTextColor(Color.parseColor("#A2A2A2"))
            } else {
                selectedPosition = 3
                menu1Text.setBackgroundResource(R.drawable.bg_border_line)
                menu1Text.setTextColor(Color.parseColor("#A2A2A2"))

                menu2Text.setBackgroundResource(R.drawable.bg_border_line)
                menu2Text.setTextColor(Color.parseColor("#A2A2A2"))

                menu3Text.setBackgroundResource(R.drawable.bg_border_line_color)
                menu3Text.setTextColor(
                    resources.getColor(R.color.dialogButtonColor))

                menu4Text.setBackgroundResource(R.drawable.bg_border_line)
                menu4Text.setTextColor(Color.parseColor("#A2A2A2"))
            }


        }
        // The same toggle for entry 4, flipping between 4 and 5.
        menu4Text.setOnClickListener {
            if (selectedPosition == 4) {
                selectedPosition = 5
                menu1Text.setBackgroundResource(R.drawable.bg_border_line)
                menu1Text.setTextColor(Color.parseColor("#A2A2A2"))

                menu2Text.setBackgroundResource(R.drawable.bg_border_line)
                menu2Text.setTextColor(Color.parseColor("#A2A2A2"))

                menu3Text.setBackgroundResource(R.drawable.bg_border_line)
                menu3Text.setTextColor(Color.parseColor("#A2A2A2"))

                menu4Text.setBackgroundResource(R.drawable.bg_border_line)
                menu4Text.setTextColor(Color.parseColor("#A2A2A2"))
            } else {
                selectedPosition = 4
                menu1Text.setBackgroundResource(R.drawable.bg_border_line)
                menu1Text.setTextColor(Color.parseColor("#A2A2A2"))

                menu2Text.setBackgroundResource(R.drawable.bg_border_line)
                menu2Text.setTextColor(Color.parseColor("#A2A2A2"))

                menu3Text.setBackgroundResource(R.drawable.bg_border_line)
                menu3Text.setTextColor(Color.parseColor("#A2A2A2"))

                menu4Text.setBackgroundResource(R.drawable.bg_border_line_color)
                menu4Text.setTextColor(
                    resources.getColor(R.color.dialogButtonColor))
            }
        }

        // For 1 to 4, sorts the list in place with the matching comparator, then detaches the
        // adapter and attaches a new layout manager and a new MarketListAdapter over the sorted
        // list. A value of 0 sorts nothing.
        applyButton.setOnClickListener {

            if (selectedPosition == 1) {
                Collections.sort(indexDataModel, IndexDataModel.nameDesanding)

                requireView().findViewById<RecyclerView>(R.id.indicesRecycleView).adapter = null
                requireView().findViewById<RecyclerView>(R.id.indicesRecycleView).layoutManager =
                    LinearLayoutManager(activity!!)

                marketListAdapter = MarketListAdapter(indexDataModel, this)
                Log.e("FinalSize", IndexName.size.toString())
                requireView().findViewById<RecyclerView>(R.id.indicesRecycleView).adapter = marketListAdapter
            } else if (selectedPosition == 2) {
                Collections.sort(indexDataModel, IndexDataModel.nameAssending)

                requireView().findViewById<RecyclerView>(R.id.indicesRecycleView).adapter = null
                requireView().findViewById<RecyclerView>(R.id.indicesRecycleView).layoutManager =
                    LinearLayoutManager(activity!!)

                marketListAdapter = MarketListAdapter(indexDataModel, this)
                Log.e("FinalSize", IndexName.size.toString())
                requireView().findViewById<RecyclerView>(R.id.indicesRecycleView).adapter = marketListAdapter
            } else if (selectedPosition == 3) {
                Collections.sort(indexDataModel, IndexDataModel.priceDesending)

                requireView().findViewById<RecyclerView>(R.id.indicesRecycleView).adapter = null
                requireView().findViewById<RecyclerView>(R.id.indicesRecycleView).layoutManager =
                    LinearLayoutManager(activity!!)

                marketListAdapter = MarketListAdapter(indexDataModel, this)
                Log.e("FinalSize", IndexName.size.toString())
                requireView().findViewById<RecyclerView>(R.id.indicesRecycleView).adapter = marketListAdapter
            } else if (selectedPosition == 4) {
                Collections.sort(indexDataModel, IndexDataModel.priceAssending)

                requireView().findViewById<RecyclerView>(R.id.indicesRecycleView).adapter = null
                requireView().findViewById<RecyclerView>(R.id.indicesRecycleView).layoutManager =
                    LinearLayoutManager(activity!!)

                marketListAdapter = MarketListAdapter(indexDataModel, this)
                Log.e("FinalSize", IndexName.size.toString())
                requireView().findViewById<RecyclerView>(R.id.indicesRecycleView).adapter = marketListAdapter
            } else if (selectedPosition == 5) {
                // A value of 5 stores an empty string. onActivityCreated reads that back through
                // toIntOrNull as 0.
                MyPref.setValueToSharedPrefrence(activity!!, "indexSortId", "")
            }
            // The box saves whatever selectedPosition holds, including 0 or 5. With 5, this
            // replaces the empty value written just above with "5", which the next start parses as
            // 5 and shows with every entry grey.
            if (setDefaultCheckBoxSort.isChecked) {
                MyPref.setValueToSharedPrefrence(
                    activity!!,
                    "indexSortId",
                    selectedPosition.toString()
                )
                setSortDialogPref(selectedPosition.toLong())
            }
            // Dismisses on every apply, even when nothing was sorted or saved. selectedPosition
            // keeps the applied value, unlike a close.
            dialog.dismiss()
        }
        dialog.show()
    }


    /**
     * Requests index details for the given exchange, using the account id from the "sAccountId"
     * preference. Here userid is handed on to the observer.
     */
    suspend fun getIndexValuesBSE(exchange: String, userid: String) {

        if (indexViewModel == null)
            return
        // Returns when the fragment is detached, because the activity!! calls below would throw.
        if (activity == null)
            return
        // Each call adds another observer with this fragment's view as lifecycle owner, so its
        // callback stops when the view is destroyed.
        val indexDetail = indexViewModel.getIndexDetial(
            activity!!,
            MyPref.getValueFromSharedPrefrence(activity!!, "sAccountId"),
            exchange
        )
        // viewLifecycleOwner throws when the fragment has no view, so this return skips the
        // observe call in that case. The observer is then bound to the view's lifecycle, not the
        // fragment's.
        if (view == null) return
        indexDetail.observe(viewLifecycleOwner, BseIndexValuesObserver<Unit>(this, exchange, userid))
    }

    /**
     * Makes the same request as getIndexValuesBSE, but observes it with IndexValueSingalObserver,
     * which is not given userid.
     */
    suspend fun getIndexValuesNSE(exchange: String, userid: String) {

        if (indexViewModel == null)
            return
        if (activity == null)
            return
        val indexDetail = indexViewModel.getIndexDetial(
            activity!!,
            MyPref.getValueFromSharedPrefrence(activity!!, "sAccountId"),
            exchange
        )
        if (view == null) return
        indexDetail.observe(viewLifecycleOwner, IndexValueSingalObserver<Unit>(this, exchange))
    }

    /**
     * Called by the exchange buttons. It reads activity!! without a prior check, so the fragment
     * must be attached when it runs.
     */
    suspend fun getIndexValueSingal(exchange: String, userid: String) {
        // Clearing all five lists first makes this response replace the rows instead of merging
        // with them; the adapter, which holds indexDataModel, is told at once.
        IndexName.clear()
        IndexValue.clear()
        IndexChange.clear()
        IndexExchange.clear()
        indexDataModel.clear()
        marketListAdapter?.notifyDataSetChanged()
        val indexDetail = indexViewModel.getIndexDetial(
            activity!!,
            MyPref.getValueFromSharedPrefrence(activity!!, "sAccountId"),
            exchange
        )
        // The same view guard as above. The lists have already been emptied even if this returns.
        if (view == null) return
        indexDetail.observe(viewLifecycleOwner, IndexValueSingalObserver<Unit>(this, exchange))
    }


    /**
     * Receives both actions registered in onResume and branches on the "method" extra, not on the
     * intent action.
     */
    private val getLiveFeedService = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            val broadCastResponse: String = intent.getStringExtra("data")


               val broadCastMethod: String = intent.getStringExtra("method")

                Log.e("BroadCastIndicesData", broadCastResponse)
                Log.e("BroadCastIndicesMethod", broadCastMethod)

                // The "data" extra is parsed as a JSON array. An object with "tk" may update a row
                // when it also has "iv", and may be forwarded as market depth when it has "sno1";
                // the same object can do both.
                if (broadCastMethod == "getLiveFeed") {

                    val msgValue = JSONArray(broadCastResponse)

                    for (i in 0 until msgValue.length()) {
                        val obj = msgValue.getJSONObject(i)

                        if (obj.has("tk")) {
                            // IndexName decides whether the token is known, but the row is looked
                            // up in indexDataModel by indexName. A token must be present in both
                            // lists to update anything.
                            if (IndexName.contains(obj.getString("tk")) && obj.has("iv")) {

                                // row of this token; ends at the list size when no row matches
                                var position = 0
                                // A linear search over the rows. With names [A, B, C] and tk "B",
                                // position stops at 1. With tk "Z", it runs to 3, and the size
                                // check below skips the update.
                                for (j in 0 until indexDataModel.size step 1) {
                                    if (indexDataModel[j].indexName == obj.getString("tk")) {
                                        break
                                    }
                                    position++
                                }
                                Log.e("POSITON>>>>>", position.toString())

                                if (obj.has("h")) {
                                    Log.e("QuotesObjectValue", obj.toString())
                                }

                                // The row is replaced, not edited. Its first four fields are kept,
                                // and the last two come from "iv" and "ic". optString gives an
                                // empty string when "ic" is missing.
                                if (position < indexDataModel.size) {
                                    indexDataModel[position] = IndexDataModel(
                                        indexDataModel[position].indexName, indexDataModel[position].indexValue,
                                        indexDataModel[position].indexChange, indexDataModel[position].exchange,
                                        obj.optString("iv"), obj.optString("ic")
                                    )

                                    // Only this one row is rebound. Because change animations are
                                    // off, the new values appear without a fade.
                                    if (marketListAdapter != null) {
                                        marketListAdapter!!.notifyItemChanged(position)
                                    }
                                }

                            }

                            // Objects with "sno1" are re-broadcast whole on the
                            // "return.marketDepth" action with method "marketDepth", whether or
                            // not their token matched a row.
                            if (obj.has("sno1")) {

                                Log.e("OBJ", obj.toString())
                                val innt = Intent("return.marketDepth")
                                innt.putExtra("marketDepthData", "" + obj.toString())
                                innt.putExtra("method", "marketDepth")
                                activity!!.sendBroadcast(innt)
                            }
                        }


                    }
                } else if(broadCastMethod == "menu_selection") {
                    when (broadCastResponse) {
                        "3.1" -> {

                        }

                    }
                }

        }
    }

    /**
     * The filter covers the two actions the receiver handles. Together with onStop, this means
     * live updates reach the list only between onResume and onStop.
     */
    override fun onResume() {
        super.onResume()
        val filter = IntentFilter()
        filter.addAction("return.liveFeed")
        filter.addAction("update.menu_selection")
        activity!!.registerReceiver(getLiveFeedService, filter)

    }

    override fun onStop() {
        super.onStop()
        activity!!.unregisterReceiver(getLiveFeedService)

    }



    override fun deleteItemForPositon(position: Int) {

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

    }



    /** An index row: its quotes open in HomeActivity's sheet, as market's movers do. */
    override fun itemClicked(position: Int) {
        // Does nothing unless HomeActivity reports that the market screen is visible.
        if (!HomeActivity.isMarketVisible) return
        // The sheet, its pager and its tabs belong to the activity's layout, so they are found
        // through requireActivity() and not this fragment's view.
        val sheet = requireActivity().findViewById<View>(R.id.bottomSheetDialogHomeScreen)
        sheet.setAnimation(AnimationUtils.loadAnimation(requireActivity(), R.anim.slide_up))
        HomeActivity.bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_COLLAPSED)
        // A new pager adapter is built on every tap for the tapped row's exchange and indexName.
        // The tab layout is then linked to the pager again so its tabs follow the new adapter.
        requireActivity().findViewById<ViewPager>(R.id.vpPagerHomeScreen).adapter = market.WatchListBottomSheetAdapterForValue(
            requireActivity().supportFragmentManager, 3, requireActivity().findViewById(R.id.tab_layoutBottomSheetHomeScreen),
            userid, indexDataModel[position].exchange, indexDataModel[position].indexName)
        requireActivity().findViewById<TabLayout>(R.id.tab_layoutBottomSheetHomeScreen)
            .setupWithViewPager(requireActivity().findViewById(R.id.vpPagerHomeScreen))
        // All header fields come from the same row. The sub heading is set to an empty string.
        sheet.findViewById<TextView>(R.id.companyNameHeading).text = indexDataModel[position].indexName
        sheet.findViewById<TextView>(R.id.companyNameSubHeading).text = ""
        sheet.findViewById<TextView>(R.id.companyNameHeadingExchange).text = indexDataModel[position].exchange
        sheet.findViewById<TextView>(calvano.tradingo.justrade.R.id.lastTradePrice).text = indexDataModel[position].ltp
        sheet.visibility = View.VISIBLE
    }

    override fun itemClickedWithType(pos: Int, type: String) {
        TODO("Not yet implemented")
    }

    /**
     * A member extension, so it can only be called inside this fragment. If the animator is not a
     * SimpleItemAnimator, or is null, the safe cast gives null and nothing changes.
     */
    fun RecyclerView.disableItemAnimator() {
        (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
    }

    /**
     * Stores the choice locally before the server call, so the local value stays even if the
     * request fails. The server reply then leads either to the session check or to the success
     * toast.
     */
    fun setSortDialogPref(sortid: Long) {
        MyPref.setValueToSharedPrefrence(activity!!, "indexSortId", sortid.toString())

        // Observed with the activity as lifecycle owner, so the callback follows the activity's
        // lifecycle instead of this fragment's view.
        sortDialogViewModel.setSortDialogPref(activity!!, sortid, 4, userid).observe(
            activity!!,
            Observer<AuthResponse> { authResponse: AuthResponse ->
                if (authResponse.status == "NOT OK") {
                    // On "NOT OK", the error is logged and AppConfig.checkSessionForLogout handles
                    // the session.
                    Log.e("setSortRespnse", authResponse.errorMessage)
                    AppConfig.checkSessionForLogout(activity!!)
                } else {
                    // Otherwise the payload is decrypted with AesKotlin. Only the exact text
                    // "true" counts as saved and shows the toast; any other result only logs.
                    val status = AesKotlin.decrypt(authResponse.data.toString(), AppConfig.ENCRYPTION_KEY)
                    if (status == "true") {
                        Toast.makeText(
                            activity!!,
                            "Sort order saved successfully",
                            Toast.LENGTH_LONG
                        ).show()
                        MyPref.setValueToSharedPrefrence(
                            activity!!,
                            "indexSortId",
                            sortid.toString()
                        )

                    }
                    Log.e("setSortRespnse", AesKotlin.decrypt(authResponse.data.toString(), AppConfig.ENCRYPTION_KEY))

                }
            }
        )

    }

    /**
     * Applies selectedPosition again without the dialog, in the same way as the apply branches in
     * shortDialog. Values 0 and 5 leave both the list and the adapter untouched.
     */
    fun sortIndicesByPositon() {
        if (selectedPosition == 1) {
            // requireView throws when there is no view, so this check only covers a layout that
            // has no view with this id.
            if (requireView().findViewById<RecyclerView>(R.id.indicesRecycleView) != null) {

                Collections.sort(indexDataModel, IndexDataModel.nameDesanding)

                requireView().findViewById<RecyclerView>(R.id.indicesRecycleView).adapter = null
                requireView().findViewById<RecyclerView>(R.id.indicesRecycleView).layoutManager =
                    LinearLayoutManager(activity!!)

                marketListAdapter = MarketListAdapter(indexDataModel, this)
                Log.e("FinalSize", IndexName.size.toString())
                requireView().findViewById<RecyclerView>(R.id.indicesRecycleView).adapter =
                    marketListAdapter
            }

        } else if (selectedPosition == 2) {
            // The same in-place sort and adapter rebuild as branch 1, using nameAssending.
            if (requireView().findViewById<RecyclerView>(R.id.indicesRecycleView) != null) {


                Collections.sort(indexDataModel, IndexDataModel.nameAssending)

                requireView().findViewById<RecyclerView>(R.id.indicesRecycleView).adapter = null
                requireView().findViewById<RecyclerView>(R.id.indicesRecycleView).layoutManager =
                    LinearLayoutManager(activity!!)

                marketListAdapter = MarketListAdapter(indexDataModel, this)
                Log.e("FinalSize", IndexName.size.toString())
                requireView().findViewById<RecyclerView>(R.id.indicesRecycleView).adapter =
                    marketListAdapter

            }

        } else if (selectedPosition == 3) {
            // The same in-place sort and adapter rebuild, using priceDesending.
            if (requireView().findViewById<RecyclerView>(R.id.indicesRecycleView) != null) {

                Collections.sort(indexDataModel, IndexDataModel.priceDesending)

                requireView().findViewById<RecyclerView>(R.id.indicesRecycleView).adapter = null
                requireView().findViewById<RecyclerView>(R.id.indicesRecycleView).layoutManager =
                    LinearLayoutManager(activity!!)

                marketListAdapter = MarketListAdapter(indexDataModel, this)
                Log.e("FinalSize", IndexName.size.toString())
                requireView().findViewById<RecyclerView>(R.id.indicesRecycleView).adapter =
                    marketListAdapter

            }

        } else if (selectedPosition == 4) {
            // The same in-place sort and adapter rebuild, using priceAssending.
            if (requireView().findViewById<RecyclerView>(R.id.indicesRecycleView) != null) {


                Collections.sort(indexDataModel, IndexDataModel.priceAssending)

                requireView().findViewById<RecyclerView>(R.id.indicesRecycleView).adapter = null
                requireView().findViewById<RecyclerView>(R.id.indicesRecycleView).layoutManager =
                    LinearLayoutManager(activity!!)

                marketListAdapter = MarketListAdapter(indexDataModel, this)
                Log.e("FinalSize", IndexName.size.toString())
                requireView().findViewById<RecyclerView>(R.id.indicesRecycleView).adapter =
                    marketListAdapter

            }

        }
    }


}
