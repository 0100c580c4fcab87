/*
 * Binds parallel string lists into index search rows and remembers which positions the user has
 * added. It reports each tap on the add icon to the listener as "ADD_INDEX". getView inflates a
 * row once, keeps its child views in a ViewHolder tag, and on every bind chooses the tick or the
 * original icon from the addedPositions set. That shared set lets the tick survive view recycling
 * and scrolling, unlike a per-view flag.
 */
package calvano.tradingo.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import java.util.ArrayList

import calvano.tradingo.Interface.SearchItemClickListner
import calvano.tradingo.R
import calvano.tradingo.view.custom_view.FontAwesoneLEft_TextView

class SearchAdapterIndex(private val context: Context, val instrumentNameList: ArrayList<String>,   val scripSymbolList: ArrayList<String>,val scripNameList: ArrayList<String>,  val exchNameList: ArrayList<String>
                              , val itemClickListner: SearchItemClickListner) : BaseAdapter() {

    /**
     * Holds positions, not symbols, so if the lists are reordered or replaced, the ticks stay on
     * the old indices. Duplicate taps leave one entry.
     */
    private val addedPositions = mutableSetOf<Int>()

    /**
     * Only instrumentNameList sets the count. The other three lists are indexed by the same
     * position and must be at least this long.
     */
    override fun getCount(): Int {
        return instrumentNameList.size
    }

    /**
     * Always null. Callers must read the lists by position.
     */
    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        val holder: ViewHolder
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_row_cash_search, parent, false)
            holder = ViewHolder()
            holder.notiRow_Icon = view.findViewById<View>(R.id.notiRow_Icon) as FontAwesoneLEft_TextView
            holder.notiRow_Title = view.findViewById<View>(calvano.tradingo.justrade.R.id.companyNameHeading) as TextView
            holder.notiRow_Exchange = view.findViewById<View>(calvano.tradingo.justrade.R.id.companyNameHeadingExchange) as TextView
            holder.notiRow_Description = view.findViewById<View>(calvano.tradingo.justrade.R.id.companyNameSubHeading) as TextView
            holder.addToWatchListPlus = view.findViewById<View>(R.id.addToWatchListPlus) as LinearLayout
            holder.addicon = view.findViewById<View>(R.id.addIcon) as ImageView
            // The layout's initial icon is saved per inflated row and restored for positions not
            // in addedPositions.
            holder.defaultAddIcon = holder.addicon!!.drawable
            view!!.tag = holder
        } else{
            holder = view.tag as ViewHolder
        }

        holder.notiRow_Title!!.text = scripSymbolList[position].toString()
        holder.notiRow_Description!!.text = scripNameList[position].toString()
        // The check is a case-sensitive exact match on "BSE". Any other exchange string gets the
        // second color.
        if(exchNameList[position].equals("BSE")){
            holder.notiRow_Exchange!!.setTextColor(Color.parseColor("#FF4500"))
        }else{
            holder.notiRow_Exchange!!.setTextColor(Color.parseColor("#006400"))
        }
        holder.notiRow_Exchange!!.text = exchNameList[position].toString()

        // Both branches must set the icon, because a recycled view may carry the tick or default
        // icon from another position. For example, position 3 added, then its view reused for
        // position 9, shows the default again.
        if (addedPositions.contains(position)) {
            holder.addicon!!.setImageResource(R.drawable.righticon)
        } else {
            holder.addicon!!.setImageDrawable(holder.defaultAddIcon)
        }

        // Mark the row as added and report it to the listener
        holder.addicon!!.setOnClickListener(View.OnClickListener {
            // The position is recorded before the callback so the tick persists on later rebinds.
            // A repeated tap still notifies the listener again.
            addedPositions.add(position)
            holder.addicon!!.setImageResource(R.drawable.righticon)
            itemClickListner.itemClickOnSearchList(position, "ADD_INDEX")
        })

        return view
    }


    /**
     * Caches child views for reuse through the row tag. Fields not assigned during inflation stay
     * null.
     */
    inner class ViewHolder {
        var notiRow_Icon: FontAwesoneLEft_TextView? = null
        var notiRow_Title: TextView? = null
        var notiRow_Exchange: TextView? = null
        var notiRow_Description: TextView? = null
        var notiRow_ButtonDate: TextView? = null
        var addToWatchListPlus:LinearLayout? = null
        var addicon:ImageView? = null
        var defaultAddIcon: Drawable? = null
    }
}
