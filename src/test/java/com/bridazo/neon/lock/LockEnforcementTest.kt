/*
 * Checks that the app lock covers a locked app when it comes to the front. With usage access
 * granted and a pattern and a locked set stored, the test builds MainActivity and feeds
 * ACTIVITY_RESUMED usage events to decide which app is in front. The lock is found as a window
 * holding a PatternLockView: a wrong pattern keeps it, the right one removes it, and leaving the
 * app and coming back shows it again. MainActivity is torn down in finally, so its work stops even
 * when a check fails.
 */
package com.bridazo.neon.lock

import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.andrognito.patternlockview.PatternLockView
import com.bridazo.neon.R
import com.bridazo.neon.Steps
import com.bridazo.neon.Steps.app
import com.bridazo.neon.StubServers
import com.bridazo.neon.repository.DefaultKeyStorage
import com.bridazo.neon.screens.main.MainActivity
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
class LockEnforcementTest {

    @Test
    fun lockedAppInFrontIsCoveredUntilTheRightPatternAndAgainAfterLeaving() {
        StubServers.ensureRunning(8089)
        Steps.installLauncherApp("com.whatsapp", "WhatsApp")
        Steps.installLauncherApp("com.example.notes", "Notes")
        Steps.grantUsageAccess()
        // Pattern "0124" matches the cells drawn below as 0, 1, 2, 4; only WhatsApp is locked.
        DefaultKeyStorage(app).apply { setPatternLock("0124"); setAppsLocked(setOf("com.whatsapp")) }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val windows = Shadow.extract<ShadowWindowManagerImpl>(main.get().getSystemService(Context.WINDOW_SERVICE))
        val usage = shadowOf(app.getSystemService(UsageStatsManager::class.java))
        // Null while no window holds the lock's pattern view.
        fun lockView(): PatternLockView? = windows.views.firstNotNullOfOrNull { it.findViewById<PatternLockView>(R.id.patternV) }
        // Records a resume event for pkg at the current time, which the usage stats shadow reports
        // back.
        fun toFront(pkg: String) = usage.addEvent(pkg, System.currentTimeMillis(), UsageEvents.Event.ACTIVITY_RESUMED)

        try {
            toFront("com.whatsapp")
            Steps.waitUntil { lockView() != null }
            // A wrong pattern: the lock stays and accepts input again after its reaction.
            Steps.drawPattern(lockView()!!, 0, 1, 2, 5)
            Steps.waitUntil { lockView()?.isInputEnabled == true }
            assertNotNull(lockView())
            // Drawn just after the helper's once-a-second look at the front app, which rewrites
            // the app's name on the lock and resets its stage.
            val name = (lockView()!!.rootView as ViewGroup).findViewById<TextView>(R.id.tvStatus)
            // Blanking the name and waiting for it to be rewritten puts the next drawing just
            // after that look.
            name.text = ""
            Steps.waitUntil { name.text.isNotEmpty() }
            Steps.drawPattern(lockView()!!, 0, 1, 2, 4)
            // The right pattern removes the lock window.
            Steps.waitUntil { lockView() == null }

            toFront("com.example.notes")
            // Notes stays in front for 1.5 s, longer than the once-a-second look, so WhatsApp is
            // seen leaving before it returns.
            Thread.sleep(1500)
            toFront("com.whatsapp")
            Steps.waitUntil { lockView() != null }
        } finally {
            // Runs even on failure, so the activity does not outlive the test.
            main.pause().stop().destroy()
        }
    }
}
