/*
 * Shows a shorter IPO list for the main screen, one ipo_row_main row per index of seven parallel
 * string lists. NameViewHolder finds its seven text views once when it is created.
 * onBindViewHolder passes the values at one position from each list to bindData. The item count
 * follows ipoHeadingList, so the other lists must be at least that long. These rows set no click
 * handling.
 */
package calvano.tradingo.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import calvano.tradingo.R

class IPOAdapter_MainScreen(
    var ipoHeadingList: ArrayList<String>,
    var scripSubHeadingNameList: ArrayList<String>,
    var bidStartDateList: ArrayList<String>,
    var bidStartMonthList: ArrayList<String>,
    var bidEndDateList: ArrayList<String>,
    var bidEndMonthList: ArrayList<String>,
    var biddingPriceList: ArrayList<String>
) : RecyclerView.Adapter<IPOAdapter_MainScreen.NameViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NameViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ipo_row_main, parent, false)
        return NameViewHolder(view)
    }

    /**
     * A position past the end of any shorter list throws IndexOutOfBoundsException on bind.
     * toString returns each String as it is.
     */
    override fun onBindViewHolder(holder: NameViewHolder, position: Int) {
        holder.bindData(
            ipoHeadingList[position].toString(),
            scripSubHeadingNameList[position].toString(),
            bidStartDateList[position].toString(),
            bidStartMonthList[position].toString(),
            bidEndDateList[position].toString(),
            bidEndMonthList[position].toString(),
            biddingPriceList[position].toString()
        )
    }

    override fun getItemCount(): Int {
        return ipoHeadingList.size
    }

    /**
     * Lookups return null for ids missing from the layout, and the nullable fields let bindData
     * skip those views.
     */
    class NameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var scripName: TextView?
        var scripSubHeadingNameTV: TextView?
        var bidStartDateTV: TextView?
        var bidStartMonthTV: TextView?
        var bidEndDateTV: TextView?
        var bidEndMonthTV: TextView?

        var biddingPriceTV: TextView?

        init {
            scripName = itemView.findViewById(R.id.scripName)
            scripSubHeadingNameTV = itemView.findViewById(R.id.scripSubHeadingName)
            bidStartDateTV = itemView.findViewById(R.id.bidStartDate)
            bidStartMonthTV = itemView.findViewById(R.id.bidStartMonth)
            bidEndDateTV = itemView.findViewById(R.id.bidEndDate)
            bidEndMonthTV = itemView.findViewById(R.id.bidEndMonth)
            biddingPriceTV = itemView.findViewById(R.id.biddingPrice)

        }

        fun bindData(
            ipoHeading: String,
            scripSubHeadingName: String,
            bidStartDate: String,
            bidStartMonth: String,
            bidEndDate: String,
            bidEndMonth: String,
            biddingPrice: String
        ) {
            // Safe calls skip missing views, but bidEndDateTV below is asserted non-null and
            // throws if the layout has no bidEndDate view.
            scripName?.text = ipoHeading
            scripSubHeadingNameTV?.text = scripSubHeadingName
            bidStartDateTV?.text = bidStartDate
            bidStartMonthTV?.text = bidStartMonth
            bidEndDateTV!!.text = bidEndDate
            bidEndMonthTV?.text = bidEndMonth
            // The price gets the rupee sign as a prefix and no other formatting, so "120" shows as
            // "₹120".
            biddingPriceTV?.text = "₹"+biddingPrice

        }
    }


}
