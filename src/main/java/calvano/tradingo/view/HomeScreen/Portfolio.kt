package calvano.tradingo.view.HomeScreen

import androidx.fragment.app.Fragment

import com.google.android.material.bottomsheet.BottomSheetBehavior

import calvano.tradingo.view.market.HomeActivity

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

/**
 * Page 2 of the home pager (holdings and positions). Its page content is built by the Portfolio
 * helpers of this package; what the host activity reads lives in the companion object.
 */
class Portfolio : Fragment() {

    companion object Object {
        var bottomSheetBehavior: BottomSheetBehavior<*>? = null
        var bottomSheetBehaviorPosition: BottomSheetBehavior<*>? = null

        /** The quotes sheet is HomeActivity's shared one. */
        fun isQuotesIsOpen(): Boolean {
            return HomeActivity.bottomSheetBehavior != null &&
                HomeActivity.bottomSheetBehavior!!.state != BottomSheetBehavior.STATE_HIDDEN
        }

        fun closeQuotesBox() {
            HomeActivity.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }

        fun isPositionFilterDialogVisible(): Boolean {
            return isPositionFilterDialogOpened()
        }
    }
}
