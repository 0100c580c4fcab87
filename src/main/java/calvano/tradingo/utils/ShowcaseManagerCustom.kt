/*
 * The Builder collects steps into fixed records. show() walks them by index through showStep,
 * which recurses forward past skipped steps and adds one full-screen overlay to the activity's
 * decor view for each shown step. Only one overlay exists at a time, because every showStep first
 * removes the previous one. backTo remembers the step reached with the back button, so that step
 * shows again even when its key is already recorded. The activity is found by unwrapping the
 * context given to the Builder.
 */
package calvano.tradingo.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Guided tour: each step dims the screen except its target view, with a title, a description
 * and a button ("Next"/"Finish") that moves to the next step. Built with Builder: set a step's
 * fields, add() it, repeat, then build().show(). A step whose key was already finished is skipped
 * unless developerMode is on; finishing a step records its key (ShowcaseUtilsCustom.ShowcaseSP).
 * After the last step the activity gets onActivityResult(7032, RESULT_OK).
 */
class ShowcaseManagerCustom private constructor(private val context: Context, private val steps: List<Step>) {

    /**
     * Captures the Builder's fields as they were at add(); later Builder calls do not change it.
     */
    private class Step(
        val key: String, val developerMode: Boolean, val view: View?, val title: String, val text: String,
        val buttonText: String, val buttonVisible: Boolean, val cancelVisible: Boolean,
        val moveButtonsVisible: Boolean, val roundedRectangle: Boolean
    )

    class Builder {
        private var context: Context? = null
        private var key = ""
        private var developerMode = false
        private var view: View? = null
        private var title = ""
        private var text = ""
        private var buttonText = "Next"
        private var buttonVisibility = true
        private var cancelButtonVisibility = true
        private var moveButtonsVisibility = true
        private var roundedRectangle = false
        private val steps = ArrayList<Step>()

        fun context(context: Context) = apply { this.context = context }
        fun key(key: String) = apply { this.key = key }
        fun developerMode(developerMode: Boolean) = apply { this.developerMode = developerMode }
        fun view(view: View?) = apply { this.view = view }
        fun descriptionTitle(title: String) = apply { this.title = title }
        fun descriptionText(text: String) = apply { this.text = text }
        fun buttonText(buttonText: String) = apply { this.buttonText = buttonText }
        fun buttonVisibility(visible: Boolean) = apply { this.buttonVisibility = visible }
        fun cancelButtonVisibility(visible: Boolean) = apply { this.cancelButtonVisibility = visible }
        fun moveButtonsVisibility(visible: Boolean) = apply { this.moveButtonsVisibility = visible }
        fun roundedRectangle() = apply { this.roundedRectangle = true }

        /**
         * key, developerMode, buttonText and the three visibility flags carry over into later
         * steps until they are set again. view, title, text and roundedRectangle reset after each
         * add(), so each step must set its own target.
         */
        fun add() = apply {
            steps.add(Step(key, developerMode, view, title, text, buttonText, buttonVisibility,
                cancelButtonVisibility, moveButtonsVisibility, roundedRectangle))
            view = null
            title = ""
            text = ""
            roundedRectangle = false
        }

        /**
         * context() must be called before build(), or context!! throws. The steps are copied, so
         * add() calls made after build() do not change a built tour.
         */
        fun build() = ShowcaseManagerCustom(context!!, ArrayList(steps))
    }

    private var overlay: FrameLayout? = null
    /**
     * -1 means no step has been reached through the back button.
     */
    private var backTo = -1

    fun show() {
        showStep(0)
    }

    private fun activity(): Activity? {
        var c: Context? = context
        // Unwraps ContextWrapper layers until it reaches an Activity, for example a themed wrapper
        // around one. An application context yields null.
        while (c is ContextWrapper && c !is Activity) c = c.baseContext
        return c as? Activity
    }

