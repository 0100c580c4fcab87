// Stand-in for TastyToast, a library that no registry here serves.
package com.sdsmdg.tastytoast;

import android.content.Context;
import android.widget.Toast;

/** Makes a plain Toast with the message; the caller shows it. The type (success/error) only picks the library's icon, not drawn here. */
public class TastyToast {
    public static final int LENGTH_LONG = Toast.LENGTH_LONG;
    public static final int SUCCESS = 1;
    public static final int ERROR = 3;

    public static Toast makeText(Context context, String msg, int length, int type) {
        return Toast.makeText(context, msg, length);
    }
}
