/*
 * Follows the notification blocker from its permission screen to clearing. A launcher app is
 * switched on as blocked in NotificationsAppsActivity, and its notification is posted to
 * NotificationListerService. The test then checks that the notification is cancelled, counted in
 * the service's foreground notification, listed in NotificationListActivity and cleared to
 * FinishActivity. The list intent is read only after the apps screen is left, and the service
 * intent is taken from the app's started services.
 */
package com.bridazo.neon.notifications

import android.app.Notification
import android.content.Intent
import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bridazo.neon.R
import com.bridazo.neon.Steps
import com.bridazo.neon.Steps.app
import com.bridazo.neon.screens.blank.BlankActivity
import com.bridazo.neon.screens.common.FinishActivity
import com.bridazo.neon.screens.notifications.NotificationListActivity
import com.bridazo.neon.screens.notifications.NotificationsAppsActivity
import com.bridazo.neon.service.NotificationListerService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationBlockerTest {

    @Test
    fun blockedAppsNotificationIsRemovedCountedListedAndCleared() {
        Steps.installLauncherApp("com.spam.app", "Spammer")
        Steps.grantNotificationAccess()
        NotificationListerService.listenerConnected = false // as in a fresh process
        val blank = Steps.start<BlankActivity>(Intent(app, BlankActivity::class.java).putExtra("type", 4))
        val permission = Steps.next<android.app.Activity>(blank)
        // Grant moves on to the apps screen, which is built by hand from the intent it started.
        permission.findViewById<View>(R.id.btnGrant).performClick()

        val appsScreen = Robolectric.buildActivity(NotificationsAppsActivity::class.java,
            shadowOf(permission).nextStartedActivity).setup()
        val rv = appsScreen.get().findViewById<RecyclerView>(R.id.rv)
        Steps.waitUntil { Steps.row(rv, "Spammer") != null }
        // Switches Spammer on; the back press and stop then leave the screen, after which the list
        // intent is read.
        Steps.row(rv, "Spammer")!!.findViewById<View>(R.id.ivEnabled).performClick()
        appsScreen.get().onBackPressed()
        appsScreen.pause().stop()
        val listIntent = shadowOf(appsScreen.get()).nextStartedActivity
        val serviceIntent = generateSequence { shadowOf(app).nextStartedService }
            .first { it.component?.className == NotificationListerService::class.java.name }

        // The system binds the listener, then the blocked app posts a notification with a styled title.
        val service = Robolectric.buildService(NotificationListerService::class.java, serviceIntent).create().get()
        service.onListenerConnected()
        // Bold covers "Win", the first three characters; the list row is later matched by the
        // title's full text.
        val title = SpannableString("Win a prize").apply { setSpan(StyleSpan(Typeface.BOLD), 0, 3, 0) }
        shadowOf(service).addActiveNotification("com.spam.app", 7, Notification.Builder(app, "promo")
            .setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle(title).setContentText("Tap now").build())
        service.onNotificationPosted(service.activeNotifications.single())
        // The listener cancels the blocked notification at once, leaving none active.
        assertEquals(0, service.activeNotifications.size)
        // The status notification counts it with the built-in blocker entry the app stores at first start.
        Steps.waitUntil {
            // Inflates the RemoteViews of the service's last foreground notification into a spare
            // FrameLayout to read its count: the stored entry plus this notification make 2.
            val status = shadowOf(service).lastForegroundNotification.contentView.apply(app, FrameLayout(app))
            status.findViewById<TextView>(R.id.tvCount).text.toString() == "2"
        }

        val list = Steps.start<NotificationListActivity>(listIntent)
        val items = list.findViewById<RecyclerView>(R.id.rv)
        Steps.waitUntil { Steps.row(items, "Win a prize") != null }
        assertTrue(Steps.row(items, "Tap now") != null)
        // Clear opens FinishActivity with the cleared count as the string extra "2".
        list.findViewById<View>(R.id.btnClear).performClick()
        val finish = shadowOf(list).nextStartedActivity
        assertEquals(FinishActivity::class.java.name, finish.component!!.className)
        assertEquals("2", finish.getStringExtra("extra"))
    }
}
