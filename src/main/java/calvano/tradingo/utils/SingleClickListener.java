package calvano.tradingo.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that drops a tap arriving within a second of the last accepted one, so a
 * double tap submits once. Subclasses put their action in performClick.
 */
public abstract class SingleClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 1000;
    private long lastClickTime = 0;

    public abstract void performClick(View v);

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        lastClickTime = now;
        performClick(v);
    }
}
