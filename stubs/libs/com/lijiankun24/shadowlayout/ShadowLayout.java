// Stand-in for ShadowLayout, a library that no registry here serves.
package com.lijiankun24.shadowlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A FrameLayout that draws a shadow of its shadow colour behind its children (a transparent colour draws none). */
public class ShadowLayout extends FrameLayout {
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float shadowOffset;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        shadowOffset = 3 * getResources().getDisplayMetrics().density;
        shadowPaint.setColor(Color.argb(60, 0, 0, 0));
    }

    public void setShadowColor(int color) {
        shadowPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(getPaddingLeft() + shadowOffset, getPaddingTop() + shadowOffset,
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom(), shadowPaint);
    }
}
