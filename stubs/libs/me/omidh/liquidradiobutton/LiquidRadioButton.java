// Stand-in for LiquidRadioButton, a library that no registry here serves.
package me.omidh.liquidradiobutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/** A RadioButton (the library only animates the check mark). */
public class LiquidRadioButton extends RadioButton {
    public LiquidRadioButton(Context context) {
        super(context);
    }

    public LiquidRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
