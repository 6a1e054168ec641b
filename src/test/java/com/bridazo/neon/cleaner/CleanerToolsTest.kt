/*
 * Robolectric tests that drive the cleaner tools from start to end. Each test first sets the
 * device state a tool reads through shadows: files, installed packages, usage events and the
 * usage-access mode. It then starts BlankActivity with a tool type, follows every intent the
 * screens start through next and start, and lets the main looper and background work run. Finally
 * it checks what FinishActivity shows and what DefaultKeyStorage keeps.
 */
package com.bridazo.neon.cleaner

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Environment
import android.os.Looper
import android.os.Process
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.bridazo.neon.R
import com.bridazo.neon.Steps
import com.bridazo.neon.model.CLEAN
import com.bridazo.neon.repository.DefaultKeyStorage
import com.bridazo.neon.screens.blank.BlankActivity
import com.bridazo.neon.screens.boost.BoostScanActivity
import com.bridazo.neon.screens.clean.CleanActivity
import com.bridazo.neon.screens.common.FinishActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CleanerToolsTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * Builds whatever class the intent names, so any screen in a chain can be set up the same way.
     * The cast is unchecked.
     */
    private fun start(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    /**
     * If the activity has started nothing, this returns null, and the next start call then fails
     * on the intent.
     */
    private fun next(activity: Activity): Intent = shadowOf(activity).nextStartedActivity

    /**
     * The type extra decides which tool BlankActivity leads on to.
     */
    private fun blank(type: Int) = start(Intent(app, BlankActivity::class.java).putExtra("type", type))

    private fun install(pkg: String) = shadowOf(app.packageManager).installPackage(
        PackageInfo().apply { packageName = pkg; applicationInfo = ApplicationInfo().apply { packageName = pkg } })

    private fun grantUsageAccess() = shadowOf(app.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)

    /**
     * The package is installed as well, because usage events of uninstalled packages are passed
     * over. The event is one minute old.
     */
    private fun usedRecently(pkg: String) {
        install(pkg)
        shadowOf(app.getSystemService(UsageStatsManager::class.java))
            .addEvent(pkg, System.currentTimeMillis() - 60_000, UsageEvents.Event.ACTIVITY_RESUMED)
    }

    private fun status(finish: Activity) = finish.findViewById<TextView>(R.id.tvStatusTitle).text.toString()

    @Test
    fun junkCleanDeletesFoundFilesAndShowsTheFreedSize() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val ext = Environment.getExternalStorageDirectory()
        install("com.example.other")
        // Other apps' cache folders lie beside this app's own (Android/data/<pkg>/cache on a device).
        val cached = File(app.externalCacheDir!!.parentFile!!.parentFile, "com.example.other/cache/c.bin").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(1000)) }
        val log = File(ext, "Download/app.log").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(500)) }

        // Blank screen, then the intent it starts, then CleanActivity.
        val clean = start(next(blank(CLEAN))) as CleanActivity
        // searchResult is set once the scan is done. The six seconds that follow let the delayed
        // main-looper steps run before the list is checked.
        Steps.waitUntil { clean.searchResult != null }
        idleFor(6)
        assertEquals(View.VISIBLE, clean.findViewById<View>(R.id.rlList).visibility)
        // 1000 bytes of the other app's cache plus 500 bytes of the log make 1500 bytes, shown as
        // 1.5.
        assertEquals("1.5", clean.findViewById<TextView>(R.id.tvSize2).text.toString())
        clean.findViewById<Button>(R.id.btnClean).performClick()
        Steps.waitUntil { !cached.exists() && !log.exists() }

        // Cleaning leads to a screen that finishes by itself and then starts FinishActivity.
        val cleaning = start(next(clean))
        Steps.waitUntil { cleaning.isFinishing }
        val finish = start(next(cleaning))
        // The same 1500 bytes appear again in the result title, this time with their unit.
        assertEquals("1.5kB", status(finish))
    }

    @Test
    fun ramBoostClosesRecentAppsThenSkipsTheScanForTenMinutes() {
        grantUsageAccess()
        // An app used before the game and uninstalled since is passed over.
        shadowOf(app.getSystemService(UsageStatsManager::class.java))
            .addEvent("com.example.removed", System.currentTimeMillis() - 120_000, UsageEvents.Event.ACTIVITY_RESUMED)
        usedRecently("com.example.game")
        // Two screens lead up to the scan, so there are two hops from the blank screen.
        val scan = start(next(start(next(blank(0)))))
        Steps.waitUntil { scan.isFinishing }
        val apps = start(next(scan))
        apps.findViewById<Button>(R.id.btnBlock).performClick()
        val close = start(next(apps))
        idleFor(10)
        val finish = start(next(close))
        // The count is 1: the game counts, and the removed package is skipped.
        assertEquals(app.getString(R.string.boost_apps, 1) + " " + app.getString(R.string.boost_released), status(finish))
        // After a boost, storage records that no RAM scan is needed.
        assertFalse(DefaultKeyStorage(app).isNeedScanRam())

        // The scan finishes in onCreate, so it is only created.
        val again = Robolectric.buildActivity(BoostScanActivity::class.java, next(start(next(blank(0))))).create().get()
        assertEquals(FinishActivity::class.java.name, next(again).component!!.className)
    }

    @Test
    fun batterySaverPutsRecentAppsToSleep() {
        grantUsageAccess()
        usedRecently("com.example.video")
        val scan = start(next(start(next(blank(2)))))
        Steps.waitUntil { scan.isFinishing }
        val apps = start(next(scan))
        apps.findViewById<Button>(R.id.btnSave).performClick()
        val close = start(next(apps))
        idleFor(10)
        val finish = start(next(close))
        // The one recently used app is the count passed to the string.
        assertEquals(app.getString(R.string.battery_put_to_sleep, "1"), finish.findViewById<TextView>(R.id.tvStatusDesc).text.toString())
    }

    @Test
    fun cpuCoolerReadsTheTemperatureAndShowsIt() {
        // Here the scan is one hop from the blank screen.
        val scan = start(next(blank(3)))
        Steps.waitUntil { scan.isFinishing }
        val result = next(scan)
        // The temperature travels as a string in the extra.
        val temperature = result.getStringExtra("extra")!!.toInt()
        // A thermal zone's reading, or else the estimate of 34 to 40.
        assertTrue(temperature > 0)
        val finish = start(result)
        assertTrue(status(finish).contains("$temperature°c"))
    }

    @Test
    fun resultScreenCountsAndLeadsOnThroughThreeSuggestions() {
        // CLEAN with 0 freed gives the "very clean" title, and opening the result screen adds one
        // to the finish count, which starts at 0 in fresh storage.
        val finish = start(Intent(app, FinishActivity::class.java).putExtra("type", CLEAN).putExtra("extra", "0"))
        assertEquals(app.getString(R.string.clean_very_clean), status(finish))
        assertEquals(1, DefaultKeyStorage(app).getCountFinish())
        val suggestions = finish.findViewById<LinearLayout>(R.id.llTypes)
        assertEquals(3, suggestions.childCount)
        suggestions.getChildAt(0).performClick()
        val suggested = next(finish)
        assertEquals(BlankActivity::class.java.name, suggested.component!!.className)
        // The suggestions lead to other tools, never back to the one just used.
        assertTrue(suggested.getIntExtra("type", CLEAN) != CLEAN)
    }
}
