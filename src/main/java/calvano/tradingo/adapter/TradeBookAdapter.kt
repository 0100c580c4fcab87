/*
 * Binds trade-book rows for an adapter-backed list from five parallel collections that share one
 * index: fill times, trade ids, order details, product codes and per-row boolean flags. getView
 * inflates a row once, caches its child views in a ViewHolder stored as the row's tag, and reads
 * that holder back on recycled rows instead of searching again. It then sets the two timeline
 * connectors and the time, id, product name and detail text for the position. The row count comes
 * from the fill-time list alone, so every other list and the flag array must be at least as long.
 */
package calvano.tradingo.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import calvano.tradingo.R
import calvano.tradingo.utils.Log

class TradeBookAdapter (private val context: Context, var FilltimeList : ArrayList<String>,var tradeIdList : ArrayList<String>,var orderDetailList : ArrayList<String>,var orderTypeList : ArrayList<String>,var booleanArray: BooleanArray) :
    BaseAdapter() {


    /**
     * Only the fill-time list sets the count, so a shorter companion list or flag array makes
     * getView throw for the rows beyond it.
     */
    override fun getCount(): Int {
        return FilltimeList.size
    }
    /**
     * Returns null for every position, so row data is read only from the lists by index.
     */
    override fun getItem(position: Int): Any? {
        return null
    }
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View?
        val holder: ViewHolder
        if (convertView == null) {
            val inflater = LayoutInflater.from(context)
            view = inflater.inflate(R.layout.tradebook_row, parent, false)
            holder = ViewHolder()
            holder.Filltime = view!!.findViewById(R.id.Filltime) as TextView
            holder.tradeId = view.findViewById(R.id.tradeId) as TextView
            holder.orderDetail = view.findViewById(R.id.orderDetail) as TextView
            holder.orderType = view.findViewById(R.id.orderType) as TextView
            holder.timeLine1 = view.findViewById(R.id.timeLine1) as View
            holder.timeLine2 = view.findViewById(R.id.timeLine2) as View
            view.tag = holder
        } else {
            // Recycled rows reuse the holder stored as their tag when they were first inflated.
            view = convertView
            holder = convertView.tag as ViewHolder
        }

        // The flag of the first and last rows decides whether the timeline line runs past them
        if(position == 0) {
            if(booleanArray[position]){
                holder.timeLine1!!.visibility = View.INVISIBLE
            }
            else{
                holder.timeLine1!!.visibility = View.VISIBLE
            }
        }
        else {
            // Visibility is set in every branch because a recycled row that was once the first row
            // may still have its top line hidden.
            holder.timeLine1!!.visibility = View.VISIBLE
        }

        // With one row, position 0 is also the last, so booleanArray[0] decides both lines; with
        // three rows only the flag at index 2 is checked here.
        if(position == FilltimeList.size-1){
            if(booleanArray[FilltimeList.size-1]){
                holder.timeLine2!!.visibility = View.INVISIBLE
            }
            else{
                holder.timeLine2!!.visibility = View.VISIBLE
            }
        }
        else {
            holder.timeLine2!!.visibility = View.VISIBLE
        }

        holder.Filltime!!.text = FilltimeList[position].toString()
        holder.tradeId!!.text = "Trade Id: "+ tradeIdList[position].toString()

        Log.e("pCode---",orderTypeList[position].toString())

        // Map product codes to display names; unknown codes show the code as given
        if(orderTypeList[position] == "MIS" || orderTypeList[position] == "INTRADAY") {
             holder.orderType!!.text = "Intraday"
        }
        else if(orderTypeList[position] == "BO" || orderTypeList[position] == "BRACKET ORDER") {
            holder.orderType!!.text = "Bracket Order"
        }
        else if(orderTypeList[position] == "CO" || orderTypeList[position] == "COVER ORDER") {
            holder.orderType!!.text = "Cover Order"
        }
        else if(orderTypeList[position] == "NRML" || orderTypeList[position] == "CARRYFORWARD") {
            holder.orderType!!.text = "C/F"
        }
        else if(orderTypeList[position] == "CNC" ) {
            holder.orderType!!.text = "Delivery"
        }
        else if(orderTypeList[position].toString().toUpperCase() == "DELIVERY" ) {
            holder.orderType!!.text = "Delivery"
        }
        else {
            holder.orderType!!.text = orderTypeList[position].toString()
        }

        holder.orderDetail!!.text = orderDetailList[position].toString()
        return view
    }

    /**
     * Holds the row's child views so they are looked up once per inflated row; the fields stay
     * null until the inflation branch fills them.
     */
    inner class ViewHolder {
        var Filltime: TextView? = null
        var tradeId: TextView? = null
        var orderDetail: TextView? = null
        var orderType: TextView? = null
        var timeLine1: View? = null
        var timeLine2: View? = null
    }
}
