// Stand-in for the fenchtose Tooltip, a library that no registry here serves.
package com.fenchtose.tooltip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A tooltip: shown in the given root under its anchor (a tip pointing up at the anchor, then the
 * content), and taken away after the auto-cancel time. The anchor's position code is kept only.
 */
public class Tooltip extends LinearLayout {
    private Tooltip(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /** The small triangle between anchor and content: width, height (px) and colour. */
    public static class Tip {
        final int width;
        final int height;
        final int color;

        public Tip(int width, int height, int color) {
            this.width = width;
            this.height = height;
            this.color = color;
        }
    }

    private static class TipView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        TipView(Context context, Tip tip) {
            super(context);
            paint.setColor(tip.color);
            setLayoutParams(new LinearLayout.LayoutParams(tip.width, tip.height));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            path.moveTo(getWidth() / 2f, 0);
            path.lineTo(getWidth(), getHeight());
            path.lineTo(0, getHeight());
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    public static class Builder {
        private final Context context;
        private View anchor;
        private int position;
        private View content;
        private ViewGroup root;
        private int autoCancelMillis;
        private Tip tip;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchor(View anchor, int position) {
            this.anchor = anchor;
            this.position = position;
            return this;
        }

        public Builder content(View content) {
            this.content = content;
            return this;
        }

        public Builder into(ViewGroup root) {
            this.root = root;
            return this;
        }

        public Builder autoCancel(int millis) {
            autoCancelMillis = millis;
            return this;
        }

        public Builder withTip(Tip tip) {
            this.tip = tip;
            return this;
        }

        public Tooltip show() {
            final Tooltip tooltip = new Tooltip(context);
            if (tip != null) {
                tooltip.addView(new TipView(context, tip));
            }
            tooltip.addView(content);
            root.addView(tooltip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // place it under the anchor, in the root's coordinates
            int[] anchorAt = new int[2];
            int[] rootAt = new int[2];
            anchor.getLocationInWindow(anchorAt);
            root.getLocationInWindow(rootAt);
            tooltip.setX(anchorAt[0] - rootAt[0]);
            tooltip.setY(anchorAt[1] - rootAt[1] + anchor.getHeight());
            if (autoCancelMillis > 0) {
                tooltip.postDelayed(() -> root.removeView(tooltip), autoCancelMillis);
            }
            return tooltip;
        }
    }
}
