/*
 * Lists top gainers or losers from TopBotScrip items, showing symbol, company name, close price,
 * trade price and a signed, coloured change line. The type string given to the adapter is
 * forwarded unchanged, together with the row position, to ItemListener when a row is tapped.
 */
package com.calvano.trading.Adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.R
import calvano.tradingo.model.TopBotScrip

class GainnersLooserslistAdapter(val items: ArrayList<TopBotScrip>, val itemListener: ItemListener,val type:String) :
    RecyclerView.Adapter<GainnersLooserslistAdapter.NameViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NameViewHolder {
        val rowItem = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.gainer_loser_row, parent, false)
        return NameViewHolder(rowItem!!)
    }

    override fun onBindViewHolder(holder: NameViewHolder, position: Int) {
        if (items.size > 0) {
            holder.bindData(items,position, itemListener,type)
        }
    }

    /**
     * At most five rows are shown: a list of 8 items yields 5, a list of 3 yields 3.
     */
    override fun getItemCount(): Int {
        if (items.size > 5) {
            return 5
        } else {
            return items.size
        }

    }



    class NameViewHolder(itemViews: View) :  RecyclerView.ViewHolder(itemViews) {

        var companyNameHeading: TextView
        var companyNameSubHeading: TextView
        var prvClose: TextView
        var TradPrice: TextView
        var changeGainersLoosers: TextView
        fun bindData(items: ArrayList<TopBotScrip>, position: Int, itemListener: ItemListener,type:String) {
            companyNameHeading.setText(items[position].symbolname)
            companyNameSubHeading.setText(items[position].companyname)

            prvClose.setText(items[position].closePrice)
            TradPrice.setText(items[position].tradPrice)

            items[position].tradPrice
            items[position].closePrice

            var diff = ""
            // The sign is decided from the text alone: a change containing "-" keeps its own minus
            // and gets the second colour, while anything else, including "0", gets a "+" prefix
            // and the first colour.
            if (items[position].change.contains("-") ) {
                diff = "";
                changeGainersLoosers.setTextColor(Color.parseColor("#EF534E"))
            } else {
                diff = "+";
                changeGainersLoosers.setTextColor(Color.parseColor("#21CE99"))

            }
            // Example: change "12.5" with perChange "1.2" renders "+12.5 ( +1.2% )"; perChange
            // receives the same prefix as change.
            changeGainersLoosers.setText(diff + items[position].change + " ( "+diff+items[position].perChange+"% )")

            itemView.setOnClickListener{

                itemListener.itemClickedWithType(position,type);

            }
        }

        init {
            companyNameHeading = itemViews.findViewById(calvano.tradingo.justrade.R.id.companyNameHeading)
            companyNameSubHeading = itemViews.findViewById(calvano.tradingo.justrade.R.id.companyNameSubHeading)
            prvClose = itemViews.findViewById(R.id.prvClose)
            TradPrice = itemViews.findViewById(R.id.TradPrice)
            changeGainersLoosers = itemViews.findViewById(R.id.changeGainersLoosers)
        }
    }
}
