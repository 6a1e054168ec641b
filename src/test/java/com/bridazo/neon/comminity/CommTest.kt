package com.bridazo.neon.comminity

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bridazo.neon.R
import com.bridazo.neon.Steps
import com.bridazo.neon.model.forum.request.CommWithQuotesRequest
import com.bridazo.neon.screens.comminity.comm.CommActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CommTest {

    @Test
    fun replyWithAQuoteGoesToTheServerAndIsShownOnce() {
        Forum.server()
        Forum.signIn(RuntimeEnvironment.getApplication(), "u5")
        val request = CommWithQuotesRequest().apply { commentId = "c2" }
        val intent = CommActivity.makeIntent(Robolectric.setupActivity(Activity::class.java), request)
        val activity = Robolectric.buildActivity(CommActivity::class.java, intent).setup().get()
        val rv = activity.findViewById<RecyclerView>(R.id.rv)
        Steps.waitUntil { "Agreed." in Forum.texts(rv) }

        rv.getChildAt(0).findViewById<android.view.View>(R.id.tvReply).performClick()
        activity.findViewById<EditText>(R.id.etInput).setText("Me too.")
        activity.findViewById<ImageView>(R.id.ivSend).performClick()
        Steps.waitUntil { Forum.texts(rv).any { it.endsWith("Me too.") } }

        val shown = Forum.texts(rv)
        assertEquals(shown.toString(), 1, shown.count { it.endsWith("Me too.") })
        // The server's reply carries the quoted reply's text, shown above it
        assertEquals(shown.toString(), "Agreed.", shown[shown.indexOfFirst { it.endsWith("Me too.") } - 1])
    }
}
