package calvano.tradingo.view.holdinglist

import android.app.Dialog
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.EditText
import com.calvano.trading.Utils.MyPref
import kotlin.jvm.internal.Ref
import calvano.tradingo.utils.AppUtils

//take the entered quantity as a negative (sell) quantity
internal class QtyConfirmClickListener(private val owner: ItemClickedHolder, private val dialog: Dialog, private val totalQty: Ref.IntRef, private val edtLots: Ref.ObjectRef<*>) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
        // For these four exchanges totalQty keeps its existing value. Elsewhere the typed count
        // replaces it and must parse as an Int.
        if (owner.activity.positionValList[owner.position].exchange != "CDS" && owner.activity.positionValList[owner.position].exchange != "BCD" && owner.activity.positionValList[owner.position].exchange != "MCX" && owner.activity.positionValList[owner.position].exchange != "NCDEX") {
            totalQty.element = (edtLots.element as EditText).text.toString().toInt()
        }
        // Negation comes after the overwrite, so a typed 25 is stored as -25.
        totalQty.element = totalQty.element * -1
        Log.e("Exchange_seg", AppUtils.getExchangeSegmenteByExchangeName(owner.activity.positionValList[owner.position].exchange))
        MyPref.getValueFromSharedPrefrence((owner.activity as Context), "sAccountId")
        owner.activity.positionValList[owner.position].exchange
        owner.activity.positionValList[owner.position].token
        owner.activity.positionValList[owner.position].exchangeseg
        owner.activity.positionValList[owner.position].symbol
    }
}
