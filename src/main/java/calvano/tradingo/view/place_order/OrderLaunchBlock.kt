package calvano.tradingo.view.place_order

/**
 * What the order screen asks for once its mode is set up, in every mode: the after-market order
 * status (AMOStatusFlag).
 */
internal suspend fun OrderLaunchBlock(activity: PlaceOrderActivityTwoNew) {
    activity.getAMOStatus()
}
