// Stand-in for the goodiebag Pinview, a library that no registry here serves.
package com.goodiebag.pinview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** A PIN entry field: an EditText whose value is its text. */
public class Pinview extends EditText {
    public Pinview(Context context) {
        this(context, null);
    }

    public Pinview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getValue() {
        return getText().toString();
    }

    public void clearValue() {
        setText("");
    }

    public void requestPinEntryFocus() {
        requestFocus();
    }
}
