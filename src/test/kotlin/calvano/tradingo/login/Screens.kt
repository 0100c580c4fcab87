package calvano.tradingo.login

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import calvano.tradingo.Session.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Steps the sign-in and settings tests share: open a screen, type, click, wait for the next screen or a dialog. */
object Screens {
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private val opened = mutableListOf<ActivityController<*>>()

    fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).also { opened.add(it) }.setup().get()

    /** The controller of a screen opened here, to move it through its lifecycle as Android would. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> controllerOf(a: T): ActivityController<T> = opened.first { it.get() === a } as ActivityController<T>

    /** Destroys the screens a test opened, so a later theme change recreates none of them. */
    fun closeAll() {
        opened.forEach { runCatching { it.pause().stop().destroy() } }
        opened.clear()
    }

    /** The screen [from] starts next, built as Android would build it. */
    fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
        var next: Intent? = null
        waitFor("${from.javaClass.simpleName} to start ${cls.simpleName}") {
            next = shadowOf(from).nextStartedActivity; next != null
        }
        assertEquals(cls.name, next!!.component!!.className)
        return open(cls, next)
    }

    fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)

    fun click(a: Activity, id: Int) {
        a.findViewById<View>(id).performClick()
        idle()
    }

    /** Presses the positive button of the dialog on top. */
    fun pressOk() {
        when (val d = ShadowDialog.getLatestDialog()) {
            is androidx.appcompat.app.AlertDialog -> d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            is android.app.AlertDialog -> d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            else -> fail("no alert dialog on top")
        }
        idle()
    }

    fun dialogText(): String = ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString() ?: ""

    fun waitForDialog(text: String) = waitFor("a dialog saying '$text' (last: '${dialogText()}')") { dialogText().contains(text) }

    fun waitForToast(text: String) = waitFor("a toast saying '$text'") { ShadowToast.getTextOfLatestToast()?.contains(text) == true }
}
