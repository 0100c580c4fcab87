/*
 * Shows a dialog for converting one open position to another product type. A click reads the row
 * at the stored index, fills the dialog, and derives a starting quantity and lot count with a
 * per-exchange formula. A text watcher on the lots field recomputes the quantity with matching
 * multipliers and recolours the OK button. OK hands the row's fields, the target type held in
 * convert_Dialog and the displayed quantity to convertPosition.
 */
package calvano.tradingo.view.HomeScreen

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import kotlin.jvm.internal.Ref
import kotlin.math.absoluteValue
import calvano.tradingo.R

/**
 * The row is looked up by index at click time, and userid.element is read only when OK is pressed.
 */
internal class PortfolioItemClickListener(private val portfolio: Portfolio,private val position: Int,private val userid:Ref.ObjectRef<*>):View.OnClickListener {
	override fun onClick(view:View?) {
		// The !! throws if the fragment is not attached to an activity when the row is clicked.
		val dialog=Dialog(portfolio.activity!!)
		dialog.requestWindowFeature(1)
		var window=dialog.window!!
		window.setBackgroundDrawable(ColorDrawable(0x00000000))
		dialog.setCancelable(true)
		dialog.setContentView(R.layout.confirm_position_convert)
		val lotsHeading_Dailog:TextView=dialog.findViewById(R.id.enterLotsQtyHeading)
		val totallotsHeading_Dailog:TextView=dialog.findViewById(R.id.qtyLotsHeading)
		val heading_Dailog:TextView=dialog.findViewById(R.id.orderTitle)
		val symbol_Dialog=dialog.findViewById<TextView>(R.id.positonConvertSymbolDialog)
		val exchange_Dialog=dialog.findViewById<TextView>(R.id.positonConvertExchange)
		val trading_Dialog=dialog.findViewById<TextView>(R.id.positonConvertSubSymbolDialog)
		val exchangeSeg_Dialog:TextView=dialog.findViewById(R.id.exchangeSegmentConvertDialog)
		val subsymbol_Dialog:TextView=dialog.findViewById(R.id.symbolConvertDialog)
		val productType_Dialog:TextView=dialog.findViewById(R.id.productTypeConvertDialog)
		var convert_Dialog:TextView = dialog.findViewById(R.id.convertToConvertDialog)
		val qty_Dialog:TextView = dialog.findViewById(R.id.qtyConvertDialog)
		val close_Icon:ImageView = dialog.findViewById(R.id.closeDialogIcon)
		val lots_NewPosition_Dialog:EditText = dialog.findViewById(R.id.edt_lots)
		val layout_Dialog_ExchangeSeg:LinearLayout=dialog.findViewById(R.id.dialog_ExchangeSeg)
		val layout_Dialog_Symbol:LinearLayout=dialog.findViewById(R.id.dialog_Symbol)
		val layout_Dialog_ProductType:LinearLayout=dialog.findViewById(R.id.dialog_ProductType)
		val layout_Dialog_ConvertTo:LinearLayout=dialog.findViewById(R.id.dialog_ConvertTo)
		val layout_Dialog_Lots:LinearLayout=dialog.findViewById(R.id.dialog_Lots)
		val layout_Dialog_QTY:LinearLayout=dialog.findViewById(R.id.dialog_QTY)
		var ok_Btn_Dailog:TextView = dialog.findViewById(R.id.okDialogBtn)
		// The product type and convert-to rows start hidden, yet convert_Dialog's text is still
		// what OK sends as the target type.
		layout_Dialog_ProductType.visibility=View.GONE
		layout_Dialog_ConvertTo.visibility=View.GONE
		// For NSE and BSE lots stays 0, and that value is what the watcher's negative-lots checks
		// read.
		var qty = 0
		var lots = 0

		// NSE and BSE count plain quantity, not lots: the field starts at 1 while the total shows
		// netqty as is, sign included.
		if((portfolio.positionValList[position].exchange=="NSE") or (portfolio.positionValList[position].exchange=="BSE"))
		{
			lots_NewPosition_Dialog.setText("1")
			lots_NewPosition_Dialog.setHint("Enter Quantity")
			totallotsHeading_Dailog.setText("Total Quantity")
			lotsHeading_Dailog.setText("Quantity")
			qty_Dialog.setText(portfolio.positionValList[position].netqty)
			qty = portfolio.positionValList[position].netqty.toInt() }
		else{
			lots_NewPosition_Dialog.setHint("Enter Lots")
			lotsHeading_Dailog.setText("Lots")
			totallotsHeading_Dailog.setText("Total Lots")
			if((portfolio.positionValList[position].exchange == "CDS" || portfolio.positionValList[position].exchange == "BCD"))
			{
				// CDS/BCD: one lot is 1000 units
				qty = portfolio.positionValList[position].netqty.replace("-","").toInt()*1000
				// The sign is stripped, so netqty -3 gives qty 3000 and lots 3.
				qty_Dialog.setText(""+qty)
				lots = qty/1000
				lots_NewPosition_Dialog.setText(lots.toString())}
			else if(portfolio.positionValList[position].exchange == "MCX" || portfolio.positionValList[position].exchange == "NCDEX")
			{
				// Multiplies and then divides by the absolute blQty, so lots equals the absolute
				// netqty; netqty -2 with blQty 100 gives qty 200 and lots 2.
				qty=portfolio.positionValList[position].netqty.replace("-","").toInt()*portfolio.positionValList[position].blQty.replace("-","").toInt()
				qty_Dialog.setText("" + qty)
				lots = qty/portfolio.positionValList[position].blQty.replace("-","").toInt()
				lots_NewPosition_Dialog.setText(lots.toString())
			}
			else{
				// The sign is dropped and only the digits before the decimal point are kept, so
				// -12.0 becomes 12; blQty keeps its sign below, so qty 50 with blQty 25 gives lots
				// 2.
				qty = (portfolio.positionValList[position].netqty.replace("-","").toDouble().toString().split(".")[0]).toInt()
				qty_Dialog.setText(qty.toString())
				lots=(qty)/(portfolio.positionValList[position].blQty.toInt())
				lots_NewPosition_Dialog.setText(""+lots)
				Log.e("Lots value",portfolio.positionValList[position].blQty.toString())
			}
		}
		qty_Dialog.isEnabled = false
		symbol_Dialog.setText(portfolio.positionValList[position].symbol)
		exchange_Dialog.setText(portfolio.positionValList[position].exchange)
		trading_Dialog.setText(portfolio.positionValList[position].tsym)
		exchangeSeg_Dialog.setText(portfolio.positionValList[position].exchangeseg)
		subsymbol_Dialog.setText(portfolio.positionValList[position].symbol)
		productType_Dialog.setText(portfolio.positionValList[position].pcode)
		heading_Dailog.setText("CONVERT")
		Log.e("PositionPcode", portfolio.positionValList[position].pcode.toString())
		// Infix or binds tighter than &&, so this is (MIS or INTRADAY) and NSE/BSE; a code such as
		// CARRYFORWARD matches none of the three cases and keeps the layout's button text.
		if((portfolio.positionValList[position].pcode == "MIS") or (portfolio.positionValList[position].pcode == "INTRADAY") && ((portfolio.positionValList[position].exchange=="NSE") or (portfolio.positionValList[position].exchange=="BSE")))
		{
			ok_Btn_Dailog.setText("Convert to Delivery")
		}
		else if((portfolio.positionValList[position].pcode == "MIS") or (portfolio.positionValList[position].pcode == "INTRADAY") && (portfolio.positionValList[position].exchange!="NSE"))
		{
			ok_Btn_Dailog.setText("Convert to Carry Forward")
		}
		else if((portfolio.positionValList[position].pcode == "NRML") or (portfolio.positionValList[position].pcode == "CNC") or (portfolio.positionValList[position].pcode=="DELIVERY"))
		{
			ok_Btn_Dailog.setText("Convert to Intraday")
		}
		// Starting target: delivery or carry-forward codes go to MIS, others to CNC on NSE/BSE or
		// NRML elsewhere; a tap on convert_Dialog flips between the same pair.
		if(portfolio.positionValList[position].pcode.toString()==("NRML") || portfolio.positionValList[position].pcode.toString()==("CARRYFORWARD") || portfolio.positionValList[position].pcode.toString()==("CNC") || portfolio.positionValList[position].pcode.toString()==("DELIVERY"))
		{
			convert_Dialog.setText("MIS")
		}
		else{
			if((portfolio.positionValList[position].exchange=="NSE") or (portfolio.positionValList[position].exchange=="BSE"))
			{
				convert_Dialog.setText("CNC")
			}
			else
			{
				convert_Dialog.setText("NRML")
			}
		}
		convert_Dialog.setOnClickListener{
			if (convert_Dialog.text.toString() == "MIS") {
				if (portfolio.positionValList[position].exchange == "NSE" || portfolio.positionValList[position].exchange == "BSE") {
					convert_Dialog.setText("CNC")
				} else {
					convert_Dialog.setText("NRML")
				}
			} else {
				convert_Dialog.setText("MIS")
			}
		}
		// Attached after the starting values are set, so those setText calls do not trigger it; it
		// runs on each later edit.
		lots_NewPosition_Dialog?.addTextChangedListener(object : TextWatcher {
			override fun afterTextChanged(s: Editable?) {}
			override fun beforeTextChanged(s: CharSequence?, start:Int, count:Int,after:Int) { }
			override fun onTextChanged(s: CharSequence?, start:Int, before:Int,count:Int) {
				// Stays 0 for an empty field; otherwise the typed number is multiplied by 1 for
				// NSE/BSE, 1000 for CDS/BCD and the absolute blQty for the rest, so CDS input 2
				// gives 2000.
				var new_quantity:Int = 0
				if (lots_NewPosition_Dialog.getText().toString() != "") {
					if ((portfolio.positionValList[position].exchange == "NSE") or (portfolio.positionValList[position].exchange == "BSE"))
						new_quantity = lots_NewPosition_Dialog.getText().toString().toInt()
					else if (portfolio.positionValList[position].exchange == "MCX") {
						new_quantity = lots_NewPosition_Dialog.getText().toString().toInt() * portfolio.positionValList[position].blQty.replace("-", "").toInt()

					} else if ((portfolio.positionValList[position].exchange == "CDS") or (portfolio.positionValList[position].exchange == "BCD")) {
						new_quantity = lots_NewPosition_Dialog.getText().toString().toInt() * 1000

					} else {
						new_quantity = lots_NewPosition_Dialog.getText().toString().toInt() * portfolio.positionValList[position].blQty.replace("-", "").toInt()
					}
				}
				// Each branch below changes only the background; the OK listener stays attached,
				// so a grey button still calls convertPosition.
				if ((lots_NewPosition_Dialog.text.toString()) == "") {
					ok_Btn_Dailog.setBackgroundResource(R.drawable.button_background_gray)
					qty_Dialog.setText("")
				}
				else if ((((portfolio.positionValList[position].exchange == "NSE") or (portfolio.positionValList[position].exchange == "BSE")) && lots.toInt() < 0 && (new_quantity <= -(lots)))) {
					ok_Btn_Dailog.setBackgroundResource(R.drawable.button_background_gray)

					qty_Dialog.setText("" + lots)

				}
				else if ((((portfolio.positionValList[position].exchange != "NSE") and (portfolio.positionValList[position].exchange != "BSE")) && lots.toInt() < 0 && (new_quantity <= lots))) {
					ok_Btn_Dailog.setBackgroundResource(R.drawable.button_background_gray)

					qty_Dialog.setText("" + lots.toInt().absoluteValue)

				}
				else {
					// The total shows the magnitude of the typed amount; a zero amount then greys
					// the button and shows 0, while any other amount turns it blue.
					qty_Dialog.setText("" + new_quantity.absoluteValue)
					if ((portfolio.positionValList[position].exchange == "MCX") && lots_NewPosition_Dialog.text.toString() == "0")
					{
						ok_Btn_Dailog.setBackgroundResource(R.drawable.button_background_gray)

						qty_Dialog.setText("0")
					}
					else if (new_quantity == 0) {
						ok_Btn_Dailog.setBackgroundResource(R.drawable.button_background_gray)
						qty_Dialog.setText(0.toString())
					} else {
						ok_Btn_Dailog.setBackgroundResource(R.drawable.button_background_blue)
					}
				}
			}
		})
		close_Icon.setOnClickListener {
			dialog.dismiss()
		}
		ok_Btn_Dailog.setOnClickListener {
			// The quantity sent is the total's displayed text, so for NSE and BSE it is still the
			// signed netqty unless the field was edited, and after an edit it is the unsigned
			// amount.
			convertPosition(dialog?.findViewById(R.id.okDialogBtn),portfolio.requireView().findViewById(R.id.okDialogBtn_Copy),userid.element,portfolio.positionValList.get(position).symbol,portfolio.positionValList.get(position).pcode,portfolio.positionValList.get(position).exchange,portfolio.positionValList.get(position).tsym,portfolio.positionValList.get(position).token,portfolio.positionValList.get(position).exchangeseg,convert_Dialog.text.toString(),portfolio.positionValList.get(position).netqty,qty_Dialog.text.toString(),dialog,true,null,"1", null,null)
		}
		dialog.show()
	}
}
