/*
 * RecyclerView adapter for an editable watchlist whose rows come from eleven parallel string
 * lists, all read at the same index for one row. Each holder's handle starts a drag through
 * startDragListener on touch down, and onItemMove swaps the same index in every list, notifies the
 * view, then passes all lists to listener. Delete taps report the holder's current
 * adapterPosition, while row taps report the position captured when the row was bound. On each
 * bind, the companion field is pointed at the symbol list, so all holders share it.
 */
package com.calvano.trading.Adapter

import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.Collections

import calvano.tradingo.Interface.IItemTouchHelperAdapter
import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.Interface.OnStartDragListener
import calvano.tradingo.R
import calvano.tradingo.adapter.IItemTouchHelperViewHolder

/**
 * Callers must keep every list at least as long as symbolname, because the row count comes from
 * symbolname and each list is indexed by the same position.
 */
class WatchListAdapterForEdit(
    val symbolname: ArrayList<String>,
    val companyname: ArrayList<String>,
    val high: ArrayList<String>,
    val low: ArrayList<String>,
    val Exchange: ArrayList<String>,
    val maxQty: ArrayList<String>,
    val TradSym: ArrayList<String>,
    val PerChange: ArrayList<String>,
    val Change: ArrayList<String>,
    val token: ArrayList<String>,
    val ExchSeg: ArrayList<String>,
    val listener: ItemListener,
    var startDragListener: OnStartDragListener): RecyclerView.Adapter<WatchListAdapterForEdit.NameViewHolder>(),
    IItemTouchHelperAdapter{

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NameViewHolder {
        return NameViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.watchlist_row_edit, parent, false))
    }

    /**
     * Moves the symbolname entry by adjacent swaps; for example, 1 to 4 swaps (1,2), (2,3), (3,4),
     * shifting the old items 2 to 4 up one slot, and 4 to 1 walks downward the same way.
     */
    fun swapItems(fromPosition: Int, toPosition: Int) {
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(symbolname, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(symbolname, i, i - 1)
            }
        }
        notifyItemMoved(fromPosition, toPosition)
    }

    /**
     * Every column is read at the same position, so an out-of-step or shorter list throws here
     * when binding.
     */
    override fun onBindViewHolder(holder: NameViewHolder, position: Int) {
        // This reassigns a single static reference shared by all holders, not a per-row copy.
        NameViewHolder.symbolnameVideHolder=symbolname
        val symbolname1 = symbolname[position]
        val companyname1 = companyname[position]
        val high1 = high[position]
        val low1 = low[position]
        val exchange1 = Exchange[position]
        val maxQty1 = maxQty[position]
        val tradSym1 = TradSym[position]
        val perChange1 = PerChange[position]
        val change1 = Change[position]
        val token1 = token[position]
        val exchSeg1 = ExchSeg[position]
        holder.bindData(symbolname1,companyname1,high1,low1,exchange1,maxQty1,tradSym1,perChange1,change1,token1,exchSeg1,listener,position, startDragListener,holder)
    }

    override fun getItemCount(): Int {
        return symbolname.size
    }

    /**
     * Reorders all eleven lists in step so one row's values stay aligned, then notifies
     * RecyclerView before handing the reordered lists to the listener; for example, 2 to 3 swaps
     * index 2 and 3 in each list.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        Collections.swap(symbolname, fromPosition, toPosition)
        Collections.swap(companyname, fromPosition, toPosition)
        Collections.swap(high, fromPosition, toPosition)
        Collections.swap(low, fromPosition, toPosition)
        Collections.swap(Exchange, fromPosition, toPosition)
        Collections.swap(maxQty, fromPosition, toPosition)
        Collections.swap(TradSym, fromPosition, toPosition)
        Collections.swap(PerChange, fromPosition, toPosition)
        Collections.swap(Change, fromPosition, toPosition)
        Collections.swap(token, fromPosition, toPosition)
        Collections.swap(ExchSeg, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
        listener.updateList(symbolname,companyname,high,low,Exchange,maxQty,TradSym,PerChange,Change,token,ExchSeg)
        Log.e("SymbolName>>>",symbolname.toString())
    }

    override fun onItemDismiss(position: Int) {

    }

    class NameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        IItemTouchHelperViewHolder {
        var companyNameHeading = itemView.findViewById<TextView>(calvano.tradingo.justrade.R.id.companyNameHeading)
        var companyNameSubHeading = itemView.findViewById<TextView>(calvano.tradingo.justrade.R.id.companyNameSubHeading)
        var companyNameHeadingExchange = itemView.findViewById<TextView>(calvano.tradingo.justrade.R.id.companyNameHeadingExchange)
        var deleteIcon = itemView.findViewById<TextView>(R.id.deleteIcon)
        var arrangeIcon = itemView.findViewById<TextView>(R.id.arrangeIcon)


        /**
         * Static storage, so it outlives any single adapter instance and is read by every holder's
         * delete handler.
         */
        companion object {
            var symbolnameVideHolder:ArrayList<String>?=null
        }

        /**
         * Raises the row above its neighbours while it is being dragged, and onItemClear drops it
         * back to zero.
         */
        override fun onItemSelected() {
            itemView.translationZ=10f
        }

        override fun onItemClear() {
            itemView.translationZ = 0f
        }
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
            startDragListener: OnStartDragListener,
            viewholder: NameViewHolder,
        ) {


            // The match is exact and case-sensitive: NSE shows symbol over company, BSE shows the
            // trading symbol over company, and any other value shows symbol over trading symbol.
            if (Exchange=="NSE"){
                companyNameSubHeading.text = companyname
                companyNameHeading.text = name
            }
            else if(Exchange=="BSE"){
                companyNameHeading.text = TradSym
                companyNameSubHeading.text = companyname
            }
            else{
                companyNameHeading.text = name
                companyNameSubHeading.text = TradSym
            }

            companyNameHeadingExchange.text = Exchange

            deleteIcon.setOnClickListener(object :View.OnClickListener{
                override fun onClick(p0: View?) {
                    Log.e("Value",symbolnameVideHolder?.get(positon).toString())
                    // Uses adapterPosition rather than the bound position, so it reflects moves
                    // made since this row was bound.
                    listener.deleteItemForPositon(adapterPosition)
                }
            })


            if (Exchange == "BSE") {
                companyNameHeadingExchange.setTextColor(Color.parseColor("#A2A2A2"))
            } else {
                companyNameHeadingExchange.setTextColor(Color.parseColor("#A2A2A2"))
            }
            // Pressing the handle starts dragging this row
            arrangeIcon.setOnTouchListener(object : View.OnTouchListener{
                override fun onTouch(p0: View?, motionEvent: MotionEvent?): Boolean {
                  // Only the initial press starts a drag, and returning false leaves the event
                  // unconsumed for other handlers.
                  if(motionEvent?.action == MotionEvent.ACTION_DOWN){
                      startDragListener.onStartDrag(viewholder)
                    }
                    return false
                }

            })
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // Reports the position captured at bind time, not the holder's current
                    // adapterPosition.
                    listener.itemClicked(positon)
                }
            })

        }



    }

}
