package calvano.tradingo.view.holdinglist

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.Collections
import calvano.tradingo.Interface.ItemListener
import calvano.tradingo.R
import calvano.tradingo.adapter.HoldingListAdapter
import calvano.tradingo.model.HoldingVal
import calvano.tradingo.view.base_activity.BaseActivity2

/**
 * Holdings screen. It passes itself as the ItemListener to each HoldingListAdapter it creates.
 */
class holdinglistactivity : BaseActivity2(), ItemListener{

    /**
     * Sort option shown in the dialog. Values 1 to 4 pick a comparator in the apply handler, and 5
     * means none is picked. The starting 0 matches no case, so the dialog first opens with nothing
     * highlighted and the checkbox as the layout sets it.
     */
    var selectedPosition : Int = 0


    @SuppressLint("UseCompatLoadingForDrawables", "UseCompatTextViewDrawableApis")
    fun shortDialogHolding() {
        val dialog = Dialog(this)
        // The no-title feature has to be requested before setContentView, or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_sort_holding)
        val window = dialog.window
        // setContentView has already run, so the window is present. The transparent background
        // lets the layout's own drawable form the dialog's edge.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val menu1Text: TextView = dialog.findViewById(R.id.menu1Text)
        val menu2Text: TextView = dialog.findViewById(R.id.menu2Text)
        val menu3Text: TextView = dialog.findViewById(R.id.menu3Text)
        val menu4Text: TextView = dialog.findViewById(R.id.menu4Text)
        val closeIcon: ImageView =dialog. findViewById(R.id.closeIcon)
        val sortDialogCheckBox: CheckBox = dialog.findViewById(R.id.sortDialogCheckBox)
        val applyText: TextView = dialog.findViewById(R.id.apply)

        // Closing does not restore selectedPosition. A choice tapped before closing stays in the
        // field and is highlighted the next time the dialog opens.
        closeIcon.setOnClickListener { dialog.dismiss() }

        // Restores the highlight for the stored choice. The chosen option gets the colored border
        // and dialogButtonColor, and the rest get the plain border and the unselected text color.
        when (selectedPosition) {
            1 -> {
                selectedPosition = 1
                menu1Text.setBackgroundResource(R.drawable.bg_border_line_color)
                menu1Text.setTextColor(resources.getColor(R.color.dialogButtonColor))
                menu2Text.setBackgroundResource(R.drawable.bg_border_line)
                menu2Text.setTextColor(Color.parseColor("#A2A2A2"))
                menu3Text.setBackgroundResource(R.drawable.bg_border_line)
                menu3Text.setTextColor(Color.parseColor("#A2A2A2"))
                menu4Text.setBackgroundResource(R.drawable.bg_border_line)
                menu4Text.setTextColor(Color.parseColor("#A2A2A2"))
                sortDialogCheckBox.isChecked = true
            }
            2 -> {
                selectedPosition = 2
                menu1Text.setBackgroundResource(R.drawable.bg_border_line)
                menu1Text.setTextColor(Color.parseColor("#A2A2A2"))
                menu2Text.setBackgroundResource(R.drawable.bg_border_line_color)
                menu2Text.setTextColor(resources.getColor(R.color.dialogButtonColor))
                menu3Text.setBackgroundResource(R.drawable.bg_border_line)
                menu3Text.setTextColor(Color.parseColor("#A2A2A2"))
                menu4Text.setBackgroundResource(R.drawable.bg_border_line)
                menu4Text.setTextColor(Color.parseColor("#A2A2A2"))
                sortDialogCheckBox.isChecked = true
            }
            3 -> {
                selectedPosition = 3
                menu1Text.setBackgroundResource(R.drawable.bg_border_line)
                menu1Text.setTextColor(Color.parseColor("#A2A2A2"))
                menu2Text.setBackgroundResource(R.drawable.bg_border_line)
                menu2Text.setTextColor(Color.parseColor("#A2A2A2"))
                menu3Text.setBackgroundResource(R.drawable.bg_border_line_color)
                menu3Text.setTextColor(resources.getColor(R.color.dialogButtonColor))
                menu4Text.setBackgroundResource(R.drawable.bg_border_line)
                menu4Text.setTextColor(Color.parseColor("#A2A2A2"))
                sortDialogCheckBox.isChecked = true
            }
            4 -> {
                selectedPosition = 4
                menu1Text.setBackgroundResource(R.drawable.bg_border_line)
                menu1Text.setTextColor(Color.parseColor("#A2A2A2"))
                menu2Text.setBackgroundResource(R.drawable.bg_border_line)
                menu2Text.setTextColor(Color.parseColor("#A2A2A2"))
                menu3Text.setBackgroundResource(R.drawable.bg_border_line)
                menu3Text.setTextColor(Color.parseColor("#A2A2A2"))
                menu4Text.setBackgroundResource(R.drawable.bg_border_line_color)
                menu4Text.setTextColor(resources.getColor(R.color.dialogButtonColor))
                sortDialogCheckBox.isChecked = true
            }
            // 5: no sort option selected
            5 -> {
                selectedPosition = 5
                menu1Text.setBackgroundResource(R.drawable.bg_border_line)
                menu1Text.setTextColor(Color.parseColor("#A2A2A2"))
                menu2Text.setBackgroundResource(R.drawable.bg_border_line)
                menu2Text.setTextColor(Color.parseColor("#A2A2A2"))
                menu3Text.setBackgroundResource(R.drawable.bg_border_line)
                menu3Text.setTextColor(Color.parseColor("#A2A2A2"))
                menu4Text.setBackgroundResource(R.drawable.bg_border_line)
                menu4Text.setTextColor(Color.parseColor("#A2A2A2"))
            }
        }

        menu1Text.setOnClickListener {
            // Tapping the option that is already highlighted clears the choice to 5 and greys all
            // four. Any other tap moves the highlight here. The field changes at once, not on
            // apply.
            if (selectedPosition==1) {
                selectedPosition = 5
                menu1Text.setBackgroundResource(R.drawable.bg_border_line)
                menu1Text.setTextColor(Color.parseColor("#A2A2A2"))
                menu2Text.setBackgroundResource(R.drawable.bg_border_line)
                menu2Text.setTextColor(Color.parseColor("#A2A2A2"))
                menu3Text.setBackgroundResource(R.drawable.bg_border_line)
                menu3Text.setTextColor(Color.parseColor("#A2A2A2"))
                menu4Text.setBackgroundResource(R.drawable.bg_border_line)
                menu4Text.setTextColor(Color.parseColor("#A2A2A2"))
            }else{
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

        menu2Text.setOnClickListener {
            if (selectedPosition==2) {
                selectedPosition = 5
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

        menu3Text.setOnClickListener{
            if (selectedPosition==3){
                selectedPosition = 5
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

        menu4Text.setOnClickListener{
            if (selectedPosition==4){
                selectedPosition = 5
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

        // With selectedPosition at 5 or 0 no branch runs and the list keeps its current order. A
        // checked box still saves that value below.
        applyText.setOnClickListener {
            if (selectedPosition == 1) {
                Collections.sort(holdingValList, HoldingVal.nameDesanding)
                scripTokesList.clear()
                netListHolding.clear()
                pnlListHolding.clear()
                // scripTokesList, netListHolding and pnlListHolding are filled by index alongside
                // holdingValList. They are cleared and rebuilt after every sort so that position i
                // still refers to the same holding. Example: holdqty "1,200", btst "0" and usedqty
                // "200" give netQty 1000. With ltp 10.5 and price 9.0, the value added is 10500.0
                // and the pnl is 1500.0.
                for (i in 0 until holdingValList.size) {
                    scripTokesList.add(holdingValList[i].feedToken)
                    // Commas are stripped before parsing. An empty or non-numeric quantity makes
                    // toInt throw NumberFormatException out of the click handler, after the lists
                    // above were already cleared.
                    val netQty = (holdingValList[i].holdqty.replace(",", "").toInt()+
                            holdingValList[i].btst.replace(",", "").toInt()-
                                holdingValList[i].usedqty.replace(",", "").toInt())
                   // ltp goes through toString so its commas can be stripped and parsed the same
                   // way as the other fields.
                   netListHolding.add(holdingValList[i].ltp.toString().replace(",", "").toDouble() * netQty)
                    val pnl = (holdingValList[i].ltp.toString().replace(",", "").toDouble()-
                            holdingValList[i].price.replace(",", "").toDouble())* netQty
                    pnlListHolding.add(pnl)
                }

                // The old adapter is detached and a new one is built over the re-sorted list.
                // Every row is bound again instead of keeping its old position.
                findViewById<RecyclerView>(R.id.holdingListView).adapter =null

                findViewById<RecyclerView>(R.id.holdingListView).layoutManager = LinearLayoutManager(this)
                holdingListAdapter = HoldingListAdapter(holdingValList,this@holdinglistactivity)
                findViewById<RecyclerView>(R.id.holdingListView).adapter= holdingListAdapter

            } else if (selectedPosition == 2) {
                Collections.sort(holdingValList, HoldingVal.nameAssending)

                findViewById<RecyclerView>(R.id.holdingListView).adapter =null

                scripTokesList.clear()
                netListHolding.clear()
                pnlListHolding.clear()
                for (i in 0 until holdingValList.size) {
                    scripTokesList.add(holdingValList[i].feedToken)
                    val netQty = (holdingValList[i].holdqty.replace(",", "").toInt()+
                            holdingValList[i].btst.replace(",", "").toInt()-
                            holdingValList[i].usedqty.replace(",", "").toInt())
                    netListHolding.add(holdingValList[i].ltp.toString().replace(",", "").toDouble() * netQty)
                    val pnl = (holdingValList[i].ltp.toString().replace(",", "").toDouble()-
                            holdingValList[i].price.replace(",", "").toDouble())* netQty
                    pnlListHolding.add(pnl)
                }

                findViewById<RecyclerView>(R.id.holdingListView).layoutManager = LinearLayoutManager(this)
                holdingListAdapter = HoldingListAdapter(holdingValList,this@holdinglistactivity)
                findViewById<RecyclerView>(R.id.holdingListView).adapter= holdingListAdapter
            } else if (selectedPosition == 3) {

                findViewById<RecyclerView>(R.id.holdingListView).adapter =null

                Collections.sort(holdingValList, HoldingVal.priceDesending)

                scripTokesList.clear()
                netListHolding.clear()
                pnlListHolding.clear()
                for (i in 0 until holdingValList.size) {
                    scripTokesList.add(holdingValList[i].feedToken)
                    val netQty = (holdingValList[i].holdqty.replace(",", "").toInt()+
                            holdingValList[i].btst.replace(",", "").toInt()-
                            holdingValList[i].usedqty.replace(",", "").toInt())
                    netListHolding.add(holdingValList[i].ltp.toString().replace(",", "").toDouble() * netQty)
                    val pnl = (holdingValList[i].ltp.toString().replace(",", "").toDouble()-
                            holdingValList[i].price.replace(",", "").toDouble())* netQty
                    pnlListHolding.add(pnl)
                }

                findViewById<RecyclerView>(R.id.holdingListView).layoutManager = LinearLayoutManager(this)
                    findViewById<RecyclerView>(R.id.holdingListView).adapter=HoldingListAdapter(holdingValList,this@holdinglistactivity)
            } else if (selectedPosition == 4) {
                findViewById<RecyclerView>(R.id.holdingListView).adapter =null

                Collections.sort(holdingValList, HoldingVal.priceAssending)

                    scripTokesList.clear()
                    netListHolding.clear()
                pnlListHolding.clear()
                    for (i in 0 until holdingValList.size) {
                        scripTokesList.add(holdingValList[i].feedToken)
                        val netQty = (holdingValList[i].holdqty.replace(",", "").toInt()+
                                holdingValList[i].btst.replace(",", "").toInt()-
                                holdingValList[i].usedqty.replace(",", "").toInt())
                        netListHolding.add(holdingValList[i].ltp.toString().replace(",", "").toDouble() * netQty)
                        val pnl = (holdingValList[i].ltp.toString().replace(",", "").toDouble()-
                                holdingValList[i].price.replace(",", "").toDouble())* netQty
                        pnlListHolding.add(pnl)
                    }


                findViewById<RecyclerView>(R.id.holdingListView).layoutManager = LinearLayoutManager(this)
                findViewById<RecyclerView>(R.id.holdingListView).adapter = HoldingListAdapter(holdingValList,this@holdinglistactivity)
            }
            // The choice is saved only while the box is checked. Opening the dialog on options 1
            // to 4 checks it, and the user can clear it to sort this time only.
            if (sortDialogCheckBox.isChecked){
                // Saved as a Long. The value 5 can be saved here, meaning no option.
                setSortDialogPref(selectedPosition.toLong())
            }
            dialog.dismiss()
        }
        dialog.show()

    }

}
