/*
 * Walks through the app's screens in one test. It starts StubServer, builds the launcher activity,
 * then repeatedly shows the current activity and builds the one it started next, stopping once
 * nothing starts within 10 seconds. show prints the texts gathered by collect and renders the root
 * view into a PNG numbered in visiting order. Each step idles the main looper first, so posted
 * work and server replies land before the views are read.
 */
package calvano.tradingo

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.server.StubServer
import java.io.File
import java.io.FileOutputStream

/**
 * The start (`mvn -q test -Dtest=StartApp`): the host's part only. It starts the stand-in server,
 * launches the manifest's launcher activity, follows each activity the app starts, and prints and saves
 * (target/screens/, property screens.dir) every screen it shows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        StubServer.start()
        // The output directory defaults to target/screens and is created when absent.
        val dir = File(System.getProperty("screens.dir", "target/screens")).apply { mkdirs() }
        val app = RuntimeEnvironment.getApplication()
        // The !! fails the test at once if the manifest declares no launcher activity.
        var activity = build(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        var screen = 1
        while (true) {
            show(activity, screen, dir)
            // The Elvis break ends the walk when nothing was started; the last screen has already
            // been shown.
            activity = build(nextStarted(activity) ?: break)
            screen++
        }
    }

    /** The activity an intent names, created and shown as Android would. */
    private fun build(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        // setup() takes the activity through create, start and resume; visible() attaches its
        // window, so views are laid out and have sizes.
        return Robolectric.buildActivity(cls, intent).setup().visible().get()
    }

    /** The next activity started by the app (from the activity or the application), waiting up to 10 s. */
    private fun nextStarted(activity: Activity): Intent? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Polls for up to 10 s. A start may come from the activity or from the application, and
        // replies arrive on other threads, so the looper is idled and the thread sleeps between
        // checks.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            (shadowOf(activity).nextStartedActivity ?: app.nextStartedActivity)?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    private fun show(activity: Activity, n: Int, dir: File) {
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView.rootView
        val texts = mutableListOf<String>()
        collect(root, texts)
        println("screen $n: ${activity.javaClass.name}")
        texts.forEach { println("    $it") }
        // Both sides are raised to at least 1 because createBitmap rejects a zero width or height.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        // A white fill, so areas the views leave transparent are not saved as transparent pixels.
        bitmap.eraseColor(Color.WHITE)
        root.draw(Canvas(bitmap))
        // Example: screen 3 showing EditWatchList is saved as "03-EditWatchList.png", so the files
        // sort in visiting order through screen 99.
        val file = File(dir, "%02d-%s.png".format(n, activity.javaClass.simpleName))
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("    [saved ${file.path}]")
    }

    private fun collect(view: View, out: MutableList<String>) {
        // isShown is false for a hidden view and for any view under a hidden ancestor, so whole
        // hidden subtrees are skipped.
        if (!view.isShown) return
        if (view is TextView) {
            val text = view.text?.toString().orEmpty()
            when {
                text.isNotBlank() -> out.add(text.trim())
                // An empty field whose hint is "PIN" is printed as "[PIN]".
                view is EditText && !view.hint.isNullOrBlank() -> out.add("[${view.hint}]")
            }
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), out)
    }
}
