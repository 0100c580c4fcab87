package calvano.tradingo.view.holdinglist

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList
import java.util.Collections
import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.R
import calvano.tradingo.adapter.PositionListAdapter
import calvano.tradingo.model.PositionVal
import calvano.tradingo.view.base_activity.BaseActivity2

/**
 * Screen listing position rows, with a dialog that re-sorts them by name or price and rebuilds the
 * list and its parallel token list.
 */
class holdinglistactivity : BaseActivity2(), ItemListener {

    /**
     * 0 highlights no option in the dialog, and Apply then only closes it. 1 and 2 sort by name
     * (descending, then ascending), 3 and 4 by price (descending, then ascending).
     */
    var selectedPosition : Int = 0
    var lotsList = ArrayList<String>()
    /**
     * Passed unchanged to every adapter built by the sort dialog.
     */
    var typeForPositionBook : String = "DAY"
    /**
     * Sorted in place, and the same list object is handed to the adapter, so the adapter and this
     * field always share one order.
     */
    var positionValList = ArrayList<PositionVal>()

    /**
     * Builds a new dialog on each call. Only the chosen option lives on the activity between
     * openings.
     */
    fun shortDialogPositions() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_sort_position)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val menu1: TextView = dialog.findViewById(R.id.menu1Text)
        val menu2: TextView = dialog.findViewById(R.id.menu2Text)
        val menu3: TextView = dialog.findViewById(R.id.menu3Text)
        val menu4: TextView = dialog.findViewById(R.id.menu4Text)
        val closeIcon: ImageView = dialog.findViewById(R.id.closeIcon)
        val apply: TextView = dialog.findViewById(R.id.apply)

        closeIcon.setOnClickListener { dialog.dismiss() }

        // Restores the highlight of the last chosen option. Any value outside 1 to 4 leaves every
        // option in its layout default.
        if (selectedPosition == 1) {
            selectedPosition = 1
            menu1.setBackgroundResource(R.drawable.bg_border_line_color)
            menu1.setTextColor(resources.getColor(R.color.dialogButtonColor))
            menu2.setBackgroundResource(R.drawable.bg_border_line)
            menu2.setTextColor(Color.parseColor("#A2A2A2"))
            menu3.setBackgroundResource(R.drawable.bg_border_line)
            menu3.setTextColor(Color.parseColor("#A2A2A2"))
            menu4.setBackgroundResource(R.drawable.bg_border_line)
            menu4.setTextColor(Color.parseColor("#A2A2A2"))
        } else if (selectedPosition == 2) {
            selectedPosition = 2
            menu1.setBackgroundResource(R.drawable.bg_border_line)
            menu1.setTextColor(Color.parseColor("#A2A2A2"))
            menu2.setBackgroundResource(R.drawable.bg_border_line_color)
            menu2.setTextColor(resources.getColor(R.color.dialogButtonColor))
            menu3.setBackgroundResource(R.drawable.bg_border_line)
            menu3.setTextColor(Color.parseColor("#A2A2A2"))
            menu4.setBackgroundResource(R.drawable.bg_border_line)
            menu4.setTextColor(Color.parseColor("#A2A2A2"))
        } else if (selectedPosition == 3) {
            selectedPosition = 3
            menu1.setBackgroundResource(R.drawable.bg_border_line)
            menu1.setTextColor(Color.parseColor("#A2A2A2"))
            menu2.setBackgroundResource(R.drawable.bg_border_line)
            menu2.setTextColor(Color.parseColor("#A2A2A2"))
            menu3.setBackgroundResource(R.drawable.bg_border_line_color)
            menu3.setTextColor(resources.getColor(R.color.dialogButtonColor))
            menu4.setBackgroundResource(R.drawable.bg_border_line)
            menu4.setTextColor(Color.parseColor("#A2A2A2"))
        } else if (selectedPosition == 4) {
            selectedPosition = 4
            menu1.setBackgroundResource(R.drawable.bg_border_line)
            menu1.setTextColor(Color.parseColor("#A2A2A2"))
            menu2.setBackgroundResource(R.drawable.bg_border_line)
            menu2.setTextColor(Color.parseColor("#A2A2A2"))
            menu3.setBackgroundResource(R.drawable.bg_border_line)
            menu3.setTextColor(Color.parseColor("#A2A2A2"))
            menu4.setBackgroundResource(R.drawable.bg_border_line_color)
            menu4.setTextColor(resources.getColor(R.color.dialogButtonColor))
        }

        // The choice is stored as soon as an option is tapped, not on Apply. Closing with the icon
        // keeps it, so the next opening highlights it though the list was never re-sorted.
        menu1.setOnClickListener {
            selectedPosition = 1
            menu1.setBackgroundResource(R.drawable.bg_border_line_color)
            menu1.setTextColor(resources.getColor(R.color.dialogButtonColor))
            menu2.setBackgroundResource(R.drawable.bg_border_line)
            menu2.setTextColor(Color.parseColor("#A2A2A2"))
            menu3.setBackgroundResource(R.drawable.bg_border_line)
            menu3.setTextColor(Color.parseColor("#A2A2A2"))
            menu4.setBackgroundResource(R.drawable.bg_border_line)
            menu4.setTextColor(Color.parseColor("#A2A2A2"))
        }

        menu2.setOnClickListener {
            selectedPosition = 2
            menu1.setBackgroundResource(R.drawable.bg_border_line)
            menu1.setTextColor(Color.parseColor("#A2A2A2"))
            menu2.setBackgroundResource(R.drawable.bg_border_line_color)
            menu2.setTextColor(resources.getColor(R.color.dialogButtonColor))
            menu3.setBackgroundResource(R.drawable.bg_border_line)
            menu3.setTextColor(Color.parseColor("#A2A2A2"))
            menu4.setBackgroundResource(R.drawable.bg_border_line)
            menu4.setTextColor(Color.parseColor("#A2A2A2"))
        }

        menu3.setOnClickListener {
            selectedPosition = 3
            menu1.setBackgroundResource(R.drawable.bg_border_line)
            menu1.setTextColor(Color.parseColor("#A2A2A2"))
            menu2.setBackgroundResource(R.drawable.bg_border_line)
            menu2.setTextColor(Color.parseColor("#A2A2A2"))
            menu3.setBackgroundResource(R.drawable.bg_border_line_color)
            menu3.setTextColor(resources.getColor(R.color.dialogButtonColor))
            menu4.setBackgroundResource(R.drawable.bg_border_line)
            menu4.setTextColor(Color.parseColor("#A2A2A2"))
        }

        menu4.setOnClickListener {
            selectedPosition = 4
            menu1.setBackgroundResource(R.drawable.bg_border_line)
            menu1.setTextColor(Color.parseColor("#A2A2A2"))
            menu2.setBackgroundResource(R.drawable.bg_border_line)
            menu2.setTextColor(Color.parseColor("#A2A2A2"))
            menu3.setBackgroundResource(R.drawable.bg_border_line)
            menu3.setTextColor(Color.parseColor("#A2A2A2"))
            menu4.setBackgroundResource(R.drawable.bg_border_line_color)
            menu4.setTextColor(resources.getColor(R.color.dialogButtonColor))
        }
        // Inside this lambda, this is still the activity, since a Kotlin lambda does not rebind
        // it. It serves as the context for the layout manager and as the adapter's second
        // argument.
        apply.setOnClickListener {
            Log.e("PositionValSize", positionValList.size.toString())
            if (selectedPosition == 1) {
                // Collections.sort is stable, so rows that compare equal keep their previous
                // relative order. An empty list sorts to nothing and yields an empty adapter.
                Collections.sort(positionValList, PositionVal.nameDesanding)
                // Rather than being notified of a change, the view gets a fresh layout manager and
                // a new adapter over the reordered list.
                findViewById<RecyclerView>(R.id.holdingListView2).adapter = null
                findViewById<RecyclerView>(R.id.holdingListView2).layoutManager = LinearLayoutManager(this)
                positionListAdapter = PositionListAdapter(
                    positionValList,
                    this,
                    typeForPositionBook,
                    lotsList
                )
                findViewById<RecyclerView>(R.id.holdingListView2).adapter = positionListAdapter

                // Rebuilt after sorting so that index i of the token list matches row i of
                // positionValList. Skipping this would pair rows with the wrong tokens.
                positionTokenList.clear();
                for(i in 0 until positionValList.size){
                    positionTokenList.add(positionValList[i].token)
                }

            } else if (selectedPosition == 2) {
                Collections.sort(positionValList, PositionVal.nameAssending)
                findViewById<RecyclerView>(R.id.holdingListView2).adapter = null
                findViewById<RecyclerView>(R.id.holdingListView2).layoutManager = LinearLayoutManager(this)
                positionListAdapter = PositionListAdapter(
                    positionValList,
                    this,
                    typeForPositionBook,
                    lotsList
                )
                findViewById<RecyclerView>(R.id.holdingListView2).adapter = positionListAdapter

                positionTokenList.clear();
                for(i in 0 until positionValList.size){
                    positionTokenList.add(positionValList[i].token)
                }

            } else if (selectedPosition == 3) {
                Collections.sort(positionValList, PositionVal.priceDesending)
                findViewById<RecyclerView>(R.id.holdingListView2).adapter = null
                findViewById<RecyclerView>(R.id.holdingListView2).layoutManager = LinearLayoutManager(this)
                positionListAdapter = PositionListAdapter(
                    positionValList,
                    this,
                    typeForPositionBook,
                    lotsList
                )
                findViewById<RecyclerView>(R.id.holdingListView2).adapter = positionListAdapter

                positionTokenList.clear();
                for(i in 0 until positionValList.size){
                    positionTokenList.add(positionValList[i].token)
                }

            } else if (selectedPosition == 4) {
                Collections.sort(positionValList, PositionVal.priceAssending)
                findViewById<RecyclerView>(R.id.holdingListView2).adapter = null
                findViewById<RecyclerView>(R.id.holdingListView2).layoutManager = LinearLayoutManager(this)
                positionListAdapter = PositionListAdapter(
                    positionValList,
                    this,
                    typeForPositionBook,
                    lotsList
                )
                findViewById<RecyclerView>(R.id.holdingListView2).adapter = positionListAdapter

                positionTokenList.clear();
                for(i in 0 until positionValList.size){
                    positionTokenList.add(positionValList[i].token)
                }
            }
            // Closes the dialog whatever the value of selectedPosition, including 0.
            dialog.dismiss()
        }

        dialog.show()
    }

}
