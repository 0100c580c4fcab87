/*
 * Image view that always measures itself as a square whose side comes from the parent's measure
 * specs, ignoring the drawable's own size.
 */
package calvano.tradingo.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);

        boolean exactW = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
        boolean exactH = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY;

        int size;


        // Exactly one side is fixed, so that side wins: an exact width of 300 with an at-most
        // height of 500 measures 300 by 300.
        if (exactW ^ exactH) {


            if (exactW) { // Exact width
                size = w;
            } else { // Exact height
                size = h;
            }


        } else { // Both or neither are exact.  Pick the smallest.
            // With at-most specs of 400 and 250 the result is 250 by 250; an UNSPECIFIED spec with
            // size 0 makes the square 0.
            size = Math.min(w, h);
        }

        setMeasuredDimension(size, size);

    }

}
