package calvano.tradingo.view.watchlist

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.auth.api.credentials.CredentialRequestResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.material.navigation.NavigationView
import com.calvano.trading.Adapter.NormalWatchListAdapter
import java.util.ArrayList
import java.util.Collections
import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.Interface.OnStartDragListener
import calvano.tradingo.Interface.QuotesListner
import calvano.tradingo.Interface.ShowFeedData
import calvano.tradingo.R
import calvano.tradingo.model.QuotesValues
import calvano.tradingo.model.WatchListData
import calvano.tradingo.utils.ConnectivityReceiver
import calvano.tradingo.viewmodel.WatchListActivityViewModel

/**
 * Watch list screen. Rows are held in watchListDataList, and a sort dialog reorders them by name
 * or price.
 */
class WatchList : AppCompatActivity(),
    ItemListener,
    OnStartDragListener,
    QuotesListner,
    ShowFeedData,
    ConnectivityReceiver.ConnectivityReceiverListener,
    ResultCallback<CredentialRequestResult>,
    GoogleApiClient.OnConnectionFailedListener,
    GoogleApiClient.ConnectionCallbacks,
    NavigationView.OnNavigationItemSelectedListener {

    private lateinit var watchListViewModel: WatchListActivityViewModel

    private var Mwname: String? = null
    private var userid: String? = null
    /**
     * Rows shown in watchRecycleView. The sort dialog reorders this list in place.
     */
    var watchListDataList = ArrayList<WatchListData>()

    /**
     * Sort option chosen in the sort dialog, 1 to 4 as listed on Apply; 0 means none chosen yet.
     */
    var selectedPosition = 0

    companion object{
        /**
         * Held in the companion, so one list is shared by every WatchList instance and survives
         * the activity being recreated.
         */
        var quotesValueArrayList = ArrayList<QuotesValues>()
    }

    /**
     * Opens the sort dialog with the current choice highlighted. The list is sorted only when
     * Apply is pressed.
     */
    fun shortDialog() {

        val dialog = Dialog(this)
        // Window features must be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.dialog_sort)

        val window = dialog.window
        // A transparent window background lets the shape drawn by dialog_sort show instead of the
        // default dialog frame.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val menu1Text = dialog.findViewById<TextView>(R.id.menu1Text)
        val menu2Text = dialog.findViewById<TextView>(R.id.menu2Text)
        val menu3Text = dialog.findViewById<TextView>(R.id.menu3Text)
        val menu4Text = dialog.findViewById<TextView>(R.id.menu4Text)
        val closeIcon = dialog.findViewById<ImageView>(R.id.closeIcon)
        val applyText = dialog.findViewById<TextView>(R.id.apply)
        closeIcon.setOnClickListener { dialog.dismiss() }

        // Restores the highlight of the last applied or tapped option, since selectedPosition is
        // an activity field and outlives each dialog. At 0, no option is highlighted.
        if (selectedPosition == 1) {

            selectedPosition = 1
            menu1Text.setBackgroundResource(R.drawable.bg_border_line_color)
            menu1Text.setTextColor(
                resources.getColor(
                    R.color.dialogButtonColor
                )
            )

            menu2Text.setBackgroundResource(R.drawable.bg_border_line)
            // Grey text with the plain border marks an option as not chosen; bg_border_line_color
            // with dialogButtonColor marks the chosen one. Exactly one of the four carries the
            // chosen style.
            menu2Text.setTextColor(Color.parseColor("#A2A2A2"))

            menu3Text.setBackgroundResource(R.drawable.bg_border_line)
            menu3Text.setTextColor(Color.parseColor("#A2A2A2"))

            menu4Text.setBackgroundResource(R.drawable.bg_border_line)
            menu4Text.setTextColor(Color.parseColor("#A2A2A2"))

        } else if (selectedPosition == 2) {
            selectedPosition = 2
            menu1Text.setBackgroundResource(R.drawable.bg_border_line)
            menu1Text.setTextColor(Color.parseColor("#A2A2A2"))

            menu2Text.setBackgroundResource(R.drawable.bg_border_line_color)
            menu2Text.setTextColor(
                resources.getColor(
                    R.color.dialogButtonColor
                )
            )

            menu3Text.setBackgroundResource(R.drawable.bg_border_line)
            menu3Text.setTextColor(Color.parseColor("#A2A2A2"))

            menu4Text.setBackgroundResource(R.drawable.bg_border_line)
            menu4Text.setTextColor(Color.parseColor("#A2A2A2"))
        } else if (selectedPosition == 3) {
            selectedPosition = 3
            menu1Text.setBackgroundResource(R.drawable.bg_border_line)
            menu1Text.setTextColor(Color.parseColor("#A2A2A2"))

            menu2Text.setBackgroundResource(R.drawable.bg_border_line)
            menu2Text.setTextColor(Color.parseColor("#A2A2A2"))

            menu3Text.setBackgroundResource(R.drawable.bg_border_line_color)
            menu3Text.setTextColor(
                resources.getColor(
                    R.color.dialogButtonColor
                )
            )

            menu4Text.setBackgroundResource(R.drawable.bg_border_line)
            menu4Text.setTextColor(Color.parseColor("#A2A2A2"))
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
                resources.getColor(
                    R.color.dialogButtonColor
                )
            )
        }

        // Dismissing the dialog without Apply still leaves the tapped value in selectedPosition,
        // so the next opening highlights it even though the list order did not change.
        menu1Text.setOnClickListener {
            selectedPosition = 1
            menu1Text.setBackgroundResource(R.drawable.bg_border_line_color)
            menu1Text.setTextColor(
                resources.getColor(
                    R.color.dialogButtonColor
                )
            )

            menu2Text.setBackgroundResource(R.drawable.bg_border_line)
            menu2Text.setTextColor(Color.parseColor("#A2A2A2"))

            menu3Text.setBackgroundResource(R.drawable.bg_border_line)
            menu3Text.setTextColor(Color.parseColor("#A2A2A2"))

            menu4Text.setBackgroundResource(R.drawable.bg_border_line)
            menu4Text.setTextColor(Color.parseColor("#A2A2A2"))
        }

        menu2Text.setOnClickListener {
            selectedPosition = 2
            menu1Text.setBackgroundResource(R.drawable.bg_border_line)
            menu1Text.setTextColor(Color.parseColor("#A2A2A2"))

            menu2Text.setBackgroundResource(R.drawable.bg_border_line_color)
            menu2Text.setTextColor(
                resources.getColor(
                    R.color.dialogButtonColor
                )
            )

            menu3Text.setBackgroundResource(R.drawable.bg_border_line)
            menu3Text.setTextColor(Color.parseColor("#A2A2A2"))

            menu4Text.setBackgroundResource(R.drawable.bg_border_line)
            menu4Text.setTextColor(Color.parseColor("#A2A2A2"))
        }

        menu3Text.setOnClickListener {
            selectedPosition = 3
            menu1Text.setBackgroundResource(R.drawable.bg_border_line)
            menu1Text.setTextColor(Color.parseColor("#A2A2A2"))

            menu2Text.setBackgroundResource(R.drawable.bg_border_line)
            menu2Text.setTextColor(Color.parseColor("#A2A2A2"))

            menu3Text.setBackgroundResource(R.drawable.bg_border_line_color)
            menu3Text.setTextColor(
                resources.getColor(
                    R.color.dialogButtonColor
                )
            )

            menu4Text.setBackgroundResource(R.drawable.bg_border_line)
            menu4Text.setTextColor(Color.parseColor("#A2A2A2"))
        }

        menu4Text.setOnClickListener {
            selectedPosition = 4
            menu1Text.setBackgroundResource(R.drawable.bg_border_line)
            menu1Text.setTextColor(Color.parseColor("#A2A2A2"))

            menu2Text.setBackgroundResource(R.drawable.bg_border_line)
            menu2Text.setTextColor(Color.parseColor("#A2A2A2"))

            menu3Text.setBackgroundResource(R.drawable.bg_border_line)
            menu3Text.setTextColor(Color.parseColor("#A2A2A2"))

            menu4Text.setBackgroundResource(R.drawable.bg_border_line_color)
            menu4Text.setTextColor(
                resources.getColor(
                    R.color.dialogButtonColor
                )
            )
        }

        // Clicking an option only records it in selectedPosition and moves the highlight; the list
        // is reordered here, on Apply. With selectedPosition still 0, nothing is sorted and the
        // dialog just closes.
        applyText.setOnClickListener {
            /*1 for name desending
                  2 for name assending
                  3 for price desending
                  4 for price assending*/
            if (selectedPosition == 1) {

                // Sorts watchListDataList in place, then attaches a new layout manager and adapter
                // so every row is bound again in the new order. The fresh layout manager starts
                // the list back at the top.
                Collections.sort(watchListDataList, WatchListData.nameDesanding)
                findViewById<RecyclerView>(R.id.watchRecycleView).adapter = null
                findViewById<RecyclerView>(R.id.watchRecycleView).layoutManager =
                    LinearLayoutManager(this@WatchList)
                findViewById<RecyclerView>(R.id.watchRecycleView).adapter = NormalWatchListAdapter(
                    watchListDataList,
                    this@WatchList
                )

            } else if (selectedPosition == 2) {

                Collections.sort(watchListDataList, WatchListData.nameAssending)
                findViewById<RecyclerView>(R.id.watchRecycleView).adapter = null
                findViewById<RecyclerView>(R.id.watchRecycleView).layoutManager =
                    LinearLayoutManager(this@WatchList)
                findViewById<RecyclerView>(R.id.watchRecycleView).adapter = NormalWatchListAdapter(
                    watchListDataList,
                    this@WatchList
                )

            } else if (selectedPosition == 3) {

                // Same steps as the name sorts, with the adapter cleared before sorting rather
                // than after; the list is sorted before the new adapter is attached in both cases.
                findViewById<RecyclerView>(R.id.watchRecycleView).adapter = null
                Collections.sort(watchListDataList, WatchListData.priceDesending)
                findViewById<RecyclerView>(R.id.watchRecycleView).layoutManager =
                    LinearLayoutManager(this@WatchList)
                findViewById<RecyclerView>(R.id.watchRecycleView).adapter = NormalWatchListAdapter(
                    watchListDataList,
                    this@WatchList
                )

            } else if (selectedPosition == 4) {
                findViewById<RecyclerView>(R.id.watchRecycleView).adapter = null
                Collections.sort(watchListDataList, WatchListData.priceAssending)
                findViewById<RecyclerView>(R.id.watchRecycleView).layoutManager =
                    LinearLayoutManager(this@WatchList)
                findViewById<RecyclerView>(R.id.watchRecycleView).adapter = NormalWatchListAdapter(
                    watchListDataList,
                    this@WatchList
                )

            }
            dialog.dismiss()
        }
        dialog.show()
    }

    suspend fun deleteFromWatchList(exchangeName: String, symbolname: String) {
        // The view-model takes the symbol before the exchange, the reverse of this method's
        // parameter order. userid and Mwname are passed as they are, null included.
        val result = watchListViewModel.deleteFromWatchList(this@WatchList, userid, Mwname, symbolname, exchangeName)
        // The observer ignores the result. Being tied to this activity's lifecycle, it receives
        // values only while the activity is started and is removed when it is destroyed.
        result.observe(this@WatchList, Observer {

        })
    }

    suspend fun setDefaultWatchList() {
        val result = watchListViewModel.setDefaultWatchList(this@WatchList, userid, "Hello")
        result.observe(this@WatchList, Observer {
        })
    }
}
