package calvano.tradingo.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * Buy/sell switch with the opposite meaning of AwesomeToggle: checked means buy.
 * Each change, by tap or from code, is reported to the OnCheckedChangeListner.
 */
public class AwesomeToggleSell extends SwitchCompat {

    public interface OnCheckedChangeListner {
        void onChecked(boolean isChecked);
    }

    public AwesomeToggleSell(Context context) {
        super(context);
    }

    public AwesomeToggleSell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListner(final OnCheckedChangeListner listener) {
        setOnCheckedChangeListener((buttonView, isChecked) -> listener.onChecked(isChecked));
    }

    /** Sets the state (the callers' name for setChecked). */
    public void isChecked(boolean checked) {
        setChecked(checked);
    }
}
