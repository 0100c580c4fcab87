/*
 * Turns each order-book response into the rows shown on the orderbook screen. On success the
 * encrypted payload is parsed into a JSON array of orders. Each order is then kept or dropped
 * according to the status mode fixed at construction: "All" keeps every order, "Filter" applies
 * the screen's toggle groups together with its statusType, and any other value keeps orders whose
 * Status equals it. Kept orders are appended to one model list and thirteen parallel string lists
 * owned by the screen. These lists are emptied together before every pass and again on any
 * exception, so index i in each list always describes the same order. Finally the screen either
 * binds a fresh OrderBookAdapter and a click listener, or hides the list and shows an empty-state
 * panel; the loading skeleton is dismissed on every path except a well-formed array that adds no
 * rows.
 */
package calvano.tradingo.view.orderbook

import android.view.View
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.ListView
import androidx.lifecycle.Observer
import com.faltenreich.skeletonlayout.SkeletonLayout
import com.google.gson.Gson
import com.calvano.trading.Utils.AesKotlin
import com.calvano.trading.Utils.AppConfig
import org.json.JSONArray
import calvano.tradingo.R
import calvano.tradingo.adapter.OrderBookAdapter
import calvano.tradingo.model.AuthResponse
import calvano.tradingo.model.OrderBookModel
import calvano.tradingo.utils.Log
import calvano.tradingo.view.custom_view.FiraSans_TextView

/**
 * Observes AuthResponse values and writes its results straight into the orderbook screen's fields
 * and views, so it must be delivered on the thread that owns those views. The status string chosen
 * at construction fixes the filtering mode for every response this instance receives; a new mode
 * needs a new observer.
 */
class OrderbookGetOrdersListObserver(private val orderbook: orderbook,private val status: String): Observer<AuthResponse> {
    /**
     * Public read-only view of the private screen reference. It lets code that only holds the
     * observer reach the screen, as the click listener built further down does when it is given
     * this observer.
     */
    val orderBook: orderbook get() = orderbook

