// Stand-in for DxLoadingButton, a library that no registry here serves.
package com.dx.dxloadingbutton.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button with loading states: while loading it takes no clicks; success, failure, cancel and
 * reset make it clickable again. The text stays as the caller sets it.
 */
public class LoadingButton extends Button {
    private static final int IDLE = 0, LOADING = 1, SUCCESSFUL = 2, FAILED = 3;
    private int state = IDLE;

    public LoadingButton(Context context) {
        this(context, null);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startLoading() {
        setState(LOADING);
    }

    public void loadingSuccessful() {
        setState(SUCCESSFUL);
    }

    public void loadingFailed() {
        setState(FAILED);
    }

    public void cancelLoading() {
        setState(IDLE);
    }

    public void reset() {
        setState(IDLE);
    }

    private void setState(int newState) {
        state = newState;
        setClickable(newState != LOADING);
        setActivated(newState == LOADING);
    }
}
