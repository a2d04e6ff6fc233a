package com.evdalin.partner

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pellalix.viewmodel.net.http.ServerSetting
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import server.StandInServer

/**
 * The README's start command (`mvn -B test -Dtest=StartApp`): the app from the manifest's launcher
 * against the stand-in server, walked to the main screen (agreeing to the protocol); each screen
 * it reaches is saved as target/screens/N-Name.png and its texts are printed.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        // The app runs on its own Application and config; only the host setting points it at the stand-in.
        val server = StandInServer().start()
        System.setProperty(ServerSetting.PROPERTY, server.baseUrl)
        val app = RuntimeEnvironment.getApplication()
        var next: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var screen = 0
        while (next != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(next.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, next).setup().visible().get()
            settle()
            val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
            show(++screen, activity.javaClass.simpleName, listOfNotNull(activity.window.decorView, dialog?.window?.decorView))
            dialog?.findViewById<View>(R.id.bt_agree)?.performClick()
            settle()
            next = shadowOf(activity).nextStartedActivity
        }
        server.stop()
    }

    /** Lets the screen load what it asks the server for. */
    private fun settle() {
        val until = System.currentTimeMillis() + 1500
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Saves the windows of a screen, one over the other and centred, and prints their texts. */
    private fun show(number: Int, name: String, windows: List<View>) {
        val base = windows.first()
        val bitmap = Bitmap.createBitmap(base.width, base.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        println("== screen $number: $name")
        windows.forEach { window ->
            canvas.save()
            canvas.translate((base.width - window.width) / 2f, (base.height - window.height) / 2f)
            window.draw(canvas)
            canvas.restore()
            texts(window).forEach { println("   $it") }
        }
        val file = File("target/screens/$number-$name.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   (saved ${file.path})")
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> listOf()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> listOf()
    }
}
