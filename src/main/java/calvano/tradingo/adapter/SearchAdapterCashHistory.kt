/*
 * Works like SearchAdapterCash, binding a history layout with the same parallel-list and
 * ViewHolder scheme. Row count comes from instrumentNameList and the other lists are read at the
 * same position. Taps on the add area check F&O segments from shared preferences before calling
 * SearchItemClickListner with "ADD". The icon image reads
 * SearchActivity.Object.checkStatusBoolean, which is shared with the other search adapter.
 */
package calvano.tradingo.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.calvano.trading.Utils.MyPref

import calvano.tradingo.Interface.SearchItemClickListner
import calvano.tradingo.R
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.view.search.SearchActivity

/**
 * All lists are read at the same index, so each must be at least as long as instrumentNameList.
 */
class SearchAdapterCashHistory(
    private val context: Context,
    val instrumentNameList: ArrayList<String>,
    val scripSymbolList: ArrayList<String>,
    val scripNameList: ArrayList<String>,
    val exchNameList: ArrayList<String>,
    val itemClickListner: SearchItemClickListner,
    val activityAction: String,
    val scripOptionList: ArrayList<String>
) : BaseAdapter() {

    inner class ViewHolder {
        var notiRow_Icon: ImageView? = null
        var notiRow_Title: TextView? = null
        var notiRow_Description: TextView? = null
        var notiRow_ButtonDate: TextView? = null
        var addToWatchListPlus: LinearLayout? = null
        var notiRow_Exchange: TextView? = null
        var plusIconImageCash: ImageView? = null
    }

    /**
     * The row count comes only from instrumentNameList.
     */
    override fun getCount(): Int {
        return instrumentNameList.size
    }

    override fun getItem(position: Int): Any? {
        return null
    }

    /**
     * The ID equals the position and is not tied to the scrip.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        val holder: ViewHolder
        var convertView = convertView
        // Views are found once per inflated row and cached in the tag, so recycled rows skip the
        // lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                .inflate(R.layout.list_row_cash_search_history, parent, false)
            holder = ViewHolder()

            holder.notiRow_Icon = convertView.findViewById<View>(R.id.notiRow_Icon) as ImageView
            holder.notiRow_Title =
                convertView.findViewById<View>(calvano.tradingo.justrade.R.id.companyNameHeading) as TextView
            holder.notiRow_Exchange =
                convertView.findViewById<View>(calvano.tradingo.justrade.R.id.companyNameHeadingExchange) as TextView
            holder.notiRow_Description =
                convertView.findViewById<View>(calvano.tradingo.justrade.R.id.companyNameSubHeading) as TextView
            holder.addToWatchListPlus =
                convertView.findViewById<View>(R.id.addToWatchListPlus) as LinearLayout
            // This icon comes from plusIconImageCashHistory, so the listener and status code below
            // change that view.
            holder.plusIconImageCash =
                convertView.findViewById<View>(R.id.plusIconImageCashHistory) as ImageView
            convertView!!.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }

        // With symbol "ABC" and option "PE", the title reads "ABC-PE".
        holder.notiRow_Title!!.text =
            scripSymbolList[position].toString() + "-" + scripOptionList[position].toString()
        holder.notiRow_Description!!.text = scripNameList[position].toString()

        // Only "BSE" gets the first colour; BFO and BCD fall through to the second.
        if (exchNameList[position].equals("BSE")) {
            holder.notiRow_Exchange!!.setTextColor(Color.parseColor("#FF4500"))
        } else {
            holder.notiRow_Exchange!!.setTextColor(Color.parseColor("#006400"))
        }
        holder.notiRow_Exchange!!.text = exchNameList[position].toString()

        // Any action other than "search" hides the icon, and no branch shows it again.
        if (!activityAction.equals("search")) {
            if (activityAction.equals("selectForBack")) {
                holder.plusIconImageCash!!.visibility = View.GONE
            } else {
                holder.plusIconImageCash!!.visibility = View.GONE
            }
        }

        // The click listener is replaced on each bind, so it uses the row's current position.
        holder.addToWatchListPlus!!.setOnClickListener {
            // F&O scrips can only be added when an F&O segment is enabled for the user
            if (exchNameList[position].equals("NFO") || exchNameList[position].equals("BFO")) {
                // Either "nse_fo" or "bse_fo" in exchEnabled lets both NFO and BFO scrips through;
                // with neither, an error dialog names the exchange.
                if (!MyPref.getValueFromSharedPrefrence(context, "exchEnabled")
                        .contains("nse_fo") && !MyPref.getValueFromSharedPrefrence(
                        context,
                        "exchEnabled"
                    ).contains("bse_fo")
                ) {
                    AppUtils.showErrorDialog(
                        context,
                        exchNameList[position].toString() + " Exchange is not enable for this user"
                    )
                } else {
                    itemClickListner.itemClickOnSearchListForIcon(
                        position,
                        "ADD",
                        holder.plusIconImageCash!!
                    )
                }
            } else {
                itemClickListner.itemClickOnSearchListForIcon(
                    position,
                    "ADD",
                    holder.plusIconImageCash!!
                )
            }
        }

        // Positions past the end of checkStatusBoolean leave the icon image unchanged from the
        // last bind.
        if (SearchActivity.Object.checkStatusBoolean.size > 0) {
            if (SearchActivity.Object.checkStatusBoolean.size > position) {
                if (SearchActivity.Object.checkStatusBoolean[position])
                    holder.plusIconImageCash!!.setImageResource(R.drawable.righticon)
                else
                    holder.plusIconImageCash!!.setImageResource(R.drawable.addicon)
            }
        }
        return convertView
    }


}
