/*
 * Handles a pick in the call/put spinner: position 0 sets CALL and any other position sets PUT. It
 * keeps the already chosen selectedDate and runs two passes over searchOptionsData. The first pass
 * collects and sorts the strikes matching date, type and exchange, hands them to the strike
 * spinner and moves selectedStrikePrice to the lowest. The second pass copies the fields of the
 * row with that strike onto outer.activity. The only state is the Ref cells and list passed in,
 * which this listener writes.
 */
package calvano.tradingo.view.search_for_sidebar

import android.util.Log
import com.jaredrummler.materialspinner.MaterialSpinner
import kotlin.jvm.internal.Ref
import calvano.tradingo.model.SearchOptionsData

class OptionTypeSpinnerListener<T>(
            private val outer: ExpandOptionsDataObserver,
            private val selectedDate: Ref.ObjectRef<String>,
            private val selectedOptions: Ref.ObjectRef<String>,
            private val strikePriceList: ArrayList<Double>,
            private val searchOptionsData: Ref.ObjectRef<ArrayList<SearchOptionsData>>,
            private val selectedStrikePrice: Ref.DoubleRef
        ) : MaterialSpinner.OnItemSelectedListener<Any?> {
            /**
             * selectedDate is read here but never changed, so the date chosen earlier, or whatever
             * the caller put in the Ref, decides which rows qualify.
             */
            override fun onItemSelected(view: MaterialSpinner, i: Int, l: Long, item: Any?) {
                Log.e("defaultDate", selectedDate.element.toString())
                // There are only two branches, so positions 1, 2 and onward all give PUT. This
                // mapping holds only while CALL is the spinner's first item.
                if (i == 0) {
                    selectedOptions.element = "CALL"
                } else {
                    selectedOptions.element = "PUT"
                }
                // selectedOptions was just set to CALL or PUT, so exactly one of the two branches
                // below runs on every call.
                if (selectedOptions.element == "CALL") {
                    strikePriceList.clear()
                    // A null searchOptionsData.element throws at this !! before anything is
                    // rebuilt. A null selectedDate throws on the first row with a non-null expiry.
                    for (i1 in searchOptionsData.element!!) {
                        if (i1.expiryDate != null && (i1.expiryDate.contains(selectedDate.element!!)) && i1.callOrPut != null && i1.callOrPut.contains(
                                "CE"
                            ) && i1.exchangeName != null && i1.exchangeName.contains(outer.exchangeName)
                        ) {
                            // Repeated strikes are kept. Matching is by substring: the expiry must
                            // contain the date text, and exchangeName must contain
                            // outer.exchangeName.
                            strikePriceList.add(i1.strikePrice)
                        }
                    }
                    // The sort makes position 0, which becomes the selection, the lowest strike.
                    // It also keeps spinner position i lined up with strikePriceList[i] for the
                    // strike listener.
                    strikePriceList.sort()
                    Log.e("strikePriceList", strikePriceList.toString())
                    // Keeps the earlier strike when the current expiry has no rows of the
                    // chosen type on this exchange.
                    if (strikePriceList.isNotEmpty()) selectedStrikePrice.element = strikePriceList[0]
                    outer.stockPriceSpinne?.setItems(strikePriceList)
                } else if (selectedOptions.element == "PUT") {
                    strikePriceList.clear()
                    for (i1 in searchOptionsData.element!!) {
                        if (i1.expiryDate != null && (i1.expiryDate.contains(selectedDate.element!!)) && i1.callOrPut != null && i1.callOrPut.contains(
                                "PE"
                            ) && i1.exchangeName != null && i1.exchangeName.contains(outer.exchangeName)
                        ) {
                            strikePriceList.add(i1.strikePrice)
                        }
                    }
                    // Example: PUT rows at 95.0 and 90.0 become [90.0, 95.0], so 90.0 is selected
                    // and listed first.
                    strikePriceList.sort()
                    Log.e("strikePriceList", strikePriceList.toString())
                    if (strikePriceList.isNotEmpty()) selectedStrikePrice.element = strikePriceList[0]
                    outer.stockPriceSpinne?.setItems(strikePriceList)
                }
                // The row is found after the strike reset above, so it uses the new lowest strike.
                // If several rows share that strike, type and exchange, the last one in
                // searchOptionsData wins. With no match, the activity keeps its old fields.
                if (selectedOptions.element == "CALL") {
                    for (g in searchOptionsData.element!!) {
                        if (g.expiryDate != null && (g.expiryDate.contains(selectedDate.element!!)) && g.callOrPut != null && g.callOrPut.contains(
                                "CE"
                            )
                        ) {
                            val strikePrice = g.strikePrice
                            // Date and type are tested first, strike and exchange second, and a
                            // row must pass both to be copied. Double == works here because the
                            // selected value came from these rows.
                            if (g.strikePrice == selectedStrikePrice.element && g.exchangeName != null && g.exchangeName.contains(
                                    outer.exchangeName
                                )
                            ) {
                                outer.activity.selectedStripeTokenForOptionList =
                                    g.scripToken // Here we pass the token of the selected strike price in options
                                outer.activity.selectedExchangeForOptionList =
                                    g.exchangeName // Here we pass the exchange of the selected strike price in options
                                outer.activity.selectedSymbolForOptionList =
                                    g.scripSymbol // Here we pass the symbol name of the selected strike price
                                outer.activity.selectedCompanyForOptionsList = g.companyName
                                outer.activity.selectedRowIdForOptionsList = g.rowId
                            }
                        }
                    }
                } else if (selectedOptions.element == "PUT") {
                    for (h in searchOptionsData.element!!) {
                        if (h.expiryDate != null && (h.expiryDate.contains(selectedDate.element!!)) && h.callOrPut != null && h.callOrPut.contains(
                                "PE"
                            )
                        ) {
                            val strikePrice = h.strikePrice
                            if (h.strikePrice == selectedStrikePrice.element && h.exchangeName != null && h.exchangeName.contains(
                                    outer.exchangeName
                                )
                            ) {
                                outer.activity.selectedStripeTokenForOptionList =
                                    h.scripToken // Here we pass the token of the selected strike price in options
                                outer.activity.selectedExchangeForOptionList =
                                    h.exchangeName // Here we pass the exchange of the selected strike price in options
                                outer.activity.selectedSymbolForOptionList =
                                    h.scripSymbol // Here we pass the symbol name of the selected strike price
                                outer.activity.selectedCompanyForOptionsList = h.companyName
                                outer.activity.selectedRowIdForOptionsList = h.rowId
                            }
                        }
                    }
                }
                // These are logged after both passes, so switching to a type with no matching rows
                // still logs the previous token and exchange.
                Log.e("SelectedSymbolTokem", outer.activity.selectedStripeTokenForOptionList)
                Log.e("SelectedExchange", outer.activity.selectedExchangeForOptionList)
            }

        }
