/*
 * Binds search results to list rows, each row showing a symbol-option title, a name, a
 * colour-coded exchange and an add button. Row data comes from parallel lists read at the same
 * position, with row count taken from instrumentNameList. getView reuses recycled rows through a
 * ViewHolder kept in the view tag. A tap on the add area checks F&O permissions from shared
 * preferences before passing the position to SearchItemClickListner. The add icon image follows
 * the shared SearchActivity.Object.checkStatusBoolean list.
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
import calvano.tradingo.view.custom_view.FontAwesoneLEft_TextView
import calvano.tradingo.view.search.SearchActivity

/**
 * The lists are parallel, so every list must hold at least as many entries as instrumentNameList,
 * or getView throws IndexOutOfBoundsException.
 */
class SearchAdapterCash(
    private val context: Context,
    val instrumentNameList: ArrayList<String>,
    val scripSymbolList: ArrayList<String>,
    val scripNameList: ArrayList<String>,
    val exchNameList: ArrayList<String>,
    val itemClickListner: SearchItemClickListner,
    val activityAction: String,
    val scripOptionsList: ArrayList<String>
) : BaseAdapter() {

    inner class ViewHolder {
        var notiRow_Icon: FontAwesoneLEft_TextView? = null
        var notiRow_Title: TextView? = null
        var notiRow_Description: TextView? = null
        var notiRow_ButtonDate: TextView? = null
        var addToWatchListPlus: LinearLayout? = null
        var notiRow_Exchange: TextView? = null
        var plusIcon: ImageView? = null
    }

    /**
     * The row count comes only from instrumentNameList; the other lists are not checked against
     * it.
     */
    override fun getCount(): Int {
        return instrumentNameList.size
    }

    override fun getItem(position: Int): Any? {
        return null
    }

    /**
     * The ID is the position itself, so IDs change whenever the lists are reordered.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        val holder: ViewHolder
        var convertView = convertView
        // A new row is inflated and its views are looked up once; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            convertView =
                LayoutInflater.from(context).inflate(R.layout.list_row_cash_search, parent, false)
            holder = ViewHolder()

            holder.plusIcon = convertView.findViewById<View>(R.id.addIcon) as ImageView
            holder.notiRow_Icon =
                convertView.findViewById<View>(R.id.notiRow_Icon) as FontAwesoneLEft_TextView
            holder.notiRow_Title =
                convertView.findViewById<View>(calvano.tradingo.justrade.R.id.companyNameHeading) as TextView
            holder.notiRow_Exchange =
                convertView.findViewById<View>(calvano.tradingo.justrade.R.id.companyNameHeadingExchange) as TextView
            holder.notiRow_Description =
                convertView.findViewById<View>(calvano.tradingo.justrade.R.id.companyNameSubHeading) as TextView
            holder.addToWatchListPlus =
                convertView.findViewById<View>(R.id.addToWatchListPlus) as LinearLayout
            convertView!!.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }
        // For any action other than "search", the add icon is hidden; rows are never made visible
        // again here.
        if (!activityAction.equals("search")) {
            if (activityAction.equals("selectForBack")) {
                holder.plusIcon!!.visibility = View.GONE
            } else {
                holder.plusIcon!!.visibility = View.GONE
            }
        }

        // The title joins symbol and option with a hyphen, so symbol "ABC" with option "CE" shows
        // "ABC-CE".
        holder.notiRow_Title!!.text =
            scripSymbolList[position].toString() + "-" + scripOptionsList[position].toString()
        holder.notiRow_Description!!.text = scripNameList[position].toString()

        // BSE, BFO and BCD share one text colour and every other exchange gets the second.
        if (exchNameList[position].equals("BSE") || exchNameList[position].equals("BFO") || exchNameList[position].equals(
                "BCD"
            )
        ) {
            holder.notiRow_Exchange!!.setTextColor(Color.parseColor("#FF4500"))
        } else {
            holder.notiRow_Exchange!!.setTextColor(Color.parseColor("#006400"))
        }
        holder.notiRow_Exchange!!.text = exchNameList[position].toString()

        // The listener is set again on every bind, replacing the one on a recycled row, so it uses
        // the current position and holder.
        holder.addToWatchListPlus!!.setOnClickListener {
            // F&O scrips can only be added when an F&O segment is enabled for the user
            if (exchNameList[position].equals("NFO") || exchNameList[position].equals("BFO")) {
                // The F&O check passes if exchEnabled contains either "nse_fo" or "bse_fo",
                // whichever of NFO or BFO the row is.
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
                        holder.plusIcon!!
                    )
                }
            } else {
                itemClickListner.itemClickOnSearchListForIcon(
                    position,
                    "ADD",
                    holder.plusIcon!!
                )
            }

        }

        // The image is set only when the shared list has an entry for this position; otherwise a
        // recycled row keeps its previous image.
        if (SearchActivity.Object.checkStatusBoolean.size > 0) {
            if (SearchActivity.Object.checkStatusBoolean.size > position) {
                if (SearchActivity.Object.checkStatusBoolean[position])
                    holder.plusIcon!!.setImageResource(R.drawable.righticon)
                else
                    holder.plusIcon!!.setImageResource(R.drawable.addicon)
            }
        }

        return convertView
    }

}
