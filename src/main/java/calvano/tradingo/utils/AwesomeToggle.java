package calvano.tradingo.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * Buy/sell switch of the order screens: checked means sell.
 * Each change, by tap or from code, is reported to the OnCheckedChangeListner.
 */
public class AwesomeToggle extends SwitchCompat {

    public interface OnCheckedChangeListner {
        void onChecked(boolean isChecked);
    }

    public AwesomeToggle(Context context) {
        super(context);
    }

    public AwesomeToggle(Context context, AttributeSet attrs) {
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
