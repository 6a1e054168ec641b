/*
 * Walks the lock tool's first use end to end. BlankActivity with type 5 leads to a start screen
 * whose block button locks the recommended app; two permission results are then fed back,
 * LockAppCreateActivity takes the pattern, and LockAppListActivity toggles more apps.
 * DefaultKeyStorage is read after each step to see what was stored, and a second start checks that
 * the stored pattern is asked for first. Steps.start and Steps.next chain each screen to the one
 * it opens.
 */
package com.bridazo.neon.lock

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.andrognito.patternlockview.PatternLockView
import com.bridazo.neon.R
import com.bridazo.neon.Steps
import com.bridazo.neon.Steps.app
import com.bridazo.neon.repository.DefaultKeyStorage
import com.bridazo.neon.screens.blank.BlankActivity
import com.bridazo.neon.screens.lock_app.LockAppCreateActivity
import com.bridazo.neon.screens.lock_app.LockAppListActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class LockSetupTest {

    @Test
    fun recommendedAppIsLockedWithAPatternDrawnTwiceAndMoreCanBeToggled() {
        val keys = DefaultKeyStorage(app)
        Steps.installLauncherApp("com.whatsapp", "WhatsApp")
        Steps.installLauncherApp("com.example.notes", "Notes")
        val start = Steps.next<Activity>(Steps.start<BlankActivity>(Intent(app, BlankActivity::class.java).putExtra("type", 5)))
        Steps.waitUntil { start.findViewById<View>(R.id.clContent).visibility == View.VISIBLE }
        start.findViewById<View>(R.id.btnBlock).performClick()
        // Of the two installed apps, only WhatsApp is stored as locked.
        assertEquals(setOf("com.whatsapp"), keys.getAppsLocked())
        // The user allows usage access, then drawing over other apps.
        Steps.grantUsageAccess()
        // Each permission request is answered with RESULT_OK after its grant, in the order they
        // were asked for: usage access first, then drawing over other apps.
        shadowOf(start).receiveResult(shadowOf(start).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(start).receiveResult(shadowOf(start).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)

        val create = Steps.next<LockAppCreateActivity>(start)
        val pattern = create.findViewById<PatternLockView>(R.id.patternV)
        val desc = create.findViewById<TextView>(R.id.tvDesc)
        Steps.drawPattern(pattern, 0, 1, 2)
        // Three cells are refused with a hint to connect at least four.
        assertEquals(create.getString(R.string.lock_app_connect_at_least_4), desc.text)
        Steps.waitUntil { pattern.isInputEnabled }
        // The first valid pattern, cells 0, 1, 2, 5.
        Steps.drawPattern(pattern, 0, 1, 2, 5)
        Steps.waitUntil { pattern.isInputEnabled }
        // A different second pattern is an error, and nothing is stored yet.
        Steps.drawPattern(pattern, 0, 4, 8, 7)
        assertEquals(create.getString(R.string.lock_app_error), desc.text)
        Steps.waitUntil { pattern.isInputEnabled }
        assertEquals("", keys.getPatternLock())
        // Repeating the first pattern confirms it; it is stored as the digits of its cells,
        // "0125", and the screen finishes.
        Steps.drawPattern(pattern, 0, 1, 2, 5)
        Steps.waitUntil { create.isFinishing }
        assertEquals("0125", keys.getPatternLock())
        // The pattern is kept from the system log.
        assertEquals(emptyList<String>(), ShadowLog.getLogs().map { it.msg }.filter { "0125" in it })

        val list = Steps.next<LockAppListActivity>(create)
        val rv = list.findViewById<RecyclerView>(R.id.rv)
        // Waits for the installed apps to be listed, then taps the Notes row's status icon to lock
        // it too.
        Steps.waitUntil { Steps.row(rv, "Notes") != null }
        Steps.row(rv, "Notes")!!.findViewById<View>(R.id.ivStatus).performClick()
        assertEquals(setOf("com.whatsapp", "com.example.notes"), keys.getAppsLocked())

        // Next time the lock tool asks for the pattern before the list.
        val login = Steps.next<LockAppCreateActivity>(Steps.start<BlankActivity>(Intent(app, BlankActivity::class.java).putExtra("type", 5)))
        // Drawing the stored pattern opens the app list.
        Steps.drawPattern(login.findViewById(R.id.patternV), 0, 1, 2, 5)
        assertEquals(LockAppListActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }
}
