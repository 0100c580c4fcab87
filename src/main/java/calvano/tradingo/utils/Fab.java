package calvano.tradingo.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.gordonwong.materialsheetfab.AnimatedFab;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Floating action button that MaterialSheetFab morphs into its sheet (the reminders menu).
 */
public class Fab extends FloatingActionButton implements AnimatedFab {

    public Fab(Context context) {
        super(context);
    }

    public Fab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Fab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void show() {
        show(0, 0);
    }

    /** Shows the button moved by the given offsets (the sheet's anchor). */
    @Override
    public void show(float translationX, float translationY) {
        setTranslationX(translationX);
        setTranslationY(translationY);
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(INVISIBLE);
    }
}
