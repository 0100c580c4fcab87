/*
 * Extends the material bottom sheet behavior so that one flag decides whether the user can drag
 * the sheet. While dragging is off, the touch-intercept, touch and nested-scroll callbacks return
 * false before the parent class sees them. setAllowUserDragging and setLocked write the same field
 * with opposite meaning, and getLocked reads it back inverted. Only these three callbacks check
 * the flag, so code can still change the sheet's state while it is locked.
 */
package calvano.tradingo.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Bottom sheet whose drag gesture can be switched off at runtime through setAllowUserDragging
 * (or setLocked).
 * Dragging is allowed by default.
 */
public class LockableBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    /**
     * Shared by both setters: setLocked(true) and setAllowUserDragging(false) leave the same
     * state.
     */
    private boolean mAllowUserDragging = true;

    public LockableBottomSheetBehavior() {
        super();
    }
    public LockableBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public void setAllowUserDragging(boolean allowUserDragging) {
        mAllowUserDragging = allowUserDragging;
    }

    /** Locked means no user dragging (the Kotlin callers' `locked` property). */
    public void setLocked(boolean locked) {
        mAllowUserDragging = !locked;
    }

    public boolean getLocked() {
        return !mAllowUserDragging;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        // Returning false here keeps the gesture with the child views, so the sheet never starts a
        // drag from it.
        if (!mAllowUserDragging) {
            return false;
        }
        return super.onInterceptTouchEvent(parent, child, event);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if (!mAllowUserDragging) {
            return false;
        }
        return super.onTouchEvent(parent, child, event);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child,
                                       View directTargetChild, View target, int axes, int type) {
        // Declining the nested scroll stops scrolling content inside the sheet from pulling the
        // sheet along with it.
        if (!mAllowUserDragging) {
            return false;
        }
        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
    }
}
