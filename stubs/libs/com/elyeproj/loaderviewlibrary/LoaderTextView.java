// Stand-in for the loaderviewlibrary LoaderTextView, a library that no registry here serves.
package com.elyeproj.loaderviewlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView that shows a grey placeholder bar while it has no text yet. */
public class LoaderTextView extends TextView {
    private final Paint loaderPaint = new Paint();

    public LoaderTextView(Context context) {
        this(context, null);
    }

    public LoaderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loaderPaint.setColor(Color.rgb(0xE0, 0xE0, 0xE0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getText().length() == 0) {
            canvas.drawRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                    getHeight() - getPaddingBottom(), loaderPaint);
        }
    }
}
