package calvano.tradingo.view.place_order

/**
 * Top-level vars: one copy per process, shared by all activity instances.
 */
var checkMarginRequest = ""
var lastSelectedPosition = -1
var isAMOOrder = false
var isInsufficientFunds = false
var strickyAnimationEnable = true
var is_BO_CO_Enabled = true
var isPriceInRange = false
var isStoplossInRange = false
