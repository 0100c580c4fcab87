/*
 * Shows IPO entries in a RecyclerView list, one row per index of nine parallel string lists, and
 * reports row taps through a SearchItemClickListner. onCreateViewHolder inflates the ipo_list_row
 * layout, and NameViewHolder looks up its text views once. onBindViewHolder then reads the same
 * position from every list and passes the values to bindData. The row count comes from
 * ipoHeadingList alone, so every other list must hold at least as many entries. The lists are
 * public vars, but nothing here notifies the adapter, so replacing one does not by itself refresh
 * visible rows.
 */
package calvano.tradingo.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import calvano.tradingo.Interface.SearchItemClickListner
import calvano.tradingo.R

class IPOAdapterListScreen(
    var ipoHeadingList: ArrayList<String>,
    var scripSubHeadingNameList: ArrayList<String>,
    var bidStartDateList: ArrayList<String>,
    var bidStartMonthList: ArrayList<String>,
    var bidEndDateList: ArrayList<String>,
    var bidEndMonthList: ArrayList<String>,
    var biddingPriceList: ArrayList<String>,

    var ipoRange: ArrayList<String>,
    var ipoLots: ArrayList<String>,
    val itemClickListner: SearchItemClickListner
) : RecyclerView.Adapter<IPOAdapterListScreen.NameViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NameViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ipo_list_row, parent, false)
        return NameViewHolder(view)
    }

    /**
     * Each list is indexed at the same position, so a list shorter than ipoHeadingList throws
     * IndexOutOfBoundsException when that row binds. The toString calls return each String
     * unchanged.
     */
    override fun onBindViewHolder(holder: NameViewHolder, position: Int) {
        holder.bindData(
            ipoHeadingList[position].toString(),
            scripSubHeadingNameList[position].toString(),
            bidStartDateList[position].toString(),
            bidStartMonthList[position].toString(),
            bidEndDateList[position].toString(),
            bidEndMonthList[position].toString(),
            biddingPriceList[position].toString(),
            ipoLots[position].toString(),
            ipoRange[position].toString(),
            itemClickListner,
            position
        )
    }

    override fun getItemCount(): Int {
        return ipoHeadingList.size
    }

    /**
     * Finds the row's text views once, when the holder is created, so later binds only set text. A
     * lookup can yield null when the inflated layout lacks that id, which is why every field is
     * nullable.
     */
    class NameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var scripName: TextView?
        var scripSubHeadingNameTV: TextView?
        var bidStartDateTV: TextView?
        var bidStartMonthTV: TextView?
        var bidEndDateTV: TextView?
        var bidEndMonthTV: TextView?

        var lotsValue: TextView?
        var biddingPriceTV: TextView?

        var ipoStatus: TextView?
        var biddingLots: TextView?
        var biddingRange: TextView?

        init {
            // The IPO detail row ids live in the justrade resource package
            scripName = itemView.findViewById(calvano.tradingo.justrade.R.id.scripNameIPO_DETAIL)
            scripSubHeadingNameTV = itemView.findViewById(calvano.tradingo.justrade.R.id.scripSubHeadingNameIPO_DETAIL)
            bidStartDateTV = itemView.findViewById(calvano.tradingo.justrade.R.id.bidStartDateIPO_DETAIL)
            bidStartMonthTV = itemView.findViewById(calvano.tradingo.justrade.R.id.bidStartMonthIPO_DETAIL)
            bidEndDateTV = itemView.findViewById(calvano.tradingo.justrade.R.id.bidEndDateIPO_DETAIL)
            bidEndMonthTV = itemView.findViewById(calvano.tradingo.justrade.R.id.bidEndMonthIPO_DETAIL)
            lotsValue = itemView.findViewById(R.id.lotsValue)
            biddingPriceTV = itemView.findViewById(R.id.biddingPrice)

            ipoStatus= itemView.findViewById(R.id.ipoStatus)
            biddingLots =itemView.findViewById(R.id.biddingLots)
            biddingRange =itemView.findViewById(R.id.biddingRange)

        }

        /**
         * Safe calls skip any view that was not found, except bidEndDateTV and lotsValue. Those
         * two are asserted non-null and throw if the layout lacks them.
         */
        fun bindData(
            ipoHeading: String,
            scripSubHeadingName: String,
            bidStartDate: String,
            bidStartMonth: String,
            bidEndDate: String,
            bidEndMonth: String,
            biddingPrice: String,
            ipoLots: String,
            ipoRange: String,
            itemClickListner: SearchItemClickListner,
            position: Int
        ) {
            scripName?.text = ipoHeading
            scripSubHeadingNameTV?.text = scripSubHeadingName
            bidStartDateTV?.text = bidStartDate
            bidStartMonthTV?.text = bidStartMonth
            bidEndDateTV!!.text = bidEndDate
            bidEndMonthTV?.text = bidEndMonth
            // Only the lot count gets a prefix, so "50" shows as "Lot - 50".
            lotsValue!!.text = "Lot - " + ipoLots
            // The click listener is replaced on every bind, so a recycled row reports the position
            // captured at its most recent bind.
            itemView.setOnClickListener { itemClickListner.itemClickOnSearchList(position, "") }
        }


    }


}
