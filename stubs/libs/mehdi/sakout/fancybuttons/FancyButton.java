// Stand-in for FancyButtons, a library that no registry here serves.
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/** A Button drawn as a filled box with a border, both in the colours the caller sets. */
public class FancyButton extends Button {
    private final GradientDrawable box = new GradientDrawable();
    private final int borderWidth;

    public FancyButton(Context context) {
        this(context, null);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderWidth = Math.round(getResources().getDisplayMetrics().density);
        box.setColor(Color.TRANSPARENT);
        box.setStroke(borderWidth, Color.TRANSPARENT);
    }

    @Override
    public void setBackgroundColor(int color) {
        box.setColor(color);
        setBackground(box);
    }

    public void setBorderColor(int color) {
        box.setStroke(borderWidth, color);
        setBackground(box);
    }
}
