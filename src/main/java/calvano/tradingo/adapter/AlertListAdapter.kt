/*
 * Shows alert records as RecyclerView rows. The adapter inflates reminder_new_row for each row and
 * hands each bind to NameViewHolder, together with the whole list and the row index. The holder
 * turns one AlertHistoryBean into display text. It routes Delete and Edit taps back through
 * SearchItemClickListner.itemClickOnSearchList with that index. The adapter reads alertItemList
 * directly, so the row count is always its current size.
 */
package calvano.tradingo.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList
import calvano.tradingo.Interface.SearchItemClickListner
import calvano.tradingo.R
import calvano.tradingo.model.AlertHistoryBean

class AlertListAdapter(
    var alertItemList: ArrayList<AlertHistoryBean>,
    val itemClickListner: SearchItemClickListner

) : RecyclerView.Adapter<AlertListAdapter.NameViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NameViewHolder {
        return NameViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.reminder_new_row,
                parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: NameViewHolder, position: Int) {
        holder.bindData(alertItemList, itemClickListner, position)
    }

    override fun getItemCount(): Int {
        return alertItemList.size
    }

    class NameViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        var stockName: TextView? = itemView.findViewById(R.id.stockName)
        var basedOn: TextView = itemView.findViewById(R.id.basedOn)
        var stockLessThan: TextView? = itemView.findViewById(R.id.stockLessThan)
        var numberDetail: TextView? = itemView.findViewById(R.id.numberDetail)
        var editReminder: TextView = itemView.findViewById(R.id.editReminder)
        var reminderTime: TextView = itemView.findViewById(R.id.reminderTime)

        var deleteReminder: RelativeLayout = itemView.findViewById(R.id.deleteReminder)


        fun bindData(
            alertItemList: ArrayList<AlertHistoryBean>,
            itemClickListner: SearchItemClickListner,
            position: Int
        ) {
            stockName?.text = alertItemList.get(position).symbol
            // Two known field names are shortened to a short label; any other field text is shown
            // unchanged after the prefix.
            if (alertItemList.get(position).field.toString() == "Security Last trade Price") {
                basedOn.text = "Based on : " + "Last trade Price"
            } else if (alertItemList.get(position).field.toString() == "Total Traded Volume for the day") {
                basedOn.text = "Based on : " + "Traded Volume"
            } else {
                basedOn.text =
                    "Based on : " + alertItemList.get(position).field.toString()
            }


            // Only the exact operation string ">t=" gives the >= wording; every other value,
            // including null, falls through to <=.
            if (alertItemList.get(position).operation  == ">t=") {
                stockLessThan?.text = "Stock is >= ₹" + alertItemList.get(position).target
            } else {
                stockLessThan?.text = "Stock is <= ₹" + alertItemList.get(position).target
            }



            // The comment is split literally (not as a regex) on "|::" and its first two parts are
            // shown, so "X|::Y" reads "on X and Y". A comment without that separator throws
            // IndexOutOfBoundsException at get(1).
            numberDetail?.text =
                "You will be notified via EMAIL and SMS on " + alertItemList.get(position).comment.toString().split("|::")
                    .get(0) + " and " + alertItemList.get(position).comment.toString().split("|::").get(1)

            reminderTime.text = ""


            // Both listeners send the position captured when this row was bound, not one looked up
            // at tap time.
            deleteReminder.setOnClickListener {
                itemClickListner.itemClickOnSearchList(position, "Delete")

            }
            editReminder.setOnClickListener {
                itemClickListner.itemClickOnSearchList(position, "Edit")

            }
        }
    }


}
