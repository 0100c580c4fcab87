/*
 * Handles the confirm button of the new-watch-list dialog. It dismisses the dialog, reads the
 * typed name from its dialogNameEt field, and adds the activity's selected item under that name
 * through addItemToWatchList. selectedUid, selectedSymbol and selectedExchange must be non-null,
 * because each is dereferenced with !!.
 */
package calvano.tradingo.view.search

import android.view.View
import android.widget.EditText

import androidx.appcompat.app.AlertDialog

import calvano.tradingo.R

internal class CreateWatchListClickListener(
    private val watchListListener: WatchListDialogClickListener,
    private val alertDialog: AlertDialog,
    private val dialogView: View
) : View.OnClickListener {
    override fun onClick(v: View) {
        alertDialog.dismiss()
        val dialogNameEt = dialogView.findViewById<EditText>(R.id.dialogNameEt)
        watchListListener.activity.addItemToWatchList(
            dialogNameEt.text.toString(),
            watchListListener.activity.selectedUid!!.toString(),
            watchListListener.activity.selectedSymbol!!.toString(),
            watchListListener.activity.selectedExchange!!.toString()
        )
    }
}
