/*
 * Text view that picks one of 64 Fira Sans font files from an integer attribute given in layout
 * XML. The two constructors that take an AttributeSet run init, which reads the first attribute of
 * the firaSansTextView styleable, recycles the TypedArray, and turns the number into an asset path
 * through an if/else chain. Values 0 to 31 load files from the regular family and 32 to 63 from
 * the condensed family. The chosen Typeface is set last, so it replaces whatever typeface the base
 * constructor applied from XML.
 */
package calvano.tradingo.view.custom_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatTextView;

import calvano.tradingo.R;

public class FiraSans_TextView extends AppCompatTextView {

    /**
     * Runs no init, so a view built in code without attributes keeps the inherited typeface and
     * reads no font number.
     */
    public FiraSans_TextView(Context context) {
        super(context);
    }

    /**
     * Lets a caller pass a default style attribute to the base class; init still reads the font
     * number with no default style, so only the XML attributes and theme supply it.
     */
    public FiraSans_TextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The form that layout inflation uses, so views declared in XML go through here and get their
     * Fira Sans face.
     */
    public FiraSans_TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Must run after the super constructor, because it uses getContext() and setTypeface, which
     * need the view already built.
     */
    private  void init(Context context,AttributeSet attributeSet){
        // The two zeros mean no default style attribute and no default style resource, so the
        // value comes only from the attribute set and the theme.
        TypedArray typedArray =  context.getTheme().obtainStyledAttributes(attributeSet,R.styleable.firaSansTextView, 0, 0);
        int  fontFlag;
        try {
            // Index 0 is the first attribute of the styleable; when the XML leaves it out the
            // default 0 applies, so an unset view gets FiraSans-Bold.
            fontFlag = typedArray.getInteger(0,0);
            // Writes the number to the verbose log under tag fontFlag each time a view is
            // inflated.
            Log.v("fontFlag",""+fontFlag);
        } finally {
            // The finally block gives the TypedArray back even if reading throws, and the read
            // happens before recycle, because the array must not be used after it is returned.
            typedArray.recycle();
        }
        // Stays null when fontFlag is outside 0 to 63, since no branch below matches, and null is
        // what reaches setTypeface.
        Typeface typeface = null;
        // Values 0 to 7 and 32 to 39 pair the same styles (for example 0 and 32 are both Bold),
        // then the pairing shifts to n and n+31 from 9 onward, with 8 matching 63.
        if (fontFlag == 0){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSans-Bold.otf");
        } else if (fontFlag == 1){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSans-BoldItalic.otf");
        } else if (fontFlag == 2){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSans-Book.otf");
        } else if (fontFlag == 3){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSans-BookItalic.otf");
        } else if (fontFlag == 4){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSans-Eight.otf");
        } else if (fontFlag == 5){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSans-EightItalic.otf");
        } else if (fontFlag == 6){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSans-ExtraBold.otf");
        } else if (fontFlag == 7){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSans-ExtraBoldItalic.otf");
        } else if (fontFlag == 8){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSans-ExtraLight.otf");
        } else if (fontFlag == 9){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSans-ExtraLightItalic.otf");
        } else if (fontFlag == 10){
            // Example: a layout value of 10 stops here and loads fonts/FiraSans-Four.otf from the
            // app assets.
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSans-Four.otf");
        } else if (fontFlag == 11){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSans-FourItalic.otf");
        } else if (fontFlag == 12){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSans-Hair.otf");
        } else if (fontFlag == 13){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSans-HairItalic.otf");
        } else if (fontFlag == 14){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSans-Heavy.otf");
        } else if (fontFlag == 15){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSans-HeavyItalic.otf");
        } else if (fontFlag == 16){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSans-Italic.otf");
        } else if (fontFlag == 17){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSans-Light.otf");
        } else if (fontFlag == 18){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSans-LightItalic.otf");
        } else if (fontFlag == 19){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSans-Medium.otf");
        } else if (fontFlag == 20){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSans-MediumItalic.otf");
        } else if (fontFlag == 21){
            // Value 21 loads the plain Regular face; the same weight in the condensed family is
            // 52.
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSans-Regular.otf");
        } else if (fontFlag == 22){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSans-SemiBold.otf");
        } else if (fontFlag == 23){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSans-SemiBoldItalic.otf");
        } else if (fontFlag == 24){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSans-Thin.otf");
        } else if (fontFlag == 25){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSans-ThinItalic.otf");
        } else if (fontFlag == 26){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSans-Two.otf");
        } else if (fontFlag == 27){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSans-TwoItalic.otf");
        } else if (fontFlag == 28){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSans-Ultra.otf");
        } else if (fontFlag == 29){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSans-UltraItalic.otf");
        } else if (fontFlag == 30){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSans-UltraLight.otf");
        } else if (fontFlag == 31){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSans-UltraLightItalic.otf");
        } else if (fontFlag == 32){
            // From 32 upward every path uses the FiraSansCondensed prefix instead of FiraSans.
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSansCondensed-Bold.otf");
        } else if (fontFlag == 33){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSansCondensed-BoldItalic.otf");
        } else if (fontFlag == 34){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSansCondensed-Book.otf");
        } else if (fontFlag == 35){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSansCondensed-BookItalic.otf");
        } else if (fontFlag == 36){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSansCondensed-Eight.otf");
        } else if (fontFlag == 37){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSansCondensed-EightItalic.otf");
        } else if (fontFlag == 38){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSansCondensed-ExtraBold.otf");
        } else if (fontFlag == 39){
            // The file names here spell Extrabold and at 163 Semibold in lower case, and asset
            // lookup matches names exactly, so these strings must match the stored files letter
            // for letter.
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSansCondensed-ExtraboldItalic.otf");
        } else if (fontFlag == 40){
            // ExtraLightItalic sits at 40 while its upright ExtraLight is at 63, so the condensed
            // indices do not follow the same order as 0 to 31.
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSansCondensed-ExtraLightItalic.otf");
        } else if (fontFlag == 41){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSansCondensed-Four.otf");
        } else if (fontFlag == 42){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSansCondensed-FourItalic.otf");
        } else if (fontFlag == 43){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSansCondensed-Hair.otf");
        } else if (fontFlag == 44){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSansCondensed-HairItalic.otf");
        } else if (fontFlag == 45){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSansCondensed-Heavy.otf");
        } else if (fontFlag == 46){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSansCondensed-HeavyItalic.otf");
        } else if (fontFlag == 47){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSansCondensed-Italic.otf");
        } else if (fontFlag == 48){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSansCondensed-Light.otf");
        } else if (fontFlag == 49){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSansCondensed-LightItalic.otf");
        } else if (fontFlag == 50){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSansCondensed-Medium.otf");
        } else if (fontFlag == 51){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSansCondensed-MediumItalic.otf");
        } else if (fontFlag == 52){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSansCondensed-Regular.otf");
        } else if (fontFlag == 53){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSansCondensed-SemiBold.otf");
        } else if (fontFlag == 54){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSansCondensed-SemiboldItalic.otf");
        } else if (fontFlag == 55){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSansCondensed-Thin.otf");
        } else if (fontFlag == 56){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSansCondensed-ThinItalic.otf");
        } else if (fontFlag == 57){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSansCondensed-Two.otf");
        } else if (fontFlag == 58){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSansCondensed-TwoItalic.otf");
        } else if (fontFlag == 59){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSansCondensed-Ultra.otf");
        } else if (fontFlag == 60){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSansCondensed-UltraItalic.otf");
        } else if (fontFlag == 61){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSansCondensed-UltraLight.otf");
        } else if (fontFlag == 62){
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSansCondensed-UltraLightItalic.otf");
        } else if (fontFlag == 63){
            // The last accepted value; adding a font means adding a new branch and a matching
            // value in the styleable definition.
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FiraSansCondensed-ExtraLight.otf");
        }
        // Applied after the chain, so the value from this attribute wins over any typeface or
        // style the base constructor set from XML.
        setTypeface(typeface);
    }
}
