/*
 * Confirms the lots dialog: closes it, sets the shared totalQty from the typed lots unless the
 * position's exchange is CDS, BCD, MCX or NCDEX, then flips the sign. totalQty is a Ref holder, so
 * the dialog's builder sees the result.
 */
package calvano.tradingo.view.HomeScreen

import android.app.Dialog
import android.util.Log
import android.view.View
import android.widget.EditText

import kotlin.jvm.internal.Ref

import com.calvano.trading.Utils.MyPref

import calvano.tradingo.utils.AppUtils

class LotsConfirmClickListener(itemClicked1: Portfolio.itemClicked10, private val dialog:Dialog, private val totalQty:Ref.IntRef, private val edtLots: Ref.ObjectRef<*>):View.OnClickListener {
    private val itemClicked = itemClicked1
    override fun onClick(view: View?) {
        dialog.dismiss()
        // For CDS, BCD, MCX and NCDEX, totalQty keeps whatever it already held before being
        // negated; the !! throws if positionValList or the entry is null.
        if(!itemClicked.portfolio.positionValList?.get(itemClicked.position)!!.exchange.equals("CDS")
            &&!itemClicked.portfolio.positionValList?.get(itemClicked.position)!!.exchange.equals("BCD")
            &&!itemClicked.portfolio.positionValList?.get(itemClicked.position)!!.exchange.equals("MCX")
        &&!itemClicked.portfolio.positionValList?.get(itemClicked.position)!!.exchange.equals("NCDEX"))
        {
            // Blank or non-numeric text returns here with the dialog already closed, leaving
            // totalQty unchanged and not negated.
            totalQty.element=(edtLots.element as EditText).text.toString().toIntOrNull() ?: return
        }
        // Example: 5 typed on an NSE position leaves totalQty at -5.
        totalQty.element=totalQty.element * (-1)

        Log.e(
            "Exchange_seg",
            "" + AppUtils.getExchangeSegmenteByExchangeName(itemClicked.portfolio.positionValList?.get(itemClicked.position)!!.exchange)
        )
        val userid: String? = MyPref.getValueFromSharedPrefrence(itemClicked.portfolio.activity!!, "userid")
        val exchange: String? = itemClicked.portfolio.positionValList?.get(itemClicked.position)!!.exchange
        val token: String? = itemClicked.portfolio.positionValList?.get(itemClicked.position)!!.token
        val exchange_seg: String? = itemClicked.portfolio.positionValList?.get(itemClicked.position)!!.exchangeseg
        val symbol: String? = itemClicked.portfolio.positionValList?.get(itemClicked.position)!!.symbol
    }
}
