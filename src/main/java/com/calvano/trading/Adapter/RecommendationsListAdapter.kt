/*
 * Lists recommended scrips in a RecyclerView and shows the see-more box only in the row whose
 * position equals selectedpositonValue. Each holder reads its row from the shared data list and
 * compares its position with that value. Tapping seeMoreRecommendation stores the position back
 * into the adapter, then redraws every row through notifyDataSetChanged so the box that was open
 * closes. Finally it reports the position to SearchItemClickListner.
 */
package com.calvano.trading.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import calvano.tradingo.Interface.SearchItemClickListner
import calvano.tradingo.R
import calvano.tradingo.model.Data

class RecommendationsListAdapter(
    val data: List<Data>,
    val searchItemClickListner: SearchItemClickListner,
    var selectedpositonValue: Int
) : RecyclerView.Adapter<RecommendationsListAdapter.NameViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NameViewHolder {
        val inflater = LayoutInflater.from(parent.context).inflate(R.layout.recommendation_fragment, parent, false)
        return NameViewHolder(inflater)
    }

    override fun onBindViewHolder(holder: NameViewHolder, position: Int) {
        if (data.size>0) {
            // The whole list and the adapter itself are passed so the holder can read its own row
            // and write the selection back.
            holder.bindData(data, searchItemClickListner, selectedpositonValue, this, position)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class NameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var scripSymbolText: TextView = itemView.findViewById(calvano.tradingo.justrade.R.id.scripSymbolText)
        var companyNameText: TextView = itemView.findViewById(calvano.tradingo.justrade.R.id.companyNameText)
        var seeMoreRecommendationBox: LinearLayout = itemView.findViewById(R.id.seeMoreRecommendationBox)
        var seeMoreRecommendation: TextView = itemView.findViewById(calvano.tradingo.justrade.R.id.seeMoreRecommendation)

        fun bindData(
            data: List<Data>,
            searchItemClickListner: SearchItemClickListner,
            selectedpositon: Int,
            recommendationsListAdapter: RecommendationsListAdapter,
            positon: Int
        ) {
            var selectedPos=selectedpositon
            // With selectedpositonValue 2, only the third row shows the box; a value outside 0
            // until size, such as -1, shows none.
            if (positon==selectedpositon){
                seeMoreRecommendationBox.visibility=View.VISIBLE
            }else{
                seeMoreRecommendationBox.visibility=View.GONE
            }
            seeMoreRecommendation.setOnClickListener {

                // selectedPos exists only for this bind, so the adapter field is what carries the
                // choice into later binds.
                selectedPos=positon
                recommendationsListAdapter.selectedpositonValue=selectedPos
                recommendationsListAdapter?.notifyDataSetChanged()
                searchItemClickListner.itemClickOnSearchList(positon, "")
            }
            scripSymbolText.text = data.get(positon).scripsymbol
            companyNameText.text = data.get(positon).companyName

        }
    }


}
