package calvano.tradingo.view.HomeScreen

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.Interface.OnStartDragListener
import calvano.tradingo.Interface.QuotesListner
import calvano.tradingo.Interface.ShowFeedData
import calvano.tradingo.R
import calvano.tradingo.model.QuotesResponse
import calvano.tradingo.model.QuotesValues
import calvano.tradingo.utils.ConnectivityReceiver
import calvano.tradingo.utils.ShowcaseManagerCustom
import calvano.tradingo.view.custom_view.FiraSans_TextView
import calvano.tradingo.view.market.HomeActivity
import calvano.tradingo.view.watchlist.fragment.FirstFragment
import calvano.tradingo.view.watchlist.fragment.Second
import calvano.tradingo.view.watchlist.fragment.ThirdFragment

class WatchList_Fragment : Fragment(), ItemListener, OnStartDragListener, QuotesListner, ShowFeedData, ConnectivityReceiver.ConnectivityReceiverListener {

    private lateinit var token: ArrayList<String>
    private lateinit var userid: String

    fun openShowCaseViewWatchlist(counter: Int) {
        // Only steps 1 and 2 exist; any other counter shows nothing.
        if (counter == 1) {
            // The 200 ms delay lets the layout settle before the highlight is placed. The fragment
            // must still have its activity and view when the runnable fires, or the !! throws.
            Handler(Looper.getMainLooper()).postDelayed(Runnable {
                ShowcaseManagerCustom.Builder()
                    .context(activity!!)
                    .key("KEY")
                    .developerMode(true)
                    .view(view!!.findViewById<ImageView>(R.id.editWatchList)!!)
                    .descriptionTitle("Edit")
                    .descriptionText("Delete stocks from watchlist or mark any watchlist as default")
                    .buttonText("Next")
                    .buttonVisibility(true)
                    .cancelButtonVisibility(false)
                    .roundedRectangle()
                    .add()
                    .build().show()

            }, 200)
        } else if (counter == 2) {
            Handler(Looper.getMainLooper()).postDelayed(Runnable {
                ShowcaseManagerCustom.Builder()
                    .context(activity!!)
                    .key("KEY")
                    .developerMode(true)
                    .view(view!!.findViewById<FiraSans_TextView>(R.id.nameOfWatchlist)!!)
                    .descriptionTitle("Change watchlist")
                    .descriptionText("Add a new watchlist or switch to another watchlist")
                    .buttonText("Next")
                    .buttonVisibility(true)
                    .cancelButtonVisibility(false)
                    .roundedRectangle()
                    .add()
                    .build().show()
            }, 200)
        }
    }

    override fun setQuotesValues(quotesResponse: QuotesResponse) {

    }

    fun updatePref() {}


    private class ListRowHolder(row: View?) {
        val label: TextView

        init {
            // The row must contain watchListItemText; otherwise the cast throws.
            this.label = row?.findViewById<TextView>(R.id.watchListItemText) as TextView
        }
    }

    private class watchListItemAdapter(context: Context, list: ArrayList<String>) : BaseAdapter() {

        internal var sList: Array<String> = arrayOf("Sunday", "Monday")

        private val mInflator: LayoutInflater

        lateinit var list: ArrayList<String>

        init {
            mInflator = LayoutInflater.from(context)
            this.list = list
        }

        override fun getCount(): Int {
            return list.size
        }

        override fun getItem(position: Int): Any {
            return list.get(position)
        }

        /**
         * The id is just the position, so ids change when rows move.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

            val view: View?
            val listRowHolder: ListRowHolder
            // Rows are recycled: a new row is inflated only when none is offered, and its holder
            // rides in the tag so later reuse skips findViewById.
            if (convertView == null) {
                // Passing false leaves attaching to the list, which adds the row itself.
                view = this.mInflator.inflate(R.layout.watchlist_text_row, parent, false)
                listRowHolder = ListRowHolder(view)
                view.tag = listRowHolder
            } else {
                view = convertView
                listRowHolder = view.tag as ListRowHolder
            }

            listRowHolder.label.text = list.get(position)
            return view
        }

    }


    class BottomSheetFragmentWatchlist : BottomSheetDialogFragment() {

        override fun setupDialog(dialog: Dialog, style: Int) {
            val contentView = LayoutInflater.from(context).inflate(R.layout.content_watchlist_bottom_sheet, null)
            // A transparent window lets only the inflated layout's own background show, including
            // any rounded corners.
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            dialog.setContentView(contentView)

        }


        override fun onActivityCreated(savedInstanceState: Bundle?) {
            super.onActivityCreated(savedInstanceState)

            // This allows to implement animations for the dialogFragment
            dialog!!.window!!.attributes.windowAnimations = R.style.DialogAnimation
        }


    }

    /**
     * Every page gets the same userid, exchange and token, with the "WATCHLIST" source tag.
     */
    internal class WatchListBottomSheetAdapterForValue(fm: FragmentManager, internal var mNumOfTabs: Int, val tab_layout: TabLayout,var userid: String,var exchange:String,var token:String) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {

            when (position) {

                0 -> return FirstFragment().newInstance(userid, exchange, token, "WATCHLIST")

                1 -> return Second().newInstance(userid, exchange, token, "WATCHLIST")

                2 -> return ThirdFragment().newInstance(userid, exchange, token, "WATCHLIST")


            }
            // Positions past 2 also get the analysis page, since the count comes from mNumOfTabs
            // and is not capped at three.
            return ThirdFragment().newInstance(userid, exchange, token, "WATCHLIST")
        }


        override fun getCount(): Int {
            return mNumOfTabs
        }

        override fun getPageTitle(position: Int): CharSequence? {

            when (position) {
                0 -> {
                    return "QUOTES"

                }
                1 -> {
                    return "MARKET DEPTH"


                }
                2 -> {
                    return "ANALYSIS"

                }
            }

            // Tabs past the third have no title.
            return null

        }
    }

    companion object Object {
        /**
         * Kept in the companion, so one list is shared by every instance of this fragment.
         */
        var quotesValueArrayList: ArrayList<QuotesValues> = ArrayList();

        val isQuotesIsOpen: Boolean
            get() {
                val bottomSheetBehavior = HomeActivity.bottomSheetBehavior

                // A missing behavior counts as open; only an explicit hidden state reports the
                // quotes sheet as closed.
                return bottomSheetBehavior == null || bottomSheetBehavior!!.state != BottomSheetBehavior.STATE_HIDDEN

            }

        fun closeQuotesBox() {

            val bottomSheetBehavior = HomeActivity.bottomSheetBehavior

            // Without a behavior there is nothing to hide, so the call does nothing.
            if (bottomSheetBehavior != null)
                bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_HIDDEN

        }


        val isDialogIsOpen: Boolean
            get() {
                return watchListItemDialogOpened
            }

        fun closeDialog(con: Context) {

        }
    }
}
