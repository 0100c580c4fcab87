/*
 * Binds one list row per itemList entry and reuses inflated rows through the ViewHolder kept in
 * each row view's tag. Title, description, exchange and added state are read from separate lists
 * at the row's position, and a tap on the plus area marks that position as added before telling
 * the listener. Apart from context, only itemList, scripNameList, exchangeNameList,
 * itemCheckedFlag and activityAction are read here; instrumentNameList, scripSymbolList,
 * exchNameList and searchViewModel are not read inside this adapter.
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

import calvano.tradingo.Interface.SearchItemClickListner
import calvano.tradingo.R
import calvano.tradingo.view.custom_view.FontAwesoneLEft_TextView
import calvano.tradingo.viewmodel.SearchActivityViewModel

/**
 * Cash and futures search results: the same lists as SearchAdapterOptions, without the options
 * choices. Rows come from itemList (scrip symbols) and exchangeNameList at the same position; a row
 * whose itemCheckedFlag is "1" has been added. The plus sends "ADD" for the row to the listener.
 */
class SearchAdapterChild(
    private val context: Context,
    val instrumentNameList: ArrayList<String>,
    val scripSymbolList: ArrayList<String>,
    val scripNameList: ArrayList<String>,
    val exchNameList: ArrayList<String>,
    val itemClickListner: SearchItemClickListner,
    var itemCheckedFlag: Array<String>,
    var itemList: ArrayList<String>,
    var exchangeNameList: ArrayList<String>,
    var searchViewModel: SearchActivityViewModel,
    var activityAction: String
) : BaseAdapter() {

    /**
     * Holds the row's child views, so findViewById runs once per inflated row and not on every
     * bind of a recycled row.
     */
    inner class ViewHolder {
        var notiRow_Icon: FontAwesoneLEft_TextView? = null
        var notiRow_Title: TextView? = null
        var notiRow_Description: TextView? = null
        var notiRow_Exchange: TextView? = null
        var addToWatchListPlus: LinearLayout? = null
        var plusIcon: ImageView? = null
    }

    /**
     * itemList alone sets the row count, so exchangeNameList must have at least as many entries as
     * itemList; scripNameList and itemCheckedFlag may be shorter.
     */
    override fun getCount(): Int {
        return itemList.size
    }

    /**
     * Rows carry no item object; callers work from the position the listener receives.
     */
    override fun getItem(position: Int): Any? {
        return null
    }

    /**
     * The id is just the position, so it changes when entries are inserted or removed before a
     * row.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        val holder: ViewHolder
        // A null convertView means no row is free for reuse, so one is inflated and its holder
        // stored as the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_row_cash_search, parent, false)
            holder = ViewHolder()
            holder.plusIcon = view.findViewById<View>(R.id.addIcon) as ImageView
            holder.notiRow_Icon = view.findViewById<View>(R.id.notiRow_Icon) as FontAwesoneLEft_TextView
            holder.notiRow_Title = view.findViewById<View>(calvano.tradingo.justrade.R.id.companyNameHeading) as TextView
            holder.notiRow_Exchange = view.findViewById<View>(calvano.tradingo.justrade.R.id.companyNameHeadingExchange) as TextView
            holder.notiRow_Description = view.findViewById<View>(calvano.tradingo.justrade.R.id.companyNameSubHeading) as TextView
            holder.addToWatchListPlus = view.findViewById<View>(R.id.addToWatchListPlus) as LinearLayout
            view!!.tag = holder
        } else {
            holder = view.tag as ViewHolder
        }

        // Only the "search" action offers the add icon.
        if (activityAction != "search") {
            holder.plusIcon!!.visibility = View.GONE
        }

        holder.notiRow_Title!!.text = itemList[position]
        // When scripNameList is shorter, the description keeps whatever text the recycled row last
        // showed.
        if (scripNameList.size > position) {
            holder.notiRow_Description!!.text = scripNameList[position]
        }
        // One colour for BSE, BFO and BCD, another for every other exchange; both branches set a
        // colour, so a recycled row never keeps the previous row's colour.
        if (exchangeNameList[position] == "BSE" || exchangeNameList[position] == "BFO" || exchangeNameList[position] == "BCD") {
            holder.notiRow_Exchange!!.setTextColor(Color.parseColor("#FF4500"))
        } else {
            holder.notiRow_Exchange!!.setTextColor(Color.parseColor("#006400"))
        }
        holder.notiRow_Exchange!!.text = exchangeNameList[position]

        // A missing flag shows the add icon, the same as any value other than "1".
        if (itemCheckedFlag.size > position && itemCheckedFlag[position] == "1") {
            holder.plusIcon!!.setImageResource(R.drawable.righticon)
        } else {
            holder.plusIcon!!.setImageResource(R.drawable.addicon)
        }

        // Set again on every bind because the lambda captures position and a recycled row now
        // shows a different one; marking the flag first makes the next bind of this row show the
        // tick icon.
        holder.addToWatchListPlus!!.setOnClickListener {
            if (itemCheckedFlag.size > position) {
                itemCheckedFlag[position] = "1"
            }
            itemClickListner.itemClickOnSearchListForIcon(position, "ADD", holder.plusIcon!!)
        }
        return view
    }
}
