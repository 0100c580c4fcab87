/*
 * Binds parallel string lists to expandable option-search rows in a ListView, using
 * itemCheckedFlag as the shared record of which row is open ("0" means collapsed, anything else
 * means expanded). getView inflates or reuses a row and binds its text and expanded state from the
 * flags. It then sets the action button label from activityAction and attaches click handlers.
 * Tapping a row's title toggles it; on expand, every flag is reset so only that row stays open.
 * The list is then re-bound and resized to fit all rows, and the row's three spinners are passed
 * to the listener to fill. itemList and exchangeNameList are indexed by the same position, so both
 * must be at least getCount() long.
 */
package calvano.tradingo.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.jaredrummler.materialspinner.MaterialSpinner

import calvano.tradingo.Interface.SearchItemClickListner
import calvano.tradingo.R
import calvano.tradingo.view.custom_view.FontAwesoneLEft_TextView
import calvano.tradingo.viewmodel.SearchActivityViewModel

/**
 * itemCheckedFlag is read and written here by position and may be shorter than itemList, so every
 * access is size-guarded. listView is the list this adapter resizes after each expand or collapse.
 */
class SearchAdapterOptions(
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
    var InstrumentName: String,
    var SegmentName: String,
    var listView: ListView,
    var activityAction: String,
    var ScripOptionList: ArrayList<String>
) : BaseAdapter() {

    /**
     * Caches the row's child views and is stored as the row's tag, so a recycled row skips the
     * findViewById lookups.
     */
    inner class ViewHolder {
        var topBarSearchRow: LinearLayout? = null
        var topBarTitle: RelativeLayout? = null
        var notiRow_Icon: FontAwesoneLEft_TextView? = null
        var notiRow_Title: TextView? = null
        var notiRow_Exchange: TextView? = null
        var notiRow_Description: TextView? = null
        var addToWatchListPlus: LinearLayout? = null
        var subTopBarSearchRow: LinearLayout? = null
        var bottomSection: LinearLayout? = null
        var imageAtRight: FontAwesoneLEft_TextView? = null
        var addToWatchListButton: TextView? = null
        var viewQuotesButton: TextView? = null
        var expirySpinner: MaterialSpinner? = null
        var typeSpinner: MaterialSpinner? = null
        var stockPriceSpinner: MaterialSpinner? = null
    }

    /**
     * Inflates a new row only when convertView is null, otherwise reuses its holder. Click
     * listeners are replaced on every bind, so each one captures the position the row currently
     * shows rather than the one it was created for.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        Log.e("InsideOptionAdapter", "true")
        val holder: ViewHolder
        var v: View? = convertView
        if (v == null) {
            v = LayoutInflater.from(this.context).inflate(R.layout.list_row_options_search, parent, false)
            holder = ViewHolder()
            holder.notiRow_Title = v.findViewById<View>(calvano.tradingo.justrade.R.id.companyNameHeading) as TextView
            holder.notiRow_Exchange = v.findViewById<View>(calvano.tradingo.justrade.R.id.companyNameHeadingExchange) as TextView
            holder.notiRow_Description = v.findViewById<View>(calvano.tradingo.justrade.R.id.companyNameSubHeading) as TextView
            holder.addToWatchListPlus = v.findViewById<View>(R.id.addToWatchListPlus) as LinearLayout
            holder.bottomSection = v.findViewById<View>(R.id.bottomSection) as LinearLayout
            holder.expirySpinner = v.findViewById<View>(R.id.expirySpinner) as MaterialSpinner
            holder.typeSpinner = v.findViewById<View>(R.id.typeSpinner) as MaterialSpinner
            holder.stockPriceSpinner = v.findViewById<View>(R.id.stockPriceSpinner) as MaterialSpinner
            holder.imageAtRight = v.findViewById<View>(R.id.imageAtRight) as FontAwesoneLEft_TextView
            holder.topBarSearchRow = v.findViewById<View>(R.id.topBarSearchRow) as LinearLayout
            holder.topBarTitle = v.findViewById<View>(R.id.topBarTitle) as RelativeLayout
            holder.subTopBarSearchRow = v.findViewById<View>(R.id.subTopBarSearchRow) as LinearLayout
            holder.viewQuotesButton = v.findViewById<View>(R.id.viewQuotesButton) as TextView
            holder.addToWatchListButton =
                v.findViewById<View>(R.id.addToWatchListButton) as TextView
            v!!.tag = holder
        } else {
            holder = v.tag as ViewHolder
        }

        if (holder.notiRow_Title != null) {
            holder.notiRow_Title!!.text = itemList[position].toString()
        }
        if (holder.notiRow_Exchange != null) {
            holder.notiRow_Exchange!!.text = exchangeNameList[position].toString()
        }

        // Rows with no flag entry get no expand state set here and keep whatever state the
        // recycled view already had.
        if (itemCheckedFlag.size > position) {
            // Only the exact string "0" collapses a row; any other flag value shows the bottom
            // section, an up arrow and the highlighted bar colour.
            if (itemCheckedFlag[position] == "0") {
                if (holder.bottomSection != null) {
                    holder.bottomSection!!.visibility = View.GONE
                }
                if (holder.imageAtRight != null) {
                    holder.imageAtRight!!.text = context.resources.getString(R.string.downArrow)
                }
                if (holder.topBarSearchRow != null) {
                    holder.topBarSearchRow!!.setBackgroundColor(context.resources.getColor(R.color.centerBackground))

                }

                if (holder.subTopBarSearchRow != null) {
                    holder.subTopBarSearchRow!!.setBackgroundColor(context.resources.getColor(R.color.centerBackground))

                }
            } else {
                if (holder.bottomSection != null) {
                    holder.bottomSection!!.visibility = View.VISIBLE
                }
                if (holder.imageAtRight != null) {
                    holder.imageAtRight!!.text = context.resources.getString(R.string.upArrow)
                }
                if (holder.topBarSearchRow != null) {
                    holder.topBarSearchRow!!.setBackgroundColor(context.resources.getColor(R.color.topBarColor))

                }

                if (holder.subTopBarSearchRow != null) {
                    holder.subTopBarSearchRow!!.setBackgroundColor(context.resources.getColor(R.color.topBarColor))

                }

            }

        }


        // Any other activityAction leaves the button text as it was inflated or last bound.
        if (activityAction == "buy") {
            holder.addToWatchListButton!!.text = "BUY"
        } else if (activityAction == "sell") {
            holder.addToWatchListButton!!.text = "SELL"
        } else if (activityAction == "index") {
            holder.addToWatchListButton!!.text = "ADD TO HOME SCREEN"
        } else if (activityAction == "selectForBack") {
            holder.addToWatchListButton!!.text = "SELECT SCRIP"
            if (holder.viewQuotesButton != null) {
                holder.viewQuotesButton!!.visibility = View.INVISIBLE
            }

        }

        // The toggle is decided by the section's current visibility, not by the flag, so a row
        // that is visible but unflagged collapses on the first tap.
        holder.topBarTitle!!.setOnClickListener {

            if (holder.bottomSection != null && holder.bottomSection!!.visibility == View.VISIBLE) {
                if (holder.bottomSection != null) {
                    holder.bottomSection!!.visibility = View.GONE
                }
                if (holder.topBarSearchRow != null) {
                    holder.topBarSearchRow!!.setBackgroundColor(context.resources.getColor(R.color.centerBackground))

                }
                if (itemCheckedFlag.size > position) {
                    itemCheckedFlag[position] = "0"
                }
                if (holder.imageAtRight != null) {
                    holder.imageAtRight!!.text = context.resources.getString(R.string.downArrow)
                }

                // Re-binding redraws every visible row from the flags. It must come before the
                // resize, which measures rows through getView.
                notifyDataSetChanged()
                setListViewHeightBasedOnItems(listView)
            } else {
                if (holder.bottomSection != null) {
                    holder.bottomSection!!.visibility = View.VISIBLE
                }
                if (holder.topBarSearchRow != null) {
                    holder.topBarSearchRow!!.setBackgroundColor(context.resources.getColor(R.color.topBarColor))

                }

                if (holder.imageAtRight != null) {
                    holder.imageAtRight!!.text = context.resources.getString(R.string.upArrow)
                }

                // Collapse all rows so only the tapped one stays expanded.
                for (i in 0..itemList.size) {
                    // The range 0..itemList.size includes one index past the last item. For
                    // example, with 3 items i reaches 3, and this size check stops that write when
                    // the flag array also has 3 entries.
                    if (itemCheckedFlag.size > i) {
                        itemCheckedFlag[i] = "0"
                    }
                }

                if (itemCheckedFlag.size > position) {
                    itemCheckedFlag[position] = "1"
                }
                notifyDataSetChanged()
                setListViewHeightBasedOnItems(listView)
                // Runs only on expand, after the flags and list height are updated. The listener
                // receives this row's exchange, item name and both fixed names, plus its own
                // spinner instances to populate.
                itemClickListner.expandOptionsData(
                    exchangeNameList[position].toString(), itemList[position]
                        .toString(), InstrumentName,
                    SegmentName,
                    holder.expirySpinner!!,
                    holder.typeSpinner!!,
                    holder.stockPriceSpinner!!
                )


            }

        }

        // Both buttons report the captured position with a fixed action string ("QUOTES" or
        // "ADD"), leaving the listener to look up the row data in its own lists.
        holder.viewQuotesButton?.setOnClickListener {
            itemClickListner.itemClickOnSearchList(position, "QUOTES")
        }

        holder.addToWatchListButton?.setOnClickListener {

            itemClickListner.itemClickOnSearchList(position, "ADD")

        }
        return v
    }

    /**
     * Rows have no item object; callers work from the constructor lists by position instead.
     */
    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return itemList.size
    }


    /**
     * Sets the ListView height to the full height of all rows, so it shows every row without
     * scrolling inside a parent. Returns false and changes nothing when the list has no adapter.
     */
    fun setListViewHeightBasedOnItems(listView: ListView): Boolean {

        val listAdapter = listView.adapter

        return if (listAdapter != null) {

            val numberOfItems = listAdapter.count

            // Get total height of all items.
            var totalItemsHeight = 0
            for (itemPos in 0 until numberOfItems) {
                // Passing null builds a fresh row for measuring each time, so the expanded row's
                // visible bottom section makes it measure taller.
                val item = listAdapter.getView(itemPos, null, listView)
                // The width limit is 500 dp converted to pixels. For example, at density 2.0 a row
                // may be at most 1000 px wide, while its height is left unconstrained.
                val px =
                    500 * listView.resources.displayMetrics.density
                item.measure(
                    View.MeasureSpec.makeMeasureSpec(
                        px.toInt(),
                        View.MeasureSpec.AT_MOST
                    ), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )

                totalItemsHeight += item.measuredHeight
            }

            // Get total height of all item dividers.
            val totalDividersHeight = listView.dividerHeight * (numberOfItems - 1)

            // Get padding
            val totalPadding = listView.paddingTop + listView.paddingBottom

            // Set list height.
            val params = listView.layoutParams
            // For example, three rows of 120 px with a 2 px divider and 5 px top and bottom
            // padding give 360 + 4 + 10 = 374 px.
            params.height = totalItemsHeight + totalDividersHeight + totalPadding
            listView.layoutParams = params
            // Reassigning the layout params and requesting layout makes the new height take effect
            // on the next layout pass.
            listView.requestLayout()

            true

        } else {
            false
        }
    }
}
