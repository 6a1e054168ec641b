/*
 * Opens forum theme "1" as signed-in user u6 and checks three things: the theme's comments load
 * from the stub server, a posted comment clears the input and becomes the first row, and a network
 * state given to CommPagedListAdapter adds one extra row.
 */
package com.bridazo.neon.comminity

import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bridazo.neon.R
import com.bridazo.neon.Steps
import com.bridazo.neon.screens.comminity.theme.CommPagedListAdapter
import com.bridazo.neon.screens.comminity.theme.ThemeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ThemeTest {

    @Test
    fun themeShowsItsCommentsAndAPostedCommentAtTheTop() {
        Forum.server()
        val app = RuntimeEnvironment.getApplication()
        Forum.signIn(app, "u6")
        val activity = Robolectric.buildActivity(ThemeActivity::class.java, ThemeActivity.makeIntent(Robolectric.setupActivity(android.app.Activity::class.java), "1")).setup().get()
        val rv = activity.findViewById<RecyclerView>(R.id.rv)
        // Waits for a known comment, found by walking every text view in the list.
        Steps.waitUntil { "I set the screen timeout to 15 seconds." in Forum.texts(rv) }
        // Item count before posting, so the new comment must add exactly one.
        val before = rv.adapter!!.itemCount

        activity.findViewById<EditText>(R.id.etInput).setText("Dark mode helps too.")
        activity.findViewById<ImageView>(R.id.ivSend).performClick()
        Steps.waitUntil { rv.adapter!!.itemCount == before + 1 }
        // The input box is emptied after sending.
        assertEquals("", activity.findViewById<EditText>(R.id.etInput).text.toString())
        Steps.waitUntil { Forum.texts(rv).firstOrNull() == "Dark mode helps too." }
        // While a next page loads, its loading row comes below the comments.
        (rv.adapter as CommPagedListAdapter).setNetworkState(0)
        // Before, plus the posted comment, plus the loading row, gives before + 2.
        assertEquals(before + 2, rv.adapter!!.itemCount)
    }
}
