/*
 * Text view that always loads the Font Awesome 5 Free Regular font from the assets folder root,
 * whichever constructor builds it.
 */
package calvano.tradingo.view.custom_view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class FontAwesoneLEft_TextView extends AppCompatTextView {
    public FontAwesoneLEft_TextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public FontAwesoneLEft_TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FontAwesoneLEft_TextView(Context context) {
        super(context);
        init();
    }

    private  void init(){
        // Unlike the other font views, this path has no fonts/ folder and contains spaces, and it
        // is not chosen by any attribute.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "Font Awesome 5 Free-Regular-400.otf");
        setTypeface(tf);
    }
}
