package calvano.tradingo.view.fund_transfer.fund_transfer_fragment

/**
 * File-level, so one value is shared process-wide; -1 lies outside every list index.
 */
var lastSelectedPosition: Int = -1
