/*
 * Shows IPO rows in a RecyclerView from nine parallel string lists, where index i of every list
 * describes row i. onCreateViewHolder inflates ipo_row, and onBindViewHolder takes the entry at
 * the row's position from each list and hands them to NameViewHolder.bindData. bindData fills the
 * row's text views and routes a tap on the row to the listener.
 */
package calvano.tradingo.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import calvano.tradingo.Interface.SearchItemClickListner
import calvano.tradingo.R

/**
 * The row count comes only from ipoHeadingList, so every other list must be at least that long or
 * binding throws IndexOutOfBoundsException.
 */
class IPOAdapter(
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
) : RecyclerView.Adapter<IPOAdapter.NameViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NameViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ipo_row, parent, false)
        return NameViewHolder(view)
    }

    override fun onBindViewHolder(holder: NameViewHolder, position: Int) {
        // Lots are passed before range to match bindData's parameter order, even though the
        // constructor declares ipoRange before ipoLots.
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

            itemClickListner, position
        )
    }

    override fun getItemCount(): Int {
        return ipoHeadingList.size
    }

    class NameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Views are looked up once per holder and reused when it is rebound. Views typed TextView?
         * are skipped by ?. if the id is missing, while the others are dereferenced directly, so
         * the layout must contain them.
         */
        var scripName: TextView? = itemView.findViewById(R.id.scripName)
        var scripSubHeadingNameTV: TextView? = itemView.findViewById(R.id.scripSubHeadingName)
        var bidStartDateTV: TextView? = itemView.findViewById(R.id.bidStartDate)
        var bidStartMonthTV: TextView? = itemView.findViewById(R.id.bidStartMonth)
        var bidEndDateTV = itemView.findViewById<TextView>(R.id.bidEndDate)
        var bidEndMonthTV: TextView? = itemView.findViewById(R.id.bidEndMonth)
        var biddingPriceTV: TextView? = itemView.findViewById(R.id.biddingPrice)
        var ipoStatus = itemView.findViewById<TextView>(R.id.ipoStatus)
        var biddingLots = itemView.findViewById<TextView>(R.id.biddingLots)
        var biddingRange = itemView.findViewById<TextView>(R.id.biddingRange)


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
            this.scripName?.text = ipoHeading
            this.scripSubHeadingNameTV?.text = scripSubHeadingName
            this.bidStartDateTV?.text = bidStartDate
            this.bidStartMonthTV?.text = bidStartMonth
            this.bidEndDateTV.text = bidEndDate
            this.bidEndMonthTV?.text = bidEndMonth
            // Values get fixed prefixes; for example, a price "120", lots "5" and range "100-120"
            // show as "₹120", "Lot - 5" and "Rs 100-120".
            this.biddingPriceTV?.text = "₹$biddingPrice"
            this.biddingLots.text = "Lot - $ipoLots"
            this.biddingRange.text = "Rs $ipoRange"
            // The status is always the text OPEN in green, whatever the bid dates are.
            this.ipoStatus.text = "OPEN"
            this.ipoStatus.setTextColor(Color.parseColor("#008000"))

            // The click listener is replaced on every bind because holders are recycled, and it
            // reports the position captured at bind time.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    itemClickListner.itemClickOnSearchList(position, "")
                }

            })

        }
    }
}
