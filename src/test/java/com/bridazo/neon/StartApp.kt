package com.bridazo.neon

import android.app.Activity
import android.content.ComponentName
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import com.bridazo.neon.service.SocksVpnService
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start (README): launches the app in Robolectric from the launcher activity that the
 * manifest declares, with the stub server running, lets the splash go on into the next screen,
 * prints the activity on screen and writes a PNG of it to target/start.png.
 * Run it with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val activity = launch()
        println("On screen: ${activity.javaClass.name}")
        val png = File("target/start.png")
        writePng(activity.window.decorView, png)
        println("Screenshot: ${png.absolutePath}")
    }

    companion object {
        const val SERVER_PORT = 8089

        /** Starts the stub server, then the launcher activity, and returns the screen it leads to. */
        @Suppress("UNCHECKED_CAST")
        fun launch(): Activity {
            StubServers.ensureRunning(SERVER_PORT)
            val app = RuntimeEnvironment.getApplication()
            // As on a device, binding with flags 0 connects to nothing while the VPN service is
            // not running (Robolectric would otherwise connect with a null binder).
            shadowOf(app).declareComponentUnbindable(ComponentName(app, SocksVpnService::class.java))
            val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            val launcher = Class.forName(intent.component!!.className) as Class<Activity>
            val splash = Robolectric.buildActivity(launcher, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            val next = shadowOf(splash).nextStartedActivity
            val nextClass = Class.forName(next.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(nextClass, next).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            return activity
        }

        fun writePng(view: View, file: File) {
            val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            file.parentFile?.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
