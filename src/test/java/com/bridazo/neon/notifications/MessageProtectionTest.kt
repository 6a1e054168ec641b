/*
 * Follows message protection with encryption on. BlankActivity with type 7 opens a start screen
 * whose block button protects the recommended messenger and starts NotificationListerService. The
 * test builds that service from its start intent and posts a WhatsApp notification to it. It then
 * opens the notification list, which asks for the stored pattern through LockAppCreateActivity and
 * shows the message once the pattern is drawn.
 */
package com.bridazo.neon.notifications

import android.app.Activity
import android.app.Notification
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.andrognito.patternlockview.PatternLockView
import com.bridazo.neon.R
import com.bridazo.neon.Steps
import com.bridazo.neon.Steps.app
import com.bridazo.neon.repository.DefaultKeyStorage
import com.bridazo.neon.screens.blank.BlankActivity
import com.bridazo.neon.screens.lock_app.LockAppCreateActivity
import com.bridazo.neon.screens.notifications.NotificationListActivity
import com.bridazo.neon.service.NotificationListerService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessageProtectionTest {

    @Test
    fun recommendedMessengerIsProtectedAndItsListAsksForThePattern() {
        Steps.installLauncherApp("com.whatsapp", "WhatsApp")
        Steps.installLauncherApp("com.example.notes", "Notes")
        Steps.grantNotificationAccess()
        NotificationListerService.listenerConnected = false // as in a fresh process
        // Encryption was switched on earlier with the pattern 0-1-2-4.
        DefaultKeyStorage(app).apply { setPatternLock("0124"); setEncryptionMPEnabled(true) }

        val blank = Steps.start<BlankActivity>(Intent(app, BlankActivity::class.java).putExtra("type", 7))
        val start = Steps.next<Activity>(blank)
        Steps.waitUntil { start.findViewById<View>(R.id.clContent).visibility == View.VISIBLE }
        start.findViewById<View>(R.id.btnBlock).performClick()
        // Of the two installed apps, only WhatsApp is stored as protected.
        assertEquals(hashSetOf("com.whatsapp"), DefaultKeyStorage(app).getMpApps())
        // Reads started services in order until the listener's own start appears, skipping any
        // others; first throws if the sequence ends without it.
        val serviceIntent = generateSequence { shadowOf(app).nextStartedService }
            .first { it.component?.className == NotificationListerService::class.java.name }

        val service = Robolectric.buildService(NotificationListerService::class.java, serviceIntent).create().get()
        // The system's binding is simulated by calling the callback by hand.
        service.onListenerConnected()
        shadowOf(service).addActiveNotification("com.whatsapp", 3, Notification.Builder(app, "chat")
            .setSmallIcon(android.R.drawable.ic_dialog_email).setContentTitle("Anna").setContentText("See you at 8").build())
        // Delivers the notification the shadow now holds as active.
        service.onNotificationPosted(service.activeNotifications.single())

        val listIntent = shadowOf(start).nextStartedActivity
        // The list intent carries type 7 as well.
        assertEquals(7, listIntent.getIntExtra("type", 0))
        val list = Steps.start<NotificationListActivity>(listIntent)
        val lock = Steps.next<LockAppCreateActivity>(list)
        // Cells 0, 1, 2, 4 match the stored "0124"; once they are accepted the lock finishes and
        // the list shows the message's text and title.
        Steps.drawPattern(lock.findViewById<PatternLockView>(R.id.patternV), 0, 1, 2, 4)
        Steps.waitUntil { lock.isFinishing }
        Steps.waitUntil { Steps.row(list.findViewById<RecyclerView>(R.id.rv), "See you at 8") != null }
        assertTrue(Steps.row(list.findViewById<RecyclerView>(R.id.rv), "Anna") != null)
    }
}
