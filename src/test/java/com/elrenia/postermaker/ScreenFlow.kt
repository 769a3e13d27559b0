package com.elrenia.postermaker

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * Test helper: starts an activity as the host would, lets it run, and follows each screen it
 * opens, writing a PNG of every screen shown to target/screens/.
 */
object ScreenFlow {
    private val screens = File("target/screens").apply { mkdirs() }

    /** Waits up to [timeoutMs] for [from] to start another activity, running the main looper. */
    fun nextStarted(from: Activity, timeoutMs: Long = 10_000): Intent? {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(from).nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    /** Runs the main looper until [done] holds; fails after [timeoutMs]. */
    fun waitFor(what: String, timeoutMs: Long = 15_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }

    fun launch(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** Writes the activity's window as a PNG named after its place in the flow and its class. */
    fun capture(activity: Activity, index: Int): File {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(screens, "%02d-%s.png".format(index, activity.javaClass.simpleName))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen ${index}: ${activity.javaClass.name} -> ${file.path}")
        return file
    }

    /** Starts [first] and follows the screens it opens, up to [max] screens; returns them in order. */
    fun follow(first: Intent, max: Int = 4): List<Activity> {
        val shown = ArrayList<Activity>()
        var intent: Intent? = first
        while (intent != null && shown.size < max) {
            val activity = launch(intent)
            shown.add(activity)
            capture(activity, shown.size)
            intent = nextStarted(activity, if (shown.size < max) 5_000 else 0)
        }
        return shown
    }
}
