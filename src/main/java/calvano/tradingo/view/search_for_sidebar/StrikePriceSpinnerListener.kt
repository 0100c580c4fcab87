/*
 * Handles a pick in the strike-price spinner by storing the chosen strike and copying the matching
 * option row onto outer.activity. Unlike the date and type listeners, it does not rebuild
 * strikePriceList. It reads the strike from the list by position and leaves selectedDate and
 * selectedOptions as they were set elsewhere. The row is found in searchOptionsData by date, CE or
 * PE type, exact strike and exchange, with substring tests on date, type and exchange.
 */
package calvano.tradingo.view.search_for_sidebar

import android.util.Log
import com.jaredrummler.materialspinner.MaterialSpinner
import kotlin.jvm.internal.Ref
import calvano.tradingo.model.SearchOptionsData

class StrikePriceSpinnerListener<T>(
            private val outer: ExpandOptionsDataObserver,
            private val selectedStrikePrice: Ref.DoubleRef,
            private val strikePriceList: ArrayList<Double>,
            private val selectedOptions: Ref.ObjectRef<String>,
            private val searchOptionsData: Ref.ObjectRef<ArrayList<SearchOptionsData>>,
            private val selectedDate: Ref.ObjectRef<String>
        ) : MaterialSpinner.OnItemSelectedListener<Any?> {
            /**
             * strikePriceList[i] needs the list to hold the spinner's items in the same order. If
             * the spinner was filled from another list or this one changed since, the strike read
             * differs from the one shown, or an IndexOutOfBoundsException is thrown.
             */
            override fun onItemSelected(view: MaterialSpinner, i: Int, l: Long, item: Any?) {
                // The strike is stored before the loops because the row match compares against
                // selectedStrikePrice. For example, picking position 1 of [90.0, 95.0] stores
                // 95.0, and the row priced 95.0 is then copied.
                selectedStrikePrice.element = strikePriceList[i]
                // Any value other than CALL or PUT leaves the activity fields untouched, even
                // though selectedStrikePrice has already changed.
                if (selectedOptions.element == "CALL") {
                    for (i1 in searchOptionsData.element!!) {
                        if (i1.expiryDate != null && (i1.expiryDate.contains(selectedDate.element!!)) && i1.callOrPut != null && i1.callOrPut.contains(
                                "CE"
                            )
                        ) {
                            val strikePrice = i1.strikePrice
                            // Each matching row overwrites the same activity fields, so the last
                            // match in searchOptionsData decides. With no match, the earlier
                            // values remain and the logs below show them.
                            if (i1.strikePrice == selectedStrikePrice.element && i1.exchangeName != null && i1.exchangeName.contains(
                                    outer.exchangeName
                                )
                            ) {
                                // These two logs run only in the CALL branch, once per matching
                                // row.
                                Log.e("SelectedToken", i1.scripToken)
                                Log.e("SelectedExchange", i1.exchangeName)
                                outer.activity.selectedStripeTokenForOptionList =
                                    i1.scripToken // Here we pass the token of the selected strike price in options
                                outer.activity.selectedExchangeForOptionList =
                                    i1.exchangeName // Here we pass the exchange of the selected strike price in options
                                outer.activity.selectedSymbolForOptionList =
                                    i1.scripSymbol // Here we pass the symbol name of the selected stock price
                                outer.activity.selectedCompanyForOptionsList = i1.companyName
                                outer.activity.selectedRowIdForOptionsList = i1.rowId
                            }
                        }
                    }
                } else if (selectedOptions.element == "PUT") {
                    for (i1 in searchOptionsData.element!!) {
                        // This is the CALL test with PE in place of CE. Because it uses contains,
                        // any callOrPut text holding PE qualifies.
                        if (i1.expiryDate != null && (i1.expiryDate.contains(selectedDate.element!!)) && i1.callOrPut != null && i1.callOrPut.contains(
                                "PE"
                            )
                        ) {
                            val strikePrice = i1.strikePrice
                            if (i1.strikePrice == selectedStrikePrice.element && i1.exchangeName != null && i1.exchangeName.contains(
                                    outer.exchangeName
                                )
                            ) {
                                outer.activity.selectedStripeTokenForOptionList =
                                    i1.scripToken // Here we pass the token of the selected strike price in options
                                outer.activity.selectedExchangeForOptionList =
                                    i1.exchangeName // Here we pass the exchange of the selected strike price in options
                                outer.activity.selectedSymbolForOptionList =
                                    i1.scripSymbol // Here we pass the symbol name of the selected stock price
                                outer.activity.selectedCompanyForOptionsList = i1.companyName
                                outer.activity.selectedRowIdForOptionsList = i1.rowId
                            }
                        }
                    }
                }
                // These logs run after either branch and show the activity's current token,
                // exchange and symbol, whether or not a row matched this time.
                Log.e("SelectedSymbolTokem", outer.activity.selectedStripeTokenForOptionList)
                Log.e("SelectedExchangeName", outer.activity.selectedExchangeForOptionList)
                Log.e("SelectedSymbolName", outer.activity.selectedSymbolForOptionList)
            }

        }
