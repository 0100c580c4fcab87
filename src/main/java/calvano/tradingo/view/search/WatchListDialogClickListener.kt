/*
 * Handles the choice made in the watch-list picker dialog. The checked row is turned into a
 * one-based position. The position equal to namesArr.size opens a name-entry dialog whose buttons
 * use CreateWatchListClickListener and CancelWatchListClickListener. Any other position asks for
 * confirmation and hands the position to WatchListItemClickListener. activity and namesArr are
 * public so that those listeners can reach them.
 */
package calvano.tradingo.view.search

import android.view.LayoutInflater
import android.widget.Button
import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog

import calvano.tradingo.R

internal class WatchListDialogClickListener(
    val activity: SearchActivity,
    val namesArr: Array<String>
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        val alert = dialog as AlertDialog
        val mList = alert.listView
        // Adding 1 makes the position one-based. With three names, checked rows 0 and 1 give 1 and
        // 2, while row 2, the last entry, gives 3 and opens the create dialog.
        val checkedItemPosition = mList.checkedItemPosition + 1

        if (checkedItemPosition == namesArr.size) {
            val dialogView = LayoutInflater.from(activity).inflate(R.layout.create_watchlist_dialog, null)
            val dialogBuilder = AlertDialog.Builder(activity).setView(dialogView)
                .setTitle("Watchlist Name").show()
            val dialogLoginBtn: Button = dialogView.findViewById(R.id.dialogLoginBtn)
            dialogLoginBtn.setOnClickListener(CreateWatchListClickListener(this, dialogBuilder, dialogView))
            val dialogCancelBtn: Button = dialogView.findViewById(R.id.dialogCancelBtn)
            dialogCancelBtn.setOnClickListener(CancelWatchListClickListener(dialogBuilder))
        } else {
            val builder = AlertDialog.Builder(activity)
            builder.setMessage("Are you sure you want to add to watchlist?")
                .setCancelable(false)
                .setPositiveButton("Yes", WatchListItemClickListener(this, checkedItemPosition))
                .setNegativeButton("No", CancelDialogClickListener)

            val alert = builder.create()
            alert.show()
        }
    }
}
