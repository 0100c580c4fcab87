package calvano.tradingo.view.HomeScreen

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvano.trading.Adapter.NormalWatchListAdapter
import java.util.ArrayList
import java.util.Collections
import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.Interface.OnStartDragListener
import calvano.tradingo.Interface.QuotesListner
import calvano.tradingo.Interface.ShowFeedData
import calvano.tradingo.R
import calvano.tradingo.model.WatchListData
import calvano.tradingo.utils.ConnectivityReceiver

/**
 * Watch list screen. It also serves as the item and drag listener handed to each
 * NormalWatchListAdapter it creates.
 */
class WatchList_Fragment : Fragment(), ItemListener,
    OnStartDragListener, QuotesListner, ShowFeedData, ConnectivityReceiver.ConnectivityReceiverListener{

    /**
     * Rows shown in the watch list. Apply sorts this list in place and throws if it is still null.
     */
    var watchListDataList: java.util.ArrayList<WatchListData>? = null
    /**
     * Sort choice shared by the dialog and apply: 1 to 4 pick a sort, 5 means no highlighted
     * option, and the starting 0 also leaves every option unhighlighted. It keeps its value
     * between dialog openings, so the dialog reopens showing the last applied or tapped choice.
     */
    var selectedPosition=0

    /**
     * Shows the sort dialog. Four options are mutually exclusive, and tapping the highlighted one
     * again clears the choice to 5. Apply re-sorts the list and rebuilds the adapter, then
     * optionally saves the choice.
     */
    fun shortDialog() {
        // Throws if the fragment is not attached to an activity.
        val dialog = Dialog(activity!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.dialog_sort)
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        val menu1Text = dialog.findViewById(R.id.menu1Text) as TextView
        val menu2Text = dialog.findViewById(R.id.menu2Text) as TextView
        val menu3Text = dialog.findViewById(R.id.menu3Text) as TextView
        val menu4Text = dialog.findViewById(R.id.menu4Text) as TextView
        val closeIcon = dialog.findViewById(R.id.closeIcon) as ImageView
        val apply = dialog.findViewById(R.id.apply) as TextView
        val setDefaultCheckBoxSort = dialog.findViewById(R.id.setDefaultCheckBoxSort) as CheckBox


        closeIcon.setOnClickListener { dialog.dismiss() }
        // Restore the highlight from the current choice. Only 1 to 4 tick the save-as-default box.
        // For 5 or 0 the box keeps its layout state.
        if (selectedPosition==1){
            selectedPosition = 1
            menu1Text.setBackgroundResource(R.drawable.bg_border_line_color)
            menu1Text.setTextColor(resources.getColor(R.color.dialogButtonColor))
            menu2Text.setBackgroundResource(R.drawable.bg_border_line)
            menu2Text.setTextColor(Color.parseColor("#A2A2A2"))
            menu3Text.setBackgroundResource(R.drawable.bg_border_line)
            menu3Text.setTextColor(Color.parseColor("#A2A2A2"))
            menu4Text.setBackgroundResource(R.drawable.bg_border_line)
            menu4Text.setTextColor(Color.parseColor("#A2A2A2"))
            setDefaultCheckBoxSort.isChecked=true
        }
        else if (selectedPosition==2){
            selectedPosition = 2
            menu1Text.setBackgroundResource(R.drawable.bg_border_line)
            menu1Text.setTextColor(Color.parseColor("#A2A2A2"))
            menu2Text.setBackgroundResource(R.drawable.bg_border_line_color)
            menu2Text.setTextColor(resources.getColor(R.color.dialogButtonColor))
            menu3Text.setBackgroundResource(R.drawable.bg_border_line)
            menu3Text.setTextColor(Color.parseColor("#A2A2A2"))
            menu4Text.setBackgroundResource(R.drawable.bg_border_line)
            menu4Text.setTextColor(Color.parseColor("#A2A2A2"))
            setDefaultCheckBoxSort.isChecked=true
        }
        else if (selectedPosition==3){
            selectedPosition = 3
            menu1Text.setBackgroundResource(R.drawable.bg_border_line)
            menu1Text.setTextColor(Color.parseColor("#A2A2A2"))
            menu2Text.setBackgroundResource(R.drawable.bg_border_line)
            menu2Text.setTextColor(Color.parseColor("#A2A2A2"))
            menu3Text.setBackgroundResource(R.drawable.bg_border_line_color)
            menu3Text.setTextColor(resources.getColor(R.color.dialogButtonColor))
            menu4Text.setBackgroundResource(R.drawable.bg_border_line)
            menu4Text.setTextColor(Color.parseColor("#A2A2A2"))
            setDefaultCheckBoxSort.isChecked=true
        }
        else if (selectedPosition==4){
            selectedPosition=4
            menu1Text.setBackgroundResource(R.drawable.bg_border_line)
            menu1Text.setTextColor(Color.parseColor("#A2A2A2"))
            menu2Text.setBackgroundResource(R.drawable.bg_border_line)
            menu2Text.setTextColor(Color.parseColor("#A2A2A2"))
            menu3Text.setBackgroundResource(R.drawable.bg_border_line)
            menu3Text.setTextColor(Color.parseColor("#A2A2A2"))
            menu4Text.setBackgroundResource(R.drawable.bg_border_line_color)
            menu4Text.setTextColor(resources.getColor(R.color.dialogButtonColor))
            setDefaultCheckBoxSort.isChecked=true
        }
        else if (selectedPosition==5){
            // Choice 5 highlights no option and leaves the checkbox untouched.
            selectedPosition=5
            menu1Text.setBackgroundResource(R.drawable.bg_border_line)
            menu1Text.setTextColor(Color.parseColor("#A2A2A2"))
            menu2Text.setBackgroundResource(R.drawable.bg_border_line)
            menu2Text.setTextColor(Color.parseColor("#A2A2A2"))
            menu3Text.setBackgroundResource(R.drawable.bg_border_line)
            menu3Text.setTextColor(Color.parseColor("#A2A2A2"))
            menu4Text.setBackgroundResource(R.drawable.bg_border_line)
            menu4Text.setTextColor(Color.parseColor("#A2A2A2"))
        }
        // The four option handlers share one pattern. A tap on the active option sets 5 and greys
        // all four. Any other tap makes that option the only highlighted one. For example, tapping
        // option 2 while 1 is active gives 2, and tapping 2 again gives 5.
        menu1Text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (selectedPosition==1){
                    selectedPosition=5
                    menu1Text.setBackgroundResource(R.drawable.bg_border_line)
                    menu1Text.setTextColor(Color.parseColor("#A2A2A2"))
                    menu2Text.setBackgroundResource(R.drawable.bg_border_line)
                    menu2Text.setTextColor(Color.parseColor("#A2A2A2"))
                    menu3Text.setBackgroundResource(R.drawable.bg_border_line)
                    menu3Text.setTextColor(Color.parseColor("#A2A2A2"))
                    menu4Text.setBackgroundResource(R.drawable.bg_border_line)
                    menu4Text.setTextColor(Color.parseColor("#A2A2A2"))
                }else{
                    // Every branch restyles all four options, so exactly one is highlighted
                    // whatever was active before.
                    selectedPosition = 1
                    menu1Text.setBackgroundResource(R.drawable.bg_border_line_color)
                    menu1Text.setTextColor(resources.getColor(R.color.dialogButtonColor))
                    menu2Text.setBackgroundResource(R.drawable.bg_border_line)
                    menu2Text.setTextColor(Color.parseColor("#A2A2A2"))
                    menu3Text.setBackgroundResource(R.drawable.bg_border_line)
                    menu3Text.setTextColor(Color.parseColor("#A2A2A2"))
                    menu4Text.setBackgroundResource(R.drawable.bg_border_line)
                    menu4Text.setTextColor(Color.parseColor("#A2A2A2"))
                }
            }
        })
        menu2Text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (selectedPosition==2){
                    selectedPosition=5
                    menu1Text.setBackgroundResource(R.drawable.bg_border_line)
                    menu1Text.setTextColor(Color.parseColor("#A2A2A2"))
                    menu2Text.setBackgroundResource(R.drawable.bg_border_line)
                    menu2Text.setTextColor(Color.parseColor("#A2A2A2"))
                    menu3Text.setBackgroundResource(R.drawable.bg_border_line)
                    menu3Text.setTextColor(Color.parseColor("#A2A2A2"))
                    menu4Text.setBackgroundResource(R.drawable.bg_border_line)
                    menu4Text.setTextColor(Color.parseColor("#A2A2A2"))
                }else{
                    selectedPosition = 2
                    menu1Text.setBackgroundResource(R.drawable.bg_border_line)
                    menu1Text.setTextColor(Color.parseColor("#A2A2A2"))
                    menu2Text.setBackgroundResource(R.drawable.bg_border_line_color)
                    menu2Text.setTextColor(resources.getColor(R.color.dialogButtonColor))
                    menu3Text.setBackgroundResource(R.drawable.bg_border_line)
                    menu3Text.setTextColor(Color.parseColor("#A2A2A2"))
                    menu4Text.setBackgroundResource(R.drawable.bg_border_line)
                    menu4Text.setTextColor(Color.parseColor("#A2A2A2"))
                }
            }
        })
        menu3Text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (selectedPosition==3){
                    selectedPosition=5
                    menu1Text.setBackgroundResource(R.drawable.bg_border_line)
                    menu1Text.setTextColor(Color.parseColor("#A2A2A2"))
                    menu2Text.setBackgroundResource(R.drawable.bg_border_line)
                    menu2Text.setTextColor(Color.parseColor("#A2A2A2"))
                    menu3Text.setBackgroundResource(R.drawable.bg_border_line)
                    menu3Text.setTextColor(Color.parseColor("#A2A2A2"))
                    menu4Text.setBackgroundResource(R.drawable.bg_border_line)
                    menu4Text.setTextColor(Color.parseColor("#A2A2A2"))
                }else{
                    selectedPosition = 3
                    menu1Text.setBackgroundResource(R.drawable.bg_border_line)
                    menu1Text.setTextColor(Color.parseColor("#A2A2A2"))
                    menu2Text.setBackgroundResource(R.drawable.bg_border_line)
                    menu2Text.setTextColor(Color.parseColor("#A2A2A2"))
                    menu3Text.setBackgroundResource(R.drawable.bg_border_line_color)
                    menu3Text.setTextColor(resources.getColor(R.color.dialogButtonColor))
                    menu4Text.setBackgroundResource(R.drawable.bg_border_line)
                    menu4Text.setTextColor(Color.parseColor("#A2A2A2"))
                }
            }
        })
        menu4Text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (selectedPosition==4){
                    selectedPosition=5
                    menu1Text.setBackgroundResource(R.drawable.bg_border_line)
                    menu1Text.setTextColor(Color.parseColor("#A2A2A2"))
                    menu2Text.setBackgroundResource(R.drawable.bg_border_line)
                    menu2Text.setTextColor(Color.parseColor("#A2A2A2"))
                    menu3Text.setBackgroundResource(R.drawable.bg_border_line)
                    menu3Text.setTextColor(Color.parseColor("#A2A2A2"))
                    menu4Text.setBackgroundResource(R.drawable.bg_border_line)
                    menu4Text.setTextColor(Color.parseColor("#A2A2A2"))
                }else{
                    selectedPosition = 4
                    menu1Text.setBackgroundResource(R.drawable.bg_border_line)
                    menu1Text.setTextColor(Color.parseColor("#A2A2A2"))
                    menu2Text.setBackgroundResource(R.drawable.bg_border_line)
                    menu2Text.setTextColor(Color.parseColor("#A2A2A2"))
                    menu3Text.setBackgroundResource(R.drawable.bg_border_line)
                    menu3Text.setTextColor(Color.parseColor("#A2A2A2"))
                    menu4Text.setBackgroundResource(R.drawable.bg_border_line_color)
                    menu4Text.setTextColor(resources.getColor(R.color.dialogButtonColor))
                }
            }
        })
        // Apply maps 1 to nameDesanding, 2 to nameAssending, 3 to priceDesending and 4 to
        // priceAssending. Any other value, including 5 and 0, also falls to priceAssending.
        apply.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (selectedPosition==1){
                    // The adapter is detached before the list is sorted in place, and a fresh one
                    // is attached after, so the view rebinds every row in the new order.
                    // requireView throws if the fragment has no view.
                    requireView().findViewById<RecyclerView>(R.id.watchRecycleView).adapter=null
                    Collections.sort(watchListDataList!!, WatchListData.nameDesanding)
                    adapterNormal = null
                    // A new LinearLayoutManager starts scrolled at the first row, so the sorted
                    // list is shown from the top.
                    requireView().findViewById<RecyclerView>(R.id.watchRecycleView).layoutManager = LinearLayoutManager(activity!!)
                    adapterNormal = NormalWatchListAdapter(watchListDataList!!, this@WatchList_Fragment)
                    requireView().findViewById<RecyclerView>(R.id.watchRecycleView).adapter = adapterNormal

                }else if (selectedPosition==2){
                    requireView().findViewById<RecyclerView>(R.id.watchRecycleView).adapter=null
                    Collections.sort(watchListDataList!!, WatchListData.nameAssending)
                    adapterNormal = null
                    requireView().findViewById<RecyclerView>(R.id.watchRecycleView).layoutManager = LinearLayoutManager(activity!!)
                    adapterNormal = NormalWatchListAdapter(watchListDataList!!, this@WatchList_Fragment)
                    requireView().findViewById<RecyclerView>(R.id.watchRecycleView).adapter = adapterNormal
                }else if (selectedPosition==3){
                    requireView().findViewById<RecyclerView>(R.id.watchRecycleView).adapter=null
                    Collections.sort(watchListDataList!!, WatchListData.priceDesending)
                    adapterNormal = null
                    requireView().findViewById<RecyclerView>(R.id.watchRecycleView).layoutManager = LinearLayoutManager(activity!!)
                    adapterNormal = NormalWatchListAdapter(watchListDataList!!, this@WatchList_Fragment)
                    requireView().findViewById<RecyclerView>(R.id.watchRecycleView).adapter = adapterNormal
                }
                else if (selectedPosition==4){
                    requireView().findViewById<RecyclerView>(R.id.watchRecycleView).adapter=null
                    Collections.sort(watchListDataList!!, WatchListData.priceAssending)
                    adapterNormal = null
                    requireView().findViewById<RecyclerView>(R.id.watchRecycleView).layoutManager = LinearLayoutManager(activity!!)
                    adapterNormal = NormalWatchListAdapter(watchListDataList!!, this@WatchList_Fragment)
                    requireView().findViewById<RecyclerView>(R.id.watchRecycleView).adapter = adapterNormal
                }
                else{
                    // Same rebuild as the numbered choices, using priceAssending for an unset or
                    // cleared choice.
                    requireView().findViewById<RecyclerView>(R.id.watchRecycleView).adapter=null
                    Collections.sort(watchListDataList!!, WatchListData.priceAssending)
                    adapterNormal = null
                    requireView().findViewById<RecyclerView>(R.id.watchRecycleView).layoutManager = LinearLayoutManager(activity!!)
                    adapterNormal = NormalWatchListAdapter(watchListDataList!!, this@WatchList_Fragment)
                    requireView().findViewById<RecyclerView>(R.id.watchRecycleView).adapter = adapterNormal
                }
                // The current choice is saved as the default only when the box is ticked. That
                // includes 5 or 0, even though the list was just sorted by price.
                if (setDefaultCheckBoxSort.isChecked){
                    setSortDialogPref(selectedPosition.toLong())
                }
                // Dismiss only after the sort and the save have run, so closing the dialog never
                // skips them. The close icon dismisses without sorting or saving but keeps any
                // tapped choice in the field.
                dialog.dismiss()
            }
        })
        // Nothing is sorted when the dialog opens. All sorting happens in the apply handler.
        dialog.show()
    }

    
}
