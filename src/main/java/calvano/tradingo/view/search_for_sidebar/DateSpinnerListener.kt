/*
 * Reacts to a pick in the expiry-date spinner. It first rebuilds the strike-price choices, then
 * works out which option row the activity should treat as selected. Each pick runs two passes over
 * searchOptionsData. The first pass collects, sorts and shows the strikes that match the new date,
 * the CALL or PUT type and outer.exchangeName, and moves selectedStrikePrice to the lowest of
 * them. The second pass finds the row with that strike and copies its token, exchange, symbol,
 * company and row id onto outer.activity. All state lives in the Ref holders and the list passed
 * in, so changes made here are seen by any code holding the same objects.
 */
package calvano.tradingo.view.search_for_sidebar

import android.util.Log
import com.jaredrummler.materialspinner.MaterialSpinner
import kotlin.jvm.internal.Ref
import calvano.tradingo.model.SearchOptionsData

/**
 * The class keeps no state of its own. Every field refers to a list or Ref cell the caller
 * supplies, and onItemSelected changes them in place instead of returning a value.
 */
class DateSpinnerListener<T>(
            private val outer: ExpandOptionsDataObserver,
            private val selectedDate: Ref.ObjectRef<String>,
            private val datesList: ArrayList<String>,
            private val selectedOptions: Ref.ObjectRef<String>,
            private val strikePriceList: ArrayList<Double>,
            private val searchOptionsData: Ref.ObjectRef<ArrayList<SearchOptionsData>>,
            private val selectedStrikePrice: Ref.DoubleRef
        ) : MaterialSpinner.OnItemSelectedListener<Any?> {
            /**
             * The position i indexes datesList directly, so datesList must hold the dates in the
             * spinner's item order. A position past its end throws IndexOutOfBoundsException.
             */
            override fun onItemSelected(view: MaterialSpinner, i: Int, l: Long, item: Any?) {
                selectedDate.element = datesList[i].toString()
                Log.e("defaultDate", selectedDate.element.toString())
                // Only the exact strings CALL and PUT are handled. Any other value skips both
                // passes, so the strike list and the activity fields stay as they were.
                if (selectedOptions.element == "CALL") {

                    // The list is cleared and refilled in place rather than replaced, so every
                    // holder of this list sees only the new date's strikes.
                    strikePriceList.clear()
                    // searchOptionsData.element must be set before any pick, since the !! throws
                    // NullPointerException on null.
                    for (i in searchOptionsData.element!!) {
                        // Matching uses contains, not equality. A row passes when its expiry text
                        // includes the selected date and its exchange text includes
                        // outer.exchangeName. A null selectedDate throws at the first row with a
                        // non-null expiry.
                        if (i.expiryDate != null && (i.expiryDate.contains(selectedDate.element!!)) && i.callOrPut != null && i.callOrPut.contains(
                                "CE"
                            ) && i.exchangeName != null && i.exchangeName.contains(outer.exchangeName)
                        ) {
                            // Every matching row adds its strike, so two rows at 100.0 put 100.0
                            // in the list and in the spinner twice.
                            strikePriceList.add(i.strikePrice)
                        } else {
                            Log.e("NotAvailable", "" + i.expiryDate + "::" + i.callOrPut)
                        }
                    }
                    // The ascending sort puts the lowest strike first. For example, rows at 120.0,
                    // 100.0 and 110.0 become [100.0, 110.0, 120.0], and 100.0 is then selected.
                    strikePriceList.sort()
                    Log.e("strikePriceList", strikePriceList.toString())
                    // Keeps the earlier strike when no row matched.
                    if (strikePriceList.isNotEmpty()) selectedStrikePrice.element = strikePriceList[0]
                    // When the strike spinner is null, ?. skips this update, but
                    // selectedStrikePrice has already changed.
                    outer.stockPriceSpinne?.setItems(strikePriceList)
                } else if (selectedOptions.element == "PUT") {
                    strikePriceList.clear()
                    for (i in searchOptionsData.element!!) {
                        if (i.expiryDate != null && (i.expiryDate.contains(selectedDate.element!!)) && i.callOrPut != null && i.callOrPut.contains(
                                "PE"
                            ) && i.exchangeName != null && i.exchangeName.contains(outer.exchangeName)
                        ) {
                            strikePriceList.add(i.strikePrice)
                        }
                    }
                    strikePriceList.sort()
                    Log.e("strikePriceList", strikePriceList.toString())
                    Log.e("strikePriceList", strikePriceList.toString())
                    if (strikePriceList.isNotEmpty()) selectedStrikePrice.element = strikePriceList[0]
                    outer.stockPriceSpinne?.setItems(strikePriceList)
                }
                // Matches on date, type, exact strike and exchange. When several rows match, the last
                // one in the list sets the activity fields; when none match, the previous
                // selection stays.
                if (selectedOptions.element == "CALL") {
                    // This pass must run after the strike list is rebuilt, because it looks the
                    // row up by the newly chosen selectedStrikePrice. Run first, it would match
                    // the previous date's strike.
                    for (d in searchOptionsData.element!!) {
                        if (d.expiryDate != null && (d.expiryDate.contains(selectedDate.element!!)) && d.callOrPut != null && d.callOrPut.contains(
                                "CE"
                            )
                        ) {
                            val strikePrice = d.strikePrice
                            // Strikes are compared with == on Double. This matches because
                            // selectedStrikePrice was copied from these same rows' strikePrice
                            // values rather than computed.
                            if (d.strikePrice == selectedStrikePrice.element && d.exchangeName != null && d.exchangeName.contains(
                                    outer.exchangeName
                                )
                            ) {
                                outer.activity.selectedStripeTokenForOptionList =
                                    d.scripToken // Here we pass the token of the selected strike price in options
                                outer.activity.selectedExchangeForOptionList =
                                    d.exchangeName // Here we pass the exchange of the selected strike price in options
                                outer.activity.selectedSymbolForOptionList =
                                    d.scripSymbol // Here we pass the symbol name of the selected strike price
                                outer.activity.selectedCompanyForOptionsList = d.companyName
                                outer.activity.selectedRowIdForOptionsList = d.rowId
                            }
                        }
                    }
                } else if (selectedOptions.element == "PUT") {
                    for (e in searchOptionsData.element!!) {
                        if (e.expiryDate != null && (e.expiryDate.contains(selectedDate.element!!)) && e.callOrPut != null && e.callOrPut.contains(
                                "PE"
                            )
                        ) {
                            val strikePrice = e.strikePrice
                            if (e.strikePrice == selectedStrikePrice.element && e.exchangeName != null && e.exchangeName.contains(
                                    outer.exchangeName
                                )
                            ) {
                                outer.activity.selectedStripeTokenForOptionList =
                                    e.scripToken // Here we pass the token of the selected strike price in options
                                outer.activity.selectedExchangeForOptionList =
                                    e.exchangeName // Here we pass the exchange of the selected strike price in options
                                outer.activity.selectedSymbolForOptionList =
                                    e.scripSymbol // Here we pass the symbol name of the selected strike price
                                outer.activity.selectedCompanyForOptionsList = e.companyName
                                outer.activity.selectedRowIdForOptionsList = e.rowId
                            }
                        }
                    }
                }
                // These logs show whatever the activity fields hold afterwards, which can be
                // values from an earlier pick when no row matched.
                Log.e("SelectedSymbolTokem", outer.activity.selectedStripeTokenForOptionList)
                Log.e("SelectedExchange", outer.activity.selectedExchangeForOptionList)
            }

        }
