/*
 * Button listener that dismisses the AlertDialog it was built with, leaving every watch list
 * unchanged.
 */
package calvano.tradingo.view.search

import android.view.View

import androidx.appcompat.app.AlertDialog

internal class CancelWatchListClickListener(private val alertDialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        alertDialog.dismiss()
    }
}
