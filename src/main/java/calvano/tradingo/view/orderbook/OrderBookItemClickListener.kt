/*
 * Handles taps on order book rows by toggling a bottom sheet. When the sheet is hidden, the tapped
 * row's order is shown in it; otherwise the tap only hides it. Every value is read by row position
 * from the model list and the parallel lists on the observer's orderBook activity, so all of them
 * must share one row order. Opening the sheet also wires the modify, cancel/exit and header-toggle
 * clicks, asks orderBook for the order's trade book, and gives the tab pager a new adapter. The
 * tab listener is stored in a view tag, so it is replaced on each open rather than added again.
 */
package calvano.tradingo.view.orderbook

import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.calvano.trading.Utils.MyPref

import org.json.JSONObject

import calvano.tradingo.R
import calvano.tradingo.utils.AppUtils
import calvano.tradingo.utils.Log

/**
 * Item click listener for the order book list. It keeps no state of its own and reaches every view
 * and list through OrderBookListLoader.orderBook.
 */
internal class OrderBookItemClickListener(val OrderBookListLoader: OrderbookGetOrdersListObserver) : AdapterView.OnItemClickListener {


    /**
     * Works as a toggle. A tap while the sheet is hidden fills and opens it for that row, and a
     * tap while it is shown only hides it. So going from one open order to another takes two taps,
     * for example row 3 and then row 5 hides the sheet, and a second tap on row 5 opens it. When
     * bottomSheetBehavior is null, neither branch does anything.
     */
    override fun onItemClick(adapterView: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
        if (OrderBookListLoader.orderBook.bottomSheetBehavior != null && (OrderBookListLoader.orderBook.bottomSheetBehavior as BottomSheetBehavior<View>).state == BottomSheetBehavior.STATE_HIDDEN) {
            loadProgress1(OrderBookListLoader,position)
        } else {
            if (OrderBookListLoader.orderBook.bottomSheetBehavior != null)
                (OrderBookListLoader.orderBook.bottomSheetBehavior as BottomSheetBehavior<View>).state =
                        BottomSheetBehavior.STATE_HIDDEN
        }



    }

