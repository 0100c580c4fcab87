package calvano.tradingo.view.HomeScreen

/**
 * File-level flag shared by every Portfolio instance; it starts false.
 */
private var isPositionFilterDialogOpened = false

fun isPositionFilterDialogOpened(): Boolean {
    return isPositionFilterDialogOpened
}

fun setPositionFilterDialogOpened(
    positionFilterDialogOpened: Boolean
) {
    isPositionFilterDialogOpened = positionFilterDialogOpened
}
