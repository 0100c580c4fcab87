/*
 * Turns a list of order records into the rows of an Android list, one inflated row per order. The
 * list widget calls getCount for the row total and getView for each visible row. getView reuses a
 * recycled row and its cached ViewHolder when it has one. It then fills the row from the record at
 * that position: timeline connectors, scrip names, buy/sell styling, product and status label,
 * price, quantity and time. The flags in booleanArray only affect the first and last rows.
 */
package calvano.tradingo.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import calvano.tradingo.Interface.EditOrder
import calvano.tradingo.R
import calvano.tradingo.model.OrderBookModel
import calvano.tradingo.utils.Log

/**
 * mainArray is read directly by index on every getView call, so changes to it appear only after
 * the list widget asks for the rows again.
 */
class OrderBookAdapter(
        private val context: Context,
        val mainArray: ArrayList<OrderBookModel>,
        val editOrder: EditOrder,
        var booleanArray: BooleanArray,
) : BaseAdapter() {


    /**
     * The row total comes straight from mainArray, which is why getView can trust that the
     * position is usually in range.
     */
    override fun getCount(): Int {
        return mainArray.size
    }

    override fun getItem(position: Int): Any? {
        return null
    }

    /**
     * The position doubles as the row id, so ids are stable only while the list order does not
     * change.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }


    /**
     * Caches the child views of one inflated row so a recycled row skips repeated findViewById
     * lookups. Each instance is stored in its row's tag.
     */
    inner class ViewHolder {

        var orderScripName: TextView? = null
        var orderScripSymbol: TextView? = null
        var orderStatus: TextView? = null
        var orderType: TextView? = null
        var orderTypeLine: View? = null
        var timeLine1: View? = null
        var timeLine2: View? = null
        var orderExchange: TextView? = null
        var orderPrice: TextView? = null
        var order_quantity: TextView? = null
        var orderTime: TextView? = null

    }

    /**
     * Every branch that writes to a view sets both outcomes, such as VISIBLE and INVISIBLE or Sell
     * and Buy. A recycled row therefore never keeps a value left over from the order it showed
     * before.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view: View
        val viewHolder: ViewHolder
        // A null convertView means there is no recycled row, so a row is inflated and its holder
        // is built once. Otherwise the holder is read back from the tag set on the first pass.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.order_book_row, parent, false)
            viewHolder = ViewHolder()
            viewHolder.orderScripName = view.findViewById(R.id.orderScripName)
            viewHolder.orderScripSymbol = view.findViewById(R.id.orderScripSymbol)
            viewHolder.orderStatus = view.findViewById(R.id.orderStatus)
            viewHolder.orderType = view.findViewById(R.id.orderType)
            viewHolder.orderTypeLine = view.findViewById(R.id.orderTypeLine)
            viewHolder.timeLine1 = view.findViewById(R.id.timeLine1)
            viewHolder.timeLine2 = view.findViewById(R.id.timeLine2)
            viewHolder.orderExchange = view.findViewById(R.id.orderExchange)
            viewHolder.orderPrice = view.findViewById(R.id.orderPrice)
            viewHolder.order_quantity = view.findViewById(R.id.order_quantity)
            viewHolder.orderTime = view.findViewById(R.id.orderTime)
            view.tag = viewHolder

        } else {
            view = convertView
            viewHolder = convertView.tag as ViewHolder
        }
        // If the position is past the end of mainArray, the row is returned unchanged, showing
        // whatever it held before.
        if (mainArray.size>position) {
            // The timeline connector above the first row and below the last row can be hidden via booleanArray
            if (position == 0) {
                if (booleanArray[position]) {
                    viewHolder.timeLine1!!.visibility = View.INVISIBLE
                } else {
                    viewHolder.timeLine1!!.visibility = View.VISIBLE
                }
            } else {
                viewHolder.timeLine1!!.visibility = View.VISIBLE
            }
            // A one-item list takes both the position 0 branch and this branch, so index 0 of
            // booleanArray controls both connectors.
            if (position == mainArray.size - 1) {
                if (booleanArray[mainArray.size - 1]) {
                    viewHolder.timeLine2!!.visibility = View.INVISIBLE
                } else {
                    viewHolder.timeLine2!!.visibility = View.VISIBLE
                }
            } else {
                viewHolder.timeLine2!!.visibility = View.VISIBLE
            }

            viewHolder.orderScripName!!.text = mainArray[position].sym
            viewHolder.orderScripSymbol!!.text = mainArray[position].trsym

            // Only the code "S" counts as a sell. Any other value, including an empty one, is
            // styled as Buy.
            if (mainArray[position].trantype == "S") {
                viewHolder.orderType!!.text = "Sell"
                viewHolder.orderType!!.setTextColor(context.resources.getColor(R.color.sell_color))
                viewHolder.orderTypeLine!!.setBackgroundColor(context.resources.getColor(R.color.sell_color))

            } else {
                viewHolder.orderType!!.text = "Buy"
                viewHolder.orderType!!.setTextColor(context.resources.getColor(R.color.lightColor))
                viewHolder.orderTypeLine!!.setBackgroundColor(context.resources.getColor(R.color.lightColor))
            }

            // Each product code pairs a label with the status. If rejReason turns into a string
            // longer than 125 characters, the label reads "Rejected" whatever the status says. A
            // null rejReason turns into "null", which is only four characters.
            if (mainArray[position].pcode == "MIS" || mainArray[position].pcode == "INTRADAY") {
                if (mainArray[position].rejReason.toString().length > 125) {
                    viewHolder.orderStatus!!.text = "Intraday | Rejected"
                } else {
                    // The status is shown with its first letter upper-cased, so "open" becomes
                    // "Intraday | Open". This needs a non-empty status.
                    viewHolder.orderStatus!!.text = "Intraday | ${mainArray[position].status.substring(0, 1).toUpperCase() + mainArray[position].status.substring(1)}"
                }
            } else if (mainArray[position].pcode == "BO") {
                if (mainArray[position].rejReason.toString().length > 125) {
                    viewHolder.orderStatus!!.text = "Bracket Order | Rejected"
                } else {
                    viewHolder.orderStatus!!.text = "Bracket Order | ${mainArray[position].status.substring(0, 1).toUpperCase() + mainArray[position].status.substring(1)}"
                }
            } else if (mainArray[position].pcode == "CO") {
                if (mainArray[position].rejReason.toString().length > 125) {
                    viewHolder.orderStatus!!.text = "Cover Order | Rejected"
                } else {
                    viewHolder.orderStatus!!.text = "Cover Order | ${mainArray[position].status.substring(0, 1).toUpperCase() + mainArray[position].status.substring(1)}"
                }
            } else if (mainArray[position].pcode == "NRML" || mainArray[position].pcode == "CARRYFORWARD") {
                if (mainArray[position].rejReason.toString().length > 125) {
                    viewHolder.orderStatus!!.text = "C/F | Rejected"
                } else {
                    viewHolder.orderStatus!!.text = "C/F | ${mainArray[position].status.substring(0, 1).toUpperCase() + mainArray[position].status.substring(1)}"
                }
            } else if (mainArray[position].pcode == "CNC" || mainArray[position].pcode == "DELIVERY") {
                if (mainArray[position].rejReason.toString().length > 125) {
                    viewHolder.orderStatus!!.text = "Delivery | Rejected"
                } else {
                    viewHolder.orderStatus!!.text = "Delivery | ${mainArray[position].status.substring(0, 1).toUpperCase() + mainArray[position].status.substring(1)}"
                }
            } else {
                // Product codes not listed above show the raw status with no prefix and no change
                // of case.
                viewHolder.orderStatus!!.text = mainArray[position].status
            }

            // These four statuses show the order price.
            if (mainArray[position].status == "rejected" || mainArray[position].status == "cancelled" || mainArray[position].status == "open" || mainArray[position].status == "after market order req received") {
                viewHolder.orderPrice!!.text = mainArray[position].prc
                Log.e("StatusValueIf", mainArray[position].status.toString())
            } else if (mainArray[position].status == "trigger pending") {
                // A pending stop order shows its trigger price.
                viewHolder.orderPrice!!.text = mainArray[position].trgprc
            } else {
                // Every other status, such as complete, shows the average traded price.
                viewHolder.orderPrice!!.text = mainArray[position].avgprc
                Log.e("StatusValueElse", mainArray[position].status.toString())
            }

            viewHolder.orderExchange!!.text = mainArray[position].exchange
            if (mainArray[position].exchange == "NFO") {
                // NFO quantities are shown in lots
                var ql = (Integer.parseInt(mainArray[position].qty) / Integer.parseInt(mainArray[position].bqty))
                var tq = (Integer.parseInt(mainArray[position].fillshares) / Integer.parseInt(mainArray[position].bqty))
                viewHolder.order_quantity!!.text = "$tq / $ql"
            } else {
                viewHolder.order_quantity!!.text = "${mainArray[position].fillshares} / ${mainArray[position].qty}"
            }
            // Hours and minutes from the time part of the order timestamp
            viewHolder.orderTime!!.text = mainArray[position].orderedTime.toString().split(" ")[1].toString().split(":")[0] + ":" + mainArray[position].orderedTime.toString().split(" ")[1].toString().split(":")[1]
        }
        // The same view, new or recycled, is returned for the list to display.
        return view
    }

}
