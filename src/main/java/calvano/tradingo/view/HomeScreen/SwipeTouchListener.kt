/*
 * Sorts a touch into a horizontal swipe, a vertical swipe or neither by comparing the down and up
 * positions, which it stores on Dashboard_Fragment. It then drives the shared HomeActivity bottom
 * sheet from that result. A down event always unlocks a lockable sheet. On the up event,
 * horizontal moves keep the sheet unlocked, vertical moves step its state and short moves lock it.
 * The event is then passed to the view's own handler.
 */
package calvano.tradingo.view.HomeScreen

import android.annotation.SuppressLint
import android.util.Log
import android.view.MotionEvent
import android.view.View

import com.google.android.material.bottomsheet.BottomSheetBehavior

import calvano.tradingo.utils.LockableBottomSheetBehavior
import calvano.tradingo.view.market.HomeActivity

class SwipeTouchListener(private val fragment: Dashboard_Fragment) : View.OnTouchListener {

    @SuppressLint("WrongConstant")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {

        when (event?.action) {
            // 0 is MotionEvent.ACTION_DOWN. The start point is kept on the fragment so the
            // matching up event can compute the distance.
            0 -> {
                fragment.x1 = event.x
                fragment.y1 = event.y
                if (HomeActivity.bottomSheetBehavior is LockableBottomSheetBehavior<*>) {
                    (HomeActivity.bottomSheetBehavior as LockableBottomSheetBehavior<*>).locked = false
                }
                Log.e("Swipe", "None")
            }
            // 1 is ACTION_UP. Move and cancel events fall through without any change.
            1 -> {
                fragment.x2 = event.x
                fragment.y2 = event.y

                val valueX = fragment.x2 - fragment.x1
                val valueY = fragment.y2 - fragment.y1
                // The horizontal test comes first, so a diagonal move beyond MIN_DISTANCE on both
                // axes counts as horizontal.
                if (Math.abs(valueX) > fragment.MIN_DISTANCE) {
                    // Horizontal swipe
                    if (fragment.x2 > fragment.x1) {
                        if (HomeActivity.bottomSheetBehavior is LockableBottomSheetBehavior<*>) {
                            (HomeActivity.bottomSheetBehavior as LockableBottomSheetBehavior<*>).locked = false
                        }
                        Log.e("Swipe", "Left to Right")
                    } else {
                        if (HomeActivity.bottomSheetBehavior is LockableBottomSheetBehavior<*>) {
                            (HomeActivity.bottomSheetBehavior as LockableBottomSheetBehavior<*>).locked = false
                        }
                        Log.e("Swipe", "Right to Left")
                    }
                } else {
                    if (Math.abs(valueY) > fragment.MIN_DISTANCE) {
                        // Vertical swipe when the horizontal movement stays below the threshold
                        if (fragment.y2 > fragment.y1){
                            if (HomeActivity.bottomSheetBehavior?.state == BottomSheetBehavior.STATE_COLLAPSED) {
                                HomeActivity.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
                            }
                            else if (HomeActivity.bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
                                HomeActivity.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                            }
                        }
                        else{
                            // An upward swipe expands a collapsed sheet. An expanded sheet stays
                            // expanded, and a hidden sheet or one in any other state is left
                            // unchanged.
                            if (HomeActivity.bottomSheetBehavior?.state == BottomSheetBehavior.STATE_COLLAPSED) {
                                HomeActivity.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                            }
                            else if (HomeActivity.bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
                                HomeActivity.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                            }
                        }
                    } else {
                        // A move within MIN_DISTANCE on both axes, such as a tap, locks the sheet.
                        if (HomeActivity.bottomSheetBehavior is LockableBottomSheetBehavior<*>) {
                            (HomeActivity.bottomSheetBehavior as LockableBottomSheetBehavior<*>).locked = true
                        }
                        Log.e("Swipe", "Other")
                    }
                }
            }
        }
        // With a null view the touch is reported as consumed.
        return v?.onTouchEvent(event) ?: true
    }
}
