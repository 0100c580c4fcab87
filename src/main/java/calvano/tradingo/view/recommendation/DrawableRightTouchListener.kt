/*
 * Turns a finger lift over an EditText's right compound drawable into a callback, so the icon acts
 * like a button.
 */
package calvano.tradingo.view.recommendation

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.widget.EditText

    @SuppressLint("ClickableViewAccessibility")
    internal class DrawableRightTouchListener(
        private val editText: EditText,
        private val setClickListener: () -> Unit
    ) : View.OnTouchListener {
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_UP) {
                // index 2 of compoundDrawables is the right drawable
                if(event.x >= (editText.width - editText.compoundDrawables[2].bounds.width()))
                {
                    setClickListener()
                    // Returning true consumes the release, so the EditText does not also handle it
                    // as an ordinary tap.
                    return true
                }
            }
            // Touches left of the icon, and all actions other than ACTION_UP, fall through to the
            // view's normal handling.
            return false
        }


    }
