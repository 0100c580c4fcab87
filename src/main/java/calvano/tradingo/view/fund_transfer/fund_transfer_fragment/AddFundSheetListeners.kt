/*
 * Creates one of each add-fund sheet listener, all sharing this add_fund instance through addFund.
 */
package calvano.tradingo.view.fund_transfer.fund_transfer_fragment

class AddFundSheetListeners(val addFund: add_fund)  {
    val upiOnListener = AddFundUpiOnListener(this)
    val upiOffListener = AddFundUpiOffListener(this)
    val bankListOnListener = AddFundBankListOnListener(this)
    val upiClickListener = AddFundUpiClickListener(this)
}
