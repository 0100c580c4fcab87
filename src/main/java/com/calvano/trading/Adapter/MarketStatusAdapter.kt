/*
 * Shows one row per exchange with its trading status, drawn from two parallel lists of exchange
 * codes and status strings. The adapter keeps the Context it was built with so that each bind can
 * load the green or red circle for the row's status bubble. The holder turns known exchange codes
 * into readable labels and colours the bubble by keywords found in the status. The status text is
 * set but hidden. Rows are counted from the exchange list, so the status list must be at least as
 * long.
 */
package com.calvano.trading.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.R

class MarketStatusAdapter(
    val marketStatusExchange: ArrayList<String>,
    val marketStatusText: ArrayList<String>,
    val listener: ItemListener?,
    context: Context

) :
    RecyclerView.Adapter<MarketStatusAdapter.NameViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NameViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.row_marketstatus, parent, false)
        return NameViewHolder(view)
    }
    /**
     * Holds the constructor's context for the drawable lookups in bindData.
     */
    val con=context
    override fun onBindViewHolder(holder: NameViewHolder, position: Int) {
        if (marketStatusExchange.size > 0) {
            var name=marketStatusExchange.get(position).toString()
            var value=marketStatusText.get(position).toString()
            // The listener is forced non-null, so a null listener throws on the first bind.
            holder.bindData(name,value,listener!!,position,con)
        }
    }

    override fun getItemCount(): Int {
        return marketStatusExchange.size
    }

    class NameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var marketStatusBubble: LinearLayout = itemView.findViewById(R.id.marketStatusBubble)
        var marketStatusExchange: TextView = itemView.findViewById(R.id.marketStatusExchange)
        var marketStatusTexr: TextView = itemView.findViewById(R.id.marketStatusTexr)

        fun bindData(
            IndexName: String,
            status: String,
            listener: ItemListener,
            positon: Int,
            context: Context
        ) {
            // Codes outside these six show the exchange code itself.
            if (IndexName.equals("NSE")) {
                // Codes match exactly and case-sensitively, so "nse" falls through to the final
                // branch and is shown as is.
                marketStatusExchange.setText("NSE Stocks")
            }
            else if (IndexName.equals("BSE")) {
                marketStatusExchange.setText("BSE Stocks")
            }
            else if (IndexName.equals("CDS")) {
                marketStatusExchange.setText("NSE Currencies")
            }
            else if (IndexName.equals("BCD")) {
                marketStatusExchange.setText("BSE Currencies")
            }
            else if (IndexName.equals("MCX")) {
                marketStatusExchange.setText("MCX Commodities")
            }
            else if (IndexName.equals("NCDEX")) {
                marketStatusExchange.setText("NCDEX Commodities")
            }
            else {
                marketStatusExchange.setText(IndexName)
            }
            marketStatusTexr.setText(status)
            // The status string is hidden, so the bubble colour is the row's only status signal.
            marketStatusTexr.visibility=View.GONE
            // The status is upper-cased first, so matching ignores case. Any status containing
            // OPEN or POSTCLOSE gets the green circle: "PreOpen" and "Open" turn green, while
            // "Closed" turns red.
            if(status.toUpperCase().contains("OPEN")|| status.toUpperCase().contains("POSTCLOSE")|| status.toUpperCase().contains("PREOPEN")) {
                marketStatusBubble.setBackground(context.getResources().getDrawable(R.drawable.greencircle));
            }
            else {
                marketStatusBubble.setBackground(context.getResources().getDrawable(R.drawable.redcircle));
            }
        }
    }
}
