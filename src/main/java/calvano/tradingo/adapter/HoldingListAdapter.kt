/*
 * Renders holdings as RecyclerView rows and derives each row's quantity, profit/loss and current
 * value from the string fields of HoldingVal. onBindViewHolder pulls the fields for one position,
 * substitutes the labels NSE and BSE for missing exchange segments, and passes everything to
 * NameViewHolder.bindData. bindData parses the values to numbers, fills the text views, and
 * colours the row by whether the buy price is above the last traded price. Taps go to
 * ItemListener.itemClicked with the row index.
 */
package calvano.tradingo.adapter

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
import calvano.tradingo.model.HoldingVal
import calvano.tradingo.utils.AppUtils

class HoldingListAdapter(
    var holdingValList: ArrayList<HoldingVal>,
    val listener: ItemListener

) : RecyclerView.Adapter<HoldingListAdapter.NameViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NameViewHolder {
        return NameViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.holdinglistrow,
                parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: NameViewHolder, positon: Int) {
        var ltp = holdingValList.get(positon).ltp.toString()
        var bsesym = holdingValList.get(positon).bsetsym
        var nse = holdingValList[positon].exchSeg1
        // A missing exchSeg1 is shown as the label NSE; exchSeg2 below gets BSE the same way.
        if (nse == null) {
            nse = "NSE"
        }
        // These four use !!, so a null holdqty, price or either holding value throws
        // NullPointerException while binding.
        var holdqty = holdingValList.get(positon).holdqty!!
        var price = holdingValList.get(positon).price!!
        var nsehOldingValue = holdingValList.get(positon).nsehOldingValue!!
        var bsehOldingValue = holdingValList.get(positon).bsehOldingValue!!

        var bse = holdingValList[positon].exchSeg2
        if (bse == null) {
            bse = "BSE"
        }
        var btst = holdingValList[positon].btst
        var usedqty = holdingValList[positon].usedqty
        holder.bindData(
            bsesym,
            nse,
            ltp,
            holdqty,
            price,
            nsehOldingValue,
            bsehOldingValue,
            listener,
            positon,
            bse,
            btst,
            usedqty
        )
    }

    override fun getItemCount(): Int {
        return holdingValList.size
    }

    class NameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var companyNameHeading: TextView? = itemView.findViewById(calvano.tradingo.justrade.R.id.companyNameHeading)
        var companyNameHeadingExchange: TextView? =
            itemView.findViewById(calvano.tradingo.justrade.R.id.companyNameHeadingExchange)
        var qty: TextView? = itemView.findViewById(R.id.qty)
        var pnl: TextView? = itemView.findViewById(calvano.tradingo.justrade.R.id.pnl)
        var net: TextView? = itemView.findViewById(calvano.tradingo.justrade.R.id.net)
        var ltp: TextView? = itemView.findViewById(calvano.tradingo.justrade.R.id.ltp)
        var buyprice: TextView? = itemView.findViewById(R.id.buyprice)
        var buttonColor: View = itemView.findViewById(R.id.buttonColor)
        var companyNameSubHeading: TextView? = itemView.findViewById(calvano.tradingo.justrade.R.id.companyNameSubHeading)


        /**
         * Expects numeric strings: ltp and price must parse as doubles, and holdqty, btst and
         * usedqty as integers, or the bind throws NumberFormatException.
         */
        fun bindData(
            bsesym: String,
            nse: String?,
            ltp: String,
            holdqty: String,
            price: String,
            nsehOldingValue: String,
            bsehOldingValue: String,
            listener: ItemListener,
            positon: Int,
            bse: String?,
            btst: String,
            usedqty: String
        ) {
            // Shown quantity is holdqty plus btst minus usedqty; for example, "10", "5" and "3"
            // give 12.
            var availableQty =
                holdqty.toInt() + btst.toInt() - usedqty.toInt()
            Log.e("LTPinAdapter", ltp)
            companyNameHeading?.text = bsesym
            // The two values are compared as numbers when both parse; when they are equal or
            // NSE's is smaller, the BSE label is shown.
            val nseHoldingNum = nsehOldingValue.toDoubleOrNull()
            val bseHoldingNum = bsehOldingValue.toDoubleOrNull()
            if (if (nseHoldingNum != null && bseHoldingNum != null) nseHoldingNum > bseHoldingNum
                else nsehOldingValue.compareTo(bsehOldingValue) > 0) {
                if (nse != null) {
                    companyNameHeadingExchange?.text = nse
                }
            } else {
                if (bse != null) {
                    companyNameHeadingExchange?.text = bse
                }
            }
            this.ltp?.text = ltp
            if (availableQty.toString() != "") {
                if (availableQty.toString().length != 0) {
                    if (availableQty.toString() != "0.0") {
                        if (availableQty.toString() != "0.00") {
                            // Quantities above 999 go through AppUtils.myFormatter; smaller ones,
                            // including negatives, print as plain integers.
                            if (availableQty > 999) {
                                qty?.text = AppUtils.myFormatter.format(availableQty)
                            } else {
                                qty?.text = availableQty.toString()
                            }
                        } else {
                            qty?.text = "0.0"
                        }
                    } else {
                        qty?.text = "0.0"
                    }
                } else {
                    qty?.text = "0.0"
                }
            } else {
                qty?.text = "0.0"
            }


            buyprice?.text = price
            // Profit/loss is (ltp − price) × availableQty; with ltp 105.5, price 100 and 12
            // available, it is 5.5 × 12 = 66.0.
            var pnLValue = ltp.toDouble() - price.toDouble()
            var pnlData = pnLValue * availableQty
            if (pnlData.toString() != "") {
                if (pnlData.toString().length != 0) {
                    if (pnlData.toString() != "0.0") {
                        if (pnlData.toString() != "0.00") {
                            // Values below 1, including every loss, are printed with %.2f, so
                            // −12.5 becomes -12.50; 1 and above use myFormatter.
                            if (pnlData < 1) {
                                var pnllong = String.format("%.2f", pnlData)

                                pnl?.text = pnllong
                            } else {
                                pnl?.text = AppUtils.myFormatter.format(pnlData)
                            }
                        } else {
                            pnl?.text = "0.0"
                        }
                    } else {
                        pnl?.text = "0.0"
                    }
                } else {
                    pnl?.text = "0.0"
                }
            } else {
                pnl?.text = "0.0"
            }

            // Current value is ltp × availableQty; for example, 105.5 × 12 = 1266.0, shown through
            // myFormatter.
            var netData = ltp.toDouble() * availableQty
            if (netData.toString() != "")
            {
                if (netData.toString().length != 0) {
                    if (netData.toString() != "0.0") {
                        if (netData.toString() != "0.00") {
                            net?.text = AppUtils.myFormatter.format(netData)
                        } else {
                            net?.text = "0.0"
                        }
                    } else {
                        net?.text = "0.0"
                    }
                } else {
                    net?.text = "0.0"
                }
            } else {
                net?.text = "0.0"
            }

            // A buy price above ltp gives the sell drawable and #EE534E text. An equal or lower
            // price gives the buy drawable and #21CE99.
            if (price.toDouble() > ltp.toDouble()) {
                buttonColor.setBackgroundResource(R.drawable.sell_button)
                pnl?.setTextColor(Color.parseColor("#EE534E"))

            } else {
                buttonColor.setBackgroundResource(R.drawable.buy_button)
                pnl?.setTextColor(Color.parseColor("#21CE99"))

            }

            // Taps report the position captured at bind time to ItemListener.itemClicked.
            itemView.setOnClickListener {
                listener.itemClicked(positon)

            }

        }
    }


}
