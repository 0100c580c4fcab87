/*
 * Shows update posts in a RecyclerView, one calvano_update_row per index across three parallel
 * string lists of titles, dates and headings. onBindViewHolder reads the three strings at the
 * row's position and the holder copies them into its TextViews.
 */
package com.calvano.trading.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import calvano.tradingo.R

class CalvanoUpdateAdapter(val postTitle:ArrayList<String>,val postDate:ArrayList<String>,val postHeading:ArrayList<String>) : RecyclerView.Adapter<CalvanoUpdateAdapter.NameViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NameViewHolder {
        val inflater =
            LayoutInflater.from(parent.context).inflate(R.layout.calvano_update_row, parent, false)
        return NameViewHolder(inflater)
    }

    override fun onBindViewHolder(holder: NameViewHolder, position: Int) {
        if (postTitle.size>0) {
            // The row count comes from postDate, but all three lists are read at the same index,
            // so postTitle and postHeading must be at least as long as postDate or get throws
            // IndexOutOfBoundsException. An empty postTitle skips binding and leaves the row's
            // text as inflated or recycled.
            holder.bindData(postTitle.get(position).toString(), postDate.get(position).toString(),postHeading.get(position).toString(), position)
        }
    }

    override fun getItemCount(): Int {
        return postDate.size
    }

    /**
     * Finds the three TextViews once per inflated row, so rebinding on scroll only sets text.
     */
    class NameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var companyNameHeading: TextView = itemView.findViewById(calvano.tradingo.justrade.R.id.calvanoUpdateTitle1)
        var calvanoUpdateDate: TextView = itemView.findViewById(calvano.tradingo.justrade.R.id.calvanoUpdateDate1)
        var calvanoUpdateHeading: TextView = itemView.findViewById(R.id.calvanoUpdateHeading)

        fun bindData(
            postTItle: String,
            postDate: String,
            heading: String,
            positon: Int
        ) {
            companyNameHeading.text=postTItle
            calvanoUpdateDate.text=postDate
            calvanoUpdateHeading.text=heading
        }
    }
}
