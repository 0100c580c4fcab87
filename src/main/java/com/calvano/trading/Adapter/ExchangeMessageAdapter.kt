/*
 * Shows a list of exchange titles in a RecyclerView, one row per entry in postTitle, with postDate
 * held but not read when binding. Tapping a row's title empties the hosting exchangemessages
 * screen's lists and asks it to load recommendations for that title.
 */
package com.calvano.trading.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import calvano.tradingo.R
import calvano.tradingo.view.ExchangeMessages.exchangemessages

public class ExchangeMessageAdapter(val postTitle: ArrayList<String>, val postDate: ArrayList<String>
                           ) : RecyclerView.Adapter<ExchangeMessageAdapter.NameViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExchangeMessageAdapter.NameViewHolder {
        val rowItem = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.exchange_message_menu, parent, false)
        return NameViewHolder(rowItem!!)
    }

    override fun onBindViewHolder(holder: ExchangeMessageAdapter.NameViewHolder, position: Int) {
        // Binding is skipped when the position is past the end of postTitle, which leaves the
        // row's previous text in place.
        if (postTitle.size > 0 && position < postTitle.size) {
            holder.bindData(postTitle[position].toString(), position)
        }
    }

    override fun getItemCount(): Int {
        return postTitle.size
    }



    class NameViewHolder(itemViews: View) :  RecyclerView.ViewHolder(itemViews) {

        var companyNameHeading: TextView
        var bottomSelectedbar: View
        fun bindData(postTItle: String,position:Int) {

            companyNameHeading.setText(postTItle)

            // The selection bar is shown only for the NSE entry
            if(postTItle.equals("NSE")) {
                bottomSelectedbar.visibility = View.VISIBLE
            } else {
                bottomSelectedbar.visibility = View.GONE
            }

            // The row's context must be an exchangemessages instance or the cast throws; its three
            // lists are emptied before getRecommendations is called with the tapped title.
            companyNameHeading.setOnClickListener{
                (itemView.context as exchangemessages).apply { postDate.clear(); postTitle.clear(); postHeading.clear() }.getRecommendations(postTItle)
            }
        }

        init {
            companyNameHeading = itemViews.findViewById(calvano.tradingo.justrade.R.id.calvanoUpdateTitle1)
            bottomSelectedbar = itemView.findViewById(R.id.bottomSelectedbar)
        }
    }
}
