/*
 * Shows a watch list in a RecyclerView, one watchlist_row per WatchListData entry.
 * onBindViewHolder unpacks the entry's fields, asserting most of them non-null, and hands them to
 * NameViewHolder.bindData. bindData picks the heading and subheading by exchange, shows high as
 * the price, and works out the change of high against low with its percentage and colour. It also
 * sets the trading badge and sends row taps to the ItemListener with the row position.
 */
package com.calvano.trading.Adapter

import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.R
import calvano.tradingo.model.WatchListData

class NormalWatchListAdapter(val finalData: ArrayList<WatchListData>, val listener: ItemListener) : RecyclerView.Adapter<NormalWatchListAdapter.NameViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NameViewHolder {
        val inflater = LayoutInflater.from(parent.context).inflate(R.layout.watchlist_row, parent, false)
        return NameViewHolder(inflater)
    }

    override fun onBindViewHolder(holder: NameViewHolder, position: Int) {

            val symbolname = finalData[position].symbolname
            val companyname = finalData[position].companyname
            // Each !! throws NullPointerException if that field is null, so every entry needs
            // high, low, exchange, maxQty, tradSym, perChange, change, token and exchSeg set
            // before it reaches this list.
            val high = finalData[position].high!!
            val low = finalData[position].low!!
            val exchange = finalData[position].exchange!!
            val maxQty = finalData[position].maxQty!!
            val tradSym = finalData[position].tradSym!!
            val perChange = finalData[position].perChange!!
            val change = finalData[position].change!!
            val token = finalData[position].token!!
            val exchSeg = finalData[position].exchSeg!!
            holder.bindData(symbolname, companyname, high, low, exchange, maxQty, tradSym, perChange, change, token, exchSeg, listener, position,finalData[position].open,finalData[position].trandingStatus)
    }

    override fun getItemCount(): Int {
        return finalData.size
    }

    class NameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var companyNameHeading: TextView = itemView.findViewById(calvano.tradingo.justrade.R.id.companyNameHeading)
        var companyNameSubHeading: TextView = itemView.findViewById(calvano.tradingo.justrade.R.id.companyNameSubHeading)
        var companyNameHeadingExchange: TextView = itemView.findViewById(calvano.tradingo.justrade.R.id.companyNameHeadingExchange)
        var repees: TextView = itemView.findViewById(R.id.repees)
        var upAndDown: TextView = itemView.findViewById(R.id.upAndDown)
        var labelTextColor: TextView = itemView.findViewById(R.id.ruppesText)
        var pinImage: ImageView = itemView.findViewById(R.id.pinImage)
        var companyTradingStatusRed: TextView = itemView.findViewById(R.id.companyTradingStatusRed)
        var companyTradingStatusGreen: TextView = itemView.findViewById(R.id.companyTradingStatusGreen)
        fun bindData(
            name: String,
            companyname: String,
            high: String,
            low: String,
            Exchange: String,
            maxQty: String,
            TradSym: String,
            PerChange: String,
            Change: String,
            token: String,
            ExchSeg: String,
            listener: ItemListener,
            positon: Int,
            open: String,
            trandingStatus: Boolean
        ) {
            // NSE rows are headed by the symbol name and BSE rows by the trading symbol, both with
            // the company name below; any other exchange shows the symbol name over the trading
            // symbol.
            if (Exchange == "NSE") {
                companyNameSubHeading.text = companyname
                companyNameHeading.text = name
            } else if (Exchange == "BSE") {
                companyNameHeading.text = TradSym
                companyNameSubHeading.text = companyname
            } else {
                companyNameHeading.text = name
                companyNameSubHeading.text = TradSym

            }

            companyNameHeadingExchange.text = Exchange
            try {
                // The price text is the raw high string, not a derived or formatted value.
                repees.text=high
            }catch (e:Exception){}
            var finalPrintableReadablevalue=""
            var finalPrintableReadablepercentagevalue=""
            // sign prefix shown before the change and the percentage
            var finalPrintableReadableSign=""
            Log.e("PreClose","CompanyName = "+companyname+" C"+low+"   "+high)

            // The literal text "null" in either value sets nothing on upAndDown, so a recycled row
            // keeps the change text and colour of the stock it showed before.
            if (high == "null" || low == "null"){
                Log.e("highNotGreter>>",">>>>")
            }else if (high == "0.00" || high == "00.0000"|| high == "0.0000"|| high == "00.00"){
                upAndDown.text = "0.0 ( 0.0% )"
                upAndDown.setTextColor(Color.parseColor("#21CE99"))
            }else {
                // Empty high or low clears upAndDown; non-numeric text makes toFloat
                // throw NumberFormatException.
                if (high.length>0 && low.length>0){
                    // High above low gets a + sign and green, equal gets green with no sign, and
                    // below gets red; the minus sign of a drop comes from the formatted number
                    // itself.
                    if(high.toFloat()>low.toFloat()){
                        finalPrintableReadableSign="+"
                        upAndDown.setTextColor(Color.parseColor("#21CE99"))
                    }else if(high.toFloat()==low.toFloat()){
                        upAndDown.setTextColor(Color.parseColor("#21CE99"))
                    }else{
                        upAndDown.setTextColor(Color.parseColor("#EF534E"))
                    }
                    if(high.toFloat()!=low.toFloat()){
                        var calculate=low
                        var calculate1=high
                        // The change is high minus low, and the percentage is that change over
                        // low. For example, high 110 and low 100 give 10.00 and 10.00, shown as
                        // "+10.00 ( +10.00% )", while high 90 gives "-10.00 ( -10.00% )". A low of
                        // 0 makes the percentage infinite rather than throwing, because the
                        // division is done on Double.
                        var calculate2: Double=calculate1.toDouble() - calculate.toDouble()
                        var calculate3=(calculate2/calculate.toDouble())*100
                        Log.e("changeReciever>>",calculate3.toString())
                        // String.format without a Locale uses the device default, so some locales
                        // render a comma as the decimal separator.
                        finalPrintableReadablepercentagevalue=String.format("%.2f", (calculate3))
                        finalPrintableReadablevalue=String.format("%.2f", (calculate1.toDouble()-calculate.toDouble()))
                        if(calculate3<0){
                            upAndDown.text=finalPrintableReadableSign+finalPrintableReadablevalue+" ( "+finalPrintableReadableSign+finalPrintableReadablepercentagevalue+"% )"
                        }else{
                            upAndDown.text=finalPrintableReadableSign+finalPrintableReadablevalue+" ( "+finalPrintableReadableSign+finalPrintableReadablepercentagevalue+"% )"
                        }
                    }else{
                        upAndDown.text = "0.0 ( 0.0% )"
                    }
                } else {
                    upAndDown.text = ""
                }
            }




            if (Exchange == "BSE") {
                companyNameHeadingExchange.setTextColor(Color.parseColor("#A2A2A2"))
            } else {
                companyNameHeadingExchange.setTextColor(Color.parseColor("#A2A2A2"))
            }
            // Each bind replaces the click listener, and the position passed on is the one
            // captured at bind time.
            itemView.setOnClickListener {
                listener.itemClicked(positon)
            }
            // Green when the stock's data says it is trading, red otherwise; one of the two is set
            // on every bind, so a recycled row keeps no earlier badge.
            if (trandingStatus){
                companyTradingStatusRed.visibility=View.GONE
                companyTradingStatusGreen.visibility=View.VISIBLE
            }
            if (!trandingStatus){
                companyTradingStatusRed.visibility=View.VISIBLE
                companyTradingStatusGreen.visibility=View.GONE
            }
        }
    }
}
