/*
 * Shows a single-choice dialog listing the watchlists other than the one on screen. Picking one
 * adds the row at pos to it, using the stored user id and that row's token and exchange.
 */
package calvano.tradingo.view.HomeScreen

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.calvano.trading.Utils.MyPref
import kotlin.jvm.internal.Ref
import calvano.tradingo.R
import calvano.tradingo.view.custom_view.FiraSans_TextView

class WatchlistChooserListener(private val fragment: Dashboard_Fragment, private val pos: Ref.IntRef) : View.OnClickListener {
    override fun onClick(v: View) {
        // The shown watchlist's name is removed from fragment.item itself, so it stays out of that
        // list after the dialog closes.
        fragment.item.remove(fragment.view!!.findViewById<FiraSans_TextView>(R.id.nameOfWatchlist).text.toString())
        val list = fragment.item.toTypedArray()

        val builder = AlertDialog.Builder(fragment.activity!!)
        builder.setTitle("Choose a watchlist")
        // -1 leaves no choice checked at first, and which indexes the same array that is
        // displayed.
        builder.setSingleChoiceItems(list,
            -1, DialogInterface.OnClickListener() { dialog, which ->
                val dial = list[which]
                fragment.addItemToWatchList(
                    dial,
                    MyPref.getValueFromSharedPrefrence(fragment.activity!!, "userid"),
                    fragment.watchListDataList[pos.element].token.toString(),
                    fragment.watchListDataList[pos.element].exchange.toString()
                )
                // The dialog is dismissed only after addItemToWatchList has been called.
                dialog.dismiss()
            })
        // Cancel closes the dialog without adding anything.
        builder.setNeutralButton("Cancel", DialogInterface.OnClickListener {
                dialog, which -> dialog.cancel()
        })
        val dialog = builder.create()
        dialog.show()
    }
}
