/*
 * Exercises the game booster under Robolectric. A fake launcher app is installed through the
 * shadow package manager, picked in GameAppsActivity, and then found in GameBoosterActivity's
 * grid. From there the tests follow a tap through GameAccelearationActivity to the game, remove
 * the game in edit mode, read the device gauges and pin a home-screen shortcut.
 * openBoosterWithAddedGame is the shared setup for all but the gauge test.
 */
package com.bridazo.neon.game

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ShortcutManager
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bridazo.neon.R
import com.bridazo.neon.Steps
import com.bridazo.neon.screens.common.AppAdapter
import com.bridazo.neon.screens.game.GameAccelearationActivity
import com.bridazo.neon.screens.game.GameAppsActivity
import com.bridazo.neon.screens.game.GameBoosterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GameBoosterTest {

    /**
     * Component of the fake game; its package name is what the picker and the grid are checked
     * against.
     */
    private val game = ComponentName("com.example.game", "com.example.game.Main")

    /** Installs a launcher app, adds it in the games picker and opens the booster with it. */
    private fun openBoosterWithAddedGame(): GameBoosterActivity {
        val app = RuntimeEnvironment.getApplication()
        // An activity with a MAIN/LAUNCHER filter is returned by the package manager's queries for
        // launchable apps.
        shadowOf(app.packageManager).addActivityIfNotPresent(game)
        shadowOf(app.packageManager).addIntentFilterForActivity(game,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })

        val picker = Robolectric.buildActivity(GameAppsActivity::class.java).setup().get()
        val list = picker.findViewById<RecyclerView>(R.id.rv)
        // The picker's list fills later, so this waits until the fake game is in its adapter.
        Steps.waitUntil { (list.adapter as AppAdapter).apps.any { it.packageName == game.packageName } }
        // A RecyclerView creates no child views until it is measured and laid out; 1080 by 1920
        // leaves room for the first row.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        // Tapping row 0's status icon selects the game, setting its state to 1; the assertion also
        // shows it is the only app listed.
        list.getChildAt(0).findViewById<View>(R.id.ivStatus).performClick()
        assertEquals(listOf(1), (list.adapter as AppAdapter).apps.map { it.state })
        // Add stores the selected game, so the booster built next can read it.
        picker.findViewById<Button>(R.id.btnAdd).performClick()

        val booster = Robolectric.buildActivity(GameBoosterActivity::class.java).setup().get()
        val grid = booster.findViewById<RecyclerView>(R.id.rv)
        // Waits until the grid has loaded the stored game.
        Steps.waitUntil { (grid.adapter as AppAdapter).apps.isNotEmpty() }
        return booster
    }

    @Test
    fun addedGameIsStoredAndShownInTheBoosterGrid() {
        val grid = openBoosterWithAddedGame().findViewById<RecyclerView>(R.id.rv)
        // Only the added game is in the grid.
        assertEquals(listOf(game.packageName), (grid.adapter as AppAdapter).apps.map { it.packageName })
    }

    @Test
    fun tappedGameIsLaunchedAfterTheAcceleration() {
        val booster = openBoosterWithAddedGame()
        val grid = booster.findViewById<RecyclerView>(R.id.rv)
        grid.measure(0, 0); grid.layout(0, 0, 1080, 1920)
        // A tap opens the acceleration screen, not the game itself.
        grid.getChildAt(0).performClick()
        val accelerate = shadowOf(booster).nextStartedActivity
        assertEquals(GameAccelearationActivity::class.java.name, accelerate.component!!.className)

        val screen = Robolectric.buildActivity(GameAccelearationActivity::class.java, accelerate).setup().get()
        // Advances the main looper by 8 simulated seconds, after which the acceleration screen has
        // started the game and is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8))
        assertEquals(game, shadowOf(screen).nextStartedActivity.component)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun gameSelectedInEditModeIsRemoved() {
        val booster = openBoosterWithAddedGame()
        val grid = booster.findViewById<RecyclerView>(R.id.rv)
        grid.measure(0, 0); grid.layout(0, 0, 1080, 1920)
        // A long press enters edit mode, which shows the remove action.
        grid.getChildAt(0).performLongClick()
        val remove = booster.findViewById<TextView>(R.id.tvRemove)
        assertEquals(View.VISIBLE, remove.visibility)
        remove.performClick()
        // Removal finishes later, so this waits for the list to be empty.
        Steps.waitUntil { (grid.adapter as AppAdapter).apps.isEmpty() }
        assertTrue((grid.adapter as AppAdapter).apps.isEmpty())
    }

    @Test
    fun readingsOfMemoryTemperatureAndPingAreShown() {
        val booster = Robolectric.buildActivity(GameBoosterActivity::class.java).setup().get()
        val ping = booster.findViewById<TextView>(R.id.tvPing)
        // Waits until the ping reading carries its ms unit.
        Steps.waitUntil { ping.text.endsWith("ms") }
        // No ping reply here (no ping command, no network): 9999 stands for it.
        assertEquals("9999ms", ping.text.toString())
        // Memory reads as a whole-number percent, e.g. "63%".
        assertTrue(booster.findViewById<TextView>(R.id.tvMemory).text.matches(Regex("\\d+%")))
        assertTrue(booster.findViewById<TextView>(R.id.tvTemperature).text.endsWith("°c"))
        // A ping of 100 ms or more counts as a problem, so the gauge can't read high.
        val performance = booster.findViewById<TextView>(R.id.tvPerformance).text.toString()
        // With a ping of 9999 ms, the gauge may show anything except the high level.
        assertTrue(performance != booster.getString(R.string.game_high))
    }

    @Test
    fun homeScreenShortcutOpensTheBoosterAndItsRowHidesOncePinned() {
        val booster = openBoosterWithAddedGame()
        val row = booster.findViewById<View>(R.id.llAddShortcut)
        // Before pinning, the add-shortcut row is visible.
        assertEquals(View.VISIBLE, row.visibility)
        row.performClick()
        // The click asks ShortcutManager to pin one shortcut, which the shadow keeps as pinned, so
        // exactly one is expected; it opens the booster and carries the game title.
        val pinned = booster.getSystemService(ShortcutManager::class.java).pinnedShortcuts.single()
        assertEquals(GameBoosterActivity::class.java.name, pinned.intent!!.component!!.className)
        assertEquals(booster.getString(R.string.game_title), pinned.shortLabel.toString())
        // The launcher answers a successful pin through the callback it was given, which only this
        // app can receive and nobody can change.
        val callback = PendingIntent.getBroadcast(booster, 0, Intent(GameBoosterActivity.ACTION_SHORTCUT_ADDED_CALLBACK)
            .setPackage(booster.packageName), PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE)!!
        // FLAG_NO_CREATE returns a PendingIntent only if a matching one (same action, package and
        // request code 0) already exists, so a non-null result proves the activity created it.
        assertTrue(shadowOf(callback).isImmutable)
        // Sending it delivers the callback broadcast as the launcher would; idling the main looper
        // runs the receiver, which hides the row.
        callback.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, row.visibility)
    }
}
