/*
 * A single test walks the app's chain of activity launches. Each pass builds the activity named by
 * the current intent, idles the main looper, and prints the visible texts of the screen and of its
 * dialog fragments. It then takes the intent that activity started as the next one, until an
 * activity starts nothing. Only the last activity built is drawn to the PNG.
 */
package dating.sweet.love.message

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import dating.sweet.love.message.ActivtyUI.FirstScreenActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app the way Android would, with Robolectric as its host: launches FirstScreenActivity
 * with the database stand-in on stubs/database.json (or -Dfirebase.database.file), runs the main
 * looper, launches each activity that the app starts in turn, prints each screen with the texts it
 * shows, and writes target/last-screen.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        // The property is set only when it was not given on the command line, and before the first
        // launch, since the database stub reads it at each read request.
        if (System.getProperty("firebase.database.file") == null) {
            System.setProperty("firebase.database.file", File("stubs/database.json").absolutePath)
        }
        var intent: Intent? = Intent().setClass(org.robolectric.RuntimeEnvironment.getApplication(), FirstScreenActivity::class.java)
        var last: Activity? = null
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            // Idling runs work posted to the main looper, such as the database stub's answer, so
            // any launch that work makes is recorded before it is read.
            shadowOf(Looper.getMainLooper()).idle()
            printScreen(activity)
            last = activity
            // Robolectric hands out each started intent once, and null ends the loop.
            intent = shadowOf(activity).nextStartedActivity
        }
        // last cannot be null here, because the first intent is not null and so the loop runs at
        // least once.
        writePng(last!!, File("target/last-screen.png"))
    }

    private fun printScreen(activity: Activity) {
        println("== ${activity.javaClass.simpleName}${if (activity.isFinishing) " (finished)" else ""}")
        texts(activity.window.decorView).forEach { println("   $it") }
        (activity as? FragmentActivity)?.supportFragmentManager?.fragments?.filterIsInstance<DialogFragment>()?.forEach {
            println("   dialog ${it.javaClass.simpleName}:")
            it.dialog?.window?.decorView?.let { v -> texts(v).forEach { t -> println("      $t") } }
        }
    }

    /**
     * A view that is not VISIBLE drops its whole subtree. Texts are gathered depth-first in child
     * order, and buttons count because Button is a TextView; blank texts are left out.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun writePng(activity: Activity, file: File) {
        val view = activity.window.decorView
        // createBitmap rejects a width or height of 0, which a view that was never laid out has,
        // so a 0x0 decor view becomes a 1x1 image.
        val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // mkdirs creates target/ if it is missing. The quality of 100 has no effect for PNG, which
        // is lossless.
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== last screen drawn to ${file.path} (${bitmap.width}x${bitmap.height})")
    }
}