    /**
     * Fills every field of the order bottom sheet for one row and wires its buttons. Precondition:
     * position is a valid index into every parallel list read below (orderNumberList,
     * orderBookModelList, mainJsonArray, orderStatusList, orderTypeList and the others), and they
     * share one row order.
     */
    private fun loadProgress1(OrderBookListLoader: OrderbookGetOrdersListObserver,position: Int) {
         // The header click listener below captures and flips this flag. It is set to true once
         // the info box is shown further down, so the first header tap after opening collapses the
         // box.
         var tradeInfoBoxOpened = false

        // Hides the keyboard before the sheet comes up.
        OrderBookListLoader.orderBook.hideKeyboard(OrderBookListLoader.orderBook)
        // Stores the tapped order's number on orderBook before the trade book request further down
        // is made.
        OrderBookListLoader.orderBook.orderNumberTradeBook =
                OrderBookListLoader.orderBook.orderNumberList[position]
        // Re-read from shared preferences on every open and kept on orderBook; userid is later
        // passed to the tab adapter as userId.
        OrderBookListLoader.orderBook.userid = MyPref.getValueFromSharedPrefrence(
                OrderBookListLoader.orderBook,
                "userid"
        )
        // Like userid, this is re-read on every open and stored on orderBook.
        OrderBookListLoader.orderBook.s_prdt_ali = MyPref.getValueFromSharedPrefrence(
                OrderBookListLoader.orderBook,
                "s_prdt_ali"
        )
        // Request body holding the user id and s_prdt_ali. It is handed to GetTradeBookList near
        // the end of this method.
        val jsonData = JSONObject()
        jsonData.put("uid", OrderBookListLoader.orderBook.userid)
        jsonData.put(
                "s_prdt_ali",
                OrderBookListLoader.orderBook.s_prdt_ali
        )
        // Shows the blur overlay behind the sheet while an order is open.
        val blur = OrderBookListLoader.orderBook.findViewById<LinearLayout>(R.id.blurlayoutOrder)
        blur.visibility = View.VISIBLE
        // onItemClick only calls this method when the sheet is hidden, so this step moves it from
        // hidden to collapsed.
        if (OrderBookListLoader.orderBook.bottomSheetBehavior != null)
            (OrderBookListLoader.orderBook.bottomSheetBehavior as BottomSheetBehavior<View>).state =
                    BottomSheetBehavior.STATE_COLLAPSED

        // Each view below is looked up inside orderBottomSheet, so the same ids elsewhere in the
        // activity are never matched.
        val tradelvBottomSheet =
                OrderBookListLoader.orderBook.findViewById<View>(R.id.orderBottomSheet)
                        .findViewById<ListView>(
                                R.id.tradeLVBottomSheet
                        )
        val exOrderId = OrderBookListLoader.orderBook.findViewById<View>(R.id.orderBottomSheet)
                .findViewById<TextView>(R.id.ExchOrdID)
        val triggerPriceBox =
                OrderBookListLoader.orderBook.findViewById<View>(R.id.orderBottomSheet)
                        .findViewById<LinearLayout>(R.id.triggerPriceBoxOrderQuotes)
        val tv_tradeInfoOrderType =
                OrderBookListLoader.orderBook.findViewById<View>(R.id.orderBottomSheet)
                        .findViewById<TextView>(
                                R.id.tradeInfoOrderType
                        )
        val tv_tradeInfoOrderTime =
                OrderBookListLoader.orderBook.findViewById<View>(R.id.orderBottomSheet)
                        .findViewById<TextView>(
                                R.id.tradeInfoOrderTime
                        )
        val tv_tradeInfoOrderValidity =
                OrderBookListLoader.orderBook.findViewById<View>(R.id.orderBottomSheet)
                        .findViewById<TextView>(
                                R.id.tradeInfoOrderValidity
                        )
        val tv_tradeInfoOrderOrderPrice =
                OrderBookListLoader.orderBook.findViewById<View>(R.id.orderBottomSheet)
                        .findViewById<TextView>(
                                R.id.tradeInfoOrderOrderPrice
                        )
        val tv_tradeInfoTriggerPrice =
                OrderBookListLoader.orderBook.findViewById<View>(R.id.orderBottomSheet)
                        .findViewById<TextView>(
                                R.id.tradeInfoTriggerPrice
                        )
        val tv_tradeInfoDisQty =
                OrderBookListLoader.orderBook.findViewById<View>(R.id.orderBottomSheet)
                        .findViewById<TextView>(
                                R.id.tradeInfoDisQty
                        )
        val tv_tradeInfoCancelledQty =
                OrderBookListLoader.orderBook.findViewById<View>(R.id.orderBottomSheet)
                        .findViewById<TextView>(
                                R.id.tradeInfoCancelledQty
                        )
        val tv_tradeInfoOrderId =
                OrderBookListLoader.orderBook.findViewById<View>(R.id.orderBottomSheet)
                        .findViewById<TextView>(
                                R.id.tradeInfoOrderId
                        )
        val tv_tradeInfoOrderStatus =
                OrderBookListLoader.orderBook.findViewById<View>(R.id.orderBottomSheet)
                        .findViewById<TextView>(
                                R.id.tradeInfoOrderStatus
                        )
        val tv_tradeInfoTradeBookTitle =
                OrderBookListLoader.orderBook.findViewById<View>(R.id.orderBottomSheet)
                        .findViewById<TextView>(
                                R.id.tradeBookTitle
                        )
        val rejectReasonLayout =
                OrderBookListLoader.orderBook.findViewById<View>(R.id.orderBottomSheet)
                        .findViewById<LinearLayout>(
                                R.id.rejectReasonBox
                        )
        val tv_tradeInfoTRejectReasonText =
                OrderBookListLoader.orderBook.findViewById<View>(R.id.orderBottomSheet)
                        .findViewById<TextView>(
                                R.id.tradeInfoRejectReason
                        )
        val cancelQtyBox =
                OrderBookListLoader.orderBook.findViewById<View>(R.id.orderBottomSheet)
                        .findViewById<LinearLayout>(
                                R.id.cancelQtyBoxOrderBottom
                        )

        val modifiedByLyout =
                OrderBookListLoader.orderBook.findViewById<View>(R.id.orderBottomSheet)
                        .findViewById<LinearLayout>(
                                R.id.modifiedBylayout
                        )
        val modifiedByValue =
                OrderBookListLoader.orderBook.findViewById<View>(R.id.orderBottomSheet)
                        .findViewById<TextView>(
                                R.id.modifiedByValue
                        )

        val modifyButton =
                OrderBookListLoader.orderBook.findViewById<View>(R.id.orderBottomSheet)
                        .findViewById<Button>(
                                R.id.modifyOrder
                        )
        val cancelButton =
                OrderBookListLoader.orderBook.findViewById<View>(R.id.orderBottomSheet)
                        .findViewById<Button>(
                                R.id.cancelOrder
                        )
        val cancelModitySection =
                OrderBookListLoader.orderBook.findViewById<View>(R.id.orderBottomSheet)
                        .findViewById<LinearLayout>(
                                R.id.cancelModitySection
                        )


        // Clears the adapter so rows from a previously opened order do not stay in the list. The
        // same ListView is passed to GetTradeBookList further down.
        tradelvBottomSheet.adapter = null
        // Both "--" and an empty string count as "not modified" and hide the modified-by row. Any
        // other value is shown as text.
        if (OrderBookListLoader.orderBook.orderBookModelList[position].modifiedBy.equals(
                        "--"
                )
                || OrderBookListLoader.orderBook.orderBookModelList[position].modifiedBy.equals(
                        ""
                )
        ) {
            modifiedByLyout.visibility = View.GONE
        } else {
            modifiedByLyout.visibility = View.VISIBLE
            modifiedByValue.text = OrderBookListLoader.orderBook.orderBookModelList[position].modifiedBy.toString()
        }

        // A new listener is set on every open and replaces the previous one. position is captured,
        // so a click reads whatever sits at that index in the lists at click time.
        modifyButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Raw order JSON for the same row. It is kept in AppUtils.modifyOrderObject and
                // supplies the prefilled price and quantity. getJSONObject throws JSONException if
                // the index is out of range.
                val orderObject = OrderBookListLoader.orderBook.mainJsonArray.getJSONObject(
                        position
                )
                MyPref.getValueFromSharedPrefrence(
                        OrderBookListLoader.orderBook,
                        "userid"
                )

                // Quote request built from the row's model fields plus the stored user id. It is
                // sent to getQuotesDetailFromOrderBook along with the buy/sell side.
                val jsonQuatesObject = JSONObject()
                jsonQuatesObject.put(
                        "Exchange", OrderBookListLoader.orderBook.orderBookModelList.get(
                        position
                ).exchange.toString()
                )
                jsonQuatesObject.put(
                        "Symbol", OrderBookListLoader.orderBook.orderBookModelList.get(
                        position
                ).token.toString()
                )
                jsonQuatesObject.put(
                        "ExchangeSeg",
                        OrderBookListLoader.orderBook.orderBookModelList.get(
                                position
                        ).exseg.toString()
                )

                jsonQuatesObject.put(
                        "Token",
                        OrderBookListLoader.orderBook.orderBookModelList.get(
                                position
                        ).sym.toString()
                )
                jsonQuatesObject.put(
                        "tradSymbol",
                        OrderBookListLoader.orderBook.orderBookModelList.get(
                                position
                        ).trsym.toString()
                )
                jsonQuatesObject.put(
                        "uid", MyPref.getValueFromSharedPrefrence(
                        OrderBookListLoader.orderBook,
                        "userid"
                )
                )
                jsonQuatesObject.put(
                        "Scripname",
                        OrderBookListLoader.orderBook.orderBookModelList.get(
                                position
                        ).scripname.toString()
                )
                jsonQuatesObject.put(
                        "Dscqty", OrderBookListLoader.orderBook.orderBookModelList.get(
                        position
                ).dscqty.toString()
                )
                // The AppUtils globals are set before the quotes call below. preFilledPrice is
                // reset to "0" and then overwritten with the order's "Prc", and getString throws
                // JSONException if that key is missing.
                AppUtils.isPrefilledPriceMarketDepth = false
                AppUtils.preFilledPrice = "0"
                AppUtils.extraCallType = "MODIFY ORDER"
                AppUtils.isPlaceOrderReadOnly = false
                AppUtils.modifyOrderObject = orderObject
                AppUtils.preFilledPrice = orderObject.getString("Prc")
                // For NFO orders, the prefilled quantity is the order quantity divided by "bqty"
                // using integer division. For example, Qty "150" with bqty "50" gives "3", and
                // "160" with "50" also gives "3". Non-numeric text throws NumberFormatException,
                // and a bqty of "0" throws ArithmeticException. Other exchanges use "Qty"
                // unchanged.
                if (orderObject.getString("Exchange").equals("NFO"))
                    AppUtils.preFilledQty =
                            (orderObject.getString("Qty")
                                    .toInt() / orderObject.getString("bqty")
                                    .toInt()).toString()
                else
                    AppUtils.preFilledQty = orderObject.getString("Qty")


                // Logs the company name that is passed to the quotes call below.
                Log.e(
                        "CompanyName",
                        OrderBookListLoader.orderBook.companyNameSubHeadingList.get(
                                position
                        ).toString()
                )


                // Only a trantype of exactly "B" opens the quotes flow as a buy. Any other value,
                // including null printed as "null", goes as "S".
                if (OrderBookListLoader.orderBook.orderBookModelList.get(position).trantype.toString().equals(
                                "B"
                        )
                ) {
                    OrderBookListLoader.orderBook.getQuotesDetailFromOrderBook(
                            OrderBookListLoader.orderBook,
                            jsonQuatesObject, "B",
                            OrderBookListLoader.orderBook.companyNameSubHeadingList.get(
                                    position
                            ).toString()
                    )
                } else
                    OrderBookListLoader.orderBook.getQuotesDetailFromOrderBook(
                            OrderBookListLoader.orderBook,
                            jsonQuatesObject, "S",
                            OrderBookListLoader.orderBook.companyNameSubHeadingList.get(
                                    position
                            ).toString()
                    )

            }
        })

        //===================Cancel Order===========

        var isToDisplayExit = false
        // The first time, the button's layout text is saved in a tag. Each later open restores
        // that text before deciding on EXIT, so an EXIT label from a BO or CO order does not carry
        // over to the next order.
        if (cancelButton.getTag(R.id.cancelOrder) == null) cancelButton.setTag(R.id.cancelOrder, cancelButton.text)
        cancelButton.text = cancelButton.getTag(R.id.cancelOrder) as CharSequence
        // Only BO or CO orders whose status, ignoring case, is open pending, open or trigger
        // pending get the EXIT label. The same flag tells OrderCardClickListener which action to
        // take.
        if (OrderBookListLoader.orderBook.orderBookModelList.get(position).pcode.equals(
                        "BO"
                ) || OrderBookListLoader.orderBook.orderBookModelList.get(position).pcode.equals(
                        "CO"
                )
        ) {
            if (OrderBookListLoader.orderBook.orderBookModelList.get(
                            position
                    ).status.toString()
                            .toLowerCase().equals("open pending") ||
                    OrderBookListLoader.orderBook.orderBookModelList.get(position).status.toString()
                            .toLowerCase().equals("open")
                    || OrderBookListLoader.orderBook.orderBookModelList.get(
                            position
                    ).status.toString()
                            .toLowerCase().equals("trigger pending")
            ) {
                isToDisplayExit = true
                cancelButton.text = "EXIT"
            }
        } else {
            isToDisplayExit = false
        }

        // Replaces any earlier cancel listener. It hands over this listener, the EXIT flag and the
        // row position.
        cancelButton.setOnClickListener(OrderCardClickListener(this,isToDisplayExit,position))


        // set Oder Status
        val OrderStatus =
                OrderBookListLoader.orderBook.orderBookModelList.get(position).status.toString()
                        .toUpperCase()
        // The status is shown in upper case, for example "trigger pending" becomes "TRIGGER
        // PENDING".
        tv_tradeInfoOrderStatus.text = OrderStatus
        // These statuses, compared ignoring case, hide the modify, cancel and section views. open
        // pending is also an EXIT status above, so a BO or CO order in that state gets the EXIT
        // label while the button stays hidden.
        if (OrderBookListLoader.orderBook.orderBookModelList.get(position).status.toString()
                        .toLowerCase().equals(
                                "rejected"
                        ) || OrderBookListLoader.orderBook.orderBookModelList.get(
                        position
                ).status.toString().toLowerCase().equals(
                        "cancelled"
                ) ||
                OrderBookListLoader.orderBook.orderBookModelList.get(position).status.toString()
                        .toLowerCase().equals("complete")
                || OrderBookListLoader.orderBook.orderBookModelList.get(position).status.toString()
                        .toLowerCase().equals("open pending")
                || OrderBookListLoader.orderBook.orderBookModelList.get(position).status.toString()
                        .toLowerCase().equals("modify pending")
        ) {

            // Only the length is checked here, so a fillshares of "0" passes. The block after this
            // one resets the list's visibility in every case.
            if (OrderBookListLoader.orderBook.orderBookModelList.get(position).status.toString()
                            .toLowerCase().equals("cancelled") && OrderBookListLoader.orderBook.orderBookModelList.get(
                            position
                    ).fillshares.toString()
                            .length > 0
            ) {
                tradelvBottomSheet.visibility = View.VISIBLE
            }
            modifyButton.visibility = View.GONE
            cancelButton.visibility = View.GONE
            cancelModitySection.visibility = View.GONE


        } else {
            // Any other status, such as open or trigger pending, shows the action buttons, the
            // trade list and its title.
            modifyButton.visibility = View.VISIBLE
            cancelButton.visibility = View.VISIBLE
            cancelModitySection.visibility = View.VISIBLE
            tv_tradeInfoTradeBookTitle.visibility = View.VISIBLE
            tradelvBottomSheet.visibility = View.VISIBLE
        }

        // This runs after the block above, so it sets the final visibility of the trade list and
        // its title. Exactly "complete", or a cancelled order with fill shares, shows them.
        if (OrderBookListLoader.orderBook.orderBookModelList.get(position).status.equals(
                        "complete"
                )
                || (OrderBookListLoader.orderBook.orderBookModelList.get(position).status.toString()
                        .toLowerCase().equals("cancelled") && (OrderBookListLoader.orderBook.orderBookModelList.get(
                        position
                ).fillshares.toString().toIntOrNull() ?: 0) > 0)
        ) {
            tv_tradeInfoTradeBookTitle.visibility = View.VISIBLE
            tradelvBottomSheet.visibility = View.VISIBLE
        } else {
            tv_tradeInfoTradeBookTitle.visibility = View.GONE
            tradelvBottomSheet.visibility = View.GONE
        }
        // Only the exact text "--" hides the reject reason. Any other value, even an empty one, is
        // shown.
        if (OrderBookListLoader.orderBook.orderBookModelList.get(position).rejReason.equals(
                        "--"
                )
        ) {
            rejectReasonLayout.visibility = View.GONE
            tv_tradeInfoTRejectReasonText.visibility = View.GONE


        } else {
            tv_tradeInfoTRejectReasonText.visibility = View.VISIBLE
            rejectReasonLayout.visibility = View.VISIBLE
            tv_tradeInfoTRejectReasonText.text = OrderBookListLoader.orderBook.orderBookModelList.get(
                    position
            ).rejReason.toString()
        }

        //Price type set
        if (OrderBookListLoader.orderBook.orderBookModelList.get(position).prctype.equals(
                        "MKT"
                )
        ) {
            // The codes MKT, L, SL-M and SL map to these labels. Any other code leaves the text
            // the view already had, which may come from a previously opened order.
            tv_tradeInfoOrderType.text = "Market"
        } else if (OrderBookListLoader.orderBook.orderBookModelList.get(
                        position
                ).prctype.equals(
                        "L"
                )
        ) {
            tv_tradeInfoOrderType.text = "Limit"
        } else if (OrderBookListLoader.orderBook.orderBookModelList.get(
                        position
                ).prctype.equals(
                        "SL-M"
                )
        ) {
            tv_tradeInfoOrderType.text = "Stoploss Market"
        } else if (OrderBookListLoader.orderBook.orderBookModelList.get(
                        position
                ).prctype.equals(
                        "SL"
                )
        ) {
            tv_tradeInfoOrderType.text = "Stoploss"
        }

        // Time and validity are copied straight from the model with no formatting.
        tv_tradeInfoOrderTime.text =
                OrderBookListLoader.orderBook.orderBookModelList.get(position).exchConfrmtime
        tv_tradeInfoOrderValidity.text =
                OrderBookListLoader.orderBook.orderBookModelList.get(position).validity

        // These status checks are exact and case-sensitive, unlike the lower-cased ones above.
        // Rejected, cancelled, open and after-market statuses show the order price, trigger
        // pending shows trgprc, and anything else shows avgprc. For example, "complete" at avgprc
        // 101.5 shows 101.5.
        if (OrderBookListLoader.orderBook.orderBookModelList.get(position).status.equals(
                        "rejected"
                )
                || OrderBookListLoader.orderBook.orderBookModelList.get(position).status.equals(
                        "cancelled"
                )
                || OrderBookListLoader.orderBook.orderBookModelList.get(position).status.equals(
                        "open"
                )
                || OrderBookListLoader.orderBook.orderBookModelList.get(position).status.equals(
                        "after market order req received"
                )
        ) {
            tv_tradeInfoOrderOrderPrice.text =
                    OrderBookListLoader.orderBook.orderBookModelList.get(position).prc
            // Logs the status and order price chosen by this branch.
            Log.e(
                    "StatusIf",
                    OrderBookListLoader.orderBook.orderBookModelList.get(
                            position
                    ).status.toString() + " at " + OrderBookListLoader.orderBook.orderBookModelList.get(
                            position
                    ).prc
            )
        } else {
            if (OrderBookListLoader.orderBook.orderBookModelList.get(position).status.equals(
                            "trigger pending"
                    )
            ) {
                tv_tradeInfoOrderOrderPrice.text =
                        OrderBookListLoader.orderBook.orderBookModelList.get(position).trgprc
            } else {
                tv_tradeInfoOrderOrderPrice.text =
                        OrderBookListLoader.orderBook.orderBookModelList.get(position).avgprc
                // Logs the status and average price chosen by this branch.
                Log.e(
                        "StatusElse",
                        OrderBookListLoader.orderBook.orderBookModelList.get(
                                position
                        ).status.toString() + " at " + OrderBookListLoader.orderBook.orderBookModelList.get(
                                position
                        ).avgprc
                )
            }
        }
        // The trigger price box is shown only for SL and SL-M orders, so a trigger value from an
        // earlier stop-loss order is hidden for other types.
        if (OrderBookListLoader.orderBook.orderBookModelList.get(position).prctype.equals(
                        "SL"
                )
                || OrderBookListLoader.orderBook.orderBookModelList.get(position).prctype.equals(
                        "SL-M"
                )
        ) {
            triggerPriceBox.visibility = View.VISIBLE
            tv_tradeInfoTriggerPrice.text =
                    OrderBookListLoader.orderBook.orderBookModelList.get(position).trgprc
        } else {
            triggerPriceBox.visibility = View.GONE
        }
        // The disclosed quantity is always shown, with no check for zero.
        tv_tradeInfoDisQty.text =
                OrderBookListLoader.orderBook.orderBookModelList.get(position).dscqty


        // Only the exact text "0" hides the cancelled quantity. Values such as "" or "00" show the
        // box.
        if (OrderBookListLoader.orderBook.orderBookModelList.get(position).cancelqty.equals(
                        "0"
                )
        ) {
            cancelQtyBox.visibility = View.GONE

        } else {
            cancelQtyBox.visibility = View.VISIBLE
            tv_tradeInfoCancelledQty.text =
                    OrderBookListLoader.orderBook.orderBookModelList.get(position).cancelqty
        }

        // Shows both the order number (nstordno) and the exchange order id.
        tv_tradeInfoOrderId.text =
                OrderBookListLoader.orderBook.orderBookModelList.get(position).nstordno
        exOrderId.text =
                OrderBookListLoader.orderBook.orderBookModelList.get(position).exchOrdID
        // get Trade Book
        OrderBookListLoader.orderBook.GetTradeBookList(
                OrderBookListLoader.orderBook,
                jsonData, tradelvBottomSheet, tv_tradeInfoOrderType, tv_tradeInfoOrderTime,
                tv_tradeInfoOrderValidity, tv_tradeInfoOrderOrderPrice, tv_tradeInfoTriggerPrice,
                tv_tradeInfoDisQty, tv_tradeInfoCancelledQty, tv_tradeInfoOrderId
        )


        // These ids come from the calvano.tradingo.justrade R class, not calvano.tradingo.R.
        val tv_companyNameHeadingBottomSheetBottomSheet =
                OrderBookListLoader.orderBook.findViewById<View>(R.id.orderBottomSheet)
                        .findViewById<TextView>(
                                calvano.tradingo.justrade.R.id.companyNameHeading
                        ) as TextView
        // Cast to TextView like the other header views and filled from the parallel company lists
        // below.
        val tv_companyNameHeadingExchangeBottomSheet =
                OrderBookListLoader.orderBook.findViewById<View>(R.id.orderBottomSheet)
                        .findViewById<TextView>(
                                calvano.tradingo.justrade.R.id.companyNameHeadingExchange
                        ) as TextView
        val tv_companyNameSubHeadingBottomSheetBottomSheet =
                OrderBookListLoader.orderBook.findViewById<View>(R.id.orderBottomSheet)
                        .findViewById<TextView>(
                                calvano.tradingo.justrade.R.id.companyNameSubHeading
                        ) as TextView
        // Filled with the "filled/total" quantity text further down.
        val tv_qtyOrderBottomSheetTxt =
                OrderBookListLoader.orderBook.findViewById<View>(R.id.orderBottomSheet)
                        .findViewById<TextView>(
                                R.id.qtyOrderBottomSheetTxt
                        ) as TextView
        val tv_lastTradePriceBottomSheetBottomSheet =
                OrderBookListLoader.orderBook.findViewById<View>(R.id.orderBottomSheet)
                        .findViewById<TextView>(
                                calvano.tradingo.justrade.R.id.lastTradePrice
                        ) as TextView
        // Its text and colour depend on the buy/sell side below.
        val transactionTypeBottomSheet =
                OrderBookListLoader.orderBook.findViewById<View>(R.id.orderBottomSheet)
                        .findViewById<TextView>(
                                R.id.transactionTypeBottomSheet
                        ) as TextView
        val orderBookLineBottomSheet =
                OrderBookListLoader.orderBook.findViewById<View>(R.id.orderBottomSheet)
                        .findViewById<View>(
                                R.id.orderBookLineBottomSheet
                        )
        val tv_orderTypeInBottomSheet =
                OrderBookListLoader.orderBook.findViewById<View>(R.id.orderBottomSheet)
                        .findViewById<TextView>(
                                R.id.orderTypeInBottomSheet
                        ) as TextView
        // The header row that opens and closes tradeInfoBoxExpend when clicked.
        val stopLossParentBoxHeadingNew =
                OrderBookListLoader.orderBook.findViewById<View>(R.id.orderBottomSheet)
                        .findViewById<RelativeLayout>(
                                calvano.tradingo.justrade.R.id.stopLossParentBoxHeadingNew
                        )



        // The info box is opened with an up arrow on every open, so an earlier collapse does not
        // carry over to the next order.
        var tradeInfoBoxExpend = OrderBookListLoader.orderBook.findViewById<View>(R.id.orderBottomSheet)
                .findViewById<LinearLayout>(
                        R.id.tradeInfoBoxExpend
                )
        tradeInfoBoxExpend.visibility = View.VISIBLE
        tradeInfoBoxOpened = true
        (OrderBookListLoader.orderBook.findViewById<View>(R.id.tradeInfoArrowImage) as ImageView).setImageResource(R.drawable.ic_up_arrow)


        // Flips the box between shown and hidden, using the captured tradeInfoBoxOpened flag and
        // the arrow icon. Each open installs a new listener with its own flag.
        stopLossParentBoxHeadingNew.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (tradeInfoBoxOpened) {


                    tradeInfoBoxExpend.visibility = View.GONE
                    tradeInfoBoxOpened = false


                    // The arrow is looked up on the activity, not inside orderBottomSheet.
                    val tv_tradeInfoArrowImage =
                            OrderBookListLoader.orderBook.findViewById<View>(
                                    R.id.tradeInfoArrowImage
                            ) as ImageView
                    tv_tradeInfoArrowImage.setImageResource(R.drawable.ic_down_arrow)
                } else {
                    tradeInfoBoxExpend.visibility = View.VISIBLE
                    tradeInfoBoxOpened = true
                    val tv_tradeInfoArrowImage =
                            OrderBookListLoader.orderBook.findViewById<View>(
                                    R.id.tradeInfoArrowImage
                            ) as ImageView
                    tv_tradeInfoArrowImage.setImageResource(R.drawable.ic_up_arrow)
                }
            }
        })

        // Shows filled against total quantity from the parallel lists, for example fill "20" and
        // qty "50" give "20/50".
        tv_qtyOrderBottomSheetTxt.text =
                OrderBookListLoader.orderBook.fillShareOrderList.get(
                        position
                ).toString() + "/" + OrderBookListLoader.orderBook.qtyList.get(
                        position
                ).toString()
        // Makes the same price choice as above, but for the header. It uses orderStatusList and
        // the price lists, except that the after-market check reads the model's status.
        if (OrderBookListLoader.orderBook.orderStatusList.get(position).toString().equals(
                        "rejected"
                )
                || OrderBookListLoader.orderBook.orderStatusList.get(position).toString().equals(
                        "cancelled"
                )
                || OrderBookListLoader.orderBook.orderStatusList.get(position).toString().equals(
                        "open"
                )
                || OrderBookListLoader.orderBook.orderBookModelList.get(
                        position
                ).status.equals(
                        "after market order req received"
                )

        ) {
            // Order price for rejected, cancelled, open or after-market orders.
            tv_lastTradePriceBottomSheetBottomSheet.text =
                    OrderBookListLoader.orderBook.priceList.get(position).toString()


        } else {
            if (OrderBookListLoader.orderBook.orderStatusList.get(position).toString().equals(
                            "trigger pending"
                    )
            ) {
                // Trigger pending orders show their trigger price.
                tv_lastTradePriceBottomSheetBottomSheet.text =
                        OrderBookListLoader.orderBook.triggerPriceList.get(
                                position
                        ).toString()
            } else {
                // Every other status falls back to the average price.
                tv_lastTradePriceBottomSheetBottomSheet.text =
                        OrderBookListLoader.orderBook.avgPriceList.get(
                                position
                        ).toString()
            }
        }

        // Only "B" is treated as a buy. Any other value is shown as Sell, with the sell colour and
        // line.
        if (OrderBookListLoader.orderBook.transactionTypeList.get(position).toString().equals("B")) {
            transactionTypeBottomSheet.setText("Buy")
            transactionTypeBottomSheet.setTextColor(OrderBookListLoader.orderBook.resources.getColor(R.color.lightColor))
            orderBookLineBottomSheet.setBackgroundResource(R.drawable.buy_button)
        } else {
            transactionTypeBottomSheet.setText("Sell")
            transactionTypeBottomSheet.setTextColor(OrderBookListLoader.orderBook.resources.getColor(R.color.sell_color))
            orderBookLineBottomSheet.setBackgroundResource(R.drawable.sell_button)
        }


        // Capitalises the first letter of the status, for example "open" becomes "O" plus "pen",
        // giving "Open". An empty status makes substring(0, 1) throw
        // StringIndexOutOfBoundsException.
        var status1 = OrderBookListLoader.orderBook.orderStatusList.get(position).toString()
        var first = status1.substring(0, 1)
        val cap = first.toUpperCase()
        var end = status1.substring(1)
        if (OrderBookListLoader.orderBook.orderTypeList.get(position).equals(
                        "MIS"
                ) ||
                OrderBookListLoader.orderBook.orderTypeList.get(position).equals(
                        "BO"
                ) ||
                OrderBookListLoader.orderBook.orderTypeList.get(position).equals(
                        "CO"
                ) ||
                OrderBookListLoader.orderBook.orderTypeList.get(position).equals(
                        "CNC"
                )
                ||
                OrderBookListLoader.orderBook.orderTypeList.get(position).equals("NRML")
        ) {

        }

        // Builds "<product> | <status>". A rejection reason longer than 125 characters replaces
        // the status with "Rejected". For example, MIS with status "complete" and a short reason
        // gives "Intraday | Complete". Product types outside these pairs leave the previous text
        // in place.
        if (OrderBookListLoader.orderBook.orderTypeList.get(position).equals("MIS")
                || OrderBookListLoader.orderBook.orderTypeList.get(position).equals(
                        "INTRADAY"
                )
        ) {
            // The 125-character reason length decides the label here and in each branch below.
            if (OrderBookListLoader.orderBook.rejectedReasonList.get(position).toString().length > 125) {
                tv_orderTypeInBottomSheet.text = "Intraday | Rejected"
            } else {
                tv_orderTypeInBottomSheet.text = "Intraday | $cap$end"
            }
        } else if (OrderBookListLoader.orderBook.orderTypeList.get(position).equals(
                        "BO"
                )
        ) {
            if (OrderBookListLoader.orderBook.rejectedReasonList.get(position).toString().length > 125) {
                tv_orderTypeInBottomSheet.text = "Bracket Order | Rejected"
            } else {
                tv_orderTypeInBottomSheet.text = "Bracket Order | $cap$end"
            }
        } else if (OrderBookListLoader.orderBook.orderTypeList.get(position).equals(
                        "CO"
                )
        ) {
            if (OrderBookListLoader.orderBook.rejectedReasonList.get(position).toString().length > 125) {
                tv_orderTypeInBottomSheet.text = "Cover Order | Rejected"
            } else {
                tv_orderTypeInBottomSheet.text = "Cover Order | $cap$end"
            }
        } else if (OrderBookListLoader.orderBook.orderTypeList.get(position).equals(
                        "NRML"
                )
                || OrderBookListLoader.orderBook.orderTypeList.get(position).equals(
                        "CARRYFORWARD"
                )
        ) {
            if (OrderBookListLoader.orderBook.rejectedReasonList.get(position).toString().length > 125) {
                tv_orderTypeInBottomSheet.text = "C/F | Rejected"
            } else {
                tv_orderTypeInBottomSheet.text = "C/F | $cap$end"
            }
        } else if (OrderBookListLoader.orderBook.orderTypeList.get(position).equals("CNC")
                || OrderBookListLoader.orderBook.orderTypeList.get(position).equals("DELIVERY")
        ) {
            if (OrderBookListLoader.orderBook.rejectedReasonList.get(position).toString().length > 125) {
                tv_orderTypeInBottomSheet.text = "Delivery | Rejected"
            } else {
                tv_orderTypeInBottomSheet.text = "Delivery | $cap$end"
            }
        }
        // The heading takes its text from companyNameSubHeadingList, and the subheading from
        // companyNameHeadingList.
        tv_companyNameHeadingBottomSheetBottomSheet.text =
                OrderBookListLoader.orderBook.companyNameSubHeadingList.get(
                        position
                ).toString()
        tv_companyNameSubHeadingBottomSheetBottomSheet.text =
                OrderBookListLoader.orderBook.companyNameHeadingList.get(
                        position
                ).toString()
        // Shows the exchange from the compnayExchangeList parallel list.
        tv_companyNameHeadingExchangeBottomSheet.setText(
                OrderBookListLoader.orderBook.compnayExchangeList.get(
                        position
                ).toString()
        )

        // The pager below the tabs; it gets a new adapter for this order.
        var viewPager =
                OrderBookListLoader.orderBook.findViewById<View>(R.id.vpPagerOrderBook) as ViewPager

        val fragmentManager = OrderBookListLoader.orderBook.supportFragmentManager
        val tabLayoutOrderBook1 = OrderBookListLoader.orderBook.findViewById<View>(
                R.id.tab_layoutBottomSheetOrderBook
        ) as TabLayout
        // The tab count is read from the tabs already in the layout and passed to the adapter.
        val tabCount = tabLayoutOrderBook1.tabCount
        val tabLayoutOrderBook = OrderBookListLoader.orderBook.findViewById<View>(R.id.tab_layoutBottomSheetOrderBook) as TabLayout
        val userId = OrderBookListLoader.orderBook.userid
        // The tapped row's order number is passed to the adapter as clientCode.
        val clientCode = OrderBookListLoader.orderBook.orderNumberList.get(
                position
        )

        // A new adapter is built on every open with the current fragment manager, tab count, user
        // id and order number, and an empty final argument.
        val orderbookBottomAdaper =
                orderbook.orderBookBottomAdapter(
                        fragmentManager,
                        tabCount,
                        tabLayoutOrderBook,
                        userId,
                        clientCode,
                        ""
                )
        // Replaces any adapter left from a previously opened order.
        viewPager.adapter = orderbookBottomAdaper
       (tabLayoutOrderBook.getTag(R.id.tab_layoutBottomSheetOrderBook) as? TabLayout.OnTabSelectedListener)?.let { tabLayoutOrderBook.removeOnTabSelectedListener(it) }
       val tabSelectedListener =
                object : TabLayout.OnTabSelectedListener {
                    override fun onTabReselected(p0: TabLayout.Tab?) {
                    }

                    override fun onTabUnselected(p0: TabLayout.Tab?) {
                    }

                    // Moves the pager to the selected tab's index. tab!! throws if a null tab is
                    // delivered.
                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        var viewPager =
                                OrderBookListLoader.orderBook.findViewById<View>(R.id.vpPagerOrderBook) as ViewPager
                        viewPager.currentItem = tab!!.position
                        Log.e("SelectedItem", tab.position.toString())
                    }
                }
       // Saves this listener so the next open can remove it before adding its own.
       tabLayoutOrderBook.setTag(R.id.tab_layoutBottomSheetOrderBook, tabSelectedListener)
       // Adds this open's listener, after any earlier one has been removed.
       OrderBookListLoader.orderBook.findViewById<TabLayout>(R.id.tab_layoutBottomSheetOrderBook).addOnTabSelectedListener(tabSelectedListener)
       // Links the tabs to the pager that now holds the new adapter, so tab selection and page
       // changes follow each other.
       OrderBookListLoader.orderBook.findViewById<TabLayout>(R.id.tab_layoutBottomSheetOrderBook)
                .setupWithViewPager(
                        OrderBookListLoader.orderBook.findViewById<View>(R.id.vpPagerOrderBook) as ViewPager
                )
    }
}
