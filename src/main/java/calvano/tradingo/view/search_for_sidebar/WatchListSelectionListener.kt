/*
 * Handles the choice made in a watchlist picker dialog. The checked position becomes a 1-based
 * item. The last entry of namesArr opens a dialog that asks for a new watchlist name, and any
 * other entry asks for confirmation before adding the selected scrip to that named list. Both
 * paths end in activity.addItemToWatchList, which receives the user id, symbol and exchange stored
 * on the activity.
 */
package calvano.tradingo.view.search_for_sidebar

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import calvano.tradingo.R

/**
 * The last entry of namesArr is treated as the create-new option. The other entries are used as
 * watchlist names, indexed the same way as the dialog's items.
 */
internal class WatchListSelectionListener(
    var activity: SearchActivityForSidebar, var namesArr: Array<String>
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {

        di.dismiss()
        // Turns the checked position into a 1-based count. With three names, checking index 2
        // gives item 3, which equals namesArr.size and selects the new-list path; index 0 gives
        // item 1 and the name namesArr[0].
        val item = (di as AlertDialog).listView.checkedItemPosition + 1
        if (item == namesArr.size) {
            val inflater = LayoutInflater.from(activity)
            val view: View = inflater.inflate(R.layout.create_watchlist_dialog, null)
            // show() returns the dialog, so the button handlers below can dismiss it.
            val dialog = AlertDialog.Builder(activity).setView(view).setTitle("Watchlist Name").show()
            val dialogLoginBtn: Button = view.findViewById<Button>(R.id.dialogLoginBtn)
            dialogLoginBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    dialog.dismiss()
                    val et = view.findViewById<EditText>(R.id.dialogNameEt)
                    val text: String = et.text.toString()
                    // selectedUid, selectedSymbol and selectedExchange are dereferenced with !!,
                    // so all three must be set on the activity before this button is pressed; the
                    // typed name is passed unchanged, even when empty.
                    var watchListUserId: String? = activity!!.selectedUid!!.toString()
                    var watchListScriptName: String? = activity!!.selectedSymbol!!.toString()
                    var watchListExchangeName: String? = activity!!.selectedExchange!!.toString()

                    activity.addItemToWatchList(
                        text,
                        watchListUserId!!,
                        watchListScriptName!!,
                        watchListExchangeName!!
                    )

                }
            })
            val dialogCancelBtn: Button = view.findViewById<Button>(R.id.dialogCancelBtn)
            dialogCancelBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    dialog.dismiss()
                }
            })
        } else {
            val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
            // Because of setCancelable(false), only Yes or No closes the confirmation.
            builder.setMessage("Are you sure you want to add to watchlist?").setCancelable(false)
                .setPositiveButton("Yes", object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        if (item == namesArr.size) {
                            Toast.makeText(activity, "Create new list", Toast.LENGTH_LONG).show()
                        } else {
                            // item - 1 turns the 1-based item back into an array index, and the
                            // chosen name is stored on the activity as selectedMWname before the
                            // add.
                            activity.selectedMWname = namesArr.get(item - 1)
                            var watchListName: String? = activity.selectedMWname!!.toString()
                            var watchListUserId: String? = activity.selectedUid!!.toString()
                            var watchListScriptName: String? = activity.selectedSymbol!!.toString()
                            var watchListExchangeName: String? =
                                activity.selectedExchange!!.toString()
                            activity.addItemToWatchList(
                                watchListName!!,
                                watchListUserId!!,
                                watchListScriptName!!,
                                watchListExchangeName!!
                            )
                        }
                    }
                })
                .setNegativeButton("No", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, id: Int) {
                        dialog.cancel()
                    }
                })
            val alert: AlertDialog? = builder.create()
            alert!!.show()
        }

    }
}
