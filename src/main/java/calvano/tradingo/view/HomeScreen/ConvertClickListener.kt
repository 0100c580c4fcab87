/*
 * Handles the tap on a convert dialog's confirm control. It first checks the quantity shown in
 * qtyConvertDialog against totalQty. If that passes, it dismisses the dialog and overwrites
 * totalQty with the lot count typed in edtLots. If it fails, it only shows a short toast. The
 * three Ref boxes are shared, so the new totalQty.element value is seen by every holder of the
 * same IntRef. All position data is read from itemClicked.portfolio's positionValList at
 * itemClicked.position.
 */
package calvano.tradingo.view.HomeScreen

import android.app.Dialog
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.calvano.trading.Utils.MyPref
import kotlin.jvm.internal.Ref
import calvano.tradingo.utils.AppUtils

internal class ConvertClickListener(private val itemClicked: PortfolioItemClicked11,
                                    private val totalQty: Ref.IntRef,
                                    private val qtyConvertDialog: Ref.ObjectRef<TextView>,
                                    private val dialog: Dialog,
                                    private val edtLots: Ref.ObjectRef<EditText>) : View.OnClickListener {

    override fun onClick(v: View) {
        // Accepts a shown quantity from 1 up to totalQty inclusive. For example, with totalQty 50
        // the value 50 passes, while 51 and 0 both go to the toast branch.
        if (totalQty.element >= qtyConvertDialog.element.text.toString().toInt() && qtyConvertDialog.element.text.toString().toInt() > 0) {
            dialog.dismiss()
            // Both branches store the same thing: the edtLots integer, or 0 when the field is
            // empty. The exchange test therefore changes nothing about the result.
            if (itemClicked.portfolio!!.positionValList[itemClicked.position].exchange != "CDS"
                    && itemClicked.portfolio!!.positionValList[itemClicked.position].exchange != "BCD"
                    && itemClicked.portfolio!!.positionValList[itemClicked.position].exchange != "MCX"
                    && itemClicked.portfolio!!.positionValList[itemClicked.position].exchange != "NCDEX") {
                if (edtLots.element.text.toString().length > 0) {
                    totalQty.element = edtLots.element.text.toString().toInt()
                } else {
                    totalQty.element = "0".toInt()
                }
            } else {

                if (edtLots.element.text.toString().length > 0) {
                    totalQty.element = edtLots.element.text.toString().toInt()
                } else {
                    totalQty.element = 0
                }
            }
            // Logs the segment that AppUtils derives from the position's exchange name.
            Log.e("Exchange_seg", AppUtils.getExchangeSegmenteByExchangeName(itemClicked.portfolio!!.positionValList[itemClicked.position].exchange))

            val userID = MyPref.getValueFromSharedPrefrence(itemClicked.portfolio!!.activity!!, "userid")
            val exchange = itemClicked.portfolio!!.positionValList[itemClicked.position].exchange
            val token = itemClicked.portfolio!!.positionValList[itemClicked.position].token
            val exchangeSegment = itemClicked.portfolio!!.positionValList[itemClicked.position].exchangeseg
            val tradesymbol = itemClicked.portfolio!!.positionValList[itemClicked.position].symbol

        } else {
            Toast.makeText(itemClicked.portfolio!!.activity!!, "Enter correct quantity", Toast.LENGTH_SHORT).show()
        }
    }
}
