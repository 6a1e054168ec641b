/*
 * Drives the forum theme screen for poll "6" under Robolectric against the stub server, checking
 * that likes and votes show on screen at once and are taken back when the server refuses them.
 * openPoll signs a user in through Forum, builds ThemeActivity and waits for the poll's three
 * options. liked and votes read what the screen stored: the liked post ids in default preferences,
 * and the raw rows of the vote table. Tests wait on those stores because the requests complete on
 * background threads.
 */
package com.bridazo.neon.comminity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.bridazo.neon.R
import com.bridazo.neon.Steps
import com.bridazo.neon.StubServers
import com.bridazo.neon.db.AppDatabase
import com.bridazo.neon.screens.comminity.theme.ThemeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LikeVoteTest {

    private val app = RuntimeEnvironment.getApplication()

    /** Poll "6" (votes for options 1, 2, 3: two, two, one), opened by [user]. */
    private fun openPoll(user: String): ThemeActivity {
        Forum.server()
        Forum.signIn(app, user)
        // ThemeActivity.makeIntent needs a Context, so a plain Activity is set up just to supply
        // one.
        val intent = ThemeActivity.makeIntent(Robolectric.setupActivity(android.app.Activity::class.java), "6")
        val activity = Robolectric.buildActivity(ThemeActivity::class.java, intent).setup().get()
        // Waits for all three option rows, so later clicks on the options find them loaded.
        Steps.waitUntil { activity.findViewById<LinearLayout>(R.id.llInterview).childCount == 3 }
        return activity
    }

    /**
     * Read fresh on each call; a missing key returns the empty default, so the !! cannot fail
     * here.
     */
    private fun liked() = PreferenceManager.getDefaultSharedPreferences(app).getStringSet("liked_posts", emptySet())!!

    /**
     * Opens the app's database file with plain SQLite and lists each vote as "theme:option", e.g.
     * a vote for option 1 of theme 6 reads "6:1"; use closes both the database and the cursor.
     */
    private fun votes() = app.openOrCreateDatabase(AppDatabase.NAME, 0, null).use { db ->
        db.rawQuery("select theme_id, interview_id from vote", null).use { c ->
            generateSequence { if (c.moveToNext()) "${c.getString(0)}:${c.getInt(1)}" else null }.toList()
        }
    }

    /**
     * The percentage label of the first poll option.
     */
    private fun percent(activity: ThemeActivity) =
        activity.findViewById<LinearLayout>(R.id.llInterview).getChildAt(0).findViewById<TextView>(R.id.tvPercent)

    @Test
    fun likeThenUnlikeThemeAndVoteOnce() {
        val activity = openPoll("u6")
        val likes = activity.findViewById<TextView>(R.id.tvLikes)
        // The theme opens with two likes.
        assertEquals("2", likes.text.toString())
        // With the stub server down, the like request fails and an error toast shows.
        StubServers.down {
            activity.findViewById<View>(R.id.rlLikes).performClick()
            Steps.waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.error) }
        }
        // A refused like puts back the count with the icon.
        assertEquals("2", likes.text.toString())

        activity.findViewById<View>(R.id.rlLikes).performClick()
        // The post id joins liked_posts once the like goes through, and the count rises from 2 to
        // 3; unliking removes it and the count drops back.
        Steps.waitUntil { "6" in liked() }
        assertEquals("3", likes.text.toString())
        activity.findViewById<View>(R.id.rlLikes).performClick()
        Steps.waitUntil { "6" !in liked() }
        assertEquals("2", likes.text.toString())

        // Votes for option 1: the counts two, two, one plus this vote make 6 votes, 3 of them for
        // option 1, shown as 50%.
        activity.findViewById<LinearLayout>(R.id.llInterview).getChildAt(0).performClick()
        // Waits for exactly one stored vote row, theme 6 option 1.
        Steps.waitUntil { votes() == listOf("6:1") }
        assertEquals("50%", percent(activity).text.toString())
    }

    @Test
    fun refusedVoteIsRolledBackWithAnError() {
        // u1 voted in this poll already, so the server refuses a second vote
        val activity = openPoll("u1")
        activity.findViewById<LinearLayout>(R.id.llInterview).getChildAt(0).performClick()
        // The percentage shows at once, before the server has answered.
        assertEquals(View.VISIBLE, percent(activity).visibility)

        // After the refusal, the error toast appears, the percentage hides again and no vote row
        // is kept.
        Steps.waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.error) }
        assertEquals(View.GONE, percent(activity).visibility)
        assertEquals(emptyList<String>(), votes())
    }
}