    private fun showStep(index: Int) {
        // The previous overlay is removed first, including when the tour is ending.
        dismiss()
        // An index past the last step ends the tour.
        if (index >= steps.size) {
            // The tour is over: the activity gets the result 7032 and hands it on to its pages, which open their next tour.
            Activity::class.java.getDeclaredMethod("onActivityResult", Int::class.java, Int::class.java, Intent::class.java)
                .apply { isAccessible = true }.invoke(activity() ?: return, 7032, Activity.RESULT_OK, null)
            return
        }
        val step = steps[index]
        val prefs = ShowcaseUtilsCustom.ShowcaseSP.instance(context)
        val activity = activity()
        // A step is skipped when it has no view, there is no activity, or its key is already done
        // (unless developerMode is on or it was reached through "<"). For example, with A done and
        // B new, show() goes straight to B; pressing "<" on B sets backTo to 0 and shows A again.
        if (step.view == null || activity == null || (!step.developerMode && index != backTo && prefs.getShowing(step.key))) {
            // Each skipped step adds one recursive call. If every step is skipped, the tour ends
            // at once and the activity still gets the result.
            showStep(index + 1)
            return
        }
        val location = IntArray(2)
        // Window coordinates fit the overlay because it is added to the decor view, which fills
        // the window.
        step.view.getLocationInWindow(location)
        val target = RectF(location[0].toFloat(), location[1].toFloat(),
            (location[0] + step.view.width).toFloat(), (location[1] + step.view.height).toFloat())
        val frame = FrameLayout(activity)
        frame.addView(Highlight(activity, target, step.roundedRectangle))
        val card = LinearLayout(activity)
        card.orientation = LinearLayout.VERTICAL
        card.setPadding(48, 48, 48, 48)
        card.addView(TextView(activity).apply { text = step.title; setTextColor(Color.WHITE); textSize = 20f })
        card.addView(TextView(activity).apply { text = step.text; setTextColor(Color.WHITE); textSize = 15f })
        val buttons = LinearLayout(activity)
        // Cancel only removes the overlay. It records no key and sends no result, so the step
        // shows again on the next tour.
        if (step.cancelVisible) buttons.addView(Button(activity).apply { text = "Cancel"; setOnClickListener { dismiss() } })
        // Going back records nothing, and backTo lets the earlier step show even if its key is
        // done.
        if (step.moveButtonsVisible && index > 0) buttons.addView(Button(activity).apply { text = "<"; setOnClickListener { backTo = index - 1; showStep(index - 1) } })
        if (step.buttonVisible) buttons.addView(Button(activity).apply {
            text = step.buttonText
            // Only this forward button records the step's key as done.
            setOnClickListener { prefs.show(step.key); showStep(index + 1) }
        })
        card.addView(buttons)
        // A target centred in the upper half puts the card at the bottom, and otherwise at the
        // top. For example, in a 2000 px window a target centred at 400 gets the card at the
        // bottom.
        val below = target.centerY() < activity.window.decorView.height / 2
        frame.addView(card, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, if (below) Gravity.BOTTOM else Gravity.TOP))
        // A clickable frame takes the touches, so the screen underneath cannot be used while a
        // step is up.
        frame.isClickable = true
        (activity.window.decorView as ViewGroup).addView(frame,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        overlay = frame
    }

    private fun dismiss() {
        // This does nothing when no overlay is showing.
        overlay?.let { (it.parent as? ViewGroup)?.removeView(it) }
        overlay = null
    }

    /** Dims everything but the target's rectangle. */
    private class Highlight(context: Context, private val target: RectF, private val rounded: Boolean) : View(context) {
        private val dim = Paint().apply { color = Color.argb(200, 0, 0, 0) }
        private val clear = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }

        init {
            // A software layer gives the view its own buffer, so CLEAR cuts a hole in the dim
            // instead of drawing black over the window.
            setLayerType(LAYER_TYPE_SOFTWARE, null)
        }

        override fun onDraw(canvas: Canvas) {
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), dim)
            val radius = if (rounded) 24f else 0f
            // The hole extends 12 px past the target on each side. For example, a target spanning
            // 100 to 300 becomes 88 to 312, with corner radius 24 when roundedRectangle is set and
            // 0 otherwise.
            canvas.drawRoundRect(RectF(target.left - 12, target.top - 12, target.right + 12, target.bottom + 12), radius, radius, clear)
        }
    }
}
