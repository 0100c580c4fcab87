/*
 * Hides one bottom sheet per click. The main Portfolio sheet is hidden first if it is showing;
 * once it is hidden, a further click hides the positions sheet.
 */
package calvano.tradingo.view.HomeScreen

import android.view.View

import com.google.android.material.bottomsheet.BottomSheetBehavior

internal object HideBottomSheetClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        // A null main sheet counts as "not hidden" and goes to the else branch, where the safe
        // call makes the click do nothing.
        if (Portfolio.bottomSheetBehavior != null && Portfolio.bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_HIDDEN) {
            if (Portfolio.bottomSheetBehaviorPosition == null || Portfolio.bottomSheetBehaviorPosition!!.state != BottomSheetBehavior.STATE_HIDDEN)
                Portfolio.bottomSheetBehaviorPosition?.state = BottomSheetBehavior.STATE_HIDDEN
        } else {
            Portfolio.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }
}
