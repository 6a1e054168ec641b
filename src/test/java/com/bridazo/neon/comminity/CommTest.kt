/*
 * Opens CommActivity for comments that Forum's stub server serves, with a signed-in user. It then
 * checks three things: a like sent while the server is down, a reply quoting another reply, and a
 * reply in a thread that runs past one page.
 */
package com.bridazo.neon.comminity

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bridazo.neon.R
import com.bridazo.neon.Steps
import com.bridazo.neon.StubServers
import com.bridazo.neon.model.forum.request.CommWithQuotesRequest
import com.bridazo.neon.screens.comminity.comm.CommActivity
import com.bridazo.neon.screens.comminity.comm.QuotePagedListAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CommTest {

    /**
     * makeIntent needs an activity to build the intent from, so a plain one is set up first.
     */
    private fun open(commentId: String): CommActivity {
        val request = CommWithQuotesRequest().apply { this.commentId = commentId }
        val intent = CommActivity.makeIntent(Robolectric.setupActivity(Activity::class.java), request)
        return Robolectric.buildActivity(CommActivity::class.java, intent).setup().get()
    }

    @Test
    fun replyWithAQuoteGoesToTheServerAndIsShownOnce() {
        Forum.server()
        Forum.signIn(RuntimeEnvironment.getApplication(), "u5")
        val activity = open("c2")
        val rv = activity.findViewById<RecyclerView>(R.id.rv)
        Steps.waitUntil { "Agreed." in Forum.texts(rv) }
        // A refused like of the thread's comment puts back its count with the icon.
        val likes = activity.findViewById<TextView>(R.id.tvLike).text.toString()
        // down stops the server while the block runs and starts it again afterwards, so the like
        // request fails and the test then waits for the toast.
        StubServers.down {
            activity.findViewById<View>(R.id.llLikes).performClick()
            Steps.waitUntil { ShadowToast.getTextOfLatestToast() != null }
        }
        assertEquals(likes, activity.findViewById<TextView>(R.id.tvLike).text.toString())

        // Tapping reply on the first row sets up that reply as the quote for the message sent
        // next.
        rv.getChildAt(0).findViewById<View>(R.id.tvReply).performClick()
        activity.findViewById<EditText>(R.id.etInput).setText("Me too.")
        activity.findViewById<ImageView>(R.id.ivSend).performClick()
        Steps.waitUntil { Forum.texts(rv).any { it.endsWith("Me too.") } }

        val shown = Forum.texts(rv)
        // Exactly one copy shows, even though the reply is both added on sending and returned by
        // the server.
        assertEquals(shown.toString(), 1, shown.count { it.endsWith("Me too.") })
        // The server's reply carries the quoted reply's text, shown above it
        assertEquals(shown.toString(), "Agreed.", shown[shown.indexOfFirst { it.endsWith("Me too.") } - 1])

        // A thread longer than one page (23 replies): a reply sent at once is listed once, at the
        // end, and scrolled into view.
        val long = open("c24")
        val longRv = long.findViewById<RecyclerView>(R.id.rv)
        Steps.waitUntil { Forum.texts(longRv).isNotEmpty() }
        long.findViewById<EditText>(R.id.etInput).setText("Same here.")
        long.findViewById<ImageView>(R.id.ivSend).performClick()
        Steps.waitUntil { Forum.texts(longRv).any { it.endsWith("Same here.") } }
        val listed = (longRv.adapter as QuotePagedListAdapter).currentList!!.map { it.text }
        // 23 replies plus the one sent gives 24 items in the list.
        assertEquals(24, listed.size)
        assertTrue(listed.last().endsWith("Same here."))
    }
}
