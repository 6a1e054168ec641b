/*
 * Drives GeneralService's foreground notification panel. A camera with a flash is registered, the
 * service is built from the start intent the app issued, and the panel's RemoteViews are inflated
 * so its buttons can be clicked as a user would. The CPU button goes through
 * NotificationBlankActivity and MainActivity to BlankActivity with type 3, the flash button
 * toggles the torch on camera "0", and a package-removal broadcast posts notification 4, which
 * leads to cleaning. Destroying the service with the torch on must turn it off and release its
 * wake lock.
 */
package com.bridazo.neon.notifications

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.widget.FrameLayout
import com.bridazo.neon.R
import com.bridazo.neon.Steps
import com.bridazo.neon.Steps.app
import com.bridazo.neon.StubServers
import com.bridazo.neon.screens.blank.BlankActivity
import com.bridazo.neon.screens.common.NotificationBlankActivity
import com.bridazo.neon.screens.main.MainActivity
import com.bridazo.neon.service.GeneralService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowPowerManager

@RunWith(RobolectricTestRunner::class)
class QuickActionsTest {

    @Test
    fun buttonsOpenTheirToolFlashTogglesTheTorchAndRemovalOffersCleaning() {
        StubServers.ensureRunning(8089)
        val camera = app.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        // Camera "0" is given a flash, so its torch mode can be set.
        shadowOf(camera).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics().also {
            shadowOf(it).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true)
        })
        // The app's start starts the service.
        val serviceIntent = generateSequence { shadowOf(app).nextStartedService }
            .first { it.component?.className == GeneralService::class.java.name }
        val controller = Robolectric.buildService(GeneralService::class.java, serviceIntent).create().startCommand(0, 1)
        val service = controller.get()
        // Clicking a view inflated from RemoteViews fires the PendingIntent set on it, as a tap in
        // the shade would.
        val panel = shadowOf(service).lastForegroundNotification.contentView.apply(app, FrameLayout(app))

        panel.findViewById<android.view.View>(R.id.llCpu).performClick()
        // The click starts NotificationBlankActivity, which passes on to MainActivity, which opens
        // the tool.
        val blankIntent = shadowOf(app).nextStartedActivity
        val blank = Steps.start<NotificationBlankActivity>(blankIntent)
        val main = Steps.next<MainActivity>(blank)
        val tool = shadowOf(main).nextStartedActivity
        assertEquals(BlankActivity::class.java.name, tool.component!!.className)
        assertEquals(3, tool.getIntExtra("type", -1))

        panel.findViewById<android.view.View>(R.id.llFlash).performClick()
        // Each flash press flips the torch on camera "0": first on, then off.
        Steps.waitUntil { shadowOf(camera).getTorchMode("0") }
        panel.findViewById<android.view.View>(R.id.llFlash).performClick()
        Steps.waitUntil { !shadowOf(camera).getTorchMode("0") }

        // A fully removed package, named by the package: URI.
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_FULLY_REMOVED, Uri.parse("package:com.gone.app")))
        // The service answers with notification id 4, whose content intent carries type -200.
        Steps.waitUntil { shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(4) != null }
        val push = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(4)
        val pushIntent = shadowOf(push.contentIntent).savedIntent
        assertEquals(-200, pushIntent.getIntExtra("type", 0))
        // Followed through two activities, the cleaning request keeps type -200 and a size of at
        // least 10 × 1024 × 1024 = 10,485,760 bytes.
        val toMain = shadowOf(Steps.start<Activity>(pushIntent)).nextStartedActivity
        val cleaning = shadowOf(Steps.start<MainActivity>(toMain)).nextStartedActivity
        assertEquals(-200, cleaning.getIntExtra("type", 0))
        assertTrue(cleaning.getLongExtra("size", 0) >= 10L * 1024 * 1024)

        // Stopped with the torch on, the service puts it out and lets the device sleep again.
        panel.findViewById<android.view.View>(R.id.llFlash).performClick()
        Steps.waitUntil { shadowOf(camera).getTorchMode("0") }
        // destroy runs the service's onDestroy while the torch is still on.
        controller.destroy()
        assertFalse(shadowOf(camera).getTorchMode("0"))
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld)
    }
}
