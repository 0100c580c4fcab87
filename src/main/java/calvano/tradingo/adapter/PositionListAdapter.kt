/*
 * Shows a list of trading positions in a RecyclerView, one row per PositionVal. onBindViewHolder
 * picks fields from the PositionVal, puts defaults in place of nulls, and passes them as strings
 * to NameViewHolder.bindData. bindData fills the row, computes mark-to-market from last price,
 * average price and quantity, colors the row by its sign and labels the product code. The
 * adapter's typeofpositionbook ("DAY" or "NET") decides which average prices the calculation uses,
 * and it is read on each bind, so a change affects only rows bound after it. A click on a row
 * passes its index to the shared ItemListener.
 */
package calvano.tradingo.adapter

import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.R
import calvano.tradingo.model.PositionVal

/**
 * The list is held by reference, so changes to it appear only after the owner calls one of the
 * adapter's notify methods.
 */
class PositionListAdapter(
    var positonValList: ArrayList<PositionVal>,
    listener: ItemListener,
    typeofpositionbook: String,
    lotsList: ArrayList<String>
) : RecyclerView.Adapter<PositionListAdapter.NameViewHolder>() {

    val listener = listener
    /**
     * Compared in upper case with "DAY" and "NET" in bindData; any other value leaves the net
     * field with whatever text it already had.
     */
    var typeofpositionbook: String = ""
    var lotsList = ArrayList<String>()

    /**
     * Copies the constructor arguments into the mutable properties, which callers may reassign
     * later.
     */
    init {
        this.typeofpositionbook = typeofpositionbook
        this.lotsList = lotsList
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NameViewHolder {
        // Inflates positionlistrow with attachToRoot false, because RecyclerView attaches the row
        // itself.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.positionlistrow, parent, false)
        return NameViewHolder(v)
    }

    override fun onBindViewHolder(holder: NameViewHolder, position: Int) {
        Log.e("BinderPosition", position.toString())
        // Null fields are replaced by "" or, for the four average prices, by "0" before binding.
        // Realised P&L is passed only when netamt is non-null. The companyName argument follows
        // the same NSE/BSE split as the heading, using tsym off those exchanges and companyname on
        // them.
        holder.bindData(
            // Outside NSE/BSE the heading shows the symbol instead of the trading symbol
            if(!(positonValList[position].exchange.equals("NSE")) && !(positonValList[position].exchange.equals("BSE"))) positonValList[position].symbol else if (positonValList[position].companyname != null) positonValList[position].tsym else "",
            if (positonValList[position].exchangeseg != null) positonValList[position].exchange else "",
            if (positonValList[position].ltp != null) positonValList[position].ltp else "",
            if (positonValList[position].netqty != null) positonValList[position].netqty else "",
            if (positonValList[position].netamt != null) positonValList[position].realisedprofitloss else "",
            "",
            "",
            listener,positonValList[position].mtoM.toString(),
            if(!(positonValList[position].exchange.equals("NSE")) && !(positonValList[position].exchange.equals("BSE"))) positonValList[position].tsym else if (positonValList[position].companyname != null) positonValList[position].companyname else "",
            if (positonValList[position].buyavgprc != null) positonValList[position].buyavgprc else "0",
            if (positonValList[position].sellavgprc != null) positonValList[position].sellavgprc else "0",
            position,typeofpositionbook,
            if (positonValList[position].netSellavgprc != null) positonValList[position].netSellavgprc else "0",
            if (positonValList[position].netBuyavgprc != null) positonValList[position].netBuyavgprc else "0",
            positonValList[position].exchange,
            positonValList[position].symbol,
            positonValList[position].pcode,lotsList
        )
    }

   override fun getItemCount(): Int {
       return positonValList.size;
   }

    /**
     * Views are looked up once per inflated row and reused as RecyclerView recycles it, so each
     * bind must set every value it shows. The nullable TextViews are written through safe calls,
     * while buyprice, buttonColor and bottomCompanyName are used directly and must exist in the
     * layout. Some ids come from the justrade R class and others from the app's own R.
     */
    class NameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var companyNameHeading: TextView? = itemView.findViewById(calvano.tradingo.justrade.R.id.companyNameHeading)
        var companyNameHeadingExchange: TextView? =
            itemView.findViewById(calvano.tradingo.justrade.R.id.companyNameHeadingExchange)


        var qty: TextView? =  itemView.findViewById(R.id.qty)


        var pnl: TextView? =itemView.findViewById(calvano.tradingo.justrade.R.id.pnl)
        var net: TextView? =itemView.findViewById(calvano.tradingo.justrade.R.id.net)
        var ltp: TextView? = itemView.findViewById(calvano.tradingo.justrade.R.id.ltp)

        var buyprice = itemView.findViewById<TextView>(R.id.buyprice)


        var buttonColor=itemView.findViewById<View>(R.id.buttonColor)

        var bottomCompanyName = itemView.findViewById<TextView>(R.id.bottomCompanyName)

        var companyNameHoldingBottomSheet: TextView? = itemView.findViewById(R.id.companyNameHoldingBottomSheet)

        /**
         * Arguments arrive already defaulted by onBindViewHolder, so a missing average price
         * arrives as "0". Only the literal string "null" is treated as an absent average.
         */
        fun bindData(heading: String,
                     exchangeSeg: String,
                     ltpValue: String,
                     netQty: String,
                     realisedProfitLoss: String,
                     nseHoldingValue: String,
                     bseHoldingValue: String,
                     listener: ItemListener,
                     mtom:String,
                     companyName:String,
                     buyAveragePrice:String,
                     sellAveragePrice:String,
                     position:Int,typeofpositionbook:String,
                     netSellAvgPrice:String,
                     netBuyAvgPrice:String,
                     exchange:String,
                     symbolName:String,
                     pcode:String,
                     lotsList:ArrayList<String>){

            companyNameHeading?.setText(heading)
            companyNameHeadingExchange?.setText(exchangeSeg)
            companyNameHoldingBottomSheet?.setText(companyName)
            ltp?.setText(ltpValue)
            // Holds the displayed quantity, so the mark-to-market below uses the scaled figure for
            // currency segments.
            var qtyValue=""
            // Currency segment quantities are scaled by 1000
            if(exchange.equals("BCD")||exchange.equals("CDS")) {
                // Example: netQty "2" on CDS gives 2000.0, shown as "2000.0". A non-numeric netQty
                // becomes 0.0.
                var  lot=(netQty.toDoubleOrNull() ?: 0.0)*1000
                qty?.setText(lot.toString())
                qtyValue= lot.toString()
            }else {
                qty?.setText(netQty)
                qtyValue= netQty.toString()
            }

            // The buyprice view shows realised profit and loss and the pnl view shows the last
            // price. The colors chosen below are applied to buyprice.
            buyprice?.setText(realisedProfitLoss)
            pnl?.setText(ltpValue)

            // A positive quantity uses buy averages. Zero, negative or unparseable quantities take
            // the else branch and use sell averages. The raw netQty is tested here, not the scaled
            // one.
            if((netQty.toDoubleOrNull() ?: 0.0)>0) {

                // Commas are stripped before parsing, so "1,250.50" reads as 1250.5. If either
                // value fails to parse, net shows "0.0".
                if(ltpValue.replace(",", "").toDoubleOrNull() != null && qtyValue.toDoubleOrNull() != null) {

                    // Upper-casing first lets "day" or "Day" match too.
                    if (typeofpositionbook.uppercase().equals("DAY")) {

                        if(!buyAveragePrice.equals("null")) {
                            // Example: a long of 10 at buy average 100 with last price 105 gives
                            // (105 − 100) × 10 = 50.0, shown as "50.00". The average must parse as
                            // a number once commas are removed.
                            var mtm = (ltpValue.replace(",", "").toDouble() - buyAveragePrice.replace(",", "").toDouble()) * qtyValue.toDouble()

                            // For doubles -0.0 == 0.0 holds, so this catches any zero result. abs
                            // turns it into positive zero, so the format writes "0.00" rather than
                            // "-0.00".
                            if (mtm == -0.00)
                                mtm = Math.abs(mtm);

                            // String.format uses the default locale, so the decimal separator
                            // follows the device settings.
                            net?.setText(String.format("%.2f", mtm))
                            Log.e("PositionAdapter", buyAveragePrice + "==" + netBuyAvgPrice + "==" + ltpValue + "==" + typeofpositionbook + "=at" + position + "=mtm=" + mtm)

                            // Positive mtm gives the buy background and green text. Zero gives the
                            // buy background and leaves the text color as it was. Negative gives
                            // the sell background and red text.
                            if (mtm.toString().length >= 0) {
                                if (mtm.toString().replace(",", "").toFloat() > 0) {
                                    buttonColor.setBackgroundResource(R.drawable.buy_button);
                                    buyprice.setTextColor(Color.parseColor("#21ce99"))
                                } else if (mtm.toString().replace(",", "").toFloat() >= 0) {
                                    buttonColor.setBackgroundResource(R.drawable.buy_button);

                                } else {
                                    buttonColor.setBackgroundResource(R.drawable.sell_button);
                                    buyprice.setTextColor(Color.parseColor("#ef534e"))
                                }
                            } else {
                                buttonColor.setBackgroundResource(R.drawable.buy_button);
                                buyprice.setTextColor(Color.parseColor("#21ce99"))
                            }

                        }else{
                            // Only the net text is set here; background and text color keep their
                            // earlier values.
                            net?.setText("0.0")
                        }

                    } else if (typeofpositionbook.uppercase().equals("NET")) {


                        if(!netBuyAvgPrice.equals("null")) {
                            // Example: netBuyAvgPrice 200, last price 190 and quantity 5 give (190
                            // − 200) × 5 = -50.0, shown as "-50.00" with the sell background and
                            // red text.
                            var mtm = (ltpValue.replace(",", "").toDouble() - netBuyAvgPrice.replace(",", "").toDouble()) * qtyValue.toDouble()


                            if (mtm == -0.00)
                                mtm = Math.abs(mtm);

                            net?.setText(String.format("%.2f", mtm))

                            Log.e("PositionAdapter", buyAveragePrice + "==" + netBuyAvgPrice + "==" + ltpValue + "==" + typeofpositionbook + "=at" + position + "=mtm=" + mtm)

                            if (mtm.toString().length >= 0) {
                                if (mtm.toString().replace(",", "").toFloat() > 0) {
                                    buttonColor.setBackgroundResource(R.drawable.buy_button);
                                    buyprice.setTextColor(Color.parseColor("#21ce99"))
                                } else if (mtm.toString().replace(",", "").toFloat() >= 0) {
                                    buttonColor.setBackgroundResource(R.drawable.buy_button);

                                } else {
                                    buttonColor.setBackgroundResource(R.drawable.sell_button);
                                    buyprice.setTextColor(Color.parseColor("#ef534e"))
                                }
                            } else {
                                buttonColor.setBackgroundResource(R.drawable.buy_button);
                                buyprice.setTextColor(Color.parseColor("#21ce99"))

                            }
                        }else{
                            net?.setText("0.0")
                        }
                    }
                }else{
                    net?.setText("0.0")

                }

            }else{
                // Same parse guard as the long branch: unparseable last price or quantity leaves
                // net at "0.0".
                if(ltpValue.replace(",", "").toDoubleOrNull() != null && qtyValue.toDoubleOrNull() != null) {

                    if (typeofpositionbook.uppercase().equals("DAY")) {
                        if(!sellAveragePrice.equals("null")) {

                            // Example: quantity -10 with sell average 100 and last price 95 gives
                            // (95 − 100) × (−10) = 50.0. The negative quantity flips the sign, so
                            // a falling price reads as a gain. A zero quantity yields 0.0 and
                            // shows "0.00".
                            var mtm = (ltpValue.replace(",", "").toDouble() - sellAveragePrice.replace(",", "").toDouble()) * qtyValue.toDouble()


                            if (mtm == -0.00)
                                mtm = Math.abs(mtm);

                            net?.setText(String.format("%.2f", mtm))
                            Log.e("PositionAdapter", buyAveragePrice + "==" + netBuyAvgPrice + "==" + ltpValue + "==" + typeofpositionbook + "=at" + position + "=mtm=" + mtm)

                            if (mtm.toString().length >= 0) {
                                if (mtm.toString().replace(",", "").toFloat() > 0) {
                                    buttonColor.setBackgroundResource(R.drawable.buy_button);
                                    buyprice.setTextColor(Color.parseColor("#21ce99"))
                                } else if (mtm.toString().replace(",", "").toFloat() >= 0) {
                                    buttonColor.setBackgroundResource(R.drawable.buy_button);

                                } else {
                                    buttonColor.setBackgroundResource(R.drawable.sell_button);
                                    buyprice.setTextColor(Color.parseColor("#ef534e"))
                                }
                            } else {
                                buttonColor.setBackgroundResource(R.drawable.buy_button);
                                buyprice.setTextColor(Color.parseColor("#21ce99"))

                            }
                        }else{
                            net?.setText("0.0")
                        }
                    } else if (typeofpositionbook.uppercase().equals("NET")) {

                        // NET uses netSellAvgPrice with the same sign rule as the DAY short case.
                        if(!netSellAvgPrice.equals("null")) {

                            var mtm = (ltpValue.replace(",", "").toDouble() - netSellAvgPrice.replace(",", "").toDouble()) * qtyValue.toDouble()


                            if (mtm == -0.00)
                                mtm = Math.abs(mtm);

                            net?.setText(String.format("%.2f", mtm))
                            Log.e("PositionAdapter", buyAveragePrice + "==" + netBuyAvgPrice + "==" + ltpValue + "==" + typeofpositionbook + "=at" + position + "=mtm=" + mtm)

                            if (mtm.toString().length >= 0) {
                                if (mtm.toString().replace(",", "").toFloat() > 0) {
                                    buttonColor.setBackgroundResource(R.drawable.buy_button);
                                    buyprice.setTextColor(Color.parseColor("#21ce99"))
                                } else if (mtm.toString().replace(",", "").toFloat() >= 0) {
                                    buttonColor.setBackgroundResource(R.drawable.buy_button);

                                } else {
                                    buttonColor.setBackgroundResource(R.drawable.sell_button);
                                    buyprice.setTextColor(Color.parseColor("#ef534e"))
                                }
                            } else {
                                buttonColor.setBackgroundResource(R.drawable.buy_button);
                                buyprice.setTextColor(Color.parseColor("#21ce99"))

                            }
                        }else{
                            net?.setText("0.0")
                        }

                    }

                }else{
                    net?.setText("0.0")
                }

            }

            Log.e("PcodeInAdapter",pcode.toString())
            // Short product codes must match exactly in upper case, while the long names match in
            // any case. An unmatched pcode is shown as given.
            if(pcode.equals("MIS")||pcode.toString().uppercase().equals("INTRADAY")){
                bottomCompanyName.setText("Intraday")

            }else  if(pcode.equals("CNC")||pcode.toString().uppercase().equals("DELIVERY")){
                bottomCompanyName.setText("Delivery")
            }else  if(pcode.equals("NRML")||pcode.toString().uppercase().equals("CARRYFORWARD")){
                bottomCompanyName.setText("Carry Forward")
            }else  if(pcode.equals("BO")||pcode.toString().uppercase().equals("BRACKET ORDER")){
                bottomCompanyName.setText("Bracket Order")
            }else  if(pcode.equals("CO")||pcode.toString().uppercase().equals("COVER ORDER")){
                bottomCompanyName.setText("Cover Order")

            }else{
                bottomCompanyName.setText(pcode)
            }

            // Replaces any listener set by an earlier bind of this recycled row. The index passed
            // is the one captured at bind time, so it is stale if items shift without a rebind.
            // Exceptions from itemClicked are caught and dropped.
            itemView.setOnClickListener {
                try {
                    if (listener != null) {
                        listener!!.itemClicked(position)
                    }

                }catch (e:Exception){

                }

            }
        }

    }

}