    /**
     * One full pass per delivered response. It checks the response status, decrypts and parses the
     * payload, filters each element into the screen's lists, then picks the list view or the
     * empty-state panel. Everything runs inside one try block, so any failure part way through
     * ends in the catch handler rather than leaving the screen half updated.
     */
    override fun onChanged(response: AuthResponse?) {
        try {
            // Exact, case-sensitive comparison with "NOT OK". A null response does not take this
            // branch, because the null status becomes the string "null" and the code falls through
            // to the decrypt path below.
            if (response?.status.toString() == "NOT OK") {
                // Only the server's error text is logged; nothing on the screen reports the
                // failure to the user here.
                Log.e("GetOrderBook", response?.errorMessage.toString())

                // On a failed response only the skeleton is dismissed. The lists, adapter and
                // visibility of the list view are left as they were, so rows from the previous
                // successful pass stay on screen.
                orderbook.skeleton.showOriginal()

            } else {
                // Decrypts the payload once just to print it. Because this runs before
                // clearOrderLists, a decrypt failure here jumps straight to the catch handler,
                // which clears the lists itself.
                println("GetOrderBook" + AesKotlin.decrypt(
                        response?.data.toString(),
                        AppConfig.ENCRYPTION_KEY
                )
                )


                // Must come before the loop: every pass rebuilds the lists from scratch, so
                // skipping this would append the new response onto the old rows and duplicate
                // orders.
                clearOrderLists()

                // Local array used for iteration and for the debug dump at the end. If the helper
                // yields null, the non-null assertion in the loop header throws and the catch
                // handler takes over.
                var dataArrar: JSONArray? =   AppConfig.getJSONArray_FromEncryptedString(response?.data.toString(),)
                // The same encrypted string is parsed again and stored on the screen. This field
                // receives every element of the response, whatever the mode, so it always reflects
                // the unfiltered server data even when the visible lists are filtered.
                orderbook.mainJsonArray =   AppConfig.getJSONArray_FromEncryptedString(response?.data.toString(),)


                // One Gson instance is reused for every element converted in this pass.
                val gson = Gson()

                Log.e("ArrayOrderBook", dataArrar.toString())

                // Walks the array in server order, so the rows keep the order in which the server
                // sent them. An empty array skips the loop and leads to the empty-state branch.
                for (i in 0 until dataArrar!!.length()) {
                    // getJSONObject throws if an element is not an object, which sends the whole
                    // pass to the catch handler.
                    val dataObject = dataArrar.getJSONObject(i)


                    // Every element must carry a "stat" key; a missing key makes getString throw
                    // and aborts the pass. An element marked "Not_Ok" adds nothing and hides the
                    // skeleton, but the loop carries on with the remaining elements.
                    if(dataObject.getString("stat") == "Not_Ok") {
                        orderbook.findViewById<SkeletonLayout>(R.id.order_BookSkeltonLayout).visibility = View.GONE
                        orderbook.skeleton.showOriginal()
                    }else {

                        Log.e("ObjectOrderBook", dataObject.toString())
                        // Logs the mode together with the length of the screen's statusType text,
                        // which the Filter mode consults further down.
                        Log.e("CheckStatusValue", "$status ${orderbook.statusType.toString().length}")

                        // "All" mode accepts every element that passed the stat check, without
                        // looking at Emsg, Status or any filter toggle.
                        if (status == "All") {
                            // The model is built from the element's own JSON text, so its fields
                            // come from the same keys read into the string lists below.
                            val model = gson.fromJson(dataObject.toString(), OrderBookModel::class.java)
                            orderbook.orderBookModelList.add(model)

                            // Each accepted order appends exactly one entry to each of the
                            // thirteen string lists, at the same index as its model. If any key is
                            // missing, getString throws after some lists have already grown; the
                            // catch handler then clears them all, so no list is left out of step
                            // with the others.
                            orderbook.orderNumberList.add(dataObject.getString("Nstordno"))
                            orderbook.companyNameHeadingList.add(dataObject.getString("Trsym"))
                            orderbook.companyNameSubHeadingList.add(dataObject.getString("Sym"))
                            orderbook.compnayExchangeList.add(dataObject.getString("Exchange"))
                            orderbook.qtyList.add(dataObject.getString("Qty"))
                            orderbook.avgPriceList.add(dataObject.getString("Avgprc"))
                            orderbook.priceList.add(dataObject.getString("Prc"))
                            orderbook.orderStatusList.add(dataObject.getString("Status"))
                            orderbook.orderTypeList.add(dataObject.getString("Pcode"))
                            orderbook.transactionTypeList.add(dataObject.getString("Trantype"))
                            orderbook.fillShareOrderList.add(dataObject.getString("Fillshares"))
                            orderbook.rejectedReasonList.add(dataObject.getString("RejReason"))
                            orderbook.triggerPriceList.add(dataObject.getString("Trgprc"))
                        } else if (status == dataObject.getString("Status")) {
                            // Reached when the mode string equals the element's Status exactly,
                            // case included. For example, mode "open" does not match an element
                            // whose Status is "Open". Elements whose Emsg is "No Data" are
                            // skipped, and the Emsg key must exist or the pass aborts.
                            if (dataObject.getString("Emsg") != "No Data") {
                                val model = gson.fromJson(dataObject.toString(), OrderBookModel::class.java)
                                orderbook.orderBookModelList.add(model)

                                orderbook.orderNumberList.add(dataObject.getString("Nstordno"))
                                orderbook.companyNameHeadingList.add(dataObject.getString("Trsym"))
                                orderbook.companyNameSubHeadingList.add(dataObject.getString("Sym"))
                                orderbook.compnayExchangeList.add(dataObject.getString("Exchange"))
                                orderbook.qtyList.add(dataObject.getString("Qty"))
                                orderbook.avgPriceList.add(dataObject.getString("Avgprc"))
                                orderbook.priceList.add(dataObject.getString("Prc"))
                                orderbook.orderStatusList.add(dataObject.getString("Status"))
                                orderbook.orderTypeList.add(dataObject.getString("Pcode"))
                                orderbook.transactionTypeList.add(dataObject.getString("Trantype"))
                                orderbook.fillShareOrderList.add(dataObject.getString("Fillshares"))
                                orderbook.rejectedReasonList.add(dataObject.getString("RejReason"))
                                orderbook.triggerPriceList.add(dataObject.getString("Trgprc"))
                            }
                        } else if (status == "Filter") {
                            // set when the order matches any one of the selected filter options
                            var anyFilterMatched = false
                            // Each of these four flags records whether the order's value appears
                            // in the joined text of one filter group. A flag stays false when its
                            // group has no selection, and the nested checks further down then
                            // ignore it.
                            var checkExchnageSeg = false
                            var checkTransType = false
                            var checkPrcType = false
                            var checkPcodeType = false
                            // Joined option codes for each of the four groups: exchange segment,
                            // transaction type, price type and product code. Each selected toggle
                            // appends its codes, so an empty string means nothing in that group
                            // was selected.
                            var exchangeSegmentForFilter = ""
                            var transTypeForFilter = ""
                            var prcTypeForFilter = ""
                            var pcodeTypeFilter = ""

                            // Placeholder elements whose Emsg is "No Data" never enter the filter,
                            // whatever the toggles say.
                            if (dataObject.getString("Emsg") != "No Data") {
                                 Log.e("segEquitySelected", orderbook.segEquitySelected.toString())

                                // Comparing with true treats a null toggle the same as false, so
                                // an unset toggle never adds codes to its group.
                                if (orderbook.segEquitySelected == true) {
                                    // Codes are appended with a trailing comma so that later
                                    // groups join cleanly. With equity and commodity both selected
                                    // the text becomes "nse_cm,bse_cm,mcx_fo,ncdex_fo,".
                                    exchangeSegmentForFilter += "nse_cm,bse_cm,"

                                    // anyFilterMatched is set by exact equality against the
                                    // toggle's own codes. It is therefore true only when at least
                                    // one selected option, from any group, names this order's
                                    // value.
                                    if (dataObject.getString("Exseg") == "nse_cm" ||
                                            dataObject.getString("Exseg") == "bse_cm") {
                                        anyFilterMatched = true
                                    }
                                }

                                Log.e("segCommoditySelected", orderbook.segCommoditySelected.toString())


                                // Commodity adds its two segment codes. Like the other segment
                                // toggles, it only widens the accepted set and never narrows it.
                                if (orderbook.segCommoditySelected == true) {
                                    exchangeSegmentForFilter += "mcx_fo,ncdex_fo,"

                                    if (dataObject.getString("Exseg") == "mcx_fo" ||
                                            dataObject.getString("Exseg") == "ncdex_fo") {
                                        anyFilterMatched = true
                                    }
                                }

                                Log.e("segEquityDerSelected", orderbook.segEquityDerSelected.toString())


                                // Equity derivatives adds its two codes to the same segment text.
                                // With only this toggle on, the text is "nse_fo,bse_fo,".
                                if (orderbook.segEquityDerSelected == true) {
                                    exchangeSegmentForFilter += "nse_fo,bse_fo,"

                                    if (dataObject.getString("Exseg") == "nse_fo" ||
                                            dataObject.getString("Exseg") == "bse_fo") {
                                        anyFilterMatched = true
                                    }
                                }

                                Log.e("segCurrencySelected", orderbook.segCurrencySelected.toString())


                                // Currency is the last segment toggle. When all four are on, the
                                // segment text holds eight codes, each followed by a comma.
                                if (orderbook.segCurrencySelected == true) {
                                    exchangeSegmentForFilter += "cde_fo,bcs_fo,"

                                    if (dataObject.getString("Exseg") == "cde_fo" ||
                                            dataObject.getString("Exseg") == "bcs_fo") {
                                        anyFilterMatched = true
                                    }
                                }

                                Log.e("buyOrderSelected", orderbook.buyOrderSelected.toString())


                                // Buy contributes "B,". With sell also selected the text becomes
                                // "B,S"; with only sell selected it is just "S".
                                if (orderbook.buyOrderSelected == true) {
                                    transTypeForFilter += "B,"

                                    if (dataObject.getString("Trantype") == "B") {
                                        anyFilterMatched = true
                                    }

                                }

                                Log.e("sellOrderSelectec", orderbook.sellOrderSelectec.toString())


                                // Sell appends "S" without a comma, so it forms the tail of the
                                // transaction-type text.
                                if (orderbook.sellOrderSelectec == true) {
                                    transTypeForFilter += "S"

                                    if (dataObject.getString("Trantype") == "S") {
                                        anyFilterMatched = true
                                    }

                                }

                                Log.e("orderTypeMarketSelected", orderbook.orderTypeMarketSelected.toString())


                                // Market orders add "MKT,". Price-type codes are later compared
                                // whole after splitting on commas, not by substring.
                                if (orderbook.orderTypeMarketSelected == true) {
                                    prcTypeForFilter += "MKT,"

                                    if (dataObject.getString("Prctype") == "MKT") {
                                        anyFilterMatched = true
                                    }
                                }

                                Log.e("orderTypeLimitSelected", orderbook.orderTypeLimitSelected.toString())

                                // Limit orders add "L,". With market and limit both on, the text
                                // is "MKT,L,".
                                if (orderbook.orderTypeLimitSelected == true) {
                                    prcTypeForFilter += "L,"

                                    if (dataObject.getString("Prctype") == "L") {
                                        anyFilterMatched = true
                                    }
                                }

                                Log.e(
                                        "orderTypeSLMkTSe",
                                        orderbook.orderTypeSLMarketSelected.toString()
                                )

                                // Stop-loss market adds "SL-M,". Whole-entry matching matters
                                // here, because "SL" and "L" are both substrings of "SL-M".
                                if (orderbook.orderTypeSLMarketSelected == true) {
                                    prcTypeForFilter += "SL-M,"

                                    if (dataObject.getString("Prctype") == "SL-M") {
                                        anyFilterMatched = true
                                    }
                                }

                                Log.e("orderTypeSLLS", orderbook.orderTypeSLLimitSelected.toString())

                                // Stop-loss limit appends "SL". With all four price toggles on,
                                // the text is "MKT,L,SL-M,SL".
                                if (orderbook.orderTypeSLLimitSelected == true) {
                                    prcTypeForFilter += "SL"

                                    if (dataObject.getString("Prctype") == "SL") {
                                        anyFilterMatched = true
                                    }
                                }

                                Log.e("intradaySelected", orderbook.intradaySelected.toString())

                                // Intraday covers four product codes at once. Any of MIS, BO, CO
                                // or INTRADAY on the order satisfies this toggle.
                                if (orderbook.intradaySelected == true) {
                                    pcodeTypeFilter += "MIS,BO,CO,INTRADAY,"

                                    if (dataObject.getString("Pcode") == "MIS" ||
                                            dataObject.getString("Pcode") == "BO" ||
                                            dataObject.getString("Pcode") == "CO" ||
                                            dataObject.getString("Pcode") == "INTRADAY") {
                                        anyFilterMatched = true
                                    }


                                }

                                Log.e("deliverySelected", orderbook.deliverySelected.toString())

                                if (orderbook.deliverySelected == true) {
                                    // Delivery adds four more product codes without a trailing
                                    // comma. With both product toggles on, the text is
                                    // "MIS,BO,CO,INTRADAY,CNC,NRML,DELIVERY,CARRYFORWARD".
                                    pcodeTypeFilter += "CNC,NRML,DELIVERY,CARRYFORWARD"

                                    if (dataObject.getString("Pcode") == "CNC" ||
                                            dataObject.getString("Pcode") == "NRML" ||
                                            dataObject.getString("Pcode") == "DELIVERY" ||
                                            dataObject.getString("Pcode") == "CARRYFORWARD") {
                                        anyFilterMatched = true
                                    }

                                }

                                Log.e("exchangeSegmentForFilter", exchangeSegmentForFilter)
                                Log.e("transTypeForFilter", transTypeForFilter)
                                Log.e("prcTypeForFilter", prcTypeForFilter)
                                Log.e("pcodeTypeFilter", pcodeTypeFilter)

                                // check1 to check4 mark which of the four groups have at least one
                                // selection. They decide which group flags the nested branches
                                // below must require.
                                var check1 = false
                                var check2 = false
                                var check3 = false
                                var check4 = false

                                // A case-insensitive substring search of the order's Exseg in the
                                // joined segment text. With "nse_cm,bse_cm," selected, an Exseg of
                                // "BSE_CM" is found.
                                if (exchangeSegmentForFilter.isNotEmpty()) {
                                    check1 = true
                                    checkExchnageSeg = exchangeSegmentForFilter.contains(dataObject.getString("Exseg"), true)
                                }

                                if (transTypeForFilter.isNotEmpty()) {
                                    check2 = true
                                    // With "B,S" selected, either "B" or "S" is found. With only
                                    // "B," selected, an order whose Trantype is "S" leaves
                                    // checkTransType false.
                                    checkTransType = transTypeForFilter.contains(dataObject.getString("Trantype"), true)
                                }

                                if (prcTypeForFilter.isNotEmpty()) {
                                    check3 = true
                                    // The joined text is split on commas and each entry is
                                    // compared whole, ignoring case. With only SL-M selected the
                                    // text is "SL-M,", and a Prctype of "SL" or "L" is not found.
                                    checkPrcType = prcTypeForFilter.split(",").any { it.equals(dataObject.getString("Prctype"), true) }
                                }

                                if (pcodeTypeFilter.isNotEmpty()) {
                                    check4 = true
                                    // A case-insensitive substring search of Pcode in the joined
                                    // product text. For example, with only intraday selected an
                                    // order coded "CNC" is not found.
                                    checkPcodeType = pcodeTypeFilter.contains(dataObject.getString("Pcode"), true)
                                }

                                Log.e("Check1", check1.toString())

                                Log.e("Check2", check2.toString())

                                Log.e("Check3", check3.toString())

                                Log.e("Check4", check4.toString())

                                // The nested ifs cover all sixteen combinations of check1 to
                                // check4. Each leaf requires the flag of every non-empty group,
                                // plus anyFilterMatched, and then applies the statusType gate.
                                // Adding a fifth group would double the number of leaves, and each
                                // new leaf needs the same thirteen appends.
                                if (check1) {
                                    if (check2) {
                                        if (check3) {
                                            if (check4) {
                                                // All four groups are in use, so the order must
                                                // match one option in every group. For example, with
                                                // equity, buy, limit and delivery selected, an NSE
                                                // cash buy limit CNC order passes, but the same
                                                // order as a sell fails.
                                                if (checkExchnageSeg && checkTransType && checkPrcType && checkPcodeType && anyFilterMatched) {
                                                    // The screen's statusType is the second gate in
                                                    // Filter mode. Either it equals "All", or the
                                                    // element's Status must be found within it; the
                                                    // Status key must exist or the pass aborts.
                                                    if (orderbook.statusType == "All" || orderbook.statusType.contains(dataObject.getString("Status"),)) {
                                                        val model = gson.fromJson(dataObject.toString(),OrderBookModel::class.java)
                                                        orderbook.orderBookModelList.add(model)

                                                        orderbook.orderNumberList.add(dataObject.getString("Nstordno"))
                                                        orderbook.companyNameHeadingList.add(dataObject.getString("Trsym"))
                                                        orderbook.companyNameSubHeadingList.add(dataObject.getString("Sym"))
                                                        orderbook.compnayExchangeList.add(dataObject.getString("Exchange"))
                                                        orderbook.qtyList.add(dataObject.getString("Qty"))
                                                        orderbook.avgPriceList.add(dataObject.getString("Avgprc"))
                                                        orderbook.priceList.add(dataObject.getString("Prc"))
                                                        orderbook.orderStatusList.add(dataObject.getString("Status"))
                                                        orderbook.orderTypeList.add(dataObject.getString("Pcode"))
                                                        orderbook.transactionTypeList.add(dataObject.getString("Trantype"))
                                                        orderbook.fillShareOrderList.add(dataObject.getString("Fillshares"))
                                                        orderbook.rejectedReasonList.add(dataObject.getString("RejReason"))
                                                        orderbook.triggerPriceList.add(dataObject.getString("Trgprc"))
                                                    }
                                                }
                                            } else {
                                                // No product toggle is on, so Pcode is not checked.
                                                // Here triggerPriceList is appended earlier than in
                                                // the leaves above, but each list still grows by
                                                // exactly one, so the indices stay aligned.
                                                if (checkExchnageSeg && checkTransType && checkPrcType && anyFilterMatched) {
                                                    if (orderbook.statusType == "All" || orderbook.statusType.contains(dataObject.getString("Status"))) {
                                                        val model = gson.fromJson(dataObject.toString(),OrderBookModel::class.java)
                                                        orderbook.orderBookModelList.add(model)

                                                        orderbook.orderNumberList.add(dataObject.getString("Nstordno"))
                                                        orderbook.companyNameHeadingList.add(dataObject.getString("Trsym"))
                                                        orderbook.companyNameSubHeadingList.add(dataObject.getString("Sym"))
                                                        orderbook.compnayExchangeList.add(dataObject.getString("Exchange"))
                                                        orderbook.qtyList.add(dataObject.getString("Qty"))
                                                        orderbook.triggerPriceList.add(dataObject.getString("Trgprc"))
                                                        orderbook.avgPriceList.add(dataObject.getString("Avgprc"))
                                                        orderbook.priceList.add(dataObject.getString("Prc"))
                                                        orderbook.orderStatusList.add(dataObject.getString("Status"))
                                                        orderbook.orderTypeList.add(dataObject.getString("Pcode"))
                                                        orderbook.transactionTypeList.add(dataObject.getString("Trantype"))
                                                        orderbook.fillShareOrderList.add(dataObject.getString("Fillshares"))
                                                        orderbook.rejectedReasonList.add(dataObject.getString("RejReason"))
                                                    }
                                                }
                                            }
                                        } else {
                                            if (check4) {
                                                // No price-type toggle is on. The order needs a
                                                // matching segment, transaction type and product
                                                // code; its Prctype can be anything.
                                                if (checkExchnageSeg && checkTransType && checkPcodeType && anyFilterMatched) {
                                                    if (orderbook.statusType == "All" || orderbook.statusType.contains(dataObject.getString("Status"))) {
                                                        val model = gson.fromJson(dataObject.toString(),OrderBookModel::class.java)
                                                        orderbook.orderBookModelList.add(model)

                                                        orderbook.orderNumberList.add(dataObject.getString("Nstordno"))
                                                        orderbook.companyNameHeadingList.add(dataObject.getString("Trsym"))
                                                        orderbook.companyNameSubHeadingList.add(dataObject.getString("Sym"))
                                                        orderbook.compnayExchangeList.add(dataObject.getString("Exchange"))
                                                        orderbook.qtyList.add(dataObject.getString("Qty"))
                                                        orderbook.triggerPriceList.add(dataObject.getString("Trgprc"))
                                                        orderbook.avgPriceList.add(dataObject.getString("Avgprc"))
                                                        orderbook.priceList.add(dataObject.getString("Prc"))
                                                        orderbook.orderStatusList.add(dataObject.getString("Status"))
                                                        orderbook.orderTypeList.add(dataObject.getString("Pcode"))
                                                        orderbook.transactionTypeList.add(dataObject.getString("Trantype"))
                                                        orderbook.fillShareOrderList.add(dataObject.getString("Fillshares"))
                                                        orderbook.rejectedReasonList.add(dataObject.getString("RejReason"))
                                                    }
                                                }
                                            } else {
                                                // Only segment and transaction-type toggles are on.
                                                // For example, with commodity and sell selected, an
                                                // mcx_fo sell order passes whatever its price type
                                                // or product.
                                                if (checkExchnageSeg && checkTransType && anyFilterMatched) {
                                                    if (orderbook.statusType == "All" || orderbook.statusType.contains(dataObject.getString("Status"))) {
                                                        val model = gson.fromJson(dataObject.toString(),OrderBookModel::class.java)
                                                        orderbook.orderBookModelList.add(model)

                                                        orderbook.orderNumberList.add(dataObject.getString("Nstordno"))
                                                        orderbook.companyNameHeadingList.add(dataObject.getString("Trsym"))
                                                        orderbook.companyNameSubHeadingList.add(dataObject.getString("Sym"))
                                                        orderbook.compnayExchangeList.add(dataObject.getString("Exchange"))
                                                        orderbook.qtyList.add(dataObject.getString("Qty"))
                                                        orderbook.triggerPriceList.add(dataObject.getString("Trgprc"))
                                                        orderbook.avgPriceList.add(dataObject.getString("Avgprc"))
                                                        orderbook.priceList.add(dataObject.getString("Prc"))
                                                        orderbook.orderStatusList.add(dataObject.getString("Status"))
                                                        orderbook.orderTypeList.add(dataObject.getString("Pcode"))
                                                        orderbook.transactionTypeList.add(dataObject.getString("Trantype"))
                                                        orderbook.fillShareOrderList.add(dataObject.getString("Fillshares"))
                                                        orderbook.rejectedReasonList.add(dataObject.getString("RejReason"))
                                                    }
                                                }
                                            }
                                        }
                                    } else {

                                        if (check3) {
                                            if (check4) {
                                                // No transaction-type toggle is on, so buys and
                                                // sells are treated alike. The order still needs a
                                                // matching segment, price type and product code.
                                                if (checkExchnageSeg && checkPrcType && checkPcodeType && anyFilterMatched) {
                                                    if (orderbook.statusType == "All" || orderbook.statusType.contains(dataObject.getString("Status"))) {
                                                        val model = gson.fromJson(dataObject.toString(),OrderBookModel::class.java)
                                                        orderbook.orderBookModelList.add(model)

                                                        orderbook.orderNumberList.add(dataObject.getString("Nstordno"))
                                                        orderbook.companyNameHeadingList.add(dataObject.getString("Trsym"))
                                                        orderbook.companyNameSubHeadingList.add(dataObject.getString("Sym"))
                                                        orderbook.compnayExchangeList.add(dataObject.getString("Exchange"))
                                                        orderbook.qtyList.add(dataObject.getString("Qty"))
                                                        orderbook.triggerPriceList.add(dataObject.getString("Trgprc"))
                                                        orderbook.avgPriceList.add(dataObject.getString("Avgprc"))
                                                        orderbook.priceList.add(dataObject.getString("Prc"))
                                                        orderbook.orderStatusList.add(dataObject.getString("Status"))
                                                        orderbook.orderTypeList.add(dataObject.getString("Pcode"))
                                                        orderbook.transactionTypeList.add(dataObject.getString("Trantype"))
                                                        orderbook.fillShareOrderList.add(dataObject.getString("Fillshares"))
                                                        orderbook.rejectedReasonList.add(dataObject.getString("RejReason"))
                                                    }
                                                }
                                            } else {
                                                // Segment and price-type toggles only. For example,
                                                // with equity and market selected, a bse_cm order
                                                // with Prctype MKT passes and an nse_cm limit order
                                                // does not.
                                                if (checkExchnageSeg && checkPrcType && anyFilterMatched) {
                                                    if (orderbook.statusType == "All" || orderbook.statusType.contains(dataObject.getString("Status"))) {
                                                        val model = gson.fromJson(dataObject.toString(),OrderBookModel::class.java)
                                                        orderbook.orderBookModelList.add(model)

                                                        orderbook.orderNumberList.add(dataObject.getString("Nstordno"))
                                                        orderbook.companyNameHeadingList.add(dataObject.getString("Trsym"))
                                                        orderbook.companyNameSubHeadingList.add(dataObject.getString("Sym"))
                                                        orderbook.compnayExchangeList.add(dataObject.getString("Exchange"))
                                                        orderbook.qtyList.add(dataObject.getString("Qty"))
                                                        orderbook.triggerPriceList.add(dataObject.getString("Trgprc"))
                                                        orderbook.avgPriceList.add(dataObject.getString("Avgprc"))
                                                        orderbook.priceList.add(dataObject.getString("Prc"))
                                                        orderbook.orderStatusList.add(dataObject.getString("Status"))
                                                        orderbook.orderTypeList.add(dataObject.getString("Pcode"))
                                                        orderbook.transactionTypeList.add(dataObject.getString("Trantype"))
                                                        orderbook.fillShareOrderList.add(dataObject.getString("Fillshares"))
                                                        orderbook.rejectedReasonList.add(dataObject.getString("RejReason"))
                                                    }
                                                }
                                            }
                                        } else {

                                            if (check4) {
                                                // Segment and product toggles only. For example,
                                                // with currency and intraday selected, a cde_fo
                                                // order coded MIS passes.
                                                if (checkExchnageSeg && checkPcodeType && anyFilterMatched) {
                                                    if (orderbook.statusType == "All" || orderbook.statusType.contains(dataObject.getString("Status"))) {
                                                        val model = gson.fromJson(dataObject.toString(),OrderBookModel::class.java)
                                                        orderbook.orderBookModelList.add(model)

                                                        orderbook.orderNumberList.add(dataObject.getString("Nstordno"))
                                                        orderbook.companyNameHeadingList.add(dataObject.getString("Trsym"))
                                                        orderbook.companyNameSubHeadingList.add(dataObject.getString("Sym"))
                                                        orderbook.compnayExchangeList.add(dataObject.getString("Exchange"))
                                                        orderbook.qtyList.add(dataObject.getString("Qty"))
                                                        orderbook.triggerPriceList.add(dataObject.getString("Trgprc"))
                                                        orderbook.avgPriceList.add(dataObject.getString("Avgprc"))
                                                        orderbook.priceList.add(dataObject.getString("Prc"))
                                                        orderbook.orderStatusList.add(dataObject.getString("Status"))
                                                        orderbook.orderTypeList.add(dataObject.getString("Pcode"))
                                                        orderbook.transactionTypeList.add(dataObject.getString("Trantype"))
                                                        orderbook.fillShareOrderList.add(dataObject.getString("Fillshares"))
                                                        orderbook.rejectedReasonList.add(dataObject.getString("RejReason"))
                                                    }
                                                }
                                            } else {
                                                // Only segment toggles are on, so membership in the
                                                // joined segment text is the sole filter before the
                                                // status gate.
                                                if (checkExchnageSeg && anyFilterMatched) {
                                                    if (orderbook.statusType == "All" || orderbook.statusType.contains(dataObject.getString("Status"))) {
                                                        val model = gson.fromJson(dataObject.toString(),OrderBookModel::class.java)
                                                        orderbook.orderBookModelList.add(model)

                                                        orderbook.orderNumberList.add(dataObject.getString("Nstordno"))
                                                        orderbook.companyNameHeadingList.add(dataObject.getString("Trsym"))
                                                        orderbook.companyNameSubHeadingList.add(dataObject.getString("Sym"))
                                                        orderbook.compnayExchangeList.add(dataObject.getString("Exchange"))
                                                        orderbook.qtyList.add(dataObject.getString("Qty"))
                                                        orderbook.triggerPriceList.add(dataObject.getString("Trgprc"))
                                                        orderbook.avgPriceList.add(dataObject.getString("Avgprc"))
                                                        orderbook.priceList.add(dataObject.getString("Prc"))
                                                        orderbook.orderStatusList.add(dataObject.getString("Status"))
                                                        orderbook.orderTypeList.add(dataObject.getString("Pcode"))
                                                        orderbook.transactionTypeList.add(dataObject.getString("Trantype"))
                                                        orderbook.fillShareOrderList.add(dataObject.getString("Fillshares"))
                                                        orderbook.rejectedReasonList.add(dataObject.getString("RejReason"))
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {

                                    if (check2) {
                                        if (check3) {
                                            if (check4) {
                                                // No segment toggle is on, so orders from every
                                                // exchange segment are eligible. Transaction type,
                                                // price type and product code must all match.
                                                if (checkTransType && checkPrcType && checkPcodeType && anyFilterMatched) {
                                                    if (orderbook.statusType == "All" || orderbook.statusType.contains(dataObject.getString("Status"))) {
                                                        val model = gson.fromJson(dataObject.toString(),OrderBookModel::class.java)
                                                        orderbook.orderBookModelList.add(model)

                                                        orderbook.orderNumberList.add(dataObject.getString("Nstordno"))
                                                        orderbook.companyNameHeadingList.add(dataObject.getString("Trsym"))
                                                        orderbook.companyNameSubHeadingList.add(dataObject.getString("Sym"))
                                                        orderbook.compnayExchangeList.add(dataObject.getString("Exchange"))
                                                        orderbook.qtyList.add(dataObject.getString("Qty"))
                                                        orderbook.triggerPriceList.add(dataObject.getString("Trgprc"))
                                                        orderbook.avgPriceList.add(dataObject.getString("Avgprc"))
                                                        orderbook.priceList.add(dataObject.getString("Prc"))
                                                        orderbook.orderStatusList.add(dataObject.getString("Status"))
                                                        orderbook.orderTypeList.add(dataObject.getString("Pcode"))
                                                        orderbook.transactionTypeList.add(dataObject.getString("Trantype"))
                                                        orderbook.fillShareOrderList.add(dataObject.getString("Fillshares"))
                                                        orderbook.rejectedReasonList.add(dataObject.getString("RejReason"))
                                                    }
                                                }
                                            } else {
                                                // Transaction-type and price-type toggles only. For
                                                // example, with buy and stop-loss limit selected, a
                                                // buy order with Prctype SL passes, while one with
                                                // SL-M fails because entries are compared whole.
                                                if (checkTransType && checkPrcType && anyFilterMatched) {
                                                    if (orderbook.statusType == "All" || orderbook.statusType.contains(dataObject.getString("Status"))) {
                                                        val model = gson.fromJson(dataObject.toString(),OrderBookModel::class.java)
                                                        orderbook.orderBookModelList.add(model)

                                                        orderbook.orderNumberList.add(dataObject.getString("Nstordno"))
                                                        orderbook.companyNameHeadingList.add(dataObject.getString("Trsym"))
                                                        orderbook.companyNameSubHeadingList.add(dataObject.getString("Sym"))
                                                        orderbook.compnayExchangeList.add(dataObject.getString("Exchange"))
                                                        orderbook.qtyList.add(dataObject.getString("Qty"))
                                                        orderbook.triggerPriceList.add(dataObject.getString("Trgprc"))
                                                        orderbook.avgPriceList.add(dataObject.getString("Avgprc"))
                                                        orderbook.priceList.add(dataObject.getString("Prc"))
                                                        orderbook.orderStatusList.add(dataObject.getString("Status"))
                                                        orderbook.orderTypeList.add(dataObject.getString("Pcode"))
                                                        orderbook.transactionTypeList.add(dataObject.getString("Trantype"))
                                                        orderbook.fillShareOrderList.add(dataObject.getString("Fillshares"))
                                                        orderbook.rejectedReasonList.add(dataObject.getString("RejReason"))
                                                    }
                                                }
                                            }
                                        } else {
                                            if (check4) {
                                                // Transaction-type and product toggles only. For
                                                // example, with sell and delivery selected, a sell
                                                // order coded NRML passes.
                                                if (checkTransType && checkPcodeType && anyFilterMatched) {
                                                    if (orderbook.statusType == "All" || orderbook.statusType.contains(dataObject.getString("Status"))) {
                                                        val model = gson.fromJson(dataObject.toString(),OrderBookModel::class.java)
                                                        orderbook.orderBookModelList.add(model)

                                                        orderbook.orderNumberList.add(dataObject.getString("Nstordno"))
                                                        orderbook.companyNameHeadingList.add(dataObject.getString("Trsym"))
                                                        orderbook.companyNameSubHeadingList.add(dataObject.getString("Sym"))
                                                        orderbook.compnayExchangeList.add(dataObject.getString("Exchange"))
                                                        orderbook.qtyList.add(dataObject.getString("Qty"))
                                                        orderbook.triggerPriceList.add(dataObject.getString("Trgprc"))
                                                        orderbook.avgPriceList.add(dataObject.getString("Avgprc"))
                                                        orderbook.priceList.add(dataObject.getString("Prc"))
                                                        orderbook.orderStatusList.add(dataObject.getString("Status"))
                                                        orderbook.orderTypeList.add(dataObject.getString("Pcode"))
                                                        orderbook.transactionTypeList.add(dataObject.getString("Trantype"))
                                                        orderbook.fillShareOrderList.add(dataObject.getString("Fillshares"))
                                                        orderbook.rejectedReasonList.add(dataObject.getString("RejReason"))
                                                    }
                                                }
                                            } else {
                                                // Only transaction-type toggles are on. Selecting
                                                // both buy and sell makes this leaf accept every
                                                // order that passes the status gate.
                                                if (checkTransType && anyFilterMatched) {
                                                    if (orderbook.statusType == "All" || orderbook.statusType.contains(dataObject.getString("Status"))) {
                                                        val model = gson.fromJson(dataObject.toString(),OrderBookModel::class.java)
                                                        orderbook.orderBookModelList.add(model)

                                                        orderbook.orderNumberList.add(dataObject.getString("Nstordno"))
                                                        orderbook.companyNameHeadingList.add(dataObject.getString("Trsym"))
                                                        orderbook.companyNameSubHeadingList.add(dataObject.getString("Sym"))
                                                        orderbook.compnayExchangeList.add(dataObject.getString("Exchange"))
                                                        orderbook.qtyList.add(dataObject.getString("Qty"))
                                                        orderbook.triggerPriceList.add(dataObject.getString("Trgprc"))
                                                        orderbook.avgPriceList.add(dataObject.getString("Avgprc"))
                                                        orderbook.priceList.add(dataObject.getString("Prc"))
                                                        orderbook.orderStatusList.add(dataObject.getString("Status"))
                                                        orderbook.orderTypeList.add(dataObject.getString("Pcode"))
                                                        orderbook.transactionTypeList.add(dataObject.getString("Trantype"))
                                                        orderbook.fillShareOrderList.add(dataObject.getString("Fillshares"))
                                                        orderbook.rejectedReasonList.add(dataObject.getString("RejReason"))
                                                    }
                                                }
                                            }
                                        }
                                    } else {

                                        if (check3) {
                                            if (check4) {
                                                // Price-type and product toggles only. Segment and
                                                // transaction type are not examined.
                                                if (checkPrcType && checkPcodeType && anyFilterMatched) {
                                                    if (orderbook.statusType == "All" || orderbook.statusType.contains(dataObject.getString("Status"))) {
                                                        val model = gson.fromJson(dataObject.toString(),OrderBookModel::class.java)
                                                        orderbook.orderBookModelList.add(model)

                                                        orderbook.orderNumberList.add(dataObject.getString("Nstordno"))
                                                        orderbook.companyNameHeadingList.add(dataObject.getString("Trsym"))
                                                        orderbook.companyNameSubHeadingList.add(dataObject.getString("Sym"))
                                                        orderbook.compnayExchangeList.add(dataObject.getString("Exchange"))
                                                        orderbook.qtyList.add(dataObject.getString("Qty"))
                                                        orderbook.triggerPriceList.add(dataObject.getString("Trgprc"))
                                                        orderbook.avgPriceList.add(dataObject.getString("Avgprc"))
                                                        orderbook.priceList.add(dataObject.getString("Prc"))
                                                        orderbook.orderStatusList.add(dataObject.getString("Status"))
                                                        orderbook.orderTypeList.add(dataObject.getString("Pcode"))
                                                        orderbook.transactionTypeList.add(dataObject.getString("Trantype"))
                                                        orderbook.fillShareOrderList.add(dataObject.getString("Fillshares"))
                                                        orderbook.rejectedReasonList.add(dataObject.getString("RejReason"))
                                                    }
                                                }
                                            } else {
                                                // Only price-type toggles are on. For example, with
                                                // limit alone the text "L," splits into "L" and an
                                                // empty entry, and only an order with Prctype L
                                                // (case ignored) passes.
                                                if (checkPrcType && anyFilterMatched) {
                                                    if (orderbook.statusType == "All" || orderbook.statusType.contains(dataObject.getString("Status"))) {
                                                        val model = gson.fromJson(dataObject.toString(),OrderBookModel::class.java)
                                                        orderbook.orderBookModelList.add(model)

                                                        orderbook.orderNumberList.add(dataObject.getString("Nstordno"))
                                                        orderbook.companyNameHeadingList.add(dataObject.getString("Trsym"))
                                                        orderbook.companyNameSubHeadingList.add(dataObject.getString("Sym"))
                                                        orderbook.compnayExchangeList.add(dataObject.getString("Exchange"))
                                                        orderbook.qtyList.add(dataObject.getString("Qty"))
                                                        orderbook.triggerPriceList.add(dataObject.getString("Trgprc"))
                                                        orderbook.avgPriceList.add(dataObject.getString("Avgprc"))
                                                        orderbook.priceList.add(dataObject.getString("Prc"))
                                                        orderbook.orderStatusList.add(dataObject.getString("Status"))
                                                        orderbook.orderTypeList.add(dataObject.getString("Pcode"))
                                                        orderbook.transactionTypeList.add(dataObject.getString("Trantype"))
                                                        orderbook.fillShareOrderList.add(dataObject.getString("Fillshares"))
                                                        orderbook.rejectedReasonList.add(dataObject.getString("RejReason"))
                                                    }
                                                }
                                            }
                                        } else {

                                            if (check4) {
                                                // Only product toggles are on. With both intraday
                                                // and delivery selected, all eight listed product
                                                // codes pass.
                                                if (checkPcodeType && anyFilterMatched) {
                                                    if (orderbook.statusType == "All" || orderbook.statusType.contains(dataObject.getString("Status"))) {
                                                        val model = gson.fromJson(dataObject.toString(),OrderBookModel::class.java)
                                                        orderbook.orderBookModelList.add(model)

                                                        orderbook.orderNumberList.add(dataObject.getString("Nstordno"))
                                                        orderbook.companyNameHeadingList.add(dataObject.getString("Trsym"))
                                                        orderbook.companyNameSubHeadingList.add(dataObject.getString("Sym"))
                                                        orderbook.compnayExchangeList.add(dataObject.getString("Exchange"))
                                                        orderbook.qtyList.add(dataObject.getString("Qty"))
                                                        orderbook.triggerPriceList.add(dataObject.getString("Trgprc"))
                                                        orderbook.avgPriceList.add(dataObject.getString("Avgprc"))
                                                        orderbook.priceList.add(dataObject.getString("Prc"))
                                                        orderbook.orderStatusList.add(dataObject.getString("Status"))
                                                        orderbook.orderTypeList.add(dataObject.getString("Pcode"))
                                                        orderbook.transactionTypeList.add(dataObject.getString("Trantype"))
                                                        orderbook.fillShareOrderList.add(dataObject.getString("Fillshares"))
                                                        orderbook.rejectedReasonList.add(dataObject.getString("RejReason"))
                                                    }
                                                }
                                            } else {
                                                // No group has a selection, so every joined text is
                                                // empty and no option could have set
                                                // anyFilterMatched. This leaf therefore skips that
                                                // flag, and the statusType gate is the only filter
                                                // applied.
                                                if (orderbook.statusType == "All" || orderbook.statusType.contains(dataObject.getString("Status"))) {
                                                    val model = gson.fromJson(dataObject.toString(),OrderBookModel::class.java)
                                                    orderbook.orderBookModelList.add(model)

                                                    orderbook.orderNumberList.add(dataObject.getString("Nstordno"))
                                                    orderbook.companyNameHeadingList.add(dataObject.getString("Trsym"))
                                                    orderbook.companyNameSubHeadingList.add(dataObject.getString("Sym"))
                                                    orderbook.compnayExchangeList.add(dataObject.getString("Exchange"))
                                                    orderbook.qtyList.add(dataObject.getString("Qty"))
                                                    orderbook.triggerPriceList.add(dataObject.getString("Trgprc"))
                                                    orderbook.avgPriceList.add(dataObject.getString("Avgprc"))
                                                    orderbook.priceList.add(dataObject.getString("Prc"))
                                                    orderbook.orderStatusList.add(dataObject.getString("Status"))
                                                    orderbook.orderTypeList.add(dataObject.getString("Pcode"))
                                                    orderbook.transactionTypeList.add(dataObject.getString("Trantype"))
                                                    orderbook.fillShareOrderList.add(dataObject.getString("Fillshares"))
                                                    orderbook.rejectedReasonList.add(dataObject.getString("RejReason"))
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                }

                // At least one order survived filtering. The list replaces both the skeleton and
                // the empty-state panel.
                if (orderbook.orderBookModelList.size > 0) {
                    orderbook.findViewById<ListView>(R.id.orderListView).visibility = View.VISIBLE
                    orderbook.findViewById<LinearLayout>(R.id.ordersNotFound).visibility = View.GONE
                    orderbook.findViewById<SkeletonLayout>(R.id.order_BookSkeltonLayout).visibility = View.GONE
                    orderbook.skeleton.showOriginal()

                    // Flags used by the adapter, one per row, in which only the first and last
                    // rows are true. For example, three rows give true, false, true, and a single
                    // row gives just true because both writes hit index 0.
                    val layoutPosition = BooleanArray(orderbook.orderBookModelList.size)

                    // Safe to index here only because this branch guarantees a size of at least
                    // one.
                    layoutPosition[0] = true;
                    layoutPosition[orderbook.orderBookModelList.size - 1] = true;


                    // A new adapter is built on every successful pass and given the screen's model
                    // list along with the row flags.
                    orderbook.findViewById<ListView>(R.id.orderListView).adapter = OrderBookAdapter(orderbook, orderbook.orderBookModelList, orderbook,layoutPosition)

                    // The listener receives this observer rather than the screen. It can reach the
                    // screen through the public orderBook getter.
                    orderbook.findViewById<ListView>(R.id.orderListView).setOnItemClickListener(OrderBookItemClickListener(this@OrderbookGetOrdersListObserver))

                    // Logs every element of the unfiltered array, including elements that were
                    // filtered out or marked Not_Ok.
                    for (i in 0 until dataArrar!!.length()) {
                        Log.e("Data", dataArrar!!.getJSONObject(i).toString());

                    }
                } else {
                    // Nothing survived filtering, or the array was empty. The skeleton and the
                    // list view are hidden and the empty-state panel is shown.
                    orderbook.findViewById<SkeletonLayout>(R.id.order_BookSkeltonLayout).visibility = View.GONE
                    orderbook.skeleton.showOriginal()
                    orderbook.findViewById<ListView>(R.id.orderListView).visibility = View.GONE
                    orderbook.findViewById<LinearLayout>(R.id.ordersNotFound).visibility = View.VISIBLE

                    // The message depends on the mode string, compared in lowercase apart from
                    // "All". For "Filter", or any mode not listed here, the message text and the
                    // start-trading link keep whatever state they had before.
                    if (status == "All") {
                        orderbook.findViewById<FiraSans_TextView>(R.id.orderErrorMessage).setText("Hey, you have not placed any order today")

                        // The start-trading link is shown only in "All" mode, where having no rows
                        // means no orders exist at all; the other modes hide it.
                        orderbook.findViewById<FiraSans_TextView>(R.id.startTrading).visibility = View.VISIBLE;
                    } else if (status == "open") {
                        // "open" mode has its own empty message and hides the start-trading link.
                        orderbook.findViewById<FiraSans_TextView>(R.id.orderErrorMessage).setText("Hey, you have not any open order")

                        orderbook.findViewById<FiraSans_TextView>(R.id.startTrading).visibility = View.GONE;
                    } else if (status == "complete") {
                        // Empty message for "complete" mode.
                        orderbook.findViewById<FiraSans_TextView>(R.id.orderErrorMessage).setText( "Hey, you have not any completed order")

                        orderbook.findViewById<FiraSans_TextView>(R.id.startTrading).visibility = View.GONE;
                    } else if (status == "rejected") {
                        // Empty message for "rejected" mode.
                        orderbook.findViewById<FiraSans_TextView>(R.id.orderErrorMessage).setText( "Hey, you have not any rejected order")

                        orderbook.findViewById<FiraSans_TextView>(R.id.startTrading).visibility = View.GONE;
                    } else if (status == "cancelled") {
                        // Empty message for "cancelled" mode, the last mode with its own message.
                        orderbook.findViewById<FiraSans_TextView>(R.id.orderErrorMessage).setText( "Hey, you have not any cancelled order")

                        orderbook.findViewById<FiraSans_TextView>(R.id.startTrading).visibility = View.GONE;
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception in the pass ends here: a failed parse, a null array, or a key missing
            // from an element. The error is logged, the skeleton is dismissed, the lists are
            // emptied together and the empty-state panel replaces the list.
            Log.e("GetOrderBook", e.toString())
            // Hiding the skeleton comes first, so the loading placeholder never stays on screen
            // after a failure.
            orderbook.findViewById<SkeletonLayout>(R.id.order_BookSkeltonLayout).visibility = View.GONE
            orderbook.skeleton.showOriginal()
            // Clearing here and then notifying any existing adapter makes a list bound on an
            // earlier pass drop its rows, instead of showing lists that were partly rebuilt before
            // the exception.
            clearOrderLists()
            (orderbook.findViewById<ListView>(R.id.orderListView).adapter as? BaseAdapter)?.notifyDataSetChanged()
            // The same layout as an empty result, except that the error message and the
            // start-trading link are left unchanged.
            orderbook.findViewById<ListView>(R.id.orderListView).visibility = View.GONE
            orderbook.findViewById<LinearLayout>(R.id.ordersNotFound).visibility = View.VISIBLE
        }
    }

    /**
     * Empties all fourteen lists the observer fills: thirteen string lists and the model list. It
     * runs before each parse and in the catch handler. The adapter and the string lists are read
     * by shared index, so any new parallel list must be cleared here as well.
     */
    private fun clearOrderLists() {
        orderbook.orderNumberList.clear()
        orderbook.companyNameHeadingList.clear()
        orderbook.companyNameSubHeadingList.clear()
        orderbook.compnayExchangeList.clear()
        orderbook.qtyList.clear()
        orderbook.avgPriceList.clear()
        orderbook.priceList.clear()
        orderbook.orderStatusList.clear()
        orderbook.orderTypeList.clear()
        orderbook.transactionTypeList.clear()
        orderbook.fillShareOrderList.clear()
        orderbook.rejectedReasonList.clear()
        orderbook.triggerPriceList.clear()
        orderbook.orderBookModelList.clear()
    }
}
