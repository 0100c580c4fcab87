/*
 * Binds futures-and-options watch-list rows: each row shows a WatchListData item's symbol, trading
 * symbol, exchange, high and low, plus the expiry string at the same index in a parallel list. A
 * change line compares high with low and is coloured by direction. A tap reports the row position
 * with the type "FNO" to the supplied ItemListener.
 */
package com.calvano.trading.Adapter

import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.R
import calvano.tradingo.model.WatchListData

class FnolistAdapter(val items: ArrayList<WatchListData>,val expiry: ArrayList<String>, val itemListener: ItemListener
) :
    RecyclerView.Adapter<FnolistAdapter.NameViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NameViewHolder {
        val rowItem = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.fno_row, parent, false)
        return NameViewHolder(rowItem!!)
    }

    /**
     * Binding reads expiry[position], so expiry must hold at least as many entries as items or the
     * bind throws.
     */
    override fun onBindViewHolder(holder: NameViewHolder, position: Int) {
        if (items.size > 0) {
            holder.bindData(items,expiry, position,itemListener)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }



    class NameViewHolder(itemViews: View) :  RecyclerView.ViewHolder(itemViews) {

        var companyNameHeadingFno: TextView
        var companyNameSubHeadingFno: TextView
        var companyNameHeadingExchange: TextView
        var ltpFno: TextView
        var fnoClose: TextView
        var changeFnO: TextView
        var expiryFno: TextView
        fun bindData(items: ArrayList<WatchListData>, expiry: ArrayList<String>, position:Int,
                              itemListener: ItemListener) {

            companyNameHeadingFno.setText(items[position].symbolname)
            companyNameSubHeadingFno.setText(items[position].tradSym)

            // ltpFno shows high and fnoClose shows low, and the same two values drive the change
            // calculation below.
            ltpFno.setText(items[position].high)
            fnoClose.setText(items[position].low)

            companyNameHeadingExchange.setText(items[position].exchange)

            expiryFno.setText("Expiry "+expiry[position])

           var  change: String = ""

            var h: String?
            var h2: String?

                h = items[position].high
                h2 = items[position].low
            // Cleared first so a recycled row does not keep the previous item's change text when
            // high or low is null.
            changeFnO.setText("")
            if(h!=null&&h2!=null) {
                // The literal string "null" is treated like a missing value and empty strings are
                // skipped, but any other non-numeric text makes toFloat throw.
                if(!h.equals("null")  &&  !h2.equals("null")) {
                    if((h.length > 0 &&h2.length>0 )) {
                        val change1 : Boolean = h.toFloat() > h2.toFloat()
                        var cal: Double = 0.0

                        // A rise gets a "+" sign and the first colour; equal values also use the
                        // first colour, and a fall uses the second colour with no added sign
                        // because the negative difference carries its own minus.
                        if (change1) {
                            changeFnO.setTextColor(Color.parseColor("#21CE99"))
                            change = "+"
                        } else {

                            if (h.toFloat() == h2.toFloat()){
                                changeFnO.setTextColor(Color.parseColor("#21CE99"))
                            }else{
                                changeFnO.setTextColor(Color.parseColor("#EF534E"))
                            }
                        }
                        if (h.toFloat() == h2.toFloat()){
                            changeFnO.setText("0.0 ( 0.0% )")
                        }else{
                            // Worked example: high "110" and low "100" give cal = 10 / 100 * 100 =
                            // 10.0, so the text is "+10.00 ( +10.00% )"; high "90" and low "100"
                            // give "-10.00 ( -10.00% )".
                            cal= (h.toDouble() - h2.toDouble()) / h2.toDouble() * 100
                            Log.e("changeReciever>>", cal.toString())
                            var df = String.format("%.2f", cal)
                            var df1 = String.format("%.2f", h.toDouble() - h2.toDouble())
                            // When low is zero or below, the "+" prefix is dropped from both the
                            // amount and the percentage.
                            if (h2.toDouble() <= 0) {
                                change = "";
                            }

                            // Both branches build the same "amount ( percent% )" layout from the
                            // shared prefix.
                            if (cal < 0) {
                                changeFnO.setText("$change$df1 ( $change$df% )")
                            } else {
                                changeFnO.setText(change + df1 + " ( $change" + df + "% )")
                            }

                        }

                    }
                }else{
                    Log.e("highNotGreter>>", ">>>>")
                }
            }


            // The listener gets the position captured when this row was bound, not the adapter's
            // current position.
            itemView.setOnClickListener{

                itemListener.itemClickedWithType(position,"FNO");

            }
        }

        init {
            companyNameHeadingFno = itemViews.findViewById(R.id.companyNameHeadingFno)
            companyNameSubHeadingFno = itemViews.findViewById(R.id.companyNameSubHeadingFno)
            companyNameHeadingExchange = itemViews.findViewById(calvano.tradingo.justrade.R.id.companyNameHeadingExchange)
            ltpFno = itemViews.findViewById(R.id.ltpFno)
            fnoClose = itemViews.findViewById(R.id.fnoClose)
            changeFnO = itemViews.findViewById(R.id.changeFnO)
            expiryFno = itemViews.findViewById(R.id.expiryFno)
        }
    }
}
