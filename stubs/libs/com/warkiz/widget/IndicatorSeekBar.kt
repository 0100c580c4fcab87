// Stand-in for IndicatorSeekBar, a library that no registry here serves (Kotlin: float min/max/progress beside SeekBar's int ones).
package com.warkiz.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar

private const val STEPS = 1000

/** A SeekBar over a float range: the thumb sits at progress between min and max. */
class IndicatorSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SeekBar(context, attrs) {

    private var minValue = 0f
    private var maxValue = 100f
    private var value = 0f

    init {
        super.setMax(STEPS)
    }

    var min: Float
        @JvmName("getMinFloat") get() = minValue
        @JvmName("setMinFloat") set(min) = setMin(min)

    var max: Float
        @JvmName("getMaxFloat") get() = maxValue
        @JvmName("setMaxFloat") set(max) = setMax(max)

    var progress: Float
        @JvmName("getProgressFloat") get() = if (maxValue > minValue) value.coerceIn(minValue, maxValue) else minValue
        @JvmName("setProgressFloat") set(progress) = setProgress(progress)

    fun setMin(min: Float) {
        minValue = min
        setProgress(value)
    }

    fun setMax(max: Float) {
        maxValue = max
        setProgress(value)
    }

    /** Moves the thumb to progress, held within min..max. */
    fun setProgress(progress: Float) {
        value = progress
        val span = maxValue - minValue
        super.setProgress(if (span > 0f) Math.round((this.progress - minValue) / span * STEPS) else 0)
    }
}
