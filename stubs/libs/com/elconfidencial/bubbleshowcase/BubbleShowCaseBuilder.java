// Stand-in for BubbleShowCase, a library that no registry here serves.
package com.elconfidencial.bubbleshowcase;

import android.app.Activity;
import android.view.View;

/** Holds a show case's settings; the app only builds these (it never shows them). */
public class BubbleShowCaseBuilder {
    /**
     * Every setting is only stored here and never read, unlike the BubbleShowCase library, whose
     * builder uses these settings when show() displays the bubble.
     */
    private final Activity activity;
    private String title;
    private String description;
    private BubbleShowCase.ArrowPosition arrowPosition;
    private int backgroundColor;
    private int textColor;
    private int titleTextSize;
    private int descriptionTextSize;
    private View targetView;
    private BubbleShowCase.HighlightMode highlightMode;

    public BubbleShowCaseBuilder(Activity activity) {
        this.activity = activity;
    }

    public BubbleShowCaseBuilder title(String title) {
        this.title = title;
        return this;
    }

    public BubbleShowCaseBuilder description(String description) {
        this.description = description;
        return this;
    }

    public BubbleShowCaseBuilder arrowPosition(BubbleShowCase.ArrowPosition position) {
        arrowPosition = position;
        return this;
    }

    public BubbleShowCaseBuilder backgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public BubbleShowCaseBuilder textColor(int color) {
        textColor = color;
        return this;
    }

    public BubbleShowCaseBuilder titleTextSize(int sp) {
        titleTextSize = sp;
        return this;
    }

    public BubbleShowCaseBuilder descriptionTextSize(int sp) {
        descriptionTextSize = sp;
        return this;
    }

    public BubbleShowCaseBuilder targetView(View view) {
        targetView = view;
        return this;
    }

    public BubbleShowCaseBuilder highlightMode(BubbleShowCase.HighlightMode mode) {
        highlightMode = mode;
        return this;
    }
}
