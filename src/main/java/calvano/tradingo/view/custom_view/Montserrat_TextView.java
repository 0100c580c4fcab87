/*
 * Text view that picks one of 36 Montserrat font files from an integer attribute in layout XML.
 * The constructors that take an AttributeSet run init, which reads the first attribute of the
 * montserratTextView styleable, recycles the TypedArray, maps the number to an asset path and sets
 * the loaded Typeface. Values 0 to 17 load Montserrat Alternates and 18 to 35 load plain
 * Montserrat, both families listing the same 18 styles in the same order.
 */
package calvano.tradingo.view.custom_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatTextView;

import calvano.tradingo.R;

public class Montserrat_TextView extends AppCompatTextView {

    /**
     * Skips init, so a view made in code without attributes keeps the inherited typeface.
     */
    public Montserrat_TextView(Context context) {
        super(context);
    }

    /**
     * The font number is still read with no default style, so defStyleAttr does not affect which
     * file is loaded.
     */
    public Montserrat_TextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public Montserrat_TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        // Zero default style attribute and resource: only the XML attributes and the theme can
        // supply the value.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.montserratTextView, 0, 0);
        int fontFlag;
        try {
            // When the attribute is missing the default 0 applies, giving
            // MontserratAlternates-Black.
            fontFlag = typedArray.getInteger(0, 0);
            Log.v("fontFlag", "" + fontFlag);
        } finally {
            // Recycled in finally, after the value is read, so the array is returned even when
            // reading fails.
            typedArray.recycle();
        }
        // Remains null for any number outside 0 to 35, because no branch below matches.
        Typeface typeface = null;
        if (fontFlag == 0) {
            // Because both families share one order, value n and n+18 give the same style; for
            // example 13 is Alternates Regular and 31 is plain Regular.
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/MontserratAlternates-Black.otf");
        } else if (fontFlag == 1) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/MontserratAlternates-BlackItalic.otf");
        } else if (fontFlag == 2) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/MontserratAlternates-Bold.otf");
        } else if (fontFlag == 3) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/MontserratAlternates-BoldItalic.otf");
        } else if (fontFlag == 4) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/MontserratAlternates-ExtraBold.otf");
        } else if (fontFlag == 5) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/MontserratAlternates-ExtraBoldItalic.otf");
        } else if (fontFlag == 6) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/MontserratAlternates-ExtraLight.otf");
        } else if (fontFlag == 7) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/MontserratAlternates-ExtraLightItalic.otf");
        } else if (fontFlag == 8) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/MontserratAlternates-Italic.otf");
        } else if (fontFlag == 9) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/MontserratAlternates-Light.otf");
        } else if (fontFlag == 10) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/MontserratAlternates-LightItalic.otf");
        } else if (fontFlag == 11) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/MontserratAlternates-Medium.otf");
        } else if (fontFlag == 12) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/MontserratAlternates-MediumItalic.otf");
        } else if (fontFlag == 13) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/MontserratAlternates-Regular.otf");
        } else if (fontFlag == 14) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/MontserratAlternates-SemiBold.otf");
        } else if (fontFlag == 15) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/MontserratAlternates-SemiBoldItalic.otf");
        } else if (fontFlag == 16) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/MontserratAlternates-Thin.otf");
        } else if (fontFlag == 17) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/MontserratAlternates-ThinItalic.otf");
        } else if (fontFlag == 18) {
            // First plain Montserrat file; every branch from here through 35 drops the Alternates
            // part of the name.
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Montserrat-Black.otf");
        } else if (fontFlag == 19) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Montserrat-BlackItalic.otf");
        } else if (fontFlag == 20) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Montserrat-Bold.otf");
        } else if (fontFlag == 21) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Montserrat-BoldItalic.otf");
        } else if (fontFlag == 22) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Montserrat-ExtraBold.otf");
        } else if (fontFlag == 23) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Montserrat-ExtraBoldItalic.otf");
        } else if (fontFlag == 24) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Montserrat-ExtraLight.otf");
        } else if (fontFlag == 25) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Montserrat-ExtraLightItalic.otf");
        } else if (fontFlag == 26) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Montserrat-Italic.otf");
        } else if (fontFlag == 27) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Montserrat-Light.otf");
        } else if (fontFlag == 28) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Montserrat-LightItalic.otf");
        } else if (fontFlag == 29) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Montserrat-Medium.otf");
        } else if (fontFlag == 30) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Montserrat-MediumItalic.otf");
        } else if (fontFlag == 31) {
            // Value 31 is the plain Regular face, the usual choice for body text in this family.
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Montserrat-Regular.otf");
        } else if (fontFlag == 32) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Montserrat-SemiBold.otf");
        } else if (fontFlag == 33) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Montserrat-SemiBoldItalic.otf");
        } else if (fontFlag == 34) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Montserrat-Thin.otf");
        } else if (fontFlag == 35) {
            // Highest accepted value; a new style needs a new branch here and a matching value in
            // the styleable definition.
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Montserrat-ThinItalic.otf");
        }
        // Set last so it replaces the typeface the base constructor applied from any XML text
        // appearance.
        setTypeface(typeface);
    }
}
