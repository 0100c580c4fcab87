/*
 * Applies a strike chosen in the strike spinner. The chosen position indexes strikePriceList,
 * which the expiry and type listeners fill and sort before handing it to the spinner. It then
 * scans the loaded rows for the current CALL or PUT choice, the selected expiry and
 * parent.exchangeName. Each row whose strike equals the chosen one is copied into the six
 * selection fields on parent.activity. Nothing is cleared first, so if no row matches, those
 * fields keep the previous contract.
 */
package calvano.tradingo.view.search

import android.util.Log
import com.jaredrummler.materialspinner.MaterialSpinner
import kotlin.jvm.internal.Ref
import calvano.tradingo.model.SearchOptionsData

// Picks the option contract that matches the chosen strike price
internal class StrikePriceSelectedListener<T>(
    private val parent: ExpandOptionsObserver,
    private val selectedStrikePrice: Ref.DoubleRef,
    private val strikePriceList: ArrayList<Double>,
    private val selectedOptions: Ref.ObjectRef<String>,
    private val searchOptionsData: Ref.ObjectRef<ArrayList<SearchOptionsData>>,
    private val selectedDate: Ref.ObjectRef<String>
) : MaterialSpinner.OnItemSelectedListener<Any> {
    override fun onItemSelected(
        spinner: MaterialSpinner,
        p1: Int,
        p2: Long,
        item: Any
    ) {
        // Position p1 has to be valid for strikePriceList: with [300.0, 325.0, 350.0], position 1
        // selects 325.0. A list shorter than the spinner's items would throw here.
        selectedStrikePrice.element = strikePriceList[p1]

        // Values other than CALL and PUT skip both scans, so only the new strike is stored.
        if (selectedOptions.element == "CALL") {
            for (data in searchOptionsData.element!!) {

                // These are substring tests: a row passes when its expiry contains the selected
                // date and its type contains CE. Null fields fail the == true check.
                if (data.expiryDate?.contains(selectedDate.element!!)
                    == true && data.callOrPut?.contains(
                        "CE"
                    ) == true
                ) {
                    // This is an exact Double comparison against a value taken from these rows'
                    // strikes. Each match overwrites the fields, so the last matching row decides
                    // the contract.
                    if ((data.strikePrice.equals(selectedStrikePrice.element)) && data.exchangeName?.contains(
                            parent.exchangeName
                        ) == true
                    ) {
                        Log.e("SelectedToken", data.scripToken)
                        Log.e("SelectedExchange", data.exchangeName)
                        parent.activity.selectedStripeTokenForOptionList = data.scripToken
                        parent.activity.selectedExchangeForOptionList = data.exchangeName
                        parent.activity.selectedSymbolForOptionList = data.scripSymbol
                        parent.activity.selectedCompanyForOptionsList = data.companyName
                        parent.activity.selectedRowIdForOptionsList = data.rowId
                        parent.activity.selectedScripOptionsForOptionsList = data.scripOption
                    }
                }
            }
        } else if (selectedOptions.element == "PUT") {
            // The loop variable shadows the searchOptionsData property, so inside the loop that
            // name refers to the current row, not to the holder.
            for (searchOptionsData in searchOptionsData.element!!) {

                if (searchOptionsData.expiryDate?.contains(selectedDate.element!!)
                    == true && searchOptionsData.callOrPut?.contains(
                        "PE"
                    ) == true
                ) {
                    // Same strike and exchange test as the CALL branch, applied to PE rows.
                    if ((searchOptionsData.strikePrice.equals(selectedStrikePrice.element)) && searchOptionsData.exchangeName?.contains(
                            parent.exchangeName
                        ) == true
                    ) {

                        parent.activity.selectedStripeTokenForOptionList =
                            searchOptionsData.scripToken
                        parent.activity.selectedExchangeForOptionList =
                            searchOptionsData.exchangeName
                        parent.activity.selectedSymbolForOptionList =
                            searchOptionsData.scripSymbol
                        parent.activity.selectedCompanyForOptionsList =
                            searchOptionsData.companyName
                        parent.activity.selectedRowIdForOptionsList =
                            searchOptionsData.rowId
                        parent.activity.selectedScripOptionsForOptionsList =
                            searchOptionsData.scripOption
                    }
                }
            }
        }
        Log.e("SelectedSymbolTokem", parent.activity.selectedStripeTokenForOptionList)
        Log.e("SelectedExchangeName", parent.activity.selectedExchangeForOptionList)
        Log.e("SelectedSymbolName", parent.activity.selectedSymbolForOptionList)


    }
}
