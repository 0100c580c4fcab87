/*
 * Shows a watchlist in a RecyclerView, one row per IndexDataModel record. onBindViewHolder copies
 * the record's name, exchange, ltp and close into the view holder. The holder prints ltp with two
 * decimals and derives the absolute and percentage change of ltp against close. It colours that
 * change green or red and makes the whole row report its position to the listener when tapped.
 */
package com.calvano.trading.Adapter

import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.R
import calvano.tradingo.model.IndexDataModel

class MarketListAdapter(
    val IndexDataModel: ArrayList<IndexDataModel>, val listener: ItemListener?
) :
    RecyclerView.Adapter<MarketListAdapter.NameViewHolder>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): NameViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.watchlist_row, parent, false)
        return NameViewHolder(view)
    }

    override fun onBindViewHolder(holder: NameViewHolder, position: Int) {
        // Row count equals the list size, so this guard only matters for an empty list, which
        // produces no binds anyway.
        if (IndexDataModel.size > 0) {
            var name=IndexDataModel[position].indexName.toString()
            var value=IndexDataModel[position].indexValue.toString()
            var change=IndexDataModel[position].indexChange.toString()
            var exchange=IndexDataModel[position].exchange
             var ltp=IndexDataModel[position].ltp
             var close=IndexDataModel[position].close
            // The listener is forced non-null, so binding any row with a null listener throws.
            holder.bindData(name,value,change, exchange,ltp,close,listener!!,position)
        }
    }

    override fun getItemCount(): Int {
        return IndexDataModel.size
    }

    class NameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var companyNameHeading: TextView = itemView.findViewById(calvano.tradingo.justrade.R.id.companyNameHeading)
        var companyNameSubHeading: TextView = itemView.findViewById(calvano.tradingo.justrade.R.id.companyNameSubHeading)
        var companyNameHeadingExchange: TextView = itemView.findViewById(calvano.tradingo.justrade.R.id.companyNameHeadingExchange)
        var repees: TextView = itemView.findViewById(R.id.repees)
        var upAndDown: TextView = itemView.findViewById(R.id.upAndDown)
        fun bindData(
            IndexName: String,
            IndexValue: String,
            IndexChange: String,
            IndexExchange: String,
            ltp: String,
            close: String,
            listener: ItemListener,
            positon: Int
        ) {
            companyNameHeading.text = IndexName
            companyNameSubHeading.text = ""
            // The exchange code is shown exactly as stored, with no mapping to a display name.
            companyNameHeadingExchange.text = IndexExchange
            // A non-empty ltp other than "0" or "null" is shown with two decimals, so "123.456" becomes
            // "123.46". "0", "null" and "" are shown as given. Any other non-numeric text throws
            // NumberFormatException.
            if (ltp.toString().length != 0 && !ltp.toString().equals("")&& !ltp.toString().equals("0") && !ltp.equals("null")) {
                repees.setText(String.format("%.2f",ltp!!.toDouble()))
            } else {
                repees.setText(ltp)
            }
            // The whole row, not a single icon, reports the position captured at this bind.
            itemView.setOnClickListener(object :View.OnClickListener{
                override fun onClick(view: View?) {
                    listener.itemClicked(positon)
                }
            })
            // The check is against the literal text "null". Both values must also be non-empty
            // before parsing, and any other non-numeric text throws NumberFormatException.
            if (!ltp.equals("null") && !close.equals("null")) {
                if (ltp!!.length > 0 && close!!.length > 0) {
                    var ltpValue = ltp
                    var closeValue = close

                    var markerUpDown = ""
                    // A "+" marker is added only for a rise. For a fall the formatted values
                    // already carry their own minus sign: ltp 95 and close 100 give "-5.00 (
                    // -5.00% )", while ltp 105 and close 100 give "+5.00 ( +5.00% )".
                    if (ltpValue.toFloat() > closeValue!!.toFloat()) {
                        upAndDown.setTextColor(Color.parseColor("#21CE99"))
                        markerUpDown = "+"
                    } else if (ltpValue.toFloat() == closeValue.toFloat()) {
                        upAndDown.setTextColor(Color.parseColor("#21CE99"))
                    } else {
                        upAndDown.setTextColor(Color.parseColor("#EF534E"))
                    }
                    // Equality is tested on Float values, so prices that differ only beyond float
                    // precision show "0.0 ( 0.0% )". If close is 0 and ltp is not, the percentage
                    // below divides by zero and prints as Infinity.
                    if (ltpValue.toFloat() == closeValue.toFloat()) {
                        upAndDown.setText("0.0" + " ( 0.0% )")
                    }
                    else {
                        // Percentage change is (ltp − close) / close × 100. For example, ltp 102.5
                        // and close 100 give 2.5, formatted as "2.50".
                        var change_ = ((ltp!!.toDouble() - closeValue!!.toDouble()) / closeValue.toDouble() *100)
                        Log.e("changeReciever>>", change_.toString())
                        val change: String = String.format("%.2f", change_)
                        val difference: String =
                            String.format("%.2f", ltp!!.toDouble() - closeValue.toDouble())
                        if (change_<0) {
                            upAndDown.setText(markerUpDown+""+difference + " ( " +markerUpDown+ "" + change.toString() + "% )")
                        } else {
                            upAndDown.setText(markerUpDown+""+difference + " ( " +markerUpDown+ "" + change.toString() + "% )")
                        }
                    }
                }
            } else {
                Log.e("ltpNotGreter>>", ">>>>")
            }
            // Both branches set the same grey, so the exchange label's colour does not depend on
            // the exchange code.
            if (IndexExchange.equals("BSE")) {
                companyNameHeadingExchange.setTextColor(Color.parseColor("#A2A2A2"))
            } else {
                companyNameHeadingExchange.setTextColor(Color.parseColor("#A2A2A2"))
            }
        }
    }
}
