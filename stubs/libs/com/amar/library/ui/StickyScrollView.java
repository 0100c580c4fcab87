// Stand-in for StickyScrollView, a library that no registry here serves.
package com.amar.library.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * A ScrollView whose header (the first child of its content) sticks to the top once scrolled
 * past: it is then drawn at the top edge and isHeaderSticky() is true.
 */
public class StickyScrollView extends ScrollView {
    private boolean headerSticky;

    public StickyScrollView(Context context) {
        this(context, null);
    }

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isHeaderSticky() {
        return headerSticky;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View header = header();
        if (header != null) {
            headerSticky = t > header.getTop();
            header.setTranslationY(headerSticky ? t - header.getTop() : 0);
        }
    }

    private View header() {
        if (getChildCount() == 0 || !(getChildAt(0) instanceof ViewGroup)) return null;
        ViewGroup content = (ViewGroup) getChildAt(0);
        return content.getChildCount() == 0 ? null : content.getChildAt(0);
    }
}
