package calvano.tradingo.view.holdinglist

import android.widget.TextView

import calvano.tradingo.R

// Re-enables both tab buttons once the delayed switch has settled.
@JvmSynthetic
internal fun HoldingTabReenabler(listener: HoldingTabClickListener) = Runnable {
    // Posted from HoldingTabClickListener.onClick with a 1000 ms delay on the main looper.
    listener.activity.findViewById<TextView>(R.id.positionsButton).isEnabled = true
    listener.activity.findViewById<TextView>(R.id.holdingButton).isEnabled = true
}
