/*
 * Records in a private preferences file which keyed intro screens have been shown, and adds null,
 * zero and dp-to-pixel helpers. A key reads false until show has stored true for it.
 */
package calvano.tradingo.utils

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.util.TypedValue
import kotlin.jvm.JvmStatic

class ShowcaseUtilsCustom {
    class ShowcaseSP private constructor(appContext: Context) {
        companion object {
            @JvmStatic
            fun instance(appContext: Context): ShowcaseSP {
                // Builds one instance, then returns the one its lazy sp creates from the same
                // context; nothing is kept between calls.
                return ShowcaseSP(appContext).sp;
            }
        }

        private val SHARED_PREF_NAME = "intro"
        private val sp by lazy { ShowcaseSP(appContext) }
        private val sharedPreferences: SharedPreferences =
            appContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
        private val editor: SharedPreferences.Editor = sharedPreferences.edit()

        fun show(key: String) {
            // commit writes synchronously, so a later getShowing for this key returns true.
            this.editor.putBoolean(key, true); this.editor.commit();
        }

        fun getShowing(key: String): Boolean {
            return this.sharedPreferences.getBoolean(key, false)
        }
    }

    companion object {
        @JvmStatic
        fun isNonNull(obj: Any?): Boolean {
            return obj != null
        }

        @JvmStatic
        fun isNull(obj: Any?): Boolean {
            return obj == null
        }

        @JvmStatic
        fun isNotZero(dp: Float): Boolean {
            return dp != 0f
        }

        @JvmStatic
        fun convertDpToPx(dp: Float): Float {
            // Uses the system display metrics, not an activity's; at density 2.0, 8dp gives 16px.
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()
            )
        }
    }
}
