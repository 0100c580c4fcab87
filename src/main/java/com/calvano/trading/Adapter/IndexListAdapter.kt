/*
 * Shows a list of market indices in a RecyclerView, one row per position across four parallel
 * string lists that share an index. The adapter inflates index_list_row, reads the strings at the
 * bound position and hands them to the view holder. The holder fills the row's text views and puts
 * a click handler on the plus icon that reports the row position to the listener. The row count
 * comes from the value list, so the other three lists must hold at least as many entries.
 */
package com.calvano.trading.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.R

class IndexListAdapter(
    val IndexName: ArrayList<String>,
    val IndexValue: ArrayList<String>,
    val IndexChange: ArrayList<String>,
    val IndexExchange: ArrayList<String>, val listener: ItemListener?

) :
    RecyclerView.Adapter<IndexListAdapter.NameViewHolder>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): NameViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.index_list_row, parent, false)
        return NameViewHolder(view)
    }

    override fun onBindViewHolder(holder: NameViewHolder, position: Int) {
        // Binding is skipped while the change list is empty, even though the row count comes from
        // the value list. Once the change list has entries, every list needs an entry at this
        // position or the indexing throws.
        if (IndexChange.size > 0) {
            var name=IndexName[position].toString()
            var value=IndexValue[position].toString()
            var change=IndexChange[position].toString()
            var exchange=IndexExchange[position].toString()
            // The listener is forced non-null here, so a null listener throws as soon as any row
            // binds.
            holder.bindData(name,value,change, exchange,listener!!,position)
        }
    }

    override fun getItemCount(): Int {
        return IndexValue.size
    }

    class NameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var companyNameHeading: TextView = itemView.findViewById(calvano.tradingo.justrade.R.id.companyNameHeading)
        var companyNameSubHeading: TextView = itemView.findViewById(calvano.tradingo.justrade.R.id.companyNameSubHeading)
        var companyNameHeadingExchange: TextView = itemView.findViewById(calvano.tradingo.justrade.R.id.companyNameHeadingExchange)
        var upAndDown: TextView = itemView.findViewById(R.id.upAndDown)
        var plusImage: ImageView = itemView.findViewById(R.id.plusImage)
        fun bindData(
            IndexName: String,
            IndexValue: String,
            IndexChange: String,
            IndexExchange: String,
            listener: ItemListener, positon: Int
        ) {
            companyNameHeading.text = IndexName
            companyNameSubHeading.text = ""
            // Only the exact, case-sensitive code "nse_cm" maps to NSE. Every other code, "NSE_CM"
            // included, is shown as BSE.
            if (IndexExchange.equals("nse_cm")) {
                companyNameHeadingExchange.text = "NSE"
            } else {
                companyNameHeadingExchange.text = "BSE"
            }
            // itemClicked receives the position captured at bind time. When a recycled holder is
            // bound to another row, this handler is replaced.
            plusImage.setOnClickListener(object :View.OnClickListener{
                override fun onClick(view: View?) {
                listener.itemClicked(positon)
                }
            })
            upAndDown.text = ""
        }
    }
}
